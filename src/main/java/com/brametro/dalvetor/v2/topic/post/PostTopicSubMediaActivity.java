/*
 * Runs a search screen where the user looks up music or video items by keyword, picks one, and
 * returns it to the caller as the "melonCont" result extra. settingNew reads the media type and a
 * starting word from the intent, then melonSearch posts that word to the list endpoint. AQuery
 * calls back getMusicResult or getMelonResult by method name; they build a MediaListAdapter for
 * the first answer and append later pages to it. The nested MediaListFragment asks for the next
 * page when scrolled to the end, sharing the static search word, isLoading and m_isLastPage with
 * the activity. A new search from the box cancels a pending page, drops the adapters and starts
 * again.
 */
package com.brametro.dalvetor.v2.topic.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.CommonData;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.MelonContList;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

/**
 * Listens to its own back and OK buttons through onClick; everything else is wired with separate
 * listener fields set up in initControls.
 */
public class PostTopicSubMediaActivity extends FragmentActivity implements View.OnClickListener {
   
    /**
     * Channel title taken from the intent; when present it is the first choice for the starting
     * search word.
     */
    private String mChnlTitle;
    /**
     * Extra keys a caller uses to pass the Topic and the MEDIA_TYPE into settingNew.
     */
    public static final String INTENT_KEY_TOPIC = "topic";
    public static final String INTENT_KEY_MEDIA_TYPE = "mediaType";
    public static final String INTENT_VALUE_TITLE = "title";
    public static final String INTENT_KEY_CHANNEL_TITLE = "channel_title"; // 채널(앨범) 타이틀
    public static final String INTENT_VALUE_CONT = "cont";
    
    private Topic m_topic;
    /**
     * Chooses the topicTypeCode sent, the callback method named, the row layout inflated and which
     * adapter onOK reads.
     */
    public MEDIA_TYPE m_mediaType;
    private MediaListFragment m_listFragment;
    /**
     * One adapter per kind of result; a null adapter means the next answer begins a fresh list
     * instead of being appended.
     */
    private MediaListAdapter m_musicAdapter = null;
    private MediaListAdapter m_albumAdapter = null;
    private MediaListAdapter m_melonTVAdapter = null;
    private EditText m_editSearch;
    /**
     * Static so the static MediaListFragment can send the same word with each page request; it
     * also outlives this activity instance.
     */
    private static String m_searchWord;
    private static String m_searchWord_temp;
    private Button m_music_btn, m_album_btn, m_melon_btn;
    private TextView m_music_count_text;
    private TextView m_recentKeyword;
    /**
     * Set while a page request is out so repeated scroll events send only one request; the result
     * handlers clear it.
     */
    protected static boolean isLoading = false;
    /**
     * Set once a page comes back shorter than 15 rows; the scroll listener stops paging until a
     * new search resets it.
     */
    private static boolean m_isLastPage = false;
    private boolean search_text_change_check = false;
    private LinearLayout m_music_count_line;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // initControls must run before settingNew, which writes into the search box and hint that
        // initControls looks up.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_topic_sub_media);
        
        initControls();
        
        settingNew(getIntent());
    }
    
    private void initControls(){

        m_editSearch = (EditText) findViewById(R.id.editSearch);

        m_music_btn = (Button) findViewById(R.id.music_btn);
        m_album_btn = (Button) findViewById(R.id.album_btn);
        m_melon_btn = (Button) findViewById(R.id.melon_btn);
        m_music_count_text = (TextView) findViewById(R.id.list_type_count_text);
        m_music_count_line = (LinearLayout)findViewById(R.id.list_count_layout);
        m_recentKeyword = (TextView) findViewById(R.id.recentKeyword);
        
        
        // The music tab starts out highlighted before any result arrives.
        m_music_btn.setSelected(true);

        m_editSearch.setOnClickListener(this);

        findViewById(R.id.tv_ok).setOnClickListener(this);
        // OK stays disabled until a row is clicked in MediaListFragment.onListItemClick.
        findViewById(R.id.tv_ok).setEnabled(false);
        findViewById(R.id.btn_prev).setOnClickListener(this);
        
        m_editSearch.setOnEditorActionListener(m_editorActionListener);
        
        // Touching the background hides the keyboard through m_touchListener.
        findViewById(R.id.main_layout).setOnTouchListener(m_touchListener);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.btn_prev:
                finish();
                break;
            case R.id.tv_ok:
                onOK();
                break;
            
        }
    }

    @Override
    public void finish(){
        // Hides the keyboard before closing, so both the back button and a successful onOK leave
        // no keyboard behind.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_editSearch.getWindowToken(), 0);
        super.finish();
    }

    private void onOK(){
        // Stays -1 when no row is selected or the media type is neither MUSIC nor MELON_TV, and
        // the method then does nothing.
        int selectedIndex = -1;

        if(m_mediaType == MEDIA_TYPE.MUSIC){
            selectedIndex = m_musicAdapter.getSelectedPosition();
        }else if(m_mediaType == MEDIA_TYPE.MELON_TV){
            selectedIndex = m_melonTVAdapter.getSelectedPosition();
        }

        if(selectedIndex == -1) return;

        MelonCont mediaItem = null;
        if(m_mediaType == MEDIA_TYPE.MUSIC){
            mediaItem = m_musicAdapter.getItem(selectedIndex);
        }else if(m_mediaType == MEDIA_TYPE.MELON_TV){
            mediaItem = m_melonTVAdapter.getItem(selectedIndex);
        }

        // Any adultFlg other than "0", for example "1", keeps the item from being returned; the
        // list click already showed a warning for it.
        if(!mediaItem.adultFlg.equals("0")) return;

        Intent i = new Intent();
        // The caller reads the chosen MelonCont from this extra when it receives RESULT_OK.
        i.putExtra("melonCont", mediaItem);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent){
        // Keeps getIntent in step with the newest intent; settingNew is not rerun here, so the
        // screen keeps its current search.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    private void settingNew(Intent intent){
        // Anything but MUSIC, including a missing extra, falls into the video branch for titles
        // and hint.
        m_mediaType = (MEDIA_TYPE) intent.getSerializableExtra(INTENT_KEY_MEDIA_TYPE);
        
        if(m_mediaType == MEDIA_TYPE.MUSIC){
            m_editSearch.setHint(R.string.post_topic_search_hint_music);
        }else{
            ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.post_contents_title_melon_tv));
            ((TextView) findViewById(R.id.tv_list_type)).setText(getString(R.string.post_contents_listtype_melon_tv));
            m_editSearch.setHint(R.string.post_topic_search_hint_video);
        }
        
        
        
        m_topic = (Topic) intent.getSerializableExtra(INTENT_KEY_TOPIC);
        
        
        // 음악,동영상 전용 창일 경우, 현재 접속한 채널 타이틀을 넘겨받는다.
        mChnlTitle = intent.getStringExtra(INTENT_KEY_CHANNEL_TITLE);
        LocalLog.d("cvrt", "mChnlTitle : " + mChnlTitle);
        // The starting word comes from the channel title extra first, then the topic's chnlTitle,
        // then its artist name; since the field is static, with neither extra nor topic the word
        // left by an earlier instance stays.
        if (mChnlTitle != null) {
            m_searchWord = mChnlTitle;
        }else{
            if (m_topic != null) {
                if (m_topic.chnlTitle != null) {
                    m_searchWord = m_topic.chnlTitle;
                }else {
                    m_searchWord = m_topic.melonContsAtistName;
                }
            }            
        }

        
        // The fragment comes from the layout and needs the media type before it can build page
        // requests.
        m_listFragment = (MediaListFragment) getSupportFragmentManager().findFragmentById(R.id.mediaList);
        m_listFragment.setMediaType(m_mediaType);
        // A fresh screen may page again even if an earlier search reached its end.
        m_isLastPage = false;
        
        // With a word, it is put in the box with the cursor at its end and searched; without one,
        // the list is shown empty instead of the loading spinner.
        if (m_searchWord != null && m_searchWord.length() > 0) {
            m_editSearch.setText(m_searchWord);
            m_editSearch.setSelection(m_searchWord.length());
            melonSearch(m_searchWord);
        }else{
        m_listFragment.setListShown(true);    
        }
        
    }

    /**
     * Clears all three tabs before highlighting the given one, so exactly one shows as selected.
     */
    private void setSelectButton(Button button){
        m_music_btn.setSelected(false);
        m_album_btn.setSelected(false);
        m_melon_btn.setSelected(false);
        button.setSelected(true);
        
    }
    
    /**
     * Rows for one result list; it also tracks the highlighted row and how many pages have been
     * loaded.
     */
    private class MediaListAdapter extends BaseAdapter {
        private final Context m_context;
        /**
         * -1 means nothing picked; onOK returns early on this value.
         */
        private int m_selectedPosition = -1;
        private int m_contentsType;
        private int m_pageNo;
        private ArrayList<MelonCont> m_melonList = new ArrayList<MelonCont>();
        private int m_totalCount;

        public MediaListAdapter(Context context, ArrayList<MelonCont> list, int pageNo,
                int totalCnt){
            m_context = context;
            // Keeps the parsed list itself, so addAll grows the same list that came from the first
            // response.
            m_melonList = list;
            m_pageNo = pageNo;
            m_totalCount = totalCnt;
        }

        public void setSelectedPosition(int pos){
            m_selectedPosition = pos;
            // Invalidating redraws every row, which clears the highlight on the row picked before.
            notifyDataSetInvalidated();
        }

        public int getSelectedPosition(){
            return m_selectedPosition;
        }

        public ArrayList<MelonCont> getList(){
            return m_melonList;
        }

        public int getM_totalCount(){
            return m_totalCount;
        }

        public void setM_totalCount(int m_totalCount){
            this.m_totalCount = m_totalCount;
        }

        public int getM_pageNo(){
            return m_pageNo;
        }

        public void setM_pageNo(int pageNo){
            this.m_pageNo = pageNo;
        }

        /**
         * pageNo is an increment, not a page number: callers pass 1, so after the first page (1)
         * the next append makes it 2, and the scroll listener then asks for page 3.
         */
        public void addAll(ArrayList<MelonCont> list, int pageNo){
            m_pageNo = m_pageNo + pageNo;
            m_melonList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount(){
            return m_melonList.size();
        }

        @Override
        public MelonCont getItem(int position){
            return m_melonList.get(position);
        }

        @Override
        public long getItemId(int position){
            // The position doubles as the id, as rows have no stable key here.
            return position;
        }
        
        @Override
        public int getViewTypeCount(){
            return 3;
        }

        @Override
        public int getItemViewType(int position){
            // m_contentsType is not assigned in this class, so every row reports the same type and
            // any recycled view fits any row.
            return m_contentsType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            MelonCont melon = getItem(position);
            // Inflates only when the list offers no recycled row; the layout follows the
            // activity's m_mediaType.
            if(convertView == null){
                switch(m_mediaType){
                    case MUSIC:
                        convertView = View.inflate(m_context, R.layout.post_topic_list_item_music,
                                null);
                        break;
                    case MELON_TV:
                        convertView = View.inflate(m_context, R.layout.post_topic_list_item_melontv,
                                null);
                        break;
                }
            }
            
            TextView titleText, singerText;
            LoenImageView imageView;
            ImageView adultImageView;
            LinearLayout adultLayout;
            // Both layouts expose the same set of views under different ids; an unknown type
            // returns the row untouched.
            switch(m_mediaType){
                case MUSIC:
                    titleText = (TextView) convertView
                            .findViewById(R.id.post_topic_list_item_music_title_text);
                    singerText = (TextView) convertView
                            .findViewById(R.id.post_topic_list_item_music_singer_text);
                    imageView = (LoenImageView) convertView
                            .findViewById(R.id.post_topic_list_item_music_image);
                    adultImageView = (ImageView) convertView
                            .findViewById(R.id.post_topic_list_item_adult_image);
                    adultLayout = (LinearLayout) convertView.findViewById(R.id.adultLayout);
                    imageView.setImageUrl(melon.imgPath, R.drawable.music_chart_thumb);
                    break;
                case MELON_TV:
                    titleText = (TextView) convertView
                            .findViewById(R.id.post_topic_list_item_melontv_title_text);
                    singerText = (TextView) convertView
                            .findViewById(R.id.post_topic_list_item_melontv_singer_text);
                    imageView = (LoenImageView) convertView
                            .findViewById(R.id.post_topic_list_item_melontv_image);
                    adultImageView = (ImageView) convertView
                            .findViewById(R.id.post_topic_list_item_adult_image);
                    adultLayout = (LinearLayout) convertView.findViewById(R.id.adultLayout);
                    imageView.setImageUrl(melon.imgPath, R.drawable.music_chart_thumb);
                    break;
                default:
                    return convertView;
            }

            // The selected row gets a dark background with white text; others get the default
            // white background and grey text.
            if(m_selectedPosition == position){
                convertView.setBackgroundColor(Color.parseColor("#313438"));
                titleText.setTextColor(Color.parseColor("#ffffff"));
                singerText.setTextColor(Color.parseColor("#ffffff"));
            }else{
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                titleText.setTextColor(Color.parseColor("#505050"));
                singerText.setTextColor(Color.parseColor("#979797"));
            }

            // A flag of "0" hides the adult badge; any other value shows it.
            boolean adultFlg = melon.adultFlg.equals("0");
            if(!adultFlg){
                adultImageView.setVisibility(View.VISIBLE);
                adultLayout.setVisibility(View.VISIBLE);
            }else{
                adultImageView.setVisibility(View.GONE);
                adultLayout.setVisibility(View.GONE);
            }

            // Turns the pipe-separated artist list into commas, e.g. "A|B|C" becomes "A,B,C";
            // StringTokenizer skips empty parts, so "A||B" gives "A,B" and an empty basket gives
            // "".
            StringTokenizer tokens = new StringTokenizer(melon.artistNameBasket, "|");
            String tempSinger = "";
            int count = 0;
            while(tokens.hasMoreTokens()){
                if(count > 0) tempSinger += ",";

                tempSinger += tokens.nextToken();

                count++;
            }

            if(tempSinger == null || tempSinger.length() == 0){
                singerText.setText("");
            }else{
                singerText.setText(tempSinger);
            }

            // The title comes from the field spelled contTilte.
            titleText.setText(melon.contTilte);

            return convertView;
        }

    }

    public static enum MEDIA_TYPE {
        MUSIC, MELON_TV
    }

    /**
     * Static nested, so it reaches the activity only through getActivity and the static fields
     * isLoading, m_isLastPage and m_searchWord.
     */
    public static class MediaListFragment extends ListFragment {

        private MEDIA_TYPE m_mediaType;
        private View m_footerView;
        // The page request last sent; a new search drops its answer.
        private AjaxCallback<String> m_pageCallback;

        public void setMediaType(MEDIA_TYPE type){
            this.m_mediaType = type;
        }

        /**
         * Adds nothing to the default list layout, which includes the progress and empty-text
         * views used through setListShown and setEmptyText.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id){
            // Highlights the row and enables OK even for an adult item; onOK later refuses such an
            // item, and the alert here explains why.
            MelonCont item = (MelonCont) getListAdapter().getItem(position);
            ((MediaListAdapter) getListAdapter()).setSelectedPosition(position);            
            getActivity().findViewById(R.id.tv_ok).setEnabled(true);            
            getActivity().findViewById(R.id.tv_ok).setEnabled(true);
            
            if(!item.adultFlg.equals("0")){
                new Builder(getActivity()).setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.adult_warnning))
                        .setPositiveButton(getString(R.string.OK), null).show();
                return;
            }
            
            // Reached only for items whose adultFlg is "0".
            super.onListItemClick(l, v, position, id);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState){
            super.onActivityCreated(savedInstanceState);
            
            // The list view exists only once the fragment's view is created, so the footer and
            // scroll listener are attached here.
            ListView listView = getListView();
            listView.setCacheColorHint(Color.TRANSPARENT);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);

            m_footerView = inflater.inflate(R.layout.listfooter, null, false);
            // The footer sits under the rows until a short page shows there is nothing more; the
            // result handlers then remove it.
            listView.addFooterView(m_footerView);

            listView.setOnScrollListener(onListScrollListener);
            
        }

        /**
         * Drives paging: reaching the bottom of the list sends a request for the adapter's next
         * page.
         */
        AbsListView.OnScrollListener onListScrollListener = new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount){

                // Skips events while no adapter is set, as happens right after a new search clears
                // it.
                if(getListView() == null || getListAdapter() == null) return;

                MediaListAdapter adapter = (MediaListAdapter) getListAdapter();

                // 리스트 끝에 도달하면 다음 페이지를 요청한다.
                if(firstVisibleItem + visibleItemCount == totalItemCount){
                    // totalItemCount counts the footer too: with 15 rows plus footer, 10 rows down
                    // and 6 visible gives 16 == 16, so page 2 is requested unless one is already
                    // loading or the last page arrived.
                    if(!isLoading && !m_isLastPage){
                        // Raised before sending so scroll events that arrive while waiting send no
                        // duplicate request.
                        isLoading = true;
                        int curPageNo = adapter.getM_pageNo() + 1;

                        AQuery aq = new AQuery(getActivity());

                        AuthToken authToken = DalvetorLoginManager.getAuthToken(getActivity());

                        Map<String, String> params = new HashMap<String, String>();
                        // Uses the word of the current search, so every page belongs to the same
                        // query.
                        params.put("searchWord", m_searchWord);
                        params.put("pageNo", "" + curPageNo);

                        AjaxCallback<String> cb = new AjaxCallback<String>();
                        cb.url(NetworkUtil.getFullPathURL("dalvetor/topic/web/topic_listMelonCont.json")).type(
                                String.class);

                        // The type code and the activity method AQuery will call depend on the
                        // media type; weakHandler holds the activity weakly and calls that public
                        // method by name.
                        if(m_mediaType == MEDIA_TYPE.MUSIC){
                            params.put("topicTypeCode", "G20004");
                            cb.weakHandler(getActivity(), "getMusicResult");
                        }else if(m_mediaType == MEDIA_TYPE.MELON_TV){
                            params.put("topicTypeCode", "G20010");
                            cb.weakHandler(getActivity(), "getMelonResult");
                        }
                        cb.params(params);
                        NetworkUtil.setHeader(cb, authToken);
                        // Kept so onClickSearch can detach this request if the user searches again
                        // before it answers.
                        m_pageCallback = cb;
                        aq.ajax(cb);

                    }
                }
            }

        };
    }
    
    
    /**
     * Handles each music answer, both the first page from melonSearch and later pages from the
     * scroll listener.
     */
    public void getMusicResult(String url, String json, AjaxStatus status){
        // Cleared first so even a failed answer lets the next scroll try again.
        isLoading = false;
        // A null body shows the list with a no-result message instead of the spinner.
        if(json == null){
            m_listFragment.setListShown(true);
            m_listFragment.setEmptyText(getString(R.string.search_no_result));
            return;
        }
        // Removes the two-character sequence backslash-n from the raw text, e.g. "a\nb" becomes
        // "ab", before Gson parses it.
        json = json.replace("\\n", "");

        Gson gson = new Gson();
        Type dataType = new TypeToken<CommonData<MelonContList>>() {}.getType();
        CommonData<MelonContList> data = gson.fromJson(json, dataType);

        // When checkDataResult returns false the answer is dropped and the list stays as it was.
        if(!NetworkUtil.checkDataResult(this, data)) return;

        // Set Data
        if(m_musicAdapter == null){
            // Init View
            m_musicAdapter = new MediaListAdapter(this, data.data.listMelonCont, 1,
                    data.data.totalListCount);
            // No adapter yet, so this answer is the first page and the list replaces the spinner.
            m_listFragment.setListAdapter(m_musicAdapter);
            m_listFragment.setListShown(true);

            // The total count row appears only while the recent-keyword view is hidden.
            if(m_recentKeyword.getVisibility() == View.GONE) {
                m_music_count_line.setVisibility(View.VISIBLE);
                m_music_count_text.setText(data.data.totalListCount+"");
            }
            
            // A zero total sends the box text again and returns before the short-page check; since
            // the adapter now exists, that second answer goes to the append branch.
            if (data.data.totalListCount == 0) {
                melonSearch(m_editSearch.getText().toString());
                return;
            }else{
                setSelectButton(m_music_btn);
            }
            
        }else{
            // Appends and raises the page count by one; addAll already notifies the list.
            m_musicAdapter.addAll(data.data.listMelonCont, 1);
            m_musicAdapter.notifyDataSetChanged();
        }

        // A page shorter than 15 rows ends paging: the footer is removed and the scroll listener
        // stops asking.
        if (data.data.listMelonCont.size() < 15) {
            m_listFragment.getListView().removeFooterView(m_listFragment.m_footerView);        
            m_isLastPage = true;
        }
        
        
    }

    /**
     * Same steps as getMusicResult, but it fills m_albumAdapter, highlights the album tab and does
     * not check for a null body first.
     */
    public void getAlbumResult(String url, String json, AjaxStatus status){
        isLoading = false;
        
        
        
        json = json.replace("\\n", "");

        Gson gson = new Gson();
        Type dataType = new TypeToken<CommonData<MelonContList>>() {}.getType();
        CommonData<MelonContList> data = gson.fromJson(json, dataType);

        if(!NetworkUtil.checkDataResult(this, data)) return;

        // Set Data
        if(m_albumAdapter == null){
            // Init View
            m_albumAdapter = new MediaListAdapter(this, data.data.listMelonCont, 1,
                    data.data.totalListCount);
            m_listFragment.setListAdapter(m_albumAdapter);
            m_listFragment.setListShown(true);

            if(m_recentKeyword.getVisibility() == View.GONE) {
                m_music_count_line.setVisibility(View.VISIBLE);
                m_music_count_text.setText(data.data.totalListCount+"");
            }
            

            if (data.data.totalListCount == 0) {
                melonSearch(m_editSearch.getText().toString());
                return;
            }else{
                setSelectButton(m_album_btn); 
            }
        }else{
            m_albumAdapter.addAll(data.data.listMelonCont, 1);
            m_albumAdapter.notifyDataSetChanged();
        }

        if (data.data.listMelonCont.size() < 15) {
            m_listFragment.getListView().removeFooterView(m_listFragment.m_footerView);        
            m_isLastPage = true;
        }
        
        
    }
    
    /**
     * Same steps as getMusicResult for video results, filling m_melonTVAdapter and highlighting
     * its tab.
     */
    public void getMelonResult(String url, String json, AjaxStatus status){
        isLoading = false;
        if(json == null){
            m_listFragment.setListShown(true);
            m_listFragment.setEmptyText(getString(R.string.search_no_result));
            return;
        }
        json = json.replace("\\n", "");

        Gson gson = new Gson();
        Type dataType = new TypeToken<CommonData<MelonContList>>() {}.getType();
        CommonData<MelonContList> data = gson.fromJson(json, dataType);

        if(!NetworkUtil.checkDataResult(this, data)) return;

        // Set Data
        if(m_melonTVAdapter == null){
            // Init View
            m_melonTVAdapter = new MediaListAdapter(this, data.data.listMelonCont, 1,
                    data.data.totalListCount);
            m_listFragment.setListAdapter(m_melonTVAdapter);
            m_listFragment.setListShown(true);
            if(m_recentKeyword.getVisibility() == View.GONE) {
                m_music_count_line.setVisibility(View.VISIBLE);
                m_music_count_text.setText(data.data.totalListCount+"");
            }            
            
            if (data.data.totalListCount == 0) {
                melonSearch(m_editSearch.getText().toString());
                return;
            }else{
                setSelectButton(m_melon_btn);
            }
        }else{
            m_melonTVAdapter.addAll(data.data.listMelonCont, 1);
            m_melonTVAdapter.notifyDataSetChanged();
        }

        if (data.data.listMelonCont.size() < 15) {
            m_listFragment.getListView().removeFooterView(m_listFragment.m_footerView);            
            m_isLastPage = true;
        }
    }
    
    /**
     * 설명 : 음악검색 
     */
    public void melonSearch(String searchWord) {
        // Sends no pageNo and does not set isLoading; its answer goes to whichever handler matches
        // the media type, and a null adapter there treats it as page one.
        AQuery aq = new AQuery(this);
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchWord", searchWord);

        if (m_mediaType == MEDIA_TYPE.MUSIC){
            params.put("topicTypeCode", "G20004");
        }else if (m_mediaType == MEDIA_TYPE.MELON_TV){
            params.put("topicTypeCode", "G20010");
        }
        AjaxCallback<String> cb = new AjaxCallback<String>();
        cb.url(NetworkUtil.getFullPathURL("dalvetor/topic/web/topic_listMelonCont.json")).type(String.class);
        cb.params(params);

        if (m_mediaType == MEDIA_TYPE.MUSIC)
            cb.weakHandler(this, "getMusicResult");
        else if (m_mediaType == MEDIA_TYPE.MELON_TV)
            cb.weakHandler(this, "getMelonResult");

        NetworkUtil.setHeader(cb, authToken);
        aq.ajax(cb);

    }
    
    

    /**
     * Runs a search from the box; the editor action listener calls it when the keyboard's search
     * key is pressed.
     */
    public void onClickSearch(View view) {

        // 검색어가 공백일경우 처리
        if (m_editSearch.getText().toString().trim().length() == 0) {

            // A blank or whitespace-only word shows an alert and sends nothing.
            new Builder(PostTopicSubMediaActivity.this).setIcon(R.drawable.icon_popup_alert)
                    .setMessage(getString(R.string.input_search_keywrd))
                    .setPositiveButton(getString(R.string.OK), null)
                    .show();
            return;
        }

        m_searchWord_temp = m_editSearch.getText().toString();
        // keypad의 숨김구현
        InputMethodManager imm = (InputMethodManager) PostTopicSubMediaActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        // Searching the word already shown does nothing beyond hiding the keyboard.
        if (m_searchWord != null && m_searchWord.equals(m_searchWord_temp)) {
            return;
        }

        //검색버튼 클릭시 검색어 업데이트
        m_searchWord = m_editSearch.getText().toString();
        m_searchWord_temp = m_editSearch.getText().toString();
        // Hiding the recent-keyword view lets the result handlers show the total count row.
        m_recentKeyword.setVisibility(View.GONE);
        m_isLastPage = false;
        // A page still loading for the previous word is cut from its handler, so its answer can
        // neither become page 1 of this search nor be appended to it; paging may start again.
        if (m_listFragment.m_pageCallback != null) {
            m_listFragment.m_pageCallback.handler(null, null);
        }
        // Any pending page has just been detached, so the flag is cleared by hand or scrolling
        // would stay blocked.
        isLoading = false;

        // Nulling the adapters makes the next answer build a fresh list instead of appending to
        // the old search.
        m_musicAdapter = null;
        m_albumAdapter = null;
        m_melonTVAdapter = null;
        m_listFragment.setListAdapter(null);
        // Shows the fragment's loading spinner until the new answer arrives.
        m_listFragment.setListShown(false);
        melonSearch(m_editSearch.getText().toString());
    }
    
    /**
     * Consumes only the search action; other editor actions go to default handling.
     */
    TextView.OnEditorActionListener m_editorActionListener = new TextView.OnEditorActionListener(){
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                onClickSearch(v);
                return true;
            }else {
                return false;
            }
        }
    };
    
    /**
     * Hides the keyboard on a press in the main layout and returns false, so the touch still
     * reaches normal handling.
     */
    View.OnTouchListener m_touchListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event){
            switch(v.getId()){
                case R.id.main_layout:  // keyboard hide
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
                        imm.hideSoftInputFromWindow(m_editSearch.getWindowToken(), 0);
                    }
                    break;
            }
            return false;
        }
    };

}
