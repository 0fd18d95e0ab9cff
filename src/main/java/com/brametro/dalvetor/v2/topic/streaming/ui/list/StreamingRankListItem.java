/*
 * Binds StreamingRank data to a ranking row, styling the viewer's own channel (matched by channel
 * sequence) larger and brighter than the rest. The rank text is a span string: the digits get an
 * absolute size and the suffix character gets a fixed-width RankSpan. Image size, margins, text
 * sizes and colors are all rewritten on each bind, because holders are reused. The holder also
 * exposes the channel image's window position and size.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingRank;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;

public class StreamingRankListItem extends DalvetorRecyclerViewItem<StreamingRankListItem.StreamingRankHolder> {

    /**
     * When true, rows with view type 1 get a wider left image margin.
     */
    private final boolean mIsCurve;
    /**
     * Compared with each rank's channelSeq to pick the own-channel styling.
     */
    private final long mChannelSeq;

    public StreamingRankListItem(Context context, long channelSeq, boolean isCurve) {
        super(context);
        mChannelSeq = channelSeq;
        mIsCurve = isCurve;
    }

    @Override
    public StreamingRankHolder onCreateItemHolder(ViewGroup parent) {
        return new StreamingRankHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(StreamingRankHolder holder, int position, int viewType, Object itemData) {

        StreamingRank streamingRank = (StreamingRank) itemData;
        // These are the live layout params of the views and are changed in place below.
        LinearLayout.LayoutParams channelImageLayoutParam = (LinearLayout.LayoutParams) holder.channelImg.getLayoutParams();
        LinearLayout.LayoutParams authCountTxtLayoutParam = (LinearLayout.LayoutParams) holder.authCountTxt.getLayoutParams();
        // 샘플 데이터일때
        if (streamingRank.isSampleData()) {
            // Sample rows use a bundled resource; real rows load a URL with a default drawable.
            holder.channelImg.setImageCircleResource(streamingRank.sampleChannelImgResId);
        } else {
            holder.channelImg.setImageUrl(streamingRank.channelImageUrl, R.drawable.default_streaming01);
        }
        holder.channelNameTxt.setText(streamingRank.channelTitle);
        // Reset on each bind, because the SAMPLE_TYPE_NO_RANK branch hides both views.
        holder.channelIconImg.setVisibility(View.VISIBLE);
        holder.authCountTxt.setVisibility(View.VISIBLE);
        // Example: rank 12 gives "12위", so rankLength is 2. The digits span index 0 to 2, and the
        // suffix character span index 2 to 3.
        SpannableString spannableString = new SpannableString(String.format("%d위", streamingRank.rank));
        int rankLength = 1;
        try {
            rankLength = String.valueOf(streamingRank.rank).length(); // 6위 -> 6
        } catch (Exception ignored) {
        }
        // The suffix is drawn by RankSpan at the view's base size, since the absolute size span
        // covers the digits only.
        spannableString.setSpan(new RankSpan(mContext), rankLength, rankLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 내 채널
        boolean isCurrentChannel = streamingRank.channelSeq == mChannelSeq;
        if (isCurrentChannel) {
            // rank
            spannableString.setSpan(new AbsoluteSizeSpan(30, true), 0, rankLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Own channel: digits at 30 dip, name at 19 dip, image at 110 dp.
            holder.rankTxt.setTextColor(0xffe8ebed);
            holder.channelNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            holder.channelNameTxt.setTextColor(0xffffffff);
            // channel_icon
            holder.channelIconImg.setImageResource(R.drawable.ic_streaming_ranking_ch_big);
            holder.authCountTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.authCountTxt.setTextColor(0xff00ffdd);

            channelImageLayoutParam.width = channelImageLayoutParam.height = Utillities.dpToPx(mContext, 110);
            authCountTxtLayoutParam.topMargin = Utillities.dpToPx(mContext, 2);
        } else {
            // rank
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, rankLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Other channels: digits at 18 dip, name at 17 dip, image at 90 dp, with dimmer
            // colors.
            holder.rankTxt.setTextColor(0xb2e8ebed);
            holder.channelNameTxt.setTextColor(0xb2ffffff);
            holder.channelNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            // channel_icon
            if (streamingRank.sampleType == StreamingRank.SAMPLE_TYPE_NO_RANK) {
                // A no-rank sample hides the count and icon and replaces the name with a message
                // built from the rank number.
                holder.authCountTxt.setVisibility(View.GONE);
                holder.channelIconImg.setVisibility(View.GONE);
                holder.channelNameTxt.setText(streamingRank.rank + "위 채널이 없어요");
            } else {
                holder.channelIconImg.setImageResource(R.drawable.ic_streaming_ranking_ch_small);
                authCountTxtLayoutParam.topMargin = Utillities.dpToPx(mContext, 2);
                holder.authCountTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                holder.authCountTxt.setTextColor(0xb2ffffff);
            }
            channelImageLayoutParam.width = channelImageLayoutParam.height = Utillities.dpToPx(mContext, 90);
        }
        holder.rankTxt.setText(spannableString);
        // The gap text is added only for the own channel with a positive gap. Example: rank 3 with
        // gap 50 appends the 2nd-rank comparison and the 50 difference.
        if (isCurrentChannel && streamingRank.rankGap > 0) {
            holder.authCountTxt.setText(Utillities.convertNumberFormat(streamingRank.authCount) + "번의 인증 ("
                    + (streamingRank.rank - 1) + "위와 " + streamingRank.rankGap + "차이)");
        } else {
            holder.authCountTxt.setText(Utillities.convertNumberFormat(streamingRank.authCount) + "번의 인증");
        }
        // 채널 이미지 왼쪽 여백
        if (mIsCurve && viewType == 1) {
            // Curved rows of view type 1 indent the image 44 dp for the own channel and 54 dp for
            // others; every other row uses 9 dp.
            channelImageLayoutParam.leftMargin = Utillities.dpToPx(mContext, isCurrentChannel ? 44 : 54);
        } else {
            channelImageLayoutParam.leftMargin = Utillities.dpToPx(mContext, 9);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_streaming_rank;
    }

    /**
     * Replaces the rank suffix character with a fixed 11 dp wide slot.
     */
    private class RankSpan extends ReplacementSpan {

        private Context mContext;

        public RankSpan(Context context) {
            mContext = context;
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
            return Utillities.dpToPx(mContext, 11);
        }

        /**
         * Draws the replaced characters with the incoming paint, 1 dp above the baseline.
         */
        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(charSequence.subSequence(start, end).toString(), x, y - Utillities.dpToPx(mContext, 1), paint);
        }
    }


    public static class StreamingRankHolder extends RecyclerView.ViewHolder {

        public CircularResourceImageView channelImg;
        LoenTextView channelNameTxt;
        LoenTextView rankTxt;
        LoenTextView authCountTxt;
        ImageView channelIconImg;

        public StreamingRankHolder(View itemView) {
            super(itemView);
            channelNameTxt = itemView.findViewById(R.id.txt_channel_name);
            rankTxt = itemView.findViewById(R.id.txt_streaming_rank);
            authCountTxt = itemView.findViewById(R.id.txt_auth_count);
            channelIconImg = itemView.findViewById(R.id.img_channel_icon);
            channelImg = itemView.findViewById(R.id.img_channel);
            channelImg.setCircleStrokeColor(Color.argb(0x33, 0xff, 0xff, 0xff));
        }

        /**
         * Window coordinates of the image's center, using integer halves of its size; all sizes
         * are 0 before layout.
         */
        public Point getImageCenterPoint() {
            int[] location = new int[2];
            channelImg.getLocationInWindow(location);
            Point centerPoint = new Point();
            centerPoint.x = location[0] + channelImg.getWidth() / 2;
            centerPoint.y = location[1] + channelImg.getHeight() / 2;
            return centerPoint;
        }

        public int getImageX() {
            int[] location = new int[2];
            channelImg.getLocationInWindow(location);
            return location[0];
        }

        public int getImageY() {
            int[] location = new int[2];
            channelImg.getLocationInWindow(location);
            return location[1];
        }

        /**
         * Sizes come from the last layout pass, so they are 0 until the row has been laid out.
         */
        public int getImageWidth() {
            return channelImg.getWidth();
        }

        public int getImageHeight() {
            return channelImg.getHeight();
        }

        public int getImageHalfWidth() {
            return channelImg.getWidth() / 2;
        }

        public int getImageHalfHeight() {
            return channelImg.getHeight() / 2;
        }
    }


}
