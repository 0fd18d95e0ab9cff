/*
 * Drives a multi-step screen that builds and registers a streaming verification post. It loads the
 * member's song list and preselects the first song not yet verified, and shows that song's album
 * art with a sticker on a square canvas. The user can then recolour and move the sticker and write
 * a message in a popup with a channel picker. changeAuthState moves mState through SELECTED_SONG,
 * EDIT and WRITE, or into ERROR_NETWORK, NO_DATA or ALL_AUTH, and mRequestStateChange blocks new
 * transitions until the current one's animation ends. On completion the canvas is rendered to an
 * image and saved, uploaded, and registered with the server, and it is optionally posted to
 * Twitter. A global layout listener watches the soft keyboard and keeps the write popup placed
 * above it.
 */
package com.brametro.dalvetor.v2.topic.streaming;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter.OnItemClickListener;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.item.HeaderEmptyItem;
import com.brametro.dalvetor.v2.share.ShareOutPostingLogApi;
import com.brametro.dalvetor.v2.share.ShortenUrlApi;
import com.brametro.dalvetor.v2.share.ShortenUrlBody;
import com.brametro.dalvetor.v2.share.SnsPostingControlManager;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.dalvetor.v2.topic.AuthRegisterActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthColorItem;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthRegisterApi;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthRegisterBody;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingChannel;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingChannelListApi;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingChannelListBody;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingSong;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingSongListApi;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingSongListBody;
import com.brametro.dalvetor.v2.topic.streaming.ui.StreamingAuthLayout;
import com.brametro.dalvetor.v2.topic.streaming.ui.StreamingAuthRecyclerView;
import com.brametro.dalvetor.v2.topic.streaming.ui.list.StreamingAuthColorGridItem;
import com.brametro.dalvetor.v2.topic.streaming.ui.list.StreamingChannelItem;
import com.brametro.dalvetor.v2.topic.streaming.ui.list.StreamingSongListHeaderItem;
import com.brametro.dalvetor.v2.topic.streaming.ui.list.StreamingSongListItem;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.BitmapStickerIcon;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.StickerUtils;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.StickerView;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.StreamingAuthBorderSticker;
import com.brametro.dalvetor.v2.topic.streaming.ui.sticker.StreamingAuthSticker;
import com.brametro.dalvetor.v2.topic.vote.data.AuthRandomMsgApi;
import com.brametro.dalvetor.v2.topic.vote.data.AuthRandomMsgBody;
import com.brametro.dalvetor.v2.util.DalvetorImageUploader;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.FileUtilities;
import com.brametro.dalvetor.v2.util.ImageUtils;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import loen.support.io.BaseRequest.OnRequestCallback;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.image.ImageRequestListener;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenEditText;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 *  스밍인증 생성 화면
 */
public class StreamingAuthRegisterActivity extends AuthRegisterActivity 
{
	/**
	 * Intent extra key for the channel sequence; callStartActivity always writes it, with -1 when
	 * no channel is given, and onCreate reads it back with -1 as the default.
	 */
	private final static String EXTRA_DATA_CHANNEL_SEQ = "channel_seq";
	/**
	 * Intent extra key for the channel name; it is written only when a name is passed, so onCreate
	 * can read back null.
	 */
	private final static String EXTRA_DATA_CHANNEL_NAME = "channel_name";
	
	private FrameLayout mRootView;
	
	/**
	 * Expanding and collapsing container for the song list; onCreate hands it the recycler and
	 * header views, and it reports EXPANDED and COLLAPSED through the listener set there.
	 */
	private StreamingAuthLayout mStreamingLayout;
	private StreamingAuthRecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private StreamingConfirmAdapter mAdapter;
	/**
	 * Backing list of mAdapter; song list results clear and refill this same instance so the
	 * adapter keeps seeing it.
	 */
	private List<StreamingSong> mDataList;
	/**
	 * Shared with StreamingChannelAdapter, and with ChannelDivider, which compares item positions
	 * against its size to find the last channel.
	 */
	private List<StreamingChannel> mChannelList;
	/**
	 * Filled once from the auth_colors array; index 0 is the default colour restored whenever a
	 * song is selected or edits are discarded.
	 */
	private List<AuthColorItem> mAuthColorList;
	
	private LinearLayout mHeaderView;
	private View mBottomAreaView;
	private View mDragHandlerContainer;
	private View mDragHandlerView;
	private StickerView mStickerView;
	/**
	 * Sticker last built by addStreamingAuthSticker; changeStickerColor checks it before replacing
	 * the sticker in EDIT.
	 */
	private StreamingAuthSticker mSticker;
	private LoenImageView mAlbumBgImg;
	private CircularResourceImageView mAlbumCircleImg;
	private LoenTextView mSongTitleTxt;
	private TextView mArtistNameTxt;
	
	/**
	 * Colour picker panel, slid up by mBottomHeight into view in EDIT and slid back down and
	 * hidden in SELECTED_SONG.
	 */
	private View mColorPickerContainer;
	private RecyclerView mColorPickerRecycler;
	private AuthColorAdapter mColorAdapter;
	/**
	 * Dim layer shown in WRITE; tapping it hides the keyboard, and the keyboard-closed branch of
	 * mGlobalLayoutListener then decides what happens to the popup.
	 */
	private View mDimmedView;
	/**
	 * Progress overlay shown together with the dim in WRITE; it is hidden once the channel list
	 * returns, or at once when the channel is fixed by the launch extras.
	 */
	private View mDimmedProgress;
	
	private ImageView mCloseBtn;
	private View mNextBtn;
	
	/**
	 * Popup holding the message editor, channel list and sharing toggles; built once in
	 * buildWritePopupView and positioned against the keyboard by mGlobalLayoutListener and
	 * setWriteMode.
	 */
	private PopupWindow mWritePopupWindow;
	private LoenEditText mEditText;
	private RecyclerView mChannelRecycler;
	private StreamingChannelAdapter mChannelAdapter;
	private LoenTextView mChannelNameTxt;
	
	private View mAutoSaveOnOffView;
	private ImageView mAutoSaveOnOffImg;
	private LoenTextView mAutoSaveOnOffTxt;
	private LoenTextView mAutoSaveTxt;
	
	private View mTwitterOfOffView;
	private ImageView mTwitterOnOffImg;
	private LoenTextView mTwitterOnOffTxt;
	private LoenTextView mTwitterShareTxt;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Current step of the screen; null until onCreate's first changeAuthState call, and compared
	 * by the keyboard listener, moveToNext, moveToPrev and changeStickerColor.
	 */
	private StreamingAuthState mState;
	/**
	 * Channel the post is registered to; set by selectChannel from mChannelList, or built from the
	 * launch extras in WRITE when mChannelSeq is 0 or more.
	 */
	private StreamingChannel mSelectedChannel;
	private StreamingSong mSelectedSong;
	private AuthColorItem mSelectedColor;
	
	/**
	 * Running sum of the dy values from onScrolled, used as the list's current scroll offset by
	 * setPosition and by the footer snap checks.
	 */
	private float mTotalScrollY = 0;
	/**
	 * Screen height minus the header height, i.e. the space below the square header; used as the
	 * slide distance of the colour picker.
	 */
	private int mBottomHeight;
	/**
	 * List position waiting for the layout to expand; -1 means none, and setPosition resets it to
	 * -1 after scrolling.
	 */
	private int mRequestPosition = -1;
	/**
	 * Song row height, 60dp in pixels, used by setPosition to turn a position into a scroll
	 * offset.
	 */
	private int mItemHeight;
	/**
	 * -1 when the caller fixed no channel; when 0 or more, WRITE uses it directly and skips the
	 * channel list request.
	 */
	private long mChannelSeq = -1;
	private int mScreenWidth;
	private int mScreenHeight;
	
	
	private boolean isFadeOutRunning;
	
	/**
	 * Set from the song list request's error and cleared on its success; createEmptyView shows its
	 * message and setErrorButton picks buttons from its action type.
	 */
	private ErrorData mErrorData;
	/**
	 * Empty or error view currently attached; changeAuthState removes it from both possible
	 * parents before the next state may inflate a new one.
	 */
	private View mEmptyView = null;
	
	/**
	 * Visible window height seen on the last layout pass; the keyboard listener acts only when the
	 * new height differs from it.
	 */
	private int mUsableHeightPrevious;
	/**
	 * Upper bound of the height loss treated as an open keyboard; the listener uses the lesser of
	 * this and a fifth of the layout height, e.g. a 1200 px layout gives min(300, 240) = 240, so a
	 * loss above 240 px counts as the keyboard.
	 */
	private final int MIN_KEYBOARD_HEIGHT_PX = 300;
	
	/**
	 * Set after a successful registration or by an error view's close button; it makes
	 * onBackPressed skip moveToPrev and close the activity directly.
	 */
	private boolean mCompleted;
	/**
	 * True while a state change or its animation is in progress; changeAuthState ignores every new
	 * request until it is cleared.
	 */
	private boolean mRequestStateChange;
	
	private SharedPreferences mPreference;
	/**
	 * Whether the rendered image stays in the gallery after a successful registration; mirrored in
	 * the default preferences under the auto-save key.
	 */
	private boolean mImageAutoSave;
	
	/**
	 * When true, a successful registration is posted to Twitter before successRegister runs.
	 */
	private boolean mShareToTwitter;
	
	/**
	 * Snapshot of the album background container, taken when EDIT moves to WRITE; both save
	 * methods crop it to the sticker view's size.
	 */
	private Bitmap mBgContainerBitmap;
	/**
	 * Image file handed to the uploader; the Twitter post attaches it, and successRegister and
	 * failedRegister keep it in the gallery or delete it.
	 */
	private File mSaveFileTmp;
	/**
	 * On Android Q and later, the MediaStore entry created for the image; failure, or success with
	 * auto-save off, deletes it through the content resolver.
	 */
	private Uri mSaveFileUriTmp;
	/**
	 * Channel name from the launch extras; shown in the list header, in the NO_DATA message and as
	 * the channel title in WRITE.
	 */
	private String mChannelName;
	
	/**
	 * Tracks the soft keyboard by comparing the visible display frame with the layout's own
	 * height, then moves, opens or closes the write popup to match.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() 
    {
        public void onGlobalLayout() 
        {
        	// 키패드가 올라오면서 리스트뷰가 다시 그려짐 이렇게..
        	int usableHeightNow = computeUsableHeight();
            // Layout passes that leave the visible frame unchanged do nothing, so repeated passes
            // do not re-show the popup.
            if (usableHeightNow != mUsableHeightPrevious) 
            {
                // The layout height is taken as the full height without the keyboard; its
                // difference from the visible frame is the height the keyboard covers.
                int usableHeightSansKeyboard = mStreamingLayout.getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                
                // A non-positive popup height, such as the MATCH_PARENT or WRAP_CONTENT constants,
                // falls back to the height set on the content root, which requestChannelList and
                // WRITE keep in step.
                int popupHeight = mWritePopupWindow.getHeight();
				if (popupHeight <= 0) 
				{
					View child = mWritePopupWindow.getContentView().findViewById(R.id.root_view);
					popupHeight = child.getLayoutParams().height;
				}

                
                // Keyboard counted as open; for example, a 1200 px layout with 700 px visible
                // gives a 500 px difference, above the 240 px threshold.
                if (heightDifference > Math.min(MIN_KEYBOARD_HEIGHT_PX, usableHeightSansKeyboard/5)) //keyboard enable
                {
                	// Subtracting the difference back out leaves usableHeightNow, i.e. the y
                	// position of the keyboard's top edge inside the layout.
                	int visibleHeight = (usableHeightSansKeyboard - heightDifference); 

                	LocalLog.d("sung5", "keyboard visible : "+visibleHeight+"/"+popupHeight);
	    			LocalLog.d("sung5", "keyboard visible bottom margin : "+(mScreenHeight-visibleHeight));
					
	    			// Already showing in WRITE, so only move it: above API 23 its top goes to
	    			// visibleHeight - popupHeight, e.g. 1000 - 640 = 360, so its bottom rests on
	    			// the keyboard; older versions keep it at 0,0.
	    			if (mState == StreamingAuthState.WRITE && mWritePopupWindow.isShowing()) 
	    			{
	    				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
	    					mWritePopupWindow.update(0, visibleHeight-popupHeight, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    				else
	    					mWritePopupWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					}
					else
					{
	    				// Opening fresh: the height is capped to the visible height minus 49dp,
	    				// e.g. at density 3 a 900 px visible area gives 900 - 147 = 753, so a 1014
	    				// px popup shrinks to 753.
	    				int margin = Utillities.dpToPx(StreamingAuthRegisterActivity.this, 49);
	    				int newHeight = (visibleHeight - margin);
	    				
	    				LocalLog.d("sung5", "height check : "+popupHeight+"/"+newHeight);
	    				if (popupHeight > newHeight) 
	    				{
	    					mWritePopupWindow.setHeight(newHeight);
	    					popupHeight = newHeight;
						}
	    				// Applied on both paths; when no cap was needed this sets the same height
	    				// again.
	    				mWritePopupWindow.setHeight(popupHeight);
						mWritePopupWindow.setAnimationStyle(R.style.PopupWindowAnim);
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
							mWritePopupWindow.showAtLocation(mStreamingLayout, Gravity.NO_GRAVITY, 0, (visibleHeight-popupHeight));
						else
							mWritePopupWindow.showAtLocation(mStreamingLayout, Gravity.BOTTOM, 0, 0);
						// Made focusable only after showing, and update() applies that change so
						// the editor can take keyboard input.
						mWritePopupWindow.setFocusable(true);
						mEditText.requestFocus();
						mWritePopupWindow.update();
	    			}

                    
                } 
                else // keyboard disable
                {
                	// Keyboard counted as closed.
                	int visibleHeight = (usableHeightSansKeyboard - heightDifference);
                	LocalLog.d("sung5", "keyboard hidden : "+visibleHeight+"/"+popupHeight);
                	
                	// The popup is still up although the step has left WRITE; dismissing it also
                	// runs the dismiss listener, which calls moveToPrev and hideKeyboard as well.
                	if (mState != StreamingAuthState.WRITE && mWritePopupWindow.isShowing()) 
                	{
						mWritePopupWindow.dismiss();
						moveToPrev();
					}
                	else if (mState == StreamingAuthState.WRITE && mWritePopupWindow.isShowing())
					{
                		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
    						mWritePopupWindow.update(0, visibleHeight-popupHeight, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					}
					

                }
            	
                // Stored after handling so the next layout pass compares against this frame.
                mUsableHeightPrevious = usableHeightNow;
            }
        }
    };

	
	/**
	 * Starts with no fixed channel (-1) and no channel name.
	 */
	public static void callStartActivity(Context context) 
	{
		 callStartActivity(context, -1, null);
	}
	
	/**
	 * NEW_TASK lets a non-activity context start the screen; BaseActivity callers get the
	 * push-from-bottom transition instead of the default one.
	 */
	public static void callStartActivity(Context context, long channelSeq, String channelName) 
	{
		Intent intent = new Intent(context, StreamingAuthRegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_DATA_CHANNEL_SEQ, channelSeq);
		if (channelName != null) 
		{
			intent.putExtra(EXTRA_DATA_CHANNEL_NAME, channelName);
		}

		if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
		} else {
			context.startActivity(intent);
		}
	}
	
	/**
	 * Error details kept for the error view: actionType chooses the buttons in setErrorButton and
	 * errorMsg becomes the title text.
	 */
	private class ErrorData
	{
		int actionType;
		String errorMsg;
		
		public ErrorData(int action, String errorMsg)
		{
			this.actionType = action;
			this.errorMsg = errorMsg;
		}
	}
	
	/**
	 * ERROR_NETWORK, NO_DATA and ALL_AUTH only show a message view; SELECTED_SONG, EDIT and WRITE
	 * form the editing path that moveToNext walks forward and moveToPrev walks back.
	 */
	private enum StreamingAuthState { ERROR_NETWORK, NO_DATA, ALL_AUTH, SELECTED_SONG, EDIT, WRITE }
	
    @Override
    protected String onGetToolbarType() 
    {
    	return null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Geometry, views and listeners are set up before the first state change and the song list
        // request, which both depend on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaming_auth_register);
        
        mPreference = PreferenceManager.getDefaultSharedPreferences(this);
        
        
        Intent intent = getIntent();
        // The -1 default matches the value callStartActivity writes when no channel is given.
        mChannelSeq = intent.getLongExtra(EXTRA_DATA_CHANNEL_SEQ, -1);
        mChannelName = intent.getStringExtra(EXTRA_DATA_CHANNEL_NAME);
        
        mItemHeight = Utillities.dpToPx(this, 60);
        
        mDataList = new ArrayList<StreamingSong>();
        mChannelList = new ArrayList<StreamingChannel>();
        mAuthColorList = new ArrayList<AuthColorItem>();

        mScreenWidth = DeviceScreenUtil.getScreenWidth(this);
        mScreenHeight = DeviceScreenUtil.getScreenHeight(this);

        
        // The fractional part of the density is added to the 87dp header extra, e.g. density 2.75
        // gives mod 0.75 and 87.75dp, while density 3 gives 0.
        float density  = getResources().getDisplayMetrics().density;
        float mod = density % 1.0f;
        
        LocalLog.d("sung5", "density : "+density+" / "+mod);
        
        // Header is the square canvas plus 87dp and the footer is 119dp shorter; at 1080 px width
        // and density 3, header = 1080 + 261 = 1341 and footer = 1341 - 357 = 984.
        int headerHeight = mScreenWidth + Utillities.dpToPx(this, 87 + mod);
        int footerHeight = headerHeight - Utillities.dpToPx(this, 119);
        
        // footerPadding is about 119dp, e.g. 357 px at density 3, and listHeight is the screen
        // height minus that amount.
        int footerPadding = headerHeight - footerHeight;
        int listHeight = mScreenHeight - footerPadding;
        
        // Non-cancelable progress shown during upload and registration; failedRegister and
        // successRegister both dismiss it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("스밍인증 등록 중 입니다. 잠시만 기다려 주세요.");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        
        mRootView = (FrameLayout) findViewById(R.id.root_view);
        mStreamingLayout = (StreamingAuthLayout) findViewById(R.id.streaming_auth_layout);
        mBottomAreaView = findViewById(R.id.bottom_area_view);
        mDragHandlerContainer = findViewById(R.id.drag_handler_container);
        mDragHandlerView = findViewById(R.id.img_drag_handler);
        mHeaderView = (LinearLayout) findViewById(R.id.header_container);
        // Tapping the header expands a collapsed layout and does nothing when it is already
        // expanded.
        mHeaderView.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (!mStreamingLayout.isExpanded()) 
				{
					mStreamingLayout.setState(StreamingAuthLayout.State.EXPANDED);
				}
			}
		});
        mStickerView = (StickerView) findViewById(R.id.sticker_view);
        // The sticker canvas is given a height equal to the screen width, making it square like
        // the header's album area.
        mStickerView.getLayoutParams().height = mScreenWidth;
        
        // Stickers on this canvas can be zoomed through the scale icon, but not deleted or
        // flipped, and are kept within the view's bounds.
        mStickerView.setBorderSticker(new StreamingAuthBorderSticker(this));
        mStickerView.setDeleteEnabled(false);
        mStickerView.setFlipEnabled(false);
        mStickerView.setConstrained(true);

        Drawable scaleIcon = ContextCompat.getDrawable(this, R.drawable.ic_streaming_scale);
		mStickerView.setZoomIcon(new BitmapStickerIcon(scaleIcon));
        
        mCloseBtn = (ImageView) findViewById(R.id.btn_close);
		DalvetorViewPressed.setPressedView(mCloseBtn, new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
        
        mNextBtn = findViewById(R.id.btn_next);
        // Next needs a selected song, otherwise it shows a toast; moveToNext then steps from
        // SELECTED_SONG to EDIT, or from EDIT to WRITE.
        DalvetorViewPressed.setPressedView(mNextBtn, new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (mSelectedSong == null) 
				{
					DalvetorToast.show(StreamingAuthRegisterActivity.this, getString(R.string.streaming_auth_selected_empty));
				}
				else
					moveToNext();
			}
		});        
        
        mSongTitleTxt = (LoenTextView) findViewById(R.id.txt_song_name);
        mArtistNameTxt = (TextView) findViewById(R.id.txt_artist);
        mAlbumBgImg = (LoenImageView) findViewById(R.id.img_album_bg);
        mAlbumBgImg.setFrescoScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The background album image is centre-cropped and blurred with a 20dp radius.
        mAlbumBgImg.setIsBlur(true, Utillities.dpToPx(this, 20));
        
        mAlbumCircleImg = (CircularResourceImageView) findViewById(R.id.img_album);
        // Circle size scales a 720-wide design value of 452; multiplying first keeps precision,
        // e.g. 1080 * 452 / 720 = 678 px.
        int albumCircleSize = mScreenWidth*452/720;
        mAlbumCircleImg.getLayoutParams().width = albumCircleSize;
        mAlbumCircleImg.getLayoutParams().height = albumCircleSize;
        
		LocalLog.d("sung5", "album circle size : "+albumCircleSize);
        
        mColorPickerContainer = findViewById(R.id.color_picker_container);
        
        ((FrameLayout.LayoutParams) mBottomAreaView.getLayoutParams()).topMargin = headerHeight;
        
        mRecyclerView = (StreamingAuthRecyclerView) findViewById(R.id.recycler_streaming_confirm);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.height = listHeight;
        params.topMargin = headerHeight;
        // mBottomHeight is what remains under the header, e.g. 2280 - 1341 = 939 px.
        mBottomHeight = mScreenHeight - headerHeight;
        
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHeaderView(mHeaderView);
        
        mAdapter = new StreamingConfirmAdapter(mDataList);
        // One header row and one footer spacer wrap the songs, so the footer is at adapter
        // position mDataList.size() + 1, which the snap checks compare against.
        mAdapter.addHeaderItem(new StreamingSongListHeaderItem(this, mChannelName));
        mAdapter.addFooterItem(new HeaderEmptyItem(this, footerHeight));
        // Verified songs and the song already selected are ignored; when the layout is collapsed,
        // the scroll waits in mRequestPosition until EXPANDED fires, which selectStreamingSong
        // itself requests.
        mAdapter.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(View v, int viewType, int position) 
			{
            	StreamingSong item = mDataList.get(position);
            	if (!item.isAuthCompleted() && (mSelectedSong == null || !mSelectedSong.equals(item))) 
            	{
            		selectStreamingSong(item);
            		
            		if (!mStreamingLayout.isExpanded()) 
            		{
            			mRequestPosition = position;
					}
            		else
            		{
            			setPosition(position);
            		}
				}
			}
		});
        
        mRecyclerView.setAdapter(mAdapter);
        
        mStreamingLayout.setRecyclerView(mRecyclerView);
        mStreamingLayout.setHeaderView(mHeaderView);
        
        // Accumulates the scroll offset, and once scrolling stops in the collapsed layout, snaps
        // the footer into place.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() 
        {
        	@Override
        	public void onScrolled(RecyclerView recyclerView, int dx, int dy) 
        	{
        		mTotalScrollY += dy;
        	}
        	
        	@Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) 
            {
            	if (newState == RecyclerView.SCROLL_STATE_IDLE) 
            	{
            		if (!mStreamingLayout.isExpanded()) 
            		{            			
            			int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            			// Snaps only when the footer is the last visible item and the scroll
            			// exceeds footerPadding, e.g. with 10 songs the footer is item 11.
            			if (lastVisibleItem == mDataList.size()+1 && mTotalScrollY > footerPadding)
            			{
            				mRecyclerView.animateToBottom(mDataList.size()+1, footerPadding);
            			}
					}
            		
            		
				}
            }
        });
        
        // EXPANDED runs a pending scroll to mRequestPosition; COLLAPSED repeats the footer snap
        // check; lastItemWithBottom snaps without checking.
        mStreamingLayout.setOnStreamingLayoutListener(new StreamingAuthLayout.OnStreamingLayoutListener() 
        {
			@Override
			public void onStateChanged(StreamingAuthLayout.State state) 
			{
				if (state == StreamingAuthLayout.State.EXPANDED && mRequestPosition >= 0) 
				{
					setPosition(mRequestPosition);
				}
				else if (state == StreamingAuthLayout.State.COLLAPSED) 
				{
					int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            		if (lastVisibleItem == mDataList.size()+1 && mTotalScrollY > footerPadding)
            			mRecyclerView.animateToBottom(mDataList.size()+1, footerPadding);
				}
			}

			@Override
			public void lastItemWithBottom() 
			{
				mRecyclerView.animateToBottom(mDataList.size()+1, footerPadding);
			}
		});
        
        
        
        // Colours are loaded before any song is selected, because selectStreamingSong reads
        // mAuthColorList.get(0).
        initAuthColorList();
        mColorPickerRecycler = (RecyclerView) findViewById(R.id.recycler_color_picker);
        // Six columns per row; AuthColorDivider gives items from index 6 onward a top gap.
        mColorPickerRecycler.setLayoutManager(new GridLayoutManager(this, 6));
        mColorPickerRecycler.addItemDecoration(new AuthColorDivider(this));
        
        // The popup is built before the first state change, because SELECTED_SONG clears mEditText
        // and hideKeyboard uses the popup's window token.
        buildWritePopupView();
        
        mDimmedView = findViewById(R.id.write_mode_dim);
        // Tapping the dim only hides the keyboard; mGlobalLayoutListener reacts to the keyboard
        // closing.
        mDimmedView.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				hideKeyboard();								
			}
		});
        mDimmedProgress = findViewById(R.id.progress_dim);
        
		// add GlobalLayoutListener
		mStreamingLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        
        // SELECTED_SONG is entered before any data arrives; the song list result may then switch
        // to NO_DATA, ALL_AUTH or ERROR_NETWORK.
        changeAuthState(StreamingAuthState.SELECTED_SONG);
        requestStreamingSongList();
    }
    
    @Override
    protected void onPause() 
    {
    	// The keyboard is hidden while the popup is up; the listener's keyboard-closed branch then
    	// realigns or closes the popup.
    	if (mWritePopupWindow.isShowing()) 
    	{
			hideKeyboard();
		}
    	super.onPause();
    }
    
    @Override
	protected void onDestroy() 
	{
		// Dismissing here also runs the popup's dismiss listener, so moveToPrev and hideKeyboard
		// run before the activity is torn down.
		if (mWritePopupWindow != null && mWritePopupWindow.isShowing()) 
		{
			mWritePopupWindow.dismiss();
		}
		super.onDestroy();
		
		// removeOnGlobalLayoutListener exists from API 16; older versions only have
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mStreamingLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		else
			mStreamingLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
		
		mStickerView.removeAllStickers();
		
	}
    
    @Override
	public void onBackPressed() 
	{
    	// Back first steps back through moveToPrev; the activity closes only after completion or
    	// when moveToPrev returns false, i.e. outside WRITE and EDIT. Exceptions from the
    	// superclass are printed and swallowed.
    	if (mCompleted || !moveToPrev()) 
    	{
			
			try 
			{
				super.onBackPressed();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}					
		}
	}
    
    private void buildWritePopupView() 
    {
		// The layout is inflated with mStreamingLayout only for its layout params and is not
		// attached; the PopupWindow below hosts it.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View layout = inflater.inflate(R.layout.layout_streaming_auth_write, mStreamingLayout, false);
		// Tapping the popup's background dismisses it, and the dismiss listener then steps back.
		layout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mWritePopupWindow.dismiss();
			}
		});
		
		
		mChannelNameTxt = (LoenTextView) layout.findViewById(R.id.txt_channel_name);
		mEditText = (LoenEditText) layout.findViewById(R.id.edit_streaming_auth_write);
		mEditText.setLongClickable(false);
		// While a finger is down the parent may not intercept touches, so the editor can scroll
		// its own text; UP and CANCEL allow interception again. Returning false lets the editor
		// still handle the event.
		mEditText.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				try
				{
					v.getParent().requestDisallowInterceptTouchEvent(true);
				
					switch (event.getAction()) 
					{
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL: 
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				catch (Exception e)
				{
					
				}
				return false;
			}
		});
		
		// Caps the message at 140 characters by deleting the last character and showing a toast;
		// the deletion re-runs this watcher, so a paste to 150 characters is trimmed one step at a
		// time back to 140.
		mEditText.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }
	 
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }
	 
			@Override
			public void afterTextChanged(Editable editable) 
			{
				int length = editable.length();
				if(length > 140)
				{
					DalvetorToast.show(StreamingAuthRegisterActivity.this, "입력 가능한 글자수를 초과했어요.");
					editable.replace(length-1, length,"", 0, 0);
				}
			}
		});
		
		
		mChannelRecycler = (RecyclerView) layout.findViewById(R.id.recycler_streaming_channel);
		// Horizontal channel strip; tapping an item makes it the selected channel.
		mChannelRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mChannelRecycler.addItemDecoration(new ChannelDivider(this));
		mChannelAdapter = new StreamingChannelAdapter(mChannelList);
		mChannelAdapter.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(View v, int viewType, int position) 
			{
				selectChannel(position);
			}
		});
		mChannelRecycler.setAdapter(mChannelAdapter);
		
		mTwitterOfOffView = layout.findViewById(R.id.twitter_on_off_container);
        mTwitterOnOffImg = (ImageView) layout.findViewById(R.id.img_twitter_on_off);
        mTwitterOnOffTxt = (LoenTextView) layout.findViewById(R.id.txt_twitter_on_off);
        mTwitterShareTxt = (LoenTextView) layout.findViewById(R.id.txt_share_twitter);
        
        // The toggle container and the share label both run the same Twitter toggle.
        DalvetorViewPressed.setPressedView(mTwitterOfOffView, new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				clickShareToTwitter();
			}
		});
        mTwitterShareTxt.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				clickShareToTwitter();
			}
		});
        
        
        mAutoSaveOnOffView = layout.findViewById(R.id.auto_save_on_off_container);
        mAutoSaveOnOffImg = (ImageView) layout.findViewById(R.id.img_auto_save_on_off);
        mAutoSaveOnOffTxt = (LoenTextView) layout.findViewById(R.id.txt_auto_save_on_off);
        mAutoSaveTxt = (LoenTextView) layout.findViewById(R.id.txt_auto_save);
        
        // Auto-save defaults to true when never set.
        mImageAutoSave = mPreference.getBoolean("PREF_KEY_STREAMING_AUTH_AUTO_SAVE", true);
        setImageAutoSave(mImageAutoSave);
        
        DalvetorViewPressed.setPressedView(mAutoSaveOnOffView, new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The new value is the stored one inverted; it matches the field, since
				// setImageAutoSave writes both.
				setImageAutoSave(!mPreference.getBoolean("PREF_KEY_STREAMING_AUTH_AUTO_SAVE", true));
			}
		});
        mAutoSaveTxt.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				setImageAutoSave(!mPreference.getBoolean("PREF_KEY_STREAMING_AUTH_AUTO_SAVE", true));
			}
		});
		
		
		DalvetorViewPressed.setPressedView(layout.findViewById(R.id.btn_streaming_auth_complete), new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// When isMethodStop("streaming") returns true, only the keyboard is hidden and
				// nothing is saved or sent.
				if (isMethodStop("streaming")) 
				{
					hideKeyboard();
					return;
				}
				
				// getAuthMessage is empty only when no text was typed and the editor has no hint.
				if (TextUtils.isEmpty(getAuthMessage())) 
				{
					DalvetorToast.show(v.getContext(), "내용을 입력해 주세요.");
					return;
				}
				
				File saveFileTmp;
				
				// From Android Q the image is written through MediaStore, before that straight to
				// a file on external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					saveFileTmp = saveStreamingAuthImageScopedStorage(); //이미지 저장
				else
					saveFileTmp = saveStreamingAuthImage(); //이미지 저장
				
				// With a saved file the progress shows and the upload starts; a null file goes
				// straight to failedRegister. The keyboard is hidden on both paths.
				if (saveFileTmp != null) 
				{
					mProgressDialog.show();
					requestImageUpload(saveFileTmp);
				}
				else
				{
					failedRegister("스밍인증 이미지 저장에 실패하였습니다. 잠시 후 다시 시도해주세요.");
				}
				
				hideKeyboard();
			}
		});
        
        // Starts 250dp high and not focusable, so no keyboard appears until setWriteMode;
        // adjust-resize mode is set, outside touches are enabled, and a transparent background
        // drawable is given, which older platform versions need for outside touches to dismiss the
        // popup.
        mWritePopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, Utillities.dpToPx(this, 250), false);
        mWritePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWritePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        mWritePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWritePopupWindow.setOutsideTouchable(true);
        // Every dismissal steps back from WRITE to EDIT and hides the keyboard.
        mWritePopupWindow.setOnDismissListener(new OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				moveToPrev();
				hideKeyboard();
			}
		});
        
        // Twitter sharing starts off when share type 1 is disabled, otherwise on only if an
        // account is connected.
        if (!SnsPostingControlManager.getInstance().isEnabledShare(1)) 
		{
			setShareToTwitter(false);
		} 
		else 
		{
			setShareToTwitter(isConnectedTwitter(this));
		}
	}
    
    /**
     * Typed text gets two trailing newlines, e.g. "hello" becomes "hello\n\n", so the short URL
     * starts on its own line in a tweet; with no text the hint is used, else "".
     */
    private String getAuthMessage()
    {
    	String content = "";
    	if (mEditText.length() > 0) 
    	{
    		content = mEditText.getText().toString()+"\n\n";
		}
    	else if (mEditText.getHint() != null)
    	{
    		content = mEditText.getHint().toString();
    	}
    	
    	return content;
    }

	private void initAuthColorList()
    {
    	
		// The first colour in the array becomes selected and mSelectedColor; all others start
		// unselected.
		int[] colors = getResources().getIntArray(R.array.auth_colors);
		
		for (int i=0; i<colors.length; i++) 
		{
			AuthColorItem colorItem = new AuthColorItem();
        	colorItem.color = colors[i];
        	if (mAuthColorList.size()<1) 
        	{
        		colorItem.isSelected = true;
        		mSelectedColor = colorItem;
			}
        	else
        	{
        		colorItem.isSelected = false;
        	}
        	mAuthColorList.add(colorItem);
		}

    }
    
    private void setPosition(final int position)
    {

    	// The Handler binds to the calling thread's looper, and the scroll runs 100 ms later on
    	// that thread.
    	Handler handler = new Handler();
    	handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				// scroll is (position - 1) rows plus 36dp; at density 3 (180 px rows, 108 px)
				// position 4 gives 540 + 108 = 648, and with 200 px already scrolled the list
				// moves 448 px.
				int scroll = position*mItemHeight + Utillities.dpToPx(StreamingAuthRegisterActivity.this, 36) - mItemHeight;
				int scrollBy = (int) (scroll - mTotalScrollY);
				LocalLog.d("sung5","set position : "+position+" ==> "+scroll+"/"+mTotalScrollY+" :: "+scrollBy);
				mRecyclerView.smoothScrollBy(0, scrollBy);

				mRequestPosition = -1;
					
			}			
		}, 100);
    }
    
    private void requestStreamingSongList()
    {
    	// The channel sequence is -1 when the screen was opened without a channel.
    	long memberSeq = DalvetorLoginManager.getMemberKey(this);
		StreamingSongListApi songListApi = new StreamingSongListApi(memberSeq, mChannelSeq);
		requestApi(songListApi, new OnRequestCallback<StreamingSongListBody>() {
			
			@Override
			public void onResult(Response response, StreamingSongListBody responseBody) 
			{
				// A successful response clears any earlier error so a later error view cannot show
				// a stale message.
				mErrorData = null;
				
				if (responseBody.songList != null && !responseBody.songList.isEmpty()) 
				{
					mDataList.clear();
					mDataList.addAll(responseBody.songList);
					
					StreamingSong targetSong = null;
					// selectedIdx counts the verified songs before the first unverified one, which
					// equals its index; e.g. [done, done, open] gives 2. An index of 0 or 1 causes
					// no scroll.
					int selectedIdx = 0; 
					
					for (StreamingSong item : mDataList) 
					{
						if (!item.isAuthCompleted()) 
						{
							targetSong = item;
							break;
						}
						
						selectedIdx++;
					}
					
					if (targetSong != null) 
					{
						changeAuthState(StreamingAuthState.SELECTED_SONG);
						selectStreamingSong(targetSong);

						if (selectedIdx > 1) 
        				{
        					setPosition(selectedIdx);
						}
					}
					else
					{
						// Needed here because selectStreamingSong, which otherwise refreshes the
						// list, is not called in this branch.
						mAdapter.notifyDataSetChanged();
						changeAuthState(StreamingAuthState.ALL_AUTH);
					}
					
				}
				else
				{
					changeAuthState(StreamingAuthState.NO_DATA);
				}

			}
			
			@Override
			public void onError(NetworkError error) 
			{
				int actionId = NetworkErrorManager.getActionType(error);
				String errorMsg = NetworkErrorManager.getErrorMessage(error);
				mErrorData = new ErrorData(actionId, errorMsg);
				changeAuthState(StreamingAuthState.ERROR_NETWORK);
			}
		});
    }
    
    private void requestChannelList(StreamingSong targetSong)
    {
    	// Without a song, a dialog returns to SELECTED_SONG and no request is sent.
    	if (targetSong == null) {
    		
    		new Builder(this)
    		.setIcon(R.drawable.icon_popup_alert)
			.setMessage("앗! 일시적으로 인증 곡 정보를 불러오지 못했어요.")
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.setPositiveButton("인증 곡 다시 선택하기", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface arg0, int arg1)
				{
					selectStreamingSong(mSelectedSong);
					changeAuthState(StreamingAuthState.SELECTED_SONG);
				}
			})
			.show();
    		
			return;
		}

    	StreamingChannelListApi channelListApi = new StreamingChannelListApi(targetSong.songId);
    	requestApi(channelListApi, new OnRequestCallback<StreamingChannelListBody>() {
			
			@Override
			public void onResult(Response response, StreamingChannelListBody responseBody) 
			{
				// The progress overlay is hidden on any successful response.
				mDimmedProgress.setVisibility(View.GONE);

				// Cleared before filling so the previous song's channels never remain.
				mChannelList.clear();

				if (responseBody.channelList != null && !responseBody.channelList.isEmpty()) 
				{
					mChannelList.addAll(responseBody.channelList);
					
					int popupHeight;
					View child = mWritePopupWindow.getContentView().findViewById(R.id.root_view);

					// One channel hides the strip and gives a 221dp popup; two or more show it and
					// give 338dp.
					if (mChannelList.size() < 2) 
					{
						mChannelRecycler.setVisibility(View.GONE);
						popupHeight = Utillities.dpToPx(StreamingAuthRegisterActivity.this, 221);
					}
					else
					{
						mChannelRecycler.setVisibility(View.VISIBLE);
						popupHeight = Utillities.dpToPx(StreamingAuthRegisterActivity.this, 338);
					}

					// Both the content root and the popup get the height, so the keyboard
					// listener's fallback reads the same value.
					child.getLayoutParams().height = popupHeight;
					mWritePopupWindow.setHeight(popupHeight);
					mWritePopupWindow.update();
					
					// The first channel becomes the default, then setWriteMode shows the popup and
					// keyboard.
					selectChannel(0);
					setWriteMode();

				}
				else
				{
					new Builder(StreamingAuthRegisterActivity.this)
					.setIcon(R.drawable.icon_popup_alert)
					.setMessage("해당곡의 아티스트 채널이 오픈되지 않아서 인증 등록을 할 수 없어요.")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("인증 곡 다시 선택하기", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							selectStreamingSong(mSelectedSong);
							changeAuthState(StreamingAuthState.SELECTED_SONG);
						}
					})
					.show();
				}

			}
			
			@Override
			public void onError(NetworkError error) 
			{
				// On error, retry requests the same song again, and cancel steps back through
				// moveToPrev.
				new Builder(StreamingAuthRegisterActivity.this)
				.setIcon(R.drawable.icon_popup_alert)
				.setMessage("앗! 일시적으로 채널정보를 불러오지 못했어요")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("다시 시도", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{
						requestChannelList(mSelectedSong);
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1)
					{	
						moveToPrev();
					}
				})
				.show();
			}
		});
    }
    
    private void requestHintMessage(StreamingSong targetSong)
    {
    	
    	if (targetSong == null) 
		{
			return;
		}
    	
    	// Requests a random hint for the "ST" type from the song's id, title and streaming date.
    	AuthRandomMsgApi api = new AuthRandomMsgApi("ST", targetSong.songId, targetSong.title, targetSong.streamingDate);
    	requestApi(api, new OnRequestCallback<AuthRandomMsgBody>() {
			
			@Override
			public void onResult(Response response, AuthRandomMsgBody responseBody) 
			{
				if (responseBody == null) 
					return;
				
				String hintMsg = responseBody.message;
				
				// A non-empty message becomes the editor hint, which getAuthMessage uses when
				// nothing is typed; errors leave the current hint.
				if (!TextUtils.isEmpty(hintMsg)) 
				{
					mEditText.setHint(hintMsg);
				}
			}
			
			@Override
			public void onError(NetworkError error) 
			{
				
			}
		});
    }
    
	private void requestRegister(Topic.Image topicImage)
	{
		AuthInfo authInfo = new AuthInfo();
		// Fields come from the selected channel and song, the first uploaded image and the
		// message; Long.valueOf throws NumberFormatException if streamingDate is not a number.
		authInfo.memberKey = DalvetorLoginManager.getMemberKey(this);
		authInfo.channelSeq = mSelectedChannel.channelSeq;
		authInfo.authContentsId = mSelectedSong.songId;
		authInfo.regDate = Long.valueOf(mSelectedSong.streamingDate);
		authInfo.authImgUrl = topicImage.filePath;
		authInfo.authImgWidth = topicImage.fileWidth;
		authInfo.authImgHeight = topicImage.fileHeight;
		authInfo.authTypeCode = "ST";
		authInfo.authContent = getAuthMessage();
		
		AuthRegisterApi registerApi = new AuthRegisterApi(StreamingAuthRegisterActivity.this, authInfo);
		requestApi(registerApi, new OnRequestCallback<AuthRegisterBody>()
		{
			@Override
			public void onResult(Response response, AuthRegisterBody responseBody) 
			{
				int status = response.getStatus();
				String message = response.getMessage();
				
				switch (status) 
				{
					case 0:
					// Statuses 0 and 413 both count as success; with sharing on, TwitterUploader
					// ends in successRegister instead of calling it here.
					case 413:

						if (mShareToTwitter) 
						{
							new TwitterUploader(StreamingAuthRegisterActivity.this, responseBody.authInfo, responseBody.channelInfo).postToTwitter();
			        	}
			        	else
						{
			        		successRegister();
			        	}
						
						break;

					case 500:
						
						// Status 500 shows the server's message when present, else a generic one.
						if (message != null) 
							failedRegister(message);
						else
							failedRegister("일시적인 오류가 발생했습니다. 잠시 후, 다시 시도해주세요.");
						break;
						
					case 414:
						
						// Status 414 reports the failure, logs the member out and starts the login
						// screen.
						failedRegister(TextUtils.isEmpty(message) ? "재로그인 후, 이용 가능합니다." : message);
						DalvetorLoginManager.logout(StreamingAuthRegisterActivity.this);
						DalvetorLoginManager.startLogin(StreamingAuthRegisterActivity.this);
						break;

					default:
						failedRegister("일시적인 오류가 발생했습니다. 잠시 후, 다시 시도해주세요.");
						break;
				}
				
				
			}
			
			@Override
			public void onError(NetworkError error) 
			{
				failedRegister(error.getMessage());
			}
		});
	}
	
	private void requestImageUpload(File saveFileTmp)
	{
		// Kept so the tweet can attach the file, and success or failure can keep or delete it.
		mSaveFileTmp = saveFileTmp;
		
		DalvetorImageUploader imageUploader = new DalvetorImageUploader(this, saveFileTmp.getAbsolutePath());
		imageUploader.uploadImage(new DalvetorImageUploader.OnImageUploadListener() 
		{
			@Override
			public void onSuccess(ArrayList<Topic.Image> uploadImageList) 
			{
				// Registration uses only the first uploaded image; a null or empty list requests
				// no registration.
				if (uploadImageList != null && !uploadImageList.isEmpty()) 
				{
					for (Topic.Image item : uploadImageList) 
					{
						LocalLog.d("sung5", "image upload success : "+item.filePath+"/"+item.fileWidth+"/"+item.fileHeight);
					}
					
					requestRegister(uploadImageList.get(0));
				}
			}
			
			@Override
			public void onError() 
			{
				failedRegister("업로드에 문제가 발생했습니다. 잠시 후, 다시 시도해주세요.");
			}
		});
	}
	
	private void failedRegister(String message)
	{
		// On Q and later the MediaStore entry is deleted by its Uri, otherwise the file itself;
		// either reference is cleared afterward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 
		{
			if (mSaveFileUriTmp != null) 
			{
				getContentResolver().delete(mSaveFileUriTmp, null, null);
				mSaveFileUriTmp = null;
			}
		} 
		else if (mSaveFileTmp != null) 
		{
			mSaveFileTmp.delete();
			mSaveFileTmp = null;
		}
		
		mProgressDialog.dismiss();
		DalvetorToast.show(this, message);
	}
	
	private void successRegister()
	{
		// With auto-save on, the gallery is told about the file and it stays; otherwise it is
		// deleted as in failedRegister.
		if (mImageAutoSave && mSaveFileTmp != null) 
		{
			StickerUtils.notifySystemGallery(this, mSaveFileTmp);
			mSaveFileTmp = null;
		} 
		else if (mSaveFileTmp != null) 
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 
			{
				if (mSaveFileUriTmp != null) 
				{
					getContentResolver().delete(mSaveFileUriTmp, null, null);
					mSaveFileUriTmp = null;
				}
			} 
			else 
			{
				mSaveFileTmp.delete();
				mSaveFileTmp = null;
			}
		}

		mProgressDialog.dismiss();
		DalvetorToast.show(this, "스밍인증이 완료되었습니다.", Toast.LENGTH_SHORT, 16);
		
		// Closing the popup runs its dismiss listener, which steps WRITE back to EDIT before the
		// activity closes.
		if(mWritePopupWindow != null && mWritePopupWindow.isShowing())
			mWritePopupWindow.dismiss();
		hideKeyboard();
		
		DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_MY_AUTH);
		
		// mCompleted makes onBackPressed skip moveToPrev and close the activity.
		mCompleted = true;
		onBackPressed();
	}
	
	private String getDefaultHashTag()
	{
		if (mSelectedSong != null) 
		{
			// Joins the song tag, channel tag and a fixed tag with commas; this needs
			// mSelectedChannel to be set whenever a song is.
			return String.format("%s,%s,스밍인증", mSelectedSong.getHashTag(), mSelectedChannel.getHashTag());
		}
		
		return null;
	}

	@Override
	public void hideKeyboard()
	{
		// Making the popup unfocusable first keeps it from holding input focus; the keyboard is
		// then hidden through the popup's window token.
		mWritePopupWindow.setFocusable(false);
		mEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mWritePopupWindow.getContentView().getWindowToken(), 0);
	}

	private void moveToNext()
	{
		if (mState == StreamingAuthState.SELECTED_SONG) 
		{
			changeAuthState(StreamingAuthState.EDIT);
		}
		else if (mState == StreamingAuthState.EDIT)
		{
			// The background is captured before entering WRITE, because the save methods crop this
			// snapshot later.
			mBgContainerBitmap = ImageUtils.getBitmapFromView(findViewById(R.id.album_bg_container));
			changeAuthState(StreamingAuthState.WRITE);
		}
	}
	
	private boolean moveToPrev()
	{
		// WRITE steps back to EDIT at once and returns true; EDIT asks for confirmation and also
		// returns true; other states return false so back can close the screen.
		if (mState == StreamingAuthState.WRITE) 
		{
			changeAuthState(StreamingAuthState.EDIT);
			return true;
		}
		else if (mState == StreamingAuthState.EDIT)
		{
			new Builder(this)
				.setIcon(R.drawable.icon_popup_alert)
				.setMessage("작업중인 내용이 삭제됩니다.\n편집된 내용을 취소하시겠습니까?")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Confirming resets the colour before rebuilding the sticker, so the fresh
						// sticker uses the first colour at its default position.
						changeStickerColor(mAuthColorList.get(0));
						addStreamingAuthSticker(mSelectedSong);
						changeAuthState(StreamingAuthState.SELECTED_SONG);
					}
				})
				.setNegativeButton("취소", null)
				.show();
			
			return true;
		}
		
		return false;
	}
	
    private File saveStreamingAuthImageScopedStorage() //갤러리에 이미지 저장
    {

		ContentValues values = FileUtilities.getContentImageValue(this, getString(R.string.streaming_image_file_format,  System.currentTimeMillis()));
		// The inserted MediaStore Uri is kept in mSaveFileUriTmp so failure, or success without
		// auto-save, can delete it.
		mSaveFileUriTmp = getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
		
		// Crops the snapshot to the sticker view's size from (0,0); createBitmap throws if the
		// snapshot is smaller than the view.
		Bitmap bgBitmap = Bitmap.createBitmap(mBgContainerBitmap, 0, 0, mStickerView.getWidth(), mStickerView.getHeight());

		int width = mStickerView.getWidth();
		// The width is used for both sides, so the output is square, width by width.
		int height = mStickerView.getWidth();

		
		Bitmap bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// The crop is drawn into a rectangle of its own size, so it is copied without scaling.
		canvas.drawBitmap(bgBitmap, null, new Rect(0,   0,   mStickerView.getWidth(), 0+mStickerView.getHeight()), new Paint());

		// The sticker view then draws its content on top of the background.
		mStickerView.draw(canvas); //view 그림 redering
		
		// StickerUtils writes the bitmap through the Uri and returns a path, which is wrapped in a
		// File for the upload.
		String saveFile = StickerUtils.saveImageToGallery(this, mSaveFileUriTmp, bitmap, values);
		
    	return new File(saveFile);
    }
	    
	    
    private File saveStreamingAuthImage() //갤러리에 이미지 저장
    {
    	// With no mounted external storage this returns null, and the complete button reports a
    	// save failure.
    	String savePath = getSavePath();
    	if(savePath == null)
    		return null;
    	
        File imgFolder = new File(savePath);
        
        try{
	        // Folder creation errors are ignored; the file name comes from the format string and
	        // the current time in milliseconds.
	        if(!imgFolder.exists())
	        	imgFolder.mkdirs();
        }catch(Exception e){}
        
        
        File imgFileTmp = new File(savePath, getString(R.string.streaming_image_file_format, System.currentTimeMillis()));
        
		// Same composition as the scoped-storage path: square canvas, cropped background, then the
		// stickers drawn over it.
		Bitmap bgBitmap = Bitmap.createBitmap(mBgContainerBitmap, 0, 0, mStickerView.getWidth(), mStickerView.getHeight());

		int width = mStickerView.getWidth();
		int height = mStickerView.getWidth();

		
		Bitmap bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawBitmap(bgBitmap, null, new Rect(0,   0,   mStickerView.getWidth(), 0+mStickerView.getHeight()), new Paint());

		mStickerView.draw(canvas); //view 그림 redering
		
		StickerUtils.saveImageToGallery(imgFileTmp, bitmap);
		return imgFileTmp;
    }



	private String getSavePath()
	{
		// null when external storage is not mounted; otherwise the absolute external-storage path
		// plus the app's Pictures subfolder.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
    		return null;
    	}
		
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/Pictures/DalveTor/";
	}	

    private void selectStreamingSong(StreamingSong item)
    {
    	// A null song only shows a toast and changes nothing.
    	if (item == null)
    	{
    		DalvetorToast.show(this, "선택한 곡 정보가 확인되지 않았습니다. 다시 선택 해주세요");
    		return;
    	}
    	
    	// The previous song's flag is cleared so only one row shows as selected after the refresh.
    	if (mSelectedSong != null) 
    	{
			mSelectedSong.isSelected = false;
		}
    	
    	mSelectedSong = item;
    	mSelectedSong.isSelected = true;
    	mAdapter.notifyDataSetChanged();

    	// The colour is reset first so the new sticker is built with colour 0; outside EDIT
    	// changeStickerColor does not replace the sticker itself.
    	changeStickerColor(mAuthColorList.get(0));
    	addStreamingAuthSticker(item);
    	
    	// Placeholder colour is shown while loading; the loaded drawable is also set as the view's
    	// background.
    	mAlbumBgImg.setImageUrl(item.albumImageUrl, new ColorDrawable(0xff53507a), new ImageRequestListener() 
		{
			@Override
			public void onResourceReady(String url, boolean fromFrescoCacheDb, Drawable resouceImage) 
			{
				// setBackground exists from API 16; older versions use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				{
					mAlbumBgImg.setBackground(resouceImage);
				} 
				else 
				{
					mAlbumBgImg.setBackgroundDrawable(resouceImage);
				}
			}
			
			@Override
			public void onException(Exception e, boolean fromFrescoCacheDb) 
			{
				
			}
		});
    	
    	mAlbumCircleImg.setImageUrl(item.albumImageUrl, new ColorDrawable(0xff53507a), R.drawable.default_streaming, new ImageRequestListener() 
		{
			@Override
			public void onResourceReady(String url, boolean fromFrescoCacheDb, Drawable resouceImage) 
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
				{
					mAlbumCircleImg.setBackground(resouceImage);
				} 
				else 
				{
					mAlbumCircleImg.setBackgroundDrawable(resouceImage);
				}
			}
			
			@Override
			public void onException(Exception e, boolean fromFrescoCacheDb) 
			{
				
			}
		});
    	
    	mSongTitleTxt.setTextHtml(item.title);
    	mArtistNameTxt.setText(item.artistName);
    	
    	// Expanding fires EXPANDED, which runs any scroll waiting in mRequestPosition.
    	if (!mStreamingLayout.isExpanded())
    	{
    		mStreamingLayout.setState(StreamingAuthLayout.State.EXPANDED);
    	}
    }
    
    private void selectChannel(int position)
    {
    	// All flags are cleared first so exactly one channel is marked; position must be a valid
    	// index or get() throws.
    	Iterator<StreamingChannel> i = mChannelList.iterator();
		while(i.hasNext())
		{
			StreamingChannel channel = i.next();
			channel.isSelected = false;
		}
		
		mSelectedChannel = mChannelList.get(position);
		mSelectedChannel.isSelected = true;
		
		if (mChannelAdapter != null) 
		{
			mChannelAdapter.notifyDataSetChanged();
		}
		
		mChannelNameTxt.setText(mSelectedChannel.channelTitle);
		// The popup is updated after its title text changes.
		mWritePopupWindow.update();
	    		   		
    }
    
    private void addStreamingAuthSticker(StreamingSong item)
    {
    	// Existing stickers are removed so the canvas holds only the new one.
    	mStickerView.removeAllStickers();
    	
    	mSticker = new StreamingAuthSticker(mStickerView, item, mSelectedColor);

    	// The sticker is added on the next layout pass so the circle image's bottom is known; the
    	// listener then removes itself so it runs once.
    	mStickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() 
			{
				// Centred horizontally and 4dp below the circle; e.g. 1080 px width and a 600 px
				// sticker give x = 540 - 300 = 240.
				mStickerView.addSticker(mSticker, mScreenWidth/2-mSticker.getWidth()/2, mAlbumCircleImg.getBottom()+Utillities.dpToPx(StreamingAuthRegisterActivity.this, 4));

		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
		        {
		            mStickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        }
		        else 
		        {
		            mStickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
			}
		});
    	
    	// Locked at once, so it cannot be moved until EDIT unlocks it.
    	mStickerView.setLocked(true);
    	
    }
    
    private void changeStickerColor(AuthColorItem item)
    {
    	// Colours are compared by value, so reselecting the current colour does nothing.
    	if (mSelectedColor != null && mSelectedColor.color == item.color) 
		{
			return;
		} 
		
		if (mSelectedColor != null) 
		{
			mSelectedColor.isSelected = false;
		}
		
    	item.isSelected = true;
    	mSelectedColor = item;
    	if (mColorAdapter != null)
    	{
    		mColorAdapter.notifyDataSetChanged();
    	}
    	
    	// Only in EDIT is the visible sticker, index 0, replaced by one in the new colour; in
    	// other states the colour is just stored for the next sticker.
    	if (mSticker != null && mState == StreamingAuthState.EDIT)
    	{
    		mStickerView.setHandlingStickerAt(0);
    		
    		StreamingAuthSticker newStiker = new StreamingAuthSticker(mStickerView, mSelectedSong, mSelectedColor);
        	mStickerView.replace(newStiker);
    	}
    }
    
    
    private void clickShareToTwitter()
    {
    	// With share type 1 disabled, only a notice dialog is shown and the toggle stays as it is.
    	if (!SnsPostingControlManager.getInstance().isEnabledShare(1)) 
		{
			new Builder(this)
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.setIcon(R.drawable.icon_popup_alert)
			.setMessage(getString(R.string.share_posting_denied))
			.setPositiveButton(getString(R.string.OK), null)
			.show();
			
			return;
		}
		
		// Without a connected account, sharing is forced off and the connect dialog opens;
		// otherwise the flag is flipped.
		if (!isConnectedTwitter(this)) 
		{
			setShareToTwitter(false);
			showTwitterConnectDialog();
		} 
		else 
		{
			setShareToTwitter(!mShareToTwitter);
		}
    }
    
    private void setShareToTwitter(boolean isShareToTwitter)
    {
    	mShareToTwitter = isShareToTwitter;
    	// The check icon on the right of the share label mirrors the flag.
    	mTwitterShareTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_streaming_twit, 0, mShareToTwitter ? R.drawable.btn_streaming_check_on : R.drawable.btn_streaming_check_off, 0);
    }
    
    @Override
    public void onTwitterLoginComplete()
    {
    	// Re-reads the connection after login, so sharing turns on only if the account is now
    	// connected.
    	setShareToTwitter(isConnectedTwitter(this));
    }
    
    private void setImageAutoSave(boolean isAutoSave)
    {
    	mImageAutoSave = isAutoSave;
    	// apply() writes the preference in the background; the field, the stored value and the
    	// check icon are updated together.
    	mPreference.edit().putBoolean("PREF_KEY_STREAMING_AUTH_AUTO_SAVE", mImageAutoSave).apply();
    	mAutoSaveTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_streaming_gallery, 0, mImageAutoSave ? R.drawable.btn_streaming_check_on : R.drawable.btn_streaming_check_off, 0);
    }
    
    private void changeAuthState(StreamingAuthState state)
    {
    	
    	// mRequestStateChange is set below and cleared per branch. NO_DATA, ERROR_NETWORK and
    	// ALL_AUTH clear it at once, SELECTED_SONG and EDIT after their fade or slide, and WRITE
    	// through showDimmed(true).
    	if (mState == state || mRequestStateChange) 
		{
			return;
		}
    	
    	// Removing a view from a parent that does not hold it has no effect, so clearing both
    	// possible parents is harmless.
    	if (mEmptyView != null) 
		{
			mRootView.removeView(mEmptyView);
			mHeaderView.removeView(mEmptyView);
		}
    	
    	mState = state;

    	mRequestStateChange = true;
    	switch (state)
    	{
	    	// Hides the sticker and the list, disables dragging and Next, and shows the empty or
	    	// error view over the whole screen.
	    	case NO_DATA:
	    	case ERROR_NETWORK:
	    		    		
	    		mCloseBtn.setImageResource(R.drawable.btn_streaming_close);
	    		mAlbumBgImg.setImageResource(R.drawable.bg_streaming_list);
	    		mStickerView.setVisibility(View.GONE);
	    		mRecyclerView.setVisibility(View.GONE);
	    		mStreamingLayout.setTouchDragEnabled(false);
	    		mNextBtn.setEnabled(false);
	    		mNextBtn.setAlpha(0.3f);
	    		mDragHandlerContainer.setVisibility(View.GONE);
	    		
	    		showDimmed(false);
	    		createEmptyView(state);
	    		
	    		mRequestStateChange = false;
	    		
	    		break;
	    		
	    	// Keeps the list visible and draggable, but disables Next and places the empty view
	    	// inside the header.
	    	case ALL_AUTH:
	    		mCloseBtn.setImageResource(R.drawable.btn_streaming_close);
	    		mAlbumBgImg.setImageResource(R.drawable.bg_streaming_list);
	    		mStickerView.setVisibility(View.GONE);
	    		
	    		mRecyclerView.setVisibility(View.VISIBLE);
	    		mStreamingLayout.setTouchDragEnabled(true);
	    		mNextBtn.setEnabled(false);
	    		mNextBtn.setAlpha(0.3f);
	    		mDragHandlerContainer.setVisibility(View.VISIBLE);
	    		
	    		showDimmed(false);
	    		createEmptyView(state);
	    		
	    		mRequestStateChange = false;
	    		
	    		break;
	    		
	    	case SELECTED_SONG:
	    		    		
	    		mCloseBtn.setImageResource(R.drawable.btn_streaming_close);
	    		mStickerView.setVisibility(View.VISIBLE);
	    		mStickerView.setLocked(true);
	    		mNextBtn.setEnabled(true);
	    		mNextBtn.setAlpha(1.0f);
				// Leaving EDIT or WRITE discards any typed message.
				mEditText.setText(null);
	    		mStreamingLayout.setTouchDragEnabled(true);
	    		
	    		LocalLog.d("sung5", "bottom visible : "+isVisible(mBottomAreaView));
	    		
				// The bottom area is hidden at once if the list already covers it, otherwise faded
				// out first.
				if(isVisible(mBottomAreaView))
				{
					if(isVisible(mRecyclerView))
					{
						mBottomAreaView.setVisibility(View.INVISIBLE);
					}
					else
					{
						animateAlpha(mBottomAreaView, 1f, 0f, new Runnable() 
						{
							@Override
							public void run() 
							{
								mBottomAreaView.setVisibility(View.INVISIBLE);
							}
						});
					}
				}
	    		
	    		// The flag is cleared after the list fades in, or at once when the list is already
	    		// visible.
	    		if(!isVisible(mRecyclerView))
				{
					mRecyclerView.setVisibility(View.VISIBLE);
					animateAlpha(mRecyclerView, 0f, 1f, new Runnable()
					{
						@Override
						public void run()
						{
							mRequestStateChange = false;
						}
					});
		    	}
		    	else
		    		mRequestStateChange = false;
	    		
	    		// The colour picker slides down by mBottomHeight, then is hidden and scrolled back
	    		// to its first colour.
	    		if(isVisible(mColorPickerContainer))
					animateTranslationY(mColorPickerContainer, 0, mBottomHeight, new Runnable()
					{
						@Override
						public void run()
						{
							mColorPickerContainer.setVisibility(View.GONE);
							mColorPickerRecycler.scrollToPosition(0);
						}
					});


				if(!isVisible(mDragHandlerView))
	    		{
	    			mDragHandlerView.setVisibility(View.VISIBLE);
	    			animateAlpha(mDragHandlerView, 0f, 1f, null);
	    		}
	    		
	    		mDragHandlerContainer.setVisibility(View.VISIBLE);
	    		
	    		showDimmed(false);
	    		
	    		hideKeyboard();

	    		break;
	    		
	    	case EDIT:
	    		
	    		// EDIT shows the back icon, unlocks the sticker for moving and zooming, and
	    		// disables dragging of the layout.
	    		mCloseBtn.setImageResource(R.drawable.btn_streaming_back);
	    		
	    		mStickerView.setVisibility(View.VISIBLE);
	    		mStickerView.setLocked(false);
	    		
	    		mStreamingLayout.setTouchDragEnabled(false);
	    		
				if(!isVisible(mBottomAreaView))
				{
					mBottomAreaView.setVisibility(View.VISIBLE);
					animateAlpha(mBottomAreaView, 0f, 1f, null);
				}
	    		
	    		// The list fades out and is then removed from layout.
	    		if(isVisible(mRecyclerView))
	    			animateAlpha(mRecyclerView, 1f, 0f, new Runnable() 
	    			{
						@Override
						public void run() 
						{
							mRecyclerView.setVisibility(View.GONE);
							
						}
					});
	    		
	    		
	    		// The flag is cleared when the picker finishes sliding up, or at once when it is
	    		// already visible.
	    		if(!isVisible(mColorPickerContainer))
				{
					mColorPickerContainer.setVisibility(View.VISIBLE);
					animateTranslationY(mColorPickerContainer, mBottomHeight, 0, new Runnable()
					{
						@Override
						public void run()
						{
							mRequestStateChange = false;
						}
					});
				}
		    	else
		    		mRequestStateChange = false;
	    		
		    	
				if(isVisible(mDragHandlerView))
				{
					animateAlpha(mDragHandlerView, 1f, 0f, new Runnable() 
					{
						@Override
						public void run() 
						{
							mDragHandlerView.setVisibility(View.INVISIBLE);
						}
					});

				}
				
				mDragHandlerContainer.setVisibility(View.VISIBLE);
				
		    	
		    	showDimmed(false);
		    	
		    	hideKeyboard();
	    		
		    	
		    	// The colour adapter is created on the first EDIT only and reused after that.
		    	if (mColorPickerRecycler.getAdapter() == null) 
				{
					mColorAdapter = new AuthColorAdapter(mAuthColorList);
					mColorAdapter.setOnItemClickListener(new OnItemClickListener() 
					{
						@Override
						public void onItemClick(View v, int viewType, int position) 
						{
							AuthColorItem colorItem = mAuthColorList.get(position);
							changeStickerColor(colorItem);
						}
					});
					
					mColorPickerRecycler.setAdapter(mColorAdapter);
				}
	    		break;
	    		
	    	case WRITE:
	    		
	    		// showDimmed(true) shows the progress and clears mRequestStateChange, after the
	    		// fade-in when the dim was hidden.
	    		showDimmed(true);
	    		
	    		// A fixed channel needs no request: the channel comes from the extras, the strip
	    		// is hidden, the popup is 221dp and write mode opens at once.
	    		if(mChannelSeq >= 0)
		    	{
	    			mDimmedProgress.setVisibility(View.GONE);
	    			
	    			mSelectedChannel = new StreamingChannel();
	    			mSelectedChannel.channelSeq = mChannelSeq;
	    			mSelectedChannel.channelTitle = mChannelName;
	    			mChannelNameTxt.setText(mSelectedChannel.channelTitle);
	    			
	    				    			
			    	int popupHeight = Utillities.dpToPx(this, 221);
					View child = mWritePopupWindow.getContentView().findViewById(R.id.root_view);
					
					mChannelRecycler.setVisibility(View.GONE);
					child.getLayoutParams().height = popupHeight;
					mWritePopupWindow.setHeight(popupHeight);
					mWritePopupWindow.update();
	    			
					setWriteMode();
		    	}
		    	else
		    	{
		    		// Otherwise the channel list response opens write mode; both paths also
		    		// request a hint message.
		    		requestChannelList(mSelectedSong);
		    	}
		    	requestHintMessage(mSelectedSong);
	    		
	    		break;
	    	default:
	    		
	    		break;
    	}
    	
    	
    }
    
    private void setWriteMode()
    {
    	// Back icon, locked sticker, hidden list, and the drag handle container kept visible with
    	// its handle invisible.
    	mCloseBtn.setImageResource(R.drawable.btn_streaming_back);
		
		mStickerView.setVisibility(View.VISIBLE);
		mStickerView.setLocked(true);
		
		mStreamingLayout.setTouchDragEnabled(false);
		
		mRecyclerView.setVisibility(View.GONE);
		
		findViewById(R.id.drag_handler_container).setVisibility(View.VISIBLE);
		findViewById(R.id.img_drag_handler).setVisibility(View.INVISIBLE);
    	
    	
		// The keyboard is requested before the popup is shown at the bottom; mGlobalLayoutListener
		// then moves the popup above the keyboard.
		Utillities.showKeyboard(StreamingAuthRegisterActivity.this);
		mWritePopupWindow.setAnimationStyle(R.style.PopupWindowAnim);
		mWritePopupWindow.showAtLocation(mStreamingLayout, Gravity.BOTTOM, 0, 0);
		mWritePopupWindow.setFocusable(true);
		mEditText.requestFocus();
		mWritePopupWindow.update();
    }

    
    private boolean isVisible(View view)
    {
    	// A null view counts as not visible.
    	return view != null && view.getVisibility() == View.VISIBLE;
    }
    
    private void animateAlpha(View view, float start, float end, final Runnable runnable){
		// 200 ms linear fade; the runnable runs only on normal end, not on cancel.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", start, end);
		animator.setDuration(200);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator arg0)
			{
			}

			@Override
			public void onAnimationRepeat(Animator arg0)
			{
			}

			@Override
			public void onAnimationEnd(Animator arg0)
			{
				if(runnable != null)
					runnable.run();
			}

			@Override
			public void onAnimationCancel(Animator arg0)
			{
			}
		});
		animator.start();
	}
    
    private void animateTranslationY(View view, float start, float end, final Runnable runnable){
		// 250 ms slide; OvershootInterpolator with tension 0 becomes (t - 1)^3 + 1, which
		// decelerates without overshoot, e.g. t = 0.5 gives 0.875.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
		animator.setDuration(250);
		animator.setInterpolator(new OvershootInterpolator(0));
		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator arg0)
			{
			}

			@Override
			public void onAnimationRepeat(Animator arg0)
			{
			}

			@Override
			public void onAnimationEnd(Animator arg0)
			{
				if(runnable != null)
					runnable.run();
			}

			@Override
			public void onAnimationCancel(Animator arg0)
			{
			}
		});
		animator.start();
	}
    
    /**
     * isFadeOutRunning stops a second fade-out from starting while one is still running. It resets
     * when the fade ends and the view is hidden, or when showDimmed(true) takes the view back first.
     */
    private void showDimmed(boolean isShow)
    {
    	// Showing makes the progress visible; a hidden dim fades in and clears the state flag at
    	// the end, while a visible one clears it at once.
    	if(isShow)
    	{
    		mDimmedProgress.setVisibility(View.VISIBLE);
    		
    		if(!isVisible(mDimmedView))
    		{
    			mDimmedView.setVisibility(View.VISIBLE);
    			animateAlpha(mDimmedView, 0f, 1f, new Runnable()
				{
					@Override
					public void run()
					{
						mRequestStateChange = false;
					}
				});
    		}
    		else
    		{
    			mDimmedView.setVisibility(View.VISIBLE);
    			// A fade-out in progress is taken back from the current alpha, and the cleared
    			// flag makes that fade's end skip hiding the view.
    			if (isFadeOutRunning)
    			{
    				isFadeOutRunning = false;
    				animateAlpha(mDimmedView, mDimmedView.getAlpha(), 1f, null);
    			}
    			mRequestStateChange = false;
    		}
    	}
    	else
    	{
    		if(isVisible(mDimmedView))
    		{
				// Only one fade-out starts at a time; its end hides the view only if it was not
				// taken back meanwhile.
				if(!isFadeOutRunning)
				{
    				animateAlpha(mDimmedView, 1f, 0f, new Runnable()
    				{
						@Override
						public void run()
						{
							if (isFadeOutRunning)
								mDimmedView.setVisibility(View.GONE);
							isFadeOutRunning = false;
						}
    				});
				}
				isFadeOutRunning = true;
    		}
    		else
    			mDimmedView.setVisibility(View.GONE);
    	}
    }
    
    private void createEmptyView(StreamingAuthState state)
    {
    	// Inflated with mStreamingLayout for its layout params only; the branch for the state
    	// decides where it is attached.
    	mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_streaming_auth_empty, mStreamingLayout, false);
    	
    	LoenTextView descTxt = (LoenTextView) mEmptyView.findViewById(R.id.txt_title);
    	LoenTextView subDescTxt = (LoenTextView) mEmptyView.findViewById(R.id.txt_desc);
		final View melonButton = mEmptyView.findViewById(R.id.btn_streaming_to_melon);
    	
		// Opens a custom-scheme URI; if startActivity throws, it opens the market URL string
		// resource instead.
		DalvetorViewPressed.setPressedView(mEmptyView.findViewById(R.id.btn_streaming_to_melon), new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					Intent melonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("melonapp://launch"));
					startActivity(melonIntent);
				}
				catch (Exception e)
				{
					Intent melonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.melon_marketURL)));
					startActivity(melonIntent);
				}
			}
		});
    	
		
		// NO_DATA is added over the whole root at index 1, with the channel name in bold when
		// known.
		if (state == StreamingAuthState.NO_DATA) 
		{
	    	descTxt.setText("'오늘' 재생한 곡으로\n스밍인증 할 수 있어요");
	    	if (!TextUtils.isEmpty(mChannelName)) {
		    	String token = String.format("%s의 곡을 재생해 보세요", mChannelName);
		    	SpannableString ss = new SpannableString(token);
		    	// The bold span covers just the name at the start, e.g. a 5-character name spans 0
		    	// to 5.
		    	ss.setSpan(new StyleSpan(Typeface.BOLD), 0, mChannelName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		
		    	subDescTxt.setText(ss);
	    	}
	    	else
	    	{
		    	subDescTxt.setText("애정하는 아티스트의 곡을 재생해 보세요");
	    	}
		    	
	    	mRootView.addView(mEmptyView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		else if (state == StreamingAuthState.ALL_AUTH) 
		{
			descTxt.setText("최근 재생한 곡을\n모두 인증 했어요");
			subDescTxt.setText("인증하고 싶은 곡을 재생해보세요");
			
			// In ALL_AUTH the view goes inside the header, sized to the square area plus 13dp.
			int headerHeight = mScreenWidth + Utillities.dpToPx(this, 13);
			mHeaderView.addView(mEmptyView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		}
		else if (state == StreamingAuthState.ERROR_NETWORK && mErrorData != null) 
		{
			// The error view hides the sub text and the launch button, and shows the error message
			// with the action buttons.
			subDescTxt.setVisibility(View.GONE);
			descTxt.setText(mErrorData.errorMsg);
			
			melonButton.setVisibility(View.GONE);
			setErrorButton(mEmptyView);
			mRootView.addView(mEmptyView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
    }
    
    private void setErrorButton(View root)
    {
    	final View buttonContainer = root.findViewById(R.id.error_button_container);
    	// The button container is hidden in the layout until an error needs it.
    	buttonContainer.setVisibility(View.VISIBLE);
    	LoenTextView leftBtn = (LoenTextView) root.findViewById(R.id.btn_error_left);
    	LoenTextView rightBtn = (LoenTextView) root.findViewById(R.id.btn_error_right);
    	
    	// TYPE_ACTION_CANCEL and TYPE_ACTION_OK show one button that closes the screen.
    	// TYPE_ACTION_CANCEL_RETRY adds a system settings button. TYPE_ACTION_NETWORKSET_RETRY offers
    	// a retry of the song list plus settings. Other values keep the layout's
    	// default buttons.
    	switch(mErrorData.actionType)
    	{
    		case NetworkErrorManager.TYPE_ACTION_CANCEL:
    			leftBtn.setText("취소");
    			DalvetorViewPressed.setPressedView(leftBtn, new OnClickListener() 
    			{
					@Override
					public void onClick(View v) 
					{
						// mCompleted makes onBackPressed close the activity instead of stepping
						// back.
						mCompleted = true;
						onBackPressed();
					}
				});
    			rightBtn.setVisibility(View.GONE);
    			break;

    		case NetworkErrorManager.TYPE_ACTION_CANCEL_RETRY:
    			leftBtn.setText("취소");
    			DalvetorViewPressed.setPressedView(leftBtn, new OnClickListener() 
    			{
					@Override
					public void onClick(View v) 
					{
						mCompleted = true;
						onBackPressed();
					}
				});
    			rightBtn.setText("설정 변경");
    			DalvetorViewPressed.setPressedView(rightBtn, new OnClickListener() 
    			{
					@Override
					public void onClick(View v) 
					{
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				});
    			break;
    			
    		case NetworkErrorManager.TYPE_ACTION_OK:
    			leftBtn.setText("확인");
    			DalvetorViewPressed.setPressedView(leftBtn, new OnClickListener() 
    			{
					@Override
					public void onClick(View v) 
					{
						mCompleted = true;
						onBackPressed();
					}
				});
    			rightBtn.setVisibility(View.GONE);
    			break;
    			
    		case NetworkErrorManager.TYPE_ACTION_NETWORKSET_RETRY:
    			leftBtn.setText("다시 시도");
    			DalvetorViewPressed.setPressedView(leftBtn, new OnClickListener() 
    			{
					@Override
					public void onClick(View v) 
					{
						requestStreamingSongList();
					}
				});
    			rightBtn.setText("설정 변경");
    			DalvetorViewPressed.setPressedView(rightBtn, new OnClickListener() 
    			{
					@Override
					public void onClick(View v) 
					{
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				});
    			break;
    	}

    }
    
    private int computeUsableHeight() 
    {
        // Fills the rectangle with the window's visible display frame, which excludes the area
        // covered by the keyboard.
        Rect r = new Rect();
        mStreamingLayout.getWindowVisibleDisplayFrame(r);

        // Height of the visible frame only, e.g. a frame from 72 to 1400 gives 1328.
        return (r.bottom - r.top);
    }
    
    private class StreamingConfirmAdapter extends DalvetorRecyclerViewAdapter<StreamingSong>
    {
		/**
		 * Song adapter over mDataList with a single row type.
		 */
		public StreamingConfirmAdapter(List<StreamingSong> adapterList) 
		{
			super(adapterList);
		}

		@Override
		protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) 
		{
			return new StreamingSongListItem(parent.getContext());
		}
		
		@Override
		public int getViewType(int position, StreamingSong model) 
		{
			return 0;
		}
    	
    }
    
    
    
    private class StreamingChannelAdapter extends DalvetorRecyclerViewAdapter<StreamingChannel>
    {
		/**
		 * Channel adapter over mChannelList with a single row type.
		 */
		public StreamingChannelAdapter(List<StreamingChannel> adapterList) 
		{
			super(adapterList);
		}

		@Override
		protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) 
		{
			return new StreamingChannelItem(parent.getContext());
		}
		
		@Override
		public int getViewType(int position, StreamingChannel model) 
		{
			return 0;
		}
    	
    }
    
    private class ChannelDivider extends RecyclerView.ItemDecoration
    {
    	private final int mMargin;
    	private final int mMiddleMargin;
    	
    	/**
    	 * 16dp for the outer edges and 15dp between items.
    	 */
    	public ChannelDivider(Context context)
    	{
    		mMargin = Utillities.dpToPx(context, 16);
    		mMiddleMargin = Utillities.dpToPx(context, 15);
    	}
		
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) 
		{

			// The first item gets 16dp before and 15dp after, the last 16dp after, others 15dp
			// after; three channels give 16|A|15|B|15|C|16, and a single channel takes the first
			// branch.
			int index = parent.getChildAdapterPosition(view);
			
			if (index == 0) 
			{
				outRect.set(mMargin, 0, mMiddleMargin, 0);
			} 
			else if (index == mChannelList.size()-1) 
			{
				outRect.set(0, 0, mMargin, 0);
			} 
			else 
			{
				outRect.set(0, 0, mMiddleMargin, 0);
			}
		}
    	
    	
    }
    
    private class AuthColorDivider extends RecyclerView.ItemDecoration
    {
    	private final int mMargin;
    	
    	public AuthColorDivider(Context context)
    	{
    		// 14dp top gap used by every row after the first.
    		mMargin = Utillities.dpToPx(context, 14);
    	}
		
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) 
		{
			int index = parent.getChildAdapterPosition(view);
			
			// With 6 columns, index 6 and above are the rows after the first and get the top gap.
			int marginTop = index >= 6 ? mMargin : 0;
			
			outRect.set(0, marginTop, 0, 0);
			
		}
    	
    	
    }
    
    private class AuthColorAdapter extends DalvetorRecyclerViewAdapter<AuthColorItem>
	{
		/**
		 * Colour grid adapter over mAuthColorList with a single row type.
		 */
		public AuthColorAdapter(List<AuthColorItem> adapterList) 
		{
			super(adapterList);
		}
	
		@Override
		protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) 
		{
			return new StreamingAuthColorGridItem(parent.getContext());
		}
	
		@Override
		public int getViewType(int position, AuthColorItem model) 
		{
			return 0;
		}
	}
    
    /**
     * Posts the registered post to Twitter: builds a client from the stored tokens, shortens the
     * gate page URL, fits the text to a length budget, then posts text and image off the main
     * thread and ends in successRegister.
     */
    private class TwitterUploader
	{
		private final String TAG = LocalLog.makeLogTag(TwitterUploader.class);
		
		private final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
		private final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
		
		private Context mContext;
		private Twitter mTwitter;
		private AuthInfo mAuthInfo;
		private ChnlInfo mChannelInfo;
		
		public TwitterUploader(Context context, AuthInfo authInfo, ChnlInfo channelInfo)
		{
			mContext = context;
			mAuthInfo = authInfo;
			mChannelInfo = channelInfo;
		}
		
		/**
		 * A client is built only when both the access token and its secret are non-empty.
		 */
		private boolean buildTwitter()
		{
			String accessToken = TwitterManager.getAccessToken(mContext);
			String tokenSecret = TwitterManager.getTokenSecret(mContext);

			if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(tokenSecret)) {
				ConfigurationBuilder configBuilder = new ConfigurationBuilder();
				configBuilder.setOAuthConsumerKey(CONSUMER_KEY);
				configBuilder.setOAuthConsumerSecret(CONSUMER_SECRET);
				configBuilder.setOAuthAccessToken(accessToken);
				configBuilder.setOAuthAccessTokenSecret(tokenSecret);

				mTwitter = new TwitterFactory(configBuilder.build()).getInstance();

				return true;
			}

			return false;
		}
		
		private String getGatePageUrl()
		{
			// The gate page URL carries the page code and the channel sequence from the server's
			// channel info.
			return DalvetorApi.getOutPostPathURL("gatePage.jsp") + "?page=ST_WRT_DTL&channelSeq=" + mChannelInfo.chnlSeq; 
		}
		
		public void postToTwitter()
		{
			// Without stored tokens, no request is sent.
			if (!buildTwitter()) 
				return;
			
			LoenRequest shortenRequest = new LoenRequest(new ShortenUrlApi(getGatePageUrl()));
			shortenRequest.request(mContext, new OnRequestCallback<ShortenUrlBody>() 
			{
				@Override
				public void onResult(Response response, ShortenUrlBody responseBody) 
				{
					String content = mAuthInfo.authContent;
					String shorten = responseBody.shortenUrl;
					
					String snsTag = "\n"+getSnsTag();
					// The text gets 95 characters minus the URL and tag lengths; with a
					// 23-character URL and a 9-character tag line, the limit is 63.
					int limitLenght = 95 - (shorten.length() + snsTag.length());
					
					// Text at or over the limit is cut to limit - 3 characters plus "...", e.g. 70
					// characters become 60 + 3 = 63.
					if (content.length() >= limitLenght) 
					{
						content = content.substring(0, limitLenght-3) + "...";
					} 
					
					// The URL follows the text directly; typed text already ends with two newlines
					// from getAuthMessage.
					String tweet = content + shorten + snsTag;
					new UpdateTwitterStatus().execute(tweet);
				}
				
				@Override
				public void onError(NetworkError error) 
				{
					// A failed shortening still finishes the registration, without a tweet.
					successRegister();
				}
			});
		}
		
		private String getSnsTag()
		{
			return "by 멜론아지톡";
		}
		
		private class UpdateTwitterStatus extends AsyncTask<String, String, String> 
		{

			/**
			 * Logs the start, then defers to AsyncTask's default.
			 */
			@Override
			protected void onPreExecute()
			{
				LOGD(TAG, "onPreExecute");

				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params)
			{
				LOGD(TAG, "doInBackground");

				// Without a client nothing is posted, but onPostExecute still runs and finishes
				// the registration.
				if(mTwitter == null) 
					return null;

				String tweet = params[0];
				try
				{
					// postPicture returns an empty string, so the logged URL is empty.
					String imageUrl = postPicture(tweet);
					LOGD(TAG, "upload twitter image url : "+imageUrl);
				}
				catch (Exception e) 
				{
					LOGD(TAG, "upload twitter error" + e.getMessage());
				}

				return "";
			}

			@Override
			protected void onPostExecute(String result)
			{
				LOGD(TAG, "onPostExecute");
				
				// Runs on the main thread after the post: starts the posting timer for share type
				// 1, then finishes the registration.
				SnsPostingControlManager.getInstance().startPostingControlTimer(1);
				
				successRegister();
			}

			public String postPicture(String tweet)
			{
				try 
				{
					// The saved image is attached as media when a file exists; any failure is
					// printed and the method still returns "".
					StatusUpdate statusUpdate = new StatusUpdate(tweet);
					if (mSaveFileTmp != null) 
					{
						LOGD(TAG, "upload image size : "+mSaveFileTmp.length());
						
						statusUpdate.setMedia(mSaveFileTmp);
					}
					
					mTwitter.updateStatus(statusUpdate);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				return "";
			}
			
			private void requestOutPostingLog()
			{
				// Logs the outgoing share for this post and channel; either result ends in
				// successRegister.
				final ShareOutPostingLogApi outPostLogApi = new ShareOutPostingLogApi("twitter", "ST_WRT_DTL", "amh", mAuthInfo.authSeq,
																				mChannelInfo.chnlSeq, false);
				requestApi(outPostLogApi, new OnRequestCallback<ResponseBody>() 
				{
					@Override
					public void onResult(Response response, ResponseBody responseBody) 
					{
						successRegister();
					}
					
					@Override
					public void onError(NetworkError error) 
					{
						successRegister();
					}
				});
			}
			
		}
	} 
  
}
