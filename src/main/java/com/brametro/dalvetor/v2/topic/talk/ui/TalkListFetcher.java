/*
 * Binds one Talk item into a RecyclerView row: createLayout inflates the row and sizes its photo
 * box, and setDataForView fills the nickname, date, text, media, bravo and profile views and wires
 * their click handlers. A blinded talk hides its content, bravo area and more button and keeps
 * only a tap-through overlay. Other talks show text, photo or sticker and send clicks to the
 * hosting TopicDetailActivity (open the talk, request a bravo, insert a mention) or to the login
 * and option dialog screens. The profile image carries the Talk as its tag, so the single shared
 * onProfileClick listener can read it back. One static photo width is computed once and reused by
 * every row.
 */
package com.brametro.dalvetor.v2.topic.talk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.custom.LinkifyTextView;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.TemperatureManager;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * Each instance binds the one Talk given to its constructor, and getViewType returns 0, so every
 * row built here shares one view type.
 */
public class TalkListFetcher extends LoenRecyclerViewFetcher<Talk> {

	private static final String TAG = "TalkListFetcher";

	/**
	 * Shared by all instances; 0 means not yet computed, and once set it is not recalculated for
	 * later rows.
	 */
	private static int photoWidth;

	public TalkListFetcher(Talk talk) {
		super(talk);
	}

	@Override
	public int getViewType() {
		return 0;
	}

	@Override
	public View createLayout(Context context, ViewGroup parent) {
		if (photoWidth == 0) {
			// Screen width minus 48dp of side space, e.g. a 1080px screen at density 3 gives 1080
			// - 144 = 936px.
			photoWidth = DeviceScreenUtil.getScreenWidth(context) - Utillities.dpToPx(context, 48);
			LocalLog.d("sung5", "talk photo width : " + photoWidth);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.toklist_detail_list_module, parent, false);
		// Photo box is 4:3, e.g. width 936 gives a height of 936 * 3 / 4 = 702px; multiplying
		// before dividing keeps integer precision.
		view.findViewById(R.id.layout_talk_item_photo_container).getLayoutParams().height = photoWidth * 3 / 4;
		return view;
	}

	@Override
	public void setDataForView(final LoenViewHolder holder, final Talk data, final int position) {

		final View RLTokDetailModuleMoreContainer; // 수정/삭제 팝업 옵션 더보기 버튼 컨테이너
		final Button BtnTokModuleMore; // 수정/삭제 팝업 옵션 더보기 버튼

		CircularResourceImageView circularImageView = (CircularResourceImageView) holder.get(R.id.nickicon); // 유저 이미지
		ImageView IvChDegree = (ImageView) holder.get(R.id.img_ch_degree); // 유저 레벨 아이콘

		final View LITokItemPhotoContentContainer; // 포토 이미지 , 사운드 ,동영상

		View LlItemPhotoContainer, LItemStickerContainer;

		BtnTokModuleMore = (Button) holder.get(R.id.btn_talk_more);

		// 다른 터치 영역 포함 씨켜서 예외처리.
		ArrayList<View> touchables = new ArrayList<>();
		touchables.add(BtnTokModuleMore);

		RLTokDetailModuleMoreContainer = (RelativeLayout) holder.get(R.id.layout_tok_detail_module_more_container);
		RLTokDetailModuleMoreContainer.addTouchables(touchables); // 버튼

		LITokItemPhotoContentContainer = holder.get(R.id.layout_talk_item_photo_contents_container); // 포토,사운드,동영상
		LlItemPhotoContainer = holder.get(R.id.layout_talk_item_photo_container); // 포토
		LItemStickerContainer = holder.get(R.id.layout_talk_item_sticker_container); // 스티커
		LoenTextView tokTemp = (LoenTextView) holder.get(R.id.talk_temperature_txt);// 톡 온도
		LoenTextView nickname = (LoenTextView) holder.get(R.id.talk_nickname); // 닉네임
		LoenTextView regDate = (LoenTextView) holder.get(R.id.talk_date); // 날짜
		LinkifyTextView tokText = (LinkifyTextView) holder.get(R.id.tv_talk_item_text_contents); // 내용

        final LinearLayout ll_tok_item_activity = (LinearLayout) holder.get(R.id.ll_talk_item_layout_blind);

		final LoenTextView favorCnt = (LoenTextView) holder.get(R.id.talk_detail_module_bravo_count); // 브라보 카운트
		final LoenImageView photoImage = (LoenImageView) holder.get(R.id.iv_talk_item_photo_contents); // 사진타입
		final LoenImageView stickerImage =  (LoenImageView) holder.get(R.id.iv_talk_item_sticker_contents);
		final LoenImageView bravoIcon = (LoenImageView) holder.get(R.id.iv_detail_module_bravo_icon);
		final View bravoBtn = holder.get(R.id.nickname_container);
		final LoenImageView iv_talk_item_gif_icon = (LoenImageView) holder.get(R.id.iv_talk_item_gif_icon);
		final View layout_tok_bravo = holder.get(R.id.layout_tok_bravo); // 브라보영역
		final LinearLayout main_contants = (LinearLayout) holder.get(R.id.layout_talk_item_main_contents_container_content); // 톡 메인 영역
        final LoenTextView nowIconType1 = (LoenTextView) holder.get(R.id.talk_now_icon_type1);

		// Nickname, date and bravo count are set before the blind check, so they show for blinded
		// talks too.
		nickname.setText(data.regerNickName);
		regDate.setText(Utillities.convertdateFormat(data.regDate));
		favorCnt.setText(Utillities.convertNumberFormat(data.favorCnt));

		/* 상태에 따른 블라인드 처리 */
        if (data.getStatusCode() == Talk.STATUS_BLIND) {
            // Blinded talk: only the overlay reacts to taps, opening the talk by row position when
            // the host is TopicDetailActivity.
            ll_tok_item_activity.setVisibility(View.VISIBLE);
            ll_tok_item_activity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.context instanceof TopicDetailActivity) {
                        ((TopicDetailActivity) holder.context).onTalkClick(position);
                    }
                }
            });
            tokText.setVisibility(View.GONE);
            RLTokDetailModuleMoreContainer.setVisibility(View.INVISIBLE);
            layout_tok_bravo.setVisibility(View.INVISIBLE);
            LITokItemPhotoContentContainer.setVisibility(View.GONE);
            LlItemPhotoContainer.setVisibility(View.GONE);
            LItemStickerContainer.setVisibility(View.GONE);
            BtnTokModuleMore.setVisibility(View.GONE);
            // Listeners are cleared because a recycled row may still hold the handlers set for an
            // earlier non-blinded talk.
            bravoBtn.setOnClickListener(null);
            main_contants.setOnClickListener(null);


        } else {
            // Every view the blind branch hides is shown again here, so a recycled row that held a
            // blinded talk is restored.
            ll_tok_item_activity.setVisibility(View.GONE);
            RLTokDetailModuleMoreContainer.setVisibility(View.VISIBLE);
            layout_tok_bravo.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty(data.cont)) {
                tokText.setVisibility(View.GONE);
			} else {
                tokText.setVisibility(View.VISIBLE);
                // Mentions are rendered into the text first, then URLs in it are turned into
                // links.
                tokText.setText(data.toStringWithMention());
				LinkifyTextView.addUrlLink(tokText);
			}
            iv_talk_item_gif_icon.setVisibility(data.isGifImage()? View.VISIBLE : View.GONE);

            // The media container starts hidden and is shown again if a photo or a sticker exists,
            // e.g. no filePath but a stickerPath gives a visible container with only the sticker
            // inside.
            LITokItemPhotoContentContainer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.filePath)) {
                LITokItemPhotoContentContainer.setVisibility(View.VISIBLE);
                LlItemPhotoContainer.setVisibility(View.VISIBLE);
                photoImage.setImageUrl(data.filePath, R.drawable.default_photo01);
			} else {
                LlItemPhotoContainer.setVisibility(View.GONE);
			}
            if (!TextUtils.isEmpty(data.stickerPath)) {
                LITokItemPhotoContentContainer.setVisibility(View.VISIBLE);
                LItemStickerContainer.setVisibility(View.VISIBLE);
                stickerImage.setImageUrl(data.stickerPath, null, R.drawable.default_photo01);
            } else {
                LItemStickerContainer.setVisibility(View.GONE);
            }

            BtnTokModuleMore.setVisibility(View.VISIBLE);
            BtnTokModuleMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A member key below 1 counts as not logged in and opens the login screen
                    // instead of the options.
                    long memberKey = DalvetorLoginManager.getMemberKey(holder.context);
                    if (memberKey < 1) {
                        Intent loginIntent = new Intent(holder.context, LoginActivity.class);
                        holder.context.startActivity(loginIntent);
                    } else {
                        // The writer of the talk and other members get different option screens;
                        // in both cases the row position is stored on the Talk before it is passed
                        // on.
                        if (data.regerKey == memberKey) {
							data.index = position;
                            DalvetorDialog.callStartActivity(holder.context, data, 301);
                        } else {
							data.index = position;
							// This branch casts holder.context to TopicDetailActivity with no
							// instanceof check, so the row must be hosted by that activity.
							DalvetorDialog.callStartActivity(((TopicDetailActivity) holder.context), 10001, data, 300);
                        }
                    }
                }
            });

			// Sends the bound Talk and its row position to the activity; like the branch above,
			// this needs a TopicDetailActivity context.
			layout_tok_bravo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					((TopicDetailActivity) v.getContext()).requestTalkBravo(getBindData(), position);
                }
            });

			// Only "Y" gives the filled heart and red count; both branches set icon and color so
			// recycled rows never keep the previous state.
			if (!TextUtils.isEmpty(data.userFavorYn) && data.userFavorYn.equals("Y")) {
				bravoIcon.setImageResource(R.drawable.icon_talk_view_heart_on);
                favorCnt.setTextColor(Color.parseColor("#f15b5b"));
            } else {
				bravoIcon.setImageResource(R.drawable.icon_talk_view_heart_off);
				favorCnt.setTextColor(Color.parseColor("#acacac"));
			}

			// 멘션
			bravoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The mention is inserted only inside TopicDetailActivity and only after the
					// Talk's own checkMention passes.
					if (!(v.getContext() instanceof TopicDetailActivity)) {
						return;
					}
					if (!data.checkMention(holder.context)) {
						return;
					}
					((TopicDetailActivity) v.getContext()).putMentionInfo("" + data.regerNickName, "" + data.regerKey);
				}
			});
			// 톡 메인 클릭시
			main_contants.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder.context instanceof TopicDetailActivity) {
						((TopicDetailActivity) holder.context).onTalkClick(position);
					}
				}
			});

		}

        /**
         * 프로필 이미지 처리.
         */
		circularImageView.setCircleStrokeColor(Color.parseColor("#0C000000"));
		// The tag is how onProfileClick gets back the Talk for the tapped row.
		circularImageView.setTag(data);
		circularImageView.setOnClickListener(onProfileClick);
		// Level icon is hidden by default; only the non-visible temperature branch below can show
		// it again.
		holder.get(R.id.user_level_icon).setVisibility(View.GONE);

		// Artist talks show the artist image with no temperature text or degree icon; the null
		// checks let layouts without these views work.
		if (data.isArtist()) {
			circularImageView.setImageUrl(data.writerAtistImgPath, R.drawable.default_profile06);
			if (tokTemp != null) {
				tokTemp.setText("");
			}
			if (IvChDegree != null) {
				IvChDegree.setVisibility(View.GONE);
			}
		} else {
			// Type code "G30001" (any case) loads the member's image URL; other codes get a
			// drawable chosen from temperature, style and type, and stroke color 0 removes the
			// outline.
			if ("G30001".equalsIgnoreCase(data.regerTypeCode)) {
				circularImageView.setImageUrl(data.memberImgUrl, R.drawable.default_profile06);
			} else {
				circularImageView.setImageResource(TemperatureDegreeResource.getDegreeChannelIcon(data.regerTemper, data.styleTypeCode, data.regerTypeCode, IvChDegree));
                    circularImageView.setCircleStrokeColor(0);
                }
            if (IvChDegree != null) {
                IvChDegree.setVisibility(View.VISIBLE);
            }

            // 유저 등급 아이콘 처리.
            LocalLog.d(TAG, data.regerTemper + " : " + data.styleTypeCode + " : " + data.atistYn + " : " + data.regerTypeCode);
            // The non-artist path calls tokTemp and IvChDegree without null checks, so the row
            // layout must contain both views.
            if (TemperatureDegreeResource.isRegerTemperVisible(data.regerTemper, data.styleTypeCode, data.atistYn, data.regerTypeCode))
            {
                LocalLog.d(TAG, "isRegerTemperVisible true");

                tokTemp.setVisibility(View.VISIBLE);
                // TemperatureManager sets both the temperature text and its color from
                // regerTemper.
                TemperatureManager manager = new TemperatureManager(data.regerTemper);
                manager.setTemperature(tokTemp, data.regerTemper);
                manager.setTemperatureColor(tokTemp, data.regerTemper);

                IvChDegree.setVisibility(View.VISIBLE);
                IvChDegree.setImageResource(TemperatureDegreeResource.getLiveTemperatureResourceId(data.regerTemper));

                holder.get(R.id.user_level_icon).setVisibility(View.GONE);
            } else {
                tokTemp.setVisibility(View.GONE);
                IvChDegree.setVisibility(View.GONE);

				// With temperature hidden, the level icon appears only for type "G30001" at 99 or
				// more, e.g. 99 shows it and 98 does not.
				if ("G30001".equalsIgnoreCase(data.regerTypeCode) && data.regerTemper >= 99) {
					holder.get(R.id.user_level_icon).setVisibility(View.VISIBLE);
				}
			}
		}
        // The artist check comes first, so an artist talk gets the first label even if
        // isArtistBravo is also true; any other talk hides the badge.
        if (nowIconType1 != null) {
            nowIconType1.setVisibility(View.VISIBLE);
            if (data.isArtist()) {
                nowIconType1.setText("스타의 톡");
            } else if (data.isArtistBravo()) {
                nowIconType1.setText("스타의 하트");
            } else {
				nowIconType1.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Shared by all rows; it reads the Talk from the tapped view's tag rather than from a captured
	 * variable.
	 */
	private View.OnClickListener onProfileClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Talk talk = (Talk) v.getTag();
			Context context = v.getContext();

            // Artist talks and type codes "G30002" or "G30003" only get an info popup; all others
            // open the writer's play page.
            if (talk.isArtist() || "G30002".equals(talk.regerTypeCode) || "G30003".equals(talk.regerTypeCode)){
                new Builder(context).setIcon(R.drawable.icon_popup_alert)
                        .setMessage(context.getString(R.string.reger_type_code_info_msg))
                        .setPositiveButton(context.getString(R.string.OK), null).show();
            }
            else {
                // The two image strings come from the stored login profile, while nickname, member
                // key and channel fields come from the tapped talk.
                SimpleProfileBody result = DalvetorLoginManager.getProfile(context);

				String mypageBgImg = result.BGIMAGE;
				String mypageImg = null;

				// MYPAGEIMG is preferred, and MYPAGEIMGORG is used when it is empty.
				if (TextUtils.isEmpty(result.MYPAGEIMG)) {
					mypageImg = result.MYPAGEIMGORG;
				} else {
					mypageImg = result.MYPAGEIMG;
				}

				MyPlayMainActivity.callStartActivity(context,
                            0,
                            talk.regerNickName,
                            mypageImg,
                            mypageBgImg,
                            -1L,
                            talk.regerKey,
                            talk.thumbUrl,
                            talk.chnlTitle,
                            talk.parentChnlSeq);
            }
        }
    };

}
