/*
 * Holds the parsed reply of the channel-feed request. It carries paging state, the module list, an
 * optional notice message with its type code, the channel list and the live-tab badge flag.
 */
package com.brametro.dalvetor.v2.home.data;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.common.data.ModuleItem;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class MainMyFeedBody extends ResponseBody {

    /**
     * These are fixed codes for comparing with typeCode, which Gson fills from the mesgTypeCode
     * key.
     */
    public static final String TYPE_NO_DATA = "H10025";
    public static final String TYPE_NO_CHANNEL = "H10046";
    public static final String TYPE_LOGIN = "H10047";

    public int listCnt;
    public long maxSeq;
    public boolean hasMore;
    public String    liveTabNewYn;                 // LIVE 탭 New 뱃지 출력 여부 (“Y” or “N”)
    public ArrayList<ModuleItem> moduleList;

    @SerializedName("notiMesg")
    public String message;

    @SerializedName("mesgTypeCode")
    public String typeCode;

    @SerializedName("chnlList")
    public ArrayList<ChnlList> channelList;

    public boolean isLiveBadgeEnable() {

        // A null value or anything other than "Y" gives false, and the match ignores case, so "y"
        // also enables the badge.
        if (liveTabNewYn != null && liveTabNewYn.equalsIgnoreCase("Y")) {

            return true;
        }

        return false;
    }

}
