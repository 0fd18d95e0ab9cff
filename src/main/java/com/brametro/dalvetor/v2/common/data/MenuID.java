package com.brametro.dalvetor.v2.common.data;

/**
 * Fixed long IDs for menu and action events. Each is a compile-time constant, so callers inline
 * the value, and a changed value reaches a caller only after that caller is recompiled. Values are
 * compared as plain longs, so two names that share a value can't be told apart.
 */
public class MenuID {

	/**
	 * Older naming style. This block is not sorted by value, so scan the whole block before
	 * picking a free value for a new entry. Several values here exceed the int maximum 2147483647,
	 * for example 2999020101, so keep the long type and the L suffix.
	 */
	public static final long EASE_LOGIN                            = 2000010101L ;    //간편로그인
	public static final long HISTORY_MAIN                          = 2000010103L ;    //히스토리 고객 사용률
	public static final long SETTING_LOGIN                         = 2000010104L ;    //사용설정 사용자 로그인 액션
	public static final long GET_FAN_LOGOUT                        = 2000010109L ;    //채널 GET FAN 액션
	public static final long POSTING_TOC_LOGOUT                    = 2000010108L ;    //TOC 톡 등록 (톡 등록 팝업 추가 액션)
	public static final long POSTING_TOPIC_LOGOUT                  = 2000010107L ;    //톡 등록 액션 (채널게시판액션)
	public static final long ME_LOGOUT                             = 2000010106L ;    //Me 액션
	public static final long HISTORY_POSTING_TOPIC                 = 2004030101L ;    //히스토리 톡 등록 액션
	public static final long BRAVO_BTN                             = 2000010105L ;    //BRAVO 버튼 3초 이내 2회 이상 클릭
	public static final long HISTORY                               = 2999020101L ;    //히스토리 (Entry Point)
	public static final long MY_STAR_MAIN                          = 2000010102L ;    //나의스타 사용률
	public static final long FIND_ID                               = 2000030101L ;    //아이디 찾기
	public static final long AZITALK_BI                            = 2999010101L ;    //아지톡 소개 (dalvetor BI)
	public static final long LOGIN                                 = 2000020101L ;    //로그인
	public static final long FIND_PSW                              = 2000050101L ;    //비밀번호 찾기
	public static final long MY_STAR                               = 2999030101L ;    //나의 스타 (entry point)
	public static final long JOIN                                  = 2000040101L ;    //회원 가입
	public static final long SEND_TOK                              = 2007120101L ;    //TOC second depth 진입후 톡 등록에 대한 유입경로 파악
	public static final long TOK_VIEVER                            = 2008010101L ;    //Tok Viewer
	public static final long REWRITE                               = 2006030201L ;    //톡 수정 브라보 액션
	public static final long POSTING_PICURE_TAKEN                  = 2006020102L ;    //톡 등록 사진촬영 액션
	public static final long POSTING_PICURE_IN_ALBUM               = 2006020101L ;    //톡 등록 사진앨범 액션
	public static final long GOTO_TOPIC                            = 2006030101L ;    //바로 가기
	public static final long POSTING_TOPIC_MAIN                    = 2006010101L ;    //등록 시나리오
	public static final long TOC_RECOMMEND_PREV                    = 2009020101L ;    //TOC추천에 대한 이전/다음 페이지네이션
	public static final long POSTING_YOUTUBE                       = 2006020203L ;    //톡 등록 유튜브 동영상
	public static final long POSTING_VIDEO_TAKEN                   = 2006020202L ;    //톡 등록 동영상촬영
	public static final long POSTING_VIDEO_IN_ALBUM                = 2006020201L ;    //톡 등록 동영상 갤러리에서 선택
	/**
	 * Recommendation n maps to 2009010100 + n. For example TOC_RECOMMEND3 = 2009010103.
	 */
	public static final long TOC_RECOMMEND3                        = 2009010103L ;    //톡에 대한 추천 3
	public static final long TOC_RECOMMEND2                        = 2009010102L ;    //톡에 대한 추천 2
	public static final long TOC_RECOMMEND1                        = 2009010101L ;    //톡에 대한 추천 1
	public static final long TOK_VIEVER_REPORT                     = 2008050101L ;    //TOC Report 액션
	public static final long TOK_VIEVER_CLOSE                      = 2008060101L ;    //TOC Close 액션
	public static final long TOK_VIEVER_DELETE                     = 2008040101L ;    //TOC Delete 액션
	public static final long TOK_VIEVER_BRAVO                      = 2008030101L ;    //톡 브라보 버튼 클릭
	public static final long VISIT_CHANNLE                         = 2003060201L ;    //방문채널 마이페이지 더보기 액션
	public static final long OPERATORS                             = 2003040101L ;    //운영채널 진입 액션
	public static final long GET_FAN                               = 2004020101L ;    //get fan 버튼 클릭
	public static final long ME                                    = 2003030101L ;    //MyStar 또는 마이페이지 더보기 action
	public static final long MY_ARTIST_GET_FAN                     = 2003060200L ;    //마이페이지 내 스타 GET FAN 후의 트리거
	public static final long MY_ARTIST_CHANNLE_LIST                = 2003050101L ;    //마이페이지 내 스타 더보기 액션
	/**
	 * Rank n maps to 2003070100 + n. TOP1 = 2003070101 and TOP10 = 2003070110. The block is listed
	 * from 10 down to 1.
	 */
	public static final long CHANNEL_TOP10                         = 2003070110L ;    //마이스타 채널 TOP10
	public static final long CHANNEL_TOP9                          = 2003070109L ;    //마이스타 채널 TOP9
	public static final long CHANNEL_TOP8                          = 2003070108L ;    //마이스타 채널 TOP8
	public static final long CHANNEL_TOP7                          = 2003070107L ;    //마이스타 채널 TOP7
	public static final long CHANNEL_TOP6                          = 2003070106L ;    //마이스타 채널 TOP6
	public static final long CHANNEL_TOP5                          = 2003070105L ;    //마이스타 채널 TOP5
	public static final long CHANNEL_TOP4                          = 2003070104L ;    //마이스타 채널 TOP4
	public static final long CHANNEL_TOP3                          = 2003070103L ;    //마이스타 채널 TOP3
	public static final long CHANNEL_TOP2                          = 2003070102L ;    //마이스타 채널 TOP2
	public static final long CHANNEL_TOP1                          = 2003070101L ;    //마이스타 채널 TOP1
	public static final long HOME                                  = 2003010101L ;    //홈 버튼 클릭
	public static final long RECOMMEND_CHANNEL_TOP10               = 2005030110L ;    //추천채널 TOP10
	public static final long RECOMMEND_CHANNEL_TOP9                = 2005030109L ;    //추천채널 TOP9
	public static final long RECOMMEND_CHANNEL_TOP8                = 2005030108L ;    //추천채널 TOP8
	public static final long RECOMMEND_CHANNEL_TOP7                = 2005030107L ;    //추천채널 TOP7
	public static final long RECOMMEND_CHANNEL_TOP6                = 2005030106L ;    //추천채널 TOP6
	public static final long RECOMMEND_CHANNEL_TOP5                = 2005030105L ;    //추천채널 TOP5
	public static final long RECOMMEND_CHANNEL_TOP4                = 2005030104L ;    //추천채널 TOP4
	public static final long RECOMMEND_CHANNEL_TOP3                = 2005030103L ;    //추천채널 TOP3
	public static final long RECOMMEND_CHANNEL_TOP2                = 2005030102L ;    //추천채널 TOP2
	public static final long RECOMMEND_CHANNEL_TOP1                = 2005030101L ;    //추천채널 TOP1
	/**
	 * RECOMMEND_CHANNEL1 is the lower value, and the two lines are listed in reverse order.
	 */
	public static final long RECOMMEND_CHANNEL2                    = 2005020102L ;    //이전
	public static final long RECOMMEND_CHANNEL1                    = 2005020101L ;    //다음
	public static final long POSTING_TOPIC_FIRST                   = 2004050102L ;    //톡 등록 액션 (홈진입 하단 배너/채널게시판-주제톡에 대한 추천/인기톡에 대한 추천)
	public static final long POSTING_TOPIC                         = 2004050101L ;    //톡 조사 등록 action
	public static final long NEW_TOPIC                             = 2004060101L ;    //채널에서 새게시글 보러가기
	public static final long RECOMMEND_PREV                        = 2005010101L ;    //이전페이지 클릭
	public static final long GOTO_MELON                            = 2004040101L ;    //멜론으로가기 클릭
	public static final long CHANNEL_PREV                          = 2004010101L ;    //채널 이전페이지 클릭
	public static final long GOTO_MUSIC                            = 2004030301L ;    //뮤직정보 클릭
	public static final long GET_CLOSE                             = 2004030201L ;    //GET CLOSE 클릭
	public static final long HELP                                  = 2002040701L ;    //도움말 클릭
	/**
	 * The two "more" entries differ only in the last digit: 01 for topic and 02 for toc.
	 */
	public static final long HOTTOC_LIST                           = 2003020202L ;    //더보기 클릭
	public static final long HOTTOPIC_LIST                         = 2003020201L ;    //더보기 클릭
	public static final long ICON_ALARM                            = 2999040101L ;    //알림 아이콘
	public static final long KEYWORD                               = 2003020101L ;    //키워드 검색 클릭
	public static final long SEARCH_RESULT                         = 2003020203L ;    //검색 결과 클릭
	public static final long TWITTER                               = 2002040401L ;    //트위터 클릭
	public static final long ALARM                                 = 2002030101L ;    //인기톡 클릭(알림)
	public static final long TODAY_HOT_TOPIC                       = 2001010101L ;    //오늘의 인기 주제톡
	/**
	 * HOTTOPIC6 lies in a different range (2001030101) and is not the sixth of the 2001020101
	 * sequence below.
	 */
	public static final long HOTTOPIC6                             = 2001030101L ;    //고객음성 주제톡 클릭
	/**
	 * HOTTOPICn maps to 2001020100 + n for n from 1 to 5.
	 */
	public static final long HOTTOPIC5                             = 2001020105L ;    //오늘의 인기톡5 클릭
	public static final long HOTTOPIC4                             = 2001020104L ;    //오늘의 인기톡4 클릭
	public static final long HOTTOPIC3                             = 2001020103L ;    //오늘의 인기톡3 클릭
	public static final long HOTTOPIC2                             = 2001020102L ;    //오늘의 인기톡2 클릭
	public static final long HOTTOPIC1                             = 2001020101L ;    //오늘의 인기톡1 클릭
	public static final long LOGOUT                                = 2002040101L ;    //로그아웃 클릭
	public static final long MY_TOPIC_LIST                         = 2004080101L ;    //나의톡 클릭
	public static final long NOTICES                               = 2002040601L ;    //공지사항 클릭
	public static final long ONEBYONE                              = 2002040702L ;    //1:1문의 클릭
	public static final long POLICY                                = 2002040803L ;    //개인정보 취급방침 클릭
	public static final long PROMOTION                             = 2004090101L ;    //프로모션 클릭
	public static final long RELATIVED                             = 2003030102L ;    //관련톡 클릭
	public static final long CACHE                                 = 2002040501L ;    //캐시삭제 클릭
	public static final long COPY_RIGHT                            = 2002040804L ;    //저작권 클릭
	public static final long FACEBOOK                              = 2002040301L ;    //페이스북 클릭
	public static final long CHANNEL_LIST                          = 2002010101L ;    //채널 메뉴
	public static final long TOPIC_LIST                            = 2002020101L ;    //주제톡 메뉴
   public static final long SHOW_RELATIVE						    = 2007070101L;     //VS톡, 영상톡 관련톡 팝업
	public static final long SERVICE                               = 2002040802L ;    //서비스약관 클릭
	public static final long SUMMARY_POSTING_TOPIC                 = 2001010201L ;	  //톡만들기
	public static final long UPDATE                                = 2002040801L ;    //버전정보 클릭
	public static final long THREEG_LTE                            = 2002040201L ;    //3G/LTE 클릭
	/**
	 * The four list filters run 2004070101 to 2004070104 in the order hot, new, star, me.
	 */
	public static final long FILTTER_HOT                           = 2004070101L ;    //hot
	public static final long FILTTER_NEW                           = 2004070102L ;    //new
	public static final long FILTTER_STAR                          = 2004070103L ;    //star
	public static final long FILTTER_ME                            = 2004070104L ;    //me
	/**
	 * Topic-screen actions share the prefix 2007. The third group of two digits selects the
	 * action, and the last digit separates the variants, for example play 01 and close 02.
	 */
	public static final long TOPIC_PREV                            = 2007010101L ;    // 주제톡 이전페이지
	public static final long TOPIC_ARTISIT_CHANNLE                 = 2007020101L ;    // 주제톡 아티스트 채널
	public static final long TOPIC_PLAY                            = 2007030101L ;    // 주제톡 재생
	public static final long TOPIC_CLOSE                           = 2007030102L ;    // 주제톡 닫기
	public static final long TOPIC_BRAVO_SNS                       = 2007040101L ;    // 주제톡 브라보 SNS
	public static final long TOPIC_BRAVO_KAKAOTALK                 = 2007040102L ;    // 주제톡 브라보 카카오톡
	public static final long TOPIC_GOTO_MELON                      = 2007050101L ;    // 주제톡 멜론으로가기
	public static final long TOPIC_REPORT                          = 2007060101L ;    // 주제톡 신고
	public static final long TOPIC_MODIFY                          = 2007060102L ;    // 주제톡 수정
	public static final long TOPIC_DELETE                          = 2007060103L ;    // 주제톡 삭제
	/**
	 * The six topic filters run 2007080101 to 2007080106. The new filter comes before hot here,
	 * unlike the 20040701xx filters.
	 */
	public static final long TOPIC_FILTER_NEW                      = 2007080101L ;    // 주제톡 필터 new
	public static final long TOPIC_FILTER_HOT                      = 2007080102L ;    // 주제톡 필터 hot
	public static final long TOPIC_FILTER_PHOTO                    = 2007080103L ;    // 주제톡 필터 photo
	public static final long TOPIC_FILTER_MOV                      = 2007080104L ;    // 주제톡 필터 movie
	public static final long TOPIC_FILTER_STAR                     = 2007080105L ;    // 주제톡 필터 star
	public static final long TOPIC_FILTER_ME                       = 2007080106L ;    // 주제톡 필터 me
	public static final long TOK_LIST                              = 2007090101L ;    // 톡 리스트
	public static final long TOK_DELETE                            = 2007110101L ;    // 톡 삭제
	/**
	 * Each play and close pair shares a base and differs by 1 in the last digit.
	 */
	public static final long VIDEO_PLAY                            = 2007130101L ;    // 유튜브플레이
	public static final long VIDEO_PLAY_CLOSE                      = 2007130102L ;    // 유튜브플레이 닫기
	public static final long TOK_BRAVO                             = 2007100101L ;    // BRAVO
	public static final long VIDEO_MELON_PLAY                      = 2007140101L ;    // 멜론TV영상보기
	public static final long VIDEO_MELON_PLAY_CLOSE                = 2007140102L ;    // 멜론TV영상닫기

	/**
	 * Newer naming style, with the MenuID_ prefix and values starting with 5. Every value here
	 * exceeds the int maximum. For example, 5000010101 cast to int would become 705043605, so it
	 * must stay long. Within each section the first four digits are shared.
	 */
	public static final long MenuID_Login_Easy                    = 5000010101L; // 로그인-간편
	public static final long MenuID_Login_Input                   = 5000020101L; // 로그인-입력
	public static final long MenuID_Login_FindID                  = 5000030101L; // 로그인-아이디찾기
	public static final long MenuID_Login_FindPW                  = 5000040101L; // 로그인-비밀번호찾기
	public static final long MenuID_Login_SignUp                  = 5000050101L; // 로그인-회원가입

	/**
	 * Offering entries run 5001030102 to 5001030110, with the topic area at 5001030101. The line
	 * order does not follow the value order.
	 */
	public static final long MenuID_Main_Topic                    = 5001030101L; // 채널게시판-주제톡영역
	public static final long MenuID_Main_Offer_Banner             = 5001030104L; // 채널게시판-배너-OFFRING
	public static final long MenuID_Main_Offer_Theme              = 5001030103L; // 채널게시판-테마톡-OFFRING
	public static final long MenuID_Main_Offer_Hot                = 5001030102L; // 채널게시판-HOT톡-OFFRING
	public static final long MenuID_Main_Offer_ChannelRank        = 5001030105L; // 채널게시판-채널랭크-OFFRING
	public static final long MenuID_Main_Offer_SongPower          = 5001030106L; // 채널게시판-송파워-OFFRING
	public static final long MenuID_Main_Offer_StarNow            = 5001030107L; // 채널게시판-STARNOW톡-OFFRING
	public static final long MenuID_Main_Offer_RisingChannel      = 5001030108L; // 채널게시판-라이징채널-OFFRING
	public static final long MenuID_Main_Offer_VS                 = 5001030109L; // 채널게시판-VS-OFFRING
	public static final long MenuID_Main_Offer_NewCh              = 5001030110L; // 채널게시판-새채널-OFFRING
	/**
	 * Entries for the star greeting, under the prefixes 5001010101 and 5001020101.
	 */
	public static final long MenuID_Main_ArtistSummary            = 5001010101L; // 채널게시판-스타안부-선택
	public static final long MenuID_Main_ArtistCreateTopic        = 5001020101L; // 채널게시판-스타안부-톡만들기

	/**
	 * History and Setting both use the prefix 5002 and are told apart by the next two digits,
	 * 01/02 for History and 03 for Setting.
	 */
	public static final long MenuID_History_Channel               = 5002010101L; // 나의지지이력-채널-선택
	public static final long MenuID_History_Topic                 = 5002010102L; // 나의지지이력-주제톡-선택
	public static final long MenuID_History_UserNotice            = 5002020101L; // 나의지지이력-사용자공지-선택

	/**
	 * Setting item n has the form 50020300n01, from 01 up to 09.
	 */
	public static final long MenuID_Setting_LogInOut              = 5002030101L; // 설정-로그인/로그아웃-선택
	public static final long MenuID_Setting_PermitPlayVideoInCellNetwork = 5002030201L; // 설정-모바일망에서 동영상 재생허용-선택
	public static final long MenuID_Setting_ConnectFacebook       = 5002030301L;	 // 설정-페이스북 연결-선택
	public static final long MenuID_Setting_ConnectTwitter        = 5002030401L;	 // 설정-트위터 연결-선택
	public static final long MenuID_Setting_ClearCache            = 5002030501L;	 // 설정-캐쉬삭제-선택
	public static final long MenuID_Setting_Notice                = 5002030601L; // 설정-공지사항-선택
	public static final long MenuID_Setting_Help                  = 5002030701L; // 설정-도움말-선택
	public static final long MenuID_Setting_DirectInQuiry         = 5002030801L; // 설정-1:1고객문의하기-선택
	/**
	 * The version sub-items share 500203090x. A new one would take the next free last digit, which
	 * is 5.
	 */
	public static final long MenuID_Setting_Version_UpdateToLatest = 5002030901L; // 설정-버전-최신버전 업데이트 선택
	public static final long MenuID_Setting_Version_Contract      = 5002030902L; // 설정-버전-서비스이용약관 선택
	public static final long MenuID_Setting_Version_PrivacyPolicy = 5002030903L; // 설정-버전-개인정보 취급방침 선택
	public static final long MenuID_Setting_Version_CopyrightInfo = 5002030904L; // 설정-버전-오픈소스 라이선스 선택

	/**
	 * The search entries use 50030101xx for selection and 50030102xx for result types 01 to 03.
	 */
	public static final long MenuID_MyStar_Search                 = 5003010101L; // 나의스타-검색-선택
	public static final long MenuID_MyStar_Search_Result_HotTopic = 5003010201L; // 나의스타-검색-인기주제톡
	public static final long MenuID_MyStar_Search_Result_HotTok    = 5003010202L; // 나의스타-검색-인기톡
	public static final long MenuID_MyStar_Search_Result          = 5003010203L; // 나의스타-검색-검색결과

	public static final long MenuID_MyStar_Channel_Me             = 5003020101L; // 나의스타-채널-ME채널-선택
	public static final long MenuID_MyStar_Channel_Other          = 5003020102L; // 나의스타-채널-기타채널-선택

	/**
	 * Selecting My Artist uses 5003030101, while rank n uses 5003030200 + n. For example, rank 10
	 * = 5003030210.
	 */
	public static final long MenuID_MyStar_MyArtist               = 5003030101L; // 나의스타-My Artist-선택
	public static final long MenuID_MyStar_ChannelTop1            = 5003030201L; // 나의스타-My Artist-1위 스타명/채널-선택
	public static final long MenuID_MyStar_ChannelTop2            = 5003030202L; // 나의스타-My Artist-2위 스타명/채널
	public static final long MenuID_MyStar_ChannelTop3            = 5003030203L; // 나의스타-My Artist-3위 스타명/채널
	public static final long MenuID_MyStar_ChannelTop4            = 5003030204L; // 나의스타-My Artist-4위 스타명/채널
	public static final long MenuID_MyStar_ChannelTop5            = 5003030205L; // 나의스타-My Artist-5위 스타명/채널
	public static final long MenuID_MyStar_ChannelTop6            = 5003030206L; // 나의스타-My Artist-6위 스타명/채널
	public static final long MenuID_MyStar_ChannelTop7            = 5003030207L; // 나의스타-My Artist-7위 스타명/채널
	public static final long MenuID_MyStar_ChannelTop8            = 5003030208L; // 나의스타-My Artist-8위 스타명/채널
	public static final long MenuID_MyStar_ChannelTop9            = 5003030209L; // 나의스타-My Artist-9위 스타명/채널
	public static final long MenuID_MyStar_ChannelTop10           = 5003030210L; // 나의스타-My Artist-10위 스타명/채널

	/**
	 * Make-fan is 5003040101, and the later channel visit adds 1.
	 */
	public static final long MenuID_MyStar_MakeFan                = 5003040101L; // 나의스타-부스터만들기
	public static final long MenuID_MyStar_VisitChannelAfterMakeFan = 5003040102L; // 나의스타-부스터만들기 후 채널 방문 - 팬 아님

	public static final long MenuID_MyStar_HomeBtn                = 5003050101L; // 나의스타-home버튼-선택
	public static final long MenuID_MyStar_OperatorChannel        = 5003060101L; // 나의스타-운영채널-선택

	/**
	 * Channel actions share the prefix 5004, with a third two-digit group from 01 to 06.
	 */
	public static final long MenuID_Channel_MakeFan               = 5004010101L; // 채널-부스터만들기-선택

	public static final long MenuID_Channel_Friendship_CreateTopic = 5004020101L; // 채널-우호적관계-톡만들기-선택
	public static final long MenuID_Channel_Friendship_ListenArtistMusic = 5004020201L; // 채널-우호적관계-아티스트음악듣기-선택

	public static final long MenuID_Channel_GoMelon               = 5004030101L; // 채널-GO MELON-선택

	/**
	 * CreateTopic from a channel runs 5004040101 to 5004040104.
	 */
	public static final long MenuID_Channel_CreateTopic           = 5004040101L; // 채널-톡만들기-톡선택
	public static final long MenuID_Channel_CreateTopic_Photo     = 5004040102L; // 채널-톡만들기-Photo
	public static final long MenuID_Channel_CreateTopic_Music     = 5004040103L; // 채널-톡만들기-Music
	public static final long MenuID_Channel_CreateTopic_Now       = 5004040104L; // 채널-톡만들기-Now

	/**
	 * Listed before the filters although its value, 5004060101, is higher.
	 */
	public static final long MenuID_Channel_Topic                 = 5004060101L; // 채널-채널게시판-스타안부 아래 주제톡영역

	/**
	 * The ten filters run 5004050101 to 5004050110 in line order, so a new filter would take
	 * 5004050111.
	 */
	public static final long MenuID_Channel_Filter_Hot            = 5004050101L; // 채널-필터-Hot 게시물 필터링
	public static final long MenuID_Channel_Filter_New            = 5004050102L; // 채널-필터-New 게시물 필터링
	public static final long MenuID_Channel_Filter_Vs             = 5004050103L; // 채널-필터-VS 게시물 필터링
	public static final long MenuID_Channel_Filter_Piture         = 5004050104L; // 채널-필터-Piture 게시물 필터링
	public static final long MenuID_Channel_Filter_Movie          = 5004050105L; // 채널-필터-Movie 게시물 필터링
	public static final long MenuID_Channel_Filter_Music          = 5004050106L; // 채널-필터-Music 게시물 필터링
	public static final long MenuID_Channel_Filter_Schedule       = 5004050107L; // 채널-필터-Schedule 게시물 필터링
	public static final long MenuID_Channel_Filter_Official       = 5004050108L; // 채널-필터-Official 게시물 필터링
	public static final long MenuID_Channel_Filter_Me             = 5004050109L; // 채널-필터-Me 게시물 필터링
	public static final long MenuID_Channel_Filter_Star           = 5004050110L; // 채널-필터-Star 게시물 필터링

	/**
	 * Topic-area recommendation n maps to 5005010100 + n.
	 */
	public static final long MenuID_Channel_RecommendView_Topic1  = 5005010101L; // 채널-추천채널-주제톡영역의 추천 1
	public static final long MenuID_Channel_RecommendView_Topic2  = 5005010102L; // 채널-추천채널-주제톡영역의 추천 2

	/**
	 * Recommended channel rank n maps to 5005020100 + n, from 1 to 10.
	 */
	public static final long MenuID_Channel_RecommendView_ChannelTop1 = 5005020101L;	// 채널-추천채널-추천채널 1위
	public static final long MenuID_Channel_RecommendView_ChannelTop2 = 5005020102L;	// 채널-추천채널-추천채널 2위
	public static final long MenuID_Channel_RecommendView_ChannelTop3 = 5005020103L;	// 채널-추천채널-추천채널 3위
	public static final long MenuID_Channel_RecommendView_ChannelTop4 = 5005020104L;	// 채널-추천채널-추천채널 4위
	public static final long MenuID_Channel_RecommendView_ChannelTop5 = 5005020105L;	// 채널-추천채널-추천채널 5위
	public static final long MenuID_Channel_RecommendView_ChannelTop6 = 5005020106L;	// 채널-추천채널-추천채널 6위
	public static final long MenuID_Channel_RecommendView_ChannelTop7 = 5005020107L;	// 채널-추천채널-추천채널 7위
	public static final long MenuID_Channel_RecommendView_ChannelTop8 = 5005020108L;	// 채널-추천채널-추천채널 8위
	public static final long MenuID_Channel_RecommendView_ChannelTop9 = 5005020109L;	// 채널-추천채널-추천채널 9위
	public static final long MenuID_Channel_RecommendView_ChannelTop10= 5005020110L;	// 채널-추천채널-추천채널 10위

	/**
	 * These values are not in line order. VS takes 5006010106 and Schedule takes 5006010110 among
	 * the popup entries, so the next free value is 5006010111.
	 */
	public static final long MenuID_CreateTopic_PopUp_PickPicture = 5006010101L;	// 사진등록팝업-사진등록-선택
	public static final long MenuID_CreateTopic_PopUp_PickVideo   = 5006010102L;	// 동영상등록팝업-영상등록-선택
	public static final long MenuID_CreateTopic_PopUp_PickMusic    = 5006010103L;	// 뮤직등록팝업-음악등록-선택
	public static final long MenuID_CreateTopic_PopUp_PickMelonTV  = 5006010104L;	// 유튜브등록팝업-멜론TV선택-선택
	public static final long MenuID_CreateTopic_PopUp_PickYouTube = 5006010105L;	// 유튜브등록팝업-YOUTUBE 선택-선택
	public static final long MenuID_CreateTopic_PopUp_TakePicture 	= 5006010107L;	// 유튜브등록팝업-사진촬영-선택
	public static final long MenuID_CreateTopic_PopUp_TakeVideo 	= 5006010108L;	// 유튜브등록팝업-영상촬영-선택
	public static final long MenuID_CreateTopic_PopUp_PickNow = 5006010109L;	// NOW등록팝업-NOW선택-선택
	public static final long MenuID_CreateTopic_VS      =  5006010106L ;	// 톡만들기-VS 버튼
	public static final long MenuID_CreateTopic_Schedule =  5006010110L ;	// 톡만들기-스케줄 버튼

	/**
	 * Topic-detail actions share 5007. The "more" menu actions are 5007010101 to 5007010103, for
	 * modify, delete and report.
	 */
	public static final long MenuID_TopicView_More_Modify         = 5007010101L; // 주제톡상세-주제톡수정-선택
	public static final long MenuID_TopicView_More_Delete         = 5007010102L; // 주제톡상세-주제톡삭제-선택
	public static final long MenuID_TopicView_More_Report         = 5007010103L; // 주제톡상세-주제톡신고-선택

	/**
	 * Media play entries run 5007020101 to 5007020104.
	 */
	public static final long MenuID_TopicView_Photo_PopUp         = 5007020101L; // 주제톡상세-사진팝업-선택
	public static final long MenuID_TopicView_Video_Play          = 5007020102L; // 주제톡상세-영상재생-선택
	public static final long MenuID_TopicView_Youtube_Play        = 5007020103L; // 주제톡상세-YOUTUBE재생-선택
	public static final long MenuID_TopicView_MelonMusic_Play     = 5007020104L; // 주제톡상세-멜론뮤직재생-선택

	public static final long MenuID_TopicView_RelatedTopic        = 5007030101L; // 주제톡상세-관련톡-선택

	/**
	 * Sharing targets are 5007040101 and 5007040102. Both social networks share the first value.
	 */
	public static final long MenuID_TopicView_Favorite_FacebookTwitter = 5007040101L; // 주제톡상세-즐겨찾기-페이스북트위터-선택
	public static final long MenuID_TopicView_Favorite_KakaoTalk  = 5007040102L; // 주제톡상세-즐겨찾기-카카오톡-선택

	public static final long MenuID_TopicView_SendTok             = 5007050101L; // 주제톡상세-톡보내기-선택

	public static final long MenuID_TopicView_Filter_Hot          = 5007060101L; // 주제톡상세-필터-HOT 필터링
	public static final long MenuID_TopicView_Filter_New          = 5007060102L; // 주제톡상세-필터-NEW 필터링

	public static final long MenuID_TopicView_Tok                 = 5007070101L; // 주제톡상세-받은톡-선택

	/**
	 * The received-tok actions mirror the topic "more" actions: 5007090101 to 5007090103 for
	 * modify, delete and report.
	 */
	public static final long MenuID_TopicView_Tok_Favorite         = 5007080101L; // 주제톡상세-받은톡즐겨찾기-선택
	public static final long MenuID_TopicView_Tok_More_Modify     = 5007090101L; // 주제톡상세-받은톡수정-선택
	public static final long MenuID_TopicView_Tok_More_Delete     = 5007090102L; // 주제톡상세-받은톡삭제-선택
	public static final long MenuID_TopicView_Tok_More_Report     = 5007090103L; // 주제톡상세-받은톡신고-선택

	/**
	 * Tok viewer entries share 5008. The type entry and the video entry differ only in the last
	 * digit.
	 */
	public static final long MenuID_TokViewer_Indicator           = 5008010101L; // 톡뷰어-페이지네비
	public static final long MenuID_TokViewer_Favorite            = 5008020101L; // 톡뷰어-즐겨찾기-선택
	public static final long MenuID_TokViewer_Report              = 5008030101L; // 톡뷰어-신고-선택
	public static final long MenuID_TokViewer_TokDetailType       = 5008040101L; // 톡뷰어-타입톡-선택
	public static final long MenuID_TokViewer_VideoPlay           = 5008040102L; // 톡뷰어-영상재생-선택

	/**
	 * GNB entries have the form 500900n0101 for n from 1 to 3.
	 */
	public static final long MenuID_GNB_ServiceBI                 = 5009010101L; // GNB메뉴-서비스BI-선택
	public static final long MenuID_GNB_History                   = 5009020101L; // GNB메뉴-히스토리-선택
	public static final long MenuID_GNB_MyStar                    = 5009030101L; // GNB메뉴-나의스타-선택

	
}
