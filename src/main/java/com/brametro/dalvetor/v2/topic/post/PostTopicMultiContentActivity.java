/*
 * Lets a user write a new channel post or edit an existing one, with one attachment kind: plain
 * text, up to ten images, a video, a music or music-video item, a sticker (NOW), a YOUTUBE link,
 * or a two-sided vote (SRVY). Static callStartActivity overloads pack the extras. onCreate checks
 * login, then initEnv, checkIsArtist and initialize build the screen and restore any topic or
 * shared data. Sort-menu taps go through setPostType to launch pickers, and onActivityResult fills
 * the attachment area and the shared fields (m_postType, imageList, imageListup, mImageRotate,
 * m_videoUri, m_melonCont). The OK button runs requestPostContents, which calls the insert or
 * update builder; that builder either calls requestApi with onInsertCallback or hands off to
 * ImageUpload/VideoUpload, which report back through getResult. Image posts also depend on the
 * ImageRotate thread: mRotateFinish and mWaitRotate, guarded by the activity monitor, decide
 * whether a submit proceeds at once or waits for imageHandler.
 */
package com.brametro.dalvetor.v2.topic.post;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.androidquery.callback.AjaxStatus;
import com.brametro.commonlib.utils.MelonSettingInfo;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.ImageUpload;
import com.brametro.dalvetor.v1.utils.MelonImageResizing;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v1.utils.VideoUpload;
import com.brametro.dalvetor.v1.widget.HorizontalListView;
import com.brametro.dalvetor.v1.widget.MelonToast;
import com.brametro.dalvetor.v1.widget.TabBar;
import com.brametro.dalvetor.v1.widget.btn_4_dialog;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.CommonData;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.SongList;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.post.data.HashBanListApi;
import com.brametro.dalvetor.v2.topic.post.data.HashBanListBody;
import com.brametro.dalvetor.v2.topic.post.data.IsArtistApi;
import com.brametro.dalvetor.v2.topic.post.data.OsShareData;
import com.brametro.dalvetor.v2.topic.post.data.PostTopic;
import com.brametro.dalvetor.v2.topic.post.data.TopicInformMessageApi;
import com.brametro.dalvetor.v2.topic.post.data.TopicInformMessageBody;
import com.brametro.dalvetor.v2.topic.post.data.TopicInsertTopicInfoApi;
import com.brametro.dalvetor.v2.topic.post.data.TopicPostApi;
import com.brametro.dalvetor.v2.topic.post.data.TopicPostBody;
import com.brametro.dalvetor.v2.topic.post.data.TopicUpdateTopicInfoApi;
import com.brametro.dalvetor.v2.topic.post.hashtag.HashtagAddActivity;
import com.brametro.dalvetor.v2.topic.post.ui.SortMenuPostFragment;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.topic.post.widget.SortMenuPagerPostAdapter;
import com.brametro.dalvetor.v2.util.AlarmData;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.CompatUtils;
import com.brametro.dalvetor.v2.util.DalvetorImageUploader;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.FileUtilities;
import com.brametro.dalvetor.v2.util.HtmlParserManager;
import com.brametro.dalvetor.v2.util.ImageUtils;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;

import loen.support.io.BaseRequest;
import loen.support.ui.widget.LoenEditText;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenTextView;

/**
 * 통합 등록 페이지
 */
public class  PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener, OnSortMenuListener {

	private final String TAG = PostTopicMultiContentActivity.class.getSimpleName();

	/**
	 * Action names and extra keys understood by the image/video picker screens. The code below
	 * passes these same strings as literals rather than through the constants, so renaming a
	 * constant here does not change what is actually sent.
	 */
	public static final String INTENT_KEY_MULTI_IMAGE = "ACTION_MULTIPLE_PICK";
	public static final String INTENT_KEY_MULTI_VIDEO = "ACTION_VIDEO_MULTIPLE_PICK";
	public static final String INTENT_KEY_SINGLE_IMAGE = "ACTION_SINGLE_PICK";
	public static final String INTENT_KEY_SELECT_COUNT = "SELECT_IMAGE";
	public static final String INTENT_KEY_DO_NOT_ADD_GIF = "DO_NOT_ADD_GIF";
	public static final String INTENT_KEY_ALREADY_CONTAINS_IMG = "ALREADY_CONTAINS_IMG";
	public static final String INTENT_KEY_ALREADY_CONTAINS_GIF = "ALREADY_CONTAINS_GIF";

	/**
	 * Numeric quality value matching the literal 1 that both video-capture intents put under
	 * MediaStore.EXTRA_VIDEO_QUALITY.
	 */
	public static final int EXTRA_VIDEO_QUALITY = 1;
	/**
	 * Screen width in pixels, captured in initialize and used only to derive xdp.
	 */
	private int mWidth;
	/**
	 * Sticker image URL returned by the NOW picker; sent as imageUrl for NOW posts, and on edit it
	 * replaces the topic's filePath only when non-null.
	 */
	private String m_stickerImgPath;
	/**
	 * The four YOUTUBE fields are filled from the YOUTUBE picker result. On edit, a null
	 * m_youTubeURL means no new video was picked, so the topic's own accessKey is reused.
	 */
	public String m_youTubeURL;
	public String m_youTubeTitle;
	public String m_youTubeThumb;
	public String m_youTubeVideoID;
	/**
	 * Source of the thumbnail decoded for ACTIVITY_REQ_CODE_CROP results; initAttachLayout resets
	 * it to null.
	 */
	private Uri m_imageCropedUri;

	// ///////////////// 토픽일때 필요한 것.
	public enum TOPIC_STYLE {
		/**
		 * Each constant carries the short code that requestPostInsertContents sends as
		 * request.topicStyle. FANLETTER and WISH also change the subtitle in initCommonControls
		 * and force a dedicated hint code in setHintText.
		 */
		TOPIC("G"), TIMELINE("T"), WISH("W"), FANLETTER("F"), WISH_REPLY("WR"), FANLETTER_REPLY("FR");
		public String topicStyle;

		TOPIC_STYLE(String topicStyle) {
			this.topicStyle = topicStyle;
		}
	}

	/**
	 * Extra keys read by initEnv. The static launchers write the same strings as literals, so both
	 * sides must change together.
	 */
	public static final String INTENT_KEY_CHANNEL_SEQ = "channel_seq";
	public static final String INTENT_KEY_CHANNEL_TITLE = "channel_title";
	public static final String INTENT_KEY_CHANNEL_TOPICGROUPSEQ = "channel_topicgroupseq";
	public static final String INTENT_KEY_CHANNEL_TOPICSTYLE = "channel_topicstyle";
	public static final String INTENT_KEY_CHANNEL_ARTISTID = "channel_artistid";
	public static final String INTENT_KEY_TOPIC = "topic";
	public static final String INTENT_KEY_MELON = "melonCont";
	public static final String INTENT_KEY_SONG = "song";

	/**
	 * Both stay -1 when the launching intent omits them (the MelonCont launcher does). A value
	 * above -1 decides whether inserts send chnlSeq or the token's atistId, whether hint text is
	 * requested, and whether the hashtag screen receives a channel; onInsertCallback may overwrite
	 * them from the response.
	 */
	private long mChnlSeq, mChnlArtistId;
	private long mTopicGroupSeq;
	private String mChnlTitle;
	/**
	 * Set after a sticker is picked, because the sticker title is pre-filled into the content
	 * field; the next tap on that field clears it once and resets the flag.
	 */
	private boolean mNowResetText;
	/**
	 * Null when the activity is started through the MelonCont or share launchers, which do not
	 * pass a style; every use below checks for null first.
	 */
	private TOPIC_STYLE mTopicStyle;
	/**
	 * Non-null means edit mode: submit goes through requestPostUpdateContents, the screen is
	 * pre-filled from it, and success opens the topic detail instead of the completion dialog.
	 */
	private Topic m_topic;
	private MelonCont m_melonCont;
	private SongList m_song;
	/**
	 * Filled asynchronously by reqBannedWords; stays null until the reply arrives or if the
	 * request fails, and is forwarded to the hashtag screen only when it holds at least one word.
	 */
	private ArrayList<String> mBannedWordList;
	/**
	 * Carries the post type chosen before the delete-confirmation dialog so the dialog's OK
	 * handler can apply it after clearing.
	 */
	private POST_TYPE mNewPostType;
	/**
	 * Per-side album image and content key for a music vote; setVsParams joins side 1 and side 2
	 * with a comma into thumbUrl and accessKey.
	 */
	private String m_vs1MusicimgPath, m_vs1MusicAccessKey;
	private String m_vs2MusicimgPath, m_vs2MusicAccessKey;

	public static final int REQUEST_ID_CLOSE_SUCCESS_POSTING = 100403;

	/**
	 * Side 1 and side 2 vote images as path strings: local files from the gallery picker, or
	 * server URLs when an image vote is being edited. These are what setVsParams uploads.
	 */
	private String m_vsImageCaptureUri1, m_vsImageCaptureUri2;
	/**
	 * Decoded bitmaps shown for camera-sourced vote images; cleared when the music tab is selected
	 * or the vote area is reset.
	 */
	private Bitmap m_vsBitmap1, m_vsBitmap2;

	// ///////////////// 글쓰기 페이지 필요한 것.
	public static final String INTENT_KEY_OSSHARE = "shareData";
	public static final String INTENT_KEY_POST_TYPE = "postType";

	/**
	 * CAMERA_PIC and CAMERA_VIDEO are local variants that getParamPostType sends with the same
	 * server codes as IMAGE and VIDEO. TOPICTOIC has no case there and falls to the text code.
	 */
	public enum POST_TYPE implements Serializable {TEXT, IMAGE, VIDEO, MUSIC, SRVY, NOW, YOUTUBE, MELON_TV, TOPICTOIC, CAMERA_PIC, CAMERA_VIDEO};

	/**
	 * The single mode switch of the screen. setPostType, the video dialog listeners, the edit and
	 * share setup write it; submit, hint selection and onActivityResult (which routes every result
	 * to the vote handler when it is SRVY) read it.
	 */
	private POST_TYPE m_postType;

	private LinearLayout m_layoutTheme;// 테마
	private RelativeLayout m_normalThemeContents;// 테마가 기본일때
	private LinearLayout mVsContentText; // VS일때
	private ViewGroup m_vsThemeContents;// 테마가 vs일때
	private ViewPager m_viewPagerSortMenu;// 탭바
	private SortMenuPagerPostAdapter m_sortMenuPager;// 탭바 뷰페이저 처리

	private LoenEditText m_edContent; // 텍스트 내용
	private LinearLayout m_layoutPic1;// 사진 첨부 했을때 한장
	private LinearLayout m_layoutPic2;// 사진 첨부 했을때 두장이상
	private ImageView m_ivThumb;// 한장일때 보여지는 이미지
	private HorizontalListView mlistview;// 이미지 페이저
	private View m_ivThumbDelete;// 이미지 한장일때 지우는 버튼
	private TextView m_ImageCount;// 이미지 2장이상일때 카운트보여줌 (1/5) 형식

	/**
	 * Shared by share-URL parsing, ShareDataHandlingTask, the rotation wait and direct submits.
	 * Whoever finishes the work dismisses it; the ImageRotate thread may also dismiss it, and
	 * onDestroy dismisses it if still showing.
	 */
	private ProgressDialog m_progressDialog;
	/**
	 * Seeded from the edited topic in initEnv and from the IsArtistApi reply in checkIsArtist,
	 * then recomputed from the token in initCommonControls. Since initCommonControls runs after
	 * both, its value is the one in effect once setup ends. It selects hint codes and the
	 * completion dialog text.
	 */
	private boolean m_bArtist = false;
	/**
	 * Output target for the still camera. On Android 10 and later it is a new MediaStore entry;
	 * earlier it is a FileProvider URI for a "tmp_" JPEG.
	 */
	private Uri m_ImageCaptureUri;
	/**
	 * MediaStore entry written by ImageRotate on Android 10 and later. Each rotated image
	 * overwrites it, so only the last one is removed by the success handlers.
	 */
	private Uri m_ImageRotatedUri;
	/**
	 * Content Uri of the picked, recorded or shared video. Null means no new video: inserts then
	 * show a "select a video" alert, and updates reuse the topic's thumbnail and access key.
	 */
	private Uri m_videoUri;
	private OsShareData m_osShareData;

	private TextView m_subtitle;

	// ///////////////// VS일때 필요
	private View m_vsClosePic1, m_vsClosePic2; // VS사진지우기
	private ImageButton m_vsCloseMusic1, m_vsCloseMusic2; // VS음악지우기
	private EditText m_vsEditItem1, m_vsEditItem2; // VS 타이틀

	private Uri m_vsImageCropedUri1, m_vsImageCropedUri2;
	private TextView m_tvImageWarning;
	private ImageView mCenterVS;

	// VS 통합된부분
	private View m_vsBtnRegPic1 /* 사진등록1 */, m_vsBtnRegMusic1 /* 음악등록1 */, m_vsBtnRegPic2 /* 사진등록2 */, m_vsBtnRegMusic2 /* 음악등록2 */;
	private LinearLayout m_layoutVsMusic1, m_layoutVsMusic2;
	private ImageView m_ivVS1, m_ivVS2; // vs 이미지 1번 2번
	private ImageView m_ivVS1_Music, m_ivVS2_Music; // vs 음악 앨범커버 1번 2번
	private ImageView m_ivVS1_MusicPlay, m_ivVS2_MusicPlay; // vs 음악 플레이버튼 1번 2번
	private LinearLayout mvs1;
	private LinearLayout mvs2;

	// 달력부분
	private TimePicker tp;

	/**
	 * Kept so onDestroy can cancel a running share import.
	 */
	private ShareDataHandlingTask mImageDownLoadTask;

	/**
	 * Screen width in dp (pixels divided by densityDpi/160), used to size the two vote halves.
	 */
	private float xdp;

	/**
	 * mHashTagList is handed to HashTagAdapter by reference and only mutated in place by
	 * setHashTagList, so the adapter always sees the current tags.
	 */
	private HashTagAdapter mHashTagAdapter;
	private ArrayList<Topic.HashTag> mHashTagList;
	private RecyclerView mHashTagRecycler;

	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them after the
	 * login (5) and hashtag (55) codes, which are written as bare numbers.
	 */
	public static final int ACTIVITY_REQ_CODE_CAMERA = 1000;
	public static final int ACTIVITY_REQ_CODE_GALLERY = 1001;
	public static final int ACTIVITY_REQ_CODE_CROP = 1002;
	public static final int ACTIVITY_REQ_CODE_VIDEO_ALBUM = 1003;
	public static final int ACTIVITY_REQ_CODE_VIDEO = 1004;
	public static final int ACTIVITY_REQ_CODE_NOW = 1005;
	public static final int ACTIVITY_REQ_CODE_MUSIC = 1006;
	public static final int ACTIVITY_REQ_CODE_MELON_TV = 1007;
	public static final int ACTIVITY_REQ_CODE_YOUTUBE = 1008;

	/**
	 * Left and right music picks for a vote; handled in onActivityResultForVS.
	 */
	public static final int ACTIVITY_REQ_CODE_VS_MUSIC1 = 1010;
	public static final int ACTIVITY_REQ_CODE_VS_MUSIC2 = 1011;

	/**
	 * They must not collide with the public codes above.
	 */
	private final int ACTIVITY_REQ_CODE_VS_GALLERY1 = 1;
	/**
	 * Gallery results for these codes carry "single_path" and "image_rotate" extras, which
	 * onActivityResultForVS reads.
	 */
	private final int ACTIVITY_REQ_CODE_VS_GALLERY2 = 4;
	private final int ACTIVITY_REQ_CODE_VS_CAMERA1 = 0;
	private final int ACTIVITY_REQ_CODE_VS_CAMERA2 = 3;
	private final int ACTIVITY_REQ_CODE_VS_CROP1 = 2;
	private final int ACTIVITY_REQ_CODE_VS_CROP2 = 6;

	/**
	 * A result with this code simply finishes the activity, both in vote mode and in normal mode.
	 */
	public static final int ACTIVITY_REQ_CODE_SUCCESS_POSTING = 1031;

	/**
	 * Created in initialize; the adapter, the vote views and imageloading all draw through it.
	 */
	private ImageLoader imageLoader;
	private LinearLayout m_scrollBy;

	/**
	 * Index of the image whose delete button was tapped. getView stores each row's position as the
	 * delete button's view id, and the click handler reads it back from there.
	 */
	private int Listposition;

	/**
	 * Set to true by a submit that arrives while rotation is still running. The rotation thread
	 * then dismisses the wait dialog and messages imageHandler to resume the submit.
	 */
	private boolean mWaitRotate; // 다 Roatte됐는지 플래그로 표시

	/**
	 * Paths actually uploaded for an image post, in display order and without the "button" entry:
	 * rotated copies where a rotation applied, otherwise the originals. ImageRotate rebuilds it;
	 * it stays null when an edited post keeps its server images.
	 */
	private ArrayList<String> imageListup;
	/**
	 * Display list for the horizontal strip: local paths or http URLs, plus a trailing "button"
	 * entry that renders the add tile whenever there are fewer than ten images.
	 */
	private ArrayList<String> imageList;
	/**
	 * Width and height strings per image, parallel to imageList. Only edit mode and image-vote
	 * edit fill them; initCommonControls sets width to null, so new posts send none.
	 */
	private ArrayList<String> mImageHeight;
	private ArrayList<String> mImageWidth;
	/**
	 * Rotation in degrees per image, indexed like imageList. initialize allocates ten slots;
	 * gallery results write into it starting after the images already chosen.
	 */
	private int[] mImageRotate;
	private LinearLayout mImageProgress;
	/**
	 * False while ImageRotate is building imageListup. Submits, deletions and the wait handshake
	 * all check it first.
	 */
	private boolean mRotateFinish; // 다 Roatte됐는지 플래그로 표시 한번더 갱신할때
	/**
	 * Display options shared by the image strip and vote images: memory and disk caching, EXIF
	 * orientation honoured, RGB_565 bitmaps, and a placeholder while loading.
	 */
	private DisplayImageOptions mRotateOptions;
	/**
	 * Created fresh for each waiting submit; ImageRotate sends it the empty message that resumes
	 * posting.
	 */
	private imageHandler handler;

	/**
	 * Four-button chooser for video sources; each listener dismisses it, and its dismiss listener
	 * clears the menu selection.
	 */
	private btn_4_dialog mvideoDialog;

	private ViewGroup mVsheaderView;

	/**
	 * Disabled when a submit starts. onFailedPost, onInsertCallback.onError, the 45-second wait
	 * timeout, the "select a video" alert and getVideoCancelResult enable it again.
	 */
	private View ok_button;// 확인버튼
	private Button btn1;// 올리기버튼
	private Button btn2;
	private TabBar mtabBar;

	/**
	 * initVsControls inflates and adds views, so this flag keeps it from adding them a second
	 * time.
	 */
	private boolean mVsControlsInit = false;

	private NestedScrollView m_scrollView;// 글쓰기 전체 스크롤 뷰
	/**
	 * Non-null while a failure dialog is showing; a second failure is then not shown, and the
	 * dialog's OK button clears it.
	 */
	private Builder mFailedBuilder;

	/**
	 * Selected vote tab: ENTRY1 for text, ENTRY2 for images, ENTRY3 for music, going by the tab
	 * labels set in initVsControls. Validation, length alerts and the reset logic branch on it.
	 */
	private TabBar.TabEntry mCurrentTab = TabBar.ENTRY1;// 탭바 텍스트 넣는부분

	/**
	 * 통합 글쓰기 플로우 핸들러
	 */
	class imageHandler extends Handler {
		/**
		 * Runs once rotation has finished for a submit that had to wait. It re-checks login and
		 * then repeats the update or insert with the content text as it is at that moment.
		 */
		@Override
		public void handleMessage(Message msg) {
			// The session may have ended during the wait; request code 5 brings the user back
			// through onActivityResult, which re-runs initEnv.
			AuthToken authToken = DalvetorLoginManager.getAuthToken(getBaseContext());
			if (authToken == null) {
				Intent intent = new Intent(getBaseContext(), LoginActivity.class);
				startActivityForResult(intent, 5);
				return;
			}
			String retouchContent = m_edContent.getText().toString().trim();
			// 리터치된 내용을 등록/수정 한다.
			if (m_topic != null) {
				requestPostUpdateContents(authToken, retouchContent);
			} else {
				requestPostInsertContents(authToken, retouchContent);
			}
		}
	}

    /**
     * Shorthand that fills TOPIC style and group -1, so the insert request then sends no
     * topicGroupSeq.
     */
    @Deprecated
    public static void callStartActivity(Context context, String title, long channelSeq, long artistId, POST_TYPE post_type) {
        callStartActivity(context, title, channelSeq, artistId, post_type, TOPIC_STYLE.TOPIC, -1);
    }

    /**
     * Starts posting about a given MelonCont. No channel extras are written, so mChnlSeq stays -1
     * and an insert uses the token's artist id instead of a channel. CLEAR_TOP reuses an instance
     * already on the back stack.
     */
    public static void callStartActivity(Context context, MelonCont melonCont, POST_TYPE postType) {
        Intent intent = new Intent(context, PostTopicMultiContentActivity.class);
        intent.putExtra("postType", postType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("melonCont", melonCont);
        context.startActivity(intent);
    }

    /**
     * General launcher. A null post_type writes no "postType" extra, and initIntents then defaults
     * to TEXT.
     */
    public static void callStartActivity(Context context, String title, long channelSeq, long artistId, POST_TYPE post_type, TOPIC_STYLE topic_style, long groupSeq) {
        Intent intent = new Intent(context, PostTopicMultiContentActivity.class);
        if (post_type != null)
            intent.putExtra("postType", post_type);
        intent.putExtra("channel_seq", channelSeq);
        intent.putExtra("channel_title", title);
        intent.putExtra("channel_artistid", artistId);
        intent.putExtra("channel_topicstyle", topic_style);
        intent.putExtra("channel_topicgroupseq", groupSeq);
        context.startActivity(intent);
    }

    /**
     * Starts the screen from data shared by another app; the post type comes from
     * shareData.mPostType, and no topic style or group is set.
     */
    public static void callStartActivity(Context context, String title, long channelSeq, long artistId, OsShareData shareData) {
        Intent intent = new Intent(context, PostTopicMultiContentActivity.class);
        intent.putExtra("channel_seq", channelSeq);
        intent.putExtra("channel_title", title);
        intent.putExtra("channel_artistid", artistId);

        intent.putExtra("postType", shareData.mPostType);
        intent.putExtra("shareData", shareData);
        context.startActivity(intent);
    }

    /**
     * Edit launcher: the presence of the "topic" extra switches the screen into edit mode.
     */
    public static void callStartActivity(Context context, Topic topic, String title, long channelSeq, long artistId, POST_TYPE post_type, TOPIC_STYLE topic_style, long groupSeq) {
        Intent intent = new Intent(context, PostTopicMultiContentActivity.class);
        if (post_type != null)
            intent.putExtra("postType", post_type);
        intent.putExtra("channel_seq", channelSeq);
        intent.putExtra("channel_title", title);
        intent.putExtra("channel_artistid", artistId);
        intent.putExtra("channel_topicstyle", topic_style);
        intent.putExtra("channel_topicgroupseq", groupSeq);
        intent.putExtra("topic", topic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_topic_multi_posting);

        // Created before the login check because HashTagAdapter and setHashTagList need the list
        // even when setup is deferred until after login.
        mHashTagList = new ArrayList();
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
        if (authToken == null) {
            Intent m_intent = new Intent(this, LoginActivity.class);
            startActivityForResult(m_intent, 5);
            return;
        }
        initEnv();
    }

    @Override
    public void onResume() {
        // m_sortMenuPager is built in initialize, which may run only after network callbacks
        // finish, so it can still be null here.
        super.onResume();

        if (m_sortMenuPager != null)
            m_sortMenuPager.setButtonSelected();

        // Status bar colouring is only available from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window_lollipop = getWindow();
            window_lollipop.setStatusBarColor(ContextCompat.getColor(this, R.color.dalvetor_main_color));
        }
    }

    /**
     * Video chooser buttons: album pick, camera recording, MELON_TV picker, YOUTUBE picker. Album
     * and camera set m_postType here so the result branch and submit treat the attachment as
     * video.
     */
    private View.OnClickListener mediaClickListener1 = new View.OnClickListener() {
        public void onClick(View v) {
            m_postType = POST_TYPE.VIDEO;
            Intent videoIntent = new Intent("ACTION_VIDEO_MULTIPLE_PICK");
            startActivityForResult(videoIntent, ACTIVITY_REQ_CODE_VIDEO_ALBUM);
            mvideoDialog.dismiss();
        }
    };

    /**
     * The recording result arrives as ACTIVITY_REQ_CODE_VIDEO with the clip's Uri in the result
     * data.
     */
    private View.OnClickListener mediaClickListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            m_postType = POST_TYPE.CAMERA_VIDEO;

            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(videoIntent, ACTIVITY_REQ_CODE_VIDEO);
            mvideoDialog.dismiss();
        }
    };

    private View.OnClickListener mediaClickListener3 = new View.OnClickListener() {
        public void onClick(View v) {
            startMelonTv();
        }
    };

    private View.OnClickListener mediaClickListener4 = new View.OnClickListener() {
        public void onClick(View v) {
            startYouTube();
            mvideoDialog.dismiss();
        }
    };

    /**
     * Reply handler for every request sent with requestApi: text, music, YOUTUBE, NOW, text or
     * music votes, and posts whose images uploadImage has already pushed.
     */
    BaseRequest.OnRequestCallback<TopicPostBody> onInsertCallback = new BaseRequest.OnRequestCallback<TopicPostBody>() {
        @Override
        public void onResult(Response response, TopicPostBody body) {

            LocalLog.LOGD(getClass().getSimpleName(), body.toString());
            if (null != m_progressDialog && m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
            // Status 0 or 413 is treated as success; 500 with a message shows that message, 414
            // logs out and opens login, anything else shows a generic failure.
            if (response.getStatus() == 0 || response.getStatus() == 413) {
                // Temporary rotated or camera images are removed only for image post types.
                if (getPostType() == POST_TYPE.CAMERA_PIC || getPostType() == POST_TYPE.IMAGE) {
                    // From Android Q the single rotated image is removed through its content Uri.
                    // Older versions instead delete every file under Pictures/DalveTor whose name
                    // contains "tmp_".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (m_ImageRotatedUri != null) {
                            getContentResolver().delete(m_ImageRotatedUri, null, null);
                            m_ImageRotatedUri = null;
                        }
                    } else {
                        String path = Environment.getExternalStorageDirectory().toString() + "/Pictures/DalveTor/";
                        File rootDir = new File(path);
                        File[] deleteFiles = rootDir.listFiles();
                        if (deleteFiles != null) {
                            for (int i = 0; i < deleteFiles.length; i++) {
                                if (deleteFiles[i].getName().contains("tmp_")) {
                                    deleteFiles[i].delete();
                                }
                            }
                        }
                    }
                }

                // The server's channel info replaces the launch values, which matters for posts
                // started without a channel.
                if (body.chnlInfo != null) {
                    mChnlSeq = body.chnlInfo.chnlSeq;
                    mChnlTitle = body.chnlInfo.chnlTitle;
                    mChnlArtistId = body.chnlInfo.atistId;
                }

                // In edit mode, listeners are told to refresh, the detail screen opens, and the
                // activity finishes, skipping the completion dialog used for new posts.
                if (m_topic != null) {
                    if (body.topicInfo != null) {
                        AlarmData data = new AlarmData();
                        data.chnlSeq = body.topicInfo.parentChnlSeq;
                        data.topicSeq = body.topicInfo.moduleSeq;

                        DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH_TOPIC_MODIFY,
                                TopicDetailActivity.class, m_topic.moduleSeq);
                        DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH,
                                ChannelMainActivity.class, null);

                        TopicDetailActivity.callStartActivity(
                                PostTopicMultiContentActivity.this,
                                TopicCallData.createChannelCall(PostTopicMultiContentActivity.this,
                                        data.topicSeq, "", data.chnlSeq));
                    }
                    finish();
                    return;
                }

                onSuccessPost(body.topicInfo);
            } else if (response.getStatus() == 500 && response.getMessage() != null) {
                onFailedPost(response.getMessage());
            } else if (response.getStatus() == 414) {
                DalvetorLoginManager.logout(PostTopicMultiContentActivity.this);
                DalvetorLoginManager.startLogin(PostTopicMultiContentActivity.this);
            } else {
                onFailedPost("글 등록 실패");
            }
        }

        @Override
        public void onError(NetworkError networkError) {
            if (null != m_progressDialog && m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
            ok_button.setEnabled(true);
            if (networkError.getErrorType() == NetworkError.TYPE_RESPONSE) {
                NetworkErrorManager.showError(50, networkError, null);
            } else {
                // Both actions are empty, so the error view is informational only.
                NetworkErrorManager.showError(66, networkError, new ErrorFragment.OnErrorActionListener() {
                    @Override
                    public void onCancel(NetworkError networkError) {

                    }

                    @Override
                    public void onRetry(NetworkError networkError) {

                    }
                });
            }
        }
    };

    /**
     * Adapter for the horizontal image strip. Its rows come from imageList, including the trailing
     * "button" entry, which getView turns into the add tile.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Includes the "button" entry, so three images show as four rows.
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // Deletes the tapped image from every parallel list, keeping them aligned.
        private View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Listposition = v.getId();
                // While rotation runs, imageListup is being filled in the background, so removals
                // are refused.
                if (!mRotateFinish) {
                    MelonToast.makeText(getBaseContext(), getString(R.string.image_not_ready), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Records whether the "button" entry existed before removal. With ten images there
                // is none: after deleting one, the count shows 9 and the entry is appended, giving
                // ten rows. With five images plus button, deleting one leaves five entries and the
                // count shows 4.
                boolean merge_horizontal = imageList.get(imageList.size() - 1).equalsIgnoreCase("button");
                imageList.remove(Listposition);
                if (Listposition < mImageRotate.length) {
                    // Shifts later rotations one slot left and zeroes the last slot. Example:
                    // [90,0,180,0,...] after deleting index 0 becomes [0,180,0,...,0].
                    System.arraycopy(mImageRotate, Listposition + 1, mImageRotate, Listposition, mImageRotate.length - Listposition - 1);
                    mImageRotate[mImageRotate.length - 1] = 0;
                }
                // Sizes exist only for edited posts, so they are removed only when the index is in
                // range.
                if (mImageWidth != null && (mImageWidth.size() - 1 >= Listposition)) {
                    mImageWidth.remove(Listposition);
                    mImageHeight.remove(Listposition);
                }
                if (imageListup != null && (imageListup.size() >= Listposition)) {
                    if (imageListup.get(Listposition) != null)
                        imageListup.remove(Listposition);
                }

                m_ImageCount.setText(String.valueOf(merge_horizontal ? imageList.size() - 1 : imageList.size()));

                if (!merge_horizontal) {
                    imageList.add("button");
                }
                notifyDataSetChanged();
                // Only the "button" entry remains, so the attachment area is reset for the current
                // type.
                if (imageList.size() == 1) {
                    initAttachLayout(m_postType);
                }
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LocalLog.LOGD("PostTopicMultiContentActivity", "getView");
            View v = null;

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_topic_thema_horizontal_photo_item, null);
            ImageView imgView = (ImageView) v.findViewById(R.id.horizontal_photo);
            ImageView imgGifIcon = (ImageView) v.findViewById(R.id.imgGifIcon);

            View rv = v.findViewById(R.id.btn_horizontal_photo_delete);
            rv.setOnClickListener(mOnButtonClicked);
            rv.setId(position);
            // The add tile appears only for a "button" entry at the very end of the list.
            if (imageList.get(position).equalsIgnoreCase("button") && (position == imageList.size() - 1)) {
                imgView.setImageDrawable(getResources().getDrawable(R.drawable.btn_write_add_photo));
                imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                rv.setVisibility(View.GONE);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean has_gif = false;
                        boolean has_img = false;

                        // A list holding a GIF blocks adding more images. The match needs ".gif"
                        // at index 2 or later, so a path starting with it is not counted.
                        for (String str : imageList) {
                            if (str.indexOf(".gif") > 1 || str.indexOf(".GIF") > 1) {
                                has_gif = true;
                            }
                        }

                        if (has_gif) {
                            Toast.makeText(getBaseContext(), getString(R.string.gif_one_piece_support), Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            // True when at least one real image exists besides the "button" entry.
                            if (imageList != null && imageList.size() > 1) {
                                has_img = true;
                            }

                            Intent imageIntent = new Intent("ACTION_MULTIPLE_PICK");
                            // Passes how many images are already chosen (the list size minus the
                            // "button" entry).
                            imageIntent.putExtra("SELECT_IMAGE", imageList.size() - 1);
                            imageIntent.putExtra("ALREADY_CONTAINS_GIF", has_gif);
                            imageIntent.putExtra("ALREADY_CONTAINS_IMG", has_img);
                            startActivityForResult(imageIntent, ACTIVITY_REQ_CODE_GALLERY);
                            return;
                        }

                    }
                });
                return v;
            }

            try {
                if (imageList.get(position).startsWith("http")) {
                    imageLoader.displayImage(imageList.get(position),
                            imgView,
                            mRotateOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }
                            });
                } else {
                    imageLoader.displayImage("file://" + imageList.get(position),
                            imgView,
                            mRotateOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }
                            });
                }
                if (imageList.get(position).contains(".gif") || imageList.get(position).contains(".GIF")) {
                    imgGifIcon.setVisibility(View.VISIBLE);
                } else {
                    imgGifIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    };

    /**
     * Reads the launch extras and starts whichever setup path applies. It runs from onCreate and
     * again after a successful login.
     */
    private void initEnv() {


        Intent intent = getIntent();

        // Missing numeric extras become -1, which later code treats as "not given".
        mChnlSeq = intent.getLongExtra("channel_seq", -1);
        mChnlArtistId = intent.getLongExtra("channel_artistid", -1);
        mChnlTitle = intent.getStringExtra("channel_title");

        mTopicStyle = (TOPIC_STYLE) intent.getSerializableExtra("channel_topicstyle");
        mTopicGroupSeq = intent.getLongExtra("channel_topicgroupseq", -1);

        // topc get
        m_topic = (Topic) intent.getSerializableExtra("topic");
        m_song = intent.getParcelableExtra("song");
        m_melonCont = intent.getParcelableExtra("melonCont");
        m_osShareData = intent.getParcelableExtra("shareData");

        // An edited topic written as an artist, or an edited NOW topic, starts with the artist
        // flag set.
        if (m_topic != null) {
            if (m_topic.atistYn.equalsIgnoreCase("y") || m_topic.getModuleTypeInt() == Topic.TYPE_NOW) {
                m_bArtist = true;
            }
        }

        // Shared text containing "http" is scanned for links; the loop keeps the last match, so
        // text with two links uses the second one.
        if (m_osShareData != null && m_osShareData.mText != null && m_osShareData.mText.contains("http")) {
            try {
                Pattern urlPattern = Pattern.compile("((https?):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
                        Pattern.CASE_INSENSITIVE);
                Matcher matcher = urlPattern.matcher(m_osShareData.mText);
                String shareUrl = "";
                while (matcher.find()) {
                    shareUrl = m_osShareData.mText.substring(matcher.start(0), matcher.end(0));
                }

                // The spinner blocks input while the link preview is fetched; the parse callback
                // or the catch block dismisses it.
                m_progressDialog = new ProgressDialog(PostTopicMultiContentActivity.this);
                m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                m_progressDialog.setCancelable(false);
                m_progressDialog.setMessage("공유데이터 생성중..");
                m_progressDialog.show();

                final String finalShareUrl = shareUrl;
                new HtmlParserManager(PostTopicMultiContentActivity.this).parseOgDataFromShareUrl(shareUrl, new HtmlParserManager.ParsingThreadCallback() {

                    @Override
                    public void onParsingComplete(HtmlParserManager.OgData ogData) {
                        // When a preview image arrives, the share becomes an IMAGE post carrying
                        // that bitmap, and the text becomes the preview title followed by a source
                        // line with the link. Without an image, the shared data stays as it was.
                        if (ogData != null && ogData.imageBitmap != null) {
                            m_osShareData.mPostType = POST_TYPE.IMAGE;
                            m_osShareData.shareHtmlBitmap = ogData.imageBitmap;

                            StringBuilder sb = new StringBuilder(ogData.title);
                            sb.append("\n<출처> " + finalShareUrl);

                            m_osShareData.mText = sb.toString();
                        }
                        m_progressDialog.dismiss();
                        // checkIsArtist goes through runOnUiThread so that initialize and its view
                        // work run on the main thread.
                        PostTopicMultiContentActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                checkIsArtist();
                            }
                        });
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                m_progressDialog.dismiss();
                checkIsArtist();
            }
        } else {
            checkIsArtist();
        }
    }

    /**
     * Only tokens marked as artist ask the server whether the user is the artist of this channel.
     * Every path, including a failed request, ends in exactly one initialize call.
     */
    private void checkIsArtist() {
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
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
                    initialize();
                }
            });

        } else {
            initialize();
        }
    }

    /**
     * Sets up display values, the image loader and the ten rotation slots, then builds the
     * controls before reading the intent, because initIntents relies on m_edContent,
     * m_sortMenuPager and the theme containers. Example: 1080 px at 480 dpi gives xdp = 1080 / 3 =
     * 360.
     */
    private void initialize() {
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        mWidth = mDisplayMetrics.widthPixels;
        xdp = mWidth / (mDisplayMetrics.densityDpi / 160f);
        imageLoader = Image.initImageLoader(getBaseContext());
        mRotateOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnLoading(R.drawable.channel_post_inner_stoke).cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mImageRotate = new int[10];

        initCommonControls();

        initIntents();

        reqBannedWords();
    }

    /**
     * Chooses the pre-fill source in priority order: edited topic, MelonCont, share data, plain
     * launch. The share branch leaves postType null, so it skips setButtonThemeType.
     */
    private void initIntents() {
        LocalLog.d("cvrt2", "initIntents");
        POST_TYPE postType = null;

        if (m_topic != null) {
            ((TextView) findViewById(R.id.tv_ch_title)).setText(m_topic.chnlTitle);

            postType = setPostTypeForModify(m_topic);
        } else if (m_melonCont != null) {

            // With a MelonCont only MUSIC and MELON_TV render an attachment; other types just set
            // m_postType.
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
                    u_ivThumb.setImageResource(R.drawable.default_general01);
                }
            } else if (m_postType == POST_TYPE.MELON_TV) {
                themeContentsViewInflate(R.layout.post_topic_thema_melon_tv_item);
                ImageView u_ivThumb = (ImageView) findViewById(R.id.iv_music_thumbnail);
                TextView u_tvTitle = (TextView) findViewById(R.id.tv_music_title);
                TextView u_tvArtist = (TextView) findViewById(R.id.tv_music_artist);

                u_tvTitle.setText(m_melonCont.contTilte);

                // The artist list is "|"-separated and shown comma-separated, so "A|B" becomes
                // "A,B"; an empty basket shows an empty string.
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
                    u_ivThumb.setImageResource(R.drawable.default_video01);
                }
            }
        } else if (m_osShareData != null) {
            // OS 공유하기
            ((TextView) findViewById(R.id.tv_ch_title)).setText(mChnlTitle);

            // Share data is imported by a background task, which itself sets m_postType and the
            // hint.
            setPostTypeForModify(m_osShareData);
        } else {
            ((TextView) findViewById(R.id.tv_ch_title)).setText(mChnlTitle);

            postType = (POST_TYPE) getIntent().getSerializableExtra("postType");
            if (postType == null) {
                postType = POST_TYPE.TEXT;
            }

            // The second argument is true, so m_postType switches at once and the matching picker
            // opens right away.
            setPostType(postType, true);
        }

        if (postType != null) {

            // Tells the sort-menu fragment which button to highlight for the initial type.
            setButtonThemeType(postType);
        }
    }

    /**
     * Asks for the channel's banned hashtag words: the edited topic's parent channel, otherwise
     * the launch channel, otherwise -1.
     */
    private void reqBannedWords() {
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

    /**
     * Fetches the server hint for the given code and shows it in the content field. Without a
     * channel nothing is requested, and a network-type failure closes the screen.
     */
    private void requestHintMessage(String search_text) {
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
                if (networkError.getErrorType() == NetworkError.TYPE_NETWORK) {
                    finish();
                }
            }
        });
    }

    /**
     * Finds the shared views and wires the content editor, hashtag row, warning text, sort menu
     * and text limits. It must run before initIntents.
     */
    private void initCommonControls() {
        m_edContent = (LoenEditText) findViewById(R.id.ed_content);
        m_ivThumbDelete = findViewById(R.id.btn_thumbnail_delete);
        m_tvImageWarning = (TextView) findViewById(R.id.tv_image_kind_warning);
        m_subtitle = (TextView) findViewById(R.id.subtitle);
        m_layoutTheme = (LinearLayout) findViewById(R.id.layout_theme);
        m_normalThemeContents = (RelativeLayout) findViewById(R.id.layout_theme_contents);
        m_vsThemeContents = (ViewGroup) findViewById(R.id.layout_theme_vs);

        m_edContent.setScroller(new Scroller(this));
        m_edContent.setVerticalScrollBarEnabled(true);
        // Stops the outer scroll view from taking the gesture while the content field scrolls, and
        // hands it back on up or cancel. Returning false keeps normal editing.
        m_edContent.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                try {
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
        // A single tap anywhere on the hashtag row opens the hashtag editor with request code 55,
        // passing the current tags, the channel when known, and banned words when any are loaded.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Intent intent = new Intent(getApplicationContext(), HashtagAddActivity.class);

                if (mChnlSeq > -1) {
                    intent.putExtra("chnlSeq", mChnlSeq);
                }

                intent.putParcelableArrayListExtra("hashTags", mHashTagList);

                if (mBannedWordList != null && mBannedWordList.size() > 0) {
                    intent.putStringArrayListExtra("bannedWords", mBannedWordList);
                }

                PostTopicMultiContentActivity.this.startActivityForResult(intent, 55, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
                return true;
            }
        });
        mHashTagRecycler = (RecyclerView) findViewById(R.id.recycler_hash_tag);
        mHashTagRecycler.setLayoutManager(new LinearLayoutManager(PostTopicMultiContentActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mHashTagRecycler.setNestedScrollingEnabled(false);
        mHashTagRecycler.addItemDecoration(new HashTagDivider(PostTopicMultiContentActivity.this));

        // Feeds touches to the tap detector without intercepting them, so the row still scrolls
        // horizontally.
        mHashTagRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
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
        if (titleStr != null) {
            Topic.HashTag chnlTitleHashTag = new Topic.HashTag();
            // Spaces are stripped and a leading # is added, so "My Channel" becomes "#MyChannel".
            // When a title exists, this tag, with type 1, is first in the initial list.
            chnlTitleHashTag.hashTag = "#" + titleStr.replace(" ", "").trim();
            chnlTitleHashTag.type = 1;
            initHashTagList.add(chnlTitleHashTag);
        }
        setHashTagList(initHashTagList);
        ok_button = findViewById(R.id.tv_ok_touch_layout);
        DalvetorViewPressed.setPressedView(findViewById(R.id.btn_prev_touch_layout), this);
        DalvetorViewPressed.setPressedView(ok_button, this);

        m_ivThumbDelete.setOnClickListener(this);

        // Underlines the first N characters of the full warning, where N is the length of the
        // underline string, so that string must not be longer than the warning.
        TextView wornning = (TextView) findViewById(R.id.posting_warnning);
        String text = this.getString(R.string.post_wornning_underline);
        String newWorn = this.getString(R.string.post_wornning);
        SpannableString content = new SpannableString(newWorn);
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        wornning.setText(content);

        m_viewPagerSortMenu = (ViewPager) findViewById(R.id.pager_sort_menu);
        AuthToken authToken = DalvetorLoginManager.getAuthToken(PostTopicMultiContentActivity.this);
        // True only when a token exists, it is marked as artist, the channel is known, and the
        // token's artist id equals the channel's artist id.
        m_bArtist = authToken == null || (!"Y".equalsIgnoreCase(authToken.atistYn))
                || mChnlSeq <= -1 || authToken.atistID != mChnlArtistId
                ? false : true;
        // The sort-menu pager gets the artist flag so it can choose which buttons to offer.
        m_sortMenuPager = new SortMenuPagerPostAdapter(this, getSupportFragmentManager());
        m_sortMenuPager.setArtist(m_bArtist);
        m_viewPagerSortMenu.setAdapter(m_sortMenuPager);
        mImageProgress = (LinearLayout) findViewById(R.id.progressLayout);

        mNowResetText = false;
        // Null widths mean new posts send no size lists to the image upload.
        mImageWidth = null;

        // Vote questions are capped at 40 characters. The check counts characters without spaces,
        // but the cut keeps the first 40 raw characters: 45 letters without spaces become 40. The
        // setText call re-enters this listener, and the shorter text then passes.
        m_edContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (m_postType == POST_TYPE.SRVY) {
                    //투표 수 40자 넘김
                    LocalLog.LOGD("PostTopicMultiContentActivity", "count " + count);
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

        // Clears the sticker title pre-filled by the NOW result on the first tap, then disarms the
        // flag.
        m_edContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNowResetText) {
                    m_edContent.setText("");
                }
                mNowResetText = false;

            }
        });
        // Fan-letter and wish styles change the screen subtitle.
        if (mTopicStyle != null && mTopicStyle == TOPIC_STYLE.FANLETTER) {
            m_subtitle.setText("팬레터 쓰기");
        } else if (mTopicStyle != null && mTopicStyle == TOPIC_STYLE.WISH) {
            m_subtitle.setText("위시 쓰기");
        }
    }

    /**
     * Re-enables submit after a cancelled video upload; the null check covers the case where setup
     * never ran.
     */
    public void getVideoCancelResult(String url, String json, AjaxStatus status) {
        if (ok_button != null) {
            ok_button.setEnabled(true);
        }
    }

    /**
     * Horizontal spacing for hashtag chips: 14dp before the first chip and after the last, 7dp
     * between chips. When only one tag exists, the first chip gets 10dp because the description
     * item follows it.
     */
    private class HashTagDivider extends RecyclerView.ItemDecoration {

        private final int dp7;
        private final int dp10;
        private final int dp14;

        public HashTagDivider(Context context) {
            dp7 = Utillities.dpToPx(context, 7f);
            dp10 = Utillities.dpToPx(context, 10f);
            // Derived from the rounded 7dp value, so it is exactly twice dp7.
            dp14 = dp7 * 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            if (pos == 0) {
                outRect.set(dp14, 0, mHashTagList.size() == 1 ? dp10 : dp7, 0);
            } else if (pos == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, dp14, 0);
            } else {
                outRect.set(0, 0, dp7, 0);
            }
        }
    }

    /**
     * Pre-fills the screen from an existing topic: the text with a 1000-character limit, the
     * hashtags with the first one fixed, and the attachment rendered by module type. It then maps
     * the module type to a POST_TYPE, requests its hint and returns it.
     */
    private POST_TYPE setPostTypeForModify(Topic topicData) {
        m_edContent.setText(topicData.cont);
        InputFilter[] filters = new InputFilter[1];
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(1000);
        filters[0] = lengthFilter;
        m_edContent.setFilters(filters);
        if (topicData.hashTags != null && topicData.hashTags.size() > 0) {
            // The first tag, which is the channel tag, becomes fixed; the adapter shows fixed tags
            // in grey.
            topicData.hashTags.get(0).type = Topic.HashTag.TYPE_FIXED;
        }
        setHashTagList(topicData.hashTags);
        findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
        int numHorizontalListViewAddButton = 0;
        switch (topicData.getModuleTypeInt()) {
            case Topic.TYPE_DEFAULT:
                // A text-only topic gets the grey menu background, all other types white.
                findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_f2f2f2));
                break;
            case Topic.TYPE_IMAGE:
            case Topic.TYPE_NOW:
                themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
                imageList = new ArrayList<String>();
                mImageWidth = new ArrayList<String>();
                mImageHeight = new ArrayList<String>();

                for (Topic.Image tempImg : topicData.images) {
                    // Removes the resize-service prefix so the original image URL is used. For
                    // GIFs the query after ".gif&" is cut, so "a.gif&w=100" becomes "a.gif".
                    String filePath = tempImg.filePath.replace("images.example/resize?url=", "");

                    // 움짤
                    int indexOfGifFromUrl = filePath.indexOf(".gif&");
                    if (indexOfGifFromUrl != -1) {
                        filePath = filePath.substring(0, indexOfGifFromUrl + 4);
                    } else {
                        indexOfGifFromUrl = filePath.indexOf(".GIF&");
                        if (indexOfGifFromUrl != -1) {
                            filePath = filePath.substring(0, indexOfGifFromUrl + 4);
                        }
                    }
                    LocalLog.d("cvrt2", "filePath2! : " + filePath + ", " + filePath.indexOf
                            ("images.example/resize?url="));
                    imageList.add(filePath);
                    // Prefers the original dimensions and falls back to the stored file dimensions
                    // when they are missing or empty.
                    String width = tempImg.originalFileWidth;
                    if (width == null || width.length() < 1) {
                        width = tempImg.fileWidth;
                    }
                    String height = tempImg.originalFileHeight;
                    if (height == null || height.length() < 1) {
                        height = tempImg.fileHeight;
                    }
                    mImageWidth.add(width);
                    mImageHeight.add(height);
                }
                // The add tile is shown only while fewer than ten images exist.
                if (imageList.size() != 10) {
                    imageList.add("button");
                    numHorizontalListViewAddButton = 1;
                }

                // Existing images need no rotation, so submit may start at once; imageListup stays
                // null, so the update builder uses imageList.
                mRotateFinish = true;

                themeContentsViewInflate(R.layout.post_topic_thema_horizontal_photo);

                m_ivThumbDelete.setVisibility(View.GONE);
                mlistview = (HorizontalListView) findViewById(R.id.listview);
                mlistview.setAdapter(mAdapter);
                m_ImageCount = (TextView) findViewById(R.id.imageCount);
                // With an add tile the count excludes it (three images plus tile show "3"); a full
                // list of ten shows "10 " with a trailing space.
                m_ImageCount.setText(numHorizontalListViewAddButton == 0 ? String.valueOf(imageList.size
                        ()) + " " : String.valueOf(imageList.size() - 1));
                break;
            case Topic.TYPE_VIDEO:
                themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
                m_ivThumb = (ImageView) findViewById(R.id.iv_thumbnail);
                if (topicData.thumbUrl != null) {
                    imageLoader.displayImage(topicData.thumbUrl, m_ivThumb);
                } else {
                    m_ivThumb.setImageResource(R.drawable.default_video01);
                }
                break;
            case Topic.TYPE_MUSIC:
                themeContentsViewInflate(R.layout.post_topic_thema_music_item);
                TextView tvMusicTitle = (TextView) findViewById(R.id.tv_music_title);
                tvMusicTitle.setText(topicData.melonContsTitle);
                TextView tvMusicArtist = (TextView) findViewById(R.id.tv_music_artist);
                tvMusicArtist.setText(topicData.melonContsAtistName);
                m_ivThumb = (ImageView) findViewById(R.id.iv_music_thumbnail);
                if (topicData.thumbUrl != null) {
                    imageLoader.displayImage(topicData.thumbUrl, m_ivThumb);
                } else {
                    m_ivThumb.setImageResource(R.drawable.default_general01);
                }
                break;
            case Topic.TYPE_SRVY:
                // Vote topics use the separate vote area instead of the theme container.
                initVsControls();
                showVsLayout();
                break;
            case Topic.TYPE_YOUTUBE:
                themeContentsViewInflate(R.layout.post_topic_thema_youtube_item);
                m_ivThumb = (ImageView) findViewById(R.id.iv_youtube_thumbnail);
                LoenTextView tvYoutubeTitle = (LoenTextView) findViewById(R.id.tv_youtube_title);
                tvYoutubeTitle.setTextHtml(topicData.melonContsTitle);
                if (topicData.thumbUrl != null) {
                    imageLoader.displayImage(topicData.thumbUrl, m_ivThumb);
                } else {
                    m_ivThumb.setImageResource(R.drawable.default_video01);
                }
                break;
            case Topic.TYPE_MELONTV:
                themeContentsViewInflate(R.layout.post_topic_thema_melon_tv_item);
                TextView tvMelonTvTitle = (TextView) findViewById(R.id.tv_music_title);
                tvMelonTvTitle.setText(topicData.melonContsTitle);
                TextView tvMelonTvArtist = (TextView) findViewById(R.id.tv_music_artist);
                tvMelonTvArtist.setText(topicData.melonContsAtistName);
                m_ivThumb = (ImageView) findViewById(R.id.iv_music_thumbnail);
                if (topicData.thumbUrl != null) {
                    imageLoader.displayImage(topicData.thumbUrl, m_ivThumb);
                } else {
                    m_ivThumb.setImageResource(R.drawable.default_video01);
                }
                break;
            default:
                // Module types not listed above throw, so unknown topics never reach submit.
                throw new IllegalArgumentException("처리 되지 않은 모듈타입입니다: " + m_topic.moduleType);
        }
        // A second pass maps module type to post type; NOW topics render like images above but
        // keep the NOW type for submit.
        switch (topicData.getModuleTypeInt()) {
            case Topic.TYPE_DEFAULT:
                m_postType = POST_TYPE.TEXT;
                break;
            case Topic.TYPE_IMAGE:
                m_postType = POST_TYPE.IMAGE;
                break;
            case Topic.TYPE_VIDEO:
                m_postType = POST_TYPE.VIDEO;
                break;
            case Topic.TYPE_MUSIC:
                m_postType = POST_TYPE.MUSIC;
                break;
            case Topic.TYPE_SRVY:
                m_postType = POST_TYPE.SRVY;
                break;
            case Topic.TYPE_NOW:
                m_postType = POST_TYPE.NOW;
                break;
            case Topic.TYPE_YOUTUBE:
                m_postType = POST_TYPE.YOUTUBE;
                break;
            case Topic.TYPE_MELONTV:
                m_postType = POST_TYPE.MELON_TV;
                break;
            default:
                throw new IllegalArgumentException("처리 되지 않은 모듈타입입니다: " + m_topic.moduleType);
        }
        setHintText(m_postType);
        return m_postType;
    }

    /**
     * Share data is handled by ShareDataHandlingTask rather than in place.
     */
    private void setPostTypeForModify(OsShareData osShareData) {
        LocalLog.d("PostTopicMultiContentActivity", "setPostTypeForModify");

        mImageDownLoadTask = new ShareDataHandlingTask(this, osShareData);
        mImageDownLoadTask.execute();
    }

    /**
     * Maps a menu button to a type. Tapping the button of the current type forces the flag false,
     * so the attachment is kept unless images would have to be cleared.
     */
    private void setPostType(int viewID, boolean isTextDelete) {
        boolean textDelete = m_postType == getPostTypeForViewID(viewID) ? false : isTextDelete;
        setPostType(getPostTypeForViewID(viewID), textDelete);
    }

    /**
     * Applies a type: sets a 1000-character limit, switches m_postType when the flag is true, then
     * opens whatever the type needs. With the flag false and images attached, it asks to clear
     * them and returns; with the flag false and no images, m_postType keeps its old value and that
     * type drives the switch.
     */
    private void setPostType(POST_TYPE postType, boolean isTextDelete) {
        InputFilter[] filters = new InputFilter[1];
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(1000);
        filters[0] = lengthFilter;
        m_edContent.setFilters(filters);
        if (isTextDelete) {
            m_postType = postType;
        } else {
            if (!isEmptyImageData()) {
                deleteThemeContents(postType);
                return;
            }
        }
        LocalLog.LOGD("PostTopicMultiContentActivity", "POST TYPE : " + postType);
        // The hint follows m_postType, which can still be the previous type when the flag was
        // false.
        setHintText(m_postType);

        switch (m_postType) {
            case TEXT:
                m_edContent.requestFocus();
                findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor
                        (R.color.c_f2f2f2));
                m_sortMenuPager.clearAllSelectedBtn();
                break;
            // Opens the multi-image picker without a count, so this is a first selection.
            case IMAGE:
                m_sortMenuPager.setButtonSelect(R.id.btn_post_pic);
                Intent intent = new Intent("ACTION_MULTIPLE_PICK");
                startActivityForResult(intent, ACTIVITY_REQ_CODE_GALLERY);
                break;
            // Video posts ask for the source through a four-button dialog instead of opening a
            // picker directly.
            case VIDEO:
                m_sortMenuPager.setButtonSelect(R.id.btn_post_video);
                mvideoDialog = new btn_4_dialog(PostTopicMultiContentActivity.this,
                        mediaClickListener1, mediaClickListener2, mediaClickListener3, mediaClickListener4);
                mvideoDialog.setTitleName(getString(R.string.video_picker_popup_title));
                mvideoDialog.setButtonResource(new int[]{R.drawable.btn_talk_photo, R.drawable
                        .btn_talk_camera, R.drawable.btn_talk_melon, R.drawable.btn_talk_youtube});
                mvideoDialog.show();
                mvideoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        m_sortMenuPager.clearAllSelectedBtn();
                    }
                });
                break;
            case MUSIC:
                // A song passed at launch is shown directly; otherwise the music picker opens.
                if (m_song != null) {
                    themeContentsViewInflate(R.layout.post_topic_thema_music_item);
                    ImageView ivThumb = (ImageView) findViewById(R.id.iv_music_thumbnail);
                    TextView tvTitle = (TextView) findViewById(R.id.tv_music_title);
                    TextView tvArtist = (TextView) findViewById(R.id.tv_music_artist);
                    tvTitle.setText(m_song.contTitle);
                    tvArtist.setText(mChnlTitle);
                    if (m_song.imagePath != null) {
                        Image.image(ivThumb, m_song.imagePath, null);
                    } else {
                        ivThumb.setImageResource(R.drawable.default_general01);
                    }
                } else {
                    m_sortMenuPager.setButtonSelect(R.id.btn_post_music);
                    Intent intentMedia = new Intent(this, PostTopicSubMediaActivity.class);
                    intentMedia.putExtra("channel_title", mChnlTitle);
                    intentMedia.putExtra("topic", m_topic);
                    intentMedia.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MUSIC);
                    startActivityForResult(intentMedia, ACTIVITY_REQ_CODE_MUSIC);
                }
                break;
            case MELON_TV:
                Intent intentMelon = new Intent(this, PostTopicSubMediaActivity.class);
                intentMelon.putExtra("channel_title", mChnlTitle);
                intentMelon.putExtra("topic", m_topic);
                intentMelon.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MELON_TV);
                startActivityForResult(intentMelon, ACTIVITY_REQ_CODE_MELON_TV);
                break;
            case YOUTUBE:
                Intent intentYoutube = new Intent(this, PostTopicSubYouTubeActivity.class);
                intentYoutube.putExtra("channel_title", mChnlTitle);
                intentYoutube.putExtra("topic", m_topic);
                startActivityForResult(intentYoutube, ACTIVITY_REQ_CODE_YOUTUBE);
                break;
            case NOW:
                m_sortMenuPager.setButtonSelect(R.id.btn_post_now);
                Intent intentNow = new Intent(this, PostTopicSubNowActivity.class);
                intentNow.putExtra("topicTypeCode", Topic.TYPE_NOW);
                startActivityForResult(intentNow, ACTIVITY_REQ_CODE_NOW);
                break;
            case SRVY:
                m_sortMenuPager.setButtonSelect(R.id.btn_post_vs);
                findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor
                        (R.color.c_ffffff));
                initVsControls();
                showVsLayout();
                break;
            case CAMERA_PIC:
                Intent intentCameraPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // On Android 10 and later the capture target is a new MediaStore entry on the
                // primary external volume. Earlier builds get a FileProvider URI for a "tmp_" JPEG
                // under Pictures/DalveTor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = FileUtilities.getContentImageValue(this, getString(R.string.image_temp_format, System.currentTimeMillis()));
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                    m_ImageCaptureUri = uri;
                } else {
                    String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpeg";
                    String filePath = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/" + url;
                    m_ImageCaptureUri = FileProvider.getUriForFile(this, "com.brametro.dalvetor.fileprovider", new File(filePath));
                }
                intentCameraPic.putExtra(MediaStore.EXTRA_OUTPUT, m_ImageCaptureUri);
                intentCameraPic.putExtra("return-data", true);
                startActivityForResult(intentCameraPic, ACTIVITY_REQ_CODE_CAMERA);
                break;
            case CAMERA_VIDEO:
                Intent intentCameraVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intentCameraVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intentCameraVideo, ACTIVITY_REQ_CODE_VIDEO);
                break;
            default:
                break;
        }
        // The image warning shows only when the requested type is IMAGE, whatever m_postType ended
        // up as.
        m_tvImageWarning.setVisibility((postType == POST_TYPE.IMAGE) ? View.VISIBLE : View.GONE);
    }

    private POST_TYPE getPostType() {
        return m_postType;
    }

    @Override
    protected void onDestroy() {
        if (imageListup != null && !imageListup.isEmpty()) {
            for (int i = 0, imageListSize = imageListup.size(); i < imageListSize; i++) {
                String imagepath = imageListup.get(i);
                if (imagepath.contains("tmp_")) {
                    try {
                        File imageFile = new File(imageListup.get(i));
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (m_progressDialog != null) {
            if (m_progressDialog.isShowing()) {
                m_progressDialog.dismiss();
            }
        }
        if (mImageDownLoadTask != null && !mImageDownLoadTask.isCancelled()) {
            mImageDownLoadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Shared by the video dialog's MELON_TV button; it sets the type first so the result and
     * submit treat the pick as MELON_TV.
     */
    private void startMelonTv() {
        m_postType = POST_TYPE.MELON_TV;
        Intent intentMelon = new Intent(PostTopicMultiContentActivity.this, PostTopicSubMediaActivity.class);
        intentMelon.putExtra("channel_title", mChnlTitle);
        intentMelon.putExtra("topic", m_topic);
        intentMelon.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MELON_TV);
        startActivityForResult(intentMelon, ACTIVITY_REQ_CODE_MELON_TV);
        mvideoDialog.dismiss();
    }

    /**
     * The dialog listener that calls this dismisses the dialog itself.
     */
    private void startYouTube() {
        m_postType = POST_TYPE.YOUTUBE;
        Intent intentYoutube = new Intent(PostTopicMultiContentActivity.this, PostTopicSubYouTubeActivity.class);
        intentYoutube.putExtra("channel_title", mChnlTitle);
        intentYoutube.putExtra("topic", m_topic);
        startActivityForResult(intentYoutube, ACTIVITY_REQ_CODE_YOUTUBE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LocalLog.LOGD("PostTopicMultiContentActivity", "onActivityResult : "+requestCode + " , " + resultCode);

        // 로그인 선행 후 데이터 초기화한다 (별도의 Action을 취하지 않음)
        if(requestCode == 5){
        	// Setup reruns only when login succeeded and a token now exists; otherwise the screen
        	// closes.
        	if (resultCode == Activity.RESULT_OK && DalvetorLoginManager.getAuthToken(this) != null){
        		initEnv();
        	}else{    
        		finish();
        	}
            return;
        }
        
        //토픽기본 + 태그정보 조회
        if(requestCode == 55){
        	// Replaces the tag list with the editor's result; a missing list leaves the current
        	// tags unchanged.
        	if (data != null) {
        		setHashTagList(data.<Topic.HashTag>getParcelableArrayListExtra("hashTags"));
        	}
        	return;
        }
        
        // In vote mode every result except a finished posting goes to onActivityResultForVS,
        // including cancellations, which that method ignores.
        if(getPostType() == POST_TYPE.SRVY){
        	if(requestCode == ACTIVITY_REQ_CODE_SUCCESS_POSTING) {
        		finish();
        	}else{
        	onActivityResultForVS(requestCode, resultCode, data);       
        	}
        	return;
        }

        // Cancellations: a cancelled crop resets the area; a cancelled gallery pick falls back to
        // text only when no images exist yet, so cancelling "add more" keeps the earlier images;
        // any other cancel returns to text.
        if (resultCode != Activity.RESULT_OK) {

            if(requestCode == ACTIVITY_REQ_CODE_CROP){ //이미지       
            	initAttachLayout(POST_TYPE.TEXT);             	
            }else if(requestCode == ACTIVITY_REQ_CODE_GALLERY){        	
            	if(isEmptyImageData()){
            		setPostType(POST_TYPE.TEXT, true);
            	}
            }
            else{        	
            	setPostType(POST_TYPE.TEXT, true);
            }
        	
        	return;
        }

        // The picker returns file paths in "all_path" and rotations in "image_rotate", one entry
        // per path.
        if(requestCode == ACTIVITY_REQ_CODE_GALLERY){  

            String[] setPath;
            setPath = data.getStringArrayExtra("all_path");
            int addbutton=0;

            // Appending to an existing list: the "button" entry is removed, new paths are added,
            // and the entry returns if still under ten. Rotations go after the old ones; with
            // three images chosen, two new picks fill mImageRotate[3] and [4].
            if(imageList!=null){            
            	int oriImageListSize = imageList.size()-1;
            	imageList.remove(imageList.size()-1);
	                for(int i = 0; i < setPath.length; i++){
	                	imageList.add(setPath[i]);
	            	}
	                if(imageList.size() < 10){
	                	imageList.add("button");
	                	addbutton = 1;
	                }
	                int[] rotate = data.getIntArrayExtra("image_rotate");	  
	                
	                LocalLog.LOGD("PostTopicMultiContentActivity", "oriImageListSize "+oriImageListSize +" mImageRotate "+mImageRotate.length+" rotate "+rotate.length);
	                LocalLog.LOGD("PostTopicMultiContentActivity", "rotate "+rotate[0]+" i 0" );
	                
	                for(int i =0,j = oriImageListSize;i<rotate.length;i++,j++){
	                	mImageRotate[j] = rotate[i];
	                	LocalLog.LOGD("PostTopicMultiContentActivity", "mImageRotate "+mImageRotate[j]+" j " +j);
	                }
            }else{
            	// A first pick of fewer than ten images gets the add tile and copies rotations
            	// into the ten-slot array. A pick of ten gets no tile and uses the picker's
            	// rotation array as is.
            	if(setPath.length < 10){            		
            		imageList = new ArrayList<String>(setPath.length+1);            		
            		imageList.addAll(Arrays.asList(setPath));
            		imageList.add("button");
            		addbutton = 1;
            		int[] rotate = data.getIntArrayExtra("image_rotate");
            		int i = 0;
            		for(i = 0;i<rotate.length;i++){
            			mImageRotate[i] =rotate[i];
            		}
            	}else{
            		imageList = new ArrayList<String>(Arrays.asList(data.getStringArrayExtra("all_path")));
            		mImageRotate = data.getIntArrayExtra("image_rotate");
            	}
            }

            // imageListup is emptied and rebuilt by ImageRotate for every image, old and new, from
            // imageList and mImageRotate.
            imageListup = new ArrayList<String>(imageList.size());

            // The progress layout is shown and hidden within this same call; the rotation itself
            // continues on its own thread with mRotateFinish false until it ends.
            mImageProgress.setVisibility(View.VISIBLE);
            findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
            mRotateFinish = false;
        	ImageRotate imageRotate = new ImageRotate();
        	imageRotate.run();
        	
        	themeContentsViewInflate(R.layout.post_topic_thema_horizontal_photo);        	          
            m_ivThumbDelete.setVisibility(View.GONE);
                      
            mlistview = (HorizontalListView)findViewById(R.id.listview);                        
            mlistview.setAdapter(mAdapter);
            
            m_ImageCount =(TextView)findViewById(R.id.imageCount);
            m_ImageCount.setText(addbutton == 0 ? String.valueOf(imageList.size()) + " " : String.valueOf(imageList.size() - 1));
            
            mImageProgress.setVisibility(View.GONE);
            
            if(imageList.size() != 0)
            	m_sortMenuPager.setButtonSelect(R.id.btn_post_pic);

            return;
        }
        else if (requestCode == ACTIVITY_REQ_CODE_CROP) { //이미지
        	
        	// Shows the cropped image; a bitmap wider than the screen is decoded again with an
        	// integer sample size.
        	themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
        	m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);      
			
			BitmapFactory.Options options = new BitmapFactory.Options();

			Bitmap bitmap = BitmapFactory.decodeFile(m_imageCropedUri.getPath());

			int width = Image.getWidthPixels(this);	

			// downsample wide images to the screen width
			if (bitmap.getWidth() > width) {
				// The sample size is integer division of the two widths: a 3000 px image on a 1080
				// px screen gives 2, a half-size decode.
				options.inSampleSize = (int) (float) (bitmap.getWidth() / width);
				Bitmap bm = BitmapFactory.decodeFile(m_imageCropedUri.getPath(), options);
				m_ivThumb.setImageBitmap(bm);
			}else{
				m_ivThumb.setImageURI(m_imageCropedUri);
			}
			
        	return;
        }
        else if (requestCode == ACTIVITY_REQ_CODE_SUCCESS_POSTING){
        	finish();
        	return;
        }
        else if (requestCode == ACTIVITY_REQ_CODE_NOW) { //스티커
			
        	// Sticker pick: shows the sticker, pre-fills its title as text, and arms mNowResetText
        	// so the first tap clears that title.
        	themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
        	m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);
        	
        	m_stickerImgPath = data.getStringExtra("stickerImgUrl");
        	String strStickerTitle = data.getStringExtra("stickerTitle");
        	
        	if(strStickerTitle != null){
        		m_edContent.setText(strStickerTitle);        		
        	}       	
        	
        	if(m_stickerImgPath != null){
        		Image.image(m_ivThumb,m_stickerImgPath,null);
        		
        	}else{
        		m_ivThumb.setImageResource(R.drawable.default_photo01);
        	}                    	
        	mNowResetText = true;
        	findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
        	return;
        }
        else if (requestCode == ACTIVITY_REQ_CODE_CAMERA) {	//카메라

        	themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
        	m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);

        	Bitmap bitmap = null;

			// checkOrientation may return a new Uri for a corrected copy; the original Uri is kept
			// when it returns null.
			Uri  changeUri = Image.checkOrientation(this, m_ImageCaptureUri, true);

			if (changeUri != null) {
				m_ImageCaptureUri = changeUri;
			}

			// The photo is the one image to upload; it needs no rotation pass, so posting may
			// start at once.
			imageListup = new ArrayList<String>();
			imageListup.add(Image.getRealPathFromURI(this, m_ImageCaptureUri));
			mRotateFinish = true;

			// The preview uses a sampled bitmap when one can be made, and falls back to loading
			// the Uri directly.
			bitmap = Image.getSampleSizeBitmap(this, m_ImageCaptureUri);

			if(bitmap != null){		            	
				m_ivThumb.setImageBitmap(bitmap);
			}else {
				m_ivThumb.setImageURI(m_ImageCaptureUri);
			}
			
			findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
			
        	return;
        }
        /*****  동영상 *****/
        else if (requestCode == ACTIVITY_REQ_CODE_VIDEO_ALBUM || requestCode == ACTIVITY_REQ_CODE_VIDEO) {
        	// Album picks return a MediaStore video id in "single_path"; camera recordings return
        	// a Uri in the data, which is queried for its id. Both paths set m_videoUri and show a
        	// MINI_KIND thumbnail decoded at quarter size.
        	themeContentsViewInflate(R.layout.post_topic_thema_video_item);

        	String strSelectedVideoId = data.getStringExtra("single_path");
        	m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);      
        	m_ivThumbDelete.setVisibility(View.VISIBLE);
        	m_sortMenuPager.setButtonSelect(R.id.btn_post_video);
        	if (strSelectedVideoId != null) {
        		try {
        			BitmapFactory.Options options = new BitmapFactory.Options();
        			options.inSampleSize = 4;
					Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), Long.parseLong(strSelectedVideoId), MediaStore.Video.Thumbnails.MINI_KIND, options);

                    m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);
		            	m_ivThumb.setImageBitmap(bitmap);

                    // Builds the content Uri from the picked id so the upload reads the video
                    // through the content resolver.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(strSelectedVideoId));

                    m_videoUri = uri;

        		} catch (Exception e) {
        			e.printStackTrace();
        			return;
        		}
        	}else{
	        	// No id extra means a camera recording. The cursor is closed on both the normal
	        	// and the exception path.
	        	m_videoUri = data.getData();
	        	LocalLog.d("cvrt","m_videoUri : "+m_videoUri);
		
				String[] projection = new String[]{MediaStore.Video.Media._ID};
				Cursor cursor = getContentResolver().query(m_videoUri, projection, null, null, null);

				long videoId=0l;
				if (cursor != null && cursor.moveToNext()) {
				    int idCol = cursor.getColumnIndex(MediaStore.Video.Media._ID);
				    videoId = cursor.getLong(idCol);
				    try {
				    	BitmapFactory.Options options = new BitmapFactory.Options();
					       options.inSampleSize = 4;
					       Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
                        m_ivThumb = (ImageView)findViewById(R.id.iv_thumbnail);
		            	m_ivThumb.setImageBitmap(bitmap);
				    } catch (Exception e) {
				    	e.printStackTrace();
				    	cursor.close();
				    	return;
				    }
				}
				if (cursor != null) {
				 	cursor.close();
				}
        	}
        	findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
        	return;
        }
		else if (requestCode == ACTIVITY_REQ_CODE_MUSIC) {	//음악    
	    	// Music pick: shows title, artists and album art, and keeps the MelonCont for submit.
	    	themeContentsViewInflate(R.layout.post_topic_thema_music_item);
	    	             
            m_melonCont = (MelonCont) data.getParcelableExtra("melonCont");

			ImageView iv_music_thumbnail = (ImageView)findViewById(R.id.iv_music_thumbnail);
            TextView tv_music_title = (TextView)findViewById(R.id.tv_music_title);
            TextView tv_music_artist = (TextView)findViewById(R.id.tv_music_artist);
            tv_music_title.setText(m_melonCont.contTilte);

			// Album-art URLs with "/melon/resize/" get their last segment replaced by "500", so
			// ".../melon/resize/240" becomes ".../melon/resize/500".
			if (m_melonCont.imgPath != null && m_melonCont.imgPath.indexOf("/melon/resize/") != -1) {
				m_melonCont.imgPath = m_melonCont.imgPath.substring(0, m_melonCont.imgPath.lastIndexOf("/")) + "/500";
			}

            StringTokenizer st = new StringTokenizer(m_melonCont.artistNameBasket, "|");
            String artistText = "";
            int cnt = 0;
            while (st.hasMoreTokens()) {
                if (cnt > 0)
                    artistText+=",";
                artistText+=st.nextToken();
                cnt++;
            }
            if(artistText.length() == 0)
            	tv_music_artist.setText("");
            else
            	tv_music_artist.setText(artistText);

            if(m_melonCont.imgPath != null)
                imageloading(m_melonCont.imgPath, iv_music_thumbnail);
            else
            	iv_music_thumbnail.setImageResource(R.drawable.default_general01);

            findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
	    	return;
		}
		else if (requestCode == ACTIVITY_REQ_CODE_MELON_TV) {	//뮤직비디오   
	    	
	    	// MELON_TV picks reuse the video button highlight, and the thumbnail is requested at
	    	// screen width in the wide movie format.
	    	m_sortMenuPager.setButtonSelect(R.id.btn_post_video);
	    	themeContentsViewInflate(R.layout.post_topic_thema_melon_tv_item);

        	m_melonCont = (MelonCont) data.getParcelableExtra("melonCont");

			ImageView iv_music_thumbnail = (ImageView)findViewById(R.id.iv_music_thumbnail);

            TextView tv_music_title = (TextView)findViewById(R.id.tv_music_title);
            TextView tv_music_artist = (TextView)findViewById(R.id.tv_music_artist);
            tv_music_title.setText(m_melonCont.contTilte);
            
            if (m_melonCont.imgPath != null && m_melonCont.imgPath.indexOf("/melon/resize/") != -1) {
				m_melonCont.imgPath = m_melonCont.imgPath.substring(0, m_melonCont.imgPath.lastIndexOf("/")) + "/500";
			}
            
            StringTokenizer st = new StringTokenizer(m_melonCont.artistNameBasket, "|");
            String artistText = "";
            int cnt = 0;
            while (st.hasMoreTokens()) {
                if (cnt > 0)
                	artistText+=",";
                artistText+=st.nextToken();
                cnt++;
            }
            if(artistText.length() == 0)
            	tv_music_artist.setText("");
            else
            	tv_music_artist.setText(artistText);
            
            if(m_melonCont.imgPath != null)
            	Image.image(iv_music_thumbnail,Image.getImageUrlMelonContents(MelonImageResizing.ContentType.MOVIE_WIDE, m_melonCont.imgPath, Image.getWidthPixels(PostTopicMultiContentActivity.this)),null);
            else
            	iv_music_thumbnail.setImageResource(R.drawable.default_video01);
            
            findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
	    	return;
		}
		else if (requestCode == ACTIVITY_REQ_CODE_YOUTUBE) {	//유튜브   
	    	// YOUTUBE picks store title, URL, thumbnail and id; the insert builder later trims the
	    	// thumbnail URL to its last "/".
	    	m_sortMenuPager.setButtonSelect(R.id.btn_post_video);
	    	themeContentsViewInflate(R.layout.post_topic_thema_youtube_item);

			ImageView iv_youtube_thumbnail = (ImageView)findViewById(R.id.iv_youtube_thumbnail);
        	LoenTextView tv_youtube_title = (LoenTextView)findViewById(R.id.tv_youtube_title);
        	m_youTubeTitle = data.getStringExtra("youtube_videoTitle");
			m_youTubeURL = data.getStringExtra("youtube_videoUrl");
        	m_youTubeThumb = data.getStringExtra("youtube_thumbUrl");
        	m_youTubeVideoID = data.getStringExtra("youtube_videoId");
        	
        	LocalLog.LOGD("YouTube", m_youTubeTitle);
        	LocalLog.LOGD("YouTube", m_youTubeURL);
        	LocalLog.LOGD("YouTube", m_youTubeThumb);
        	LocalLog.LOGD("YouTube", m_youTubeVideoID);        

			tv_youtube_title.setTextHtml(m_youTubeTitle);
        
            if(m_youTubeThumb != null)
				Image.image(iv_youtube_thumbnail,m_youTubeThumb,null);
            else
            	iv_youtube_thumbnail.setImageResource(R.drawable.default_video01);
            
            findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));
	    	return;
		}
    }

    /**
     * Swaps the attachment area to a new layout and makes the theme block visible; later
     * findViewById calls find the new layout's views.
     */
    private void themeContentsViewInflate(int id){
        m_normalThemeContents.removeAllViews();
        m_normalThemeContents.addView(View.inflate(this, id, null));
        m_layoutTheme.setVisibility(View.VISIBLE);
    }

	@Override
	public void onClick(View v) {

		// Thumbnail delete resets the attachment (and drops a chosen video); the back control asks
		// before leaving; OK submits unless isMethodStop("topic") reports true.
		switch (v.getId()) {

		case R.id.btn_thumbnail_delete:

			findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_f2f2f2));
			
			initAttachLayout(m_postType);

			if(m_postType == POST_TYPE.VIDEO || m_postType == POST_TYPE.CAMERA_VIDEO){
				m_videoUri = null;
			}
			break;

		case R.id.btn_prev_touch_layout:

			checkWriteTest();
			
			break;
		case R.id.tv_ok_touch_layout:

			if (isMethodStop("topic"))
				return;
			
			requestPostContents(v);

			break;
		
		}
	}

    /**
     * Asks before discarding the attachment. On OK the image data is cleared and the area is reset
     * toward the type stored in mNewPostType.
     */
    private void deleteThemeContents(POST_TYPE newPostType){
    	mNewPostType = newPostType;
    	
        new Builder(this).setIcon(R.drawable.icon_popup_alert)
        .setMessage(getString(R.string.alert_message_contents_delete))
        .setNegativeButton(getString(R.string.cancel), null)
        .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            	clearAllImageData();
            	initAttachLayout(mNewPostType);
            }
        }).show();
    }

    /**
     * Clears the attachment views and Uris, hides the theme and vote areas, and deselects the
     * menu. A type other than the current one switches to TEXT; the same type reapplies it, which
     * reopens its picker. CAMERA_VIDEO is first normalised to VIDEO.
     */
    public void initAttachLayout(POST_TYPE postType){
    	if (m_ivThumb != null) {
    		m_ivThumb.setImageBitmap(null);
        	m_ivThumb.destroyDrawingCache();
    	}
    	
    	// delete all data.
    	m_imageCropedUri = null;
    	m_ImageCaptureUri = null;
    	
    	RelativeLayout themeContentsLayout = (RelativeLayout)findViewById(R.id.layout_theme_contents);
		themeContentsLayout.removeAllViews();
        // This local shadows the field but looks up the same view.
        LinearLayout m_layoutTheme = (LinearLayout)findViewById(R.id.layout_theme);
        if(m_layoutTheme.getVisibility() == View.VISIBLE)
        	m_layoutTheme.setVisibility(View.GONE);

		// Leaving vote mode clears the vote inputs and previews as well.
		if (m_vsThemeContents.getVisibility() == View.VISIBLE) {
			m_vsThemeContents.setVisibility(View.GONE);
			deleteVsTempFile();
			m_scrollView.invalidate();
		}

    	m_sortMenuPager.clearAllSelectedBtn();

		if (m_postType.equals(POST_TYPE.CAMERA_VIDEO)) {
			m_postType = POST_TYPE.VIDEO;
		}

    	if(postType != m_postType)
    		setPostType(POST_TYPE.TEXT, true);
    	else
    		setPostType(m_postType, true);
    }

	/**
	 * Checks in order: emoji, empty text, vote items, image list and GIF rules. It then hides the
	 * keyboard, confirms login, disables OK and sends either an update (edit mode) or an insert.
	 */
	private void requestPostContents(View v) {
        String strContent = m_edContent.getText().toString().trim();

        if(LoenEditText.isEmojiCheck(strContent)){
            MelonToast.makeText(this, getResources().getString(R.string.hashtag_emoji_tag_msg), Toast.LENGTH_SHORT).show();
            return;
        }

		//요구사항 : 내용은 빈칸이 아닌 공백인경우는 글작성이 안되도록 
		if(strContent.length() <= 0){
			new Builder(this).setIcon(R.drawable.icon_popup_alert)
            .setMessage(getString(R.string.alert_message_contents_empty))
            .setPositiveButton(getString(R.string.OK), null).show();
			return;
		}
		
        if (getPostType() == POST_TYPE.SRVY) {
            if(!checkVSitem()){
                return;
            }
        }
        final String trimStrContent = strContent;
        
		if(getPostType() == POST_TYPE.IMAGE)    	
    	{ 
    		// An IMAGE post whose list holds no real image, or no list at all, is sent as TEXT.
    		if(imageList == null)   		
    			m_postType = POST_TYPE.TEXT;
    		else if(imageList.size()>0 && imageList.get(0).equalsIgnoreCase("button")){
    			m_postType = POST_TYPE.TEXT;
    		}
    		
    		if(!checkGifAvailable()){
    			return;
    		}
        }
        
    	InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(v.getWindowToken() , 0);

		AuthToken token = DalvetorLoginManager.getAuthToken(this);
        if (token == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 5);
            
            return;
        }

        //disable
        ok_button.setEnabled(false);

        if (m_topic != null) {
        	requestPostUpdateContents(token, trimStrContent);
        }
        else {
        	requestPostInsertContents(token, trimStrContent);
        }
    }

	/**
	 * A GIF must be the only image: one GIF plus the add tile (two entries) passes, while a GIF
	 * with another image and the tile (three) is refused. The first entry's file must also be at
	 * most 10 MiB (10,485,760 bytes).
	 */
	private boolean checkGifAvailable(){
		
		if(imageList == null)
			return false;
		
		boolean isFoundGif = false;
		boolean isFoundPlusButton = false;
		
		for(String path:imageList){
			if(path.equalsIgnoreCase("button")){
				isFoundPlusButton = true;
			}
				
			if(path.indexOf(".gif")>1 || path.indexOf(".GIF")>1){
				isFoundGif = true;
			}
		}
		
		if(isFoundGif){
			// only a single GIF may be posted (the plus button does not count)
			if(imageList.size() > (isFoundPlusButton==true?2:1)){
				Toast.makeText(getBaseContext(), getString(R.string.gif_one_piece_support), Toast.LENGTH_SHORT).show();
				return false;
			}else{
				// Measures the first entry as a local file; a path that is not a local file
				// reports length 0 and passes.
				String file = imageList.get(0);
				
				File file1 = new File(file);
				String filesize_str = String.valueOf(file1.length());
				int filesize = Integer.parseInt(filesize_str);
				if(filesize >(1024*1024*10)) {
					Toast.makeText(getBaseContext(), getString(R.string.gif_max_size_support), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		
		return true;
	}

    /**
     * Replaces tag contents in place so the adapter keeps its reference; a null result is ignored.
     */
    private void setHashTagList(ArrayList<Topic.HashTag> result) {
        if (result != null) {
            mHashTagList.clear();
            mHashTagList.addAll(result);
            mHashTagAdapter.notifyDataSetChanged();
            LocalLog.d("sung5", "hash list size : " + mHashTagList.size());
            for (Topic.HashTag hashTag : mHashTagList) {
                LocalLog.d("sung5", "   - hash : " + hashTag.toString());
            }
        }
    }

    /**
     * Joins tags without "#" using commas: "#a" and "#b" give "a,b"; an empty list gives "".
     */
    private String getHashTagString() {
        String ret = "";
        for (Topic.HashTag hashTag : mHashTagList) {
            ret += hashTag.hashTag.replace("#", "") + ",";
        }
        return ret.length() > 0 ? ret.substring(0, ret.length() - 1) : ret;
    }

    /**
     * Reads recent tags stored as a JSON array string; missing or unreadable data yields an empty
     * list.
     */
    public ArrayList<String> loadRecentHashTagList() {
        ArrayList<String> list = new ArrayList<>();
        String str = MelonSettingInfo.getRecentHashTagList(getApplicationContext());
        if(str != null) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String hash = jsonArray.optString(i);
                    list.add(hash);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Puts each current tag at the front if not already stored, newest first. Whenever the list
     * already holds 20 or more entries, the oldest one is dropped before each tag is checked, even
     * when that tag is already stored.
     */
    public void saveRecentHashTagList() {
        ArrayList<String> recentHashTagList = loadRecentHashTagList();
        for(Topic.HashTag hash : mHashTagList) {
            if(recentHashTagList.size() >= 20) {
                recentHashTagList.remove(recentHashTagList.size()-1);
            }
            String hashStr = "#"+hash.hashTag.replace("#", "");
            if(!recentHashTagList.contains(hashStr)) {
                recentHashTagList.add(0, hashStr);
            }
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < recentHashTagList.size(); i++) {
            jsonArray.put(recentHashTagList.get(i));
        }
        MelonSettingInfo.setRecentHashTagList(getApplicationContext(), jsonArray.toString());
    }

    /**
     * 게시글 수정 실행
     */
    private void requestPostUpdateContents(AuthToken authToken, String contents) {
        TopicUpdateTopicInfoApi request = new TopicUpdateTopicInfoApi(getParamPostType(m_postType), contents);
        request.chnlSeq = m_topic.parentChnlSeq;
        request.topicSeq = m_topic.moduleSeq;
        request.hashTags = getHashTagString();
        saveRecentHashTagList();

        // Image edits wait for rotation when needed. Upload paths come from imageListup after a
        // new pick, or from imageList when the server images are unchanged; "/melon/resize"
        // suffixes are removed in both cases.
        switch (m_postType) {
            case IMAGE:
            case CAMERA_PIC:
                String[] aImages;
                try {
                    mWaitRotate = false;
                    if (mRotateFinish) {
                        LocalLog.LOGD("imageupload", "mRotateFinish ");
                        int count = 0;
                        if (imageListup == null) {
                            if (imageList != null) {
                                if (imageList.get(imageList.size() - 1).equalsIgnoreCase("button")) {
                                    count = imageList.size() - 1;
                                } else {
                                    count = imageList.size();
                                }
                                LocalLog.LOGD("imageupload", "imageList.size() " + count);
                                aImages = new String[count];
                                for (int i = 0; i < count; i++) {
                                    int index = imageList.get(i).indexOf("/melon/resize");
                                    if (index != -1) {
                                        aImages[i] = imageList.get(i).substring(0, index);
                                    } else {
                                        aImages[i] = imageList.get(i);
                                    }


                                    LocalLog.LOGD("PostTopicMultiContentActivity", "imageList " + aImages[i]);
                                }
                            } else {
                                aImages = new String[count];
                            }
                        } else {
                            LocalLog.LOGD("imageupload", "imageListup.size() " + imageListup.size());
                            aImages = new String[imageListup.size()];
                            for (int i = 0; i < imageListup.size(); i++) {

                                int index = imageListup.get(i).indexOf("/melon/resize");
                                if (index != -1) {
                                    aImages[i] = imageListup.get(i).substring(0, index);
                                } else {
                                    aImages[i] = imageListup.get(i);
                                }

                                LocalLog.LOGD("PostTopicMultiContentActivity", "imageListup " + aImages[i]);
                            }
                        }
                        // ImageUpload is given "getResult" as the name of the method that receives
                        // its reply, together with the size lists.
                        ImageUpload upload = new ImageUpload(request.getUrl(), this, "getResult",
                                aImages, request.getParam(), mImageWidth, mImageHeight);
                        upload.run();
                    } else {
                        LocalLog.LOGD("imageupload", "mRotateFinish not");
                        // If rotation is still running, a wait dialog appears and a 45,000 ms (45
                        // s) timer shows a network error and re-enables OK unless the dialog has
                        // already gone.
                        m_progressDialog = new ProgressDialog(this);
                        m_progressDialog.setMessage(getString(R.string.upload_image_ready));
                        m_progressDialog.setCancelable(false);
                        m_progressDialog.show();
                        handler = new imageHandler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (m_progressDialog.isShowing()) {
                                    m_progressDialog.dismiss();
                                    new Builder(getBaseContext())
                                            .setIcon(R.drawable.icon_popup_alert)
                                            .setMessage(
                                                    getBaseContext().getString(
                                                            R.string.network_error))
                                            .setPositiveButton(getBaseContext().getString(R.string.OK),
                                                    null).show();
                                    ok_button.setEnabled(true);
                                }
                            }
                        }, 45000);
                        // Checked under the activity's monitor, the same one ImageRotate uses.
                        // Either rotation has already finished and posting resumes here, or
                        // mWaitRotate is set and the rotation thread resumes it. This way the
                        // wake-up is not lost.
                        synchronized (this) {
                            if (mRotateFinish) {
                                m_progressDialog.dismiss();
                                handler.sendEmptyMessage(0);
                            } else {
                                mWaitRotate = true;
                            }
                        }
                    }
                } catch (Exception e) {

                }
                return;
            case MELON_TV:
            case MUSIC:
                // Thumbnail extensions are rewritten to .jpg, so "cover.png" becomes "cover.jpg".
                // Without a new pick, the topic's own thumbnail and key are reused.
                if (m_melonCont != null) {
                    if (m_melonCont.imgPath != null) {
                        m_melonCont.imgPath = m_melonCont.imgPath.substring(0, m_melonCont.imgPath.lastIndexOf("."));
                        m_melonCont.imgPath += ".jpg";
                    }
                    request.thumbUrl = m_melonCont.imgPath;
                    request.accessKey = m_melonCont.contId;
                } else {
                    if (m_topic.thumbUrl != null) {
                        m_topic.thumbUrl = m_topic.thumbUrl.substring(0, m_topic.thumbUrl.lastIndexOf("."));
                        m_topic.thumbUrl += ".jpg";
                    }
                    request.thumbUrl = m_topic.thumbUrl;
                    request.accessKey = m_topic.accessKey;
                }
                break;
            case TEXT:
                m_progressDialog = new ProgressDialog(this);
                m_progressDialog.setMessage("글 수정 중 입니다.");
                m_progressDialog.setCancelable(false);
                m_progressDialog.show();
                break;
            case VIDEO:
            case CAMERA_VIDEO:
                // A newly chosen video is uploaded with the request parameters and answers through
                // getResult; otherwise the original thumbnail URL and the topic key are kept.
                if (m_videoUri != null) {
                    VideoUpload upload = new VideoUpload(request.getUrl(), this, "getResult",
                            m_videoUri, request.getParam());
                    upload.run();
                    return;
                } else {
                    request.thumbUrl = getOriginUrl(m_topic.thumbUrl);
                    request.accessKey = m_topic.accessKey;
                }
                break;
            case YOUTUBE:
                // The thumbnail URL is built from a fixed image-host prefix, the video id and a
                // trailing slash, using the new pick's id or the topic's key.
                if (m_youTubeURL != null) {
                    m_youTubeThumb = "http://img.youtube.com/vi/" + m_youTubeVideoID + "/";
                    request.videoUrl = m_youTubeURL;
                    request.thumbUrl = m_youTubeThumb;
                    request.accessKey = m_youTubeVideoID;
                } else {
                    m_youTubeThumb = "http://img.youtube.com/vi/" + m_topic.accessKey + "/";
                    request.thumbUrl = m_youTubeThumb;
                    request.accessKey = m_topic.accessKey;
                }
                LocalLog.LOGD("YOUTUBE", "url  " + m_youTubeURL + "Thumb  " + m_youTubeThumb);
                break;
            case NOW:
                // A newly picked sticker replaces the topic's image; otherwise the existing
                // filePath is sent again.
                if (m_stickerImgPath != null) {
                    request.imageUrl = m_stickerImgPath;
                } else {
                    request.imageUrl = m_topic.filePath;
                }
                break;
            case SRVY:
                // Vote parameters are set and sent by setVsParams, so the common send below is
                // skipped.
                setVsParams(request);
                return;
        }
        new ProgressDialog(this).setMessage(getString(R.string.posting));
        requestApi(request, onInsertCallback);

    }

    /**
     * Cuts a URL at "/melon/resize", so "p.jpg/melon/resize/300" becomes "p.jpg"; null or empty
     * input comes back unchanged.
     */
    private String getOriginUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        if (url.contains("/melon/resize")) {
            int index = url.indexOf("/melon/resize");
            url = url.substring(0, index);
        }
        return url;
    }

    /**
     * Uploads local files first, then puts the returned paths, widths and heights into the request
     * as comma-joined lists in the same order and sends it. An upload error closes the dialog and
     * shows a failure.
     */
    private void uploadImage(final TopicPostApi request, final ArrayList<String> list) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.upload_image));
        pd.setCancelable(false);
        pd.show();

        DalvetorImageUploader uploader = new DalvetorImageUploader(this, list);
        uploader.uploadImage(new DalvetorImageUploader.OnImageUploadListener() {

            @Override
            public void onSuccess(ArrayList<Topic.Image> imageList) {

                StringBuilder sbOrigin = new StringBuilder();
                StringBuilder sbWidth = new StringBuilder();
                StringBuilder sbHeight = new StringBuilder();
                int count = imageList.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Topic.Image image = imageList.get(i);
                        if (i != 0) {
                            sbOrigin.append(",");
                            sbWidth.append(",");
                            sbHeight.append(",");
                        }
                        sbOrigin.append(image.filePath);
                        sbWidth.append(image.fileWidth);
                        sbHeight.append(image.fileHeight);
                    }
                    request.imageUrl = sbOrigin.toString();
                    request.width = sbWidth.toString();
                    request.height = sbHeight.toString();

                    pd.dismiss();
                    requestApi(request, onInsertCallback);
                }
            }

            @Override
            public void onError() {
                pd.dismiss();
                onFailedPost("글 등록 실패");
            }
        });

    }

    /**
     * Builds a new-post request: the channel when known, otherwise the token's artist id, plus the
     * group, the style code and the tags. It then adds the attachment fields for the type and
     * sends it.
     */
    private void requestPostInsertContents(AuthToken authToken, String contents) {
        TopicInsertTopicInfoApi request = new TopicInsertTopicInfoApi(getParamPostType(m_postType), contents);

        if (mChnlSeq > -1) {
            request.chnlSeq = mChnlSeq;
        } else {
            request.atistId = authToken.atistID;
        }
        if (mTopicGroupSeq > -1) {
            request.topicGroupSeq = mTopicGroupSeq;
        }
        if (mTopicStyle != null) {
            request.topicStyle = mTopicStyle.topicStyle;
        }
        request.hashTags = getHashTagString();
        saveRecentHashTagList();

        switch (m_postType) {
            case IMAGE:
            case CAMERA_PIC:
                LocalLog.LOGD("PostTopicMultiContentActivity", "mRotateFinish " + mRotateFinish);
                mWaitRotate = false;
                // Same rotation handshake as in the update path; once rotated, imageListup is
                // uploaded through uploadImage.
                try {
                    if (mRotateFinish) {
                        uploadImage(request, imageListup);
                    } else {
                        m_progressDialog = new ProgressDialog(this);
                        m_progressDialog.setMessage(getString(R.string.upload_image_ready));
                        m_progressDialog.setCancelable(false);
                        m_progressDialog.show();
                        handler = new imageHandler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (m_progressDialog.isShowing()) {
                                    m_progressDialog.dismiss();
                                    ok_button.setEnabled(true);
                                    new Builder(getBaseContext())
                                            .setIcon(R.drawable.icon_popup_alert)
                                            .setMessage(
                                                    getBaseContext().getString(
                                                            R.string.network_error))
                                            .setPositiveButton(getBaseContext().getString(R.string.OK),
                                                    null).show();
                                }
                            }
                        }, 45000);
                        synchronized (this) {
                            if (mRotateFinish) {
                                m_progressDialog.dismiss();
                                handler.sendEmptyMessage(0);
                            } else {
                                mWaitRotate = true;
                            }
                        }
                    }
                } catch (Exception e) {

                }
                return;

            case VIDEO:
            case CAMERA_VIDEO:
                // A chosen video is uploaded by VideoUpload, which answers through getResult.
                // Without one the user is asked to pick a video and OK comes back.
                if (m_videoUri != null) {
                    VideoUpload upload = new VideoUpload(request.getUrl(), this,
                            "getResult", m_videoUri, request.getParam());
                    upload.run();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ok_button.setEnabled(true);
                            new Builder(PostTopicMultiContentActivity.this)
                                    .setIcon(R.drawable.icon_popup_alert).setMessage("영상을 선택해 주세요")
                                    .setPositiveButton(getString(R.string.OK), null).show();
                        }
                    });
                    return;
                }
                return;

            case MUSIC:
                if (m_song != null) {
                    request.thumbUrl = m_song.imagePath;
                    request.accessKey = m_song.contId;
                    break;
                }
                // no song selected: fall through to the MelonCont data
            case MELON_TV:
                if (m_melonCont.imgPath != null) {
                    request.thumbUrl = m_melonCont.imgPath;
                }
                request.accessKey = m_melonCont.contId;
                break;
            case TEXT:
                break;
            case YOUTUBE:
                // Keeps the thumbnail URL up to and including its last "/", so
                // ".../vi/ID/hqdefault.jpg" becomes ".../vi/ID/".
                m_youTubeThumb = m_youTubeThumb.substring(0, m_youTubeThumb.lastIndexOf("/") + 1);
                request.videoUrl = m_youTubeURL;
                request.thumbUrl = m_youTubeThumb;
                request.accessKey = m_youTubeVideoID;
                break;
            case NOW:
                request.imageUrl = m_stickerImgPath;
                break;
            case SRVY:
                setVsParams(request);
                return;

        }
        // This dialog covers direct requests; onInsertCallback dismisses it.
        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setMessage("글 등록 중 입니다.");
        m_progressDialog.setCancelable(false);
        m_progressDialog.show();

        requestApi(request, onInsertCallback);
    }

    /**
     * Server type code per post type; the values match PostTypeCode. Camera variants share the
     * codes of their gallery types, and anything unlisted is sent as text.
     */
    private String getParamPostType(POST_TYPE postType) {
        switch (postType) {
            case CAMERA_PIC:
            case IMAGE:
                return "G20002";

            case VIDEO:
            case CAMERA_VIDEO:
                return "G20003";

            case MUSIC:
                return "G20004";

            case SRVY:
                return "G20006";

            case NOW:
                return "G20008";

            case MELON_TV:
                return "G20010";
            case YOUTUBE:
                return "G20009";

            case TEXT:
            default:
                return "G20001";
        }
    }

    /**
     * Receives replies from ImageUpload and VideoUpload, which call it by name. A non-200 status
     * fails at once. Otherwise the JSON is parsed as CommonData<PostTopic>, and
     * NetworkUtil.checkDataResult decides whether the post succeeded.
     */
    public void getResult(String url, String json, AjaxStatus status) {
        LocalLog.e("cvrt", " getResult : " + json);
        if (status.getCode() != 200) {
            onFailedPost("글 등록 실패");
            return;
        } else {
            String message = "글 등록 실패";
            Gson gson = new Gson();
            Type type = new TypeToken<CommonData<PostTopic>>() {
            }.getType();
            CommonData<PostTopic> retValue = gson.fromJson(json, type);
            if (NetworkUtil.checkDataResult(this, retValue)) {
                if (getPostType() == POST_TYPE.CAMERA_PIC
                        || getPostType() == POST_TYPE.IMAGE) {
                    // From API 29 the rotated image is removed through the content resolver. On
                    // older versions, every entry whose name contains "tmp_" is deleted from
                    // Pictures/DalveTor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (m_ImageRotatedUri != null) {
                            getContentResolver().delete(m_ImageRotatedUri, null, null);
                            m_ImageRotatedUri = null;
                        }
                    } else {
                        String EXTERNAL = Environment.getExternalStorageDirectory().toString() + "/Pictures/DalveTor/";
                        File pictureFolder = new File(EXTERNAL);
                        File[] folderList = pictureFolder.listFiles();
                        if (folderList != null) {
                            for (int i = 0; i < folderList.length; i++) {
                                if (folderList[i].getName().contains("tmp_")) {
                                    folderList[i].delete();
                                }
                            }
                        }
                    }
                }
                // Successful edits refresh listeners and open the detail screen; new posts show
                // the completion dialog.
                if (m_topic != null) {
                    Topic postedTopic = retValue.data.topicInfo;
                    if (postedTopic != null) {
                        AlarmData alarmData = new AlarmData();
                        alarmData.chnlSeq = postedTopic.parentChnlSeq;
                        alarmData.topicSeq = postedTopic.moduleSeq;
                        DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH_TOPIC_MODIFY, TopicDetailActivity.class, m_topic.moduleSeq);
                        DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH, ChannelMainActivity.class, null);
                        TopicDetailActivity.callStartActivity(PostTopicMultiContentActivity.this, TopicCallData
                                .createChannelCall(this,
                                        alarmData.topicSeq,
                                        "",
                                        alarmData.chnlSeq
                                ));
                    }
                    finish();
                } else {
                    PostTopic data = retValue.data;
                    onSuccessPost(data.topicInfo);
                }
            } else {
                // A 500 result shows the server's message as it is; other failures show it only
                // when non-empty, otherwise a generic message.
                if (retValue.resultCode == 500) {
                    onFailedPost(retValue.resultMessage);
                    return;
                }
                if (retValue.resultMessage != null && retValue.resultMessage.length() > 0) {
                    message = retValue.resultMessage;
                }
                onFailedPost(message);
                return;
            }
        }
    }

	/**
	 * 게시글 등록후 완료 화면을 띄우고, 해당 topic 으로 이동하는 팝업 show
	 */
	private void onSuccessPost(final Topic topic) {
		// The channel screen is told to refresh only when a channel title is known.
		if (mChnlTitle != null) {
			DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH, ChannelMainActivity.class, null);
		}

		View view = View.inflate(this, R.layout.dialog_write_complete, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LoenTextView tvDegree = (LoenTextView) view.findViewById(R.id.write_complete_degree);
		LoenTextView tvMessage = (LoenTextView) view.findViewById(R.id.write_complete_message);

		// Artists see a fixed "100"; others see the topic's regerTemper, or "-" when it is
		// negative, so 37 shows "37" and -1 shows "-".
		if (m_bArtist) {
			tvMessage.setText(getString(R.string.posted_message2));
			tvDegree.setText("100");
		} else {
			tvMessage.setText(getString(R.string.posted_message1));
			if (topic != null) {
				int regerTemper = topic.regerTemper;
				tvDegree.setText(regerTemper < 0 ? "-" : "" + regerTemper);
			}
		}

		// The dialog cannot be dismissed by back or outside taps. OK closes this screen and opens
		// the new topic when one was returned.
		new Builder(PostTopicMultiContentActivity.this).setView(view).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				if (topic != null) {
					TopicDetailActivity.callStartActivity(PostTopicMultiContentActivity.this, TopicCallData.createChannelCall(PostTopicMultiContentActivity.this, topic.moduleSeq, "", topic.parentChnlSeq));
				}
			}
		}).setCancelable(false).setCanceledOnTouchOutside(false).show();
	}

	/**
	 * 게시글 등록 실패시 메시지를 보여주는 팝업을 show
	 */
	private void onFailedPost(String message) {
		// Re-enables OK on every failure. Only one failure dialog is kept at a time, and later
		// messages are dropped while it shows.
		ok_button.setEnabled(true);
		if (mFailedBuilder == null) {
			mFailedBuilder = new Builder(PostTopicMultiContentActivity.this);
			mFailedBuilder.setIcon(R.drawable.icon_popup_error).setMessage(message).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mFailedBuilder = null;
				}
			}).show();
		}
	}

	@Override
	public void onSortMenuClick(int sortMenuID, boolean isOn) {
		final POST_TYPE newPostType = getPostTypeForViewID(sortMenuID);
		LocalLog.LOGD("PostTopicMultiContentActivity", "onSortMenuClick ->> " + sortMenuID + "\t\ton/off : " + isOn + " , " + m_postType + " , " + newPostType);

		// theme_contents 표시된 경우
		if (isThemeContents()) {
			deleteThemeContents(newPostType);
		} else {
			setPostType(sortMenuID, isOn);
			m_sortMenuPager.setSelectMenu(sortMenuID);
		}
	}

	/**
	 * True while either the normal attachment block or the vote area is visible.
	 */
	public boolean isThemeContents() {
		return (m_layoutTheme.getVisibility() == View.VISIBLE) || (m_vsThemeContents.getVisibility() == View.VISIBLE);
	}

	/**
	 * View-id variant that maps the button to its type first.
	 */
	private void setHintText(int sortMenuID) {
		POST_TYPE postType = getPostTypeForViewID(sortMenuID);
		setHintText(postType);
	}

	/**
	 * Starts from a default hint code and picks an artist or non-artist code per type (TEXT and
	 * NOW have a single variant). Fan-letter and wish styles then override it, and the chosen code
	 * is sent to requestHintMessage.
	 */
	private void setHintText(POST_TYPE postType) {
		String newHintMessage = "H10512";

		switch (postType) {
		case TEXT: {
			if (m_bArtist)
				newHintMessage = "H10501";
		}
			break;
		case NOW: {
			newHintMessage = "H10502";
		}
			break;
		case SRVY: {
			if (m_bArtist) {
				newHintMessage = "H10509";
			} else {
				newHintMessage = "H10518";
			}
		}
			break;
		case IMAGE: {
			if (m_bArtist) {
				newHintMessage = "H10504";
			} else {
				newHintMessage = "H10513";
			}
		}
			break;
		case VIDEO: {
			if (m_bArtist) {
				newHintMessage = "H10505";
			} else {
				newHintMessage = "H10514";
			}
		}
			break;
		case MUSIC: {
			if (m_bArtist) {
				newHintMessage = "H10506";
			} else {
				newHintMessage = "H10515";
			}
		}
			break;
		case MELON_TV: {
			if (m_bArtist) {
				newHintMessage = "H10507";
			} else {
				newHintMessage = "H10516";
			}
		}
			break;
		case YOUTUBE: {
			if (m_bArtist) {
				newHintMessage = "H10508";
			} else {
				newHintMessage = "H10517";
			}
		}
			break;
		case CAMERA_PIC: {
			if (m_bArtist) {
				newHintMessage = "H10510";
			} else {
				newHintMessage = "H10519";
			}
		}
			break;
		case CAMERA_VIDEO: {
			if (m_bArtist) {
				newHintMessage = "H10511";
			} else {
				newHintMessage = "H10520";
			}
		}
			break;
		default:
			break;
		}

		// 팬레터 / 응원 스타일은 게시 타입과 관계없이 전용 힌트 사용
		if (mTopicStyle != null && mTopicStyle == TOPIC_STYLE.FANLETTER) {
			newHintMessage = "H10521";
		} else if (mTopicStyle != null && mTopicStyle == TOPIC_STYLE.WISH) {
			newHintMessage = "H10522";
		}

		requestHintMessage(newHintMessage);
	}

	/**
	 * Buttons not listed here map to TEXT.
	 */
	private POST_TYPE getPostTypeForViewID(int viewID) {
		switch (viewID) {
		case R.id.btn_post_now: {
			return POST_TYPE.NOW;
		}

		case R.id.btn_post_pic: {
			return POST_TYPE.IMAGE;
		}

		case R.id.btn_post_video: {
			return POST_TYPE.VIDEO;
		}
			
		case R.id.btn_post_music: {
			return POST_TYPE.MUSIC;
		}
			
		case R.id.btn_post_melon_tv: {
			return POST_TYPE.MELON_TV;
		}

		case R.id.btn_post_youtube: {
			return POST_TYPE.YOUTUBE;
		}

		case R.id.btn_post_vs: {
			return POST_TYPE.SRVY;
		}

		case R.id.btn_post_camera_pic: {
			return POST_TYPE.CAMERA_PIC;
		}

		case R.id.btn_post_camera_video: {
			return POST_TYPE.CAMERA_VIDEO;
		}

		default:
			break;
		}

		return POST_TYPE.TEXT;
	}

	/**
	 * Writes the static field that the sort-menu fragment reads to highlight its button; TEXT and
	 * other unlisted types store -1.
	 */
	private void setButtonThemeType(POST_TYPE type) {
		int buttonId = -1;
		switch (type) {
		case NOW:
			buttonId = R.id.btn_post_now;
			break;

		case SRVY:
			buttonId = R.id.btn_post_vs;
			break;

		case IMAGE:
			buttonId = R.id.btn_post_pic;
			break;

		case VIDEO:
			buttonId = R.id.btn_post_video;
			break;
			
		case MUSIC:
			buttonId = R.id.btn_post_music;
			break;
			
		case MELON_TV:
			buttonId = R.id.btn_post_melon_tv;
			break;

		case YOUTUBE:
			buttonId = R.id.btn_post_youtube;
			break;

		case CAMERA_PIC:
			buttonId = R.id.btn_post_camera_pic;
			break;

		case CAMERA_VIDEO:
			buttonId = R.id.btn_post_camera_video;
			break;

		default:
			break;
		}

		SortMenuPostFragment.m_selectedBtnID = buttonId;
	}

    /**
     * Builds the vote area once: the tab bar, the content view, the two halves sized to the
     * screen, the item editors with their 18-character rule, the hints, and the tab listener.
     */
    private void initVsControls() {

        if (mVsControlsInit) {
            return;
        }

        // VS 포스팅용 컨트롤 초기화
        mVsheaderView = (ViewGroup)findViewById(R.id.vs_top_layout);

        mtabBar = (TabBar)LayoutInflater.from(PostTopicMultiContentActivity.this).inflate(R.layout.tabbar, null, true);
        mVsheaderView.addView(mtabBar);

        ViewGroup content_layout = (ViewGroup)findViewById(R.id.vs_tab_content);
        mVsContentText = (LinearLayout)LayoutInflater.from(PostTopicMultiContentActivity.this).inflate(R.layout.tab_view_vs3_content_text, null, true);

        content_layout.addView(mVsContentText);
        
        m_scrollView = (NestedScrollView)findViewById(R.id.scrollView);
        m_scrollBy = (LinearLayout)findViewById(R.id.scrollBy);
        m_layoutPic1 = (LinearLayout) mVsContentText.findViewById(R.id.layout_vs1_pic);
        m_layoutPic2 = (LinearLayout) mVsContentText.findViewById(R.id.layout_vs2_pic);

        m_vsBtnRegPic1 = mVsContentText.findViewById(
                R.id.btn_vs1_pic);
        m_vsBtnRegPic2 = mVsContentText.findViewById(
                R.id.btn_vs2_pic);

        m_vsBtnRegMusic1 = mVsContentText.findViewById(
                R.id.btn_vs1_music);
        m_vsBtnRegMusic2 = mVsContentText.findViewById(
                R.id.btn_vs2_music);

        m_layoutVsMusic1 = (LinearLayout) mVsContentText.findViewById(R.id.layout_vs1_music);
        m_layoutVsMusic2 = (LinearLayout) mVsContentText.findViewById(R.id.layout_vs2_music);
        
        mCenterVS= (ImageView)mVsContentText.findViewById(R.id.write_vs_img);
        mvs1=(LinearLayout)mVsContentText.findViewById(R.id.layout_vs1_entire);
        mvs2=(LinearLayout)mVsContentText.findViewById(R.id.layout_vs2_entire);

        // Each half gets half of (screen width minus 20dp). At 360dp and density 3, (340 × 3) / 2
        // gives 510 px.
        ViewGroup.LayoutParams lp1=mvs1.getLayoutParams();
        ViewGroup.LayoutParams lp2=mvs2.getLayoutParams();
        lp1.width=dpToPixel(xdp-20)/2;
        lp2.width=lp1.width;
        LocalLog.LOGD("initVsControls", "dpi"+xdp+"width"+lp1.width);

        mvs1.setLayoutParams(lp1);
        mvs2.setLayoutParams(lp2);

        m_vsEditItem1  = (EditText)mVsContentText.findViewById(R.id.ed_vs_item1);

        if(CompatUtils.hasJellyBeanMR1()) {
        	m_vsEditItem1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        m_vsEditItem1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Vote item titles are capped at 18 characters. Spaces are ignored when counting, but the
        // cut keeps the first 18 raw characters. The alert wording follows the current tab.
        m_vsEditItem1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(m_postType == POST_TYPE.SRVY){
            	LocalLog.LOGD("PostTopicMultiContentActivity", "count " + count);
           		 if (m_vsEditItem1.getText().toString().replace(" ", "").length() >= 19) 
           		 {
           			 String inputText = m_vsEditItem1.getText().toString().substring(0, 18);
           			 m_vsEditItem1.setText(inputText);
           			 String message = null;
           			 if (mCurrentTab.equals(mtabBar.ENTRY1)){
           				 message = getString(R.string.alert_message_vs_18);
           			 } else if (mCurrentTab.equals(mtabBar.ENTRY2)){
           				 message = getString(R.string.alert_message_vs_pic_18);
           			 } else {
           				 message = getString(R.string.alert_message_vs_mus_18);
           			 }
           			 new Builder(PostTopicMultiContentActivity.this)
           			 .setIcon(R.drawable.icon_popup_alert)
           			 .setMessage(message)
           			 .setPositiveButton(getString(R.string.OK), null)
           			 .setCancelable(false)
           			 .setCanceledOnTouchOutside(false)
           			 .show();
           			 return;
           		 }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        m_vsEditItem1.setScroller(new Scroller(this));
        m_vsEditItem1.setVerticalScrollBarEnabled(true);
        // Keeps the outer scroll view from stealing the gesture when a touch starts in the editor;
        // returning false keeps normal editing.
        m_vsEditItem1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        m_vsEditItem2  = (EditText)mVsContentText.findViewById(R.id.ed_vs_item2);
        if(CompatUtils.hasJellyBeanMR1()){
            m_vsEditItem2.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        m_vsEditItem2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Same 18-character rule and tab-specific alert as the first item.
        m_vsEditItem2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(m_postType == POST_TYPE.SRVY){
                    LocalLog.LOGD("PostTopicMultiContentActivity", "count " + count);
           		 if (m_vsEditItem2.getText().toString().replace(" ", "").length() >= 19) 
           		 {
           			 String inputText = m_vsEditItem2.getText().toString().substring(0, 18);
           			 m_vsEditItem2.setText(inputText);
           			 String message = null;
           			 if (mCurrentTab.equals(mtabBar.ENTRY1)){
           				 message = getString(R.string.alert_message_vs_18);
           			 } else if (mCurrentTab.equals(mtabBar.ENTRY2)){
           				 message = getString(R.string.alert_message_vs_pic_18);
           			 } else {
           				 message = getString(R.string.alert_message_vs_mus_18);
           			 }
           			 new Builder(PostTopicMultiContentActivity.this)
           			 .setIcon(R.drawable.icon_popup_alert)
           			 .setMessage(message)
           			 .setPositiveButton(getString(R.string.OK), null)
           			 .setCancelable(false)
           			 .setCanceledOnTouchOutside(false)
    			.show();
           			 return;
           		 }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        m_vsEditItem2.setScroller(new Scroller(this));
        m_vsEditItem2.setVerticalScrollBarEnabled(true);

        m_vsEditItem2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        m_ivVS1 = (ImageView) findViewById(R.id.iv_vs1_img);
        m_ivVS2 = (ImageView) findViewById(R.id.iv_vs2_img);

        m_vsClosePic1 = findViewById(R.id.btn_vs1_close_pic);
        m_vsClosePic2 = findViewById(R.id.btn_vs2_close_pic);

        m_ivVS1_Music = (ImageView) findViewById(R.id.iv_vs1_img_music);
        m_ivVS2_Music = (ImageView) findViewById(R.id.iv_vs2_img_music);

        m_vsCloseMusic1 = (ImageButton) findViewById(R.id.btn_vs1_close_music);
        m_vsCloseMusic2 = (ImageButton) findViewById(R.id.btn_vs2_close_music);

        m_ivVS1_MusicPlay = (ImageView) findViewById(R.id.btn_vs1_playbutton);
        m_ivVS2_MusicPlay = (ImageView) findViewById(R.id.btn_vs2_playbutton);
        
        // Screens shorter than 1200 px get the shorter hint strings.
        int height = getResources().getDisplayMetrics().heightPixels;
        
        if (height < 1200) {
        	m_vsEditItem1.setHint(R.string.add_first_srvy_800);
            m_vsEditItem2.setHint(R.string.add_second_srvy_800);
        }
        else {
        	m_vsEditItem1.setHint(R.string.add_first_srvy);
            m_vsEditItem2.setHint(R.string.add_second_srvy);
        }

        mtabBar.setTabStyle(TabBar.TabStyle.V3_3vs);
        mtabBar.setvsTab2depthStyle(false);
        mtabBar.setTabItemText(mtabBar.ENTRY1, R.string.vs_select_text);
        mtabBar.setTabItemText(mtabBar.ENTRY2, R.string.vs_select_image);
        mtabBar.setTabItemText(mtabBar.ENTRY3, R.string.vs_select_music);
        mtabBar.setTabItemMargin(mtabBar.ENTRY2, 3.33f, 0f, 3.33f, 0f);
        mtabBar.setTabSelected(mCurrentTab);

        // Reconfigures the halves on each tab switch. The text tab uses tall editors with no VS
        // margin; image and music tabs use 66.67dp editors with a bottom margin of 55 px on short
        // screens or 116 px otherwise.
        mtabBar.setOnTabEventListener(new TabBar.OnTabEventListener() {
            @Override
            public boolean onBeforeSelected(TabBar view, TabBar.TabEntry entry) {
                return false;
            }

            @Override
            public boolean onAfterSelected(TabBar view, TabBar.TabEntry entry) {
                ViewGroup.LayoutParams lpEditText1 = m_vsEditItem1.getLayoutParams();
                ViewGroup.LayoutParams lpEditText2 = m_vsEditItem2.getLayoutParams();
                ViewGroup.MarginLayoutParams lpVs = (ViewGroup.MarginLayoutParams)mCenterVS.getLayoutParams();
                if(TabBar.ENTRY1.equals(entry)){
                    LocalLog.LOGD("post", "onAfterSelected text");
                    m_layoutVsMusic1.setVisibility(View.GONE);
                    m_layoutVsMusic2.setVisibility(View.GONE);
                    m_layoutPic1.setVisibility(View.GONE);
                    m_layoutPic2.setVisibility(View.GONE);
                    lpEditText1.height=dpToPixel(102.67f);
                    lpEditText2.height=lpEditText1.height;
                    m_vsEditItem1.setLayoutParams(lpEditText1);
                    m_vsEditItem2.setLayoutParams(lpEditText2);
                    m_vsEditItem1.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 8.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f));
                    m_vsEditItem2.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 16.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f));
                    int height = getResources().getDisplayMetrics().heightPixels;
                    if (height < 1200) {
                    	m_vsEditItem1.setHint(R.string.add_first_srvy_800);
                        m_vsEditItem2.setHint(R.string.add_second_srvy_800);
                    }
                    else {
                    	m_vsEditItem1.setHint(R.string.add_first_srvy);
                        m_vsEditItem2.setHint(R.string.add_second_srvy);     
                    }
                    lpVs.setMargins(0,0,0,0);
                    mCenterVS.setLayoutParams(lpVs);
                }

                else if (TabBar.ENTRY2.equals(entry)){
                    LocalLog.LOGD("post", "onAfterSelected image");
             	    m_layoutVsMusic1.setVisibility(View.GONE);
                    m_layoutVsMusic2.setVisibility(View.GONE);

                    m_vsClosePic1.setVisibility(View.GONE);
                    m_vsClosePic2.setVisibility(View.GONE);
                    m_layoutPic1.setVisibility(View.VISIBLE);
                    m_layoutPic2.setVisibility(View.VISIBLE);
                    m_vsBtnRegPic1.setVisibility(View.VISIBLE);
                    m_vsBtnRegPic2.setVisibility(View.VISIBLE);
                    lpEditText1.height= dpToPixel(66.67f);
                    lpEditText2.height=lpEditText1.height;
                    m_vsEditItem1.setLayoutParams(lpEditText1);
                    m_vsEditItem2.setLayoutParams(lpEditText2);
                    m_vsEditItem1.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 13.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 6f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 0f));
                    m_vsEditItem2.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 14.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 6f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 0f));
                    int height = getResources().getDisplayMetrics().heightPixels;
                    if (height < 1200) {
                    	m_vsEditItem1.setHint(R.string.vs_select_pic_hint_800);
                        m_vsEditItem2.setHint(R.string.vs_select_pic_hint_800);
                        lpVs.setMargins(0,0,0,55);
                    }
                    else {
                    	m_vsEditItem1.setHint(R.string.vs_select_pic_hint);
                        m_vsEditItem2.setHint(R.string.vs_select_pic_hint);
                        lpVs.setMargins(0,0,0,116);
                    }
                        mCenterVS.setLayoutParams(lpVs);
                    
                    }
                else{
                    m_layoutPic1.setVisibility(View.GONE);
                    m_layoutPic2.setVisibility(View.GONE);
                    m_ivVS1.setVisibility(View.GONE);
                    m_ivVS2.setVisibility(View.GONE);
                    // Switching to music drops the vote bitmaps and shows empty music slots; the
                    // stored image paths are not touched here.
                    m_vsBitmap1 = null;
                    m_vsBitmap2 = null;
                    m_vsClosePic1.setVisibility(View.GONE);
                    m_vsClosePic2.setVisibility(View.GONE);
                    m_layoutVsMusic1.setVisibility(View.VISIBLE);
                    m_layoutVsMusic2.setVisibility(View.VISIBLE);
                    m_ivVS1_Music.setVisibility(View.GONE);
                    m_ivVS1_MusicPlay.setVisibility(View.GONE);
                    m_vsBtnRegMusic1.setVisibility(View.VISIBLE);
                    m_ivVS2_Music.setVisibility(View.GONE);
                    m_ivVS2_MusicPlay.setVisibility(View.GONE);
                    m_vsBtnRegMusic2.setVisibility(View.VISIBLE);
                    lpEditText1.height=dpToPixel(66.67f);
                    lpEditText2.height=lpEditText1.height;
                    m_vsEditItem1.setLayoutParams(lpEditText1);
                    m_vsEditItem2.setLayoutParams(lpEditText2);
                    m_vsEditItem1.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 9.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f));
                    m_vsEditItem2.setPadding(ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 12.33f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f),
                            ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 2f), ScreenUtils.dipToPixel(PostTopicMultiContentActivity.this, 5f));
                    m_vsEditItem1.setHint(R.string.vs_select_music_hint);
                    m_vsEditItem2.setHint(R.string.vs_select_music_hint);
                    int height = getResources().getDisplayMetrics().heightPixels;
                    if (height < 1200) {
                    	m_vsEditItem1.setHint(R.string.vs_select_music_hint_800);
                        m_vsEditItem2.setHint(R.string.vs_select_music_hint_800);
                        lpVs.setMargins(0,0,0,55);
                    }
                    else {
                    	m_vsEditItem1.setHint(R.string.vs_select_music_hint);
                        m_vsEditItem2.setHint(R.string.vs_select_music_hint);
                        lpVs.setMargins(0,0,0,116);
                    }
                        mCenterVS.setLayoutParams(lpVs);
                    }

                // Stored after the layout change so validation and resets use the new tab.
                mCurrentTab = entry;
                return false;
            }

            @Override
            public boolean onBeforeReSelected(TabBar view, TabBar.TabEntry entry) {
                return false;
            }

            @Override
            public boolean onAfterReSelected(TabBar view, TabBar.TabEntry entry) {
                return false;
            }
        });
        mVsControlsInit = true;
    }

	//VS 입력 내용과 선택된 사진/음악 표시를 초기화합니다.
	protected void deleteVsTempFile() {
		// Only the current tab's controls are reset: ENTRY3 resets the music slots, any other tab
		// resets the images and bitmaps. Both item texts are cleared either way.
		m_vsEditItem1.setText("");
		m_vsEditItem2.setText("");
		if (mCurrentTab.equals(TabBar.ENTRY3)) {
			m_ivVS1_Music.setVisibility(View.GONE);
			m_ivVS1_MusicPlay.setVisibility(View.GONE);
			m_vsBtnRegMusic1.setVisibility(View.VISIBLE);
			m_ivVS2_Music.setVisibility(View.GONE);
			m_ivVS2_MusicPlay.setVisibility(View.GONE);
			m_vsBtnRegMusic2.setVisibility(View.VISIBLE);
			m_vsClosePic1.setVisibility(View.GONE);
			m_vsClosePic2.setVisibility(View.GONE);
		}else {
			m_vsBtnRegPic1.setVisibility(View.VISIBLE);
			m_ivVS1.setVisibility(View.GONE);
			m_vsClosePic1.setVisibility(View.GONE);
			m_ivVS1.setImageBitmap(null);
			m_vsBitmap1 = null;
			m_vsBtnRegPic2.setVisibility(View.VISIBLE);
			m_ivVS2.setVisibility(View.GONE);
			m_vsClosePic2.setVisibility(View.GONE);
			m_ivVS2.setImageBitmap(null);
			m_vsBitmap2 = null;
		}
	}

	//액티비티 리절트
	private void onActivityResultForVS(final int requestCode, final int resultCode, final Intent intent) {
		// Cancelled picks change nothing, so a side whose close button was tapped keeps its
		// placeholder.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case ACTIVITY_REQ_CODE_VS_CAMERA1:// VS 에서 왼쪽 사진 가져오기 (카메라)
				LocalLog.LOGD("onActivityResultForVS", "ACTIVITY_REQ_CODE_VS_CAMERA1");
				Uri orientationUri0;
				if (requestCode == ACTIVITY_REQ_CODE_VS_CAMERA1) {
					// Camera result for side 1: orientation is corrected when possible, a sampled
					// bitmap is decoded, and the preview appears only if decoding worked.
					orientationUri0 = Image.checkOrientation(this, m_vsImageCropedUri1, true);
				}else {
					orientationUri0 = Image.checkOrientation(this, m_vsImageCropedUri1, false);
				}

				if (orientationUri0 != null)
					m_vsImageCropedUri1 = orientationUri0;
				m_vsBitmap1 = Image.getSampleSizeBitmap(this, m_vsImageCropedUri1);

				if (m_vsBitmap1 != null) {
					m_vsBtnRegPic1.setVisibility(View.GONE);
					m_ivVS1.setVisibility(View.VISIBLE);
					m_vsClosePic1.setVisibility(View.VISIBLE);
					m_ivVS1.setImageBitmap(m_vsBitmap1);
				}
				break;

			case ACTIVITY_REQ_CODE_VS_GALLERY1:// VS 에서 왼쪽 사진 가져오기
				// Gallery result for side 1: the preview loads from the file honouring EXIF. A
				// non-zero rotation then replaces the stored path with a rotated copy from
				// checkOrientationkeep, and that copy is what gets uploaded.
				m_vsImageCaptureUri1 = intent.getStringExtra("single_path");
				int rotate0 = intent.getIntExtra("image_rotate", 0);

				imageLoader.displayImage("file://" + m_vsImageCaptureUri1, m_ivVS1, mRotateOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						m_vsBtnRegPic1.setVisibility(View.GONE);
						m_ivVS1.setVisibility(View.VISIBLE);
						m_vsClosePic1.setVisibility(View.VISIBLE);
						super.onLoadingStarted(imageUri, view);
					}
				});
				if (rotate0 != 0) m_vsImageCaptureUri1 = Image.checkOrientationkeep(this, m_vsImageCaptureUri1, false, rotate0);

				LocalLog.LOGD("onActivityResultForVS", "ACTIVITY_REQ_CODE_VS_GALLERY1");
				break;
			case ACTIVITY_REQ_CODE_VS_CAMERA2:
			case ACTIVITY_REQ_CODE_VS_GALLERY2:// VS 에서 오른쪽 사진 가져오기
				// Side 2 shares this case for camera and gallery and tells them apart by request
				// code.
				if (requestCode == ACTIVITY_REQ_CODE_VS_GALLERY2) {
					m_vsImageCaptureUri2 = intent.getStringExtra("single_path");
					int rotate = intent.getIntExtra("image_rotate", 0);

					imageLoader.displayImage("file://" + m_vsImageCaptureUri2, m_ivVS2, mRotateOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							m_vsBtnRegPic2.setVisibility(View.GONE);
							m_ivVS2.setVisibility(View.VISIBLE);
							m_vsClosePic2.setVisibility(View.VISIBLE);
							super.onLoadingStarted(imageUri, view);
						}
					});

					if (rotate != 0) m_vsImageCaptureUri2 = Image.checkOrientationkeep(this, m_vsImageCaptureUri2, false, rotate);
					LocalLog.LOGD("onActivityResultForVS", "ACTIVITY_REQ_CODE_VS_GALLERY1");

				}else {
					Uri orientationUri1;
					if (requestCode == ACTIVITY_REQ_CODE_VS_CAMERA2) {
						orientationUri1 = Image.checkOrientation(this, m_vsImageCropedUri2, true);
					}else {
						orientationUri1 = Image.checkOrientation(this, m_vsImageCropedUri2, false);
					}

					if (orientationUri1 != null)
						m_vsImageCropedUri2 = orientationUri1;

					m_vsBitmap2 = Image.getSampleSizeBitmap(this, m_vsImageCropedUri2);

					if (m_vsBitmap2 != null) {
						m_vsBtnRegPic2.setVisibility(View.GONE);
						m_ivVS2.setVisibility(View.VISIBLE);
						m_vsClosePic2.setVisibility(View.VISIBLE);
						m_ivVS2.setImageBitmap(m_vsBitmap2);
					}
				}
				break;
			case ACTIVITY_REQ_CODE_VS_MUSIC1: // 음악 (좌측)
				// Side 1 music: shows the pick, normalises the art URL to the "/500" size, and
				// stores path and key for setVsParams. m_melonCont is overwritten by each side's
				// pick.
				m_melonCont = intent.getParcelableExtra("melonCont");
				m_vsBtnRegMusic1.setVisibility(View.GONE);
				m_ivVS1_Music.setVisibility(View.VISIBLE);
				m_ivVS1_MusicPlay.setVisibility(View.VISIBLE);
				m_vsClosePic1.setVisibility(View.VISIBLE);

				if (m_melonCont.imgPath != null) {
					if (m_melonCont.imgPath.indexOf("/melon/resize/") != -1) m_melonCont.imgPath = m_melonCont.imgPath.substring(0, m_melonCont.imgPath.lastIndexOf("/")) + "/500";
					m_vs1MusicimgPath = m_melonCont.imgPath;
					imageloading(m_melonCont.imgPath, m_ivVS1_Music);
				}else {
					m_ivVS1_Music.setImageResource(R.drawable.default_general01);
				}

				m_vs1MusicAccessKey = m_melonCont.contId;

				break;

			case ACTIVITY_REQ_CODE_VS_MUSIC2:// 음악 (우측)
				// Side 2 music, same steps as side 1.
				m_melonCont = intent.getParcelableExtra("melonCont");
				m_vsBtnRegMusic2.setVisibility(View.GONE);
				m_ivVS2_Music.setVisibility(View.VISIBLE);
				m_ivVS2_MusicPlay.setVisibility(View.VISIBLE);
				m_vsClosePic2.setVisibility(View.VISIBLE);

				if (m_melonCont.imgPath != null) {
					if (m_melonCont.imgPath.indexOf("/melon/resize/") != -1) m_melonCont.imgPath = m_melonCont.imgPath.substring(0, m_melonCont.imgPath.lastIndexOf("/")) + "/500";
					m_vs2MusicimgPath = m_melonCont.imgPath;
					imageloading(m_melonCont.imgPath, m_ivVS2_Music);
				}else {
					m_ivVS2_Music.setImageResource(R.drawable.default_general01);
				}

				m_vs2MusicAccessKey = m_melonCont.contId;
				break;
			default:
				break;
		}
	}

	//vs 레이아웃을 보여줍니다.
	private void showVsLayout() {
		// Applies vote-mode limits to the main text. When editing a vote it restores the items and
		// opens the tab that matches the survey kind, then shows the vote area. An exception here
		// is only logged and can leave the area hidden.
		try {

			InputFilter[] FilterArray = new InputFilter[1];

			// The filter allows 71 characters, while the check below cuts to 40 once non-space
			// characters reach 41.
			FilterArray[0] = new InputFilter.LengthFilter(71);
			m_edContent.setFilters(FilterArray);

			if (m_edContent.getText().toString().replace(" ", "").length() >= 41) {
				String strText = m_edContent.getText().toString().substring(0, 40);
				m_edContent.setText(strText);
				new Builder(this).setIcon(R.drawable.icon_popup_alert).setMessage(getString(R.string.alert_message_vs_40)).setPositiveButton(getString(R.string.OK), null).setCancelable(false).setCanceledOnTouchOutside(false).show();
			}

			// Edit mode restores the original question after the truncation above.
			if (m_topic != null) {
				m_edContent.setText("");
				m_edContent.setText(m_topic.cont);
			}

			if (m_topic != null && m_topic.srvyInfo != null) {
				ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) mCenterVS.getLayoutParams();
				// Items are restored only when the first entry has text; a failure on the second
				// entry stops the setup early.
				if (m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseCont != null && m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseCont.length() > 0) //텍스트
				{

					try {

						m_vsEditItem1.setText(m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseCont);
						m_vsEditItem2.setText(m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseCont);
					}catch (Exception e) {
						e.printStackTrace();
						return;
					}

				}
				LocalLog.LOGD("PostTopicMultiContentActivity", "m_topic.srvyInfo.srvyKind " + m_topic.srvyInfo.srvyKind);
				// Music and image votes both use the shorter editors and the lifted VS badge.
				if (m_topic.srvyInfo.srvyKind.equalsIgnoreCase("SONG") || m_topic.srvyInfo.srvyKind.equalsIgnoreCase("IMG")) //음악 또는 이미지
				{
					ViewGroup.LayoutParams layoutParams0 = m_vsEditItem1.getLayoutParams();
					ViewGroup.LayoutParams layoutParams1 = m_vsEditItem2.getLayoutParams();
					layoutParams0.height = dpToPixel(66.67f);
					layoutParams1.height = layoutParams0.height;
					m_vsEditItem1.setLayoutParams(layoutParams0);
					m_vsEditItem2.setLayoutParams(layoutParams1);
					m_vsEditItem1.setHint(R.string.vs_select_pic_hint);
					m_vsEditItem2.setHint(R.string.vs_select_pic_hint);
					params3.setMargins(0, 0, 0, 110);
					mCenterVS.setLayoutParams(params3);
				}

				// Music votes open ENTRY3 with both slots filled from the stored entries, keeping
				// the image paths and keys needed for a re-submit.
				if (m_topic.srvyInfo.srvyKind.equalsIgnoreCase("SONG")) //음악 VS 탭 이동
				{
					mCurrentTab = TabBar.ENTRY3;
					LocalLog.LOGD("PostTopicMultiContentActivity", "SONG");
					mtabBar.setTabSelected(TabBar.ENTRY3);
					m_layoutPic1.setVisibility(View.GONE);
					m_layoutPic2.setVisibility(View.GONE);
					m_layoutVsMusic1.setVisibility(View.VISIBLE);
					m_layoutVsMusic2.setVisibility(View.VISIBLE);
					m_vsEditItem1.setHint(R.string.vs_select_music_hint);
					m_vsEditItem2.setHint(R.string.vs_select_music_hint);
					m_vsBtnRegMusic1.setVisibility(View.GONE);
					m_ivVS1_Music.setVisibility(View.VISIBLE);
					m_vsClosePic1.setVisibility(View.VISIBLE);
					m_vsBtnRegMusic2.setVisibility(View.GONE);
					m_ivVS2_Music.setVisibility(View.VISIBLE);
					m_vsClosePic2.setVisibility(View.VISIBLE);
					m_ivVS1_MusicPlay.setVisibility(View.VISIBLE);
					m_ivVS2_MusicPlay.setVisibility(View.VISIBLE);
					params3.setMargins(0, 0, 0, 110);
					mCenterVS.setLayoutParams(params3);

					if (m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl != null) {
						imageloading(m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl, m_ivVS1_Music);
					}else {
						m_ivVS1_Music.setImageResource(R.drawable.default_general01); //general
					}

					if (m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl != null) {
						imageloading(m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl, m_ivVS2_Music);
					}else {
						m_ivVS2_Music.setImageResource(R.drawable.default_general01); //general
					}

					m_vs1MusicimgPath = m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl;
					m_vs2MusicimgPath = m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl;
					m_vs1MusicAccessKey = m_topic.srvyInfo.srvyClaseInfoList[0].accessKey;
					m_vs2MusicAccessKey = m_topic.srvyInfo.srvyClaseInfoList[1].accessKey;
				}else //이미지 VS 탭 이동
				{

					// Image votes open ENTRY2 only when the first entry has an image URL. The
					// server URLs become the paths that setVsParams later sends.
					if (m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl != null && m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl.length() > 0) {
						mCurrentTab = TabBar.ENTRY2;
						mtabBar.setTabSelected(TabBar.ENTRY2);
						m_vsClosePic1.setVisibility(View.VISIBLE);
						m_vsClosePic2.setVisibility(View.VISIBLE);
						m_layoutPic1.setVisibility(View.VISIBLE);
						m_layoutPic2.setVisibility(View.VISIBLE);
						m_vsBtnRegPic1.setVisibility(View.GONE);
						m_ivVS1.setVisibility(View.VISIBLE);
						m_vsBtnRegPic2.setVisibility(View.GONE);
						m_ivVS2.setVisibility(View.VISIBLE);

						if (m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl != null) {
							imageloading(m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl, m_ivVS1);
						}else {
							m_ivVS1.setImageResource(R.drawable.default_photo01);
						}

						if (m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl != null) {
							imageloading(m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl, m_ivVS2);
						}else {
							m_ivVS2.setImageResource(R.drawable.default_photo01);
						}

						m_vsImageCropedUri1 = Uri.parse(m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl);
						m_vsImageCropedUri2 = Uri.parse(m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl);
						m_vsImageCaptureUri1 = m_topic.srvyInfo.srvyClaseInfoList[0].srvyClaseImageUrl;
						m_vsImageCaptureUri2 = m_topic.srvyInfo.srvyClaseInfoList[1].srvyClaseImageUrl;
						// Sizes are read from whatever drawable each view holds at this moment and
						// are sent with the image upload on edit.
						mImageWidth = new ArrayList<String>(2);
						mImageHeight = new ArrayList<String>(2);
						mImageWidth.add(0, String.valueOf(m_ivVS1.getDrawable().getIntrinsicWidth()));
						mImageHeight.add(0, String.valueOf(m_ivVS1.getDrawable().getIntrinsicHeight()));
						mImageWidth.add(1, String.valueOf(m_ivVS2.getDrawable().getIntrinsicWidth()));
						mImageHeight.add(1, String.valueOf(m_ivVS2.getDrawable().getIntrinsicHeight()));
					}
				}
			}
			m_vsThemeContents.setVisibility(View.VISIBLE);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Focuses the side 1 editor and asks for the soft keyboard when focus was granted.
	 */
	public void onClickVS1(View v) {
		if (m_vsEditItem1.requestFocus()) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(m_vsEditItem1, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void onClickVS2(View v) {
		if (m_vsEditItem2.requestFocus()) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(m_vsEditItem2, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	//왼쪽의 사진을 등록 합니다.
	public void onClickRegiPicture1(View v) {
		// Opens the single-image picker with GIFs disallowed; the result comes back as
		// ACTIVITY_REQ_CODE_VS_GALLERY1.
		Intent intent0 = new Intent("ACTION_SINGLE_PICK");
		intent0.putExtra("DO_NOT_ADD_GIF", true);
		intent0.putExtra("ACTION_MULTIPLE_PICK", false);
		startActivityForResult(intent0, ACTIVITY_REQ_CODE_VS_GALLERY1);
	}

	//이미지를 지워줍니다.
	public void onClickRemoveImage1(View v) {
		// The close button both clears side 1 and reopens the picker for that side: the music
		// picker on ENTRY3, the gallery otherwise.
		v.setVisibility(View.GONE);
		if (mCurrentTab.equals(TabBar.ENTRY3)) {
			m_ivVS1_Music.setVisibility(View.GONE);
			m_ivVS1_MusicPlay.setVisibility(View.GONE);
			m_vsBtnRegMusic1.setVisibility(View.VISIBLE);
			Intent intent = new Intent(this, PostTopicSubMediaActivity.class);
			intent.putExtra("channel_title", mChnlTitle);
			intent.putExtra("topic", m_topic);
			intent.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MUSIC);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_VS_MUSIC1);
		}else {
			m_ivVS1.setVisibility(View.GONE);
			m_vsBtnRegPic1.setVisibility(View.VISIBLE);
			m_vsBitmap1 = null;
			Intent intent0 = new Intent("ACTION_SINGLE_PICK");
			intent0.putExtra("DO_NOT_ADD_GIF", true);
			intent0.putExtra("ACTION_MULTIPLE_PICK", false);
			startActivityForResult(intent0, ACTIVITY_REQ_CODE_VS_GALLERY1);
		}
	}

	//오른쪽 그림을 등록 합니다.
	public void onClickRegiPicture2(View v) {
		// Same as side 1, but the result returns as ACTIVITY_REQ_CODE_VS_GALLERY2.
		Intent intent0 = new Intent("ACTION_SINGLE_PICK");
		intent0.putExtra("DO_NOT_ADD_GIF", true);
		intent0.putExtra("ACTION_MULTIPLE_PICK", false);
		startActivityForResult(intent0, ACTIVITY_REQ_CODE_VS_GALLERY2);
	}

	//왼쪽 음악을 등록 합니다.
	public void onClickRegiMusic1(View v) {
		// Opens the music picker for the left side.
		Intent intent = new Intent(this, PostTopicSubMediaActivity.class);
		intent.putExtra("channel_title", mChnlTitle);
		intent.putExtra("topic", m_topic);
		intent.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MUSIC);
		startActivityForResult(intent, ACTIVITY_REQ_CODE_VS_MUSIC1);
	}

	public void onClickRegiMusic2(View v) {
		Intent intent = new Intent(this, PostTopicSubMediaActivity.class);
		intent.putExtra("channel_title", mChnlTitle);
		intent.putExtra("topic", m_topic);
		intent.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MUSIC);
		startActivityForResult(intent, ACTIVITY_REQ_CODE_VS_MUSIC2);
	}

	public void onClickRemoveImage2(View v) {
		// Side 2 counterpart of onClickRemoveImage1.
		v.setVisibility(View.GONE);
		if (mCurrentTab.equals(TabBar.ENTRY3)) {
			m_ivVS2_Music.setVisibility(View.GONE);
			m_ivVS2_MusicPlay.setVisibility(View.GONE);
			m_vsBtnRegMusic2.setVisibility(View.VISIBLE);
			Intent intent = new Intent(this, PostTopicSubMediaActivity.class);
			intent.putExtra("channel_title", mChnlTitle);
			intent.putExtra("topic", m_topic);
			intent.putExtra("mediaType", PostTopicSubMediaActivity.MEDIA_TYPE.MUSIC);
			startActivityForResult(intent, ACTIVITY_REQ_CODE_VS_MUSIC2);
		}else {
			m_ivVS2.setVisibility(View.GONE);
			m_vsBtnRegPic2.setVisibility(View.VISIBLE);
			m_vsBitmap2 = null;
			Intent intent0 = new Intent("ACTION_SINGLE_PICK");
			intent0.putExtra("DO_NOT_ADD_GIF", true);
			intent0.putExtra("ACTION_MULTIPLE_PICK", false);
			startActivityForResult(intent0, ACTIVITY_REQ_CODE_VS_GALLERY2);
		}
	}

    @Override
    protected String onGetToolbarType() {
        // Returning null makes this screen request no toolbar type.
        return null;
    }

    @Override
    public void onSortMenuPageSwitch() {
    }

    /**
     * Imports data shared by another app. onPreExecute sets text and layout on the UI thread,
     * doInBackground copies images to temp files (at most ten) or makes a video thumbnail, and
     * onPostExecute builds the strip and starts rotation.
     */
    private class ShareDataHandlingTask extends AsyncTask<Void, Void, Void> {
        private OsShareData shareData;
        private Context context;
        public ShareDataHandlingTask(Context context, OsShareData shareData) {
            this.shareData = shareData;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the dialog left by link parsing when one exists.
            if (m_progressDialog == null)
                m_progressDialog = new ProgressDialog(context);
            m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_progressDialog.setCancelable(false);
            m_progressDialog.setMessage("공유데이터 생성중..");
            m_progressDialog.show();

            m_edContent.setText(shareData.mText);

            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(1000);
            m_edContent.setFilters(FilterArray);
            findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_ffffff));

            // TEXT and IMAGE share data set up their layouts here, VIDEO keeps the Uri for upload,
            // and any other type throws IllegalArgumentException.
            if (shareData.mPostType == POST_TYPE.TEXT) {
                findViewById(R.id.menu_container).setBackgroundColor(getResources().getColor(R.color.c_f2f2f2));
                m_postType = POST_TYPE.TEXT;
            } else if (shareData.mPostType == POST_TYPE.IMAGE) {
                themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
            } else if (shareData.mPostType == POST_TYPE.VIDEO) {
                themeContentsViewInflate(R.layout.post_topic_thema_photo_item);
                m_videoUri = Uri.parse(shareData.mVideoUri);
                m_ivThumb = (ImageView) findViewById(R.id.iv_thumbnail);
            } else {
                throw new IllegalArgumentException("처리 되지 않은 모듈타입입니다: " + m_topic.moduleType);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (shareData.mPostType == POST_TYPE.IMAGE) {
                if (shareData.shareHtmlBitmap != null) {
                    // A link-preview bitmap is written to a "tmp_" JPEG so it can be uploaded like
                    // a picked file; the "tmp_" cleanups remove it later.
                    String tempName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpeg";
                    String tempFullName = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/" + tempName;
                    Image.SaveBitmapToFile(shareData.shareHtmlBitmap, tempFullName);
                    imageList = new ArrayList<String>();
                    imageList.add(tempFullName);
                } else if (shareData.mImageUri != null) {
                    // Content Uris are copied to temp files; a failed copy is skipped, so the list
                    // may end up empty.
                    String tempFilePath = ImageUtils.convertContentToTempFile(context, Uri.parse(shareData.mImageUri));
                    imageList = new ArrayList<String>();
                    if (tempFilePath != null)
                        imageList.add(tempFilePath);
                } else if (shareData.mImageUris != null) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < shareData.mImageUris.size(); i++) {
                        // Only the first ten shared images are copied.
                        if (i < 10) {
                            String imageUri = shareData.mImageUris.get(i);
                            String tempFilePath = ImageUtils.convertContentToTempFile(context, Uri.parse(imageUri));
                            if (tempFilePath != null)
                                list.add(tempFilePath);
                        } else {
                            break;
                        }
                    }
                    imageList = list;
                }
            } else if (shareData.mPostType == POST_TYPE.VIDEO) {
                // The thumbnail is built off the UI thread, while setting it and switching to
                // VIDEO is posted to the UI thread.
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(Utillities.getPathFromMediaUri(context, m_videoUri)
                        , MediaStore.Video.Thumbnails.MICRO_KIND);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            m_ivThumb.setImageBitmap(bitmap);
                        } else {
                            m_ivThumb.setImageResource(R.drawable.default_video01);
                        }
                        m_postType = POST_TYPE.VIDEO;
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (shareData.mPostType == POST_TYPE.IMAGE) {
                // 이미지 카메라 피쳐 콘텐츠 처리
                boolean isMaxImage = false;

                // The flag is true when the add tile was appended, that is, when fewer than ten
                // images exist; the count then excludes the tile.
                if (imageList.size() != 10) {
                    imageList.add("button");
                    isMaxImage = true;
                }

                // mImageRotate holds zeros from initialize at this point, so rotation only copies
                // the original paths into imageListup.
                imageListup = new ArrayList<String>(imageList.size());

                mRotateFinish = false;
                new ImageRotate().run();

                themeContentsViewInflate(R.layout.post_topic_thema_horizontal_photo);

                m_ivThumbDelete.setVisibility(View.GONE);
                mlistview = (HorizontalListView) findViewById(R.id.listview);
                mlistview.setAdapter(mAdapter);

                //이미지 수량체크하는 텍스트

                m_ImageCount = (TextView) findViewById(R.id.imageCount);
                m_ImageCount.setText(isMaxImage ? String.valueOf(imageList.size() - 1) : (String.valueOf(imageList.size()) + " "));

                m_postType = POST_TYPE.IMAGE;

            }
            // Dismisses the import dialog and requests the hint for the type chosen by the import.
            m_progressDialog.dismiss();
            PostTopicMultiContentActivity.this.setHintText(m_postType);
        }
    }

    /**
     * Truncates toward zero: 102.67dp at density 2.75 gives 282 px.
     */
    public int dpToPixel(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * http URLs load directly, and anything else is treated as a local file path.
     */
    public void imageloading(String imagepath, ImageView iv) {
        if (imagepath.startsWith("http")) {
            imageLoader.displayImage(imagepath, iv, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
            });
        } else {
            imageLoader.displayImage("file://" + imagepath, iv, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
            });
        }
    }

    /**
     * Validates vote items per tab and shows the first failing alert. Emoji is checked first. The
     * text tab needs both titles. The image tab needs both images, then both titles or neither,
     * and refuses when both are empty; titles may not exceed 18 trimmed characters. The music tab
     * needs both songs and either both titles or neither, with the same length limit. An unknown
     * tab returns false.
     */
    public boolean checkVSitem(){

        String strEditItem1 = m_vsEditItem1.getText().toString();
        boolean chkEditItem1 = false;
        if (strEditItem1.trim().length() == 0)
            chkEditItem1 = true;

        String strEditItem2 = m_vsEditItem2.getText().toString();
        boolean chkEditItem2 = false;
        if (strEditItem2.trim().length() == 0)
            chkEditItem2 = true;

        if(LoenEditText.isEmojiCheck(strEditItem1.toString())) {
            MelonToast.makeText(this, getResources().getString(R.string.hashtag_emoji_tag_msg), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(LoenEditText.isEmojiCheck(strEditItem2.toString())) {
            MelonToast.makeText(this, getResources().getString(R.string.hashtag_emoji_tag_msg), Toast.LENGTH_SHORT).show();
            return false;
        }

        if(mCurrentTab.equals(TabBar.ENTRY1)){
            if(chkEditItem1 && chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_text3))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(!chkEditItem1 && chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_text2))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(chkEditItem1 && !chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_text1))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
        }
        else if(mCurrentTab.equals(TabBar.ENTRY2)){
            boolean chkImage1 = false;
            // An image counts as chosen when its view is not GONE.
            if (m_ivVS1.getVisibility() == View.GONE)
                chkImage1 = true;

            boolean chkImage2 = false;
            if (m_ivVS2.getVisibility() == View.GONE)
                chkImage2 = true;

            if(chkImage1 && chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image3))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(!chkImage1 && chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image2))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(chkImage1 && !chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image1))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

            else if(!chkEditItem1 && chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image2_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(chkEditItem1 && !chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image1_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

            else if(m_vsEditItem1.getText().toString().trim().length()  > 18 ||
                    m_vsEditItem2.getText().toString().trim().length()  > 18){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image3_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

            else if(chkEditItem1 && chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_image1_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
        }
        else if(mCurrentTab.equals(TabBar.ENTRY3)){
            boolean chkImage1 = false;
            if (m_ivVS1_Music.getVisibility() == View.GONE)
                chkImage1 = true;

            boolean chkImage2 = false;
            if (m_ivVS2_Music.getVisibility() == View.GONE)
                chkImage2 = true;

            if(chkImage1 && chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_music3))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(!chkImage1 && chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_music2))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(chkImage1 && !chkImage2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_write_music1))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

            else if(!chkEditItem1 && chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_music2_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }
            else if(chkEditItem1 && !chkEditItem2){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_music1_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

            else if(m_vsEditItem1.getText().toString().trim().length()  > 18 ||
                    m_vsEditItem2.getText().toString().trim().length()  > 18){
                new Builder(PostTopicMultiContentActivity.this)
                        .setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.input_music3_desc))
                        .setPositiveButton(getString(R.string.OK), null)
                        .show();
                return false;
            }

        }
        else {
            // Any other tab state blocks submit.
            return false;
        }
        return true;
    }

    /**
     * Drops the image list and clears the size lists. imageListup and mImageRotate are left as
     * they are. It returns true on every call.
     */
    private boolean clearAllImageData() {
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }
        if (mImageWidth != null) {
            mImageWidth.clear();
        }
        if (mImageHeight != null) {
            mImageHeight.clear();
        }
        return true;
    }

    private boolean isEmptyImageData() {
        // A list holding only the add tile counts as empty.
        if (imageList == null || imageList.size() <= 1) { //추가버튼이 있을때는 1
            return true;
        }
        return false;
    }

    private boolean isEmptyVideoData() {
        if (m_videoUri == null) {
            return true;
        }
        return false;
    }

    /**
     * 투표 파라미터 셋팅
     * @param api
     */
    private void setVsParams(TopicPostApi api) {

        // Fills the vote fields and sends them. Each title is URL-encoded before joining with a
        // comma, so a title "A,B" is sent as "A%2CB" and cannot split the list.
        String item1Title = m_vsEditItem1.getText().toString().trim();
        String item2Title = m_vsEditItem2.getText().toString().trim();

        api.srvyType = "G60001";
        try {
            api.srvyClaseConts = URLEncoder.encode(item1Title, "UTF-8") + "," + URLEncoder.encode(item2Title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // Edited votes stay in their parent channel, new ones use the launch channel.
        if (m_topic != null) {
            api.chnlSeq = m_topic.parentChnlSeq;
        } else {
            api.chnlSeq = mChnlSeq;
        }

        // Image vote: edits strip resize suffixes and send through ImageUpload with the stored
        // sizes, while new votes upload local paths through uploadImage. Both send the request
        // themselves, hence the early return.
        if(m_ivVS1.getVisibility() == View.VISIBLE && m_ivVS2.getVisibility() == View.VISIBLE){
            if (m_topic != null) {
                int index;
                index = m_vsImageCaptureUri1.indexOf("/melon/resize");
                if (index != -1) {
                    m_vsImageCaptureUri1 = m_vsImageCaptureUri1.substring(0, index);
                }
                index = m_vsImageCaptureUri2.indexOf("/melon/resize");
                if (index != -1) {
                    m_vsImageCaptureUri2 = m_vsImageCaptureUri2.substring(0, index);
                }
                new ImageUpload(api.getUrl(), PostTopicMultiContentActivity.this, "getResult", mImageWidth, mImageHeight, api.getParam()
                        , m_vsImageCaptureUri1, m_vsImageCaptureUri2).run();
            } else {
                ArrayList<String> postImageList = new ArrayList<>();
                postImageList.add(m_vsImageCaptureUri1);
                postImageList.add(m_vsImageCaptureUri2);
                uploadImage(api, postImageList);
            }
            return;
        }
        else if(m_ivVS1_Music.getVisibility() == View.VISIBLE && m_ivVS2_Music.getVisibility() == View.VISIBLE){
            if (m_topic != null) {

                LocalLog.LOGD("PostTopicMultiContentActivity", "m_vs1MusicimgPath " + m_vs1MusicimgPath);
                LocalLog.LOGD("PostTopicMultiContentActivity", "m_vs2MusicimgPath " + m_vs2MusicimgPath);
                m_vs1MusicimgPath = m_vs1MusicimgPath.substring(0, m_vs1MusicimgPath.lastIndexOf(".")) + ".jpg";
                m_vs2MusicimgPath = m_vs2MusicimgPath.substring(0, m_vs2MusicimgPath.lastIndexOf(".")) + ".jpg";
            }

            api.thumbUrl = m_vs1MusicimgPath + "," + m_vs2MusicimgPath;
            api.accessKey = m_vs1MusicAccessKey + "," + m_vs2MusicAccessKey;
        }


        // Sends directly for text votes (no images) and music votes. A state with only one image
        // visible matches neither branch; checkVSitem refuses it on the image tab first.
        if((m_ivVS1.getVisibility() == View.GONE && m_ivVS2.getVisibility() == View.GONE) ||
                (m_ivVS1_Music.getVisibility() == View.VISIBLE && m_ivVS2_Music.getVisibility() == View.VISIBLE)){
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.posting));
            requestApi(api, onInsertCallback);
        }
    }

    @Override
    public void onBackPressed() {
        checkWriteTest();
    }

    /**
     * Asks before leaving only when the content field has text; an attachment without text closes
     * at once.
     */
    private void checkWriteTest() {
        if (m_edContent.getText().length() > 0) {
            new Builder(PostTopicMultiContentActivity.this)
                    .setIcon(R.drawable.icon_popup_alert)
                    .setMessage(getString(R.string.text_write_cancel))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Adapter for hashtag chips. A single tag gets an extra description item asking for more tags;
     * no list gives zero items, and two or more tags show only the tags.
     */
    private class HashTagAdapter extends RecyclerView.Adapter<HashTagHolder> {
        private static final int VIEW_TYPE_HASH_TAG = 0;
        private static final int VIEW_TYPE_DESC = 1;
        private ArrayList<Topic.HashTag> hashTagList;

        public HashTagAdapter(ArrayList<Topic.HashTag> lst) {
            this.hashTagList = lst;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the tags are the description item.
            if(position < hashTagList.size()) {
                return VIEW_TYPE_HASH_TAG;
            } else {
                return VIEW_TYPE_DESC;
            }
        }

        @Override
        public HashTagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_hashtag_item, parent, false);
            return new HashTagHolder(v);
        }

        @Override
        public void onBindViewHolder(HashTagHolder holder, int position) {
            // The description item is styled as a grey prompt on white; tag items use the chip
            // background, with grey text for fixed tags and darker text for the others.
            if (holder.getItemViewType() == VIEW_TYPE_DESC) {
                //#태그를 추가해 주세요.
                holder.hashTagTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.hashTagTxt.setBackgroundColor(Color.WHITE);
                holder.hashTagTxt.setText("#태그를 추가해 주세요.");
                holder.hashTagTxt.setTextColor(0xFFA4A4A4);
            } else {
                Topic.HashTag hashTag = hashTagList.get(position);
                holder.hashTagTxt.setText(hashTag.getHashTag());
                holder.hashTagTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                holder.hashTagTxt.setBackgroundResource(R.drawable.bg_hashtag_nor);

                if (hashTag.type == Topic.HashTag.TYPE_FIXED) {
                    holder.hashTagTxt.setTextColor(0xFFA4A4A4);
                } else {
                    holder.hashTagTxt.setTextColor(0xFF707070);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One tag yields two items (tag plus prompt), otherwise the tag count.
            if (hashTagList == null) {
                return 0;
            } else {
                if(hashTagList.size() == 1) {
                    return 2;
                } else {
                    return hashTagList.size();
                }
            }
        }
    }

    private class HashTagHolder extends RecyclerView.ViewHolder {
        private LoenTextView hashTagTxt;

        public HashTagHolder(View itemView) {
            super(itemView);
            // The item layout's root is the text view itself.
            hashTagTxt = (LoenTextView) itemView;
        }
    }

    /**
     * Server type codes, matching getParamPostType; TOPICTOC has no branch there.
     */
    public class PostTypeCode {
        public final static String TEXT = "G20001";
        public final static String IMAGE = "G20002";
        public final static String VIDEO = "G20003";
        public final static String MUSIC = "G20004";
        public final static String SRVY = "G20006";
        public final static String NOW = "G20008";
        public final static String YOUTUBE = "G20009";
        public final static String MELON_TV = "G20010";
        public final static String TOPICTOC = "G20011";
    }

    /**
     * Builds imageListup on a background thread. For each real image, a positive rotation decodes
     * the full bitmap, rotates it and saves a new temp copy; otherwise the original path is used.
     * At the end it marks rotation done and, if a submit is waiting, resumes it.
     */
    public class ImageRotate {
        public ImageRotate run() {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Cleared again on this thread so the flag is false even if the caller did
                        // not reset it.
                        mRotateFinish = false;

                        int imageListCount = imageList.size();
                        LocalLog.LOGD("PostTopicMultiContentActivity", "ImageRotate imageListCount " + imageListCount);

                        // The add tile is excluded from the count.
                        if(imageList.contains("button") == true) {
                            imageListCount = imageListCount -1;
                        }


                        for (int i = 0; i < imageListCount; i++) {
                            LocalLog.LOGD("PostTopicMultiContentActivity", "IMAGE " + imageList.get(i) + "rotate " + mImageRotate[i]);

                            String path = null;
                            // 회전있음
                            if (mImageRotate[i] != 0) {
                                try {
                                    int degrees = mImageRotate[i];
                                    String imagePath = imageList.get(i);

                                    // Only positive angles are applied; zero or negative values
                                    // keep the original path.
                                    if (degrees > 0) {
                                        Matrix matrix = new Matrix();
                                        matrix.postRotate(degrees);

                                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                                                bitmap.getWidth(), bitmap.getHeight(),
                                                matrix, true);
                                        bitmap.recycle();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            ContentValues cv = FileUtilities.getContentImageValue(PostTopicMultiContentActivity.this, getString(R.string.image_temp_format, System.currentTimeMillis()));
                                            // On Android 10 and later the copy goes into a new
                                            // MediaStore entry whose path is read back for upload;
                                            // each rotated image overwrites m_ImageRotatedUri.
                                            m_ImageRotatedUri = getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), cv);
                                            path = Image.getRealPathFromURI(PostTopicMultiContentActivity.this, m_ImageRotatedUri);
                                            FileUtilities.saveBitmapToFile(PostTopicMultiContentActivity.this, m_ImageRotatedUri, rotated, cv);
                                        } else {
                                            // Earlier versions save the copy under
                                            // Pictures/DalveTor with the temp name format.
                                            path = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/" + getString(R.string.image_temp_format, System.currentTimeMillis());   //intilize the filename
                                            Image.SaveBitmapToFile(rotated, path);
                                        }
                                        rotated.recycle();
                                    }
                                    LocalLog.LOGD("PostTopicMultiContentActivity", "IMAGE1461 " + imageList.get(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed rotation also falls back to the original path, so
                            // imageListup keeps one entry per image.
                            if (path != null) {
                                imageListup.add(path);
                            } else {
                                imageListup.add(imageList.get(i));
                            }
                        }

                        // Same monitor as the submit wait. Setting the flag and checking
                        // mWaitRotate together ensures exactly one side resumes the submit.
                        synchronized (PostTopicMultiContentActivity.this) {
                            mRotateFinish = true;
                            if (mWaitRotate == true) {
                                m_progressDialog.dismiss();
                                handler.sendEmptyMessage(0);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            // Returns at once; the work continues on the thread started above.
            return this;
        }

    }
}
