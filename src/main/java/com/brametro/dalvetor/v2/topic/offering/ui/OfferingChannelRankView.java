/*
 * Shows a channel ranking as three side-by-side FlipView columns, spreading channels round-robin
 * so list position i becomes a page of column i % 3. setChannelRankList stores the list and builds
 * the pages once, padding with blank pages so every column has the same depth; a changed channel
 * order in the positions both lists share tears the pages down and rebuilds them. Only the column
 * created for the first channel auto-starts, and onResume makes each column's in-animation flip
 * the next column 150 ms later, giving a cascade. Attach and detach set isAttachedWindow and start
 * or stop that chain, and detach also returns every column to its first page.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlList;

import eu.davidea.flipview.FlipView;

import java.util.ArrayList;
import java.util.List;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class OfferingChannelRankView extends FrameLayout {

    /**
     * Number of FlipView columns; also the modulus that maps a list position to its column and the
     * unit the page count is padded up to.
     */
    private static final int RANK_LIST_COUNT = 3;

    /**
     * True once pages exist for the current list; clearRankLayout resets it so the next
     * setChannelRankList rebuilds.
     */
    private boolean isLayoutCreated = false;
    /**
     * Lets pages built after attachment still get their flip chain scheduled, and lets delayed
     * flips be skipped once the view is detached.
     */
    private boolean isAttachedWindow = false;

    private LinearLayout mFlipViewContainer;
    /**
     * Columns keyed by position % RANK_LIST_COUNT, so keys run 0 to 2 and are filled in order;
     * onResume and scheduleFlipping rely on that by looking columns up by key.
     */
    private SparseArray<FlipView> mFlipViewArr = new SparseArray<>();

    /**
     * Last list received, compared against the next one to decide whether to rebuild.
     */
    private List<ChnlList> mChannelList = new ArrayList<>();

    public OfferingChannelRankView(Context context) {
        this(context, null);
    }

    public OfferingChannelRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfferingChannelRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without attaching and then added explicitly; rank columns go into
        // mFlipViewContainer rather than into this view.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_offering_channel_rank, this, false);
        mFlipViewContainer = root.findViewById(R.id.rank_flip_view_container);

        addView(root);

        LocalLog.d("sung4", "OfferingChannelRankView init");
    }

    /**
     * Compares chnlSeq pairwise only over the positions both lists share, so a list that matches
     * there but is longer or shorter keeps the existing pages and only replaces the stored data. A
     * null argument is ignored.
     */
    public void setChannelRankList(List<ChnlList> channelList) {
        if (mChannelList == null || channelList == null)
            return;

        int newListCount = channelList.size();
        int oldListCount = mChannelList.size();
        for (int i = 0; i < newListCount && i < oldListCount; i++) {
            ChnlList origin = mChannelList.get(i);
            ChnlList newOne = channelList.get(i);
            if (origin != null && newOne != null) {
                // One mismatch is enough: the whole layout is cleared and the loop stops.
                if (origin.chnlSeq != newOne.chnlSeq) {
                    clearRankLayout();
                    break;
                }
            }
        }

        // Elements are copied into this view's own list, so later changes to the caller's list do
        // not change what is stored here.
        mChannelList.clear();
        mChannelList.addAll(channelList);

        LocalLog.d("sung4", "OfferingChannelRankView list " + mChannelList.size() + ", " + isLayoutCreated);
        // Builds only when no pages exist. For 7 channels, column 0 gets positions 0, 3, 6, column
        // 1 gets 1, 4 and column 2 gets 2, 5; 7 % 3 = 1, so 2 blank pages go to positions 7 and 8,
        // landing in columns 1 and 2 and giving each column 3 pages.
        if (!isLayoutCreated) {
            int count = 0;
            for (ChnlList channel : mChannelList) {
                createRankLayout(count++, channel);
            }

            // pad with empty views so every flip view holds the same number of pages
            if (mChannelList.size() % RANK_LIST_COUNT > 0) {
                int emptyViewCount = RANK_LIST_COUNT - (mChannelList.size() % RANK_LIST_COUNT);
                LocalLog.d("sung4", "rank flip empty view : " + emptyViewCount + "/" + mChannelList.size());
                for (int i = 0; i < emptyViewCount; i++) {
                    createRankEmptyLayout(count++);
                }
            }

            isLayoutCreated = true;
            // If the view was attached before any list arrived, onAttachedToWindow found no
            // columns, so the flip chain is scheduled here instead.
            if (isAttachedWindow)
                onResume();
        }
    }

    /**
     * Returns the column for a list position, inflating it and appending it to the container on
     * first use; because positions are handed out from 0 upward, columns are created in the order
     * 0, 1, 2.
     */
    private FlipView getFlipView(int idx) {
        int flipViewIdx = idx % RANK_LIST_COUNT;
        FlipView flipView = mFlipViewArr.get(flipViewIdx);

        if (flipView == null) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_offering_channel_rank_flip_view, mFlipViewContainer, false);

            flipView = root.findViewById(R.id.flip_rank_view);
            // Only the column created for position 0 flips by itself; the others are moved by the
            // chain set up in scheduleFlipping.
            flipView.setAutoStart(idx == 0);

            mFlipViewArr.put(flipViewIdx, flipView);
            mFlipViewContainer.addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.MATCH_PARENT));
        }

        return flipView;
    }

    /**
     * Drops the column references and their views so that getFlipView creates fresh columns on the
     * next build.
     */
    private void clearRankLayout() {
        isLayoutCreated = false;

        mFlipViewArr.clear();

        if (mFlipViewContainer != null && mFlipViewContainer.getChildCount() > 0)
            mFlipViewContainer.removeAllViews();
    }

    /**
     * Adds a blank FrameLayout page to the column that owns this position.
     */
    private void createRankEmptyLayout(int position) {
        FlipView flipView = getFlipView(position);

        View empty = new FrameLayout(getContext());
        flipView.addView(empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void createRankLayout(int position, final ChnlList channelData) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        final FlipView flipView = getFlipView(position);

        View channelRankItemLayout = inflater.inflate(R.layout.layout_offering_channel_rank_item, flipView,false);

        View rankInfoContainer = channelRankItemLayout.findViewById(R.id.ranking_info_container);
        LoenTextView textViewRankCheck = new LoenTextView(channelRankItemLayout.getContext());
        textViewRankCheck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        textViewRankCheck.setTypeface(Typeface.SANS_SERIF);
        textViewRankCheck.setText("99");
        textViewRankCheck.setAutoSizeUp(false);
        textViewRankCheck.measure(0, 0);

        // Sizes the rank area to fit a two-digit rank: the measured width of "99" at 28dp plus
        // 5dp, but never less than 32dp.
        int rankLayoutMinWidth = Utillities.dpToPx(channelRankItemLayout.getContext(), 32);
        int rankLayoutContentWidth = textViewRankCheck.getMeasuredWidth() + Utillities.dpToPx(channelRankItemLayout.getContext(), 5);
        rankInfoContainer.getLayoutParams().width = Math.max(rankLayoutContentWidth, rankLayoutMinWidth);


        LoenTextView txtChannelRank = channelRankItemLayout.findViewById(R.id.txt_channel_rank);
        txtChannelRank.setText("" + channelData.rank);

        LoenTextView txtChannelName = channelRankItemLayout.findViewById(R.id.txt_channel_name);
        txtChannelName.setText(channelData.chnlTitle);

        final CircularResourceImageView channelImg = channelRankItemLayout.findViewById(R.id.img_channel_rank);
        channelImg.setCircleStrokeColor(Color.parseColor("#0C000000"));
        channelImg.setImageUrl(channelData.offerImgUrl, R.drawable.default_profile04);

        LoenTextView rankChangeView = channelRankItemLayout.findViewById(R.id.txt_rank_change);
        // A newRankYn of "Y" shows NEW in place of a movement arrow and clears any drawable.
        if (channelData.newRankYn != null && channelData.newRankYn.equals("Y")) {

            rankChangeView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            rankChangeView.setText("NEW");
            rankChangeView.setTextColor(Color.parseColor("#F24E71"));
            rankChangeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

        } else {

            // Positive means the channel moved up: afterFixRank 5 and rank 3 give 2, shown as an
            // up arrow with "2"; a rank below afterFixRank gives a negative value and a down arrow
            // showing its absolute value.
            int changed = channelData.afterFixRank - channelData.rank;
            if (changed == 0) {
                rankChangeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_equal,0,0,0);
                rankChangeView.setText("");
            } else if (changed > 0) {
                rankChangeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_up,0,0,0);
                rankChangeView.setText("" + Math.abs(changed));
                rankChangeView.setTextColor(Color.parseColor("#F24E71"));
                rankChangeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            } else {
                rankChangeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_down,0,0,0);                rankChangeView.setText("" + Math.abs(changed));
                rankChangeView.setTextColor(Color.parseColor("#18BAA5"));
                rankChangeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }
        }


        channelRankItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored unless the item itself is visible.
                if (v.getVisibility() != VISIBLE)
                    return;

                ChannelMainActivity.callStartActivity(v.getContext(), channelData.chnlSeq, channelImg);
            }
        });

        flipView.addView(channelRankItemLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * Makes the start of this column's in-animation flip the next column 150 ms later; the last
     * column has no successor, so its lookup returns null and nothing flips.
     */
    private void scheduleFlipping(final int position){
        FlipView flipView = mFlipViewArr.get(position);
        if(flipView != null) {
            flipView.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Handler bound to the thread running the animation callback; the check inside
                    // skips the flip if the view was detached or hidden during the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FlipView next = mFlipViewArr.get(position + 1);
                            if (next != null && isAttachedWindow && getVisibility() == VISIBLE) {
                                next.showNext();
                            }
                        }
                    }, 150);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LocalLog.d("sung4", "OfferingChannelRankView onAttachedToWindow");

        this.isAttachedWindow = true;
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LocalLog.d("sung4", "OfferingChannelRankView onDetachedFromWindow");

        this.isAttachedWindow = false;
        onPause();
    }

    /**
     * Schedules every column except the last, since each listener flips position + 1: with three
     * columns, 0 drives 1 and 1 drives 2. With no columns the loop does nothing.
     */
    private void onResume() {
        final int size = mFlipViewArr.size();
        for (int i=0; i<size-1; i++) {
            scheduleFlipping(i);
        }
    }

    /**
     * Removes each chaining listener and jumps each column back to page 0 without animation, so a
     * later resume starts again from the first page.
     */
    private void onPause() {
        final int size = mFlipViewArr.size();
        for (int i=0; i<size; i++) {
            FlipView flipView = mFlipViewArr.get(mFlipViewArr.keyAt(i));

            LocalLog.d("sung4", "flip " + i + " : " + flipView.getChildCount());

            flipView.getInAnimation().setAnimationListener(null);
            flipView.flipSilently(0);
        }
    }
}
