/*
 * Parsed reply used by both MainListApi and MainStarOfferingListApi. It holds paging state, a
 * popular-topic title, the module list and the live-tab badge flag.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.v2.common.data.ModuleItem;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class MainStarOfferingListBody extends ResponseBody {

    public String    liveTabNewYn;          // LIVE 탭 New 뱃지 출력 여부 (“Y” or “N”)

    public String popTopicTitle;
    public boolean hasMore;
    public int     maxSeq;

    public ArrayList<ModuleItem> moduleList;

    public boolean isLiveBadgeEnable() {

        // Only "Y", in either case, enables the badge; null or any other value gives false.
        if (liveTabNewYn != null && liveTabNewYn.equalsIgnoreCase("Y")) {

            return true;
        }

        return false;
    }

}
