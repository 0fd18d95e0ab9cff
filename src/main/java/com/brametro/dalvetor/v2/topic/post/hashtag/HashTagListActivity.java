/*
 * Shows a paged list of topics for one hashtag in one channel. onCreate reads the hashtag and
 * channel from the launching intent, titles the screen with "#" plus the tag, and asks for the
 * first page with start index -1. When the list is scrolled to its last row and no request is in
 * flight, the scroll listener takes the last item's moduleSeq as the next start index. Requests go
 * out through AQuery, which hands the reply back to responseListChnlTopic by name; that method
 * logs the reply and clears the loading flag.
 */
package com.brametro.dalvetor.v2.topic.post.hashtag;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import loen.support.util.LocalLog;

/**
 * Class Name : HashTagListActivity 페이지 기능 : 해시태그 리스트뷰 페이지
 */

@Deprecated
public class HashTagListActivity extends Activity {
    /** log tag */
    public static final String TAG = "HashTagListActivity";

    /** data */
    public static final String SELECTED_HASH_TAG = "selected_hash_tag";

    /**
     * Sent as pageSize with every request.
     */
    private static final int PAGE_SIZE = 20; // 한번에 받아오는게시물의 개수
    public static final String SELECTED_CHANNEL_SEQ = "selected_channel_seq";

    private TextView mTvTitle = null;
    private ImageButton mBtnClose = null;

    private ListView mListView = null;
    private LinearLayout mProgressBar = null;
    private View mFooterView = null;
    private HashTagViewListAdapter mHashTagViewListAdapter = null;

    private String mHashTag = null;
    private long mChannelSeq = 0;

    /**
     * Set by onScroll at the bottom of the list and cleared only in responseListChnlTopic, so
     * scroll events that arrive while a reply is pending do not start another request.
     */
    private boolean mIsLoading = false;
    /**
     * The scroll listener asks for another page only while this is true.
     */
    private boolean mHasMore = false;
    private int mMaxSeq = 0;

    private String mErrorKey = "";

    // 스크롤 리스너
    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mListView == null || mHashTagViewListAdapter == null) {
                return;
            }

            // The last row is visible when first plus visible count equals the total; for example,
            // rows 15 to 19 shown out of 20 gives 15 + 5 == 20.
            if (firstVisibleItem + visibleItemCount == totalItemCount && mIsLoading == false) {
                mIsLoading = true;

                if (mHasMore && mHashTagViewListAdapter != null) {
                    // -1 means no start index was found, and the request below is skipped unless
                    // the last item has a module; its long moduleSeq is narrowed to int.
                    int offset = -1;
                    if (mHashTagViewListAdapter.getCount() > 0) {
                        ModuleItem lastModuleItem = mHashTagViewListAdapter.getItem(mHashTagViewListAdapter.getCount() - 1);
                        if (null != lastModuleItem && null != lastModuleItem.module) {
                            offset = (int) lastModuleItem.module.moduleSeq;
                        }
                    }

                    if (offset != -1) {
                        requestListChnlTopic(offset);
                    }
                }
            }
        }
    };

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mBtnClose) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hash_tag_list);

        mTvTitle = (TextView) findViewById(R.id.tv_hash_tag_list_top_title);
        mBtnClose = (ImageButton) findViewById(R.id.btn_hash_tag_list_top_close);
        mBtnClose.setOnClickListener(mOnClickListener);

        mFooterView = View.inflate(this, R.layout.hashtag_list_footer, null);
        mListView = (ListView) findViewById(R.id.hash_tag_list_list_view);
        mListView.addFooterView(mFooterView);
        mListView.setOnScrollListener(mOnScrollListener);

        mProgressBar = (LinearLayout) findViewById(R.id.hash_tag_list_progressbar_container);

        // If the hashtag extra is absent, the title keeps its layout text; a missing channel extra
        // defaults to 0.
        mHashTag = getIntent().getStringExtra(SELECTED_HASH_TAG);
        mChannelSeq = getIntent().getLongExtra(SELECTED_CHANNEL_SEQ, 0);

        if (mHashTag != null) {
            mTvTitle.setText("#" + mHashTag);
        }

        // The first page uses -1 as its start index, while later pages pass the last loaded item's
        // moduleSeq.
        requestListChnlTopic(-1);
    }

    // JSON 정보 요청하기
    public void requestListChnlTopic(int iPage) {
        // The same token is built into the URL and also set as request headers.
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);

        // Get 방식으로 보낼 파라미터
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("chnlSeq", mChannelSeq);

        // 해시태그는 인코딩해서 전송
        try {
            // The tag is URL-encoded as UTF-8 before it goes into the query; the raw tag is sent
            // only if that encoding is reported unsupported.
            param.put("hashTag", URLEncoder.encode(mHashTag, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            param.put("hashTag", mHashTag);
        }

        param.put("startIndex", iPage);
        param.put("pageSize", PAGE_SIZE);
        param.put("resolution", Image.getResolution(this));

        String url = NetworkUtil.getFullPathURLByGet("dalvetor/hash/web/topic_listChnlTopic.json", authToken, param);

        AjaxCallback<String> cb = new AjaxCallback<String>();
        cb.url(url.toString()).type(String.class);
        // AQuery looks up the reply method by this name on a weakly held activity, so renaming
        // responseListChnlTopic without changing this string stops replies from arriving.
        cb.weakHandler(this, "responseListChnlTopic");
        NetworkUtil.setHeader(cb, authToken);
        AQuery aq = new AQuery(this);

        aq.ajax(cb);
    }

    // JSON 정보 받아오기
    public void responseListChnlTopic(String url, String json, AjaxStatus status) {
        LocalLog.LOGD(TAG, "responseListChnlTopic url : " + url);
        LocalLog.LOGD(TAG, "responseListChnlTopic jsonString : " + json);

        // Clearing the flag here, whatever the status, lets the next scroll to the bottom start
        // another request.
        mIsLoading = false;
    }

}
