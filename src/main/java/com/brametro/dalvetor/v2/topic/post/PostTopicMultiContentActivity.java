package com.brametro.dalvetor.v2.topic.post;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.v1.widget.HorizontalListView;
import com.brametro.dalvetor.v1.widget.TabBar;
import com.brametro.dalvetor.v1.widget.btn_4_dialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.SongList;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.data.OsShareData;
import com.brametro.dalvetor.v2.topic.post.data.TopicPostBody;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.topic.post.widget.SortMenuPagerPostAdapter;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.Serializable;
import java.util.ArrayList;

import loen.support.io.BaseRequest;
import loen.support.ui.widget.LoenEditText;

/**
 * 통합 등록 페이지
 */
public class  PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener, OnSortMenuListener {

	/**
	 * The string values, not the constant names, are the Intent extra keys. Sender and reader must
	 * use the same string, so change a value only together with every place that reads it.
	 */
	private final String TAG;

	public static final String INTENT_KEY_MULTI_IMAGE = "ACTION_MULTIPLE_PICK";
	public static final String INTENT_KEY_MULTI_VIDEO = "ACTION_VIDEO_MULTIPLE_PICK";
	public static final String INTENT_KEY_SINGLE_IMAGE = "ACTION_SINGLE_PICK";
	public static final String INTENT_KEY_SELECT_COUNT = "SELECT_IMAGE";
	public static final String INTENT_KEY_DO_NOT_ADD_GIF = "DO_NOT_ADD_GIF";
	public static final String INTENT_KEY_ALREADY_CONTAINS_IMG = "ALREADY_CONTAINS_IMG";
	public static final String INTENT_KEY_ALREADY_CONTAINS_GIF = "ALREADY_CONTAINS_GIF";

	public static final int EXTRA_VIDEO_QUALITY = 1;
	private int mWidth;
	private String m_stickerImgPath;
	public String m_youTubeURL;
	public String m_youTubeTitle;
	public String m_youTubeThumb;
	public String m_youTubeVideoID;
	private Uri m_imageCropedUri;

	// ///////////////// 토픽일때 필요한 것.
	public enum TOPIC_STYLE {
		/**
		 * Each style carries a short code string. The reply styles reuse the letter of their base
		 * style: WISH "W" becomes WISH_REPLY "WR", and FANLETTER "F" becomes FANLETTER_REPLY "FR".
		 * Callers should pass topicStyle rather than name() where the code is expected.
		 */
		TOPIC("G"), TIMELINE("T"), WISH("W"), FANLETTER("F"), WISH_REPLY("WR"), FANLETTER_REPLY("FR");
		public String topicStyle;

		TOPIC_STYLE(String topicStyle) {
			this.topicStyle = topicStyle;
		}
	}

	public static final String INTENT_KEY_CHANNEL_SEQ = "channel_seq";
	public static final String INTENT_KEY_CHANNEL_TITLE = "channel_title";
	public static final String INTENT_KEY_CHANNEL_TOPICGROUPSEQ = "channel_topicgroupseq";
	public static final String INTENT_KEY_CHANNEL_TOPICSTYLE = "channel_topicstyle";
	public static final String INTENT_KEY_CHANNEL_ARTISTID = "channel_artistid";
	public static final String INTENT_KEY_TOPIC = "topic";
	public static final String INTENT_KEY_MELON = "melonCont";
	public static final String INTENT_KEY_SONG = "song";

	private long mChnlSeq, mChnlArtistId;
	private long mTopicGroupSeq;
	private String mChnlTitle;
	private boolean mNowResetText;
	private TOPIC_STYLE mTopicStyle;
	private Topic m_topic;
	private MelonCont m_melonCont;
	private SongList m_song;
	private ArrayList<String> mBannedWordList;
	private POST_TYPE mNewPostType;
	private String m_vs1MusicimgPath, m_vs1MusicAccessKey;
	private String m_vs2MusicimgPath, m_vs2MusicAccessKey;

	public static final int REQUEST_ID_CLOSE_SUCCESS_POSTING = 100403;

	private String m_vsImageCaptureUri1, m_vsImageCaptureUri2;
	private Bitmap m_vsBitmap1, m_vsBitmap2;

	// ///////////////// 글쓰기 페이지 필요한 것.
	public static final String INTENT_KEY_OSSHARE = "shareData";
	public static final String INTENT_KEY_POST_TYPE = "postType";

	/**
	 * Because POST_TYPE is an enum, a value can travel as a Serializable Intent extra, for example
	 * under INTENT_KEY_POST_TYPE.
	 */
	public enum POST_TYPE implements Serializable {TEXT, IMAGE, VIDEO, MUSIC, SRVY, NOW, YOUTUBE, MELON_TV, TOPICTOIC, CAMERA_PIC, CAMERA_VIDEO};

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
	private ImageView m_ivThumbDelete;// 이미지 한장일때 지우는 버튼
	private TextView m_ImageCount;// 이미지 2장이상일때 카운트보여줌 (1/5) 형식

	private ProgressDialog m_progressDialog;
	private boolean m_bArtist;
	private Uri m_ImageCaptureUri;
	private Uri m_ImageRotatedUri;
	private Uri m_videoUri;
	private OsShareData m_osShareData;

	private TextView m_subtitle;

	// ///////////////// VS일때 필요
	private ImageButton m_vsClosePic1, m_vsClosePic2, m_vsCloseMusic1, m_vsCloseMusic2; // VS사진지우기, VS음악지우기
	private View.OnClickListener mediaClickListener1;// VS사진음악 1번 클릭
	private View.OnClickListener mediaClickListener2;// VS사진음악 2번 클릭
	private View.OnClickListener mediaClickListener3;
	private View.OnClickListener mediaClickListener4;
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

	private ShareDataHandlingTask mImageDownLoadTask;

	private float xdp;

	private HashTagAdapter mHashTagAdapter;
	private ArrayList<Topic.HashTag> mHashTagList;
	private RecyclerView mHashTagRecycler;

	/**
	 * Request codes are how activity results are told apart, so every code in this class must stay
	 * distinct. That includes the login request code 5 in imageHandler and
	 * REQUEST_ID_CLOSE_SUCCESS_POSTING.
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

	public static final int ACTIVITY_REQ_CODE_VS_MUSIC1 = 1010;
	public static final int ACTIVITY_REQ_CODE_VS_MUSIC2 = 1011;

	/**
	 * These codes are final with no initializer, so each must be assigned exactly once during
	 * construction. They must not collide with the public codes above.
	 */
	private final int ACTIVITY_REQ_CODE_VS_GALLERY1;
	private final int ACTIVITY_REQ_CODE_VS_GALLERY2;
	private final int ACTIVITY_REQ_CODE_VS_CAMERA1;
	private final int ACTIVITY_REQ_CODE_VS_CAMERA2;
	private final int ACTIVITY_REQ_CODE_VS_CROP1;
	private final int ACTIVITY_REQ_CODE_VS_CROP2;

	public static final int ACTIVITY_REQ_CODE_SUCCESS_POSTING = 1031;

	private ImageLoader imageLoader;
	private LinearLayout m_scrollBy;

	private int Listposition;

	private boolean mWaitRotate; // 다 Roatte됐는지 플래그로 표시

	private ArrayList<String> imageListup;
	private ArrayList<String> imageList;
	private ArrayList<String> mImageHeight;
	private ArrayList<String> mImageWidth;
	private int[] mImageRotate;
	private LinearLayout mImageProgress;
	private boolean mRotateFinish; // 다 Roatte됐는지 플래그로 표시 한번더 갱신할때
	private DisplayImageOptions mRotateOptions;
	private imageHandler handler;

	private BaseAdapter mAdapter;// 탭바 어댑터

	private btn_4_dialog mvideoDialog;

	private ViewGroup mVsheaderView;

	private View ok_button;// 확인버튼
	private Button btn1;// 올리기버튼
	private Button btn2;
	private TabBar mtabBar;

	private boolean mVsControlsInit;

	private NestedScrollView m_scrollView;// 글쓰기 전체 스크롤 뷰
	private Builder mFailedBuilder;

	private TabBar.TabEntry mCurrentTab;// 탭바 텍스트 넣는부분

	BaseRequest.OnRequestCallback<TopicPostBody> onInsertCallback;

	/**
	 * 통합 글쓰기 플로우 핸들러
	 */
	class imageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			AuthToken authToken = DalvetorLoginManager.getAuthToken(getBaseContext());
			// With no login token, posting stops here. The login screen is opened, but nothing in
			// this method resends the message afterwards.
			if (authToken == null) {
				Intent intent = new Intent(getBaseContext(), LoginActivity.class);
				startActivityForResult(intent, 5);
				return;
			}
			// Surrounding whitespace is dropped before sending, so text that is only spaces or
			// newlines is sent as an empty string.
			String retouchContent = m_edContent.getText().toString().trim();
			// 리터치된 내용을 등록/수정 한다.
			if (m_topic != null) {
				// A non-null m_topic means an existing topic is being edited. The same trimmed
				// text then goes to the update request instead of the insert request.
				requestPostUpdateContents(authToken, retouchContent);
			} else {
				requestPostInsertContents(authToken, retouchContent);
			}
		}
	}
}
