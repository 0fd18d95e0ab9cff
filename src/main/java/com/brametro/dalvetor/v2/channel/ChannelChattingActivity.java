/*
 * Hosts a channel chat screen. callStartActivity packs channel, topic, artist and status values
 * into the intent, and onCreate reads them back under the same keys, using -1 for missing ids.
 * When the channel and topic ids are both positive, onCreate puts a ChattingFragment in the main
 * frame and a ChattingMenuFragment in the end drawer; otherwise it shows an alert whose button
 * leaves the screen. Connection and message callbacks from the chat fragment refresh the drawer
 * menu, update the toolbar member count and may offer an artist a one-time join alert. The drawer
 * listener and onBackPressed coordinate the keyboard, the focus listener and the drawer state with
 * the chat fragment.
 */
package com.brametro.dalvetor.v2.channel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.chat.data.ChatArtistJoinAlarmApi;
import com.brametro.dalvetor.v2.chat.data.ChatEntranceBody;
import com.brametro.dalvetor.v2.chat.data.ChatMessage;
import com.brametro.dalvetor.v2.chat.data.ChatSimpleMember;
import com.brametro.dalvetor.v2.chat.ui.ChattingFragment;
import com.brametro.dalvetor.v2.chat.ui.ChattingMenuFragment;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class ChannelChattingActivity extends BaseActivity {
	/**
	 * Intent extra keys shared by callStartActivity, which writes them, and onCreate, which reads
	 * them. Changing a key on only one side breaks the hand-off.
	 */
	private static final String EXTRA_CHANNEL_TITLE = "channel_title";
	private static final String EXTRA_CHANNEL_IMAGE = "channel_image";
	private static final String EXTRA_CHANNEL_SEQ = "channel_seq";
	private static final String EXTRA_TOPIC_SEQ = "topic_seq";
	private static final String EXTRA_ARTIST_ID = "channel_artist_id";
	private static final String EXTRA_CHAT_STATUS = "channel_chat_status";

	/**
	 * Ids taken from the intent, where -1 marks a missing value. onCreate builds the chat only
	 * when the channel and topic ids are both above zero.
	 */
	private long mChannelSeq;
	private long mTopicSeq;
	private long mArtistId;

	private DrawerLayout mDrawerLayout;
	/**
	 * Set once the artist join dialog has been shown, so later reconnects in the same activity
	 * instance do not show it again.
	 */
	private boolean mArtistJoinAlarmShown;
	/**
	 * Set by setDrawerEnable. onCreate reads it to decide whether to create the drawer menu
	 * fragment, so it must be set before that check.
	 */
	private boolean mChattingMenuEnabled;

	private View mChatMemberConatiner;
	private LoenTextView mChatMemberCountTxt;
	private View mMenuView;

	private ChattingFragment mChattingFragment;
	/**
	 * Stays null unless the menu is enabled; every use checks for null first.
	 */
	private ChattingMenuFragment mChattingMenuFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_chatting);

		String channelTitle = null;
		String channelImg = null;
		// Reset before extras are read, so an intent with no extras leaves every id at -1 and ends
		// in the invalid-channel alert. In that case chatStatus stays null; when extras exist, a
		// missing status becomes O.
		mChannelSeq = -1;
		mTopicSeq = -1;
		mArtistId = -1;
		String chatStatus = null;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			channelTitle = extras.getString(EXTRA_CHANNEL_TITLE, "");
			channelImg = extras.getString(EXTRA_CHANNEL_IMAGE, "");
			mChannelSeq = extras.getLong(EXTRA_CHANNEL_SEQ, -1);
			mTopicSeq = extras.getLong(EXTRA_TOPIC_SEQ, -1);
			mArtistId = extras.getLong(EXTRA_ARTIST_ID, -1);
			chatStatus = extras.getString(EXTRA_CHAT_STATUS, "O");
		}

		DalvetorToolbar toolbar = getToolbar();
		if (toolbar != null) {
			toolbar.setTitle(channelTitle);
			View titleLayout = toolbar.findViewById(R.id.title_layout);
			if (titleLayout != null) {
				titleLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChannelMainActivity.callStartActivity(ChannelChattingActivity.this, mChannelSeq);
					}
				});
			}
			DalvetorViewPressed.setPressedView(toolbar.findViewById(R.id.btn_prev_touch_layout), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			DalvetorViewPressed.setPressedView(toolbar.findViewById(R.id.btn_prev), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			// Kept in a field because setDrawerEnable shows or hides it.
			mMenuView = toolbar.findViewById(R.id.btn_menu_touch_layout);
			DalvetorViewPressed.setPressedView(mMenuView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the end drawer only when it is closed, so repeated taps have no
					// further effect.
					if (! mDrawerLayout.isDrawerOpen(Gravity.END)) {
						mDrawerLayout.openDrawer(Gravity.END);
					}
				}
			});
			mChatMemberConatiner = toolbar.findViewById(R.id.chat_member_menu_container);
			mChatMemberCountTxt = (LoenTextView) toolbar.findViewById(R.id.txt_chat_member_count);
		}

		mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// While the drawer is open, the chat input loses its keyboard and its focus
				// listener, and onDrawerClosed registers the listener again. The menu list is
				// refreshed each time the drawer opens.
				mChattingFragment.hideKeyboard();
				mChattingFragment.unregisterEditFocusChangeListener();
				if (mChattingMenuFragment != null)
					mChattingMenuFragment.onRefresh();

				DalvetorClickLogBuilder.clickChannelChattingMember(ChannelChattingActivity.this, mArtistId);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				mChattingFragment.registerEditFocusChangeListener();
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});

		// Both ids must be positive, so a missing extra left at -1 fails here.
		if (mTopicSeq > 0 && mChannelSeq > 0) {
			Topic topic = new Topic();
			topic.moduleSeq = mTopicSeq;
			topic.parentChnlSeq = mChannelSeq;
			topic.atistId = mArtistId;

			mChattingFragment = ChattingFragment.newInstance(topic, chatStatus, 1342177280);
			mChattingFragment.setOnChatConnectedChangeListener(new ChattingFragment.OnChatConnectedChangeListener() {
				@Override
				public void onConnected(boolean newConnection, ChatEntranceBody entranceData) {
					if (mChattingMenuFragment != null)
						mChattingMenuFragment.onRefresh();

					if (entranceData != null) {
						ChatSimpleMember memberInfo = entranceData.memberInfo;
						// Shows the join alert only when the entering member's user type is ARTIST
						// and the alert has not been shown yet. A null memberInfo skips it.
						if (memberInfo != null && memberInfo.equalsUserType("ARTIST") && !mArtistJoinAlarmShown) {
							showArtistJoinAlarmDialog(entranceData.artistWelcomMessage);
						}
					}
				}

				@Override
				public void onDisConnected(boolean reconnectWarning) {

				}
			});

			mChattingFragment.setOnMessageListener(new ChattingFragment.OnMessageListener() {
				@Override
				public void onMessageArrived(ChatMessage message) {
					// Counts come only from messages that carry chatCountInfo, and only while the
					// drawer menu fragment exists.
					if (message.chatCountInfo != null && mChattingMenuFragment != null ) {
						int newChatConnectionCount = message.chatCountInfo.connectionCount;
						LocalLog.d("sung4", "update count : "+newChatConnectionCount);
						updateMemberCount(newChatConnectionCount);
					}
				}
			});

			// Must run before the check below: it sets mChattingMenuEnabled to true, and that flag
			// is what makes the menu fragment get created and placed in the drawer frame.
			setDrawerEnable(true);

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			// Both fragments go into one transaction, so the chat and the drawer menu are
			// committed together.
			ft.replace(R.id.chat_content_frame, mChattingFragment);
			if (mChattingMenuEnabled) {
				mChattingMenuFragment = ChattingMenuFragment.newInstance(mTopicSeq, mChannelSeq, channelImg, channelTitle);
				ft.replace(R.id.chat_drawer_frame, mChattingMenuFragment);
			}

			ft.commit();
		} else {
			// Invalid ids lead to a non-cancelable alert whose only button calls onBackPressed.
			// With no chat fragment and a closed drawer, that falls through to the default back
			// handling.
			new Builder(this)
					.setIcon(R.drawable.icon_popup_alert)
					.setMessage("잘못된 채널정보 입니다.")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							onBackPressed();
						}
					}).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard every time the screen pauses.
		Utillities.hideKeyboard(this);
	}

	@Override
	public void onBackPressed() {
		// The chat fragment gets the first chance to consume back. If it does not, an open end
		// drawer is closed before the activity itself handles back.
		if ( mChattingFragment != null && mChattingFragment.dispatchOnBackPressed()) {
			return;
		}

		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.END)) {
			mDrawerLayout.closeDrawer(Gravity.END);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected String onGetToolbarType() {
		return "ChannelChatting";
	}

	/**
	 * Called from onMessageArrived, and does nothing if the count view was not found in the
	 * toolbar. It sets the formatted count; if the container is not yet visible, it fades the
	 * container in 100 ms later over 150 ms, using both a view animation and a ViewCompat alpha
	 * animation from 0 to 1.
	 */
	public void updateMemberCount(final int newChatMemberCount) {
		if(mChatMemberCountTxt != null) {
			mChatMemberCountTxt.setText(Utillities.convertNumberFormat(newChatMemberCount, 999));

			if (mChatMemberConatiner.getVisibility() != View.VISIBLE) {
				mChatMemberConatiner.postDelayed(new Runnable() {
					@Override
					public void run() {
						mChatMemberConatiner.setVisibility(View.VISIBLE);
						AlphaAnimation animation = new AlphaAnimation(0f, 1f);
						animation.setDuration(150);
						mChatMemberConatiner.startAnimation(animation);
						ViewCompat.animate(mChatMemberConatiner).alphaBy(0.0f).alpha(1.0f).setDuration(150).start();
					}
				}, 100);
			}
		}
	}

	private void showArtistJoinAlarmDialog(String artistWelcomeMessage) {
		// An empty or null welcome message from the entrance data falls back to built-in text.
		if(TextUtils.isEmpty(artistWelcomeMessage)) {
			artistWelcomeMessage = "채팅 방문을<br>팬들에게 알리세요!";
		}
		new Builder(this)
				.setIcon(R.drawable.img_ch_chat_character_01, 100f, 95f)
				.setMessage(artistWelcomeMessage)
				.setMessageTextSize(15f)
				.setMessageLineSpacing(-1)
				.setPositiveButton("알리기", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						requestArtistJoinAlarm();
					}
				})
				.setNegativeButton("취소", null)
				.show();

		// The flag is set as soon as the dialog is shown, whichever button is pressed later.
		mArtistJoinAlarmShown = true;
	}

	/**
	 * Sends the join alert request for this channel and topic. Both callbacks are empty, so
	 * success and failure leave the screen unchanged.
	 */
	private void requestArtistJoinAlarm() {
		ChatArtistJoinAlarmApi apiData = new ChatArtistJoinAlarmApi(mChannelSeq, mTopicSeq);
		requestApi(apiData, new BaseRequest.OnRequestCallback<ResponseBody>() {
			@Override
			public void onResult(Response response, ResponseBody data) {

			}

			@Override
			public void onError(NetworkError error) {

			}
		});
	}

	private void setDrawerEnable(boolean enable) {
		mChattingMenuEnabled = enable;
		// Unlocked lets the drawer open by swipe or by the menu button. Locked-closed keeps it
		// shut and makes the menu button invisible while it still takes up its layout space.
		if (enable) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			mMenuView.setVisibility(View.VISIBLE);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			mMenuView.setVisibility(View.INVISIBLE);
		}
	}

	private void updateStatusBarColor(float slideOffset) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later, alpha falls from 255 as the drawer opens but never goes below
			// 229. An offset of 0 gives 255, an offset of 0.05 gives about 242, and any offset
			// from about 0.10 up to 1 gives 229.
			float alpha = Math.max(255 * (1f-slideOffset), 229);
			getWindow().setStatusBarColor(
					Color.argb(
							(int) alpha,
							0x1E,
							0xBF,
							0xAA
					)
			);
		}
	}

	public static void callStartActivity(Context context, String channelTitle, String channelImg, long channelSeq,
										 long topicSeq, long artistId, String chatStatus) {
		Intent intent = new Intent(context, ChannelChattingActivity.class);
		intent.putExtra(EXTRA_CHANNEL_TITLE, channelTitle);
		intent.putExtra(EXTRA_CHANNEL_IMAGE, channelImg);
		intent.putExtra(EXTRA_CHANNEL_SEQ, channelSeq);
		intent.putExtra(EXTRA_TOPIC_SEQ, topicSeq);
		intent.putExtra(EXTRA_ARTIST_ID, artistId);
		intent.putExtra(EXTRA_CHAT_STATUS, chatStatus);

		// A BaseActivity caller gets the push-from-right transition; any other context uses a
		// plain start.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
		} else {
			context.startActivity(intent);
		}
	}
}
