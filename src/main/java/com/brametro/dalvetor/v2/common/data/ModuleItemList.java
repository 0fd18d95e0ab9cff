package com.brametro.dalvetor.v2.common.data;

import java.util.ArrayList;

/**
 * Paging holder. moduleList stays null unless it is assigned.
 */
public class ModuleItemList {
    public boolean  hasMore;        // 다음 데이터 유무
    public int      maxSeq;         // 현재 모듈 페이징정보 (REQ)
    public ArrayList<ModuleItem> moduleList;
}
