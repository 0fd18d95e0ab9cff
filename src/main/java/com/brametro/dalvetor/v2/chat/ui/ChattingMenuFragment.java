/*
 * Shows the members of one chat topic in a channel and loads them page by page from
 * ChatMemberListApi, 30 at a time, with extra spacing around the artist members at the top of the
 * list. onCreate reads the channel and topic values that newInstance stored and creates the one
 * mMemberList shared with the adapter. onCreateView wires the RecyclerView, the adapter and the
 * divider. Each result of requestChatMemberList adds to that list, then recounts the artists at
 * its head so ChatMemberDivider can lay them out. Load-more continues only while the last response
 * reported hasMore, and onRefresh resets the cursor to 1 so the next result replaces the list
 * instead of extending it.
 */
package com.brametro.dalvetor.v2.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelChattingActivity;
import com.brametro.dalvetor.v2.chat.data.ChatMember;
import com.brametro.dalvetor.v2.chat.data.ChatMemberListApi;
import com.brametro.dalvetor.v2.chat.data.ChatMemberListBody;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewItem;
import loen.support.app.LoenRecyclerViewScrollListener;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class ChattingMenuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshLayout;
    private LoenTextView mMemberCountTxt;

    private long mTopicSeq;
    private long mChannelSeq;
    private String mChannelImg;
    private String mChannelTitle;
    /**
     * Start index of the next page to request. A result for index 1 clears the list before adding,
     * so 1 also means "start over".
     */
    private int mStartIndex;

    private ChatMenuMemberAdapter mAdapter;
    /**
     * Created once in onCreate and handed to the adapter. Results must be added to this same
     * instance, because the adapter keeps the reference it was given.
     */
    private ArrayList<ChatMember> mMemberList;
    /**
     * Copied from each response's hasMore. It is false until the first response arrives, so
     * load-more does nothing before then.
     */
    private boolean mHasMore;
    private ChatMemberDivider mDivider;

    public ChattingMenuFragment() {
    }


    /**
     * All four values go into the arguments bundle, so they are restored if the system recreates
     * the fragment. onCreate reads them back with the same keys.
     */
    public static ChattingMenuFragment newInstance(long topic_seq, long channelSeq, String channelImg, String channelTitle) {
        ChattingMenuFragment fragment = new ChattingMenuFragment();
        Bundle args = new Bundle();
        args.putLong("topic_seq", topic_seq);
        args.putLong("channel_seq", channelSeq);
        args.putString("channel_image", channelImg);
        args.putString("channel_title", channelTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both sequence fields stay 0 and the title and image stay null.
        Bundle args = getArguments();
        if (args != null) {
            mTopicSeq = args.getLong("topic_seq");
            mChannelSeq = args.getLong("channel_seq");
            mChannelTitle = args.getString("channel_title");
            mChannelImg = args.getString("channel_image");
        }

        mStartIndex = 1;
        mMemberList = new ArrayList<ChatMember>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chatting_menu, container, false);
        mMemberCountTxt = (LoenTextView) rootView.findViewById(R.id.txt_chat_member_count);
        // The header shows 1 until a response with a positive totalCount replaces it.
        updateMemberCount(1);
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.dalvetor_main_color));
        mRefreshLayout.setOnRefreshListener(this);
        // This turns off the pull gesture, so onRefresh only runs when called, even though the
        // listener is registered above.
        mRefreshLayout.setEnabled(false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_chat_member);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Kept in a field so checkArtistExist can pass it a new artist count after each load.
        mDivider = new ChatMemberDivider(getContext());
        recyclerView.addItemDecoration(mDivider);
        // The adapter gets the same list object that requestChatMemberList fills.
        mAdapter = new ChatMenuMemberAdapter(recyclerView, mMemberList);
        mAdapter.setOnChatMemberClickListener(new ChatMenuMemberAdapter.OnChatMemberClickListener() {
            @Override
            public void onChatMemberClick(ChatMember data, int position) {
                // An artist member only gets a toast. Any other member opens MyPlayMainActivity
                // for that member's nickname and key.
                if(data.isArtist()){
                    DalvetorToast.show(getContext(), "아티스트는 활동정보를 제공하지 않습니다.");
                }else{
                    Context context = getContext();
                    // The background and profile images passed on come from the logged-in user's
                    // stored profile, not from the clicked member. Without a stored profile, both
                    // stay empty strings.
                    SimpleProfileBody user = DalvetorLoginManager.getProfile(context);
                    String bgImage = "";
                    String profileImg = "";
                    if (user != null) {
                        bgImage = user.BGIMAGE;
                        profileImg = user.MYPAGEIMG;
                        // An empty MYPAGEIMG falls back to MYPAGEIMGORG.
                        if (TextUtils.isEmpty(profileImg))
                            profileImg = user.MYPAGEIMGORG;
                    }
                    MyPlayMainActivity.callStartActivity(context, MyPlayMainActivity.MY_INTIMACY, data.nickName, profileImg, bgImage, -1L, data.memberKey,
                            mChannelImg, mChannelTitle, mChannelSeq);
                }
            }
        });
        mAdapter.setOnItemMoreLoadListener(new LoenRecyclerViewScrollListener.OnMoreLoad() {
            @Override
            public void onMoreLoad(int pos, LoenRecyclerViewItem item) {
                LocalLog.d("sung3", "chat member load more " + mHasMore);
                // A page is requested at the current cursor only when the previous response said
                // more members exist.
                if(mHasMore){
                    requestChatMemberList(mStartIndex);
                    LocalLog.d("sung3", "chat member load more : "+pos);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        return rootView;
    }

    private void requestChatMemberList(final int startIndex) {
        // startIndex is final so the callback can still tell whether this request was for the
        // first page.
        LoenRequest request = new LoenRequest(new ChatMemberListApi(mChannelSeq, mTopicSeq, startIndex));
        request.request(getContext(), new BaseRequest.OnRequestCallback<ChatMemberListBody>() {
            @Override
            public void onResult(Response response, ChatMemberListBody responseBody) {
                // The spinner is stopped on both success and error.
                mRefreshLayout.setRefreshing(false);
                // For a first-page result, the old list is dropped before the new members are
                // added. mHasMore is set again at the end of this callback.
                if(startIndex == 1) {
                    mMemberList.clear();
                    mHasMore = false;
                }
                // The cursor is set one page of 30 past the startIndex that was sent, so
                // the next request asks for 1, 31, 61 and so on. onRefresh puts it back to 1
                // before it asks again.
                mStartIndex = startIndex + 30;
                // A totalCount of 0 or less leaves both the header and the activity's count as
                // they were.
                if(responseBody.totalCount > 0) {
                    updateMemberCount(responseBody.totalCount);
                    Activity activity = getActivity();
                    // Only a hosting ChannelChattingActivity is told the new total; any other host
                    // gets just the local header.
                    if(activity instanceof ChannelChattingActivity) {
                        ((ChannelChattingActivity) activity).updateMemberCount(responseBody.totalCount);
                    }
                }
                if(responseBody.memberList != null) {
                    mMemberList.addAll(responseBody.memberList);
                    // Recounts after every append, because the run of artists at the head decides
                    // the divider layout.
                    checkArtistExist();
                }
                mAdapter.notifyDataSetChanged();
                mHasMore = responseBody.hasMore;
            }

            @Override
            public void onError(NetworkError error) {
                // On error the list, cursor and mHasMore stay unchanged, so the next load-more
                // asks for the same start index again.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void addArtist() {
        for (int i = 0; i < 3; i++) {
            ChatMember member = new ChatMember();
            member.userType = "ARTIST";
            member.artistId = i + 1;
            member.nickName = "Artist " + member.artistId;
            mMemberList.add(0, member);
        }
    }

    /**
     * Counts only the artists at the very start and stops at the first non-artist: [artist,
     * artist, member, artist] gives 2. An empty list returns early and leaves the divider's
     * previous count.
     */
    private void checkArtistExist() {
        if(mMemberList == null || mMemberList.size() < 1) {
            return;
        }
        int artistCount = 0;
        for(ChatMember member : mMemberList) {
            if(member.isArtist()) {
                artistCount++;
            } else {
                break;
            }
        }
        mDivider.setArtistCount(artistCount);
    }

    private void updateMemberCount(int count) {
        if(mMemberCountTxt != null) {
            // The count is formatted by Utillities.convertNumberFormat before it goes into the
            // header text.
            mMemberCountTxt.setText(String.format("채팅 참여자 : %s명", Utillities.convertNumberFormat(count)));
        }
    }

    @Override
    public void onRefresh() {
        // With the cursor back at 1, the next result clears the list. The adapter's load-more
        // state is reset before the request goes out.
        mStartIndex = 1;
        mAdapter.resetLoadMore();
        requestChatMemberList(mStartIndex);
    }

    /**
     * Adds gaps and background bands around the group of artists at the top of the list; with
     * mArtistCount at 0 it adds nothing.
     */
    private class ChatMemberDivider extends RecyclerView.ItemDecoration {

        private int mArtistCount;
        private int mArtistDividerMargin;
        private int mArtistEndDividerHeight;
        private Paint mPaint;

        public ChatMemberDivider(Context context) {
            super();
            // The 5 dp gap and the 1 dp end line are converted to pixels once, using the density
            // of the given context.
            mArtistDividerMargin = DeviceScreenUtil.convertDpToPixel(5, context);
            mArtistEndDividerHeight = DeviceScreenUtil.convertDpToPixel(1, context);
            mPaint = new Paint();
            mPaint.setColor(Color.parseColor("#f7f7f7"));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if(mArtistCount > 0) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int childCount = parent.getChildCount();
                // Counts visible child views, not adapter positions. Child 0 gets a band in its
                // top gap. The child at index mArtistCount - 1 gets a 5 dp band below its bottom
                // margin, then a 1 dp darker line.
                for(int i=0; i<childCount; i++) {
                    if(i == 0) {
                        mPaint.setColor(0xFFF7F7F7);
                        c.drawRect(new Rect(left, 0, right, mArtistDividerMargin), mPaint);
                    } else if(i == mArtistCount - 1) {
                        View itemView = parent.getChildAt(i);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        // The band starts below the item's bottom margin, inside the space
                        // getItemOffsets reserved.
                        int top = itemView.getBottom() + params.bottomMargin;
                        int bottom = top + mArtistDividerMargin;

                        mPaint.setColor(0xFFF7F7F7);
                        c.drawRect(new Rect(left, top, right, bottom), mPaint);

                        mPaint.setColor(0xFFF2F2F2);
                        c.drawRect(new Rect(left, bottom, right, bottom+mArtistEndDividerHeight), mPaint);
                    }
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Uses the layout position here, while onDraw works from visible child indexes.
            int position = parent.getChildLayoutPosition(view);
            if(mArtistCount > 0) {
                if(mArtistCount == 1) {
                    outRect.set(0, mArtistDividerMargin, 0, mArtistDividerMargin);
                } else if(position == 0) {
                    outRect.set(0, mArtistDividerMargin, 0, 0);
                } else if(position == mArtistCount -1) {
                    outRect.set(0, 0, 0, mArtistDividerMargin * 2);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        /**
         * Only stores the value. requestChatMemberList calls notifyDataSetChanged afterwards,
         * which makes the list lay out and draw again with the new count.
         */
        public void setArtistCount(int count) {
            mArtistCount = count;
        }

    }
}
