/*
 * Shows a three-row streaming rank board for the current channel and draws a connecting line
 * through the row images. onCreateBoardView builds a non-scrolling list and starts the rank
 * request. A successful result creates a RankDrawLine, fills the shared list with real rows or
 * sample rows, and refreshes the adapter. The layout manager's next layout pass reads image
 * positions from the laid-out view holders, gives the finished line to the root layout, and clears
 * it. The divider holds the same line object, so its row spacing follows the line type.
 */
package com.brametro.dalvetor.v2.topic.streaming.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.streaming.data.RankDrawLine;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingRank;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingRankApi;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingRankBody;
import com.brametro.dalvetor.v2.topic.streaming.ui.BeizerCurveLayout;
import com.brametro.dalvetor.v2.topic.streaming.ui.StreamingRankDialog;
import com.brametro.dalvetor.v2.topic.streaming.ui.list.StreamingRankListItem;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenTextView;

public class StreamingBoardRankFragment extends BaseStreamingBoardFragment {

    //  순위 데이터 3개로 고정
    private static final int RANK_TOP3 = 3;
    private StreamingRankAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so every refresh clears and refills it in
     * place instead of replacing it.
     */
    private List<StreamingRank> mDataList;

    public static Fragment newInstance() {
        return new StreamingBoardRankFragment();
    }

    //  순위 데이터 없을 경우 보여주기 위한 샘플데이터
    private static List<StreamingRank> SAMPLE_LIST = new ArrayList<>();

    static {
        // Builds sample ranks 1 to 3 with channelSeq 0, local drawables and descending auth counts
        // (500, 300, 100), used when real ranks are missing or too few.
        for (int i = 0; i < RANK_TOP3; i++) {
            StreamingRank top3Sample = new StreamingRank();
            top3Sample.rank = i + 1;
            top3Sample.channelSeq = 0L;
            if (i == 0) {
                top3Sample.sampleChannelImgResId = R.drawable.default_streaming_sample01;
                top3Sample.channelTitle = "웅덕이";
                top3Sample.authCount = 500;
            } else if (i == 1) {
                top3Sample.sampleChannelImgResId = R.drawable.default_streaming_sample02;
                top3Sample.channelTitle = "허세냥";
                top3Sample.authCount = 300;
            } else {
                top3Sample.sampleChannelImgResId = R.drawable.default_streaming_sample03;
                top3Sample.channelTitle = "머피";
                top3Sample.authCount = 100;
            }
            SAMPLE_LIST.add(top3Sample);
        }
    }

    private BeizerCurveLayout mRootView;
    private RecyclerView mRecyclerView;
    private LoenTextView mRankTimeInfoTxt;

    //  랭크 라인 - 값이 있을 경우에만 그려짐
    private RankDrawLine mRankLine;
    private StreamingRankDivider mDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than with the view so the adapter built in onCreateBoardView can
        // always bind to it.
        mDataList = new ArrayList<>();

    }

    @Override
    public View onCreateBoardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (BeizerCurveLayout) inflater.inflate(R.layout.fragment_streaming_board_rank, container, false);

        LoenTextView boardTitleLtv = (LoenTextView) mRootView.findViewById(R.id.txt_board_title);
        // The layout's own title text stays unless a page with a non-empty title is present.
        if (mPage != null && !TextUtils.isEmpty(mPage.pageTitle)) {
            boardTitleLtv.setText(mPage.pageTitle);
        }

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_streaming_rank);

        mDivider = new StreamingRankDivider(getContext());
        mRecyclerView.addItemDecoration(mDivider);

        // Scrolling is disabled so all rows stay in place, and onLayoutChildren is overridden so
        // line points are computed only after the rows have real positions.
        LinearLayoutManager lManager = new LinearLayoutManager(getContext()) {

            @Override
            public boolean canScrollVertically() {
                return false;   //  rank fragment -> 스크롤 불가
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                // mRankLine is non-null only between a successful response and the first layout
                // pass after it, so the points are computed once per response.
                if (mRankLine != null) {
                    StreamingRankListItem.StreamingRankHolder topHolder =
                            (StreamingRankListItem.StreamingRankHolder) mRecyclerView.findViewHolderForLayoutPosition(0);
                    // The top point is the centre of the first row's image: image x plus half its
                    // width, and the recycler's top plus half the image height.
                    mRankLine.setTop(topHolder.getImageWidth(),
                            topHolder.getImageX() + topHolder.getImageHalfWidth(),
                            mRecyclerView.getTop() + topHolder.getImageHalfHeight());

                    //  중간, 아래 위치 : 커브 타입일 때만 계산
                    if (mRankLine.getType() == RankDrawLine.TYPE_CURVE) {
                        // Rows 1 and 2 are only needed for a curve, and they must be laid out
                        // here. Worked example: top y 100, half image heights 30 and an item
                        // offset of 20 px give a middle y of 100+30+20+30 = 180, and the bottom y
                        // follows the same way from 180.
                        StreamingRankListItem.StreamingRankHolder middleHolder =
                                (StreamingRankListItem.StreamingRankHolder) mRecyclerView.findViewHolderForLayoutPosition(1);
                        StreamingRankListItem.StreamingRankHolder bottomHolder =
                                (StreamingRankListItem.StreamingRankHolder) mRecyclerView.findViewHolderForLayoutPosition(2);
                        //  Curve
                        mRankLine.setMiddle(middleHolder.getImageWidth(),
                                middleHolder.getImageX() + middleHolder.getImageHalfWidth(),
                                mRankLine.getTopPoint().y
                                        + topHolder.getImageHalfHeight()
                                        + mDivider.getItemOffset()
                                        + middleHolder.getImageHalfHeight());
                        mRankLine.setBottom(bottomHolder.getImageWidth(),
                                bottomHolder.getImageX() + bottomHolder.getImageHalfWidth(),
                                mRankLine.getMiddlePoint().y
                                        + middleHolder.getImageHalfHeight()
                                        + mDivider.getItemOffset()
                                        + bottomHolder.getImageHalfHeight());
                    }
                    // After the line is handed to the root layout it is set to null, so later
                    // layout passes leave the drawn line unchanged.
                    mRootView.setDrawLine(mRankLine);
                    //  그려진 다음에는 null 처리
                    mRankLine = null;
                }
            }
        };
        mRecyclerView.setLayoutManager(lManager);

        mRankTimeInfoTxt = (LoenTextView) mRootView.findViewById(R.id.txt_rank_time_info);

        //  스트리밍 순위, 집계시간 '?' 클릭시 dialog
        View rankQuestionView = mRootView.findViewById(R.id.img_streaming_rank_question);
        DalvetorViewPressed.setPressedView(rankQuestionView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreamingRankDialog dialog = new StreamingRankDialog(mParentActivity);
                dialog.show();
            }
        });

        // The adapter is attached to the empty list and the content is hidden, so nothing shows
        // until onResult fills the list.
        mAdapter = new StreamingRankAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        setContentVisible(false);   //  성공 데이터가 오면 보여 줌

        requestStreamingRank();

        return mRootView;
    }

    @Override
    public void onRetry() {
        requestStreamingRank();
    }

    /**
     * 채널 순위 가져오기
     */
    private void requestStreamingRank() {
        // Ranks are requested for this board's channel sequence, both on view creation and on
        // retry.
        StreamingRankApi reqData = new StreamingRankApi(getChannelSeq());
        requestApi(reqData, new BaseRequest.OnRequestCallback<StreamingRankBody>() {
            @Override
            public void onResult(Response response, StreamingRankBody result) {

                setContentVisible(true);
                setNextTitleEnable(true);

                mRankTimeInfoTxt.setText(result.getRankTimeInfo());

                // The line is a curve only when the channel has its own rank (currentRank > 0) and
                // is linear otherwise. The divider gets the same object, so its spacing switches
                // between 20 dp and 30 dp. This has to happen before notifyDataSetChanged, because
                // getItem and onLayoutChildren read the type.
                mRankLine = new RankDrawLine();
                mRankLine.setType(result.currentRank > 0 ? RankDrawLine.TYPE_CURVE : RankDrawLine.TYPE_LINEAR);
                mDivider.setRankLine(mRankLine);

                // Cleared before either branch so that repeated responses never add to earlier
                // rows.
                mDataList.clear();

                // With no ranks, all three sample rows are shown dimmed to 0.2 alpha under the
                // empty message. Otherwise content stays fully opaque and the empty view is
                // hidden.
                if (result.isEmptyRank()) {
                    setSampleView(true);
                    setEmptyViewData("우리 채널의 스밍 릴레이\n순위를 높여볼까요!");
                } else {
                    setSampleView(false);
                    setEmptyViewVisible(false);
                    determineRankRange(result);
                }
                // This triggers the layout pass in which onLayoutChildren computes and hands off
                // the line.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(NetworkError error) {
                // On failure the content stays hidden and the error goes to the base fragment's
                // error handling.
                setContentVisible(false);
                setError(error);
            }
        });
    }

    //  data & curve position
    private void determineRankRange(StreamingRankBody body) {
        // Chooses a 1-based, inclusive window of ranks and the line flags. A window ending within
        // the top 3 gets only the bottom flag, one ending at the last rank gets only the top flag,
        // and any other gets both. Example: total 10 and current 5 gives window 4..6 with both
        // flags. Total 2 and current 2 gives window 1..2 with the bottom flag, because the top-3
        // test is checked first.
        int startRank, lastRank;
        int totalRank = body.currentRankList.size();

        /*
        1. 우리 채널 순위가 있을 경우 -> 앞뒤 순위와 함께 표시
            - 1위 : 상위 3개
            - 마지막 순위 : 하위 3개
         */
        if (body.currentRank > 0) {
            // Rank 1 starts the window at the top and takes at most three rows.
            if (body.currentRank == 1) {
                startRank = 1;
                lastRank = Math.min(RANK_TOP3, totalRank);
            } else if (body.currentRank == totalRank) {
                // Last rank: total 10 gives 8..10, and total 2 gives max(1, 0) = 1, so 1..2.
                startRank = Math.max(1, totalRank - 2);
                lastRank = totalRank;
            } else {
                // Any other rank puts the channel in the middle row, so current 5 gives 4..6.
                startRank = body.currentRank - 1;
                lastRank = body.currentRank + 1;
            }
            //  1.1 line type
            if (lastRank <= RANK_TOP3) {
                //  down
                mRankLine.setFlags(RankDrawLine.FLAG_DRAW_BOTTOM);
            } else if (lastRank == totalRank) {
                //  up
                mRankLine.setFlags(RankDrawLine.FLAG_DRAW_TOP);
            } else {
                //  middle
                mRankLine.setFlags(RankDrawLine.FLAG_DRAW_TOP | RankDrawLine.FLAG_DRAW_BOTTOM);
            }
        } else {
            /*
            2. 우리 채널 순위가 없을 경우
                =>  rank top3
             */
            startRank = 1;
            // Without its own rank, the channel sees the top three, or fewer if the list is
            // shorter.
            lastRank = Math.min(RANK_TOP3, totalRank);
        }

        /*
         *   순위는 1부터 시작, list index 는 0부터 시작 : startRank - 1
         */
        try {
            // Rank window 4..6 becomes subList(3, 6), since the start is shifted to 0-based and
            // the end is exclusive. If subList throws, nothing is added and the padding below
            // fills every row with samples.
            mDataList.addAll(body.currentRankList.subList(startRank - 1, lastRank));
        } catch (Exception e) {
        }

        //  3개 미만이면 샘플 데이터로 채움
        if (mDataList.size() < RANK_TOP3) {
            // Pads from the current size. For example, 2 real rows call setSampleData(2), which
            // appends only sample rank 3.
            setSampleData(mDataList.size());
        }

    }

    private void setSampleView(boolean isShow) {
        if (isShow) {
            // Starting at index 0 adds all three samples to the list that onResult has just
            // cleared.
            setSampleData(0);
            setContentAlpha(0.2F);
        } else {
            setContentAlpha(1.0F);
        }
    }

    private void setSampleData(int startIndex) {
        // A startIndex of 0 takes every sample, and a startIndex of n skips the first n so that
        // the sample ranks continue after the real rows.
        List<StreamingRank> sampleTop3List = SAMPLE_LIST.subList(startIndex, SAMPLE_LIST.size());
        for (StreamingRank streamingRank : sampleTop3List) {
            // SAMPLE_LIST is static, so this changes the shared sample objects for every instance.
            // SAMPLE_TYPE_NO_DATA marks an all-sample list, and SAMPLE_TYPE_NO_RANK marks samples
            // filling in after real rows.
            streamingRank.sampleType = startIndex >= 1 ? StreamingRank.SAMPLE_TYPE_NO_RANK : StreamingRank.SAMPLE_TYPE_NO_DATA;
        }
        // The sample objects themselves, shared across instances, are added, not copies.
        mDataList.addAll(sampleTop3List);
    }

    private class StreamingRankAdapter extends DalvetorRecyclerViewAdapter<StreamingRank> {

        public StreamingRankAdapter(List<StreamingRank> listData) {
            super(listData);
        }

        /**
         * Every row uses one view type. Each item receives the channel seq and whether the current
         * line is a curve; mRankLine is still set while rows are created in the layout pass that
         * follows a response.
         */
        @Override
        protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
            //  channel seq, 우리 채널 여부 체크하여 view 생성
            return new StreamingRankListItem(parent.getContext(), getChannelSeq(), mRankLine != null && mRankLine.getType() == RankDrawLine.TYPE_CURVE);
        }

        @Override
        public int getViewType(int position, StreamingRank item) {
            return 0;
        }
    }

    /**
     * Adds a bottom gap below every row: 30 dp for a linear line, and 20 dp for a curve or when no
     * line is set.
     */
    private class StreamingRankDivider extends RecyclerView.ItemDecoration {
        private final int mCurveMargin;
        private final int mLinearMargin;

        private RankDrawLine mLine;

        public StreamingRankDivider(Context context) {
            mCurveMargin = Utillities.dpToPx(context, 20.0F);
            mLinearMargin = Utillities.dpToPx(context, 30.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (mLine != null && mLine.getType() == RankDrawLine.TYPE_LINEAR) {
                outRect.set(0, 0, 0, mLinearMargin);
            } else {
                outRect.set(0, 0, 0, mCurveMargin);
            }
        }

        public void setRankLine(RankDrawLine line) {
            mLine = line;
        }

        /**
         * Returns the curve margin whatever the line type, which matches the real gap only in the
         * curve case, the only place onLayoutChildren uses it.
         */
        public int getItemOffset() {
            return mCurveMargin;
        }

    }

}
