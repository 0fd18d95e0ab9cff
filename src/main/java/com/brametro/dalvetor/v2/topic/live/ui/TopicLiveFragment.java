/*
 * Runs one live-broadcast page that combines a video view, a chat list fed by HTTP paging and an
 * MQTT stream, heart (cheer-up) counters, and timed special-action overlays. startLive checks
 * login and requests chat entrance. On success, refreshChatListAndConnect stores the session and
 * member info, enables or blocks chat input and loads the newest chat page, whose response calls
 * connectToMqtt; that starts MqttManager and posts 0 to mEntranceHandler, which loads the video.
 * Incoming messages pass through handleChatMessage or addChatMessageList into mMessageList, while
 * the fragment's own unsent messages wait in mSendMessageMap and stay at the tail of that list. A
 * screen-mode change re-runs onCreateView on a new layout, and saveLiveState and restoreLiveState
 * carry the player, notices and overlays across it.
 */
package com.brametro.dalvetor.v2.topic.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlFanJoinApi;
import com.brametro.dalvetor.v2.channel.data.ChnlFanJoinBody;
import com.brametro.dalvetor.v2.chat.MqttManager;
import com.brametro.dalvetor.v2.chat.MqttSession;
import com.brametro.dalvetor.v2.chat.data.ChatEntranceApi;
import com.brametro.dalvetor.v2.chat.data.ChatEntranceBody;
import com.brametro.dalvetor.v2.chat.data.ChatExitApi;
import com.brametro.dalvetor.v2.chat.data.ChatExitBody;
import com.brametro.dalvetor.v2.chat.data.ChatMessage;
import com.brametro.dalvetor.v2.chat.data.ChatMessageListApi;
import com.brametro.dalvetor.v2.chat.data.ChatMessageListBody;
import com.brametro.dalvetor.v2.chat.data.ChatReconnectApi;
import com.brametro.dalvetor.v2.chat.data.ChatSendMessageApi;
import com.brametro.dalvetor.v2.chat.data.ChatSendMessageBody;
import com.brametro.dalvetor.v2.chat.data.ChatSimpleMember;
import com.brametro.dalvetor.v2.chat.data.ChatStat;
import com.brametro.dalvetor.v2.chat.ui.ChatEntranceLayout;
import com.brametro.dalvetor.v2.chat.ui.ChatListAdapter;
import com.brametro.dalvetor.v2.chat.ui.ChatListDivider;
import com.brametro.dalvetor.v2.chat.ui.ChatNoticeLayout;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.share.ShareData;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.live.animation.LikeAnimationView;
import com.brametro.dalvetor.v2.topic.live.data.LiveCheerUpApi;
import com.brametro.dalvetor.v2.topic.live.data.LiveCheerUpBody;
import com.brametro.dalvetor.v2.topic.live.data.LiveSpecialActionInfoApi;
import com.brametro.dalvetor.v2.topic.live.data.LiveSpecialActionInfoBody;
import com.brametro.dalvetor.v2.topic.live.special.SpecialMotion;
import com.brametro.dalvetor.v2.topic.live.special.ViewLiveSpecialMotion1;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenEditText;
import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

/**
 * Acts as the MQTT event listener, the video view's screen, controller and loading listener, and
 * the entrance layout's listener, so callbacks from all of these land on the same fields. Those
 * fields must survive each rebuild of the view tree done by changeScreenMode.
 */
public class TopicLiveFragment extends Fragment
        implements MqttManager.MqttEventListener, IliveVideoView.OnScreenChangeListener,
        IliveVideoView.OnControllerStateChangeListener, IliveVideoView.OnVideoLoadingListener,
        ChatEntranceLayout.OnLiveEntranceListener {
    private static final String TAG = "TopicLiveFragment";

    /**
     * Used only as the pause between network checks in reconnectToMqtt, so each failed check waits
     * 2000 ms before the next one.
     */
    private static final int ON_AIR_BATCHED_TIME = 2000; // millisecond
    /**
     * The reconnect loop breaks once its counter exceeds this value, so it makes at most 101
     * network checks, about 202 seconds of sleeping, before giving up.
     */
    private static final int MAX_TRY_RECONNECT = 100;
    /**
     * Minute-level key for mSendTimeMap. Messages sent at 10:15:05 and 10:15:50 on the same day
     * give the same key, so only one of them keeps its time label.
     */
    private static final SimpleDateFormat sendTimeFormat = new SimpleDateFormat("yyyy MM dd HH mm", Locale.KOREA);

    /**
     * Landscape fullscreen reads the normal layout's name, whose landscape variant lays the chat over the video;
     * portrait fullscreen has its own layout.
     */
    public enum LiveScreenMode {
        NORMAL(R.layout.fragment_topic_live),
        FULLSCREEN_LANDSCAPE(R.layout.fragment_topic_live),
        FULLSCREEN_PORTRAIT(R.layout.fragment_topic_live_portait);

        /**
         * Read by onCreateView to pick which layout to inflate for the current mode.
         */
        private int layoutId;
        LiveScreenMode(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Both fullscreen modes return true. Many branches use this to hide the toolbar, block
         * paging, and toggle the chat on/off button and the write bar.
         */
        public boolean isFullScreen() {
            return this == FULLSCREEN_PORTRAIT || this == FULLSCREEN_LANDSCAPE;
        }
    }

    /**
     * Set from the arguments in onCreate. onCreateView and most request methods dereference it
     * without a null check, so the fragment has to be built through newInstance with a non-null
     * topic.
     */
    private Topic mTopicData;
    /**
     * Stops the entrance-success path from showing the banned dialog a second time. The
     * forced-exit branch in handleChatMessage shows the dialog without checking this flag.
     */
    private boolean mBannedDialogShown;

    /**
     * Changed only by changeScreenMode, and read by onCreateView, so it has to be set before the
     * layout is rebuilt.
     */
    private LiveScreenMode mScreenMode = LiveScreenMode.NORMAL;

    /**
     * Created lazily in connectToMqtt and reused afterwards. A non-null value makes stopLive send
     * the exit request and makes restoreLiveState show the chat instead of the entrance screen.
     */
    private MqttManager mMqttManager;

    // ui components
    private BottomSheetLayout mBottomSheetLayout;
    private ChatEntranceLayout mEntranceLayout;
    private View mNeedFanContainer;
    private View mChatBannedContainer;
    private View mRootView;
    private View mLiveChatContainer;
    private View mLiveInfoContainer;
    private View mChatWriteContainer;
    private RecyclerView mChatRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private LikeAnimationView mHeartAnimationView;
    /**
     * Measured when the entrance response arrives, while the entrance layout is still visible, as
     * entrance height plus info bar height. It is passed to the special-motion view as its area
     * size.
     */
    private int mChatAreaHeight;
    /**
     * Starts as "O" and is replaced by the status in type "I" messages. The value "C" makes
     * refreshChatListAndConnect and setChatEnabled block the chat input.
     */
    private String mChatStatus = "O";
    /**
     * Seeded from the topic in onCreate, then kept in step by updateLiveInfo. The heart count is
     * also raised locally on every tap, before the server confirms it.
     */
    private int mPlayCount, mCheerUpCount, mChatCount;
    private TopicLiveStateTextView mLiveStateTxt;
    private TopicLiveHeartView mHeartBtn;
    private TopicLiveVideoLoadingView mVideoLoadingView;
    private LoenEditText mChatEdit;
    private View mChatEditDivider;
    /**
     * Meaningful only in fullscreen, where setChatVisible flips it. It is reapplied after each
     * layout rebuild.
     */
    private boolean mChatVisible = true;
    /**
     * True while the chat edit box is in use. setChatWriteMode uses it to hide the info bar, heart
     * and notice, and to show the keyboard.
     */
    private boolean mChatWriteMode = false;
    private View mChatOnOffBtn;
    private View mChatContainer;
    private TextView mLivePlayCountTxt;
    private TextView mLiveHeartCountTxt;
    private TextView mLiveChatCountTxt;
    private LoenImageView mChatSendBtn;
    private ChatListAdapter mAdapter;
    private ChatListDivider mChatDivider;
    private ChatNoticeLayout mNoticeLayout;
    private ChatMessage mNoticeMessage;
    private ChatSimpleMember mLiveMemberInfo;
    private String mChatHintMessage;
    private View mVideoInfoContainer;
    private View mPreviewReadyContainer;
    private View mWriteChatView;

    // variable
    private ArrayList<ChatMessage> mMessageList;
    /**
     * Reflects whether the member may chat and send hearts. It is set only through setChatEnabled,
     * except for the reset in stopLive(true).
     */
    private boolean mChatEnabled;
    /**
     * True from a successful special-motion start until the result arrives or the end callback
     * fires. A new "start" while it is true only updates the running view's data.
     */
    private boolean mSpecialActEnabled;
    /**
     * Refreshed on every isLogin call. A negative value means logged out. It is compared with
     * sender and target keys to spot the member's own messages.
     */
    private long mMemberKey;

    private String mLiveStatus;

    private AlphaAnimation mFadeOutAnimation;
    /**
     * Counts reconnect rounds since the last onConnected. Once it reaches 3, reconnectToMqtt shows
     * a failure toast and gives up.
     */
    private int mReconnectTryCnt = 0;

    /**
     * Set in onPause and cleared in onResume after resumeLive has read it. It also stops the
     * reconnect loop and the special-action result request while the page is paused.
     */
    private boolean mPause;

    /**
     * Main-thread handler that runs mEntranceCallback. A message with what 0 means the chat
     * connected; any other value is treated as an entrance failure.
     */
    private Handler mEntranceHandler;
    private Handler mSpecialActResultHandler;
    /**
     * Posted 5 seconds after the special motion's countdown ends. It asks the server for the
     * action's result and ends the motion, but only while the action is active and the page is not
     * paused. The flag is cleared either way.
     */
    private Runnable mSpecialActResultRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSpecialActEnabled && mSpecialMotionView != null && !mPause) {
                requestSpecialActivityInfo(mSpecialMotionView.getSpecialActivity().key);
                mSpecialMotionView.end();
            }
            mSpecialActEnabled = false;

        }
    };

    /**
     * Keys (aztKey) of messages this member sent from this page. The MQTT echo of such a message
     * is dropped once and its key removed, so it is not added to the list a second time.
     */
    private Map<String, String> mSendMessageKeyMap; 
    /**
     * Date strings that already have a divider in the list, so each date gets at most one divider.
     */
    private Map<String, String> mDateDividerMap;
    /**
     * Maps a minute key from sendTimeFormat to the message that currently shows the time label for
     * that minute.
     */
    private Map<String, ChatMessage> mSendTimeMap;
    private ChatMessage.SpecialActivity mSpecialActivity;
    private SpecialMotion mSpecialMotionView;
    private List<ChatMessage> mNoticeList;
    /**
     * Messages still being sent, or that failed, keyed by aztKey and kept in send order by the
     * LinkedHashMap. Their entries always sit in the last mSendMessageMap.size() slots of
     * mMessageList, and addChatMessage relies on that to insert before them.
     */
    private LinkedHashMap<String, ChatMessage> mSendMessageMap;
    /**
     * Guard that stops the scroll listener from starting a second older-page request before the
     * first one has answered.
     */
    private boolean mRequestMessage;
    private boolean mChatHasMore;
    /**
     * Paging cursor returned with each chat page and passed back to load the next older page.
     */
    private String mChatStartKey;
    private LiveVideoView mLiveVideo;
    private MqttSession mSession;

    // Media Player
    private OvenMediaPlayer mPlayer;
    private SimpleExoPlayer mExoPlayer;

    private ChatEntranceLayout.LiveEntranceState mEntranceState = ChatEntranceLayout.LiveEntranceState.ENTRANCE;
    /**
     * Runs on its own HandlerThread, so the sleeping reconnect loop never blocks the UI thread.
     * onDestroy quits its looper.
     */
    private Handler mReconnectionHandler;
    /**
     * True while setChatWriteMode is switching modes. Entering clears it at once; leaving clears
     * it only after the 100 ms restore delay. The edit box's focus listener checks it to avoid
     * starting a second switch.
     */
    private boolean mChangeWriteMode = false;

    /**
     * Packs the topic into the arguments Bundle, where onCreate reads it back under the same
     * "topic" key.
     */
    public static Fragment newInstance(Topic topicData) {
        TopicLiveFragment f = new TopicLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topic", topicData);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Reads the topic, seeds the counters, creates the message maps and handlers, and starts the
     * reconnect thread. All of this happens once, so none of it is repeated when onCreateView runs
     * again for a screen-mode change.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTopicData = (Topic) args.getSerializable("topic");
            if (mTopicData != null) {
                // Any missing link in the liveCont/stats chain throws here and is swallowed,
                // leaving the counters at 0. updateLiveInfo then shows nothing for them until a
                // positive value arrives.
                try {
                    mPlayCount = mTopicData.liveCont.playCount;
                    mCheerUpCount = mTopicData.liveCont.stats.otherStats.cheerUpCount;
                    mChatCount = mTopicData.liveCont.stats.messageCount;
                } catch (Exception e) {
                }
            }
        }
        mMessageList = new ArrayList<>();
        mSendMessageMap = new LinkedHashMap<>();
        mSendMessageKeyMap = new HashMap<>();
        mDateDividerMap = new HashMap<>();
        mSendTimeMap = new HashMap<>();

        mEntranceHandler = new Handler(mEntranceCallback);
        mSpecialActResultHandler = new Handler();

        // The thread lives until onDestroy quits its looper; every reconnect round is queued onto
        // it.
        HandlerThread reconnectThread = new HandlerThread("MqttReconnect");
        reconnectThread.start();

        mReconnectionHandler = new Handler(reconnectThread.getLooper());

        mFadeOutAnimation = new AlphaAnimation(1, 0);
        mFadeOutAnimation.setDuration(150);

        // isLogin also stores mMemberKey, so the key is ready before any message is compared with
        // it.
        mEntranceState = isLogin() ? ChatEntranceLayout.LiveEntranceState.ENTRANCE
                : ChatEntranceLayout.LiveEntranceState.LOGIN;
    }

    /**
     * Runs both as the normal lifecycle call and from changeScreenMode, which uses the returned
     * layout to replace the current one. Every view field is therefore reassigned and every
     * listener reattached here, while chat data, counters and flags carry over from the fields
     * unchanged.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(mScreenMode.layoutId, container, false);
        mBottomSheetLayout = (BottomSheetLayout) view.findViewById(R.id.live_bottom_sheet);
        mRootView = view.findViewById(R.id.live_root_view);
        mLiveChatContainer = mRootView.findViewById(R.id.live_chat_container);
        mVideoInfoContainer = mRootView.findViewById(R.id.video_info_container);
        mNoticeLayout = (ChatNoticeLayout) mRootView.findViewById(R.id.live_notice_layout);
        mNeedFanContainer = mRootView.findViewById(R.id.bottom_need_fan_container);
        mChatBannedContainer = mRootView.findViewById(R.id.bottom_chat_block_container);

        // Live Video
        mLiveVideo = (LiveVideoView) mRootView.findViewById(R.id.live_video_view);
        mLiveVideo.setTopic(mTopicData);
        mLiveVideo.setFullScreen(mScreenMode.isFullScreen());
        mLiveVideo.setControllerMode(IliveVideoView.ControllerMode.NORMAL);
        mLiveVideo.setOnScreenChangeListener(this);
        mLiveVideo.setOnControllerStateChangeListener(this);
        mLiveVideo.setOnVideoLoadingListener(this);
        // If MQTT is not connected yet, a play tap runs the whole entrance flow, which loads the
        // video once the chat connects. Otherwise it simply plays.
        mLiveVideo.setOnPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMqttManager == null || !mMqttManager.isConnected()) {
                    startLive();
                } else {
                    mLiveVideo.onClickPlay();
                }
            }
        });
        mLiveVideo.setOnVideoClickListener(new IliveVideoView.OnDispatchVideoClickListener() {
            @Override
            public boolean dispatchOnVideoClick(View view) {
                // In fullscreen, a tap on the video while writing only closes write mode, and
                // returning true consumes the tap. Every other tap falls through to the video
                // view's own handling.
                boolean dispatched = false;
                if (mScreenMode.isFullScreen()) {
                    if (mChatWriteMode) {
                        setChatWriteMode(false);
                        dispatched = true;
                    }
                }
                return dispatched;
            }
        });

        mLiveVideo.getLayoutParams().height = Utillities.getHeightByRatio(getContext(), 1);

        TextView txtVideoTitle = (TextView) mRootView.findViewById(R.id.txt_video_title);
        txtVideoTitle.setText(mTopicData.melonContsTitle);

        mLiveStateTxt = (TopicLiveStateTextView) mRootView.findViewById(R.id.txt_live_tablet);
        mLiveStateTxt.setLiveInfo(mTopicData.liveCont);
        mVideoLoadingView = (TopicLiveVideoLoadingView) mRootView.findViewById(R.id.video_loading_view);
        if (mScreenMode == LiveScreenMode.FULLSCREEN_LANDSCAPE) {
            mVideoLoadingView.setLoadingViewSize(140, 128);
            mVideoLoadingView.setLoadingTextSize(16);
        } else {
            mVideoLoadingView.setLoadingViewSize(80, 73);
            mVideoLoadingView.setLoadingTextSize(12);
        }

        // Runs only while nothing is playing. The duration is converted from seconds to
        // milliseconds, for example playTime 90 gives 90000. Topics not yet prepared get their
        // status applied at once so the matching preview or replay layout shows.
        if (mTopicData.liveCont != null && !mLiveVideo.isPlaying()) {
            mLiveVideo.setDuration((int) mTopicData.liveCont.playTime * 1000);
            if (!mTopicData.liveCont.isPrepared()) {
                changeLiveState(mTopicData.liveCont.contsStausCode);
            }
        }

        // The channel link appears only in normal mode.
        if (mTopicData.getCallData().isTopicGroupTitle() && !mScreenMode.isFullScreen()) {
            View channelInfoContainer = mRootView.findViewById(R.id.channel_info_container);
            channelInfoContainer.setVisibility(View.VISIBLE);
            DalvetorViewPressed.setPressedView(channelInfoContainer, mChannelClickListener);

            TextView txtChannelName = (TextView) mRootView.findViewById(R.id.txt_channel_name);
            txtChannelName.setText(mTopicData.chnlTitle);
        }

        // 라이브 채팅 리사이클러뷰
        mChatRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_chatting);
        mChatRecyclerView.setHasFixedSize(true);
        // Predictive animations are turned off here and setItemAnimator(null) below removes item
        // animations, so range updates from updateChatUI are applied without animation.
        mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        mChatDivider = new ChatListDivider(getContext());
        mChatRecyclerView.setLayoutManager(mLayoutManager);
        mChatRecyclerView.setScrollContainer(true);
        mChatRecyclerView.addItemDecoration(mChatDivider);
        mChatRecyclerView.setItemAnimator(null);
        // When the list's bottom edge moves, for example as the keyboard opens, one scroll to the
        // last item is scheduled 50 ms later. The isScrollToBottom flag merges a burst of layout
        // changes into that single pending scroll.
        mChatRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            boolean isScrollToBottom = false;
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom != bottom && !isScrollToBottom) {
                    mChatRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                            isScrollToBottom = false;
                        }
                    }, 50);
                    isScrollToBottom = true;
                }
            }
        });
        mAdapter = new ChatListAdapter(mChatRecyclerView, mMessageList, mScreenMode);
        mAdapter.setChannelSeq(mTopicData.parentChnlSeq);
        // Resend keeps the message under the same aztKey in mSendMessageMap and marks it SENDING
        // again. Remove drops it from both the pending map and the visible list.
        mAdapter.setOnMessageErrorListener(new ChatListAdapter.OnMessageErrorListener() {
            @Override
            public void onResendMessage(ChatMessage message) {
                message.state = ChatMessage.ChatState.SENDING;
                updateChatUI(false);
                requestSendMessage(message);
            }

            @Override
            public void onRemoveMessage(ChatMessage message) {
                mSendMessageMap.remove(message.aztKey);
                mMessageList.remove(message);
                updateChatUI(false);
            }
        });
        mAdapter.setOnChatItemClickListener(new ChatListAdapter.OnChatItemClickListener() {
            @Override
            public void onChatItemClick(ChatMessage chat, int position) {
                if (mChatWriteMode) {
                    setChatWriteMode(false);
                }
            }
        });
        mChatRecyclerView.setAdapter(mAdapter);

        // 채팅 리스트 스크롤 시 채팅로그 추가로딩
        mChatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reaching item 0 while older pages exist loads the next page with the saved
                // cursor. mRequestMessage stays true until that response or error arrives.
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                if (!mRequestMessage && firstVisibleItemPosition == 0 && mChatHasMore) {
                    requestChatList(mChatStartKey);
                    mRequestMessage = true;
                }
            }
        });

        // 채팅 전송 버튼
        mChatSendBtn = (LoenImageView) mRootView.findViewById(R.id.btn_chat_send);
        mChatSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage();
            }
        });

        // 하트 버튼
        mHeartBtn = (TopicLiveHeartView) mRootView.findViewById(R.id.btn_live_cheer_up);
        // When chat is blocked and member info is known, a tap only shows the reason toast.
        // Otherwise the animation runs and the count rises by one locally; the animation view's
        // callbacks send the server request later.
        mHeartBtn.setOnHeartClickListener(new TopicLiveHeartView.OnHeartClickListener() {
            @Override
            public void onClick(View v) {
                if (!mChatEnabled && mLiveMemberInfo != null) {
                    if (!mLiveMemberInfo.isFan) {
                        DalvetorToast.show(getContext(), "팬맺기 후 하트참여를 하실 수 있습니다.");
                    } else if (mLiveMemberInfo.isBlackMember || mLiveMemberInfo.isForcedExit) {
                        DalvetorToast.show(getContext(), "아지톡 정책에 위배되어 하트참여를 하실 수 없습니다.");
                    }
                } else {
                    if (mHeartAnimationView != null) {
                        mHeartAnimationView.onHeartClick();
                    }
                    updateLiveInfo(0, ++mCheerUpCount, 0);
                }
            }

            @Override
            public void onLongClick(View v) {
                if (mHeartAnimationView != null) {
                    mHeartAnimationView.onHeartLongStart();
                }
                mCheerUpCount += 10;
                updateLiveInfo(0, mCheerUpCount, 0);
            }
        });

        // 채팅 영역, 온오프 버튼 등
        mWriteChatView = mRootView.findViewById(R.id.chat_input_container);
        mChatWriteContainer = mRootView.findViewById(R.id.bottom_container);
        if (mWriteChatView != null) {
            // The tappable write bar shows only when chat is enabled in fullscreen. INVISIBLE
            // keeps its space in the layout.
            mWriteChatView.setVisibility(mChatEnabled && mScreenMode.isFullScreen() ? View.VISIBLE : View.INVISIBLE);
            mWriteChatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChatEnabled) {
                        mChatEdit.requestFocus();
                    }
                }
            });
        }

        mChatOnOffBtn = mRootView.findViewById(R.id.btn_chat_on_off);
        mChatContainer = mRootView.findViewById(R.id.live_chat_sub_container);
        DalvetorViewPressed.setPressedView(mChatOnOffBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChatVisible(!mChatVisible);
            }
        });

        // In fullscreen with no play time (or a playing video with no duration), the chat block
        // sits 14 dp above the bottom. setChatWriteMode restores 60 dp when playTime is positive
        // and 14 dp otherwise.
        if (mScreenMode.isFullScreen() && ((mTopicData.liveCont != null && mTopicData.liveCont.playTime < 1) ||
                (mLiveVideo.isPlaying() && mLiveVideo.getDuration() < 1))) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mChatContainer.getLayoutParams();
            lp.bottomMargin = DeviceScreenUtil.convertDpToPixel(14, getContext());
        }

        // 공유하기
        DalvetorViewPressed.setPressedView(mRootView.findViewById(R.id.img_live_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLive();
            }
        });

        // 라이브 정보 - 재생수, 좋아요, 채팅
        mLiveInfoContainer = mRootView.findViewById(R.id.live_info_container);
        mLivePlayCountTxt = (TextView) mRootView.findViewById(R.id.txt_live_play_count);
        mLiveHeartCountTxt = (TextView) mRootView.findViewById(R.id.txt_live_heart_count);
        mLiveChatCountTxt = (TextView) mRootView.findViewById(R.id.txt_live_chat_count);
        updateLiveInfo(mPlayCount, mCheerUpCount, mChatCount);

        // 채팅 입력창
        mChatEditDivider = mRootView.findViewById(R.id.chat_write_divider);
        // The keyboard's back key leaves write mode, so the hidden info bar, heart and notice come
        // back.
        mChatEdit = (LoenEditText) mRootView.findViewById(R.id.edit_chat);
        mChatEdit.setOnSoftKeyboardBackListener(new LoenEditText.SoftKeyboardBackListener() {
            @Override
            public void onBackKeyAction() {
                setChatWriteMode(false);
            }
        });
        mChatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box shows the disabled send icon and the divider; any text swaps in the
                // active icon and hides the divider.
                if (s.length() < 1) {
                    mChatSendBtn.setImageResource(R.drawable.btn_talk_d);
                    mChatEditDivider.setVisibility(View.VISIBLE);
                } else {
                    mChatSendBtn.setImageResource(R.drawable.btn_talk_n);
                    mChatEditDivider.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mChatEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Only ACTION_UP of Enter sends and is consumed; ACTION_DOWN still goes to the
                // edit text.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    sendChatMessage();
                    consumed = true;
                }
                return consumed;
            }
        });
        // 입장화면
        mEntranceLayout = (ChatEntranceLayout) mRootView.findViewById(R.id.layout_chat_entrance);
        mEntranceLayout.setLiveEntranceState(mEntranceState);
        mEntranceLayout.setOnLiveEntranceListener(this);
        // 팬 맺기
        DalvetorViewPressed.setPressedView(mRootView.findViewById(R.id.txt_fan_join), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFanJoin();
            }
        });

        // 팬이 아니거나 아지톡 정책에 위배 안내
        View chatInquiryView = mRootView.findViewById(R.id.txt_chat_inquiry);
        DalvetorViewPressed.setPressedView(chatInquiryView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInquiryActivity();
            }
        });
        // Both callbacks send the counted taps to the server: one when the animation ends, the
        // other on each batch interval while batching runs. The responses feed back into
        // updateLiveInfo.
        mHeartAnimationView = (LikeAnimationView) mRootView.findViewById(R.id.anim_heart_view);
        mHeartAnimationView.setOnAnimationListener(new LikeAnimationView.OnAnimationListener() {
            @Override
            public void onEndAnimation(long timeMilsec, int clickCount) {
                LocalLog.d("cvrt", "onEndAnimation : " + timeMilsec + "  ,  " + clickCount);
                requestCheerUp(clickCount);
            }
        });
        mHeartAnimationView.setOnHeartBatchedListener(new LikeAnimationView.OnHeartBatchedListener() {
            @Override
            public void onHeartBatchResponse(int count) {
                LocalLog.d("sung3", "heart batch count : " + count);
                requestCheerUp(count);
            }
        });

        // 키보드 미리 내리기
        Utillities.hideKeyboard(getActivity());
        // This return value is what changeScreenMode attaches as the new layout.
        return view;
    }

    /**
     * resumeLive reads mPause before it is cleared. That way only a resume after a pause restarts
     * the chat, and the first resume does not.
     */
    @Override
    public void onResume() {
        super.onResume();

        resumeLive();
        mPause = false;
    }

    /**
     * stopLive(false) sends the exit request, stops MQTT and releases the video, but keeps the
     * chat list. resumeLive clears and reloads that list later.
     */
    @Override
    public void onPause() {
        super.onPause();
        mPause = true;
        stopLive(false);
    }

    /**
     * Quitting the looper ends the reconnect thread; reconnect rounds still queued there never
     * run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mReconnectionHandler.getLooper().quit();
    }

    /**
     * Request code 1 comes from startLoginActivity. Any result, including cancel, resets the
     * entrance layout to ENTRANCE, and the next tap there calls startLive, which checks login
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: // 로그인 요청
                mEntranceLayout.setLiveEntranceState(ChatEntranceLayout.LiveEntranceState.ENTRANCE);
                break;
        }
    }


    /*******************************************************************
     *
     * 채팅 관련
     *
     */
    public void startLive() {
        // Same as startLive(false): when logged out and the login prompt is already showing, the
        // login screen opens.
        startLive(false);
    }

    /**
     * When logged out, the first call shows the login prompt with the topic's message and a later
     * call opens the login screen, except when the call asks for fullscreen. When logged in, it
     * blocks paging, shows loading, starts heart batching and requests entrance; mEntranceHandler
     * then receives the outcome.
     */
    public void startLive(boolean toFullScreen) {
        if (!isLogin()) {
            if (mEntranceLayout.getEntranceState() != ChatEntranceLayout.LiveEntranceState.LOGIN) {
                String message = mTopicData != null && mTopicData.liveCont != null ? mTopicData.liveCont.notLoginMessage : null;
                mEntranceLayout.setLiveEntranceState(ChatEntranceLayout.LiveEntranceState.LOGIN, message);
            } else if (!toFullScreen) {
                startLoginActivity();
            }
        } else {
            // 로그인 상태일 때
            setPagingEnable(false); // 스크롤 제한
            mEntranceLayout.setLiveEntranceState(ChatEntranceLayout.LiveEntranceState.LOADING);
            if (mTopicData.liveCont != null && mTopicData.liveCont.isPrepared()) {
                mVideoLoadingView.show();
                mLiveVideo.setPlayButtonVisible(View.GONE);
            }
            mHeartAnimationView.startHeartBatch();
            requestChatEntrance(mEntranceHandler);
        }
    }

    /**
     * chatFinish=false only disconnects (exit request, MQTT stop, callback cancel, heart batch
     * stop, video release). chatFinish=true also empties every chat structure and returns the page
     * to its entrance state, so the next start begins from nothing.
     */
    public void stopLive(boolean chatFinish) {
        if (mMqttManager != null) {
            requestChatExit();
            mMqttManager.stop(false);
        }

        if (mSpecialActResultHandler != null) {
            mSpecialActResultHandler.removeCallbacks(mSpecialActResultRunnable);
        }

        if (chatFinish) {
            mLiveChatContainer.setVisibility(View.GONE);
            mEntranceLayout.setLiveEntranceState(isLogin() ? ChatEntranceLayout.LiveEntranceState.ENTRANCE : ChatEntranceLayout.LiveEntranceState.LOGIN);
            mEntranceLayout.setVisibility(View.VISIBLE);
            mMessageList.clear();
            mSendTimeMap.clear();
            mSendMessageMap.clear();
            mSendMessageKeyMap.clear();
            mDateDividerMap.clear();
            mAdapter.notifyDataSetChanged();
            mNoticeLayout.setNotice(null);
            if (mTopicData.liveCont != null && mTopicData.liveCont.isPrepared()) {
                mVideoLoadingView.dismiss();
            }
            mChatEnabled = false;
        }

        mHeartAnimationView.stopHeartBatch();
        mLiveVideo.destroy();
    }

    /**
     * Runs only after a pause and only when this fragment is the current page. The list and all
     * its index maps, pending sends included, are emptied before startLive reloads the newest
     * page, so no stale or duplicate entries remain.
     */
    private void resumeLive() {
        // Activity 를 나갔다 들어왔을 때 초기화
        if (mPause && isLiveVisible()) {
            // 1. 채팅 리스트 제거
            mMessageList.clear();
            // mSendTimeMap and mDateDividerMap are emptied together with the list because they
            // point at list entries and dates that will be loaded again.
            mSendTimeMap.clear();
            mSendMessageMap.clear();
            mSendMessageKeyMap.clear();
            mDateDividerMap.clear();
            mAdapter.notifyDataSetChanged();
            startLive();
        }

    }

    /**
     * Returns true only when the host's current topic fragment is this instance. The cast requires
     * the host activity to be a TopicDetailActivity.
     */
    private boolean isLiveVisible() {
        boolean visible = false;
        Activity activity = getActivity();
        if (activity != null) {
            Fragment fragment = ((TopicDetailActivity) activity).getCurrentTopicFragment();
            if (fragment != null && fragment == this) {
                visible = true;
            }
        }

        return visible;
    }

    /**
     * Builds the local copy of the message, puts it at the tail, records its aztKey in both maps
     * and sends it. The text is cleared at once and write mode is closed 100 ms later; an empty or
     * whitespace-only entry is ignored.
     */
    private void sendChatMessage() {
        if (mChatEdit.length() < 1)
            return;

        String message = mChatEdit.getText().toString().trim();
        if (message.length() < 1)
            return;

        ChatMessage chatMessage = new ChatMessage();
        // The current time in milliseconds becomes the message's local key. That key links the
        // local copy, the send response and the MQTT echo.
        chatMessage.aztKey = "" + System.currentTimeMillis();
        chatMessage.type = "G";
        chatMessage.senderMemberKey = mMemberKey;
        chatMessage.message = message;
        chatMessage.state = ChatMessage.ChatState.SENDING;

        if (mLiveMemberInfo != null) {
            chatMessage.senderNickname = mLiveMemberInfo.nickName;
            chatMessage.senderProfileUrl = mLiveMemberInfo.profileUrl;
            chatMessage.senderTemper = mLiveMemberInfo.temper;
            chatMessage.userType = mLiveMemberInfo.userType;
        } else {
            SimpleProfileBody profile = DalvetorLoginManager.getProfile(getContext());
            if (profile != null) {
                chatMessage.senderNickname = profile.MEMBERNICKNAME;
                chatMessage.senderProfileUrl = profile.MYPAGEIMG;
            }
        }

        mMessageList.add(mMessageList.size(), chatMessage);
        mSendMessageMap.put(chatMessage.aztKey, chatMessage);
        mSendMessageKeyMap.put(chatMessage.aztKey, "");

        updateChatUI(true);

        requestSendMessage(chatMessage);

        mChatEdit.setText(null);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setChatWriteMode(false);
            }
        }, 100);
    }

    /**
     * Rebinds only the last two rows, for example rows 8 and 9 when the list holds 10. That covers
     * the newest entry and the one above it, whose time label may have just been hidden.
     */
    private void updateChatUI(boolean scrollToBottom) {
        int lastIndex = mMessageList.size() - 1;

        mAdapter.notifyItemRangeChanged(lastIndex - 1, 2);

        if (scrollToBottom) {
            scrollToBottom();
        }
    }

    /**
     * Rebinds the count rows that end just before the pending sends. For example, with 20 entries,
     * 1 pending and count 3, the range starts at 20 - 1 - 3 - 1 = 15.
     */
    private void updateChatUI(boolean scrollToBottom, int count) {
        mAdapter.notifyItemRangeChanged(mMessageList.size() - mSendMessageMap.size() - count - 1, count);

        if (scrollToBottom) {
            scrollToBottom();
        }
    }

    /**
     * Does nothing when the list is empty or no layout manager exists yet.
     */
    private void scrollToBottom() {
        int size = mMessageList.size();
        if (mLayoutManager != null && size > 0) {
            mLayoutManager.scrollToPosition(size - 1);
        }
    }

    /*******************************************************************
     *
     * 화면 표시 설정
     * updateNotice() : 라이브 공지 메시지 표시
     * updateLiveInfo() : 라이브 재생수, 좋아요, 채팅 설정
     *
     */
    private void updateNotice(ChatMessage chatMessage) {
        // The notice is stored even when null, but only a non-null one is shown.
        mNoticeMessage = chatMessage;
        if (mNoticeLayout != null && chatMessage != null) {
            mNoticeLayout.showNotice(chatMessage);
        }
    }

    /**
     * Keeps the larger heart count so local taps the server has not counted yet are not lost. For
     * example, local 120 and server 100 keeps 120, while server 130 raises it to 130.
     */
    private void updateLiveInfo(ChatStat stat) {
        if (stat != null && stat.otherStats != null) {
            if (stat.otherStats.cheerUpCount > mCheerUpCount) {
                mCheerUpCount = stat.otherStats.cheerUpCount;
            }
            updateLiveInfo(stat.otherStats.playCount, mCheerUpCount, stat.messageCount);
        }
    }

    /**
     * A value of 0 or less means "leave unchanged"; that is why the heart handlers pass 0 for play
     * and chat. Each positive value updates both its field and its label.
     */
    private void updateLiveInfo(int playCount, int cheerCount, int chatCount) {
        if (playCount > 0) {
            mPlayCount = playCount;
            mLivePlayCountTxt.setText(Utillities.convertNumberFormat(playCount, 9999999));
        }

        if (cheerCount > 0) {
            mCheerUpCount = cheerCount;
            mLiveHeartCountTxt.setText(Utillities.convertNumberFormat(cheerCount, 999999999));
        }

        if (chatCount > 0) {
            mChatCount = chatCount;
            mLiveChatCountTxt.setText(Utillities.convertNumberFormat(chatCount, 9999999));
        }
    }

    /**
     * Looks the views up again on each call because the layout may have been replaced. true fills
     * and shows the pre-broadcast panel; false hides it, and hides the channel link only outside
     * fullscreen.
     */
    private void setLivePreviewData(boolean previewOn) {
        mPreviewReadyContainer = mRootView.findViewById(R.id.preview_ready_container);

        View channelInfoContainer = mRootView.findViewById(R.id.preview_channel_info_container);

        // 라이브 시작 전에 제목, 날짜 등 정보를 보여준다.
        if (mPreviewReadyContainer != null) {
            if (previewOn) {
                mPreviewReadyContainer.setVisibility(View.VISIBLE);
                TopicLiveStateTextView txtLiveState = (TopicLiveStateTextView) mPreviewReadyContainer.findViewById(R.id.txt_live_tablet_preview);
                TextView txtTopicTitle = (TextView) mPreviewReadyContainer.findViewById(R.id.txt_live_preview_title);
                TextView txtLiveDate = (TextView) mPreviewReadyContainer.findViewById(R.id.txt_live_start_date);
                txtLiveState.setLiveInfo(mTopicData.liveCont);
                String title = mTopicData.title;
                if (TextUtils.isEmpty(title)) {
                    title = mTopicData.melonContsTitle;
                }
                txtTopicTitle.setText(title);
                // Formats liveCont.startDate as month, day and hour:minute with a fixed suffix;
                // the pattern letter k gives hours 1 to 24.
                SimpleDateFormat sdf = new SimpleDateFormat("M월 d일 k:mm 방송 예정", Locale.KOREA);
                txtLiveDate.setText(sdf.format(new Date(mTopicData.liveCont.startDate)));
                if (mTopicData.getCallData().isTopicGroupTitle() && !mScreenMode.isFullScreen()) {
                    channelInfoContainer.setVisibility(View.VISIBLE);
                    DalvetorViewPressed.setPressedView(channelInfoContainer, mChannelClickListener);

                    TextView txtChannelName = (TextView) mRootView.findViewById(R.id.txt_preview_channel_name);
                    txtChannelName.setText(mTopicData.chnlTitle);
                }
            } else {
                mPreviewReadyContainer.setVisibility(View.GONE);

                if (!mScreenMode.isFullScreen()) {
                    channelInfoContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Ignores repeated or overlapping calls. Controller auto-hide stays off while the preview
     * panel is visible, and is also off while writing in fullscreen. Entering write mode hides the
     * info bar, heart and notice right away. Leaving hides the keyboard and clears the text, then
     * brings the views back 100 ms later, after the keyboard has gone.
     */
    private void setChatWriteMode(boolean on) {
        if (mChangeWriteMode || mChatWriteMode == on) { // 모드 전환 중이거나 이미 같은 모드면 무시
            return;
        }
        mChangeWriteMode = true;

        if (mPreviewReadyContainer != null && mPreviewReadyContainer.getVisibility() == View.VISIBLE) {
            mLiveVideo.setControllerHideEnable(false);
        } else {
            mLiveVideo.setControllerHideEnable(!on || !mScreenMode.isFullScreen());
        }
        mChatWriteMode = on;

        // Only normal mode hides the activity toolbar and blocks paging; fullscreen has neither.
        if (!mScreenMode.isFullScreen()) {
            ((TopicDetailActivity) getActivity()).setToolbarVisible(!mChatWriteMode);
            setPagingEnable(!mChatWriteMode);
        }

        if (mChatWriteMode) {
            mLiveInfoContainer.setVisibility(View.GONE);
            mHeartBtn.setVisibility(View.GONE);
            if (!mNoticeLayout.isClose()) {
                mNoticeLayout.setVisibility(View.GONE);
            }

            if (mScreenMode.isFullScreen()) {
                mChatOnOffBtn.setVisibility(View.GONE);
                mWriteChatView.setVisibility(View.GONE);
                mChatWriteContainer.setVisibility(View.VISIBLE);

                // In fullscreen write mode, the chat block's bottom margin drops to 0 dp so it
                // sits on the input bar.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mChatContainer.getLayoutParams();
                lp.bottomMargin = DeviceScreenUtil.convertDpToPixel(0, getContext());
            }

            Utillities.showKeyboard(getActivity());
            mChangeWriteMode = false;

        } else {
            Utillities.hideKeyboard(getActivity());
            mChatEdit.setText(null);

            // 키보드가 내려간 뒤 화면 요소를 다시 표시
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLiveInfoContainer.setVisibility(View.VISIBLE);
                    mHeartBtn.setVisibility(View.VISIBLE);
                    if (!mNoticeLayout.isClose()) {
                        mNoticeLayout.setVisibility(View.VISIBLE);
                    }

                    if (mScreenMode.isFullScreen()) {
                        mChatOnOffBtn.setVisibility(View.VISIBLE);
                        mWriteChatView.setVisibility(View.VISIBLE);
                        mChatWriteContainer.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mChatContainer.getLayoutParams();
                        // The margin goes back to 60 dp when playTime is positive, else 14 dp,
                        // matching the check in onCreateView.
                        lp.bottomMargin = DeviceScreenUtil.convertDpToPixel(mTopicData.liveCont != null && mTopicData.liveCont.playTime > 0 ? 60 : 14, mChatContainer.getContext());
                    }
                    mChatRecyclerView.requestFocus();
                    // Cleared only after the delayed restore, so focus changes while the keyboard
                    // closes cannot start another switch.
                    mChangeWriteMode = false;
                }
            }, 100);
        }
    }

    /**
     * Applies the permission to the current views, and is called again after each layout rebuild.
     * When enabled, it shows the input, hides the blocking panels and links the edit box's focus
     * to write mode. When disabled, it shows one reason in order: room closed, member banned or
     * forced out, not a fan, otherwise just hidden input.
     */
    private void setChatEnabled(boolean enabled) {
        mChatEnabled = enabled;

        mHeartBtn.setHeartEnabled(mChatEnabled);

        if (mChatEnabled) {
            if (mScreenMode.isFullScreen()) {
                mWriteChatView.setVisibility(View.VISIBLE);
            } else {
                mChatWriteContainer.setVisibility(View.VISIBLE);
            }
            mNeedFanContainer.setVisibility(View.GONE);
            mChatBannedContainer.setVisibility(View.GONE);
            // Focus goes to the list so the edit box does not take it and open write mode on its
            // own.
            mChatRecyclerView.requestFocus();

            mChatEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    LocalLog.d("sung3", "focus change : " + mChatEnabled + ", " + mChangeWriteMode);
                    if (mChatEnabled) {
                        // During a mode switch, focus the edit box gains is sent back to the list
                        // and the keyboard is hidden 100 ms later. Otherwise gaining or losing
                        // focus enters or leaves write mode.
                        if (mChangeWriteMode) {
                            mChatRecyclerView.requestFocus();
                            mChatEdit.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utillities.hideKeyboard(getActivity());
                                }
                            }, 100);
                        } else {
                            setChatWriteMode(focus);
                        }
                    }
                }
            });

        } else {
            if (mChatStatus != null && mChatStatus.equals("C")) {
                mChatBannedContainer.setVisibility(View.VISIBLE);
                ((TextView)mRootView.findViewById(R.id.txt_chat_block)).setText("채팅이 활성화 되지 않았어요.");
            } else if (mLiveMemberInfo != null && (mLiveMemberInfo.isBlackMember || mLiveMemberInfo.isForcedExit)) {
                mChatBannedContainer.setVisibility(View.VISIBLE);
            } else if (mLiveMemberInfo != null && !mLiveMemberInfo.isFan) {
                mNeedFanContainer.setVisibility(View.VISIBLE);
            } else {
                mChatWriteContainer.setVisibility(mScreenMode.isFullScreen() ? View.GONE : View.INVISIBLE);
            }

            // Clearing the listener stops focus changes from opening write mode while chat is
            // blocked.
            mChatEdit.setOnFocusChangeListener(null);
        }
    }

    /** viewpager 페이징 설정하기 */
    private void setPagingEnable(boolean enabled) {
        // Paging is never enabled in fullscreen, whatever the argument.
        Activity activity = getActivity();
        if (activity != null && mScreenMode != null) {
            ((TopicDetailActivity) activity).setPagingEnable(enabled && !mScreenMode.isFullScreen());
        }
    }

    /**
     * Offers a button to the inquiry page and marks the dialog as shown for the entrance path.
     */
    private void showChatBannedDialog() {
        new Builder(getContext())
            .setIcon(R.drawable.img_character_03, 88, 88)
            .setMessage("아지톡 정책에 위배되어\n채팅 참여, 하트 참여가 제한됩니다.")
            .setNegativeButton("1:1 문의하기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startInquiryActivity();
                }
            })
            .setPositiveButton(getString(R.string.OK), null)
            .show();

        mBannedDialogShown = true;
    }

    /*******************************************************************
     *
     * Request 관련 처리
     *
     */
    // 라이브 채팅 입장
    private void requestChatEntrance(final Handler resultHandler) {
        // A non-zero status in the response shows the retry error on the entrance layout. Success
        // runs refreshChatListAndConnect and may show the banned dialog. On a network error, the
        // error's status code goes to resultHandler; mEntranceCallback treats what 0 as success,
        // so only a non-zero code switches to the error state.
        LoenRequest request = new LoenRequest(new ChatEntranceApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq));
        request.request(getContext(), new BaseRequest.OnRequestCallback<ChatEntranceBody>() {
            @Override
            public void onResult(Response response, ChatEntranceBody responseBody) {
                if (mEntranceLayout.getVisibility() == View.VISIBLE) {
                    mChatAreaHeight = mEntranceLayout.getHeight() + mLiveInfoContainer.getHeight();
                }
                if (response.getStatus() != 0) {
                    setPagingEnable(true);
                    // 입장 실패 시 엔트런스 레이아웃에 네트워크 에러 표시.
                    mEntranceLayout.setLiveEntranceState(ChatEntranceLayout.LiveEntranceState.NETWORK_ERROR);
                } else {
                    refreshChatListAndConnect(responseBody);

                    // 입장 성공 시
                    if (!mBannedDialogShown && mLiveMemberInfo != null &&
                            (mLiveMemberInfo.isBlackMember || mLiveMemberInfo.isForcedExit)) {
                        showChatBannedDialog();
                    }
                }
            }

            @Override
            public void onError(NetworkError error) {
                setPagingEnable(true);

                int errorCode = error.getStatusCode();
                String errorMsg = error.getMessage();
                if (resultHandler != null) {
                    resultHandler.sendEmptyMessage(errorCode);
                }

                // 에러 메시지가 있을 때만 팝업 표시
                if (errorCode != 0 && !TextUtils.isEmpty(errorMsg)) {
                    new Builder(getActivity())
                            .setIcon(R.drawable.icon_popup_error)
                            .setMessage(errorMsg)
                            .setPositiveButton(getString(R.string.OK), null)
                            .show();
                }
            }
        });
    }

    /**
     * Asks for a fresh session after MQTT dropped; the response type is the same as entrance. A
     * failed call retries reconnectToMqtt after 1 second, and that retry counts toward the
     * three-round limit.
     */
    private void requestChatReconnect() {
        LoenRequest request = new LoenRequest(new ChatReconnectApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq));
        request.request(getContext(), new BaseRequest.OnRequestCallback<ChatEntranceBody>() {
            @Override
            public void onResult(Response response, ChatEntranceBody responseBody) {
                if (response.getStatus() != 0) {
                    // 입장 실패 시 엔트런스 레이아웃에 네트워크 에러 표시.
                    mEntranceLayout.setLiveEntranceState(ChatEntranceLayout.LiveEntranceState.NETWORK_ERROR);
                } else {
                    refreshChatListAndConnect(responseBody);
                }
            }

            @Override
            public void onError(NetworkError error) {
                setPagingEnable(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reconnectToMqtt();
                    }
                }, 1000);
            }
        });
    }

    // 채팅 접속종료(나가기시)
    private void requestChatExit() {
        // The result is ignored. mSession may already be null after onDisconnected.
        LoenRequest request = new LoenRequest(new ChatExitApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq, mSession));
        request.request(getContext(), new BaseRequest.OnRequestCallback<ChatExitBody>() {
            @Override
            public void onResult(Response response, ChatExitBody responseBody) {}

            @Override
            public void onError(NetworkError error) {}
        });
    }

    /**
     * Order matters here. Member info is stored before setChatEnabled reads it, and the newest
     * page is requested last; its response calls connectToMqtt. Filter notices go through
     * handleChatMessage like live messages, so each lands wherever its type sends it. mChatStatus
     * here still holds the value from the last type "I" message.
     */
    private void refreshChatListAndConnect(ChatEntranceBody entR) {
        setPagingEnable(true);
        mSession = entR.session;
        mLiveMemberInfo = entR.memberInfo;
        mChatHintMessage = entR.chatHintMessage;
        setChatHintMessage();
        // 채팅 필터링 공지
        if (entR.chatNoticeList != null) {
            for (ChatEntranceBody.LiveChatNotice notice : entR.chatNoticeList) {
                handleChatMessage(notice.noticeDesc);
            }
        }

        if (mChatStatus != null && mChatStatus.equals("C")) {
            // 채팅방이 닫힌 상태
            setChatEnabled(false);
        } else if (mLiveMemberInfo != null && (!mLiveMemberInfo.isFan || mLiveMemberInfo.isBlackMember || mLiveMemberInfo.isForcedExit)) {
            setChatEnabled(false);
        } else {
            setChatEnabled(true);
        }

        requestChatList(null);
    }

    private void setChatHintMessage() {
        if (mChatEdit != null && !TextUtils.isEmpty(mChatHintMessage)) {
            mChatEdit.setHint(mChatHintMessage);
            if (mScreenMode.isFullScreen()) {
                TextView txtWriteChat = (TextView) mRootView.findViewById(R.id.txt_write_chat);
                if (txtWriteChat != null) {
                    txtWriteChat.setText(mChatHintMessage);
                }
            }
        }
    }

    /**
     * startKey null loads the newest page and replaces the list; a non-null key loads an older
     * page and puts it at the top. If the first entry has an empty type, the batch is skipped and
     * paging ends. Only the newest-page request starts MQTT, even when it fails or returns no
     * data.
     */
    private void requestChatList(final String startKey) {
        LoenRequest request = new LoenRequest(new ChatMessageListApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq, startKey));
        request.request(getContext(), new BaseRequest.OnRequestCallback<ChatMessageListBody>() {
            @Override
            public void onResult(Response response, ChatMessageListBody responseBody) {
                mRequestMessage = false;
                if (responseBody.messageData != null) {
                    mChatStartKey = responseBody.messageData.startKey;
                    mChatHasMore = responseBody.messageData.hasMore;
                    int addedCount = 0;
                    boolean oldData = false;
                    if (responseBody.messageData.messageList != null) {
                        addedCount = responseBody.messageData.messageList.size();
                        if (addedCount > 0) {
                            ChatMessage chatMsg = responseBody.messageData.messageList.get(0);
                            // The first entry alone decides for the whole batch.
                            boolean isOldData = TextUtils.isEmpty(chatMsg.type) ? true : false;
                            if (!isOldData) {
                                if (startKey == null) {
                                    mMessageList.clear();
                                    mSendTimeMap.clear();
                                }
                                // addedCount grows by the dividers added. For example, 20 older
                                // messages that cross one new date give 21 rows inserted at
                                // position 0.
                                addedCount += addChatMessageList(responseBody.messageData.messageList, true);
                                // Clearing the list also removed the unsent messages, so they are
                                // added back at the tail in send order, keeping the pending-tail
                                // rule.
                                if (startKey == null && mSendMessageMap.size() > 0) { // 전송 중인 메시지는 목록 마지막에 다시 추가
                                    for (String key : mSendMessageMap.keySet()) {
                                        mMessageList.add(mMessageList.size(), mSendMessageMap.get(key));
                                    }
                                }
                            } else {
                                oldData = true;
                            }
                        } else if (addedCount == 0 && !mChatHasMore) {
                            // An empty last page still lets addChatMessageList put a date divider
                            // above the oldest loaded message.
                            addChatMessageList(responseBody.messageData.messageList, true);
                        }
                    }
                    if (startKey == null) {
                        connectToMqtt();
                    } else {
                        mAdapter.notifyItemRangeInserted(0, addedCount);
                    }
                    if (oldData) {
                        mChatHasMore = false;
                    }
                    mChatDivider.setHasMore(mChatHasMore);

                } else {
                    if (startKey == null) {
                        connectToMqtt();
                    }
                }
            }

            @Override
            public void onError(NetworkError error) {
                // A failed first page still connects MQTT, so live chat works without history. The
                // error type goes to the entrance handler, where a non-zero value shows the
                // entrance error, and paging stops.
                if (startKey == null) {
                    connectToMqtt();
                }
                mEntranceHandler.sendEmptyMessage(error.getErrorType());
                mRequestMessage = false;
                mChatHasMore = false;
            }
        });
    }

    // 사용자 메시지 전송
    private void requestSendMessage(final ChatMessage chatMessage) {
        // Offline, or with no connected MQTT, the message is marked ERROR at once without a
        // request. It stays pending so its resend action can try again.
        if (!Utillities.isNetworkAvailable(getContext()) || mMqttManager == null || !mMqttManager.isConnected()) {
            chatMessage.state = ChatMessage.ChatState.ERROR;
            updateChatUI(true);
        } else {
            LoenRequest request = new LoenRequest(new ChatSendMessageApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq, chatMessage));
            request.request(getContext(), new BaseRequest.OnRequestCallback<ChatSendMessageBody>() {
                @Override
                public void onResult(Response response, ChatSendMessageBody responseBody) {
                    updateLiveInfo(responseBody.topicStats);

                    // On success, the pending copy leaves the map and is re-added as NORMAL
                    // through addChatMessage. That places it before any still-pending messages and
                    // reruns the divider and time logic. Its aztKey stays in mSendMessageKeyMap
                    // until the MQTT echo removes it.
                    ChatMessage message = mSendMessageMap.get(chatMessage.aztKey);
                    if (message != null) {
                        mSendMessageMap.remove(chatMessage.aztKey);
                        if (mMessageList.remove(message)) {
                            chatMessage.state = ChatMessage.ChatState.NORMAL;
                            addChatMessage(chatMessage);
                            mAdapter.notifyDataSetChanged();
                            scrollToBottom();
                        }
                    }


                }

                @Override
                public void onError(NetworkError error) {
                    LocalLog.d("sung", "send message error " + error.getStatusCode()
                            + " : " + error.getMessage() + " / " + error.getErrorType());
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        DalvetorToast.show(getContext(), error.getMessage());
                    }
                    int statusCode = error.getStatusCode();
                    // For status 402 or 432 the message is removed entirely. Any other failure
                    // marks it ERROR, with resend and remove offered in the list.
                    if (statusCode == 402 || statusCode == 432) {
                        ChatMessage chatMsg = mSendMessageMap.remove(chatMessage.aztKey);
                        if (chatMsg != null) {
                            if (mMessageList.remove(chatMsg)) {
                                updateChatUI(true);
                            }
                        }
                    } else {
                        chatMessage.state = ChatMessage.ChatState.ERROR;
                        updateChatUI(true);
                    }
                }
            });
        }
    }

    /**
     * Sends the batched tap count. The response's stats go through updateLiveInfo, which never
     * lowers the local heart count; errors are ignored and the local count stays.
     */
    private void requestCheerUp(int count) {
        LoenRequest request = new LoenRequest(new LiveCheerUpApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq, count));
        request.request(getContext(), new BaseRequest.OnRequestCallback<LiveCheerUpBody>() {
            @Override
            public void onResult(Response response, LiveCheerUpBody responseBody) {
                updateLiveInfo(responseBody.stats);
            }

            @Override
            public void onError(NetworkError error) {

            }
        });
    }

    // 라이브 돌발 액션 정보 요청
    private void requestSpecialActivityInfo(String actionKey) {
        // The response message goes through handleSpecialActivity like an MQTT "Q" message; a
        // failure stops the running motion.
        LoenRequest request = new LoenRequest(new LiveSpecialActionInfoApi(actionKey));
        request.request(getContext(), new BaseRequest.OnRequestCallback<LiveSpecialActionInfoBody>() {
            @Override
            public void onResult(Response response, LiveSpecialActionInfoBody responseBody) {
                if (responseBody.message != null) {
                    handleSpecialActivity(responseBody.message);
                }
            }

            @Override
            public void onError(NetworkError error) {
                if (mSpecialMotionView != null) {
                    mSpecialMotionView.stop();
                }
            }
        });
    }

    // AtistId 필요.
    private void requestFanJoin() {
        // Uses the topic's atistId. Any successful response enables chat at once without a new
        // entrance request; errors are silent.
        ChnlFanJoinApi api = new ChnlFanJoinApi();
        api.setAtistId(mTopicData.atistId);
        LoenRequest req = new LoenRequest(api);
        req.request(getContext(), new BaseRequest.OnRequestCallback<ChnlFanJoinBody>() {
            @Override
            public void onResult(Response response, ChnlFanJoinBody responseBody) {
                DalvetorToast.show(getContext(), "짝짝짝! 팬이 되었습니다.");
                setChatEnabled(true);
            }

            @Override
            public void onError(NetworkError error) {

            }
        });
    }

    /*******************************************************************
     *
     * 채팅 리스트 관련 처리
     *
     */
    private int addChatMessage(ChatMessage chatMessage) {
        // Adds at the bottom, just above any unsent messages.
        return addChatMessage(chatMessage, false);
    }

    /**
     * first=true puts the message at index 0 (history); first=false puts it just before the unsent
     * tail. The reference is the nearest entry with a non-empty key, searched from the top or the
     * bottom. It returns 1 when it also added a date divider, else 0, and an
     * IndexOutOfBoundsException is swallowed with the count so far.
     */
    private int addChatMessage(ChatMessage chatMessage, boolean first) {
        int dividerCount = 0;
        try {
            if (chatMessage != null) {
                ChatMessage lastMessage = null;
                int listSize = mMessageList.size();
                if (first) {
                    for(int i = 0; i < listSize; i++ ) {
                        ChatMessage message = mMessageList.get(i);
                        if (!TextUtils.isEmpty(message.key)) {
                            lastMessage = message;
                            break;
                        }
                    }
                } else { // 리스트 최하단
                    for (int i = listSize - 1; i >= 0; i--) {
                        ChatMessage message = mMessageList.get(i);
                        if (!TextUtils.isEmpty(message.key)) {
                            lastMessage = message;
                            break;
                        }
                    }
                }
                // 날짜가 바뀌면 날짜 구분선 추가
                if (lastMessage != null) {
                    // When prepending, a top message on a later date gets its own date divider at
                    // index 0 before the new message goes above it, so the divider sits between
                    // them. When appending, a later-dated new message gets its date divider
                    // appended first.
                    int dateDiff = lastMessage.compareDate(chatMessage);
                    if ((first && dateDiff > 0) || (!first && dateDiff < 0)) {
                        addChatDateDivider(first, first ? lastMessage.getSendDate() : chatMessage.getSendDate());
                        dividerCount++;
                    }
                }

                int index = 0;
                if (first) {
                    index = 0;
                } else {
                    // Example: 30 entries with 2 unsent gives index 28, just above the unsent
                    // pair.
                    index = mMessageList.size() - mSendMessageMap.size(); // 전송 데이터는 무조건 마지막이기 때문
                }
                mMessageList.add(index, chatMessage);

                // 같은 분에 보낸 메시지는 한 번만 시간 표시
                String sendTimeStr = sendTimeFormat.format(new Date(chatMessage.getSendDate()));
                // When prepending, the message shows its time only if no entry of the same minute
                // was recorded yet. When appending, it takes the label from the earlier holder of
                // that minute. For example, appending A then B, both at 10:15, leaves only B
                // showing the time.
                ChatMessage sameTimeMsg = mSendTimeMap.get(sendTimeStr);
                if (first) {
                    chatMessage.isDisplayTime = sameTimeMsg == null;
                } else {
                    if (sameTimeMsg != null) {
                        sameTimeMsg.isDisplayTime = false; // 이전 것을 false ...
                    }
                    chatMessage.isDisplayTime = true;  // ... 현재 판단하고 있는 것을 true
                }
                mSendTimeMap.put(sendTimeStr, chatMessage);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return dividerCount;
    }

    /**
     * Adds the batch at the bottom in its own order.
     */
    private int addChatMessageList(ArrayList<ChatMessage> messageList) {
        return addChatMessageList(messageList, false);
    }

    /**
     * Returns the number of date dividers added so callers can size their adapter updates.
     * first=true walks the batch backwards so that each prepend keeps the batch's original order.
     * When no older pages remain, a divider for the topmost message's date goes at the very top.
     */
    private int addChatMessageList(ArrayList<ChatMessage> messageList, boolean first) {
        int dividerCount = 0;
        if (messageList == null) {
            return dividerCount;
        }

        int listSize = messageList.size();
        if (listSize > 0) {
            if (first) {
                // 목록 앞쪽에 추가하므로 역순으로 추가
                for (int i = listSize - 1; i >= 0; i--) {
                    dividerCount += addChatMessage(messageList.get(i), true);
                    if (i == 0 && !mChatHasMore) { // 첫번째 데이터가 추가되었을 때
                        addChatDateDivider(true, mMessageList.get(0).getSendDate());
                        dividerCount++;
                    }
                }
            } else {
                for (int i = 0; i < listSize; i++) {
                    dividerCount += addChatMessage(messageList.get(i), false);
                }
            }
        } else if (listSize == 0 && !mChatHasMore && !mMessageList.isEmpty()) { // 전체 메시지가 모두 보여졌을 때
            // The whole history is already loaded, so the top entry gets its date divider;
            // mDateDividerMap prevents a duplicate.
            addChatDateDivider(true, mMessageList.get(0).getSendDate());
            dividerCount++;
        }
        return dividerCount;
    }

    /** 날짜 구분선은 오직 메시지 리스트에 새로운 메시지 추가할 때만 추가한다. */
    private void addChatDateDivider(boolean first, long date) {
        // The divider is added only for a date string not yet recorded. mDateDividerMap is cleared
        // only in stopLive(true) and resumeLive.
        ChatMessage chatMessage = ChatMessage.makeDateDivider(date);
        // 따라서 오직 이 메소드를 호출할 때만 mDateDividerMap 사용.
        if (mDateDividerMap.get(chatMessage.sendDateStr) == null) {
            mDateDividerMap.put(chatMessage.sendDateStr, "");
            if (first) {
                mMessageList.add(0, chatMessage);
            }  else {
                mMessageList.add(chatMessage);
            }
        }
    }

    /*******************************************************************
     *
     * MQTT 채팅방 접속 처리
     *
     */
    private boolean connectToMqtt() {
        // Needs a session that validates; otherwise nothing changes and it returns false. The
        // manager is created once and then reused.
        boolean result = false;
        if (mSession != null && mSession.validate()) {
            if (mMqttManager == null) {
                mMqttManager = new MqttManager(getContext(), this);
            }
            mMqttManager.setBatchedMessageFilter(new MqttManager.BatchedMessageFilter() {
                @Override
                public boolean includeBatched(ChatMessage chatMessage) {
                    // Only type "G" messages from other members pass this filter into batches.
                    if (chatMessage != null && !TextUtils.isEmpty(chatMessage.type) && chatMessage.type.equals("G")
                            && chatMessage.senderMemberKey != mMemberKey) {
                        return true;
                    }
                    return false;
                }
            });
            mMqttManager.setBatchedResponseDelayRanged(1000, 1500); // 신규채팅 메시지 응답 지연시간 랜덤설정
            // After start, the chat view replaces the entrance screen, and what 0 sent to
            // mEntranceHandler triggers the video load.
            mMqttManager.setSession(mSession).start();

            updateChatUI(true);
            mLiveChatContainer.setVisibility(View.VISIBLE);
            mEntranceLayout.setVisibility(View.GONE);
            mEntranceHandler.sendEmptyMessage(0);
            result = true;
        }
        return result;
    }

    /**
     * Runs on the reconnect thread. The first round sleeps a random 1 to 5 ms; once 3 rounds have
     * run without onConnected resetting the count, a toast is shown and nothing more is tried.
     * Each round polls the network every 2 seconds and calls requestChatReconnect as soon as it is
     * available. It stops after 101 checks or when the page pauses.
     */
    private void reconnectToMqtt() {
        mReconnectionHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReconnectTryCnt < 1) {
                    try {
                        Thread.sleep(new Random().nextInt(5) + 1);
                    } catch (Exception e) {}
                } else if (mReconnectTryCnt >= 3) {
                    DalvetorToast.show(getContext(), "채팅 연결에 실패하였습니다.", DalvetorToast.SHORT);
                    return;
                }

                mReconnectTryCnt++;

                int i = 0;
                while (true) {
                    LocalLog.d("sung", "try reconnect : " + i);
                    if (Utillities.isNetworkAvailable(getContext())) {
                        requestChatReconnect();
                        break;
                    } else {
                        try {
                            Thread.sleep(ON_AIR_BATCHED_TIME);
                        } catch (Exception e) {}
                    }
                    i++;
                    if (i > MAX_TRY_RECONNECT || mPause) {
                        LocalLog.d("sung", "reconnect failed => try " + i);
                        break;
                    }
                }
            }
        });
    }

    private void startLoginActivity() {
        // Request code 1 is handled in onActivityResult.
        Intent loginIntent = new Intent(getContext(), LoginActivity.class);
        startActivityForResult(loginIntent, 1);
    }

    /**
     * Ignores the call while a sheet is showing. The shared text is the topic's HTML body
     * converted to plain text, followed by the link from ShareData with topicStyle=AL appended.
     * The picker leaves out this app and sorts targets by label in reverse order, because rhs is
     * compared to lhs.
     */
    private void shareLive() {
        if (mBottomSheetLayout.isSheetShowing()) {
            return;
        }

        ShareData shareData = new ShareData("share_topic", mTopicData.parentChnlSeq, mTopicData.moduleSeq, -1, -1);
        String linkUrl = shareData.getLinkData();
        linkUrl += "&topicStyle=AL";

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String message = Html.fromHtml(mTopicData.cont).toString();

        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        shareIntent.putExtra(Intent.EXTRA_TEXT, message + "\n" + linkUrl);

        IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(getContext(), shareIntent, "라이브 공유", new IntentPickerSheetView.OnIntentPickedListener() {
            @Override
            public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
                mBottomSheetLayout.dismissSheet();
                startActivity(activityInfo.getConcreteIntent(shareIntent));
            }
        });
        intentPickerSheet.setFilter(new IntentPickerSheetView.Filter() {
            @Override
            public boolean include(IntentPickerSheetView.ActivityInfo activityInfo) {
                String packageName = activityInfo.componentName.getPackageName();
                boolean result = true;
                if (packageName.equals(getContext().getPackageName())) {
                    result = false;
                }
                return result;
            }
        });
        intentPickerSheet.setSortMethod(new Comparator<IntentPickerSheetView.ActivityInfo>() {
            @Override
            public int compare(IntentPickerSheetView.ActivityInfo lhs, IntentPickerSheetView.ActivityInfo rhs) {
                return rhs.label.compareTo(lhs.label);
            }
        });
        mBottomSheetLayout.showWithSheetView(intentPickerSheet);
    }

    /**
     * Acts only when this is the current page. An open share sheet closes first. Landscape
     * fullscreen asks the video view to leave fullscreen, portrait fullscreen switches straight to
     * NORMAL, and true means the back press was used.
     */
    public boolean dispatchOnBackPressed() {
        boolean consumed = false;
        if (isLiveVisible()) {
            if (mBottomSheetLayout.isSheetShowing()) {
                mBottomSheetLayout.dismissSheet();
                consumed = true;
            } else if (mScreenMode.isFullScreen()) {
                if (mScreenMode == LiveScreenMode.FULLSCREEN_LANDSCAPE) {
                    mLiveVideo.setFullScreen(false);
                } else {
                    changeScreenMode(LiveScreenMode.NORMAL);
                }
                consumed = true;
            }
        }

        return consumed;
    }

    /*******************************************************************
     *
     * Fullscreen 및 라이브 화면 처리
     *
     * 화면 모드 변경 시 플레이어를 저장해 두고, 새 레이아웃을 붙인 뒤 다시 설정한다.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the current page reacts. Landscape maps to FULLSCREEN_LANDSCAPE and every other
        // orientation to NORMAL, which also ends FULLSCREEN_PORTRAIT.
        super.onConfigurationChanged(newConfig);
        LocalLog.d(TAG, "onConfigurationChanged : " + newConfig.toString());
        if (isLiveVisible()) {
            changeScreenMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? LiveScreenMode.FULLSCREEN_LANDSCAPE : LiveScreenMode.NORMAL);
        }
    }

    /**
     * The mode is set first because onCreateView reads it. Focus is cleared and state saved while
     * the old views still exist. A new layout is then built through onCreateView, with no saved
     * state, and swapped into the fragment's root; restoreLiveState moves the saved state onto it.
     */
    private void changeScreenMode(LiveScreenMode screenMode) {
        if (mScreenMode == screenMode) {
            return;
        }

        mScreenMode = screenMode;

        mChatEdit.clearFocus();
        saveLiveState();

        LocalLog.d(TAG, "changeScreenMode : " + mScreenMode);

        // Activity full screen 설정.
        ((TopicDetailActivity) getActivity()).switchFullScreenMode(mScreenMode.isFullScreen());

        ViewGroup parent = (ViewGroup) getView();
        View newLayout = onCreateView(getActivity().getLayoutInflater(), parent, null);
        if (parent != null && newLayout != null) {
            parent.removeAllViewsInLayout();
            parent.addView(newLayout);

            Display display = DeviceScreenUtil.getWindowManager().getDefaultDisplay();
            Point p = new Point();
            display.getSize(p);

            switch (screenMode) {
                case NORMAL:
                    // 일반 화면 모드 -> UI 설정은 onCreateView() 에서 처리
                    break;
                case FULLSCREEN_PORTRAIT:
                    // 세로 전체화면 모드
                    View chatSubContainer = newLayout.findViewById(R.id.live_chat_sub_container);
                    // In portrait fullscreen, the chat takes 40% of the display height, for
                    // example 768 px of 1920, and the video fills the full height.
                    chatSubContainer.getLayoutParams().height = (int) (p.y * 0.4f);

                    mLiveVideo.getLayoutParams().height = p.y;
                    break;
                case FULLSCREEN_LANDSCAPE:
                    // 가로 전체화면 모드
                    View chatSubContainer2 = newLayout.findViewById(R.id.live_chat_sub_container);
                    // In landscape, the chat takes 47% of the display width, for example 902 px of
                    // 1920, and the video gets the full height.
                    chatSubContainer2.getLayoutParams().width = (int) (p.x * 0.47f);

                    mLiveVideo.getLayoutParams().height = p.y;
                    break;
            }
        }

        // 비디오 뷰 재설정 및 재생 처리
        restoreLiveState();
    }

    /**
     * Stores the code in the topic so later layout rebuilds and onLoadingComplete see it, and
     * refreshes the state label. LS0001 shows the preview panel with no controller. LS0002, LS0003
     * and LS0005 load the video with the normal controller. LS0004 shows the loading view with no
     * controller, and onLoadingComplete leaves that view up. Any other code only updates the
     * stored code and label.
     */
    private void changeLiveState(String status) {
        LocalLog.d("sung4", "changeLiveState : " + mLiveStatus + "/" + status);

        if (status != null) {
            mLiveStatus = status;
            if (mTopicData.liveCont != null) {
                mTopicData.liveCont.contsStausCode = mLiveStatus;
                mLiveStateTxt.setLiveInfo(mTopicData.liveCont);
            }

            switch (status) {
                case "LS0001":
                    if (mLiveVideo.isPlaying()) {
                        mLiveVideo.destroy();
                    }
                    mVideoInfoContainer.setVisibility(View.GONE);
                    if (mScreenMode.isFullScreen()) {
                        mHeartBtn.setVisibility(View.VISIBLE);
                        mChatOnOffBtn.setVisibility(View.VISIBLE);
                    }
                    mLiveVideo.setPlayButtonVisible(View.GONE);
                    mLiveVideo.setControllerMode(IliveVideoView.ControllerMode.NONE);
                    mVideoLoadingView.dismiss();
                    setLivePreviewData(true);
                    break;
                case "LS0002":
                case "LS0003":
                    if (mLiveVideo.isPlaying()) {
                        mLiveVideo.destroy();
                    }
                    mVideoInfoContainer.setVisibility(View.VISIBLE);
                    mLiveVideo.setControllerMode(IliveVideoView.ControllerMode.NORMAL);
                    mLiveVideo.loadVideo();
                    mVideoLoadingView.setLoadingText("영상을 준비 중이에요~");
                    mVideoLoadingView.dismiss();
                    setLivePreviewData(false);
                    break;
                case "LS0004":
                    if (mLiveVideo.isPlaying()) {
                        mLiveVideo.destroy();
                    }
                    mVideoInfoContainer.setVisibility(View.VISIBLE);
                    if (mScreenMode.isFullScreen()) {
                        mHeartBtn.setVisibility(View.VISIBLE);
                        mChatOnOffBtn.setVisibility(View.VISIBLE);
                    }
                    mLiveVideo.setControllerMode(IliveVideoView.ControllerMode.NONE);
                    mVideoLoadingView.setLoadingText("다시보기를 준비중입니다.");
                    mVideoLoadingView.show();
                    setLivePreviewData(false);
                    break;
                case "LS0005":
                    if (mLiveVideo.isPlaying()) {
                        mLiveVideo.destroy();
                    }
                    mVideoInfoContainer.setVisibility(View.VISIBLE);
                    mLiveVideo.setControllerMode(IliveVideoView.ControllerMode.NORMAL);
                    mLiveVideo.loadVideo();
                    mVideoLoadingView.setLoadingText("영상을 준비 중이에요~");
                    mVideoLoadingView.dismiss();
                    setLivePreviewData(false);
                    break;
            }
        }
    }

    /**
     * Must run before onCreateView replaces the views. It stops the video view's state updates,
     * keeps its player, saves notices and the entrance state (which onCreateView reads back),
     * pauses heart batching, and saves any running special motion.
     */
    private void saveLiveState() {
        mLiveVideo.enableStateUpdate(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mExoPlayer = mLiveVideo.getExoPlayer();
        } else {
            mPlayer = mLiveVideo.getPlayer();
        }
        mNoticeList = mNoticeLayout.saveNoticeState();
        mEntranceState = mEntranceLayout.getEntranceState();

        // 하트 에니메이션 배치 응답 처리를 중단함.
        if (mHeartAnimationView != null) {
            mHeartAnimationView.stopHeartBatch();
        }

        if (mSpecialMotionView != null && mSpecialMotionView.isRunning()) {
            mSpecialMotionView.saveState();
            mSpecialActivity = mSpecialMotionView.getSpecialActivity();
        }
    }

    /**
     * Shows the chat instead of the entrance screen when MQTT was set up. It then reapplies chat
     * permission, visibility and hint to the new views, gives the kept player to the new video
     * view, resumes heart batching, and moves any running special motion onto the new root view.
     */
    private void restoreLiveState() {
        // MQTT 접속 후에는 입장화면 대신 채팅화면 표시
        if (mMqttManager != null) {
            mLiveChatContainer.setVisibility(View.VISIBLE);
            mEntranceLayout.setVisibility(View.GONE);
        }
        updateChatUI(true);
        if (mNoticeLayout != null) {
            mNoticeLayout.restoreNoticeState(mNoticeList);
        }

        // 새 레이아웃에 이전 화면 상태 적용
        setChatEnabled(mChatEnabled);
        setChatVisible(mChatVisible);
        setChatHintMessage();

        if (mLiveVideo != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (mExoPlayer != null) {
                    mLiveVideo.setPlayer(mExoPlayer);
                }
            } else {
                if (mPlayer != null) {
                    mLiveVideo.setPlayer(mPlayer);
                }
            }
        }
        // 하트 에니메이션 배치 응답 재개
        if (mHeartAnimationView != null) {
            mHeartAnimationView.startHeartBatch();
        }

        if (mSpecialMotionView != null && mSpecialMotionView.isRunning()) {
            mSpecialMotionView.setParentView(mRootView);
            mSpecialMotionView.restoreState(mSpecialActivity);
            enableSpecialActivity(true);
        }
    }

    // 채팅 메시지 종류별 처리
    private void handleChatMessage(ChatMessage chatMessage) {
        // Types "A", "Q", "C" and "L" return without a list refresh. For the others, the last rows
        // are rebound, and the list scrolls only if it was already at the bottom. The member's own
        // "G" echo is dropped once when its aztKey is still recorded.
        if (chatMessage == null || TextUtils.isEmpty(chatMessage.type)) {
            return;
        }

        switch (chatMessage.type) {
            case "G":
                if (chatMessage.isMine(mMemberKey)) {
                    String sendMessageKey = mSendMessageKeyMap.get(chatMessage.aztKey);
                    if (sendMessageKey != null) { // 내가 보낸 메시지 업데이트는 하지 않는다.
                        mSendMessageKeyMap.remove(chatMessage.aztKey);
                        return;
                    }
                }
                addChatMessage(chatMessage);
                break;
            case "A":
                updateNotice(chatMessage);
                return;
            case "P":
                // A "P" message goes to the notice bar only when it targets this member.
                if (chatMessage.targetMemberKey == mMemberKey) {
                    updateNotice(chatMessage);
                }
                break;
            case "E":
                addChatMessage(chatMessage);
                // 내가 강퇴 당했을 때 채팅불가하도록 조정
                if (chatMessage.targetMemberKey == mMemberKey) {
                    // When the forced exit targets this member, chat is blocked and the banned
                    // dialog is shown. mBannedDialogShown is not checked here.
                    if (mLiveMemberInfo != null) {
                        mLiveMemberInfo.isForcedExit = true;
                    }
                    setChatEnabled(false);
                    showChatBannedDialog();
                    break;
                }
                break;
            case "Q": // 라이브 돌발 액션 응답
                handleSpecialActivity(chatMessage);
                return;
            case "C": // 통계 정보
                updateLiveInfo(chatMessage.chatStat);
                return;
            case "I": // 채팅방 정보
                if (chatMessage.chatInfo != null) {
                    mChatStatus = chatMessage.chatInfo.status;
                    // 채팅방이 닫힌 경우
                    if (chatMessage.chatInfo.isClose()) {
                        // Closing blocks the input; setChatEnabled reads the status just stored
                        // and shows the closed-room text.
                        setChatEnabled(false);
                    }
                }
                break;
            case "L": // 라이브 상태 변경
                if (chatMessage.content != null) {
                    changeLiveState(chatMessage.content.statusCode);
                }
                return;
            case "W":
                addChatMessage(chatMessage);
                break;
            default:
        }
        updateChatUI(!mChatRecyclerView.canScrollVertically(1));
    }

    /**
     * Only "DOUBLE" actions are handled, and any pending result request is cancelled first.
     * "start" either updates the running motion or replaces it with a new one sized by
     * mChatAreaHeight, leaving write mode before that. "end" and "result" act only when the motion
     * view equals this activity.
     */
    private void handleSpecialActivity(ChatMessage chatMessage) {
        if (chatMessage.specialActivity == null)
            return;

        ChatMessage.SpecialActivity act = chatMessage.specialActivity;
        if (act.type == null || act.type.isEmpty())
            return;

        String state = act.state;
        mSpecialActResultHandler.removeCallbacks(mSpecialActResultRunnable);
        if (act.type.equals("DOUBLE")) {
            if (state.equals("start")) {
                if (mSpecialActEnabled) { // 이미 동작중일때
                    mSpecialMotionView.setData(act);
                } else { // start
                    if (mSpecialMotionView != null) {
                        mSpecialMotionView.destroy();
                        mSpecialMotionView = null;
                    }
                    if (mChatWriteMode) {
                        setChatWriteMode(false);
                    }
                    mSpecialMotionView = new ViewLiveSpecialMotion1(getContext(), mChatAreaHeight);
                    mSpecialMotionView.setOnSpecialActivityListener(new SpecialMotion.OnSpecialActivityListener() {
                        @Override
                        public void onFinishCountDown() {
                            // The result request runs 5 seconds after the countdown ends, unless a
                            // later message cancels it first.
                            mSpecialActResultHandler.postDelayed(mSpecialActResultRunnable, 5000);
                        }

                        @Override
                        public void OnSpecialEnd(ChatMessage.SpecialActivity specialActivity) {
                            enableSpecialActivity(false);
                            mSpecialActivity = null;
                            mSpecialActEnabled = false;
                        }
                    });
                    mSpecialMotionView.setParentView(mRootView);
                    mSpecialMotionView.setSpecialData(mTopicData, act);
                    if (mSpecialMotionView.start(act)) {
                        enableSpecialActivity(true);
                        mSpecialActEnabled = true;
                    }
                }
            } else if (mSpecialMotionView != null && mSpecialMotionView.equals(act) && state.equals("end")) {
                mSpecialMotionView.end();
            } else if (mSpecialMotionView != null && mSpecialMotionView.equals(act) && state.equals("result")) {
                mSpecialMotionView.endWithResult(act);
                mSpecialActEnabled = false;
            }
        }
    }

    /**
     * Only in fullscreen does an active motion hide the chat, heart and chat toggle and keep the
     * controller visible.
     */
    private void enableSpecialActivity(boolean enable) {
        // Fullscreen 일 때만 처리
        if (mScreenMode.isFullScreen()) {
            setChatVisible(!enable);
            mLiveVideo.setControllerHideEnable(!enable);
            mChatOnOffBtn.setVisibility(enable ? View.GONE : View.VISIBLE);
            mHeartBtn.setVisibility(enable ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Has no effect outside fullscreen, so mChatVisible keeps its last fullscreen value. Hiding
     * plays the 150 ms fade before GONE, and a closed notice stays as it is.
     */
    private void setChatVisible(boolean visible) {
        if (mScreenMode.isFullScreen()) {
            mChatVisible = visible;
            if (mChatVisible) {
                mChatContainer.setVisibility(View.VISIBLE);
                mChatOnOffBtn.setBackgroundResource(R.drawable.btn_chat_on);
                if (mNoticeLayout != null && !mNoticeLayout.isClose()) {
                    mNoticeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                mChatContainer.startAnimation(mFadeOutAnimation);
                mChatContainer.setVisibility(View.GONE);
                mChatOnOffBtn.setBackgroundResource(R.drawable.btn_chat_off);
                if (mNoticeLayout != null && !mNoticeLayout.isClose()) {
                    mNoticeLayout.startAnimation(mFadeOutAnimation);
                    mNoticeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Also stores the member key in mMemberKey; a key of 0 or more counts as logged in.
     */
    private boolean isLogin() {
        mMemberKey = DalvetorLoginManager.getMemberKey(getContext());
        return mMemberKey >= 0;
    }

    // 1:1 문의하기
    private void startInquiryActivity() {
        // The inquiry page gets the app version and the device model as query parameters.
        String url = "https://support.example/help/customer/inquire_form.htm?tab=I&dalvetor=Y";
        url += "&appver=" + DalvetorApplication.getAppVersion() + "&device=" + Build.MODEL;
        WebViewActivity.callStartActivity(getContext(), url, "1:1 문의하기", false, false);
    }

    /**
     * Opens the topic's parent channel.
     */
    private View.OnClickListener mChannelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mTopicData != null) {
                ChannelMainActivity.callStartActivity(v.getContext(), mTopicData.parentChnlSeq, 0, 0);
            }
        }
    };

    /*******************************************************************
     *
     * 컨트롤러 표시 상태 처리
     *
     */
    @Override
    public void onChangeControllerState(boolean show) {
        // The info bar follows the video controller's visibility. In fullscreen, the heart and
        // chat toggle follow it too, fading out when the controller hides.
        if (show) {
            mVideoInfoContainer.setVisibility(View.VISIBLE);
            if (mScreenMode.isFullScreen()) {
                mHeartBtn.setVisibility(View.VISIBLE);
                mChatOnOffBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mVideoInfoContainer.startAnimation(mFadeOutAnimation);
            mVideoInfoContainer.setVisibility(View.INVISIBLE); // 다른 뷰들과 정렬 맞추기 위해 Gone 이 아닌 INVISIBLE 로 함.

            if (mScreenMode.isFullScreen()) {
                mHeartBtn.startAnimation(mFadeOutAnimation);
                mHeartBtn.setVisibility(View.GONE);
                mChatOnOffBtn.startAnimation(mFadeOutAnimation);
                mChatOnOffBtn.setVisibility(View.GONE);
            }
        }
    }

    /*******************************************************************
     *
     * 비디오 화면 및 로딩 처리
     *
     */
    // 화면 설정
    @Override
    public void onScreenChange(IliveVideoView.ScreenMode screenMode) {
        // Only portrait fullscreen and normal are handled here; landscape is reached through
        // onConfigurationChanged.
        switch (screenMode) {
            case FULLSCREEN_PORTRAIT:
                changeScreenMode(LiveScreenMode.FULLSCREEN_PORTRAIT);
                break;
            case SCREEN_NORMAL:
                changeScreenMode(LiveScreenMode.NORMAL);
                break;
            default:
                break;
        }
    }

    // 로딩 표시
    @Override
    public void onLoadingStart() {
        // Loading shows whenever the video view starts loading.
        mVideoLoadingView.show();
    }

    @Override
    public void onLoadingComplete(boolean successed) {
        // A successful load hides the loading view except under LS0004, whose loading message
        // stays up.
        if (successed && !mTopicData.liveCont.contsStausCode.equalsIgnoreCase("LS0004")) {
            mVideoLoadingView.dismiss();
        }
    }

    /*******************************************************************
     *
     * 채팅방 진입 처리
     *
     */
    @Override
    public void onLiveEntrance(ChatEntranceLayout.LiveEntranceState entranceState) {
        // Entrance, network-error and over-capacity states all retry startLive; the login state
        // opens the login screen.
        switch (entranceState) {
            case ENTRANCE:
            case NETWORK_ERROR:
            case EXCEED_CAPACITY:
                startLive();
                break;
            case LOGIN:
                startLoginActivity();
                break;
        }
    }

    /**
     * Loads the video for both outcomes when the topic is prepared and nothing plays yet. A
     * non-zero what shows the entrance error and hides the loading view. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler.Callback mEntranceCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (mTopicData.liveCont != null && mTopicData.liveCont.isPrepared() && !mLiveVideo.isPlaying()) {
                mLiveVideo.loadVideo();
            }

            // 채팅 입장 실패 시.
            if (message.what != 0) {
                mEntranceLayout.setLiveEntranceState(ChatEntranceLayout.LiveEntranceState.NETWORK_ERROR);
                mVideoLoadingView.dismiss();
            }

            return false;
        }
    };

    /*******************************************************************
     *
     * 채팅 메시지 전송/수신 처리
     *
     */
    @Override
    public void onConnected(boolean reconnected) {
        // Resetting the count gives any later drop three fresh reconnect rounds.
        LocalLog.d("sung", "MQTT onConnected : " + reconnected);
        mReconnectTryCnt = 0;
    }

    @Override
    public void onDisconnected(boolean dropped) {
        // The session is dropped because it can no longer be used. Only an unexpected drop
        // triggers reconnection, which gets a new session through requestChatReconnect.
        LocalLog.d("sung", "MQTT onDisconnected (need reconnect : " + dropped + ")");
        mSession = null;
        if (dropped) {
            reconnectToMqtt();
        }
    }

    @Override
    public void onMessageArrived(ChatMessage newMessage) {
        // Single messages take the same path as entrance notices.
        handleChatMessage(newMessage);
    }

    @Override
    public void onBatchedMessageArrived(ArrayList<ChatMessage> newMessageList) {
        // Batches are appended in arrival order. Rows for the messages plus their dividers are
        // rebound, and scrolling happens only if the list was already at the bottom, checked
        // before the adapter hears of the new rows.
        int dividerCount = addChatMessageList(newMessageList);
        updateChatUI(!mChatRecyclerView.canScrollVertically(1), newMessageList.size() + dividerCount);
    }
}
