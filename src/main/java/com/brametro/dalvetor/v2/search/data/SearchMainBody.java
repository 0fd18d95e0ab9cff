/*
 * Response of the offering list request: hash tags and offering entries, both typed from
 * OfferInfo.
 */
package com.brametro.dalvetor.v2.search.data;

import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

@Deprecated
public class SearchMainBody extends ResponseBody {

    public ArrayList<OfferInfo.HashTag> hashList;
    public ArrayList<OfferInfo> offeringList;
}
