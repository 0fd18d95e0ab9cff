/*
 * Gson response holding a display date, one list of ranked channels and a hasMore flag.
 */
package com.brametro.dalvetor.v2.channel.data;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class ChnlRankListBody extends ResponseBody {

    public String dsplyDate;
    public List<ChnlList> chnlRankingList;
    public boolean hasMore;


}
