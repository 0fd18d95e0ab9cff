/*
 * Runs a live chat screen for one topic. On each resume it asks the server to enter the chat,
 * stores the returned session and member info, and picks which bottom bar to show. It then loads
 * the message history and starts an MQTT connection whose callbacks feed new messages back through
 * handleChatMessage. All rows live in mMessageList, which the adapter shares. Locally sent
 * messages stay at its tail and are tracked by client key in mSendMessageMap until the server echo
 * replaces them. Date separator rows and per-minute time labels are worked out as rows are
 * inserted, and unexpected disconnects are retried on a background handler thread.
 */
package com.brametro.dalvetor.v2.chat.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.custom.DalvetorStickerKeyboard;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.utils.Utillities;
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
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveFragment;
import com.brametro.dalvetor.v2.topic.talk.data.TalkSticker;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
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
 * 채팅 화면용 Fragment
 */
public class ChattingFragment extends Fragment implements MqttManager.MqttEventListener {

	public static final String ARGS_TOPIC = "topic";
	public static final String ARGS_CHAT_STATUS = "chat_status"; // O: Open, C: Closed
	public static final String ARGS_CHAT_FLAGS = "chat_flags";

	/**
	 * Flags are tested as (flags & mask) == mask, so every bit of a mask must be present.
	 * FLAG_AUTO_HIDE_KEYBOARD and FLAG_CHAT_COPY each span two bits, and flags are combined with
	 * bitwise OR.
	 */
	public static final int FLAG_NONE = 0x00000000;
	public static final int FLAG_ADD_PHOTO = 0x00000010;
	public static final int FLAG_ADD_STICKER = 0x00020000;
	public static final int FLAG_AUTO_HIDE_KEYBOARD = 0x00003000;
	public static final int FLAG_BLACK_MEMBER_JOIN_ENABLE = 0x00004000;
	public static final int FLAG_CHAT_COPY = 0x50000000;


	/**
	 * Caps the network polling loop in reconnectToMqtt, which sleeps 2 seconds per pass. It gives
	 * up once the pass counter exceeds 100, after 101 sleeps, or roughly 200 seconds.
	 */
	private static final int MAX_TRY_NETWORK_RECONNECT = 100;

	/**
	 * Minute-resolution key. Any two messages sent within the same calendar minute map to the same
	 * string, and addChatMessage uses that to show the time only once per minute.
	 */
	private static final SimpleDateFormat sendTimeFormat = new SimpleDateFormat("yyyy MM dd HH mm", Locale.KOREA);

	private boolean mChatWriteMode = false;

	private Topic mTopicData;
	private RecyclerView mChatRecyclerView;
	private ChatNoticeLayout mNoticeLayout;
	private LinearLayoutManager mLayoutManager;
	private ChatListDivider mChatDivider;
	private ChatListAdapter mAdapter;
	/**
	 * Backing list shared by reference with ChatListAdapter. It holds history, date separator rows
	 * and pending local messages, in that order. The pending ones always occupy the last
	 * mSendMessageMap.size() slots, which addChatMessage relies on when it picks insert positions.
	 */
	private ArrayList<ChatMessage> mMessageList;
	private LinkedHashMap<String, ChatMessage> mSendMessageMap; // 전송중인 메세지들
	private ChatMessage mNoticeMessage;
	private ChatEntranceLayout mEntranceLayout;
	private DalvetorStickerKeyboard mStickerKeyboard;
	private Map<String, ChatMessage> mSendTimeMap;  // 전송경과시간을 체크하기 위한 Map

	private String mChatStatus;
	private ChatEntranceBody mEntranceData;
	private MqttSession mSession;
	private long mMemberKey;
	private boolean mChatEnabled; // 채팅 가능 상태 (팬 여부 / 채팅 상태 등 체크)
	private MqttManager mMqttManager;

	private String mChatHintMessage;
	/**
	 * Paging state for older history. mChatStartKey is the cursor returned by the last page.
	 * mRequestMessage is true while an older-page request is in flight, so scrolling does not fire
	 * duplicates.
	 */
	private boolean mChatHasMore;
	private String mChatStartKey;
	private boolean mRequestMessage;

	private View mChatBannedContainer;
	private View mChatWriteContainer;
	private View mNeedFanContainer;
	private View mChatEditDivider;
	private LoenEditText mChatEdit;
	private LoenImageView mChatSendBtn;
	private View mRootView;

	/**
	 * Counts reconnect passes since the last successful MQTT connection. onConnected resets it,
	 * and reconnectToMqtt stops after three.
	 */
	private int mReconnectTryCnt = 0;
	/**
	 * Runs on the "MqttReconnect" HandlerThread created in onCreate, so the sleeps in
	 * reconnectToMqtt do not block the UI thread.
	 */
	private Handler mReconnectionHandler;
	private boolean mAddPhotoEnable = false;
	private boolean mAddStickerEnable = false;
	private boolean mAutoHideKeyboard = false; // 채팅 전송시 자동으로 키보드 감춤 여부
	private boolean mBlackMemberJoinEnable = false; // 접속금지회원 입장 가능 여부

	private boolean mChatCopyEnable = false; // 채팅메시지 게시판식 복사 가능 여부

	private ChatSimpleMember mLiveMemberInfo; // 라이브멤버정보 (팬여부 / 채팅금지여부 / 강제퇴장여부 등)

	private boolean mBannedDialogShown; // 채팅 차단 다이얼로그 출력 여부
	/**
	 * True while setChatWriteMode is switching modes, including its 100 ms delayed tail when
	 * leaving write mode. Re-entrant calls and focus callbacks are ignored or redirected during
	 * that window.
	 */
	private boolean mChangeWriteMode = false;

	/**
	 * Defaults to open chat status "O" and no flags.
	 */
	public static ChattingFragment newInstance(Topic topic) {
		return newInstance(topic, "O");
	}

	public static ChattingFragment newInstance(Topic topic, String chatStatus) {
		return newInstance(topic, chatStatus, FLAG_NONE);
	}

	public static ChattingFragment newInstance(Topic topic, String chatStatus, int flags) {
		ChattingFragment fragment = new ChattingFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARGS_TOPIC, topic);
		args.putString(ARGS_CHAT_STATUS, chatStatus);
		args.putInt(ARGS_CHAT_FLAGS, flags);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Decodes the flag bits once per instance and caches the member key. It also starts the
	 * reconnect thread, whose looper onDestroy quits.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();

		if (arg != null) {
			mTopicData = (Topic) arg.getSerializable(ARGS_TOPIC);
			mChatStatus = arg.getString(ARGS_CHAT_STATUS, "O");
			int flags = arg.getInt(ARGS_CHAT_FLAGS, FLAG_NONE);
			mAddPhotoEnable = (flags & FLAG_ADD_PHOTO) == FLAG_ADD_PHOTO;
			mAddStickerEnable = (flags & FLAG_ADD_STICKER) == FLAG_ADD_STICKER;
			mAutoHideKeyboard = (flags & FLAG_AUTO_HIDE_KEYBOARD) == FLAG_AUTO_HIDE_KEYBOARD;
			mBlackMemberJoinEnable = (flags & FLAG_BLACK_MEMBER_JOIN_ENABLE) == FLAG_BLACK_MEMBER_JOIN_ENABLE;
			mChatCopyEnable = (flags & FLAG_CHAT_COPY) == FLAG_CHAT_COPY;
		}


		// Created once per fragment instance, so history and pending messages survive repeated
		// onCreateView calls. The initial history load clears the list and the time map.
		mMessageList = new ArrayList<>();
		mSendMessageMap = new LinkedHashMap<>();
		mSendTimeMap = new HashMap<>();
		mMemberKey = DalvetorLoginManager.getMemberKey(getContext());

		HandlerThread mqttThread = new HandlerThread("MqttReconnect");
		mqttThread.start();
		mReconnectionHandler = new Handler(mqttThread.getLooper());
	}

	/**
	 * Inflates and wires the chat UI. The adapter is bound to mMessageList here, so every later
	 * list mutation must be followed by an adapter notify call.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_chatting, container, false);
		mNoticeLayout = (ChatNoticeLayout) mRootView.findViewById(R.id.live_notice_layout);
		mNeedFanContainer = mRootView.findViewById(R.id.bottom_need_fan_container);
		mChatBannedContainer = mRootView.findViewById(R.id.bottom_chat_block_container);
		mChatWriteContainer = mRootView.findViewById(R.id.bottom_container);
		mStickerKeyboard = (DalvetorStickerKeyboard) mRootView.findViewById(R.id.sticker_keyboard);
		mStickerKeyboard.setRootView(mRootView);
		mStickerKeyboard.setTopic(mTopicData);
		mStickerKeyboard.setOnStickerSelectedListener(new DalvetorStickerKeyboard.OnStickerSelectedListener() {

			@Override
			public void onStickerSelected(TalkSticker sticker) {
				DalvetorToast.show(getContext(), sticker.stickerName + " " + sticker.stickerSeq);
			}
		});

		mChatRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_chatting);
		mChatRecyclerView.setHasFixedSize(true);
		// With predictive animations off and the item animator removed at the next steps, range
		// notifications on the in-place list redraw rows immediately.
		mLayoutManager = new LinearLayoutManager(getContext()){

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
		// When the list's bottom edge moves, for example as the keyboard opens, it scrolls to the
		// last row after 50 ms. isScrollToBottom folds a burst of layout changes into one posted
		// scroll.
		mChatRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			boolean isScrollToBottom = false;
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (oldBottom != bottom) {
					if(isScrollToBottom == false){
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
			}
		});


		mAdapter = new ChatListAdapter(mChatRecyclerView, mMessageList, TopicLiveFragment.LiveScreenMode.NORMAL);
		mAdapter.setChannelSeq(mTopicData.parentChnlSeq);
		// Resend marks the message SENDING and leaves it in place with its key still in
		// mSendMessageMap. Remove drops it from both the map and the list.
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
			public void onChatItemClick(ChatMessage item, int position) {
				mStickerKeyboard.dismiss();
				if (mChatWriteMode) {
					setChatWriteMode(false);
				}
			}
		});
		// Long-press copy is wired only when FLAG_CHAT_COPY is set, and only "G" chat messages are
		// copied.
		if (mChatCopyEnable) {
			mAdapter.setOnChatItemLongClickListener(new ChatListAdapter.OnChatItemLongClickListener() {
				@Override
				public void onChatItemLongClick(ChatMessage item, int position) {
					if (item.equalsType("G")) {
						if (Utillities.copyToClipboard(getContext(), item.message)) {
							DalvetorToast.show(getContext(), "클립보드에 복사되었습니다.");
						}
					}
				}

			});
		}
		mChatRecyclerView.setAdapter(mAdapter);
		// Older history loads when row 0 becomes visible, more pages exist and no request is
		// pending. The request is asynchronous, so the flag set after the call is cleared later in
		// the callback.
		mChatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

				if (!mRequestMessage && mChatHasMore) {
					if (firstVisibleItem == 0) {
						requestChatList(mChatStartKey);
						mRequestMessage = true;
					}
				}
			}
		});

		// Moves focus to the list after layout so the input box does not start focused.
		mChatRecyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mChatRecyclerView.requestFocus();
			}
		}, 100);

		mChatSendBtn = (LoenImageView) mRootView.findViewById(R.id.btn_chat_send);
		mChatSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChatMessage();
			}
		});
		mChatEditDivider = mRootView.findViewById(R.id.chat_write_divider);
		mChatEdit = (LoenEditText) mRootView.findViewById(R.id.edit_chat);
		mChatEdit.setOnSoftKeyboardBackListener(new LoenEditText.SoftKeyboardBackListener() {
			@Override
			public void onBackKeyAction() {
				setChatWriteMode(false);
			}
		});
		// Switches the send button image between empty and non-empty input. The 200-character
		// toast repeats on every change while the text stays at 200 or more.
		mChatEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int inputLen = s.length();
				if (inputLen < 1) {
					mChatSendBtn.setImageResource(R.drawable.btn_talk_d);
					mChatEditDivider.setVisibility(View.VISIBLE);
				} else {
					mChatSendBtn.setImageResource(R.drawable.btn_talk_n);
					mChatEditDivider.setVisibility(View.INVISIBLE);
					if (inputLen >= 200) {
						DalvetorToast.show(getContext(), "최대 200자까지 작성 가능합니다.");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Sends on Enter key-up and returns true to consume the key, so no newline reaches the
		// field.
		mChatEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					sendChatMessage();
					return  true;
				}
				return false;
			}
		});

		DalvetorViewPressed.setPressedView(mRootView.findViewById(R.id.txt_fan_join), new View.OnClickListener() {
			@Override public void onClick(View v) {
				requestFanJoin();
			}
		});

		DalvetorViewPressed.setPressedView(mRootView.findViewById(R.id.txt_chat_inquiry), new View.OnClickListener() {
			@Override public void onClick(View v) {
				startInquiryActivity();
			}
		});

		if (mAddPhotoEnable) {
			View addPhotoBtn = mRootView.findViewById(R.id.img_chat_add_photo);
			addPhotoBtn.setVisibility(View.VISIBLE);
			DalvetorViewPressed.setPressedView(addPhotoBtn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DalvetorToast.show(getContext(), "사진첨부");
				}
			});
		}

		// With stickers enabled, touching the input while the sticker keyboard is open switches to
		// write mode. Returning false lets the touch still reach the edit text.
		if (mAddStickerEnable) {
			mChatEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mStickerKeyboard.isShowing()) {
							setChatWriteMode(true);
						}
					}
					return false;
				}
			});
			View addStickerBtn = mRootView.findViewById(R.id.img_chat_add_sticker);
			addStickerBtn.setVisibility(View.VISIBLE);
			addStickerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mStickerKeyboard.toggle();
				}
			});
		}

		// Stays in LOADING until connectToMqtt hides the layout, or an entrance failure sets
		// NETWORK_ERROR.
		mEntranceLayout = (ChatEntranceLayout) mRootView.findViewById(R.id.layout_chat_entrance);
		mEntranceLayout.setLiveEntranceState(ChatEntranceLayout.LiveEntranceState.LOADING);

		return mRootView;
	}

	/**
	 * Every resume re-enters the chat from scratch. The null argument means no caller receives
	 * error status codes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mEntranceLayout.setLiveEntranceState(ChatEntranceLayout.LiveEntranceState.LOADING);

		requestChatEntrance(null);
	}

	/**
	 * Sends the exit request and stops MQTT, then clears focus and hides the keyboard so write
	 * mode is not left open.
	 */
	@Override
	public void onPause() {
		super.onPause();
		disconnect();
		if (mChatEdit != null) {
		    mChatEdit.clearFocus();
		}
		Utillities.hideKeyboard(getActivity());
	}

	/**
	 * Quits the reconnect thread's looper, which drops any reconnect pass still queued.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mReconnectionHandler.getLooper().quit();
	}

    /**
     * Returns true only when it closed an open sticker keyboard, and false otherwise, so the
     * caller can continue with normal back handling.
     */
    public boolean dispatchOnBackPressed() {
        boolean handled = false;
        if (mStickerKeyboard != null && mStickerKeyboard.isShowing()) {
            mStickerKeyboard.dismiss();
            handled = true;
        }
        return handled;
    }

	/**
	 * Does nothing until connectToMqtt has created a manager. The exit request carries the current
	 * mSession, and the manager is kept for reuse on the next connect.
	 */
	public void disconnect() {
		if (mMqttManager != null) {
			requestChatExit();
			mMqttManager.stop(false);
		}
	}

	/**
	 * Hides the system keyboard and closes the sticker panel if it is open. It does not change
	 * mChatWriteMode.
	 */
	public void hideKeyboard() {
		Utillities.hideKeyboard(getActivity());
		if (mStickerKeyboard != null && mStickerKeyboard.isShowing()) {
			mStickerKeyboard.dismiss();
		}
	}


	// -----------------------------------------------------------------------------
	// instance of listener
	// -----------------------------------------------------------------------------

	public interface OnMessageListener {
		/**
		 * Called for every message with a non-empty type before it is routed, including ones that
		 * never reach the list. For batches, only the first message is passed.
		 */
		void onMessageArrived(ChatMessage message);
	}

	public interface OnChatConnectedChangeListener {
		/**
		 * onConnected also receives the last entrance response so the host can read room data.
		 */
		void onConnected(boolean reconnect, ChatEntranceBody entranceData);
		void onDisConnected(boolean errorOccured);
	}


	// -----------------------------------------------------------------------------
	// local listener
	// -----------------------------------------------------------------------------
	private OnMessageListener mMessageListener;
	/**
	 * Each setter keeps a single listener, and a new call replaces the previous one.
	 */
	private OnChatConnectedChangeListener mConnectedListener;

	public void setOnMessageListener(OnMessageListener listener) {
		mMessageListener = listener;
	}

	public void setOnChatConnectedChangeListener(OnChatConnectedChangeListener listener) {
		mConnectedListener = listener;
	}


	// -----------------------------------------------------------------------------
	// local methods
	// -----------------------------------------------------------------------------

	/**
	 * 챗 메세지 전송
	 */
	private void sendChatMessage() {
		// The raw length check skips empty input. The trimmed check then skips input that is only
		// whitespace.
		if (mChatEdit.length() < 1) {
		    return; // do nothing
		}

		String message = mChatEdit.getText().toString().trim();
		if (message.length() < 1) {
		    return; // do nothing
		}

		ChatMessage chatMsg = new ChatMessage();

		// aztKey is the client key that links this local copy to its server echo.
		// handleChatMessage looks it up in mSendMessageMap to swap the pending row for the
		// confirmed one.
		chatMsg.aztKey = "" + System.currentTimeMillis();
		chatMsg.type = "G";
		chatMsg.senderMemberKey = mMemberKey;
		chatMsg.message = message;
		chatMsg.state = ChatMessage.ChatState.SENDING;

		// Sender details come from the live member info of the last entrance. Before that arrives,
		// the stored login profile is used, which fills only nickname and image.
		if (mLiveMemberInfo != null) {
			chatMsg.senderNickname = mLiveMemberInfo.nickName;
			chatMsg.senderProfileUrl = mLiveMemberInfo.profileUrl;
			chatMsg.senderTemper = mLiveMemberInfo.temper;
			chatMsg.userType = mLiveMemberInfo.userType;
		}
		else {
			SimpleProfileBody prfInfo = DalvetorLoginManager.getProfile(getContext());

			if (prfInfo != null) {
				chatMsg.senderNickname = prfInfo.MEMBERNICKNAME;
				chatMsg.senderProfileUrl = prfInfo.MYPAGEIMG;
			}
		}

		// Appended at the very end, so it joins the pending block at the tail of the list.
		mMessageList.add(mMessageList.size(), chatMsg);
		mSendMessageMap.put(chatMsg.aztKey, chatMsg);
		updateChatUI(true);

		requestSendMessage(chatMsg);
		// The input is cleared only after the request is issued. With auto-hide, write mode is
		// left 100 ms later.
		mChatEdit.setText(null);

		if (mAutoHideKeyboard) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setChatWriteMode(false);
				}
			}, 100);
		}
	}

	/**
	 * 새로운 메세지를 추가한 후에 채팅 UI 갱신
	 *
	 * @param scrollToBottom 채팅 영역 최하단으로 스크롤을 이동할지 여부
	 */
	private void updateChatUI(boolean scrollToBottom) {
		// Refreshes the last two rows, because a single append can add a date separator plus the
		// message. With 10 entries, rows 8 and 9 are refreshed.
		int insertedIndex = mMessageList.size() - 1;

		// date separator 때문에 2개가 추가될 수도 있음
		mAdapter.notifyItemRangeChanged(insertedIndex - 1, 2);

		if (scrollToBottom) {
			scrollToBottom();
		}
	}

	/**
	 * 새로운 메세지를 추가한 후에 채팅 UI 갱신
	 *
	 * @param scrollToBottom 채팅 영역 최하단으로 스크롤을 이동할지 여부
	 * @param updateCount date separator 로 인해 사이즈가 +1 될수 있으므로 최근에 추가된 메세지 갯수를 전달
	 */
	private void updateChatUI(boolean scrollToBottom, int updateCount) {
		int sendingCount = mSendMessageMap.size();
		// Refreshes updateCount rows ending just above the pending messages. With 20 entries, 1
		// pending and a count of 5, rows 14 to 18 are refreshed.
		mAdapter.notifyItemRangeChanged(mMessageList.size() - sendingCount - updateCount, updateCount);

		if (scrollToBottom) {
			scrollToBottom();
		}
	}

	/**
	 * 채팅 UI 를 최하단으로 스크롤
	 */
	private void scrollToBottom() {
		// Does nothing on an empty list. Otherwise it jumps to the last row, which may be a
		// pending message.
		int scrollPosition = mMessageList.size();
		if (mLayoutManager != null && scrollPosition > 0) {
			mLayoutManager.scrollToPosition(scrollPosition - 1);
		}
	}

	/**
	 * 공지 업데이트
	 * 
	 * @param message
	 */
	private void updateNotice(ChatMessage message) {
		// The notice is kept even when the view is gone, and shown whenever the layout exists.
		mNoticeMessage = message;

		if (mNoticeLayout != null) {
			mNoticeLayout.showNotice(mNoticeMessage);
		}
	}


	// -----------------------------------------------------------------------------
	// network call and handle result
	// -----------------------------------------------------------------------------

	/**
	 * 라이브 입장을 요청한다.
	 */
	private void requestChatEntrance(final Handler resultHandler) {
		// Enters the chat room. A successful response loads history and connects through
		// refreshChatListAndConnect, and the ban dialog is shown at most once per fragment from
		// this path. On a transport error, the status code is forwarded to resultHandler as the
		// message's what, and the entrance layout state is not changed.
		LoenRequest request = new LoenRequest(new ChatEntranceApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq));

		request.request(getContext(), new BaseRequest.OnRequestCallback<ChatEntranceBody>() {

			@Override
			public void onResult(Response networkResp, ChatEntranceBody resp) {
				if (networkResp.getStatus() != 0) {
					mEntranceLayout.setLiveEntranceState(ChatEntranceLayout.LiveEntranceState.NETWORK_ERROR);
				}
				else {
					refreshChatListAndConnect(resp);

					if (!mBannedDialogShown && mLiveMemberInfo != null) {
						if (mLiveMemberInfo.isBlackMember || mLiveMemberInfo.isForcedExit) {
							showChatBannedDialog();
						}
					}
				}
			}

			@Override
			public void onError(NetworkError error) {
				int statusCode = error.getStatusCode();
				String message = error.getMessage();

				if (resultHandler != null) {
					resultHandler.sendEmptyMessage(statusCode);
				}

				// 상태 코드와 오류 메세지가 있을 때만 팝업 표시
				if (statusCode != 0 && !TextUtils.isEmpty(message)) {
					new Builder(getContext())
					.setIcon(R.drawable.icon_popup_error)
					.setMessage(message)
					.setPositiveButton(getString(R.string.OK), null)
					.show();
				}
			}
		});
	}

	/**
	 * Requests a fresh session with the same response shape as entrance. On error it schedules
	 * another reconnectToMqtt pass one second later, which spends another of the three attempts.
	 */
	private void requestChatReconnect() {
		LoenRequest request = new LoenRequest(new ChatReconnectApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq));

		request.request(getContext(), new BaseRequest.OnRequestCallback<ChatEntranceBody>() {

			@Override
			public void onResult(Response networkResp, ChatEntranceBody resp) {
				if (networkResp.getStatus() != 0) {
					mEntranceLayout.setLiveEntranceState(ChatEntranceLayout.LiveEntranceState.NETWORK_ERROR);
				}
				else {
					refreshChatListAndConnect(resp);
				}
			}

			@Override
			public void onError(NetworkError error) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						reconnectToMqtt();
					}
				}, 1000);
			}
		});
	}

	/**
	 * Fire-and-forget exit notice. Both the result and any error are ignored.
	 */
	private void requestChatExit() {
		LoenRequest request = new LoenRequest(new ChatExitApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq, mSession));

		request.request(getContext(), new BaseRequest.OnRequestCallback<ChatExitBody>() {

			@Override
			public void onResult(Response networkResp, ChatExitBody responseBody) {

			}

			@Override
			public void onError(NetworkError error) {
			}
		});
	}

	/**
	 * 현재까지 채팅내역을 불러오고 Notice 의 경우는 가장 최신 하나만 보여준다.
	 * 
	 * @param resp
	 */
	private void refreshChatListAndConnect(ChatEntranceBody resp) {
		// Session and member info are stored before requestChatList runs, because connectToMqtt
		// reads mSession and setChatEnabled reads mLiveMemberInfo. Notices go through
		// handleChatMessage so each is routed by its type.
		mEntranceData = resp;
		mSession = resp.session;
		mLiveMemberInfo = resp.memberInfo;
		mChatHintMessage = resp.chatHintMessage;

		setChatHintMessage();

		if (resp.chatNoticeList != null) {
			for (ChatEntranceBody.LiveChatNotice entry : resp.chatNoticeList) {
				handleChatMessage(entry.noticeDesc);
			}
		}

		// Closed status "C" wins over member state. A non-fan, blacklisted or force-exited member
		// is also disabled. Missing member info with open status enables chat.
		if (mChatStatus != null && mChatStatus.equals("C")) {
			setChatEnabled(false);
		}
		else if (mLiveMemberInfo != null
				&& (!mLiveMemberInfo.isFan || mLiveMemberInfo.isBlackMember || mLiveMemberInfo.isForcedExit)) {
			setChatEnabled(false);

			// A banned member without FLAG_BLACK_MEMBER_JOIN_ENABLE stops here. No history is
			// loaded, no MQTT connection starts and the entrance layout stays visible.
			if (mLiveMemberInfo.isBlackMember || mLiveMemberInfo.isForcedExit) {
				if (!mBlackMemberJoinEnable) {
					return;
				}
			}
		}
		else {
			setChatEnabled(true);
		}

		requestChatList(null);
	}

	/**
	 * 서버에서 받은 hint 메세지를 채팅 입력 폼에 보여준다.
	 */
	private void setChatHintMessage() {
		if (mChatEdit != null && !TextUtils.isEmpty(mChatHintMessage)) {
			mChatEdit.setHint(mChatHintMessage);
		}
	}

	/**
	 * 채팅 가능 여부에 따라 하단 영역을 변경하고 입력창 이벤트 리스너를 지정/해제한다.
	 * 
	 * @param enable 채팅 가능 여부
	 */
	private void setChatEnabled(boolean enable) {
		// Enabling hides both notice bars, shows the input bar and attaches the focus listener.
		// Disabling shows, in priority order, the closed message, the fan-join bar, the ban bar,
		// or an invisible input bar, and detaches the focus listener.
		mChatEnabled = enable;

		if (mChatEnabled) {
			mNeedFanContainer.setVisibility(View.GONE);
			mChatBannedContainer.setVisibility(View.GONE);
			mChatWriteContainer.setVisibility(View.VISIBLE);

			registerEditFocusChangeListener();
		}
		else {
			if (mChatStatus != null && mChatStatus.equals("C")) {
				mChatBannedContainer.setVisibility(View.VISIBLE);

				TextView message = (TextView) mRootView.findViewById(R.id.txt_chat_block);
				message.setText("채팅이 활성화 되지 않았어요.");

			}
			else if (mLiveMemberInfo != null && !mLiveMemberInfo.isFan) {
				mNeedFanContainer.setVisibility(View.VISIBLE);
			}
			else if (mLiveMemberInfo != null && (mLiveMemberInfo.isBlackMember || mLiveMemberInfo.isForcedExit)) {
				mChatBannedContainer.setVisibility(View.VISIBLE);
			}
			else {
				mChatWriteContainer.setVisibility(View.INVISIBLE);
			}

			unregisterEditFocusChangeListener();
		}
	}

	/**
	 * 입력창에 대한 이벤트 핸들러 지정
	 */
	public void registerEditFocusChangeListener() {
		// Focus moves to the list first so attaching the listener does not immediately trigger
		// write mode. Afterwards, gaining or losing focus on the input enters or leaves write
		// mode. During a mode switch, focus is pushed back to the list and the keyboard is hidden
		// 100 ms later.
		mChatRecyclerView.requestFocus();

		if (mChatEdit != null && mChatEnabled) {
			mChatEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					LocalLog.d("sung3", "focus change : " + mChatEnabled + ", " + mChangeWriteMode);

					if (mChatEnabled) {
						if (mChangeWriteMode) {
							mChatRecyclerView.requestFocus();
							mChatEdit.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utillities.hideKeyboard(getActivity());
                                }
                            }, 100);
						}
						else {
	                        setChatWriteMode(hasFocus);
	                    }
					}
				}
			});
		}
	}

	/**
	 * 입력창에 대한 이벤트 핸들러 해제
	 */
	public void unregisterEditFocusChangeListener() {
		// Removes the focus listener so a disabled chat cannot enter write mode through focus.
		if (mChatEdit != null) {
			mChatEdit.setOnFocusChangeListener(null);
		}
	}

	/**
	 * 채팅 입력 중일 때의 화면인지 아닌지 처리
	 */
	private void setChatWriteMode(boolean writeMode) {
		// The sticker panel is dismissed on every call, even when the call is then ignored because
		// a switch is in progress or the mode is unchanged.
		mStickerKeyboard.dismiss();

		if (mChangeWriteMode || mChatWriteMode == writeMode) {
			return;
		}

		mChangeWriteMode = true;
		mChatWriteMode = writeMode;

		// Entering is synchronous: hide the notice unless it was closed, show the keyboard, attach
		// stickers and clear the switching flag.
		if (mChatWriteMode) {
			if (!mNoticeLayout.isClose()) {
				mNoticeLayout.setVisibility(View.GONE);
			}
			Utillities.showKeyboard(getActivity());
			registerStickerIfNecessary();
			mChangeWriteMode = false;
		}
		else {
			// Leaving discards any unsent text. The notice, list focus and sticker detach come
			// back 100 ms later, and mChangeWriteMode stays true until then, so focus events in
			// that window do not re-enter this method.
			Utillities.hideKeyboard(getActivity());
			mChatEdit.setText(null);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!mNoticeLayout.isClose()) {
						mNoticeLayout.setVisibility(View.VISIBLE);
					}
					mChatRecyclerView.requestFocus(); // clear focus
					unregisterStickerIfNecessary();
					mChangeWriteMode = false;
				}
			}, 100);
		}
	}

	/**
	 * Sticker register and unregister happen only when FLAG_ADD_STICKER was given.
	 */
	private void registerStickerIfNecessary() {
		if (mStickerKeyboard != null && mAddStickerEnable) {
			mStickerKeyboard.register();
		}
	}

	private void unregisterStickerIfNecessary() {
		if (mStickerKeyboard != null && mAddStickerEnable) {
			mStickerKeyboard.unregister();
		}
	}

	/**
	 * 채팅 메시지를 받아온다.
	 * {@code startKey} 가 없을 경우에는 대화 내용을 모두 삭제하고 새로 로딩한 뒤 mqtt 를 연결시킨다.
	 *
	 * @param startKey 이전 메시지를 가져올 시작 키
	 */
	private void requestChatList(final String startKey) {
		// A null startKey is an initial load: the list and time map are rebuilt and MQTT is
		// started whatever the outcome. A non-null key prepends an older page.
		LoenRequest request = new LoenRequest(new ChatMessageListApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq, startKey));

		request.request(getContext(), new BaseRequest.OnRequestCallback<ChatMessageListBody>() {
			@Override
			public void onResult(Response networkResp, ChatMessageListBody resp) {
				mRequestMessage = false;

				if (resp.messageData == null) {
					if (startKey == null) {
						connectToMqtt();
					}
					return;
				}

				// hasMore is stored before addChatMessageList runs, because that call adds the top
				// date separator only when no more history exists.
				mChatStartKey = resp.messageData.startKey;
				mChatHasMore = resp.messageData.hasMore;

				int addedListSize = 0;

				boolean oldData = false;

				if (resp.messageData.messageList != null) {
					addedListSize = resp.messageData.messageList.size();

					if (addedListSize > 0) {
						ChatMessage entry = resp.messageData.messageList.get(0);
						// The page is judged by its first entry. A typeless entry marks the whole
						// page as legacy data, nothing is added and paging stops.
						oldData = TextUtils.isEmpty(entry.type);

						// type 이 없는 예전 데이터는 적용하지 않음
						if (!oldData) {
							// startKey 가 없으면 전체 새로고침
							if (startKey == null) {
								mMessageList.clear();
								mSendTimeMap.clear();
								mAdapter.notifyDataSetChanged();
							}

							// Adds the separator count to the message count. A page of 20 messages
							// spanning one date change gives 21 rows, inserted at positions 0 to
							// 20 on the older-page path.
							addedListSize += addChatMessageList(resp.messageData.messageList, true);

							// 전송하지 못한 메세지를 붙여넣기
							if (startKey == null && mSendMessageMap.size() > 0) {
								Iterator<String> it = mSendMessageMap.keySet().iterator();

								while (it.hasNext()) {
									mMessageList.add(mMessageList.size(), mSendMessageMap.get(it.next()));
								}
							}
						}
					}
				}

				if (startKey == null) {
					// startKey 로 더 가져오는 것이 아니라면 mqtt 실행
					connectToMqtt();
				}
				else if (!oldData) {
					mAdapter.notifyItemRangeInserted(0, addedListSize);
				}

				if (oldData) {
					mChatHasMore = false;
				}

				mChatDivider.setHasMore(mChatHasMore);
			}

			@Override
			public void onError(NetworkError error) {
				// On failure, an initial load still connects, but paging is switched off.
				if (startKey == null) {
					connectToMqtt();
				}

				mRequestMessage = false;
				mChatHasMore = false;
			}
		});
	}

	/**
	 * Without network or a connected MQTT manager, the message is marked ERROR at once and no
	 * request is made. A successful response is ignored because confirmation arrives as the MQTT
	 * echo handled in handleChatMessage.
	 */
	private void requestSendMessage(final ChatMessage chatMessage) {
		if (!Utillities.isNetworkAvailable(getContext()) || mMqttManager == null || !mMqttManager.isConnected()) {
			chatMessage.state = ChatMessage.ChatState.ERROR;
			updateChatUI(true);
			return;
		}

		LoenRequest request = new LoenRequest(new ChatSendMessageApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq, chatMessage));

		request.request(getContext(), new BaseRequest.OnRequestCallback<ChatSendMessageBody>() {
			@Override
			public void onResult(Response networkResp, ChatSendMessageBody resp) {
				// do nothing
			}

			@Override
			public void onError(NetworkError error) {
				LocalLog.d("sung", "send message error " + error.getStatusCode() + " : " + error.getMessage() + " / " + error.getErrorType());

				if (!TextUtils.isEmpty(error.getMessage())) {
					DalvetorToast.show(getContext(), error.getMessage());
				}

				int status = error.getStatusCode();

				// Status 402 or 432 removes the message entirely. Any other error keeps it pending
				// in the ERROR state so the adapter can offer resend or remove. The 5-row refresh
				// ends just above the pending block.
				if (status == 402 || status == 432) {
					ChatMessage remove = mSendMessageMap.remove(chatMessage.aztKey);

					if (remove != null){
						boolean removed = mMessageList.remove(remove);

						if (removed) {
							updateChatUI(true, 5);
						}
					}
				}
				else {
					chatMessage.state = ChatMessage.ChatState.ERROR;
					updateChatUI(true, 5);
				}
			}
		});
	}

	// -----------------------------------------------------------------------------
	// local handler
	// -----------------------------------------------------------------------------

	private void requestFanJoin() {
		// On success, the fan flag is flipped locally and chat is enabled without re-entering. A
		// non-zero status or an error leaves the UI unchanged.
		ChnlFanJoinApi fanJoinApi = new ChnlFanJoinApi();
		fanJoinApi.setAtistId(mTopicData.atistId);
		LoenRequest request = new LoenRequest(fanJoinApi);

		request.request(getContext(), new BaseRequest.OnRequestCallback<ChnlFanJoinBody>() {
			@Override
			public void onResult(Response networkResp, ChnlFanJoinBody resp) {
				if (networkResp.getStatus() != 0) {
					return;
				}
				if (mLiveMemberInfo != null) {
					mLiveMemberInfo.isFan = true;
				}
				DalvetorToast.show(getContext(), "짝짝짝! 팬이 되었습니다.");
				setChatEnabled(true);
			}

			@Override
			public void onError(NetworkError error) {
			}
		});
	}


	// -----------------------------------------------------------------------------
	// others
	// -----------------------------------------------------------------------------

	/**
	 * 메시지를 추가하고 날짜가 바뀌었을 경우에는 날짜 구분선을 나타내기 위한 더미 데이터를 추가한다.
	 * 실제 추가되는 메시지가 date separator 하나인 경우와 메시지 하나에 separator 한개 총 2개의 메시지가 추가될 수 있다.
	 *
	 * @param chatMessage
	 * @return 추가된 date separator 의 갯수
	 */
	private int addChatMessage(ChatMessage chatMessage) {
		// Appends at the bottom, just above any pending messages.
		return addChatMessage(chatMessage, false);
	}

	/**
	 * @param chatMessage
	 * @param stackFromTop 새로운 메시지를 append 인지 push 인지 결정
	 * @return 추가된 date separator 의 갯수
	 */
	private int addChatMessage(ChatMessage chatMessage, boolean stackFromTop) {
		// When prepending, a date change inserts the separator at 0 with the date of the row
		// already at the top, then the older message goes above it. When appending, the separator
		// carries the new message's date. Example: with 10 rows and 2 pending, the separator goes
		// to index 8 and the message follows at 9. An out-of-range insert is swallowed and the
		// count so far is returned.
		int separatorAppendCount = 0;

		try {
			if (chatMessage != null) {
	            ChatMessage lastMessage = getLastMessage(stackFromTop);

				if (lastMessage != null) {
					if (lastMessage.compareDate(chatMessage) != 0) {
						// 날짜 구분 표시용 데이터 추가
						ChatMessage tmp = new ChatMessage();
						tmp.type = "DATE_SEPARATOR";

						if (stackFromTop) {
							tmp.sendDate = lastMessage.getSendDate();
							mMessageList.add(0, tmp);
						}
						else {
							tmp.sendDate = chatMessage.getSendDate();
							mMessageList.add(mMessageList.size() - mSendMessageMap.size(), tmp);
						}

						separatorAppendCount++;
					}
				}

				int position = 0;

				if (!stackFromTop) {
					position = mMessageList.size() - mSendMessageMap.size();
				}
				mMessageList.add(position, chatMessage);

				// 같은 분에 보낸 메시지는 시간을 한 번만 표시
				String key = sendTimeFormat.format(new Date(chatMessage.getSendDate()));
				ChatMessage last = mSendTimeMap.get(key);

				if (stackFromTop) {
					chatMessage.isDisplayTime = (last == null);
				}
				else {
					if (last != null) {
						last.isDisplayTime = false;
					}
					chatMessage.isDisplayTime = true;
				}

				mSendTimeMap.put(key, chatMessage);
			}
		}
		catch (IndexOutOfBoundsException e) {} // 추가 위치를 찾지 못한 경우 무시

		return separatorAppendCount;
	}

	/**
	 * Skips rows with an empty key, which covers the separator rows built here and locally created
	 * messages, which set only aztKey. From the top it returns the first keyed row, otherwise the
	 * last keyed row.
	 */
	private ChatMessage getLastMessage(boolean stackFromTop) {
		ChatMessage lastMessage = null;
		int insertedIndex = mMessageList.size();

		if (stackFromTop) {
			for (int i = 0; i < insertedIndex; i++) {
				ChatMessage message = mMessageList.get(i);

				if (!TextUtils.isEmpty(message.key)) {
					lastMessage = message;
					break;
				}
			}
		}
		else {
			for (int i = insertedIndex - 1; i >= 0; i--) {
				ChatMessage message = mMessageList.get(i);

				if (!TextUtils.isEmpty(message.key)) {
					lastMessage = message;
					break;
				}
			}

		}

		return lastMessage;
	}

	/**
	 * 메시지들을 추가하고 날짜가 바뀌었을 경우에는 날짜 구분선을 나타내기 위한 더미 데이터를 추가한다.
	 *
	 * @param chatMessageList
	 * @return 추가된 date separator 의 갯수
	 */
	private int addChatMessageList(ArrayList<ChatMessage> chatMessageList) {
		// Appends each message in list order at the bottom.
		return addChatMessageList(chatMessageList, false);
	}

	/**
	 * @param chatMessageList
	 * @param stackFromTop 새로운 리스트를 append 인지 push 인지 결정
	 * @return 추가된 date separator 의 갯수
	 */
	private int addChatMessageList(ArrayList<ChatMessage> chatMessageList, boolean stackFromTop) {
		// Returns the number of separator rows added, which callers add to the message count for
		// adapter notifications.
		int separatorAppendCount = 0;

		if (chatMessageList == null || chatMessageList.size() < 1) {
			return separatorAppendCount;
		}

		int chatMessageListSize = chatMessageList.size();

		if (stackFromTop) {
			// Iterates from the end and pushes each message to index 0, so the page keeps its own
			// order on screen. For a page [a, b, c], c goes in first and a ends up on top.
			for (int i = chatMessageListSize - 1; i >= 0; i--) {
				separatorAppendCount += addChatMessage(chatMessageList.get(i), true);

				// 최상위 메시지이면서 모든 메시지가 sync 되었을 경우 date 표시
				if (i == 0 && !mChatHasMore) {
					// 날짜 구분 표시용 데이터 추가
					ChatMessage tmp = new ChatMessage();
					tmp.type = "DATE_SEPARATOR";
					tmp.sendDate = mMessageList.get(0).getSendDate();
					mMessageList.add(0, tmp);

					separatorAppendCount++;
				}
			}
		}
		else {
			for (int i = 0; i < chatMessageListSize; i++) {
				separatorAppendCount += addChatMessage(chatMessageList.get(i));
			}
		}

		return separatorAppendCount;
	}

	private boolean connectToMqtt() {
		// Connects only with a session that validates, and returns false otherwise. The manager is
		// created once and reused, and the filter accepts for batching only "G" chat messages from
		// other members.
		boolean connect = mSession != null && mSession.validate();

		if (connect) {
			if (mMqttManager == null) {
				mMqttManager = new MqttManager(getContext(), this);
			}
			mMqttManager.setBatchedMessageFilter(new MqttManager.BatchedMessageFilter() {
				@Override
				public boolean includeBatched(ChatMessage chatMessage) {
					return chatMessage != null && chatMessage.equalsType("G") && chatMessage.senderMemberKey != mMemberKey;
				}
			});
			mMqttManager.setBatchedResponseDelayRanged(1000, 1500);
			mMqttManager.setSession(mSession).start();

			// Refreshes the last rows and scrolls to the bottom, then hides the entrance overlay.
			updateChatUI(true);

			mEntranceLayout.setVisibility(View.GONE);
		}

		return connect;
	}

	/**
	 * MQTT 재접속
	 */
	private void reconnectToMqtt() {
		// Each call posts one pass to the reconnect thread. The first pass sleeps a random 1 to 5
		// ms, passes two and three proceed at once, and from the fourth on only a failure toast is
		// shown. Each pass polls network availability every 2 seconds until it asks for a new
		// session, exceeds the cap, or the fragment is no longer visible.
		mReconnectionHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mReconnectTryCnt < 1) {
					try {
						Thread.sleep(new Random().nextInt(5) + 1);
					} catch (Exception e) {
						// ignore
					}
				}
				else if (mReconnectTryCnt >= 3) {
					DalvetorToast.show(getContext(), "채팅 연결에 실패하였습니다.", DalvetorToast.SHORT);
					return;
				}

				mReconnectTryCnt++;

				int i = 0;

				while (true) {
					LocalLog.d("sung", "try network reconnect : " + i);

					if (Utillities.isNetworkAvailable(getContext())) {
						requestChatReconnect();
						break;
					}

					try {
						Thread.sleep(2000);
					} catch (Exception e) {
						// ignore
					}

					if (++i > MAX_TRY_NETWORK_RECONNECT || !isVisible()) {
						LocalLog.d("sung", "reconnect failed => try " + i);
						break;
					}
				}
			}
		});
	}

	/**
	 * Messages without a type are dropped before the listener is called. Each known type either
	 * updates state, sets the notice or inserts a row, and unknown types add nothing but still
	 * refresh the tail.
	 */
	private void handleChatMessage(ChatMessage message) {
		if (message == null || TextUtils.isEmpty(message.type)) {
			return;
		}

		if (mMessageListener != null) {
			mMessageListener.onMessageArrived(message);
		}

		switch(message.type) {
		case "I": // 라이브 채팅 정보
			if (message.chatInfo != null) {
				mChatStatus = message.chatInfo.status;
				if (message.chatInfo.isClose()) {
					setChatEnabled(false);
				}
			}
			break;

		// A falling-through case ends at the shared refresh below.
		case "W": // 시스템 메세지
			addChatMessage(message);
			break;

		// Personal notices are shown only when targetMemberKey matches this member.
		case "P": // 개인 공지
			if (message.targetMemberKey == mMemberKey) {
				updateNotice(message);
			}
			break;

		// A broadcast notice touches only the notice bar and skips the list refresh.
		case "A": // 방송 공지
			updateNotice(message);
			return;

		// The exit row is added for everyone. If it targets this member, chat is disabled and the
		// ban dialog is shown; MQTT is also dropped unless FLAG_BLACK_MEMBER_JOIN_ENABLE is set.
		// The early return skips the tail refresh.
		case "E": // 강제퇴장
			addChatMessage(message);

			if (message.targetMemberKey == mMemberKey) {
				if (mLiveMemberInfo != null) {
					mLiveMemberInfo.isForcedExit = true;
				}
				
				if (!mBlackMemberJoinEnable) {
					disconnect();
				}
				setChatEnabled(false);
				showChatBannedDialog();
				return;
			}
			break;

		case "G":
			// An echo of our own message replaces its pending copy. The confirmed copy is inserted
			// above any remaining pending rows, then the whole list is redrawn and scrolled.
			if (message.isMine(mMemberKey)) {
				ChatMessage sendMsg = mSendMessageMap.get(message.aztKey);

				if (sendMsg != null) {
					mSendMessageMap.remove(message.aztKey);
					boolean removed = mMessageList.remove(sendMsg);
					if (removed) {
						addChatMessage(message);
						mAdapter.notifyDataSetChanged();
						scrollToBottom();
						return;
					}
				}
			}
			addChatMessage(message);
			break;
		}

		// Scrolls only if the list was already at its bottom, so a user reading older messages is
		// not pulled down.
		boolean atBottom = !mChatRecyclerView.canScrollVertically(1);

		updateChatUI(atBottom);
	}

	private void showChatBannedDialog() {
		// The dialog cannot be cancelled. The inquiry button opens the inquiry page and finishes
		// the activity. OK either backs out of the screen or, when banned members may stay, only
		// closes the dialog.
		new Builder(getContext())
		.setIcon(R.drawable.img_character_03, 88.0f, 88.0f)
		.setMessage("아지톡 정책에 위배되어\n채팅 참여가 제한됩니다.")
		.setNegativeButton("1:1 문의하기", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startInquiryActivity();
				getActivity().finish();
			}
		}) // 문의하러 가기
		.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!mBlackMemberJoinEnable) {
					getActivity().onBackPressed(); // 닫기
				}
				else {
					dialog.dismiss();
				}
			}
		})
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.show();

		// Set after show so the entrance path does not show the dialog again. The forced-exit path
		// calls this regardless of the flag.
		mBannedDialogShown = true;
	}


	private boolean isLogin() {
		// Refreshes the cached member key. A negative key counts as not logged in.
		mMemberKey = DalvetorLoginManager.getMemberKey(getContext());

		return(mMemberKey >= 0);
	}

	private void startInquiryActivity() {
		// Opens the 1:1 inquiry form in WebViewActivity, passing the app version and device model
		// as query parameters.
		String url = "https://inquiry.example/help/customer/inquire_form.htm?tab=I&dalvetor=Y&appver=" + DalvetorApplication.getAppVersion() + "&device=" + Build.MODEL;
		WebViewActivity.callStartActivity(getContext(),	url, "1:1 문의하기", false, false);
	}


	// -----------------------------------------------------------------------------
	// handle mqtt events
	// -----------------------------------------------------------------------------

	@Override
	public void onConnected(boolean reconnect) {
		// A successful connect restores the full three-attempt reconnect budget.
		LocalLog.d("sung", "MQTT onConnected : " + reconnect);
		mReconnectTryCnt = 0;

		if (mConnectedListener != null) {
			mConnectedListener.onConnected(reconnect, mEntranceData);
		}
	}

	/**
	 * The session is cleared on every disconnect, so only a fresh reconnect or entrance response
	 * can start MQTT again. Only unexpected drops trigger reconnectToMqtt.
	 */
	@Override
	public void onDisconnected(boolean unexpected) {
		LocalLog.d("sung", "MQTT onDisconnected (need reconnect : " + unexpected + ")");
		mSession = null;

		if (unexpected) {
			reconnectToMqtt();
		}

		if (mConnectedListener != null) {
			mConnectedListener.onDisConnected(unexpected);
		}
	}

	/**
	 * Single messages go through the same routing as entrance notices.
	 */
	@Override
	public void onMessageArrived(ChatMessage chatMessage) {
		handleChatMessage(chatMessage);
	}

	/**
	 * The listener gets only the first message of the batch, and the batch is appended without
	 * per-type routing. Example: 3 messages crossing midnight add 1 separator, so 4 rows ending
	 * above the pending block are refreshed.
	 */
	@Override
	public void onBatchedMessageArrived(ArrayList<ChatMessage> chatMessageList) {

		if (mMessageListener != null) {
			mMessageListener.onMessageArrived(chatMessageList.get(0));
		}

		int separatorInsertedCount = addChatMessageList(chatMessageList);

		boolean atBottom = !mChatRecyclerView.canScrollVertically(1);

		updateChatUI(atBottom, chatMessageList.size() + separatorInsertedCount);
	}
}
