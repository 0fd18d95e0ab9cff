/*
 * Reply item for one offer; numeric fields default to -1 and offerDtlSeq to empty.
 */
package com.brametro.dalvetor.v2.common.data;

import loen.support.io.model.ResponseBody;

public class OfferAllowItem extends ResponseBody {

	public int offerOrder=-1;
	public String offerDtlSeq="";
	public long offerSeq=-1;
	public String starOfferTpltCode;
}
