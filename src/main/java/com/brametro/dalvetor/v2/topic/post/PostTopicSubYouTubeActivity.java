/*
 * Lets the user search YouTube videos by keyword, pick one, and return its title, video id and
 * high-resolution thumbnail URL to the caller through setResult. The first keyword comes from the
 * launch intent and is searched at once. Later keywords come from the keyboard search action. Each
 * search builds a YouTube Data API v3 search URL and sends it with AQuery. The answer arrives in
 * getYouTubeResult, which fills or extends MediaListAdapter inside MediaListFragment. The
 * fragment's scroll listener asks for further pages with youTubeSearch(null); the static isLoading
 * and m_isLastPage flags and the stored nextPageToken decide whether another page is requested.
 */
package com.brametro.dalvetor.v2.topic.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.data.YouTubeError;
import com.brametro.dalvetor.v2.topic.post.data.YouTubePlayList;
import com.brametro.dalvetor.v2.topic.post.data.YouTubeSearchResult;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * Clicks on the back and OK buttons arrive through onClick; row clicks are handled by
 * MediaListFragment, which calls back into this activity.
 */
public class PostTopicSubYouTubeActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "PostTopicSubYouTubeActivity";

    public static final String INTENT_KEY_TOPIC = "topic";
    public static final String INTENT_KEY_THUMB_URL = "youtube_thumbUrl";
    public static final String INTENT_KEY_VIDEO_TITLE = "youtube_videoTitle";
    public static final String INTENT_KEY_VIDEO_URL = "youtube_videoUrl";
    public static final String INTENT_KEY_VIDEO_ID= "youtube_videoId";
    public static final String INTENT_KEY_CHANNEL_TITLE = "channel_title";
    
    /**
     * Static so the nested MediaListFragment's scroll listener can read it. It is set true just
     * before a scroll-triggered page request and cleared in getYouTubeResult, so scrolling keeps
     * at most one page request in flight.
     */
    protected static boolean isLoading;
    
    private EditText m_editSearch;
    private TextView m_recentKeyword;
    private LinearLayout m_music_count_line;
    private TextView m_music_count_text;

    private TextView m_list_type_text;
    private MediaListAdapter m_youtubeAdapter = null;

    private TextView m_totalCount;
    private TextView m_tvArtist;
    private TextView m_tvOkButton;
    private MediaListFragment m_listFragment;

    private String m_searchWord = null;
    /**
     * Holds the typed keyword while onClickSearch compares it with m_searchWord, the keyword whose
     * results are shown.
     */
    private String m_searchWord_temp = null;
    private boolean search_text_change_check = false;


    private Topic m_topic;

    private String mChnlTitle;

    /**
     * Static paging state shared with the fragment's scroll listener. Once m_isLastPage is true,
     * no more pages are requested until onClickSearch accepts a new keyword and clears it.
     */
    private static boolean m_isLastPage = false;
    private static int m_nYoutubePage = 0;
    /**
     * Page size, sent as maxResults in every request.
     */
    private static int m_nYoutubeIndex = 50;

    /**
     * Running number of videos received for the current keyword across all pages. It is shown in
     * m_totalCount, and paging ends once it passes 499.
     */
    private int mtotalReceiveCount;
    /**
     * nextPageToken from the last response; while null, the next request fetches the first page.
     */
    private String mPageToken;
    /**
     * URL of the most recent request; getYouTubeResult drops responses whose URL differs from it.
     */
    private String mRequestUrl;
    
    
    /**
     * Fixed query parameters for the search request: snippet data, relevance order and the KR
     * region.
     */
    public class ModuleConstants {
        /** Google API */
        public static final String GOOGLE_API_BASE_URL = "https://www.googleapis.com";
        public static final String YOUTUBE_SEARCH_URL = GOOGLE_API_BASE_URL + "/youtube/v3/search?";
        public static final String YOUTUBE_SEARCH_PART = "snippet";
        public static final String YOUTUBE_SEARCH_REGION_CODE = "KR";
        public static final String YOUTUBE_SEARCH_ORDER = "relevance";
        
        public static final int MULTI_IMAGE_PAGE_LIMIT = 2;
        public static final int MULTI_IMAGE_PAGE_MARGIN = 15;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_topic_sub_youtube);
        
        // Starts the received-video count at zero before the first search from settingNew.
        mtotalReceiveCount = 0;
        
        // Views must be bound first, because settingNew writes the start keyword into
        // m_editSearch.
        initControls();
        
        Intent intent = getIntent();
        settingNew(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void initControls() {

        m_editSearch = (EditText) findViewById(R.id.editSearch);
        m_recentKeyword = (TextView) findViewById(R.id.recentKeyword);

        m_totalCount = (TextView) findViewById(R.id.tv_total_count);
        m_tvArtist = (TextView) findViewById(R.id.tv_artist_name);
        m_tvOkButton = (TextView) findViewById(R.id.tv_ok);

        m_editSearch.setOnEditorActionListener(m_editorActionListener);
        m_tvOkButton.setOnClickListener(this);
        // Stays disabled until a row that has a video id is clicked; see enableOkBtnIfNeeded.
        m_tvOkButton.setEnabled(false);

        findViewById(R.id.btn_prev).setOnClickListener(this);
        // A touch on the root layout hides the keyboard; see m_touchListener.
        findViewById(R.id.main_layout).setOnTouchListener(m_touchListener);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_prev:
                finish();
                break;
            case R.id.tv_ok:
                onOK();
                break;
        }
    }

    @Override
    public void finish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_editSearch.getWindowToken(), 0);
        super.finish();
    }

    /**
     * Called from MediaListFragment after a valid row click; it only ever enables the button and
     * never disables it.
     */
    public void enableOkBtnIfNeeded() {
        if (m_tvOkButton != null && !m_tvOkButton.isEnabled()) {
            m_tvOkButton.setEnabled(true);
        }
    }

    private void onOK() {
        // Does nothing while no row is selected (adapter missing or position -1).
        int selectedPosition = m_youtubeAdapter == null ? -1 : m_youtubeAdapter.getSelectedPosition();
        if (selectedPosition == -1) {
            return;
        }

        YouTubeSearchResult.YouTubeVideo youtube =
                m_youtubeAdapter.getItem(m_youtubeAdapter.getSelectedPosition());

         Intent data = new Intent();

         data.putExtra(INTENT_KEY_VIDEO_TITLE, youtube.snippet.title);
         // The video id goes under both the URL key and the ID key, so the caller receives an id
         // and not a full link.
         data.putExtra(INTENT_KEY_VIDEO_URL, youtube.id.videoId);
         data.putExtra(INTENT_KEY_THUMB_URL, youtube.snippet.thumbnails.high.get("url"));
         data.putExtra(INTENT_KEY_VIDEO_ID, youtube.id.videoId);

         setResult(RESULT_OK, data);
         finish();
    }

    /**
     * Only replaces the stored intent; settingNew is not run again, so the current search and list
     * stay as they are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * The channel-title extra takes precedence over the topic's chnlTitle. With both present, the
     * extra is searched; with neither, nothing is searched.
     */
    private void settingNew(Intent intent) {
        m_topic = (Topic) intent.getSerializableExtra(INTENT_KEY_TOPIC);
        mChnlTitle = intent.getStringExtra(INTENT_KEY_CHANNEL_TITLE);
        LocalLog.d("cvrt", "mChnlTitle : " + mChnlTitle);
        
        if(mChnlTitle != null){
            m_searchWord = mChnlTitle;
        }else if(m_topic != null){
            m_searchWord = m_topic.chnlTitle;
        }
        

        // The list fragment is looked up by id from the fragment manager and is used for every
        // later list update.
        m_listFragment = (MediaListFragment)
                getSupportFragmentManager().findFragmentById(R.id.mediaList);

        if (m_searchWord != null && m_searchWord.length() > 0) {
            m_editSearch.setText(m_searchWord);
            m_editSearch.setSelection(m_searchWord.length());
            youTubeSearch(m_searchWord);
        } else {
            // With no start keyword, the list area is shown at once so the user sees the empty
            // list rather than a loading state.
            m_listFragment.setListShown(true);
        }
    }

    private TextView.OnEditorActionListener m_editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onClickSearch(v);
                return true;
            }
            return false;
        }
    };

    public void onClickSearch(View v) {
        // Paging state is reset only once a new keyword is accepted, so an empty or repeated
        // search keeps it.
        if (m_editSearch.getText().toString().trim().length() == 0) {
            // A blank or whitespace-only keyword shows an alert and sends no request.
            new Builder(this)
                    .setIcon(R.drawable.icon_popup_alert)
                    .setMessage(getString(R.string.input_search_keywrd))
                    .setPositiveButton(getString(R.string.OK), null).show();
            return;
        } else {
            m_searchWord_temp = m_editSearch.getText().toString();
        }

        try {
            InputMethodManager ime = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null; the exception is swallowed so that a failed keyboard
            // hide does not stop the search.
            ime.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        // Re-submitting the keyword already shown sends no new request.
        if (m_searchWord != null && m_searchWord.equals(m_searchWord_temp)) {
            return;
        }

        // 검색어 저장
        m_searchWord = m_editSearch.getText().toString();
        m_searchWord_temp = m_editSearch.getText().toString();
        // The recent-keyword line is hidden once a new keyword is searched.
        m_recentKeyword.setVisibility(View.GONE);
        m_isLastPage = false;
        mPageToken = null;
        mtotalReceiveCount = 0;
        // Dropping the adapter makes getYouTubeResult create a fresh one for the new keyword
        // instead of appending to the old results. setListShown(false) shows the loading state in
        // the meantime.
        m_youtubeAdapter = null;
        m_listFragment.setListAdapter(null);
        m_listFragment.setListShown(false);

        youTubeSearch(m_editSearch.getText().toString());
    }

    private void youTubeSearch(String keyword) {
        AjaxCallback<String> cb = null;

        if (keyword == null) {
            // 다음 페이지 요청
            keyword = m_searchWord;
        } else {
            // Only a new keyword resets the shown count; page requests leave it so the running
            // total keeps growing.
            m_totalCount.setText("0");
        }

        // The searched keyword is shown as the heading, including on page requests, where it is
        // m_searchWord.
        m_tvArtist.setText(keyword);

        StringBuilder builder = new StringBuilder(ModuleConstants.YOUTUBE_SEARCH_URL);
        builder.append("part=").append(ModuleConstants.YOUTUBE_SEARCH_PART);
        builder.append("&type=").append("video");
        // The keyword is percent-encoded, so "a b" becomes "a%20b" in the query.
        builder.append("&q=").append(Uri.encode(keyword));
        // The page token is added only after an earlier response supplied one, which makes this a
        // follow-up page request.
        if(mPageToken != null){
            builder.append("&pageToken=").append(mPageToken);
        }
        

        builder.append("&maxResults=").append(m_nYoutubeIndex);
        builder.append("&order=").append(ModuleConstants.YOUTUBE_SEARCH_ORDER);
        builder.append("&regionCode=").append(ModuleConstants.YOUTUBE_SEARCH_REGION_CODE);
        builder.append("&key=").append(getString(R.string.youtube_develop_key));

        cb = new AjaxCallback<String>();
        cb.url(loen.support.Config.getPhaseUrl(builder.toString())).type(String.class);
        // Saved only after the URL is set, so the response handler can match responses against the
        // final request URL.
        mRequestUrl = cb.getUrl();
        // AQuery calls getYouTubeResult by name through reflection, with the signature (String,
        // String, AjaxStatus). Renaming that method or changing its parameters stops responses
        // from being delivered.
        cb.weakHandler(this, "getYouTubeResult");

        LocalLog.LOGD(TAG, "YouTubeURL ==>>> " + cb.getUrl());

        new AQuery(this).ajax(cb);
    }

    /**
     * Handles every search response: it checks for errors, parses the JSON, fills or extends the
     * adapter, updates the count and decides whether paging has ended.
     */
    public void getYouTubeResult(String url, String returnValue, AjaxStatus status) {
        // Ignores a response for any URL other than the latest request, so an answer from an
        // earlier keyword or page cannot mix into the current list.
        if (mRequestUrl != null && !mRequestUrl.equals(url)) {
            return;
        }
        if (status.getCode() != 200) {
            if (status.getCode() == 400) {
                LocalLog.LOGD(TAG, status.getError());
            } else if (status.getCode() == 403) {
                // A 403 error body is parsed as a YouTube error object after its newlines are
                // removed.
                String jsonStr = status.getError().replace("\n", "");
                Gson gson = new Gson();
                YouTubeError jsonFile = gson.fromJson(jsonStr, YouTubeError.class);
                if (jsonFile.error.code == 403) {
                    // Only the quotaExceeded reason shows an alert; other 403 reasons and 400
                    // errors are only logged.
                    if (jsonFile.error.errors.get(0).reason.equals("quotaExceeded")) {
                        new Builder(this).setIcon(R.drawable.icon_popup_alert)
                                .setMessage(getString(R.string.youtube_quotaxceeded_message))
                                .setPositiveButton(getString(R.string.OK), null).show();
                    }
                }
            }

            // On any error, the list is shown and isLoading is cleared, so a later scroll can
            // trigger the request again.
            if(m_listFragment != null){
                m_listFragment.setListShown(true);
            }
            isLoading = false;
            
            return;
        }

        isLoading = false;

        LocalLog.LOGD(TAG, returnValue);
        Gson gson = new Gson();        
        // Removes literal backslash-n pairs from the body before Gson parses it.
        returnValue = returnValue.replace("\\n", "");

        YouTubeSearchResult result = gson.fromJson(returnValue, YouTubeSearchResult.class);
        LocalLog.LOGD(TAG, " result >> " + result);

        // On the last page this can be null, which ends paging below.
        mPageToken = result.nextPageToken;
        ArrayList<YouTubeSearchResult.YouTubeVideo> videos = result.items;

        if (videos != null && videos.size() > 0) {
            // The first page of a keyword creates the adapter; each later page is appended to it.
            if (m_youtubeAdapter == null) {
                m_youtubeAdapter = new MediaListAdapter(this, result);
                m_listFragment.setListAdapter(m_youtubeAdapter);
                m_listFragment.setListShown(true);
            } else {
                m_youtubeAdapter.addAll(result);
                m_youtubeAdapter.notifyDataSetChanged();
            }
            
        } else {
            // A response with no items shows the no-result text in place of the list.
            m_listFragment.setEmptyText(getString(R.string.search_no_result));
            m_listFragment.setListShown(true);
        }

        int totalResults = result.pageInfo.totalResults;
        mtotalReceiveCount += videos.size();
        m_totalCount.setText(String.format("%,d", mtotalReceiveCount));
        
        // Paging ends, and the footer progress row is removed, when there are no results at all or
        // when more than 499 videos have been received. For example, the tenth page of 50 brings
        // the count to 500 and stops further requests.
        if (totalResults < m_nYoutubeIndex * m_nYoutubePage || totalResults < 1 || mtotalReceiveCount > 499) {
            m_listFragment.getListView().removeFooterView(m_listFragment.m_footerView);
            m_isLastPage = true;
        }else if(mPageToken == null){
            m_listFragment.getListView().removeFooterView(m_listFragment.m_footerView);
            m_isLastPage = true;
        }
    }

    private View.OnTouchListener m_touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int viewId = v.getId();
            if (viewId == R.id.main_layout) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(m_editSearch.getWindowToken(), 0);
                }
            }

            // Returns false so the touch still reaches the layout's other handlers after the
            // keyboard is hidden.
            return false;
        }
    };

    /**
     * Backs the result list and remembers which row is selected; its list grows as further pages
     * arrive.
     */
    private class MediaListAdapter extends BaseAdapter {

        private final Context m_context;
        /**
         * -1 means no row is selected; onOK treats it as nothing to return.
         */
        private int m_selectedPosition = -1;
        private int m_contentsType;
        private int m_pageNo;
        private int m_totalCount;
        private ArrayList<YouTubePlayList.YouTubeItem> m_youtubeList = new ArrayList<YouTubePlayList.YouTubeItem>();
        private YouTubeSearchResult result;
        
        /**
         * The same list object as the first response's items; addAll appends later pages to it.
         */
        private ArrayList<YouTubeSearchResult.YouTubeVideo> data;

        public MediaListAdapter(Context context, YouTubeSearchResult result) {
            m_context = context;
            this.result = result;            
            this.data = result.items;
        }

        /**
         * Invalidating redraws all rows, so the previously selected row loses its highlight
         * colours.
         */
        public void setSelectedPosition(int position) {
            m_selectedPosition = position;
            notifyDataSetInvalidated();
        }

        public int getSelectedPosition() {
            return m_selectedPosition;
        }

        public ArrayList<YouTubePlayList.YouTubeItem> getList() {
            return m_youtubeList;
        }

        public void addAll(YouTubeSearchResult data){            
            this.data.addAll(data.items);
            
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public YouTubeSearchResult.YouTubeVideo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return (long)position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            YouTubeSearchResult.YouTubeVideo youtube = getItem(position);

            View v = convertView;

            // Recycled rows are reused, so every field below is set again for each row to clear
            // values left from a previous item.
            if (v == null) {
                v = View.inflate(m_context, R.layout.post_topic_list_item_youtube, null);
            }

            LoenTextView tvTitle = (LoenTextView) v.findViewById(R.id.tv_youtube_title);
            TextView tvAuthor = (TextView) v.findViewById(R.id.tv_youtube_author);
            TextView tvPublish = (TextView) v.findViewById(R.id.tv_youtube_publich_and_rate);
            LoenImageView ivThumb = (LoenImageView) v.findViewById(R.id.iv_youtube_thumb);

            Date date = null;
            String date_value = "-";
            // Timestamps are parsed as UTC.
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.KOREA);
            transFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            
            try {
                // Keeps only the first 19 characters (date and time in yyyy-MM-ddTHH:mm:ss form),
                // which drops fractional seconds and the zone suffix before parsing.
                String temp = youtube.snippet.publishedAt.substring(0, 19);
                LocalLog.LOGD(TAG, temp);

                date = transFormat.parse(temp);
               
                Date now = Calendar.getInstance().getTime();
                date_value = "-";
                long diff = now.getTime() - date.getTime();
                // 1초== 1000, 1분== 60000, 1시간== 3600000, 하루==86400000
                long diffSec = diff / 1000;
                long diffMinute = diffSec / 60;                    
                long diffHour = diffMinute / 60;
                long diffDay = diffHour / 24;
                // Months count as 30 days and years as 365 days. For example, 45 days gives
                // diffMonth 1 and diffYear 0, so the row shows one month ago; 400 days shows one
                // year ago.
                long diffMonth = diffDay / 30;
                long diffYear = diffDay / 365;

                // The largest non-zero unit is used; anything under a minute shows the just-now
                // label.
                if (diffYear > 0) {
                    date_value = diffYear + "년전";
                } else if (diffMonth > 0) {
                    date_value = diffMonth + "개월전";
                } else if (diffDay > 0) {
                    date_value = diffDay + "일전";
                } else if (diffHour > 0) {
                    date_value = diffHour + "시간전";
                } else if (diffMinute > 0) {
                    date_value = diffMinute + "분전";
                } else {
                    date_value = "방금전";
                }

            } catch (Exception e) {
                // If the timestamp is missing, too short or unparseable, the label stays "-".
                e.printStackTrace();
            }

            if (youtube.snippet.title != null) {
                // The title is set as HTML, so entity-encoded characters in the title are
                // rendered.
                tvTitle.setTextHtml(youtube.snippet.title);
            } else {
                tvTitle.setText("-");
            }

            if (youtube.snippet.channelTitle != null && !TextUtils.isEmpty(youtube.snippet.channelTitle)) {
                tvAuthor.setText(youtube.snippet.channelTitle);
            } else {
                tvAuthor.setText("-");
            }

            tvPublish.setText(date_value);

            if (youtube.snippet.thumbnails != null && youtube.snippet.thumbnails.high != null
                    && youtube.snippet.thumbnails.high.get("url") != null) {
                // The chart thumbnail drawable is passed as the placeholder while the image loads.
                ivThumb.setImageUrl(youtube.snippet.thumbnails.high.get("url")
                        , R.drawable.music_chart_thumb);
            } else {
                // With no thumbnail URL there is nothing to load, so the row's progress view is
                // hidden and the placeholder is set directly.
                v.findViewById(R.id.progress).setVisibility(View.GONE);
                ivThumb.setImageResource(R.drawable.music_chart_thumb);
            }

            // The selected row gets a dark background with white text; other rows get a white
            // background with grey text.
            if (m_selectedPosition == position) {
                // 선택 시
                v.setBackgroundColor(Color.parseColor("#313438"));
                tvTitle.setTextColor(Color.parseColor("#ffffff"));
                tvAuthor.setTextColor(Color.parseColor("#ffffff"));
                tvPublish.setTextColor(Color.parseColor("#ffffff"));
            } else {
                // 비선택 시
                v.setBackgroundColor(Color.parseColor("#ffffff"));
                tvTitle.setTextColor(Color.parseColor("#505050"));
                tvAuthor.setTextColor(Color.parseColor("#979797"));
                tvPublish.setTextColor(Color.parseColor("#b6b6b6"));
            }
            return v;
        }
    }

    /**
     * List fragment whose footer row acts as a loading indicator. It asks the activity for the
     * next page when scrolled to the end and reports row selection back to it.
     */
    public static class MediaListFragment extends ListFragment {

        /**
         * Progress footer appended to the list; the activity removes it once the last page is
         * reached.
         */
        private View m_footerView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
            
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ListView lv = getListView();
            // A cache colour hint of 0 is transparent.
            lv.setCacheColorHint(0);
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            m_footerView = inflater.inflate(R.layout.listfooter, null, false);
            // The footer is added here, before the activity sets any adapter.
            lv.addFooterView(m_footerView);

            lv.setOnScrollListener(onListScrollListener);
        }

        private AbsListView.OnScrollListener onListScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 리스트 섹션 끝 확인
                ListView listView = getListView();
                if (listView == null) {
                    return;
                }
                if (getListAdapter() == null) {
                    return;
                }
                
                final MediaListAdapter adapter = (MediaListAdapter) getListAdapter();
                // totalItemCount includes the footer, so the check holds once the last row comes
                // into view. For example, 50 items plus the footer give 51, reached by
                // firstVisibleItem 45 with 6 visible rows.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading
                        && !m_isLastPage) {
                    // Set before the request so the repeated onScroll calls during the same scroll
                    // do not send duplicate page requests.
                    isLoading = true;
                    ((PostTopicSubYouTubeActivity)getActivity()).youTubeSearch(null);
                }
            }
            

        };
        
        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
           
           YouTubeSearchResult.YouTubeVideo video = (YouTubeSearchResult.YouTubeVideo) getListAdapter().getItem(position);
           // A result without a video id cannot be returned, so a toast is shown and the selection
           // stays unchanged.
           if(video.id.videoId == null){
               DalvetorToast.show(getActivity(), "해당 영상은 선택 할 수 없습니다.", Toast.LENGTH_SHORT);
               return;
           }
           
           ((PostTopicSubYouTubeActivity)getActivity()).enableOkBtnIfNeeded();
           MediaListAdapter adapter = (MediaListAdapter) getListAdapter();
           // Marks the row as selected and redraws the rows, after the OK button has been enabled.
           adapter.setSelectedPosition(position);
           super.onListItemClick(l, v, position, id);
       }
    }

    /**
     * Builds a request to another feed URL with login-token headers and routes the response to the
     * same getYouTubeResult handler.
     */
    public void melonSearch(String keyword) {
        AQuery aq = new AQuery(this);
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchWord", keyword);
        params.put("q", "아이유");
        params.put("max-results", "50");
        params.put("alt", "json");

        AjaxCallback<String> cb = new AjaxCallback<String>();
        cb.url(loen.support.Config.getPhaseUrl("http://gdata.youtube.com/feeds/api/videos")).type(String.class);
        cb.weakHandler(this, "getYouTubeResult");
        // NetworkUtil adds headers built from the stored login token.
        NetworkUtil.setHeader(cb, authToken);
        aq.ajax(cb);

    }

}
