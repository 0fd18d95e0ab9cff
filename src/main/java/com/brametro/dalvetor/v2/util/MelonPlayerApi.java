package com.brametro.dalvetor.v2.util;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * The full address is the melonPath given at construction. getPath returns null and makeParam
 * supplies no parameters.
 */
public class MelonPlayerApi extends DalvetorApi {
	/**
	 * The values are not sequential (102 is PLAYER_END_MESSAGE, 104 is PLAYER_END), so match by
	 * constant rather than by range.
	 */
	public static final int NO_ACTION = 100; //멜론플레이어 YouTube 플레이 조작 없음
	public static final int NO_ACTION_MESSAGE = 101; //멜론플레이어 YouTube 플레이 조작 없음 및 메시지 보여줌
	public static final int PLAYER_END = 104; //멜론플레이어 YouTube 플레이 종료
	public static final int PLAYER_END_MESSAGE = 102; //멜론플레이어 YouTube 플레이 종료 및 메시지 보여줌
	public static final int CONTINUE_ACTION = 105; //멜론플레이어 YouTube 계속 플레이
	public static final int BUTTON_ACTION = 106; //멜론플레이어 YouTube 플레이 조작 및 버튼으로 전환
	public static final int LINK_ACTION = 111;
	public static final int ADULT_AUTH_ACTION = 113;
	public static final int ACTION_MESSAGE = 103;
	
	public String melonPath;
	private String token;

	public MelonPlayerApi(String melonPath) {
		this.melonPath = melonPath;
	}	

	public void setToken(String token) {
		this.token = token;
	}
	
	@Override
	public Map<String, Object> makeParam() {
		return new HashMap<String, Object>();

	}

	@Override
	public String getUrl() {
		return melonPath;
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		// Responses are read into Path, whose upper-case field names are kept as they stand.
		return Path.class;
	}

	@Override
	public int getMethod() {
		return 1;
	}
	
	public static class Path extends ResponseBody {
		public String METATYPE;
		public long CONTENTSID;
		public int CTYPE;
		public String BITRATE;
		public String LOGGINGTOKEN;
		public String PATH;
		public int PERIOD;
		public int STATUS;
		/**
		 * Each Option carries an ACTION code together with MESSAGE and PAGEURL.
		 */
		public Option[] OPTION;
		
		public static class Option {
			public int ACTION;
			public String MESSAGE;
			public String PAGEURL;
		}
	}
}
