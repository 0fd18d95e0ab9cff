/*
 * Builds the main-feed row shown when followed channels have no content: a three-column grid of
 * recommended channels, a button that opens search, and a guidance message that greets the user by
 * nickname. setRecommendChannelList and setChannelType store state that bindData reads later.
 * bindData hands the current channel list to the grid's adapter and picks the message text from
 * the channel type. The nickname comes from the stored profile, with the auth token as a fallback.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.search.SearchMainActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.ArrayList;
import java.util.List;

public class MainFeedChannelItem extends DalvetorRecyclerViewItem {

    /**
     * Holds ChnlList entries as row models; setRecommendChannelList clears and refills this same
     * list object.
     */
    private ArrayList<DalvetorRowModel> channelList;
    /**
     * Compared with one fixed code in bindData to choose the message text.
     */
    private String channelType;

    public MainFeedChannelItem(Context context) {
        super(context);
        channelList = new ArrayList<>();
    }

    /**
     * Clearing first means repeated calls replace the list instead of appending to it.
     */
    public void setRecommendChannelList(List<ChnlList> recommendChannleList) {
        this.channelList.clear();
        this.channelList.addAll(recommendChannleList);
    }



    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new ChannelItemHolder(inflateItemView(parent));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_main_feed_channel;
    }

    @Override
    public void bindData(RecyclerView.ViewHolder viewHolder, int dataPosition, int viewType, Object data) {
        ChannelItemHolder channelHolder = (ChannelItemHolder) viewHolder;
        Object channelTag = channelHolder.channelRecycler.getTag();
        // An adapter is reused only if one is stored as the recycler's tag; otherwise each bind
        // creates a new adapter over channelList.
        if( channelTag instanceof MainFeedChannelItem.ChannelItemAdapter && channelTag != null  ) {
            channelHolder.channelRecycler.setAdapter((ChannelItemAdapter) channelTag);
        } else {
            ChannelItemAdapter channelItemAdapter = new ChannelItemAdapter(channelList);
            channelHolder.channelRecycler.setAdapter(channelItemAdapter);
        }

        // 아티스트 검색 버튼
        DalvetorViewPressed.setPressedView(channelHolder.findArtistBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the search screen from the clicked view's context.
                SearchMainActivity.callStartActivity(v.getContext());
            }
        });

        // 채널 타입에 따라 안내 문구 표시 (닉네임 강조)
        SimpleProfileBody profile = DalvetorLoginManager.getProfile(mContext);
        // Equality with this code selects the artist recommendation text and shows
        // channelRecommendTxt; any other value, including null, takes the else branch and hides
        // it.
        if (channelType != null && channelType.equals("H10046")) {
            channelHolder.channelRecommendTxt.setVisibility(View.VISIBLE);
            // With no stored profile the description is not set at all and keeps its previous
            // text.
            if (profile != null) {
                String userName = profile.getNickName();
                // The profile nickname is used first, then the auth token's nickname; if both are
                // missing, the message leaves out the name.
                if(userName==null){
                    AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
                    if (authToken != null) {
                        userName = authToken.nickName;
                    }
                }
                SpannableStringBuilder message;
                if (userName == null) {
                    message = new SpannableStringBuilder("아직 팬맺은 아티스트가 없어요\n이 아티스트는 어떤가요!");
                } else {
                    message = new SpannableStringBuilder(String.format("아직 팬맺은 아티스트가 없어요\n%s님 이 아티스트는 어떤가요!", userName));
                    // The offset where %s lands: the first line is 16 characters plus the newline,
                    // so the nickname starts at 17 and the span covers exactly its length.
                    int beginIndex = 17;
                    message.setSpan(new ForegroundColorSpan(Color.parseColor("#04b39d")), beginIndex, beginIndex + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                channelHolder.channelDescTxt.setText(message);
            }
        } else {

            channelHolder.channelRecommendTxt.setVisibility(View.GONE);
            if (profile != null) {
                String userName = profile.getNickName();
                if(userName==null){
                    AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
                    if (authToken != null) {
                        userName = authToken.nickName;
                    }
                }
                SpannableStringBuilder message;
                if (userName == null) {
                    message = new SpannableStringBuilder("아직 팬맺은 채널에 글이 없어요\n첫 번째 글을 남겨보세요!");
                } else {
                    message = new SpannableStringBuilder(String.format("아직 팬맺은 채널에 글이 없어요\n%s님 첫 번째 글을 남겨보세요!", userName));
                    // Here the first line is 17 characters plus the newline, so the nickname
                    // starts at 18. Changing either message text means updating these offsets.
                    int beginIndex = 18;
                    message.setSpan(new ForegroundColorSpan(Color.parseColor("#04b39d")), beginIndex, beginIndex + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                channelHolder.channelDescTxt.setText(message);
            }
        }
    }

    private class ChannelItemHolder extends RecyclerView.ViewHolder {

        RecyclerView channelRecycler;
        View findArtistBtn;
        TextView channelDescTxt;
        TextView channelRecommendTxt;

        public ChannelItemHolder(View itemView) {
            super(itemView);
            channelRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_feed_fan);
            // The layout manager is set once per holder, which lays the recommended channels out
            // in three columns.
            channelRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            findArtistBtn = itemView.findViewById(R.id.txt_search_artist);
            channelDescTxt = (TextView) itemView.findViewById(R.id.txt_feed_channel_desc);
            channelRecommendTxt = (TextView) itemView.findViewById(R.id.txt_feed_recommend_desc);
        }
    }

    /**
     * Shows every row as an OfferingChannelRecommendItem under a single view type.
     */
    private class ChannelItemAdapter extends DalvetorRecyclerViewAdapter<DalvetorRowModel> {

        private static final int VIEW_TYPE_CHANNEL_ITEM = 1;

        public ChannelItemAdapter(List<DalvetorRowModel> recommendChannleList) {
            super(recommendChannleList);
        }

        @Override
        protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
            return new OfferingChannelRecommendItem(parent.getContext());
        }

        @Override
        public int getViewType(int position, DalvetorRowModel data) {
            return VIEW_TYPE_CHANNEL_ITEM;
        }
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
