package com.brametro.dalvetor.v2.topic.post;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.post.ui.SortMenuPostFragment;
import com.brametro.dalvetor.v2.topic.post.widget.OnSortMenuListener;
import com.brametro.dalvetor.v2.topic.post.widget.SortMenuPagerPostAdapter;
import com.brametro.dalvetor.v2.util.Builder;
import java.io.Serializable;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class PostTopicMultiContentActivity extends BaseActivity implements View.OnClickListener, OnSortMenuListener {

	/**
	 * Values are Serializable so a chosen type can be stored and handed on. getPostTypeForViewID
	 * never yields TOPICTOIC.
	 */
	public enum POST_TYPE implements Serializable {
		TEXT, IMAGE, VIDEO, MUSIC, SRVY, NOW, YOUTUBE, MELON_TV, TOPICTOIC, CAMERA_PIC, CAMERA_VIDEO,
	}

	public enum TOPIC_STYLE {
		/**
		 * Each style carries a short code in topicStyle. The reply styles use two-letter codes.
		 */
		TOPIC("G"), TIMELINE("T"), WISH("W"), FANLETTER("F"), WISH_REPLY("WR"), FANLETTER_REPLY("FR");

		public String topicStyle;

		TOPIC_STYLE(String style) {
			this.topicStyle = style;
		}
	}

	private POST_TYPE m_postType;
	private Builder mFailedBuilder;
	
	private SortMenuPagerPostAdapter m_sortMenuPager;
	private LinearLayout m_layoutTheme;
	private ViewGroup m_vsThemeContents;

	private TOPIC_STYLE mTopicStyle;

	private String mChnlTitle;
	
	private View ok_button;

	private boolean m_bArtist;

	/**
	 * 게시글 등록후 완료 화면을 띄우고, 해당 topic 으로 이동하는 팝업 show
	 */
	private void onSuccessPost(final Topic topic) {
		// A non-null channel title sends event 1 to ChannelMainActivity before the completion
		// popup appears.
		if (mChnlTitle != null) {
			DalvetorEventBus.sendEvent(1, ChannelMainActivity.class, null);
		}

		View view = View.inflate(this, R.layout.dialog_write_complete, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LoenTextView tvDegree = (LoenTextView) view.findViewById(R.id.write_complete_degree);
		LoenTextView tvMessage = (LoenTextView) view.findViewById(R.id.write_complete_message);

		// Artists always see "100". Otherwise a negative regerTemper shows "-", and a null topic
		// leaves the layout's own degree text.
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

		// The popup cannot be cancelled or dismissed by an outside touch, so OK is the only way
		// out. OK always finishes this screen and opens the topic only when one was returned.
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
		// The button is re-enabled on every failure, even when no new popup is shown.
		ok_button.setEnabled(true);
		// Only one failure popup exists at a time. A failure that arrives while one is open is not
		// shown, and its message is dropped. OK clears the builder so the next failure can show.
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

	public boolean isThemeContents() {
		// Either of the two theme views being visible counts.
		return (m_layoutTheme.getVisibility() == View.VISIBLE) || (m_vsThemeContents.getVisibility() == View.VISIBLE);
	}

	private void setHintText(int sortMenuID) {
		POST_TYPE postType = getPostTypeForViewID(sortMenuID);
		setHintText(postType);
	}
	private void setHintText(POST_TYPE postType) {
		// This default covers non-artist TEXT and any type without a case here, such as TOPICTOIC.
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

		// Any unmapped view ID falls back to TEXT.
		return POST_TYPE.TEXT;
	}

	private void setButtonThemeType(POST_TYPE type) {
		// TEXT and TOPICTOIC keep -1, which stores "no button" in the shared static selection.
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
}
