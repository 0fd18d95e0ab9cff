/*
 * Fills a two-choice "versus" survey topic into a recycler view row, either as a compact list card
 * (template "LTL1") or as a detail module with voting and previews. createTopicModuleLayout
 * inflates the view and setTopicDataForView binds it; both branch on the same topicTemplate, so a
 * holder must be bound with the template it was inflated for. The detail path hands off by
 * srvyKind to a text, image or song helper, and each helper shows its own container and hides the
 * other two. Only the first two entries of srvyClaseInfoList are used, as the left and right
 * choices. Votes are sent through DalvetorEventBus, and song previews go through the shared
 * AudioPlayListener instance.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.AudioPlayListener;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * Takes the template string, the mPlayListener field, topic_content and callMusicTypeClickLog from
 * TopicMusicFetcher, and adds survey-specific inflating and binding.
 */
public class TopicSrvyFetcher extends TopicMusicFetcher {
	/**
	 * Passes the data and the template straight to the parent; the template later picks both the
	 * layout and the binding branch.
	 */
	public TopicSrvyFetcher(Topic data, String topicTemplate) {
		super(data, topicTemplate);
	}

	/**
	 * The comparison ignores case, so "ltl1" also gets the list layout, and every other template
	 * value gets the detail layout. attachToRoot is false, so the recycler view adds the row
	 * itself.
	 */
	@Override
	public View createTopicModuleLayout(Context context, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		if (topicTemplate.equalsIgnoreCase("LTL1")) {
			return layoutInflater.inflate(R.layout.topic_list_module_vs, parent, false);
		} else {
			return layoutInflater.inflate(R.layout.topic_detail_module_vs, parent, false);
		}
	}

	/**
	 * Looks views up by ids that exist only in the layout inflated for the same template, so the
	 * branch here must match the one in createTopicModuleLayout.
	 */
	@Override
	public void setTopicDataForView(final LoenRecyclerViewFetcher.LoenViewHolder holder, final Topic data, final int position) {
		if (topicTemplate.equalsIgnoreCase("LTL1")) {
			LoenTextView join_cnt = (LoenTextView) holder.get(R.id.tv_join_cnt);
			LoenTextView contentTextView = (LoenTextView) holder.get(R.id.tv_content_text);
			LinearLayout layout_iv_vs_body = (LinearLayout) holder.get(R.id.layout_iv_vs_body);
			LinearLayout layout_tv_vs_body = (LinearLayout) holder.get(R.id.layout_tv_vs_body);

			// The participant count is followed by a fixed suffix string; when srvyInfo is null
			// the count view is not touched.
			if (data.srvyInfo != null) {
				join_cnt.setText(data.srvyInfo.totalPtcpCnt + "\uba85 \ucc38\uc5ec\uc911");
			}

			if (data.cont != null) {
				contentTextView.setText(removeNewLine(data.cont));
			}

			LocalLog.d("cvrt", "data.srvyInfo : " + data.srvyInfo + " " + data.cont);
			// A null kind skips both bodies and leaves their visibility as the layout or an
			// earlier bind left it.
			if (data.srvyInfo != null && data.srvyInfo.srvyKind != null) {
				String srvyKindValue = data.srvyInfo.srvyKind;

				// an empty kind is shown as a text survey
				if (TextUtils.isEmpty(srvyKindValue) || srvyKindValue.equals("TXT")) {
					layout_iv_vs_body.setVisibility(View.GONE);
					layout_tv_vs_body.setVisibility(View.VISIBLE);

					LoenTextView tv_vs_left = (LoenTextView) holder.get(R.id.tv_vs_left);
					LoenTextView tv_vs_right = (LoenTextView) holder.get(R.id.tv_vs_right);

					// The color index wraps by position, e.g. with 5 colors position 7 uses index
					// 2. The same index is read for both halves, and the TypedArray is recycled
					// after its last read.
					TypedArray ar = holder.context.getResources().obtainTypedArray(R.array.topic_background_colors);
					int color = ar.getColor(position % ar.length(), 0);
					holder.get(R.id.layout_tv_vs_left_body).setBackgroundColor(color);
					color = ar.getColor(position % ar.length(), 0);
					holder.get(R.id.layout_tv_vs_right_body).setBackgroundColor(color);
					ar.recycle();

					Topic.Srvy.SrvyClaseList[] srvyClaseInfoList = data.srvyInfo.srvyClaseInfoList;
					// At least two choices are needed. Entries past the second are ignored, and
					// with fewer the texts are not set.
					if (srvyClaseInfoList != null && srvyClaseInfoList.length > 1) {
						tv_vs_left.setText(removeNewLine(srvyClaseInfoList[0].srvyClaseCont));
						tv_vs_right.setText(removeNewLine(srvyClaseInfoList[1].srvyClaseCont));
					}
				} else if (srvyKindValue.equals("IMG") || srvyKindValue.equals("SONG")) {
					layout_iv_vs_body.setVisibility(View.VISIBLE);
					layout_tv_vs_body.setVisibility(View.GONE);

					LoenImageView iv_vs_left = (LoenImageView) holder.get(R.id.iv_vs_left);
					LoenImageView iv_vs_right = (LoenImageView) holder.get(R.id.iv_vs_right);

					Topic.Srvy.SrvyClaseList[] srvyClaseInfoList = data.srvyInfo.srvyClaseInfoList;
					if (srvyClaseInfoList != null && srvyClaseInfoList.length > 1) {
						iv_vs_left.setImageUrl(srvyClaseInfoList[0].srvyClaseImageUrl);
						iv_vs_right.setImageUrl(srvyClaseInfoList[1].srvyClaseImageUrl);
					}
				}
			}
		} else {
			// Detail branch: the voting row, the results and the kind-specific body all live in
			// this layout.
			LoenTextView survey_cont = (LoenTextView) holder.get(R.id.tv_i_topic_detail_module_survey_cont);
			LoenTextView survery_count = (LoenTextView) holder.get(R.id.topic_detail_module_survey_count);
			
			final ImageButton topic_vs_select_left_btn = (ImageButton) holder.get(R.id.topic_vs_select_left_btn);
			final ImageButton topic_vs_select_right_btn = (ImageButton) holder.get(R.id.topic_vs_select_right_btn);
			
			final View layout_i_topic_detail_module_result_container = holder.get(R.id.layout_i_topic_detail_module_result_container);
			final LoenTextView txt_i_topic_detail_module_result_left = (LoenTextView) holder.get(R.id.tv_i_topic_detail_module_result_left);
			final LoenTextView txt_i_topic_detail_module_result_right = (LoenTextView) holder.get(R.id.tv_i_topic_detail_module_result_right);

			if (data.srvyInfo != null) {
				// The count is turned into a string by concatenation, so it shows as a bare
				// number.
				survery_count.setText(data.srvyInfo.totalPtcpCnt + "");
			}
			// The voting controls and results are set up only when there are two choices;
			// otherwise the buttons keep whatever state they had.
			if (data.srvyInfo != null && data.srvyInfo.srvyClaseInfoList != null && data.srvyInfo.srvyClaseInfoList.length > 1) {
				
				final Topic.Srvy.SrvyClaseList leftSrvy = data.srvyInfo.srvyClaseInfoList[0];
				final Topic.Srvy.SrvyClaseList rightSrvy = data.srvyInfo.srvyClaseInfoList[1];
				
				View.OnClickListener selectListener;
				
				LocalLog.d("TopicSrvyFetcher", "isVoting ? "+ data.srvyInfo.srvyPtcpYn);
				// "Y" means the user already took part. Results are shown, both buttons are
				// disabled, and the pressed drawable marks the side whose srvyPickYn is "Y". If
				// the left side is not marked, the right side is shown as picked.
				if (TextUtils.isEmpty(data.srvyInfo.srvyPtcpYn) == false && data.srvyInfo.srvyPtcpYn.equals("Y")) {
					layout_i_topic_detail_module_result_container.setVisibility(View.VISIBLE);
					
					topic_vs_select_left_btn.setEnabled(false);
					topic_vs_select_right_btn.setEnabled(false);
					
					if (TextUtils.isEmpty(leftSrvy.srvyPickYn) == false && leftSrvy.srvyPickYn.equals("Y")) {
						topic_vs_select_left_btn.setBackgroundResource(R.drawable.btn_talk_check_press);
						topic_vs_select_right_btn.setBackgroundResource(R.drawable.btn_talk_check);
					} else {
						topic_vs_select_left_btn.setBackgroundResource(R.drawable.btn_talk_check);
						topic_vs_select_right_btn.setBackgroundResource(R.drawable.btn_talk_check_press);
					}
					
					// The rate is cast to int, which truncates, e.g. 66.7 shows as "66".
					txt_i_topic_detail_module_result_left.setText(String.format("%d", (int) leftSrvy.srvyClaseRate));
					txt_i_topic_detail_module_result_right.setText(String.format("%d", (int) rightSrvy.srvyClaseRate));
				} else  {
					layout_i_topic_detail_module_result_container.setVisibility(View.GONE);
					
					topic_vs_select_left_btn.setEnabled(true);
					topic_vs_select_right_btn.setEnabled(true);
					
					topic_vs_select_left_btn.setBackgroundResource(R.drawable.btn_talk_check);
					topic_vs_select_right_btn.setBackgroundResource(R.drawable.btn_talk_check);
					
					// A single listener serves both buttons and tells them apart by the clicked
					// view's id.
					selectListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With no auth token, the login screen opens and the method returns
							// before disabling anything, so the user can still vote after logging
							// in.
							com.brametro.dalvetor.v2.common.data.AuthToken token = DalvetorLoginManager.getAuthToken(holder.context);
							if (token == null) {
								Intent loginIntent = new Intent(holder.context, LoginActivity.class);
								holder.context.startActivity(loginIntent);
								return;
							}
							
							// Both buttons are disabled before the event is sent, so a second tap
							// cannot send another vote.
							topic_vs_select_left_btn.setEnabled(false);
							topic_vs_select_right_btn.setEnabled(false);
							
							Topic.Srvy.SrvyClaseList targetSelect = null;
							switch (v.getId()) {
								case R.id.topic_vs_select_left_btn:
									targetSelect = leftSrvy;
									
									topic_vs_select_left_btn.setBackgroundResource(R.drawable.btn_talk_check_press);
									topic_vs_select_right_btn.setBackgroundResource(R.drawable.btn_talk_check);
									break;
								case R.id.topic_vs_select_right_btn:
									targetSelect = rightSrvy;
									topic_vs_select_left_btn.setBackgroundResource(R.drawable.btn_talk_check);
									topic_vs_select_right_btn.setBackgroundResource(R.drawable.btn_talk_check_press);
									break;
							}
							// Sends the chosen entry to TopicDetailActivity under the
							// refresh-survey event type. targetSelect stays null only for an id
							// other than the two buttons, and only those two get this listener.
							DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH_DETAIL_SRVY, TopicDetailActivity.class, targetSelect);
						}
					};
					
					topic_vs_select_left_btn.setOnClickListener(selectListener);
					topic_vs_select_right_btn.setOnClickListener(selectListener);
				}
			}
			
			// Runs even when data.cont is null; removeNewLine hands null and empty strings back
			// unchanged.
			survey_cont.setText(removeNewLine(data.cont));
			addUrlLinkify(survey_cont);

			// topic_content is a view held by the parent class; the detail module always shows the
			// fixed versus description in it.
			topic_content.setText(holder.context.getString(R.string.topic_vs_desc));
			// As in the list card, an empty kind counts as text; an unknown kind calls no helper
			// and leaves the three containers as they were.
			if (data.srvyInfo != null && data.srvyInfo.srvyKind != null) {
				String srvyKindValue = getBindData().srvyInfo.srvyKind;

				if (TextUtils.isEmpty(srvyKindValue) || srvyKindValue.equals("TXT")) {
					setSrvyTextDetailData(holder, data);
				} else if (srvyKindValue.equals("IMG")) {
					setSrvyImageDetailData(holder, data);
				} else if (srvyKindValue.equals("SONG")) {
					setSrvySongDetailData(holder, data);
				}
			}
		}
	}

	/**
	 * Shows only the text container and puts each choice's text, with newlines flattened and web
	 * links made tappable, on its side.
	 */
	private void setSrvyTextDetailData(final LoenRecyclerViewFetcher.LoenViewHolder holder,
			final Topic data) {
		holder.get(R.id.layout_i_topic_detail_module_survey_image_container).setVisibility(View.GONE);
		holder.get(R.id.layout_i_topic_detail_module_survey_text_container).setVisibility(View.VISIBLE);
		holder.get(R.id.layout_i_topic_detail_module_survey_music_container).setVisibility(View.GONE);

		LoenTextView txt_i_topic_detail_module_survey_text_left = (LoenTextView) holder.get(R.id.tv_i_topic_detail_module_survey_text_left);
		LoenTextView txt_i_topic_detail_module_survey_text_right = (LoenTextView) holder.get(R.id.tv_i_topic_detail_module_survey_text_right);

		Topic.Srvy.SrvyClaseList[] srvyClaseInfoList = data.srvyInfo.srvyClaseInfoList;
		if (srvyClaseInfoList != null && srvyClaseInfoList.length > 1) {
			txt_i_topic_detail_module_survey_text_left.setText(removeNewLine(srvyClaseInfoList[0].srvyClaseCont));
			addUrlLinkify(txt_i_topic_detail_module_survey_text_left);
			txt_i_topic_detail_module_survey_text_right.setText(removeNewLine(srvyClaseInfoList[1].srvyClaseCont));
			addUrlLinkify(txt_i_topic_detail_module_survey_text_right);
		}
	}

	/**
	 * Shows only the image container; each side gets its image, with default_photo01 passed as the
	 * fallback drawable, and its caption with linkified URLs.
	 */
	private void setSrvyImageDetailData(final LoenRecyclerViewFetcher.LoenViewHolder holder,
			final Topic data) {
		holder.get(R.id.layout_i_topic_detail_module_survey_image_container).setVisibility(View.VISIBLE);
		holder.get(R.id.layout_i_topic_detail_module_survey_text_container).setVisibility(View.GONE);
		holder.get(R.id.layout_i_topic_detail_module_survey_music_container).setVisibility(View.GONE);
		
		LoenImageView iv_i_topic_detail_module_survey_image_left = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_survey_image_left);
		LoenImageView iv_i_topic_detail_module_survey_image_right = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_survey_image_right);
		
		LoenTextView txt_i_topic_detail_module_survey_text_left = (LoenTextView) holder.get(R.id.txt_i_topic_detail_module_survey_text_left);
		LoenTextView txt_i_topic_detail_module_survey_text_right = (LoenTextView) holder.get(R.id.txt_i_topic_detail_module_survey_text_right);

		Topic.Srvy.SrvyClaseList[] srvyClaseInfoList = data.srvyInfo.srvyClaseInfoList;
		if (srvyClaseInfoList != null && srvyClaseInfoList.length > 1) {
			iv_i_topic_detail_module_survey_image_left.setImageUrl(srvyClaseInfoList[0].srvyClaseImageUrl, R.drawable.default_photo01);
			txt_i_topic_detail_module_survey_text_left.setText(removeNewLine(srvyClaseInfoList[0].srvyClaseCont));
			addUrlLinkify(txt_i_topic_detail_module_survey_text_left);

			iv_i_topic_detail_module_survey_image_right.setImageUrl(srvyClaseInfoList[1].srvyClaseImageUrl, R.drawable.default_photo01);
			txt_i_topic_detail_module_survey_text_right.setText(removeNewLine(srvyClaseInfoList[1].srvyClaseCont));
			addUrlLinkify(txt_i_topic_detail_module_survey_text_right);
		}
	}


	/**
	 * Shows only the music container, fills both sides with song details, and connects the play
	 * buttons, progress bars and seek bars to the shared AudioPlayListener.
	 */
	private void setSrvySongDetailData(final LoenRecyclerViewFetcher.LoenViewHolder holder,
			final Topic data) {
		
		holder.get(R.id.layout_i_topic_detail_module_survey_image_container).setVisibility(View.GONE);
		holder.get(R.id.layout_i_topic_detail_module_survey_text_container).setVisibility(View.GONE);
		holder.get(R.id.layout_i_topic_detail_module_survey_music_container).setVisibility(View.VISIBLE);

		//left
		LoenImageView iv_i_topic_detail_module_survey_music_left = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_survey_music_left);

		LoenTextView tv_i_topic_detail_module_survey_music_left_song_name = (LoenTextView) holder.get(R.id.tv_i_topic_detail_module_survey_music_left_song_name);
		LoenTextView tv_i_topic_detail_module_survey_music_left_artist_name = (LoenTextView) holder.get(R.id.tv_i_topic_detail_module_survey_music_left_artist_name);

		final ImageButton tv_i_topic_detail_module_survey_music_left_play = (ImageButton) holder.get(R.id.tv_i_topic_detail_module_survey_music_left_play);
		final ProgressBar progressbar_i_topic_detail_module_survey_left_play 
		= (ProgressBar)holder.get(R.id.progressbar_i_topic_detail_module_survey_left_play);
		final SeekBar seekbar_i_topic_detail_module_survey_music_left
		= (SeekBar) holder.get(R.id.seekbar_i_topic_detail_module_survey_music_left);

		//right
		LoenImageView iv_i_topic_detail_module_survey_music_right = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_survey_music_right);

		LoenTextView tv_i_topic_detail_module_survey_music_right_song_name = (LoenTextView) holder.get(R.id.tv_i_topic_detail_module_survey_music_right_song_name);
		LoenTextView tv_i_topic_detail_module_survey_music_right_artist_name = (LoenTextView) holder.get(R.id.tv_i_topic_detail_module_survey_music_right_artist_name);

		final ImageButton tv_i_topic_detail_module_survey_music_right_play = (ImageButton) holder.get(R.id.tv_i_topic_detail_module_survey_music_right_play);
		final ProgressBar progressbar_i_topic_detail_module_survey_right_play
		= (ProgressBar)holder.get(R.id.progressbar_i_topic_detail_module_survey_right_play);
		final SeekBar seekbar_i_topic_detail_module_survey_music_right
		= (SeekBar) holder.get(R.id.seekbar_i_topic_detail_module_survey_music_right);

		// Both seek bars are disabled on every bind, before any controller is attached to them.
		seekbar_i_topic_detail_module_survey_music_left.setEnabled(false);
		seekbar_i_topic_detail_module_survey_music_right.setEnabled(false);

		final Topic.Srvy.SrvyClaseList[] srvyInfo = data.srvyInfo.srvyClaseInfoList;

		if (srvyInfo != null && srvyInfo.length > 1) {
			iv_i_topic_detail_module_survey_music_left.setImageUrl(srvyInfo[0].srvyClaseImageUrl, R.drawable.default_general01);

			// A choice with its own text shows that text on up to two lines and hides the artist
			// line. Otherwise the song name takes one line and the artist name is shown under it.
			if (!TextUtils.isEmpty(srvyInfo[0].srvyClaseCont)) {
				tv_i_topic_detail_module_survey_music_left_song_name.setMaxLines(2);
				tv_i_topic_detail_module_survey_music_left_song_name.setText(removeNewLine(srvyInfo[0].srvyClaseCont));
				tv_i_topic_detail_module_survey_music_left_artist_name.setVisibility(View.GONE);
				addUrlLinkify(tv_i_topic_detail_module_survey_music_left_song_name);
			} else {
				tv_i_topic_detail_module_survey_music_left_song_name.setMaxLines(1);
				tv_i_topic_detail_module_survey_music_left_song_name.setText(srvyInfo[0].songName);
				tv_i_topic_detail_module_survey_music_left_artist_name.setText(srvyInfo[0].artistName);
				tv_i_topic_detail_module_survey_music_left_artist_name.setVisibility(View.VISIBLE);
			}

			iv_i_topic_detail_module_survey_music_right.setImageUrl(srvyInfo[1].srvyClaseImageUrl, R.drawable.default_general01);

			if (!TextUtils.isEmpty(srvyInfo[1].srvyClaseCont)) {
				tv_i_topic_detail_module_survey_music_right_song_name.setMaxLines(2);
				tv_i_topic_detail_module_survey_music_right_song_name.setText(removeNewLine(srvyInfo[1].srvyClaseCont));
				tv_i_topic_detail_module_survey_music_right_artist_name.setVisibility(View.GONE);
				addUrlLinkify(tv_i_topic_detail_module_survey_music_right_song_name);
			} else {
				tv_i_topic_detail_module_survey_music_right_song_name.setMaxLines(1);
				tv_i_topic_detail_module_survey_music_right_song_name.setText(srvyInfo[1].songName);
				tv_i_topic_detail_module_survey_music_right_artist_name.setText(srvyInfo[1].artistName);
				tv_i_topic_detail_module_survey_music_right_artist_name.setVisibility(View.VISIBLE);
			}
		}

		// getInstance returns one shared player for the context. Each bind stores it in
		// mPlayListener, points it at this context and gives it a new event listener whose
		// callbacks refer to this holder and data.
		mPlayListener = AudioPlayListener.getInstance(holder.context);
		mPlayListener.setCurActContext(holder.context);
		mPlayListener.setOnPlayActionEventListener(new AudioPlayListener.PlayActionEventListener() {

			@Override
			public void onError(int errorCode, String errorTitle, String errorMsg) {
				// Only error code 5000 opens a dialog; any other code is ignored. Cancel just
				// dismisses the dialog, and OK calls requestMelonPath(true).
				if (errorCode == 5000) {

					Builder builder = new Builder(holder.context);
					builder.setIcon(R.drawable.icon_popup_alert);
					builder.setMessage(errorMsg);
					builder.setNegativeButton(holder.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton(holder.context.getString(R.string.OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mPlayListener.requestMelonPath(true);
						}
					});

					builder.show();
				}
			}

			@Override
			public void onAction(int eventCode, String param) {

				// Event codes 1 and 3 log a music click for this topic; every other code does
				// nothing.
				switch (eventCode) {
					case 1:
					case 3:
						callMusicTypeClickLog(holder.context, data);
						break;
					default:
						break;
				}
			}
		});

		// A non-null cid means the player has current content. The old controller is reset, and if
		// that cid equals one side's accessKey, that side's play button, progress bar and seek bar
		// become the controller. This way a reused row shows the right play state. When neither
		// side matches, the sync runs with the controller only reset.
		String currentCid = mPlayListener.getServiceCid();
		if (currentCid != null) {
			mPlayListener.resetUIController();
			if (srvyInfo != null && srvyInfo.length > 1 && currentCid.equals(srvyInfo[0].accessKey)) {
				mPlayListener.setAudioUiController(
						tv_i_topic_detail_module_survey_music_left_play,
						progressbar_i_topic_detail_module_survey_left_play,
						seekbar_i_topic_detail_module_survey_music_left, null, null);
			} else if (srvyInfo != null && srvyInfo.length > 1 && currentCid.equals(srvyInfo[1].accessKey)) {
				mPlayListener.setAudioUiController(
						tv_i_topic_detail_module_survey_music_right_play,
						progressbar_i_topic_detail_module_survey_right_play,
						seekbar_i_topic_detail_module_survey_music_right, null, null);
			}

			mPlayListener.syncUiController();
		}

		tv_i_topic_detail_module_survey_music_left_play
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// With fewer than two choices, a tap does nothing.
				if (srvyInfo == null || srvyInfo.length < 2) {
					return;
				}
				// Resets the previous controller, then sets this side's thumbnail, views, data and
				// song info, and only then hands the click to the player. The player therefore has
				// this choice's accessKey and views when it handles the click.
				mPlayListener.resetUIController();
				mPlayListener.setThumbnail(srvyInfo[0].srvyClaseImageUrl);
				mPlayListener.setAudioUiController(
						tv_i_topic_detail_module_survey_music_left_play,
						progressbar_i_topic_detail_module_survey_left_play,
						seekbar_i_topic_detail_module_survey_music_left, null, null);
				mPlayListener.setAudioData(data, srvyInfo[0].accessKey);
				mPlayListener.setContInfo(srvyInfo[0].songName, srvyInfo[0].artistName);
				mPlayListener.onClick(clickedView);
			}
		});

		tv_i_topic_detail_module_survey_music_right_play
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// Same steps as the left button, using the second choice and the right-side views.
				if (srvyInfo == null || srvyInfo.length < 2) {
					return;
				}
				mPlayListener.resetUIController();
				mPlayListener.setThumbnail(srvyInfo[1].srvyClaseImageUrl);
				mPlayListener.setAudioUiController(
						tv_i_topic_detail_module_survey_music_right_play,
						progressbar_i_topic_detail_module_survey_right_play,
						seekbar_i_topic_detail_module_survey_music_right, null, null);
				mPlayListener.setAudioData(data, srvyInfo[1].accessKey);
				mPlayListener.setContInfo(srvyInfo[1].songName, srvyInfo[1].artistName);
				mPlayListener.onClick(clickedView);
			}

		});
	}

	/**
	 * Swaps each "\n" for a space, e.g. "a\nb" becomes "a b"; "\r" characters are left. Null or
	 * empty input is returned as is, so callers may pass null.
	 */
	private String removeNewLine(String content) {
		if (TextUtils.isEmpty(content))
			return content;

		return content.replaceAll("\n", " ");
	}

	/**
	 * Linkify works on the text already in the view, so this must run after setText;
	 * LinkMovementMethod is what lets taps reach the added links.
	 */
	private void addUrlLinkify(TextView textView) {
		Linkify.addLinks(textView, Linkify.WEB_URLS);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setLinksClickable(true);
	}

}
