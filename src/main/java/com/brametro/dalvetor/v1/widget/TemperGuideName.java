/*
 * Shows a dialog that explains the temperature levels, highlights one level name in its subtitle
 * and then fills six label/text rows from a server reply. onCreateView inflates the layout into
 * rootView, wires the close button and starts reqTemperGuide. The request names
 * getTemperGuideResult on this object as its callback, and that method parses the raw JSON with
 * Gson into CommonDataTemperGuide. The callback writes through rootView, so it relies on
 * onCreateView having run first. Each of the six arrays feeds one title/text view pair, and hasRow
 * guards each pair.
 */
package com.brametro.dalvetor.v1.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

public class TemperGuideName extends DialogFragment
{
	private static final String TAG = "TemperGuideName";
	protected int mResourceId;
	protected Context mCtx;
	private View rootView;

	public static final String AZITER_SVR_ADD = "https://app-server.example/";
	public static final String AZITER_TEST_SVR_ADD = "https://app-server.example";

	public static TemperGuideName newInstance(int resourceId)
	{
		return new TemperGuideName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Inflated with attachToRoot false because the fragment hands the view back to its host.
		// It is kept in rootView so the network callback can reach the row views later.
		rootView = inflater.inflate(R.layout.dialog_artist_info_friendship_temp_name_guide, container, false);
    	// The title feature is removed on the dialog's window, which must happen before the window
    	// content is set.
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		String guide_sixth = getActivity().getString(R.string.friendship_info_temp_guide_sixlevel);
		String guide_title_sub = getActivity().getResources().getString(R.string.friendship_info_temp_guide_title_sub);
		// The subtitle template is formatted with the level name so the name appears inside the
		// sentence. Its position is then found so it can be styled.
		guide_title_sub = String.format(guide_title_sub, guide_sixth);
		// The template must place the level name in its text. Otherwise indexOf gives -1 and
		// setSpan throws. For example, formatting "Reach %s now" with "X" gives st = 6 and a span
		// over 6..7.
		int st = guide_title_sub.indexOf(guide_sixth);
		Spannable spannableString  = new SpannableString(guide_title_sub);
		// Colour and bold are two separate spans over the same range. EXCLUSIVE_EXCLUSIVE keeps
		// text inserted at either edge unstyled.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fdaf47")), st, st+guide_sixth.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), st, st+guide_sixth.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)rootView.findViewById(R.id.artist_info_temp_guide_subtitle)).setText(spannableString);
		
		rootView.findViewById(R.id.friendship_temp_name_guide_popup_close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getDialog().dismiss();
			}
		});

		// The request is sent each time the view is created, so a recreated view fetches the rows
		// again.
		reqTemperGuide();
    	return rootView;
	}
	/**
	 * Joins the fixed base, which ends in a slash, with path, so path is given without a leading
	 * slash.
	 */
	public String getFullPathURLByGet(String path, AuthToken authToken, Map<String, Object> param)
	{
		return AZITER_SVR_ADD + path;
	}
	public void reqTemperGuide()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		AQuery aq = new AQuery(getActivity());
		// The response is asked for as a raw String. The callback does its own Gson parsing.
		aq.ajax( NetworkUtil.ajax(getFullPathURLByGet("dalvetor/message/web/message_informIntimacy.json", DalvetorLoginManager.getAuthToken(getActivity()), map), String.class, this, "getTemperGuideResult"));
	}
	
	class first {
		public String temp;
	}
	// 온도보기 항목 및 json 매칭
	public class CommonDataTemperGuide
	{
		public int resultCode = -1;
		public String resultMessage =  "json을 파싱할 수 없습니다.";
		/**
		 * Gson fills each row from the JSON key of the same name. Index 0 is shown as the title
		 * and index 1 as the text.
		 */
		public String[] first;
		public String[] second;
		public String[] third;
		public String[] fourth;
		public String[] fifth;
		public String[] sixth;

		public CommonDataTemperGuide(int resultCode, String resultMessage, String[] first, String[] second, String[] third, String[] fourth, String[] fifth, String[] sixth)
		{
			this.resultCode = resultCode;
			this.resultMessage = resultMessage;
			this.first = first;
			this.second = second;
			this.third = third;
			this.fourth = fourth;
			this.fifth = fifth;
			this.sixth = sixth;
		}

		public CommonDataTemperGuide()
		{
		}
}
	// 온도 안내 결과
	public void getTemperGuideResult(String url, String json, AjaxStatus status)
	{
		Gson gson = new Gson();
		CommonDataTemperGuide temperInfoData;
		try {
			// The anonymous TypeToken subclass only supplies the target type. It resolves to
			// CommonDataTemperGuide itself.
			temperInfoData = gson.fromJson(json, new TypeToken<CommonDataTemperGuide>()
			{
			}.getType());
		} catch (JsonParseException e) {
			// On malformed JSON, every row keeps the text from its layout.
			return;
		}
		// a failed request delivers no body
		if(temperInfoData == null){
			return;
		}
		
		// A row that is missing, has fewer than two entries or has a null title keeps its layout
		// text. The keys map in order onto title0..title5 and
		// temper_text0..temper_text5.
		if(hasRow(temperInfoData.first)){
			((TextView)rootView.findViewById(R.id.title0)).setText(temperInfoData.first[0]);
			((TextView)rootView.findViewById(R.id.temper_text0)).setText(temperInfoData.first[1]);
		}
		if(hasRow(temperInfoData.second)){
			((TextView)rootView.findViewById(R.id.title1)).setText(temperInfoData.second[0]);
			((TextView)rootView.findViewById(R.id.temper_text1)).setText(temperInfoData.second[1]);
		}
		if(hasRow(temperInfoData.third)){
			((TextView)rootView.findViewById(R.id.title2)).setText(temperInfoData.third[0]);
			((TextView)rootView.findViewById(R.id.temper_text2)).setText(temperInfoData.third[1]);
		}
		if(hasRow(temperInfoData.fourth)){
			((TextView)rootView.findViewById(R.id.title3)).setText(temperInfoData.fourth[0]);
			((TextView)rootView.findViewById(R.id.temper_text3)).setText(temperInfoData.fourth[1]);
		}
		if(hasRow(temperInfoData.fifth)){
			((TextView)rootView.findViewById(R.id.title4)).setText(temperInfoData.fifth[0]);
			((TextView)rootView.findViewById(R.id.temper_text4)).setText(temperInfoData.fifth[1]);
		}
		if(hasRow(temperInfoData.sixth)){
			((TextView)rootView.findViewById(R.id.title5)).setText(temperInfoData.sixth[0]);
			((TextView)rootView.findViewById(R.id.temper_text5)).setText(temperInfoData.sixth[1]);
		}
	}

	/**
	 * True only when a title and a second slot exist. For example, {"a"} gives false and {"a",
	 * null} gives true, and in the latter case a null text is passed to setText.
	 */
	private static boolean hasRow(String[] row)
	{
		return row != null && row.length > 1 && row[0] != null;
	}
}
