/*
 * Shows a paged vertical list of either star offerings for a category or hashtags for a hashtag,
 * chosen by the "type" argument. onCreate reads the arguments. buildComponents resets paging and
 * builds the adapter for the type. onActivityCreated sends the first request. Each successful
 * response replaces the list on the first page, or appends to it on later pages, and advances the
 * start index by 30. onLoadMoreItem requests the next page only if the last response reported
 * more. Failures show a retry screen, except for one ignored status.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.DalvetorFetcherListFragment;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.OfferingStarOfferingHashTagListApi;
import com.brametro.dalvetor.v2.topic.data.OfferingStarOfferingHashTagListBody;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.topic.offering.data.OfferingGetCategoryStarOfferListApi;
import com.brametro.dalvetor.v2.topic.offering.data.OfferingGetCategoryStarOfferListBody;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class TopicBundleListFragment extends DalvetorFetcherListFragment {

    /**
     * A missing or absent "type" argument leaves mType at 0, which is TYPE_OFFERING.
     */
    public static final int TYPE_OFFERING = 0;
    public static final int TYPE_HASHTAG = 1;
    private int mType;
    private String mHashTag;
    private long mCateSeq;
    /**
     * This 1-based index marks the next page to fetch: 1, 31, 61 and so on. The value 1 also
     * signals that the response should replace the list rather than append to it.
     */
    private int mStartIndex;
    /**
     * This flag is set from each response and cleared by onLoadMoreItem. It allows at most one
     * load-more request per received page.
     */
    private boolean mHasMore;

    private BaseRequest.OnRequestCallback<OfferingStarOfferingHashTagListBody> mHashTagCallback = new BaseRequest
            .OnRequestCallback<OfferingStarOfferingHashTagListBody>() {
        @Override
        public void onResult(Response response,
                             OfferingStarOfferingHashTagListBody responseBody) {
            hideLoadingDialog();

            mHasMore = responseBody.hasMore;

            // For example, the first response arrives while the index is 1, so setDataList
            // replaces the list. The index then becomes 31, so the next response is appended.
            if (mStartIndex == 1) {
                setDataList(responseBody.hashTagList);
            } else {
                addDataList(responseBody.hashTagList);
            }

            // The index advances by 30 no matter how many items the response contained.
            mStartIndex += 30;
        }

        @Override
        public void onError(NetworkError e) {
            hideLoadingDialog();
            // The call is qualified so that it reaches the fragment's private onError rather than
            // this callback's own onError.
            TopicBundleListFragment.this.onError(e);
        }
    };

    private BaseRequest.OnRequestCallback<OfferingGetCategoryStarOfferListBody> mOfferingCallback = new BaseRequest.OnRequestCallback<OfferingGetCategoryStarOfferListBody>() {
        @Override
        public void onResult(Response response,
                             OfferingGetCategoryStarOfferListBody response1) {
            hideLoadingDialog();

            // This mirrors the hashtag callback but reads cateOfferList.
            mHasMore = response1.hasMore;

            if (mStartIndex == 1) {
                setDataList(response1.cateOfferList);
            } else {
                addDataList(response1.cateOfferList);
            }

            mStartIndex += 30;

        }

        @Override
        public void onError(NetworkError e) {
            hideLoadingDialog();
            TopicBundleListFragment.this.onError(e);
        }
    };

    /**
     * Builds a hashtag-mode instance. onCreate reads the argument keys set here.
     */
    public static Fragment newInstance(String hashTag) {
        Fragment f = new TopicBundleListFragment();
        Bundle b = new Bundle();
        b.putInt("type", TYPE_HASHTAG);
        b.putString("hashTag", hashTag);
        f.setArguments(b);
        return f;
    }

    /**
     * Builds an offering-mode instance for one category.
     */
    public static Fragment newInstance(long cateSeq) {
        Fragment f = new TopicBundleListFragment();
        Bundle b = new Bundle();
        b.putInt("type", TYPE_OFFERING);
        b.putLong("cateSeq", cateSeq);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // With no arguments, all fields keep their defaults: offering mode, category 0 and a null
        // hashtag.
        if (args != null) {
            mType = args.getInt("type");

            if (mType == TYPE_HASHTAG) {
                mHashTag = args.getString("hashTag");
            } else {
                mCateSeq = args.getLong("cateSeq");
            }

        }
    }

    @Override
    protected void buildComponents() {
        super.buildComponents();

        // Rebuilding the components restarts paging from the first page. mHasMore is not reset
        // here.
        mStartIndex = 1;


        // 01. Build Adpater
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lm);

        if (mType == TYPE_OFFERING) {
            mAdapter = new LoenRecyclerViewSimpleAdapter<OfferInfo>(mRecyclerView) {
                @Override
                public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder,
                                           final OfferInfo data, int positionInDataSet) {
                    // If an offering has both hashtags and topics, both activities are started in
                    // order: the first hashtag's screen, then the first topic's detail.
                    holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public boolean onClick(View v, int position) {

                            if (data.offeringHashList != null && data.offeringHashList.size() > 0) {
                                OfferInfo.HashTag hash = data.offeringHashList.get(0);
                                HashTagMainActivity.callStartActivity(v.getContext(), hash.hashTag);
                            }

                            if (data.offeringTopicList != null && data.offeringTopicList.size() > 0) {
                                Topic topic = data.offeringTopicList.get(0);
                                // The call combines the first topic's module and parent channel
                                // numbers with the offering's own name and sequence.
                                TopicCallData goToTopicData = TopicCallData.createOfferCall(TopicBundleListFragment.this.getActivity(), topic.moduleSeq, data.starofferName, topic.parentChnlSeq, data.starofferSeq);
                                goToTopicData.setTopicStyle(topic.topicStyle);
                                TopicDetailActivity.callStartActivity(TopicBundleListFragment.this.getActivity(), goToTopicData);
                            }

                            return true;
                        }
                    });


                    LoenTextView txtTitle = (LoenTextView) holder.get(R.id.textView_offering_list_topicdetail_title);
                    txtTitle.setTextNonHtml(data.starofferName);

                    LoenTextView txtSubTitle = (LoenTextView) holder.get(R.id.textView_offering_list_topicdetail_subtitle);
                    txtSubTitle.setTextNumber("" + data.offerContsCnt);


                    LoenImageView imgView = (LoenImageView) holder.get(R.id.imageView_offering_list_topicdetail_image);
                    String img = data.titleImg;

                    // A missing title image falls back to the first topic with a non-empty image
                    // URL. For example, topic images of null and "a.jpg" give "a.jpg". If no topic
                    // has one, img keeps the last topic's value, and default_photo02 is passed
                    // alongside it.
                    if (img == null || img.length() < 1) {
                        if (data.offeringTopicList != null && data.offeringTopicList.size() > 0) {
                            for (Topic topic : data.offeringTopicList) {
                                img = topic.getImageUrl();
                                if (img != null && img.length() > 0) break;
                            }
                        }
                    }



                    imgView.setImageUrl(img, R.drawable.default_photo02);


                }

                @Override
                public int getLayoutResId() {
                    return R.layout.offering_list_module_topicdetail_title_listitem;
                }
            };
        } else if (mType == TYPE_HASHTAG) {

            mAdapter = new LoenRecyclerViewSimpleAdapter<OfferingStarOfferingHashTagListBody.HashTagList>(mRecyclerView) {

                @Override
                public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, final OfferingStarOfferingHashTagListBody.HashTagList data, int positionInDataSet) {
                    holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public boolean onClick(View v, int position) {
                            // Only the hashtag is passed. Both long arguments are -1 and the
                            // string argument is empty.
                            HashTagMainActivity.callStartActivity(TopicBundleListFragment.this.getActivity(), -1l, data.hashTag, "", -1l);
                            return true;
                        }
                    });


                    LoenTextView txtTitle = (LoenTextView) holder.get(R.id.textView_offering_list_topicdetail_title);
                    // The hashtag is shown with a leading "#".
                    txtTitle.setTextNonHtml("#" + data.hashTag);

                    LoenTextView txtSubTitle = (LoenTextView) holder.get(R.id.textView_offering_list_topicdetail_subtitle);
                    txtSubTitle.setTextNumber("" + data.topicTotalCnt);


                    LoenImageView imgView = (LoenImageView) holder.get(R.id.imageView_offering_list_topicdetail_image);
                    imgView.setImageUrl(data.hashTagImg, R.drawable.default_photo02);


                }

                @Override
                public int getLayoutResId() {
                    return R.layout.offering_list_module_topicdetail_title_listitem;
                }
            };

        }

        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested once the activity exists. Swipe refresh is disabled, so new
        // pages arrive only through load-more.
        onRequest();
        setSwipeEnable(false);
    }

    /**
     * Both callbacks hide the loading dialog before calling this method, so an ignored error
     * simply leaves the list as it was.
     */
    private void onError(NetworkError error) {
        // Server error with status 413 is ignored
        if (error.getErrorType() == NetworkError.TYPE_REQUEST
                && error.getStatusCode() == NetworkErrorManager.ERROR_STATUS_BIGDATA) {
            return;

        }

        // Retry calls onRequest with the unchanged mStartIndex, so the page that failed is
        // requested again. Cancel navigates back.
        ErrorFragment.OnErrorActionListener listener = new ErrorFragment.OnErrorActionListener() {
            @Override
            public void onRetry(NetworkError e) {
                onRequest();

            }

            @Override
            public void onCancel(NetworkError e) {
                getLoenActivity().onBackPressed();
            }


        };
        // The error screen is placed in R.id.content_frame, which must exist in the hosting
        // layout.
        NetworkErrorManager.showErrorFramgent(R.id.content_frame, 0, error, listener);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRequest() {

        // The loading dialog shown here is hidden by whichever callback completes, whether on
        // success or on error.
        if (mType == TYPE_OFFERING) {
            showLoadingDialog(true);

            OfferingGetCategoryStarOfferListApi api = new OfferingGetCategoryStarOfferListApi(mCateSeq);
            api.setStartIndex(mStartIndex);
            requestApi(api, mOfferingCallback);
        } else if (mType == TYPE_HASHTAG) {
            showLoadingDialog(true);

            OfferingStarOfferingHashTagListApi api = new OfferingStarOfferingHashTagListApi(mHashTag);
            api.setStartIndex(mStartIndex);
            requestApi(api, mHashTagCallback);
        }


    }

    @Override
    protected void onLoadMoreItem(int adapterPosition, LoenRecyclerViewItem data) {
        if (mHasMore) {
            onRequest();
        }
        // The flag is cleared even when no request was made, so repeated end-of-list events send
        // nothing until the next response sets it again.
        mHasMore = false;
    }
}
