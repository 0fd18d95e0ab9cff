package com.brametro.dalvetor.v2.common.data;

import android.text.TextUtils;

import loen.support.io.model.ResponseBody;

public class LoginBody extends ResponseBody {

	public String errorCode;
	public char isSetAdultAuthNum; // 19금 컨텐츠 접근 제한 해제 여부 (Y/N)
	public char isAdult; // 19금 컨텐츠 접근 여부 (Y/N)
	public char realName; // 실명인증 여부 (Y/N/S) // S = 강제 S marketing/island base는 추가로 checking해야 함
	public String redirectScheme; // 유입 서브텝 (poc, marketing, island, comedy)
	public String sessionId;
	public String memberId;
	public String memberName;
	public String memberNickName;
	/**
	 * Defaults to 0 when the response omits it.
	 */
	public long memberKey; // long
	public String linkUrl;
	public String errorMesg;
	public String displayMemberId;
	public String displayLoginId;
	public String memberType; // I=회원/사이버 비회원/O=멤버메이커회원/S=아티스트,I2=무료유료회원
	public String encMemberKey; // 인증된 사용자 결과값 KEY 암호화
	public long artistId; // 아티스트 ID
	public String joinUrl;
	public String joinType; // MEMBER_JOIN_CODE 사용자 가입타입
	public String token;
	@Deprecated
	public char isFbIf; // 1(true) = 페이스북 첫 로그인, 0(false) = 페이스북 N번째 로그인
	@Deprecated
	public String fbAccessToken; // 페이스북 엑세스 토큰
	@Deprecated
	public String twAccessToken; // 트위터 엑세스 토큰

	/**
	 * TextUtils.isEmpty is true for both null and "", so either gives false.
	 */
	public boolean hasTwitterInfo() {
		return !TextUtils.isEmpty(twAccessToken);
	}

	public boolean hasFacebookInfo() {
		return !TextUtils.isEmpty(fbAccessToken);
	}

}
