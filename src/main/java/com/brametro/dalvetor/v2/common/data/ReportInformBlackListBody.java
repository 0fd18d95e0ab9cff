package com.brametro.dalvetor.v2.common.data;

import loen.support.io.model.ResponseBody;

/**
 * Report and blacklist lookup result. memberKey is a String here, while the request sends a long.
 */
public class ReportInformBlackListBody extends ResponseBody {

    public String memberKey; // 신고 및 블랙리스트 등록 회원키
    public String nickName; // 닉네임
    /**
     * Any other value falls outside the listed states.
     */
    public int svcStatus; // 1:정상, 2:중지, 4: 탈퇴
    public String memStausCode; // AB100 정상, AB300 회원탈퇴
    public String mgmtMemo; // 관리자메모
    public String regDate; // 신고일자
    public String updtDate; // 수정일자
    public String oprtrKey; // 처리운영자번호

}
