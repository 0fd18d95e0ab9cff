/*
 * Post-writing screen entered through the static callStartActivity overloads, which pack channel,
 * topic, post type and share extras under the keys declared here. onCreate turns the launching
 * intent into a PostRequestData, then checks whether the signed-in user is an artist and whether
 * an existing topic is being edited. The artist check calls IsArtistApi only when the auth token's
 * flag is "Y". Each path through that check ends in one call to initalizeData.
 */
package com.brametro.dalvetor.v2.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.post.data.PostConstants;
import com.brametro.dalvetor.v2.post.data.PostRequestData;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.data.IsArtistApi;
import com.brametro.dalvetor.v2.topic.post.data.OsShareData;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;

/**
 * 게시글 작성 액티비티
 */
public class PostTopicActivity extends BaseActivity {
	/**
	 * Stays false unless IsArtistApi answers true. No token, a flag other than "Y", or a network
	 * error all leave it false.
	 */
	private boolean isArtist;

	public static final String INTENT_KEY_POST_TYPE = "postType";
	public static final String INTENT_KEY_OSSHARE = "shareData";
	public static final String INTENT_KEY_SONG = "song";
	public static final String INTENT_KEY_TOPIC = "topic";
	public static final String INTENT_KEY_MELON = "melonCont";

	/**
	 * The same key string that ContentViewerActivity reads to choose multi-select, where an absent
	 * value means true.
	 */
	public static final String INTENT_KEY_MULTI_IMAGE = "ACTION_MULTIPLE_PICK";
	public static final String INTENT_KEY_SINGLE_IMAGE = "ACTION_SINGLE_PICK";
	public static final String INTENT_KEY_MULTI_VIDEO = "ACTION_VIDEO_MULTIPLE_PICK";
	/**
	 * 채널 정보.
	 */
	public static final String INTENT_KEY_CHANNEL_SEQ = "channel_seq";
	public static final String INTENT_KEY_CHANNEL_TITLE = "channel_title";
	public static final String INTENT_KEY_CHANNEL_TOPICSTYLE = "channel_topicstyle";
	public static final String INTENT_KEY_CHANNEL_ARTISTID = "channel_artistid";
	public static final String INTENT_KEY_CHANNEL_TOPICGROUPSEQ = "channel_topicgroupseq";

	/**
	 * Built from the launching intent in onCreate; the artist check reads the channel seq and
	 * artist id from it.
	 */
	private PostRequestData mRequestData;

	@Override
	protected String onGetToolbarType() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestData = PostRequestData.getInstance(getIntent());
		initalize();
	}

	private void initalize() {
		// 1. 아티스트 여부 체크
		checkIsArtist();
		
		// 2. 게시글 수정시 데이터 셋팅
		checkModify();
	}

	private void checkIsArtist() {
		AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
		// Without a login there is no artist check, and setup proceeds at once.
		if (authToken == null) {
			initalizeData();
			return;
		}

		// equalsIgnoreCase also accepts "y"; a null flag counts as not an artist.
		if (authToken.atistYn != null && authToken.atistYn.equalsIgnoreCase("Y")) {

			long chnlSeq = mRequestData.getChnlSeq();
			long chnlArtistId = mRequestData.getChnlArtistId();
			IsArtistApi api = new IsArtistApi(chnlSeq, chnlArtistId);
			LoenRequest request = new LoenRequest(api);
			// initalizeData runs from these callbacks, so its timing relative to checkModify
			// depends on when the request reports back.
			request.request(this, new BaseRequest.OnRequestCallback<IsArtistApi.IsArtistBody>() {

				@Override
				public void onResult(Response response, IsArtistApi.IsArtistBody body) {
					isArtist = body.isArtist;
					initalizeData();
				}

				// A failed check still lets setup proceed, with isArtist left false.
				@Override
				public void onError(NetworkError error) {
					initalizeData();
				}
				
			});
		} else {
			initalizeData();
		}
	}

	private void checkModify() {
		Topic topic = mRequestData.getTopic();
		// Without a topic the screen is in create mode.
		if (topic == null)
			return;

	}

	private void initalizeData() {
	}

	private void buildComponent() {
	}

	/**
	 * 멜론 포스팅 작성 모드.
	 * @param context
	 * @param mMelonCont
	 * @param type
	 */
	public static void callStartActivity(Context context, MelonCont mMelonCont, PostConstants.PostType type) {
		Intent intent = new Intent(context, PostTopicActivity.class);
		intent.putExtra(INTENT_KEY_POST_TYPE, type);
		// CLEAR_TOP: if a PostTopicActivity is already in the task, the activities above it are
		// closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(INTENT_KEY_MELON, mMelonCont);
		context.startActivity(intent);
	}

	/**
	 * 포스팅 생성 및 수정
	 * @param context
	 * @param topic
	 * @param channelTitle
	 * @param channelSeq
	 * @param channelArtistId
	 * @param type
	 * @param style
	 * @param topicGroupSeq
	 */
	public static void callStartActivity(final Context context, final Topic topic, String channelTitle, long channelSeq, long channelArtistId,
			PostConstants.PostType type, PostConstants.PostTopicStyle style, long topicGroupSeq) {
		Intent intent = new Intent(context, PostTopicActivity.class);

		// A null type leaves the extra out rather than storing null.
		if (type != null)
			intent.putExtra(INTENT_KEY_POST_TYPE, type);
		intent.putExtra(INTENT_KEY_CHANNEL_SEQ, channelSeq);
		intent.putExtra(INTENT_KEY_CHANNEL_TITLE, channelTitle);
		intent.putExtra(INTENT_KEY_CHANNEL_ARTISTID, channelArtistId);
		intent.putExtra(INTENT_KEY_CHANNEL_TOPICSTYLE, style);
		intent.putExtra(INTENT_KEY_CHANNEL_TOPICGROUPSEQ, topicGroupSeq);
		// Passing a topic is what checkModify looks for to set up editing instead of creating.
		intent.putExtra(INTENT_KEY_TOPIC, topic);
		context.startActivity(intent);
	}

	@SuppressWarnings("unused")
	public static void callStartActivity(final Context context, final String channelTitle, final long channelSeq,
			final long channelArtistId, OsShareData shareData) {//여기서 받은 아이디는 채널 아이디
		Intent intent = new Intent(context, PostTopicActivity.class);
		intent.putExtra(INTENT_KEY_CHANNEL_SEQ, channelSeq);
		intent.putExtra(INTENT_KEY_CHANNEL_TITLE, channelTitle);
		intent.putExtra(INTENT_KEY_CHANNEL_ARTISTID, channelArtistId);
		// shareData must be non-null, because its post type is read here.
		intent.putExtra(INTENT_KEY_POST_TYPE, shareData.mPostType);
		intent.putExtra(INTENT_KEY_OSSHARE, shareData);
		context.startActivity(intent);
	}

	/**
	 * @param context
	 * @param channelTitle
	 * @param channelSeq 채널시퀀스
	 * @param channelArtistId
	 * @param type
	 * @param style
	 * @param topicGroupSeq 토픽그룹시퀀스
	 */
	public static void callStartActivity(final Context context, final String channelTitle, long channelSeq, long channelArtistId, PostConstants.PostType type,
			PostConstants.PostTopicStyle style, long topicGroupSeq) {
		// Same extras as the topic overload but without a topic, so the screen opens in create
		// mode.
		Intent intent = new Intent(context, PostTopicActivity.class);

		if (type != null)
			intent.putExtra(INTENT_KEY_POST_TYPE, type);
		intent.putExtra(INTENT_KEY_CHANNEL_SEQ, channelSeq);
		intent.putExtra(INTENT_KEY_CHANNEL_TITLE, channelTitle);
		intent.putExtra(INTENT_KEY_CHANNEL_ARTISTID, channelArtistId);
		intent.putExtra(INTENT_KEY_CHANNEL_TOPICSTYLE, style);
		intent.putExtra(INTENT_KEY_CHANNEL_TOPICGROUPSEQ, topicGroupSeq);
		context.startActivity(intent);
	}
}
