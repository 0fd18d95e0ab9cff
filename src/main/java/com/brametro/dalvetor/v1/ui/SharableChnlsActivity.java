/*
 * Lets a signed-in user pick one of their channels as the target for shared content. The channel
 * list loads in pages from the server and grows when the list is scrolled to its end. Responses
 * come back through methods that the network library calls by name. Tapping a channel asks the
 * server for its base channel, and that reply opens the post screen with the shared data from the
 * launching intent. Without a login token it first opens the login screen, then loads once a
 * result arrives or closes if there is still no token.
 */
package com.brametro.dalvetor.v1.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v2.channel.data.ActiveChannelList;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.CommonData;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;
import com.brametro.dalvetor.v2.topic.post.data.OsShareData;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import loen.support.ui.widget.CircularResourceImageView;

public class SharableChnlsActivity extends Activity implements AdapterView.OnItemClickListener {
	private MyActChnlListAdapter mActChnlAdapter = null;
	private int mSelectedPosition = 0;
	
	private RelativeLayout mActChnlListViewContainer = null;
	private ListView mActChnlListView = null;
	private RelativeLayout mProgressView = null;
	private LinearLayout mNoListItemContainer = null;
	
	private Button mBtnTop = null;
	
	private View mFooterView = null;
	/**
	 * Set once a page reports no more items; after that no further page is requested.
	 */
	private boolean m_isLastPage = false;
	/**
	 * Set when a page request starts and cleared on its response, so scrolling cannot send
	 * overlapping requests.
	 */
	private boolean isLoading = false;
	private final int PAGE_SIZE = 20;
	private String mOrderBy = "N";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharable_act_channel);
		
		// Added to the list before any adapter is set, which older ListView versions require for
		// footers.
		mFooterView = getLayoutInflater().inflate(R.layout.listfooter, null,
				false);
		
		mActChnlListViewContainer = (RelativeLayout) findViewById(R.id.rl_sharable_actchnl_list_container);
		mActChnlListView = (ListView) findViewById(R.id.lv_sharable_actchnl_list);
		mActChnlListView.addFooterView(mFooterView);
		mActChnlListView.setOnItemClickListener(this);
		mActChnlListView.setOnScrollListener(mOnScrollListener);
		
		
		
		mNoListItemContainer = (LinearLayout) findViewById(R.id.ll_sharable_actchnl_no_list_layout);
		mProgressView = (RelativeLayout) findViewById(R.id.rl_sharable_actchnl_progress_layout);
		mProgressView.setVisibility(View.VISIBLE);

		// Request code 4001 gets no special handling; onActivityResult checks only whether a token
		// now exists.
		if(DalvetorLoginManager.getAuthToken(SharableChnlsActivity.this) == null) {
			Intent intent = new Intent(SharableChnlsActivity.this, LoginActivity.class);
			startActivityForResult(intent, 4001);
		} else {
			requestMyActChnlInfo(1, mOrderBy);
		}
	}
	
	/**
	 * startIndex is 1-based: the first page uses 1, and later pages use the adapter's next index.
	 */
	private void requestMyActChnlInfo(final int startIndex, final String orderBy) {
		final String url = "dalvetor/chnl/web/chnl_listMyActChnl.json";
		
		ArrayList<Object> callParams = new ArrayList<Object>();
		
		callParams.add(startIndex);
		callParams.add(orderBy);
		
		AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
		
		Map<String, Object> urlParams = new HashMap<String, Object>();
		urlParams.put("startIndex", startIndex);
		urlParams.put("resolution", DeviceScreenUtil.getResolution(this));

		urlParams.put("pageSize", PAGE_SIZE);
		urlParams.put("orderBy", orderBy);
		
		
		
		String fullUrl = NetworkUtil.getFullPathURLByGet(url, authToken, urlParams);
		
		AjaxCallback<String> callback = new AjaxCallback<String>();
		// The library calls back the public method with this exact name and a (String, String,
		// AjaxStatus) signature through a weak reference, so renaming or changing it silently
		// stops the response handling.
		callback.url(fullUrl).type(String.class).weakHandler(this, "responseMyActChnlInfo");
		NetworkUtil.setHeader(callback, authToken);

		new AQuery(this).ajax(callback);
	}

	public void responseMyActChnlInfo( String url, String json, AjaxStatus  status) {
		// Cleared before parsing, so an empty or unusable reply still allows another
		// scroll-triggered attempt; a null body parses to null and returns here, while malformed
		// JSON makes Gson throw.
		isLoading = false;
		mProgressView.setVisibility(View.GONE);
		Gson gson = new Gson();

		Type type = new TypeToken<CommonData<ActiveChannelList>>(){}.getType();

		CommonData<ActiveChannelList> result = gson.fromJson(json, type);
		if (result == null || result.data == null)
			return;
		
		
		if (!result.data.hasMore) {
			m_isLastPage = true;
			mFooterView.findViewById(R.id.footer).setVisibility(View.GONE);
		} else
			mFooterView.findViewById(R.id.footer).setVisibility(View.VISIBLE);
		
		// The first reply creates the adapter; later pages are appended to it.
		if(mActChnlAdapter == null) {
			mActChnlAdapter = new MyActChnlListAdapter(this, result.data);
			mActChnlListView.setAdapter(mActChnlAdapter);
		} else {
			mActChnlAdapter.add(result.data.chnlList);
		}
		
		// Empty after filtering: shows the no-item view and a dialog that cannot be dismissed by
		// back or outside touch; OK opens the main screen and Cancel closes, and both finish this
		// activity.
		if(mActChnlAdapter != null && mActChnlAdapter.getCount() <= 0) {
			mNoListItemContainer.setVisibility(View.VISIBLE);
			
			Builder builderDuplicationLogin = new Builder(SharableChnlsActivity.this);
			builderDuplicationLogin.setTitle("\ucc44\ub110 \uc54c\ub9bc")
			.setMessage("\uacf5\uc720\ub294 \ud32c\ub9fa\uc740 \ucc44\ub110\ub85c\ub9cc \uac00\ub2a5\ud569\ub2c8\ub2e4. \uc88b\uc544\ud558\ub294 \uc544\ud2f0\uc2a4\ud2b8\uc758 \ud32c\uc774 \ub418\uc2e0 \ud6c4 \uacf5\uc720\ud574\uc8fc\uc138\uc694")
			.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.callStartActivity(SharableChnlsActivity.this);
					finish();
				}
			})
			.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setCancelable(false).setCanceledOnTouchOutside(false).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		mSelectedPosition = position;

		// Tapping the footer yields null here, because it was added without data.
		ChnlInfo chooseChnl = (ChnlInfo) mActChnlListView.getItemAtPosition(position);
		
		if(chooseChnl == null)
			return;
		
		// No request is sent without a token, so the tap is ignored.
		if(DalvetorLoginManager.getAuthToken(this) != null) {
			requestInformBaseChnl(chooseChnl);
		}
	}
	
	public void startPostTopicActivity(ChnlInfo chooseChnl) {
		// The share data is passed through as received; this activity finishes once the post
		// screen is started.
		OsShareData shareData = (OsShareData)getIntent().getParcelableExtra("shareData");
		PostTopicMultiContentActivity.callStartActivity(this, chooseChnl.chnlTitle, chooseChnl.chnlSeq, chooseChnl.atistId, shareData);
		finish();
	}
	
	public void requestInformBaseChnl(ChnlInfo selectNotiChnl) {

		final String url = "dalvetor/chnl/web/chnl_informBaseChnl.json";
		
		ArrayList<ChnlInfo> callParam = new ArrayList<ChnlInfo>();
		callParam.add(selectNotiChnl);
		
		AuthToken authToken = DalvetorLoginManager.getAuthToken(this);

		Map<String, Object> urlParams = new HashMap<String, Object>();
		// A positive artist id is sent in place of the channel sequence; otherwise the channel
		// sequence identifies the channel.
		if(selectNotiChnl.atistId > 0) {
			urlParams.put("artistId", selectNotiChnl.atistId);
			
		} else {
			urlParams.put("chnlSeq", selectNotiChnl.chnlSeq);
		}

		urlParams.put("resolution", DeviceScreenUtil.getResolution(this));
		
		String fullUrl = NetworkUtil.getFullPathURLByGet(url, authToken, urlParams);

		AjaxCallback<String> callback = new AjaxCallback<String>();
		callback.url(fullUrl).type(String.class).weakHandler(this, "responseInformBaseChnl");
		NetworkUtil.setHeader(callback, authToken);

		new AQuery(this).ajax(callback);
		
		// The progress view is shown after the request is queued and hidden by the response
		// method.
		mProgressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by name through the weak handler; on success the post screen gets the channel the
	 * server returned, not the list item that was tapped.
	 */
	public void responseInformBaseChnl( String url, String json, AjaxStatus  status) {
		
		mProgressView.setVisibility(View.GONE);
		Log.d("cvrt", "responseInformBaseChnl : " + json);

		
		Gson gson = new Gson();

		Type type = new TypeToken<CommonData<ChnlInfo>>(){}.getType();

		CommonData<ChnlInfo> result = gson.fromJson(json, type);
		if (result == null || result.data == null)
			return;


		startPostTopicActivity(result.data);
	}

	
	/**
	 * Runs for any request and result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(DalvetorLoginManager.getAuthToken(this) == null) {
			finish();
		} else {
			requestMyActChnlInfo(1, mOrderBy);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public class MyActChnlListAdapter extends BaseAdapter {
		private final Context m_context;
		private final ArrayList<ChnlInfo> m_listNoti;
		private boolean bNotIncludeDalveTorChnl = false;

		public MyActChnlListAdapter(Context context, ActiveChannelList chnlList) {
			m_context = context;
			m_listNoti = removeAztChnl(chnlList.chnlList);
		}

		public void add(ArrayList<ChnlInfo> chnlList) {
			m_listNoti.addAll(removeAztChnl(chnlList));
			notifyDataSetChanged();
		}

		/**
		 * Drops every channel whose sequence is 1 and remembers, for good, that one was seen, so
		 * later index arithmetic can count it.
		 */
		private ArrayList<ChnlInfo> removeAztChnl(ArrayList<ChnlInfo> chnlList) {
			ArrayList<ChnlInfo> removeAztChnlList = new ArrayList<ChnlInfo>();
			
			for (ChnlInfo info : chnlList) {
				if(info.chnlSeq != 1)
					removeAztChnlList.add(info);
				else
					bNotIncludeDalveTorChnl = true;
			}

			return removeAztChnlList;
		}
		
		public void clearAll() {
			m_listNoti.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return m_listNoti.size();
		}

		/**
		 * Adds one to move to the next 1-based position, plus one more once a sequence-1 channel
		 * was dropped; e.g. a page of 20 with one dropped leaves 19 held and gives 21, the same
		 * index as 20 held without any drop.
		 */
		public int getNextStartIndex() {

			if (bNotIncludeDalveTorChnl)
				return m_listNoti.size() + 2;
			else
				return m_listNoti.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return m_listNoti.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows get a holder with their child views stored in the tag; recycled rows reuse
			// it, so only the bound data changes.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) m_context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.sharable_actchnl_list_item, parent, false);

				ViewHolder holder = new ViewHolder();
				holder.ivPicture = (CircularResourceImageView) convertView
						.findViewById(R.id.iv_sharable_actchnl_item_picture);
				holder.tvChnlName = (TextView) convertView
						.findViewById(R.id.tv_chnl_name);

				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			ChnlInfo channel = (ChnlInfo) getItem(position);

			if (channel != null) {
				String imgUrl = channel.imgUrl;
				holder.ivPicture.setImageUrl(imgUrl, R.drawable.default_profile04);
				holder.tvChnlName.setText(channel.chnlTitle);
			}
			return convertView;
		}

		/**
		 * Paints an opaque oval, then draws the source with SRC_IN so only pixels inside the oval
		 * remain; the output keeps the source's size and is a circle only for square input.
		 */
		public Bitmap getRoundedBitmap(Bitmap sourceBitmap) {
			Bitmap output = Bitmap.createBitmap(sourceBitmap.getWidth(),
					sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, sourceBitmap.getWidth(),
					sourceBitmap.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawOval(rectF, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(sourceBitmap, rect, rect, paint);

			return output;
		}

		private class ViewHolder {
			CircularResourceImageView ivPicture;
			TextView tvChnlName;
		}
	}
	
	public void onClickClose(View v) {
		finish();
	}
	
	/**
	 * Loads the next page when the last row, the footer included, becomes visible, no request is
	 * running and more pages exist.
	 */
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		private int lastVisibleItem;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Before the first reply there is no adapter, so nothing can be paged yet.
			if (mActChnlListView.getAdapter() == null)
				return;
			

			if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
				if (!isLoading) {
					if (!m_isLastPage) {
						isLoading = true;

						int nIndex = mActChnlAdapter.getNextStartIndex();
						
						// The index is above 1 only once a channel was received, whether kept or
						// dropped, so an empty adapter never sends a request.
						if(nIndex > 1)
							requestMyActChnlInfo(nIndex, mOrderBy);
					}
				}
			}

			lastVisibleItem = firstVisibleItem;
		}
	};
	
	Runnable mHideTop = new Runnable() {

		@Override
		public void run() {
		}
	};
	
	String errMgrKey = "";
	String mErrorKeyRequestMeta = "";
}
