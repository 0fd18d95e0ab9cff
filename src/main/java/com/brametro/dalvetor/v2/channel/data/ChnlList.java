package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.v2.common.data.OfferAllowItem;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

/**
 * One channel row in ranking lists; plain data named after the server keys.
 */
public class ChnlList extends OfferAllowItem implements LoenRecyclerViewItem, DalvetorRowModel {

    public String actChnlYn;    //새로운활동중채널(Y, N)
    public String atistActStartYn; //아티스트신청여부(Y, N)
    public long atistId;
    public String avgrRelatLevel;  // 폐쇠(ntgd), 낮음(low), 보통(mid), 높음(high), 전체관련(relat)
    public String chnlImgUrl;       //채널썸네일
    public long chnlSeq;        //채널순번
    public String chnlTitle;
    public int fanCount;

    public String imgUrl;
    /**
     * A String here, not the boolean check that ChnlInfo offers with isFan().
     */
    public String isFan;        //팬인지여부

    public String newChnlInActYn;  //NEW표시(Y, N)
    public String newOpenChnlYn;
    public String newRankYn;       //NEW표시(Y, N)

    public String offerDtlDesc;
    public String offerDtlName;
    public String offerImgUrl;
    public int periodActMemberCnt; //활동고객수
    public int periodBravoCnt;    //강추수
    public int periodTocCnt;
    public int periodTopicCnt;
    /**
     * Kept as a String as in ChnlInfo; parse it before numeric use.
     */
    public String periodUpdtDate;
    public int periodVisirCnt;
    public int rank;
    public int afterFixRank;       //이전 확정 순위 (순위 변동 = afterFixRank - rank)
    public int rankScore;          //랭킹 팝업용
    public String recmChnlYn;  // 랭킹 전용

    public String relatLevel;


    public String storeScheme;//광고 url scheme
    public String storeUrl;//광고 url

    @Override
    public int getRowType() {
        // Every ChnlList reports row type 0.
        return 0;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        return null;
    }
}
