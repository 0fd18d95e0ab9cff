/*
 * Shows an anchored drop-down list of exam titles fetched from the server. The constructor
 * inflates and sizes the popup, then starts a request with the stored auth token and a topic code
 * from the hosting activity's intent. The callback field hides the progress bar and then either
 * fills the list or shows the empty text. Item clicks reach that same list through
 * setOnItemClickListener.
 */
package com.brametro.dalvetor.v1.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;

public class DrowDownPopupWindow extends PopupWindow {

	private final Context m_context;

	private ListView m_listView;
	private ProgressBar m_progressbar;
	private ImageButton m_dropDownButton;
	private TextView m_emptyTextView;

	/**
	 * context must be an Activity, because its intent is read below, and anchor must be an
	 * ImageButton, because it is cast and kept.
	 */
	public DrowDownPopupWindow(Context context, View anchor) {
		super(anchor.getContext());
		m_context = context;
		m_dropDownButton = (ImageButton) anchor;

		Context applicationContext = anchor.getContext();

		LayoutInflater inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupContentView = inflater.inflate(R.layout.dorpdown_list, null);
		setContentView(popupContentView);

		// Falls back to 20001 when the intent has no topicTypeCode extra; the request below adds a
		// G prefix, so the default is sent as G20001.
		int topicType = ((Activity) context).getIntent().getIntExtra("topicTypeCode", 20001);

		// 팝업윈도우는 포커스를 가질 수 있음
		setFocusable(true);
		// 팝업윈도우의 너비를 부모에 맞게 설정
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 팝업윈도우의 높이를 내용에 맞게 설정
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 백그라운드 색지정
		setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));

		m_listView = (ListView) popupContentView.findViewById(android.R.id.list);
		m_progressbar = (ProgressBar) popupContentView.findViewById(R.id.progressBar1);
		m_emptyTextView = (TextView) popupContentView.findViewById(android.R.id.empty);
		AuthToken authToken = DalvetorLoginManager.getAuthToken(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("authToken", authToken.authToken);
		params.put("topicTypeCode", "G" + topicType);
		LoenRequest request = new LoenRequest(DalvetorApi.getUrlForPath("topic/web/topic_listExamTitle.json"), ListExamTitle.class, params,
				DalvetorApi.getDalvetorHeader());
		// Java runs field initializers before the constructor body, so the callback field is
		// already assigned when it is passed here.
		request.request(context, callbaclk);

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		m_listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Every path first hides the progress bar, then reveals either the list or the empty text,
	 * never both.
	 */
	public BaseRequest.OnRequestCallback<ListExamTitle> callbaclk = new BaseRequest.OnRequestCallback<ListExamTitle>() {

		@Override
		public void onResult(Response response, ListExamTitle result) {

			m_progressbar.setVisibility(View.GONE);
			if (response.getStatus() != 200) { // 데이터 가져오기 실패시
				m_emptyTextView.setVisibility(View.VISIBLE);
				return;
			}

			// A successful reply with no entries is handled like a failure and shows the empty
			// text instead of an empty list.
			if (result.titleGuideList.length == 0) {
				m_emptyTextView.setVisibility(View.VISIBLE);
				return;
			}

			// Only each entry's title is copied, in server order, so row N of the list matches
			// titleGuideList[N].
			String[] titles = new String[result.titleGuideList.length];
			for (int i = 0; i < result.titleGuideList.length; i++) {
				titles[i] = result.titleGuideList[i].title;
			}
			m_listView.setVisibility(View.VISIBLE);
			// ListAdapter
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_context, R.layout.drop_down_list_item, R.id.text1, titles);
			// 리스트뷰에 어댑터 등록
			m_listView.setAdapter(adapter);
		}

		@Override
		public void onError(NetworkError e) {
			m_progressbar.setVisibility(View.GONE);
			m_emptyTextView.setVisibility(View.VISIBLE);
		}

	};

	/**
	 * Shape of the parsed reply given to the callback, with one titleGuide per list row.
	 */
	public static class ListExamTitle {
		public titleGuide[] titleGuideList;

		public static class titleGuide {
			public String title;
			public String topicTypeCode = null;
			@SuppressWarnings("unused")
			public String imgUrl;
		}
	}
}
