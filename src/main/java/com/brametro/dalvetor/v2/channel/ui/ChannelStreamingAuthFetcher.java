/*
 * Binds the streaming-authentication summary row of a channel screen. When the total count is
 * below one, a first-time placeholder shows; otherwise the first member's profile image and
 * nickname appear beside a compact count label built by getAuthCountText and convertAuthCount.
 * Tapping the row opens StreamingBoardActivity for the channel info given to the constructor.
 * After layout, an ellipsized count label makes a one-shot listener narrow the nickname so the
 * full count fits before the menu icon. When hosted by ChannelMainActivity, the row also registers
 * a header scroll listener that scrolls a parallax background.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChannelStreamingAuthInfo;
import com.brametro.dalvetor.v2.channel.data.ChannelStreamingAuthMember;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.topic.streaming.StreamingBoardActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;

public class ChannelStreamingAuthFetcher extends LoenRecyclerViewFetcher<ChannelStreamingAuthInfo> {

    /**
     * Count units: the 억 suffix applies from ONE_HUNDRED_MILLION up, and the 만 suffix from
     * HUNDRED_THOUSAND up with TEN_THOUSAND as the divisor, so 10,000 to 99,999 are shown
     * unscaled.
     */
    private final static int ONE_HUNDRED_MILLION = 100000000;
    private final static int TEN_THOUSAND = 10000;
    private final static int HUNDRED_THOUSAND = 100000;

    private ChnlInfo mChannelInfo;

    public ChannelStreamingAuthFetcher(ChannelStreamingAuthInfo data, ChnlInfo channelInfo) {
        super(data);
        mChannelInfo = channelInfo;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        // The profile stroke set next is white at alpha (int)(255 * 0.15) = 38.
        View view = LayoutInflater.from(context).inflate(R.layout.topic_list_module_streaming_auth, parent, false);
        ((CircularResourceImageView) view.findViewById(R.id.img_user_profile)).setCircleStrokeColor(Color.argb((int)(255 * 0.15), 255, 255, 255));
        return view;
    }

    @Override
    public void setDataForView(final LoenViewHolder holder, final ChannelStreamingAuthInfo data, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamingBoardActivity.callStartActivity(v.getContext(), mChannelInfo);
            }
        });

        // Both containers are hidden and then one is shown again, so a rebound view never keeps
        // the other state visible.
        holder.get(R.id.streaming_auth_first_time_container).setVisibility(View.GONE);
        holder.get(R.id.streaming_auth_info_container).setVisibility(View.GONE);
        if (data.totalAuthCount < 1) {
            holder.get(R.id.streaming_auth_first_time_container).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.streaming_auth_info_container).setVisibility(View.VISIBLE);

            // Only the first member is shown; with an empty list the info container is visible but
            // its image, nickname and count are left as they were.
            if (data.authMemberList.size() > 0) {
                final ChannelStreamingAuthMember authMember = data.authMemberList.get(0);
                ((CircularResourceImageView) holder.get(R.id.img_user_profile)).setImageUrl(authMember.profileImg, R.drawable.default_profile03);

                final LoenTextView nickNameTxt = (LoenTextView) holder.get(R.id.txt_user_nickname);
                nickNameTxt.setText(authMember.nickName);

                final LoenTextView authCountTxt = (LoenTextView) holder.get(R.id.txt_auth_count);
                authCountTxt.setText(getAuthCountText(data.totalAuthCount));

                authCountTxt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call, so the width adjustment runs once per bind
                        // and not after every later layout pass.
                        authCountTxt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (authCountTxt.getLayout().getEllipsisCount(0) > 0) {
                            int[] nickNameTxtPos = new int[2];
                            nickNameTxt.getLocationOnScreen(nickNameTxtPos);

                            int[] menuImgPos = new int[2];
                            holder.get(R.id.img_streaming_relay_more).getLocationOnScreen(menuImgPos);

                            // A detached text view at the same 13dip size, measured with
                            // unspecified specs (0, 0), gives the count text's full unclipped
                            // width.
                            LoenTextView trashTextView = new LoenTextView(holder.context);
                            trashTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
                            trashTextView.setText(getAuthCountText(data.totalAuthCount));
                            trashTextView.measure(0, 0);

                            // Room left for the nickname is the menu icon's screen x, less a 10 dp
                            // gap, the nickname's own x, the full count width and a 5 dp gap; e.g.
                            // icon at 1000 px, nickname at 200 px, count 300 px and gaps
                            // converting to 30 and 15 px give 455 px.
                            int maxNickNameTxtWidth = menuImgPos[0]
                                                      - Utillities.dpToPx(holder.context, 10f)
                                                      - nickNameTxtPos[0]
                                                      - trashTextView.getMeasuredWidth() - Utillities.dpToPx(holder.context, 5f);
                            // Clamped to at least 70 dp, so a crowded row still shows part of the
                            // nickname.
                            int minWidth = Utillities.dpToPx(holder.context, 70f);
                            nickNameTxt.getLayoutParams().width = Math.max(maxNickNameTxtWidth, minWidth);
                            nickNameTxt.requestLayout();
                        }
                    }
                });
            }
        }

        if (holder.context instanceof ChannelMainActivity) {
            final ScrollView scrollView = (ScrollView) holder.get(R.id.scroll_parallax_bg);
            final ImageView bgImg = (ImageView) holder.get(R.id.img_parallax_bg);
            final ChannelMainActivity activity = (ChannelMainActivity) holder.context;
            // Maps header scroll to background scroll: the image travels its extra height over the
            // item across headerTransY; e.g. image 600, item 400, scrollY 50 and headerTransY 100
            // give 200 * 50 / 100 = 100.
            activity.setOnHeaderScrollListener(new ChannelMainActivity.OnHeaderScrollListener() {
                @Override
                public void onHeaderScrolled(int scrollY, float headerTransY, float headerHeight) {
                    if (scrollView != null) {
                        int parallaxBgDragY = bgImg.getHeight() - holder.itemView.getHeight();
                        int scrollTo = (int) (parallaxBgDragY * scrollY / headerTransY);
                        scrollView.scrollTo(0, scrollTo);
                    } else { //unlink
                        // Without the scroll view in this layout, the listener unregisters itself
                        // on its first call.
                        activity.setOnHeaderScrollListener(null);
                    }
                }
            });
        }
    }

    /**
     * E.g. 123,456 takes the 만 branch and, not being a multiple of 10,000, shows 12.3; 150,000 is
     * an exact multiple and goes through Utillities.convertNumberFormat(15); 300,000,000 uses the
     * 억 branch with 3.
     */
    private String getAuthCountText(int authCount) {
        String authCountText = "";
        if (authCount >= ONE_HUNDRED_MILLION) {
            if (authCount % ONE_HUNDRED_MILLION == 0)
                authCountText = String.format(
                        "외 %s억 참여중",
                        Utillities.convertNumberFormat(authCount / ONE_HUNDRED_MILLION));
            else {
                authCountText = String.format(
                        "외 %s억 참여중",
                        convertAuthCount(authCount, ONE_HUNDRED_MILLION));
            }
        } else if (authCount >= HUNDRED_THOUSAND) {
            // Exact multiples use the whole quotient; other counts keep one truncated decimal.
            if (authCount % TEN_THOUSAND == 0)
                authCountText = String.format(
                        "외 %s만 참여중",
                        Utillities.convertNumberFormat(authCount / TEN_THOUSAND));
            else {
                authCountText = String.format(
                        "외 %s만 참여중",
                        convertAuthCount(authCount, TEN_THOUSAND));
            }
        } else {
            // Counts below 100,000 are passed whole, with ONE_HUNDRED_MILLION as the second
            // argument of the two-argument overload.
            authCountText = String.format(
                    "외 %s 참여중",
                    Utillities.convertNumberFormat(authCount, ONE_HUNDRED_MILLION));
        }
        return authCountText;
    }

    /**
     * Divides in floating point, keeps one decimal by truncation rather than rounding, and formats
     * with grouping; the pattern drops a zero decimal, so 120,001 at scale 10,000 gives 12.0 and
     * prints "12", while 199,999 gives 19.9.
     */
    private String convertAuthCount(int authCount, double scale) {
        double count = ((int) ((authCount / scale) * 10)) / 10.0;
        NumberFormat nf = new DecimalFormat("#,###.#");
        return nf.format(count);
    }
}
