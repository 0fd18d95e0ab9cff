/*
 * Builds the topic-detail module that shows recommended picks as a two-column grid under a
 * full-width header row. createLayout inflates the module and sets up the grid's layout manager
 * and margins. On the first bind, setTopicDataForView requests the recommend list filtered by
 * hashtag, group or single topic. When the list arrives it installs a RecommendedPickAdapter and
 * hides the loading view. The adapter maps position 0 to the header and position n to list index
 * n-1. Tapping an item opens TopicDetailActivity with call data built for the same type, and a
 * refresh event for TopicDetailFragmentForView is sent after both success and error.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.MarginDecoration;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.data.TopicRecommendListApi;
import com.brametro.dalvetor.v2.topic.data.TopicRecommendListBody;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.List;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class TopicRecommandFetcher extends TopicFetcher {

	public TopicRecommandFetcher(Topic topic, String moduleView) {
		super(topic, moduleView);
	}

	@Override
	public View createLayout(final Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.topic_detail_module_recommended_pick, parent,false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_recommend_grid);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        // the header spans both columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int pos) {
				// Position 0 takes both spans and every other position takes one, so three items
				// give the rows [0], [1,2], [3].
				switch(pos){
				case 0:
					return 2;
				default:
					return 1;
				}
			}
		});
        recyclerView.setLayoutManager(layoutManager);
        
		// The four offsets are read in pixels from dimension resources and passed in left, top,
		// right, bottom order.
		int offsetLeft = context.getResources().getDimensionPixelSize(R.dimen.recommendedpick_margin_left);
		int offsetTop = context.getResources().getDimensionPixelSize(R.dimen.recommendedpick_margin_top);
		int offsetRight = context.getResources().getDimensionPixelSize(R.dimen.recommendedpick_margin_right);
		int offsetBottom = context.getResources().getDimensionPixelSize(R.dimen.recommendedpick_margin_bottom);
        MarginDecoration dividerItemDecoration = new MarginDecoration(context, offsetLeft, offsetTop, offsetRight, offsetBottom);
        dividerItemDecoration.setUseHeader(true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        
        // This tells RecyclerView that changes in adapter content do not change the grid's own
        // size, so it can skip relayout of its parent.
        recyclerView.setHasFixedSize(true);
        
		return view;
	}

	@Override
	public void setTopicDataForView(LoenRecyclerViewFetcher.LoenViewHolder fragment, Topic topic, int pos) {
		final RecyclerView recyclerView = (RecyclerView) fragment.get(R.id.recycler_recommend_grid);
		// A header view is inflated on every bind, but only the one captured when the adapter is
		// first created reaches the adapter.
		final View header = LayoutInflater.from(fragment.context).inflate(R.layout.recommended_pick_header, recyclerView, false);
		
		final View loading = fragment.get(R.id.recommend_loading_container);
		// The loading view shows only while no adapter is set; once a result arrives, later binds
		// keep it hidden.
		loading.setVisibility(recyclerView.getAdapter() == null ? View.VISIBLE : View.GONE);
		
		
		final TopicCallData calldata = topic.getCallData();
		
        // The request runs only while the grid has no adapter. After an error no adapter is set,
        // so the next bind shows loading again and repeats the request.
        if (recyclerView.getAdapter() == null) {
        	TopicRecommendListApi api = new TopicRecommendListApi();
        	api.topicSeq = calldata.getTopicSeq()+"";
        	// The filter is chosen with hashtag first, then group, then single. onResult checks in
        	// the same order to pick the body list, so the list shown always matches the filter
        	// sent.
        	if(calldata.isHashTagType()){
        		api.hashTag = calldata.getHashTag();
        		api.filteredBy = "HASH";
        	} else if(calldata.isTopicGroup()){
        		api.filteredBy = "GROUP";
        	} else {
        		api.filteredBy = "SINGLE";
        	}
        	api.chnlSeq = calldata.getChnlSeq();
        	
	        LoenRequest req = new LoenRequest(api);
	        // The request completes asynchronously; the callback works on the final locals
	        // captured here rather than on the holder.
	        req.request(fragment.context, new BaseRequest.OnRequestCallback<TopicRecommendListBody>() {
				@Override
				public void onResult(Response response, TopicRecommendListBody body) {
					RecommendedPickAdapter adapter;
					if(calldata.isHashTagType()){
						adapter = new RecommendedPickAdapter(header,calldata, body.hashList, RecommendedPickAdapter.TYPE_HASHTAG);
					} else if(calldata.isTopicGroup()){
						adapter = new RecommendedPickAdapter(header,calldata, body.groupList, RecommendedPickAdapter.TYPE_GROUPTOPIC);
					} else {
						adapter = new RecommendedPickAdapter(header,calldata, body.singleList, RecommendedPickAdapter.TYPE_TOPIC);
					}
		        	recyclerView.setAdapter(adapter);
					loading.setVisibility(View.GONE);
					// The refresh event is addressed to TopicDetailFragmentForView, with no
					// payload.
					DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH, TopicDetailFragmentForView.class, null);
				}
				@Override
				public void onError(NetworkError error) {
					// On failure the grid stays empty and only the loading view is hidden.
					loading.setVisibility(View.GONE);
					DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH, TopicDetailFragmentForView.class, null);
				}
	        });
        }
	}
	
	
    /**
     * This is an inner class of the fetcher; its rendering and tap handling both branch on mType.
     */
    public class RecommendedPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * These constants choose which topic fields are shown and which kind of call data a tap
         * builds.
         */
        final public static int TYPE_GROUPTOPIC = 0;
        final public static int TYPE_TOPIC = 1;
        final public static int TYPE_HASHTAG = 2;
        
        /**
         * These row view types are separate from the TYPE_ constants, even though the numbers
         * overlap.
         */
        private static final int ITEM_VIEW_TYPE_HEADER = 0;
        private static final int ITEM_VIEW_TYPE_ITEM = 1;

        private List<Topic> mRecommand;
        private int mType;
        private View mHeader;
        
        private TopicCallData mCallData;
        
        /**
         * Only the header is checked for null; the list and call data are stored as given.
         */
        public RecommendedPickAdapter(View header, TopicCallData calldata, List<Topic> recommend, int type) {
        	if (header == null) {
                throw new IllegalArgumentException("header may not be null");
            }
        	mHeader = header;
            mRecommand = recommend;
            mType = type;
            mCallData = calldata;
        }
        
        @Override
        public int getItemViewType(int position) {
        	return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
        }
        
        // list count plus the header
        @Override
        public int getItemCount() {
            return mRecommand.size()+1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            if(viewType == ITEM_VIEW_TYPE_HEADER){
            	return new RecommendedHeaderViewHolder(layoutInflater.inflate(R.layout.recommended_pick_header, viewGroup, false));
            }
            return new RecommendedItemViewHolder(layoutInflater.inflate(R.layout.recommended_pick_item, viewGroup, false));
        }

        // bind data
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The listener is set on every bound row, including the header, and captures position
            // at bind time. Header taps return early.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isHeader(position)) return;
					// Row positions are shifted by one for the header. With four topics, rows 1 to
					// 4 read indices 0 to 3.
					Topic selected = mRecommand.get(position-1);
					
					TopicCallData calldata;
					// Group items are titled by offerDtlName, falling back to cont when it is
					// null. Hashtag items reuse this adapter's own call type. Anything else
					// becomes a channel call titled with chnlTitle.
					if(mType == TYPE_GROUPTOPIC){
						String cont = selected.offerDtlName;
						if(cont == null){
					         cont = selected.cont;
						}
						calldata = TopicCallData.createOfferCall(v.getContext(),
								selected.moduleSeq, cont, selected.parentChnlSeq, selected.offerSeq);
					} else if(mType == TYPE_HASHTAG){
						calldata = TopicCallData.createHashTagCall(v.getContext(),
								mCallData.getCallType(), selected.moduleSeq, selected.parentChnlSeq, selected.hashTagTitle);
					} else {
						calldata = TopicCallData.createChannelCall(v.getContext(),
								selected.moduleSeq, selected.chnlTitle, selected.parentChnlSeq);
					}
                    TopicDetailActivity.callStartActivity(v.getContext(), calldata);
				}
			});
            
            // The header row has no topic data, so binding stops after the click listener.
            if(isHeader(position)){
            	return;
            }
            
        	Topic selected = mRecommand.get(position-1);
        	String text = selected.cont;
        	RecommendedItemViewHolder itemHolder = (RecommendedItemViewHolder) holder;
        	
        	// Hashtag rows use one line and show the title with a leading "#" added if missing, so
        	// "summer" becomes "#summer". A null title stays null. Other types show cont on up to
        	// two lines.
        	if(mType == TYPE_HASHTAG){
        		itemHolder.txtContents.setMaxLines(1);
        		text = selected.hashTagTitle;
        		if(text != null && !text.startsWith("#")){
        			text = "#"+text;
        		}
        	} else {
        		itemHolder.txtContents.setMaxLines(2);
        	}
        	itemHolder.txtContents.setTextNonHtml(text);
        	// The count is topicCnt for hashtags and groupCount otherwise, turned into a string by
        	// concatenation.
        	itemHolder.txtNum.setTextNumber(mType == TYPE_HASHTAG ? selected.topicCnt+"" : selected.groupCount+"");
        	itemHolder.imgThumb.setImageUrl(selected.getImageUrl(), R.drawable.default_photo02);
        }

        public boolean isHeader(int position) {
			return position == 0;
		}
        
    	protected class RecommendedHeaderViewHolder extends RecyclerView.ViewHolder {
			public RecommendedHeaderViewHolder(View itemView) {
				super(itemView);
			}
        }
    	
		protected class RecommendedItemViewHolder extends RecyclerView.ViewHolder {
			LoenImageView imgThumb;
			LoenTextView txtNum;
			LoenTextView txtContents;
			RelativeLayout thumbContainer;

			public RecommendedItemViewHolder(View view) {
				super(view);
				thumbContainer = (RelativeLayout) view.findViewById(R.id.layout_thumbnail);
				imgThumb = (LoenImageView) view.findViewById(R.id.img_thumb);
				txtNum = (LoenTextView) view.findViewById(R.id.txt_num);
				txtContents = (LoenTextView) view.findViewById(R.id.txt_contents);
	
				// The thumbnail height keeps a 320:104 ratio against the window width, and the dp
				// conversion cancels out. For a 1080 px window the height is 104*1080/320 = 351
				// px, give or take a pixel from rounding and integer division.
				int layoutW = 320;
				int layoutH = 104;
				layoutW = DeviceScreenUtil.convertDpToPixel(layoutW, view.getContext());
				layoutH = DeviceScreenUtil.convertDpToPixel(layoutH,view.getContext());
	
				ViewGroup.LayoutParams params = thumbContainer.getLayoutParams();
				// The existing params object is changed in place before the view is laid out, so
				// no setLayoutParams call follows.
				params.height = (layoutH * DeviceScreenUtil.getWindowWidth()) / layoutW;
			}
		}
	}

	/**
	 * Callers always get null from this method.
	 */
	@Override
	@Deprecated
	public View createTopicModuleLayout(Context context, ViewGroup parent) {
		// module 이 아님..
		return null;
	}
}
