/*
 * Shows a video thumbnail with a play button and, on tap, swaps it for a YouTube player child
 * fragment playing mVideoId. onCreateView picks the thumbnail source from mThumbUrl and wires the
 * play button. play() creates the child fragment and initializes the player. Its success callback
 * stores mPlayer, and its failure callback stores an error dialog and calls destroy() to return to
 * the thumbnail. mPlayer and mIsFullScreen are shared with the back handlers, so back leaves
 * fullscreen instead of closing the screen.
 */
package com.brametro.dalvetor.v2.topic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.commonlib.utils.MelonSettingInfo;

import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

public class DalvetorYouTubePlayerFragment extends Fragment {
    private static final String EXTRA_VIDEO_ID = "extra_video_id";
    private static final String EXTRA_THUMB_URL = "extra_thumb_url";

	private View mRootView;

    private String mVideoId;
    private String mThumbUrl;
    /**
     * Start position passed to loadVideo; it is set to 0 in onCreate and assigned nowhere else.
     */
    private int    mVideoSeek;


    private YouTubeThumbnailView mThumbnailView;
    private LoenImageView mThumbnailImg;
    
    private View mThumbnailContainer;
    private FrameLayout  mPlayerContainer;

    private YouTubePlayerSupportFragment mYouTubePlayerFragment;

    /**
     * Set only when player initialization fails; while it is non-null, play() shows it instead of
     * building a new player.
     */
    private Dialog mErrorDialog;
    private YouTubePlayer mPlayer;
    /**
     * Written only by the player's fullscreen listener and read by both back handlers to decide
     * whether back should leave fullscreen.
     */
    private boolean mIsFullScreen = false;
    private YouTubePlayer.ErrorReason mErrorReason;

    private TopicDetailActivity mActivity;

	/**
	 * The only intended way to create this fragment. A non-empty thumbUrl selects the Dalvetor
	 * thumbnail, and an empty one falls back to the YouTube thumbnail for videoId.
	 */
	public static DalvetorYouTubePlayerFragment newInstance(String videoId, String thumbUrl) {
		DalvetorYouTubePlayerFragment f = new DalvetorYouTubePlayerFragment();

		Bundle b = new Bundle();
		b.putString(EXTRA_VIDEO_ID, videoId);
		b.putString(EXTRA_THUMB_URL, thumbUrl);
		f.setArguments(b);

		return f;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Arguments must be present, as newInstance sets them; a fragment created another way
        // fails here on a null Bundle.
        Bundle args = getArguments();
        mVideoId = args.getString(EXTRA_VIDEO_ID);
        mThumbUrl = args.getString(EXTRA_THUMB_URL);

        mVideoSeek = 0;

        FragmentActivity activity = getActivity();
        // The back hook is installed only when the host is a TopicDetailActivity; under any other
        // host, back presses go straight to the activity.
        if(activity != null && activity instanceof TopicDetailActivity) {

            mActivity = (TopicDetailActivity) activity;
            mActivity.setOnBackPressedListener(new TopicDetailActivity.OnBackPressedListener() {
                @Override
                public boolean dispatchOnBackPressed() {
                    // Returning true consumes the press, so the activity stays open while the
                    // player leaves fullscreen; false lets the activity's normal back handling
                    // run.
                    if(mPlayer != null && mIsFullScreen) {
                        mPlayer.setFullscreen(false);

                        return true;
                    }

                    return false;
                }
            });

        }

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.youtube_play_fragment, container, false);

        mThumbnailContainer = mRootView.findViewById(R.id.youtube_thumbnail_container);
        mThumbnailView = (YouTubeThumbnailView) mRootView.findViewById(R.id.youtube_thumbnail_view);
        mThumbnailImg = (LoenImageView) mRootView.findViewById(R.id.youtube_thumbanil_img);
        mPlayerContainer = (FrameLayout) mRootView.findViewById(R.id.content_youtube_frame);

        // This returns true for every back key event reaching the root view, whether or not the
        // player was fullscreen; other keys return false.
        mRootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey (View v, int keyCode, KeyEvent event) {
                boolean returnValue = false;

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if(mPlayer!= null && mIsFullScreen) {
                            mPlayer.setFullscreen(false);
                        }

                        returnValue = true;

                        break;
                }

                return returnValue;
            }
        });


        // Draws a 1dp outline around the Dalvetor thumbnail image, with dp converted to pixels for
        // the current screen.
        mThumbnailImg.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1.0f, getContext()));

        //재생버튼 클릭 리스너
        mThumbnailContainer.findViewById(R.id.img_youtube_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();


                //재생 불가한 아즈독 비디오
                if(TextUtils.isEmpty(mVideoId)) {
                    DalvetorToast.show(context, "재생할 수 없는 비디오 입니다.");
                    return;
                }

                // When this setting is true, playback starts at once with no network check;
                // otherwise the Wi-Fi state decides whether to warn first.
                boolean is3gCheck = MelonSettingInfo.getSetting3gLteCheck(context);
                if (is3gCheck) {
                    play();

                } else {

                    //현재 wifi 연결상태인지 체크
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    // Missing Wi-Fi info or no Wi-Fi connection brings up the data warning dialog,
                    // whose OK calls play(); Cancel passes no listener, so it starts nothing.
                    if (networkInfo == null || !networkInfo.isConnected()) {

                        Builder builder = new Builder(context);
                        builder.setIcon(R.drawable.icon_popup_alert)
                                .setMessage(context.getString(R.string.warning_data))
                                .setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        play();
                                    }
                                })

                                .setNegativeButton(context.getString(R.string.cancel), null).show();
                    } else {
                        play();
                    }

                }

            }
        });

        //아즈독 or 유투브 비디오인지 체크
        if(!TextUtils.isEmpty(mThumbUrl)) {
            loadThumbnailFromDalvetor();

        } else {
            loadThumbnailFromYoutube();
        }

        return mRootView;
    }

    /**
     * Either re-shows the stored initialization error dialog or switches to the player view.
     * initYoutubeFragment must run before initYoutubePlayer, because the latter returns early
     * while mYouTubePlayerFragment is null.
     */
    private void play() {
        //에러 다이얼로그가 체크가 되면.
        if(mErrorDialog != null) {
            mErrorDialog.show();

        } else {
            //재생컨테이너 표시
            mThumbnailContainer.setVisibility(View.GONE);
            mPlayerContainer.setVisibility(View.VISIBLE);

            initYoutubeFragment();
            initYoutubePlayer();
        }
    }

    private void initYoutubeFragment() {
        // Each play makes a fresh player fragment, and replace() swaps out any earlier one in the
        // frame.
        mYouTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();

        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_youtube_frame, mYouTubePlayerFragment).commit();
    }

    private void loadThumbnailFromDalvetor() {
        mThumbnailImg.setVisibility(View.VISIBLE);
        mThumbnailImg.setImageUrl(mThumbUrl, R.drawable.default_video01);
    }

    private void loadThumbnailFromYoutube() {
        mThumbnailView.setVisibility(View.VISIBLE);
        // getActivity() is non-null here because onCreateView runs on an attached fragment. Both
        // thumbnail-load callbacks and the init-failure callback are empty, so those errors are
        // ignored.
        mThumbnailView.initialize(getActivity().getString(R.string.youtube_develop_key), new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader youTubeThumbnailLoader) {
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                    @Override
                    public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {

                    }

                    @Override
                    public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {

                    }
                });
                youTubeThumbnailLoader.setVideo(mVideoId);
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
    }

    /**
     * Returns the screen to the thumbnail state and removes the player fragment; it does nothing
     * when no player fragment exists.
     */
    public void destroy() {
        if (mYouTubePlayerFragment != null) {
            mThumbnailContainer.setVisibility(View.VISIBLE);
            mPlayerContainer.setVisibility(View.GONE);

            try {
                // commitAllowingStateLoss lets the removal go through even after the host has
                // saved its state. Any exception from the transaction is swallowed.
                getChildFragmentManager().beginTransaction().remove(mYouTubePlayerFragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }

            // Clearing the reference makes repeat calls no-ops, and initYoutubePlayer returns
            // early until play() creates a new fragment.
            mYouTubePlayerFragment = null;
        }
    }

    private void initYoutubePlayer() {
        if(mYouTubePlayerFragment == null) {
            return;
        }

        mYouTubePlayerFragment.initialize(getActivity().getString(R.string.youtube_develop_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {

                LocalLog.d("dev1", "youtube player init success : "+youTubePlayer.toString());

                // b is the library's wasRestored flag. Only a freshly created player gets
                // listeners and a video; a restored one is left untouched here.
                if(!b) {

                    mPlayer = youTubePlayer;
                    mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean b) {
                            // Records the new mode for the back handlers and applies it to the
                            // player with the default control style.
                            mIsFullScreen = b;
                            mPlayer.setFullscreen(mIsFullScreen);
                            mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                        }
                    });

                    mPlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {

                        }

                        @Override
                        public void onLoaded(String s) {

                        }

                        @Override
                        public void onAdStarted() {

                        }

                        @Override
                        public void onVideoStarted() {

                        }

                        @Override
                        public void onVideoEnded() {

                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                            LocalLog.d("dev1", "play error : "+errorReason.name());
                        }
                    });


                    // Loads mVideoId starting at mVideoSeek milliseconds, which is 0 here, then
                    // starts playback.
                    mPlayer.loadVideo(mVideoId, mVideoSeek);
                    mPlayer.play();

                }

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                try {
                    LocalLog.d("dev1", "youtube init error : " + youTubeInitializationResult.name());
                    // Request code 0 is passed for the dialog. If getErrorDialog throws,
                    // mErrorDialog stays null, and the next tap tries a new player instead of
                    // showing a dialog.
                    mErrorDialog = youTubeInitializationResult.getErrorDialog(getActivity(), 0);

                } catch (Exception e) {
                    //유투브, 에러처리 다이얼로그 미설치
                }

                // Runs whether or not a dialog was obtained, putting the thumbnail back and
                // dropping the failed fragment.
                destroy();
            }
        });

    }

    /**
     * Maps a player ErrorReason to a Korean user message. Null and any reason without its own case
     * get the same unknown-cause text, so the result is never null.
     */
    private String getErrorMessage(YouTubePlayer.ErrorReason errorReason) {
        if(errorReason == null) {
            return "오류의 원인을 알 수 없습니다.";
        }

        String msg = null;

        switch (errorReason) {
            case AUTOPLAY_DISABLED:
                msg = "autoplay 제한으로 인해 플레이어가 재생목록의 다음 동영상으로 자동으로 이동하지 않았습니다.";
                break;
            case EMPTY_PLAYLIST:
                msg = "로드된 재생목록에 동영상이 포함되어 있지 않아 재생을 시작하지 못했습니다.";
                break;
            case INTERNAL_ERROR:
                msg = "내부 오류로 인해 현재 동영상을 로드하지 못했습니다.";
                break;
            case NETWORK_ERROR:
                msg = "네트워크 요청 실패로 인해 오류가 발생했습니다.";
                break;
            case NOT_PLAYABLE:
                msg = "현재 동영상이 재생 가능한 상태가 아니기 때문에 동영상을 로드하지 못했습니다.";
                break;
            case PLAYER_VIEW_TOO_SMALL:
                msg = "플레이어의 뷰가 너무 작아 재생이 중지되었습니다.";
                break;
            case UNAUTHORIZED_OVERLAY:
                msg = "플레이어에 뷰가 오버레이되어 재생이 중지되었습니다.";
                break;
            case UNEXPECTED_SERVICE_DISCONNECTION:
                msg = "YouTube API 서비스와의 예상치 못한 연결 해제로 인해 재생이 취소되고 플레이어가 해제되었습니다.";
                break;
            case USER_DECLINED_HIGH_BANDWIDTH:
                msg = "사용자가 고대역폭 스트림의 재생 허용을 거부했기 때문에 재생이 취소되었습니다.";
                break;
            case USER_DECLINED_RESTRICTED_CONTENT:
                msg = "제한된 콘텐츠의 재생이 거부되었기 때문에 재생이 취소되었습니다.";
                break;
            default :
                msg = "오류의 원인을 알 수 없습니다.";
        }

        return msg;
    }

}
