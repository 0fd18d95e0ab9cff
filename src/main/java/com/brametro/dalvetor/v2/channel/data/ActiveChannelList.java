/*
 * Carries a list of ChnlInfo entries together with two counts, a start key and a hasMore flag.
 */
package com.brametro.dalvetor.v2.channel.data;

import java.util.ArrayList;

public class ActiveChannelList {

    public ArrayList<ChnlInfo> chnlList;

    public int listCnt;
    public int openChnlCnt;
    public String startKey;
    public boolean hasMore;
}
