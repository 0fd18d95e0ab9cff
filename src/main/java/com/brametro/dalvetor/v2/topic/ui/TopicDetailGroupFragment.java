/*
 * Shows the host activity's topics as a three-column grid under a full-width header, with a
 * loading footer while more topics remain, and reports a tapped topic back to the activity. The
 * activity drives it: syncTopicList builds the adapter once, update adds or removes the footer as
 * loading progresses, and onVisibleChanged sets the flag that gates paging requests and refreshes.
 * The selected position lives in the activity. Grid items read it through mInterface, and the grid
 * reads it when scrolling to the chosen topic. syncTopicList must run after onCreateView, because
 * it attaches the adapter to the recycler view created there.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.list.item.FooterLoadingItem;
import com.brametro.dalvetor.v2.list.item.HeaderEmptyItem;
import com.brametro.dalvetor.v2.list.item.ThumbGridPhotoItem;
import com.brametro.dalvetor.v2.list.item.ThumbGridTextItem;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.hashtag.ui.TopicThreeColGridDivider;

import java.util.ArrayList;
import java.util.List;

import loen.support.util.LocalLog;

public class TopicDetailGroupFragment extends BaseFragment {

    /**
     * Set only when the host is a TopicDetailActivity; it supplies the load state, next-page
     * requests and the shared selected position.
     */
    private TopicDetailActivity mParentActivity;
    private RecyclerView mRecyclerView;
    private TopicDetailGroupAdapter mAdapter;
    /**
     * The adapter is built from the first list passed in, so later syncs only replace this field
     * and leave the adapter's data as it was.
     */
    private ArrayList<TopicInfo> mTopicList;
    private HeaderEmptyItem mHeaderItem;
    private FooterLoadingItem mFooterItem;

    /**
     * True while the grid is shown; load-more callbacks and notifyDataSetChanged do nothing while
     * it is false.
     */
    private boolean isVisible;
    /**
     * Gap in pixels, 16dp, left above the selected topic when the grid scrolls to it.
     */
    private int mTopOffset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header and footer are created once, so the same instances are added and removed as
        // the load state changes.
        mHeaderItem = new HeaderEmptyItem(getContext(), 15.5f);
        mFooterItem = new FooterLoadingItem(getContext());
        mTopOffset = Utillities.dpToPx(getContext(), 16f);
        FragmentActivity activity = getActivity();
        if(activity != null && (activity instanceof TopicDetailActivity)) {
            mParentActivity = (TopicDetailActivity)activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_detail_group, container, false);
        // consumes clicks on the toolbar
        view.findViewById(R.id.layout_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mRecyclerView = view.findViewById(R.id.recycler_topic_group);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // The header and footer fill a whole row by spanning all three columns, and each topic
        // takes one cell. Position 0, the header, returns 3; topic positions return 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position);
                if(viewType == mAdapter.getFooterType() ||
                        viewType == mAdapter.getHeaderType()) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        TopicThreeColGridDivider itemDecoration = new TopicThreeColGridDivider(getActivity());
        // Topics start at position 1 because the header occupies position 0.
        itemDecoration.setTopicStartPosition(1);
        mRecyclerView.addItemDecoration(itemDecoration);
        view.findViewById(R.id.btn_thumb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the visible flag before leaving, so later load-more callbacks stop asking
                // for pages.
                onVisibleChanged(false);
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Only the first call creates the adapter, its listeners and the header. It needs
     * mRecyclerView, so it must follow onCreateView.
     */
    public void syncTopicList(ArrayList<TopicInfo> topics) {
        mTopicList = topics;

        if(mAdapter == null) {
            mAdapter = new TopicDetailGroupAdapter(mTopicList);
            // The loading item is enabled only while the activity reports that more topics remain.
            mAdapter.setLoadMoreItem(!mParentActivity.isLoadCompleted());
            mAdapter.setOnLoadMoreListener(mRecyclerView, new DalvetorRecyclerViewAdapter.OnLoadMoreItemListener() {
                @Override
                public void onLoadMoreItem() {
                    // Hidden grids request nothing; when shown, the next page is requested only if
                    // the activity has call data.
                    if(!isVisible) {
                        return;
                    }

                    if(mParentActivity.getCalldata() != null) {
                        mParentActivity.requestFlicking();
                    }
                }
            });

            mAdapter.setOnItemClickListener(new DalvetorRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int row, int col) {
                    // The col value is handed to the activity as the selected topic index, and the
                    // group view is hidden.
                    mParentActivity.setGroupVisibility(View.GONE);
                    mParentActivity.setSelectPosition(col);
                }
            });
            // Because the header is added first, topic i sits at adapter position i + 1.
            mAdapter.addHeaderItem(mHeaderItem);
            mRecyclerView.setAdapter(mAdapter);
        }

        LocalLog.d("sung5", "sync topic list : " + (mTopicList != null ? mTopicList.size() : 0));
    }

    /**
     * Both branches scroll to one before the adapter's last item position. Showing the grid also
     * refreshes it and then scrolls to the selected topic.
     */
    public void onVisibleChanged (boolean isVisible) {
        this.isVisible = isVisible;

        if(isVisible) {
            mRecyclerView.scrollToPosition(mAdapter.getLastItemPosition()-1);
            notifyDataSetChanged(true);
        } else {
            mRecyclerView.scrollToPosition(mAdapter.getLastItemPosition()-1);
        }
    }

    /**
     * Keeps the footer in step with the load state. It is removed once loading completes and added
     * back while more remain, and then the whole adapter is refreshed.
     */
    public void update(boolean isLoadCompleted, int startPosition) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setLoadMoreItem(!isLoadCompleted);
        if (isLoadCompleted && mAdapter.useFooter()) {
            mAdapter.removeFooterItem();
        } else if (!isLoadCompleted && !mAdapter.useFooter()) {
            mAdapter.addFooterItem(mFooterItem);
        }

        notifyItemRangeChanged(mAdapter.getLastItemPosition()-1, startPosition+3);
    }

    /**
     * Skipped when there is no adapter yet or when the grid is hidden.
     */
    private void notifyDataSetChanged(boolean scrollToSelected) {
        if (mAdapter == null || !isVisible) return;

        mAdapter.notifyDataSetChanged();

        if(scrollToSelected) {
            // hidden until the list has scrolled to the selected topic
            mRecyclerView.setVisibility(View.INVISIBLE);
            // The 100 ms delay lets the refreshed layout settle before scrolling. The view stays
            // invisible until then, so the jump is not seen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int currentPosition = mParentActivity.getSelectPosition();
                    // Adds one to step over the header. A selected topic 4 scrolls to adapter
                    // position 5, placed mTopOffset pixels below the top.
                    int headerIdx = currentPosition + 1;
                    GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(headerIdx, mTopOffset);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }, 100);
        }

    }

    private void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps each TopicInfo row to a photo cell or a text cell.
     */
    private class TopicDetailGroupAdapter extends DalvetorRecyclerViewAdapter {

        public static final int VIEW_TYPE_GRID_PHOTO = 1;
        public static final int VIEW_TYPE_GRID_TEXT = 2;

        public TopicDetailGroupAdapter(List data) {
            super(data);
        }

        @Override
        public int getViewType(int position, DalvetorRowModel data) {
            if(data instanceof TopicInfo) {
                TopicInfo topicInfo = (TopicInfo) data;
                int moduleId = topicInfo.getModuleTypeInt();
                if(moduleId == Topic.TYPE_SRVY) {
                    if(topicInfo.srvyInfo != null
                            && topicInfo.srvyInfo.srvyKind.equalsIgnoreCase("TXT")) {
                        return VIEW_TYPE_GRID_TEXT;
                    } else {
                        return VIEW_TYPE_GRID_PHOTO;
                    }
                } else if(moduleId == Topic.TYPE_DEFAULT) {
                    return VIEW_TYPE_GRID_TEXT;
                }
                return VIEW_TYPE_GRID_PHOTO;
            }
            return 0;
        }

        @Override
        protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_GRID_PHOTO:
                    return new ThumbGridPhotoItem(parent.getContext(), mInterface);
                case VIEW_TYPE_GRID_TEXT:
                    return new ThumbGridTextItem(parent.getContext(), mInterface);
            }
            return null;
        }
    }

    /**
     * Grid items read the activity's selected position through this interface.
     */
    private DetailGroupInterface mInterface = new DetailGroupInterface() {
        @Override
        public int getCurrentPosition() {
            return mParentActivity.getSelectPosition();
        }
    };

    public interface DetailGroupInterface {
        int getCurrentPosition();
    }

    @Override
    public void onRefresh() {

    }


}
