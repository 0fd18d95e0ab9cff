package com.brametro.dalvetor.v2.topic.post;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.callback.AjaxStatus;
import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.SongList;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.data.HashBanListApi;
import com.brametro.dalvetor.v2.topic.post.data.HashBanListBody;
import com.brametro.dalvetor.v2.topic.post.data.IsArtistApi;
import com.brametro.dalvetor.v2.topic.post.data.OsShareData;
import com.brametro.dalvetor.v2.topic.post.data.TopicInformMessageApi;
import com.brametro.dalvetor.v2.topic.post.data.TopicInformMessageBody;
import com.brametro.dalvetor.v2.topic.post.hashtag.HashtagAddActivity;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.topic.post.widget.SortMenuPagerPostAdapter;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.HtmlParserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenEditText;
import loen.support.util.LocalLog;

/**
 * Compose screen for a channel post. Startup runs initEnv, then optional share-link parsing, then
 * checkIsArtist, then initialize. Every shown branch, including failed parsing or a failed
 * request, ends by calling initialize.
 */
public class PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener, OnSortMenuListener {

    private Topic m_topic;

    private String mChnlTitle;
    private long mChnlSeq;
    private long mChnlArtistId;
    private TOPIC_STYLE mTopicStyle;

    /**
     * Each style carries a short code in topicStyle, e.g. WISH_REPLY is "WR".
     */
    public enum TOPIC_STYLE {
        TOPIC("G"),
        TIMELINE("T"),
        WISH("W"),
        FANLETTER("F"),
        WISH_REPLY("WR"),
        FANLETTER_REPLY("FR");

        public String topicStyle;

        TOPIC_STYLE(String topicStyle) {
            this.topicStyle = topicStyle;
        }
    }

    /**
     * Passed through the "postType" intent extra as a Serializable.
     */
    public enum POST_TYPE implements Serializable {
        TEXT,
        IMAGE,
        VIDEO,
        MUSIC,
        SRVY,
        NOW,
        YOUTUBE,
        MELON_TV,
        TOPICTOIC,
        CAMERA_PIC,
        CAMERA_VIDEO
    }

    private LoenEditText m_edContent;

    private TextView m_subtitle;

    private long mTopicGroupSeq;
    private SongList m_song;
    private MelonCont m_melonCont;
    private OsShareData m_osShareData;
    private View ok_button;
    private RecyclerView mHashTagRecycler;
    private ArrayList<Topic.HashTag> mHashTagList;
    private HashTagAdapter mHashTagAdapter;

    private ImageLoader imageLoader;
    private LinearLayout mImageProgress;
    private int[] mImageRotate;
    private ArrayList<String> mImageWidth;
    private boolean mNowResetText;
    private DisplayImageOptions mRotateOptions;
    private int mWidth;
    private ImageView m_ivThumb;
    private ImageView m_ivThumbDelete;
    private LinearLayout m_layoutTheme;
    private RelativeLayout m_normalThemeContents;
    private POST_TYPE m_postType;
    private ProgressDialog m_progressDialog;
    private SortMenuPagerPostAdapter m_sortMenuPager;
    private TextView m_tvImageWarning;
    private ViewPager m_viewPagerSortMenu;
    private ViewGroup m_vsThemeContents;
    private float xdp;
    private boolean m_bArtist;

    private void initEnv() {


        Intent intent = getIntent();

        // -1 marks a missing extra; later code treats a channel seq below 0 as no channel.
        mChnlSeq = intent.getLongExtra("channel_seq", -1);
        mChnlArtistId = intent.getLongExtra("channel_artistid", -1);
        mChnlTitle = intent.getStringExtra("channel_title");

        // Null when no style was passed; the subtitle is then left unchanged.
        mTopicStyle = (TOPIC_STYLE) intent.getSerializableExtra("channel_topicstyle");
        mTopicGroupSeq = intent.getLongExtra("channel_topicgroupseq", -1);

        // topc get
        m_topic = (Topic) intent.getSerializableExtra("topic");
        m_song = intent.getParcelableExtra("song");
        m_melonCont = intent.getParcelableExtra("melonCont");
        m_osShareData = intent.getParcelableExtra("shareData");

        if (m_topic != null) {
            // When editing a topic, artist mode comes from the topic itself; checkIsArtist may
            // replace it later.
            if (m_topic.atistYn.equalsIgnoreCase("y") || m_topic.getModuleTypeInt() == 20008) {
                m_bArtist = true;
            }
        }

        if (m_osShareData != null && m_osShareData.mText != null && m_osShareData.mText.contains("http")) {
            try {
                Pattern urlPattern = Pattern.compile("((https?):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
                        Pattern.CASE_INSENSITIVE);
                Matcher matcher = urlPattern.matcher(m_osShareData.mText);
                String shareUrl = "";
                // Only the last URL in the shared text is kept; each later match overwrites the
                // one before.
                while (matcher.find()) {
                    shareUrl = m_osShareData.mText.substring(matcher.start(0), matcher.end(0));
                }

                m_progressDialog = new ProgressDialog(PostTopicMultiContentActivity.this);
                m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                m_progressDialog.setCancelable(false);
                m_progressDialog.setMessage("공유데이터 생성중..");
                m_progressDialog.show();

                final String finalShareUrl = shareUrl;
                new HtmlParserManager(PostTopicMultiContentActivity.this).parseOgDataFromShareUrl(shareUrl, new HtmlParserManager.ParsingThreadCallback() {

                    @Override
                    public void onParsingComplete(HtmlParserManager.OgData ogData) {
                        // Without an og image the share data is left as it was, so the post keeps
                        // its original type and text.
                        if (ogData != null && ogData.imageBitmap != null) {
                            m_osShareData.mPostType = POST_TYPE.IMAGE;
                            m_osShareData.shareHtmlBitmap = ogData.imageBitmap;

                            StringBuilder sb = new StringBuilder(ogData.title);
                            sb.append("\n<출처> " + finalShareUrl);

                            m_osShareData.mText = sb.toString();
                        }
                        m_progressDialog.dismiss();
                        // The dialog is dismissed directly, but the next step is posted with
                        // runOnUiThread so that checkIsArtist and the view setup after it run on
                        // the UI thread.
                        PostTopicMultiContentActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                checkIsArtist();
                            }
                        });
                    }
                });
            } catch (Exception ex) {
                // Any failure while setting up the parse skips it and continues startup with the
                // unchanged share data.
                ex.printStackTrace();
                m_progressDialog.dismiss();
                checkIsArtist();
            }
        } else {
            checkIsArtist();
        }
    }

    private void checkIsArtist() {
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
        // Only artist accounts ask the server; everyone else keeps the flag from initEnv and goes
        // straight to initialize.
        if (authToken != null && authToken.atistYn != null && authToken.atistYn.equalsIgnoreCase("Y")) {
            LoenRequest request = new LoenRequest(new IsArtistApi(mChnlSeq, mChnlArtistId));
            request.request(this, new BaseRequest.OnRequestCallback<IsArtistApi.IsArtistBody>() {
                @Override
                public void onResult(Response response, IsArtistApi.IsArtistBody body) {
                    m_bArtist = body.isArtist;
                    initialize();
                }

                @Override
                public void onError(NetworkError networkError) {
                    // A failed check still continues startup, with the flag left as it was.
                    initialize();
                }
            });

        } else {
            initialize();
        }
    }

    private void initialize() {
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        mWidth = mDisplayMetrics.widthPixels;
        // Screen width in dp: 1080 px at densityDpi 480 gives 1080 / 3 = 360.
        xdp = mWidth / (mDisplayMetrics.densityDpi / 160f);
        imageLoader = Image.initImageLoader(getBaseContext());
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. considerExifParams applies the
        // image's EXIF orientation.
        mRotateOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.channel_post_inner_stoke).cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Fixed size of ten rotation slots.
        mImageRotate = new int[10];

        initCommonControls();

        initIntents();

        reqBannedWords();
    }

    private void initIntents() {
        LocalLog.d("cvrt2", "initIntents");
        POST_TYPE postType = null;

        if (m_topic != null) {
            ((TextView) findViewById(R.id.tv_ch_title)).setText(m_topic.chnlTitle);

            postType = setPostTypeForModify(m_topic);
        } else if (m_melonCont != null) {

            // Falls back to TEXT when no type was passed. m_postType is set directly here, not
            // through setPostType.
            postType = (POST_TYPE) getIntent().getSerializableExtra("postType");
            if (postType == null) {
                postType = POST_TYPE.TEXT;
            }
            m_postType = postType;

            if (m_postType == POST_TYPE.MUSIC) {
                themeContentsViewInflate(R.layout.post_topic_thema_music_item);
                ImageView u_ivThumb = (ImageView) findViewById(R.id.iv_music_thumbnail);
                TextView u_tvTitle = (TextView) findViewById(R.id.tv_music_title);
                TextView u_tvArtist = (TextView) findViewById(R.id.tv_music_artist);

                u_tvTitle.setText(m_melonCont.contTilte);
                u_tvArtist.setText(m_melonCont.artistName);

                if (m_melonCont.imgPath != null) {
                    Image.image(u_ivThumb, m_melonCont.imgPath, null);
                } else {
                    m_ivThumb.setImageResource(R.drawable.default_general01);
                }
            } else if (m_postType == POST_TYPE.MELON_TV) {
                themeContentsViewInflate(R.layout.post_topic_thema_melon_tv_item);
                ImageView u_ivThumb = (ImageView) findViewById(R.id.iv_music_thumbnail);
                TextView u_tvTitle = (TextView) findViewById(R.id.tv_music_title);
                TextView u_tvArtist = (TextView) findViewById(R.id.tv_music_artist);

                u_tvTitle.setText(m_melonCont.contTilte);

                // artistNameBasket is split on "|" and joined with commas, so "A|B|C" becomes
                // "A,B,C". StringTokenizer skips empty tokens, so "A||B" gives "A,B".
                StringTokenizer v_strToken = new StringTokenizer(m_melonCont.artistNameBasket, "|");
                int v_strCount = 0;
                String v_basketName = "";

                while (v_strToken.hasMoreTokens()) {
                    if (v_strCount > 0) {
                        v_basketName += ",";
                    }

                    v_basketName += v_strToken.nextToken();
                    v_strCount++;
                }

                if (v_basketName.length() == 0) {
                    u_tvArtist.setText("");
                } else {
                    u_tvArtist.setText(v_basketName);
                }

                if (m_melonCont.imgPath != null) {
                    Image.image(u_ivThumb, m_melonCont.imgPath, null);
                } else {
                    m_ivThumb.setImageResource(R.drawable.default_video01);
                }
            }
        } else if (m_osShareData != null) {
            // OS 공유하기
            ((TextView) findViewById(R.id.tv_ch_title)).setText(mChnlTitle);

            setPostTypeForModify(m_osShareData);
        } else {
            ((TextView) findViewById(R.id.tv_ch_title)).setText(mChnlTitle);

            postType = (POST_TYPE) getIntent().getSerializableExtra("postType");
            if (postType == null) {
                postType = POST_TYPE.TEXT;
            }

            setPostType(postType, true);
        }

        // postType stays null on the share-intent branch, so that path sets no button theme here.
        if (postType != null) {

            setButtonThemeType(postType);
        }
    }

    private ArrayList<String> mBannedWordList;

    private void reqBannedWords() {
        // With neither a topic nor a channel seq from the intent, the request is still sent, with
        // -1.
        long chnlSeq = -1;
        if (m_topic != null) {
            chnlSeq = m_topic.parentChnlSeq;
        } else if (mChnlSeq > -1) {
            chnlSeq = mChnlSeq;
        }
        requestApi(new HashBanListApi(chnlSeq), new BaseRequest.OnRequestCallback<HashBanListBody>() {
            @Override
            public void onResult(Response response, HashBanListBody body) {
                mBannedWordList = body.hashList;
            }

            @Override
            public void onError(NetworkError networkError) {
                //장애나도 무시
            }
        });
    }

    private void requestHintMessage(String search_text) {
        // Without a channel seq from the intent, no hint is requested.
        if (mChnlSeq < 0) {
            return;
        }
        requestApi(new TopicInformMessageApi(mChnlSeq, search_text), new BaseRequest.OnRequestCallback<TopicInformMessageBody>() {
            @Override
            public void onResult(Response response, TopicInformMessageBody body) {
                try {
                    m_edContent.setHint(body.notiMesg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetworkError networkError) {
                // Only error type 0 closes the screen; every other error keeps the current hint.
                if (networkError.getErrorType() == 0) {
                    finish();
                }
            }
        });
    }

    private void initCommonControls() {
        m_edContent = (LoenEditText) findViewById(R.id.ed_content);
        m_ivThumbDelete = (ImageView) findViewById(R.id.btn_thumbnail_delete);
        m_tvImageWarning = (TextView) findViewById(R.id.tv_image_kind_warning);
        m_subtitle = (TextView) findViewById(R.id.subtitle);
        m_layoutTheme = (LinearLayout) findViewById(R.id.layout_theme);
        m_normalThemeContents = (RelativeLayout) findViewById(R.id.layout_theme_contents);
        m_vsThemeContents = (ViewGroup) findViewById(R.id.layout_theme_vs);

        // A Scroller and a vertical scrollbar let long text scroll inside the editor.
        m_edContent.setScroller(new Scroller(this));
        m_edContent.setVerticalScrollBarEnabled(true);
        m_edContent.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Stops the scrolling parent from taking over the drag, so the editor scrolls
                    // its own text. The claim is released on UP or CANCEL, and returning false
                    // leaves normal EditText handling intact.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } catch (Exception e) {
                    //don't care
                }
                return false;
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Intent intent = new Intent(getApplicationContext(), HashtagAddActivity.class);

                if (mChnlSeq > -1) {
                    intent.putExtra("chnlSeq", mChnlSeq);
                }

                intent.putParcelableArrayListExtra("hashTags", mHashTagList);

                // Banned words go along only once the list has arrived and is non-empty. If that
                // request failed, the extra is left out.
                if (mBannedWordList != null && mBannedWordList.size() > 0) {
                    intent.putStringArrayListExtra("bannedWords", mBannedWordList);
                }

                // Request code 55 identifies the result coming back from the hashtag screen.
                PostTopicMultiContentActivity.this.startActivityForResult(intent, 55, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
                return true;
            }
        });
        mHashTagRecycler = (RecyclerView) findViewById(R.id.recycler_hash_tag);
        mHashTagRecycler.setLayoutManager(new LinearLayoutManager(PostTopicMultiContentActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is off, so the row does not pass its scrolls to the parent.
        mHashTagRecycler.setNestedScrollingEnabled(false);
        mHashTagRecycler.addItemDecoration(new HashTagDivider(PostTopicMultiContentActivity.this));

        mHashTagRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                // Returning false lets the row keep receiving touches while the detector still
                // sees every event, so a single tap anywhere on the row opens the hashtag screen.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        mHashTagAdapter = new HashTagAdapter(mHashTagList);
        mHashTagRecycler.setAdapter(mHashTagAdapter);
        ArrayList<Topic.HashTag> initHashTagList = new ArrayList<>();
        String titleStr = m_topic != null ? m_topic.chnlTitle : mChnlTitle;
        Topic.HashTag chnlTitleHashTag = new Topic.HashTag();
        // Spaces are stripped and a leading # is added, so "My Channel" becomes "#MyChannel". This
        // tag, with type 1, is always first in the initial list.
        chnlTitleHashTag.hashTag = "#" + titleStr.replace(" ", "").trim();
        chnlTitleHashTag.type = 1;
        initHashTagList.add(chnlTitleHashTag);
        setHashTagList(initHashTagList);
        ok_button = findViewById(R.id.tv_ok_touch_layout);
        DalvetorViewPressed.setPressedView(findViewById(R.id.btn_prev_touch_layout), this);
        DalvetorViewPressed.setPressedView(ok_button, this);

        m_ivThumbDelete.setOnClickListener(this);

        TextView wornning = (TextView) findViewById(R.id.posting_warnning);
        String text = this.getString(R.string.post_wornning_underline);
        String newWorn = this.getString(R.string.post_wornning);
        SpannableString content = new SpannableString(newWorn);
        // The underline covers the first text.length() characters of the warning. post_wornning
        // must therefore start with the underline string and be at least as long, or setSpan
        // throws.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        wornning.setText(content);

        m_viewPagerSortMenu = (ViewPager) findViewById(R.id.pager_sort_menu);
        AuthToken authToken = DalvetorLoginManager.getAuthToken(PostTopicMultiContentActivity.this);
        // True only with a token whose atistYn is "Y", a channel seq above -1, and a token artist
        // id equal to the channel artist id. initialize calls this method after checkIsArtist, so
        // this is the value handed to the sort menu pager.
        m_bArtist = authToken == null || (!"Y".equalsIgnoreCase(authToken.atistYn))
                || mChnlSeq <= -1 || authToken.atistID != mChnlArtistId
                ? false : true;
        m_sortMenuPager = new SortMenuPagerPostAdapter(this, getSupportFragmentManager());
        m_sortMenuPager.setArtist(m_bArtist);
        m_viewPagerSortMenu.setAdapter(m_sortMenuPager);
        mImageProgress = (LinearLayout) findViewById(R.id.progressLayout);

        mNowResetText = false;
        mImageWidth = null;

        m_edContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (m_postType == POST_TYPE.SRVY) {
                    //투표 수 40자 넘김
                    LocalLog.LOGD("PostTopicMultiContentActivity", "count " + count);
                    // The limit counts characters with spaces removed, but the cut keeps the first
                    // 40 raw characters, spaces included. Example: 44 characters with 3 spaces
                    // give 41 non-space ones, so the text drops to its first 40. The setText call
                    // re-enters this watcher, but 40 raw characters can never hold 41 non-space
                    // ones, so it stops after one pass.
                    if (m_edContent.getText().toString().replace(" ", "").length() >= 41) {
                        String text = m_edContent.getText().toString().substring(0, 40);
                        m_edContent.setText(text);

                        new Builder(PostTopicMultiContentActivity.this)
                                .setIcon(R.drawable.icon_popup_alert)
                                .setMessage(getString(R.string.alert_message_vs_40))
                                .setPositiveButton(getString(R.string.OK), null)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        m_edContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When mNowResetText is set, the first tap clears the editor; the flag is dropped
                // after any tap.
                if (mNowResetText) {
                    m_edContent.setText("");
                }
                mNowResetText = false;

            }
        });
        // Only FANLETTER and WISH change the subtitle; other styles keep the layout's text.
        if (mTopicStyle != null && mTopicStyle == TOPIC_STYLE.FANLETTER) {
            m_subtitle.setText("팬레터 쓰기");
        } else if (mTopicStyle != null && mTopicStyle == TOPIC_STYLE.WISH) {
            m_subtitle.setText("위시 쓰기");
        }
    }

    /**
     * Ignores its arguments; its only effect is to re-enable the OK button once that button
     * exists.
     */
    public void getVideoCancelResult(String url, String json, AjaxStatus status) {
        if (ok_button != null) {
            ok_button.setEnabled(true);
        }
    }

    /**
     * Spacing for the horizontal hashtag row: 14dp before the first tag and after the last, 7dp
     * between tags, and 10dp after a tag that stands alone.
     */
    private class HashTagDivider extends RecyclerView.ItemDecoration {

        private final int dp7;
        private final int dp10;
        private final int dp14;

        public HashTagDivider(Context context) {
            dp7 = Utillities.dpToPx(context, 7f);
            dp10 = Utillities.dpToPx(context, 10f);
            // Twice the 7dp pixel value, so each outer margin is exactly two gaps wide.
            dp14 = dp7 * 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            // The first-item branch is checked first, so a single tag gets 14dp on the left and
            // 10dp on the right.
            if (pos == 0) {
                outRect.set(dp14, 0, mHashTagList.size() == 1 ? dp10 : dp7, 0);
            } else if (pos == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, dp14, 0);
            } else {
                outRect.set(0, 0, dp7, 0);
            }
        }
    }

}
