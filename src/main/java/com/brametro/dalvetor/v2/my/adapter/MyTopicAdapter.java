/*
 * Drives a RecyclerView that shows one of three personal lists (topics, talks or auth entries)
 * below a fixed header row at position 0. The header holds three tabs with counts. A tab click
 * changes mShowType and reports the chosen type through OnClickTab. The set*Items methods either
 * replace or append data and then call notifyDataSetChanged. getItemCount, getItemViewType and
 * onBindViewHolder all branch on mShowType and offset positions by one for the header. Auth
 * entries are flattened into a single list in which synthetic date-header entries, marked by a
 * negative authSeq, are placed before each new calendar day.
 */
package com.brametro.dalvetor.v2.my.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.streaming.StreamingAuthViewerActivity;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class MyTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values of mShowType; the same strings are handed to OnClickTab.onClick when a tab is chosen.
     */
    private static final String SHOW_TYPE_TOPIC = "my_topic";
    private static final String SHOW_TYPE_TALK = "my_talk";
    private static final String SHOW_TYPE_AUTH = "my_auth";

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; topic and talk
     * rows share one layout and holder class.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_TOPIC_ITEM = 1;
    private static final int VIEW_TYPE_TALK_ITEM = 2;
    private static final int VIEW_TYPE_AUTH_ITEM = 3;
    private static final int VIEW_TYPE_AUTH_DATE_ITEM = 4;
    private static final int VIEW_TYPE_EMPTY = 5;

    /**
     * Divisors used in turn by convertAuthTime: seconds to minutes, minutes to hours, then the
     * hour limit below which a relative text is still shown.
     */
    private static final int SEC = 60;
    private static final int MIN = 60;
    private static final int HOUR = 24;

    private LayoutInflater mInflater;
    private OnClickTab mClickTabListener;
    private List<Topic> mTopicItems;
    private List<Talk> mTalkItems;

    private List<AuthInfo> mAuthItems;

    /**
     * Totals shown in the header, kept apart from list sizes; each setter updates them only for a
     * positive value, so a zero or negative argument leaves the shown number as it was.
     */
    private int mTopicCount = 0;
    private int mTalkCount = 0;
    private int mAuthCount = 0;
    private String mShowType = SHOW_TYPE_TOPIC;

    /**
     * When a flag is set, getItemCount reports header plus one empty-message row for that tab,
     * whatever the list holds.
     */
    private boolean isTopicEmpty = false;
    private boolean isTalkEmpty = false;
    private boolean isAuthEmpty = false;

    /**
     * Years for which a date header already carries the full date in nickName; setAuthItems clears
     * it whenever it replaces the auth list.
     */
    private Map<String, String> yearsMap = new HashMap<>();

    private Context mContext;
    private String memType;
    /**
     * The three formatters are static and shared by every adapter instance, and SimpleDateFormat
     * keeps mutable state, so calls must stay on one thread; they format in the default time zone.
     */
    private static final SimpleDateFormat authDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
    private static final SimpleDateFormat formatter = new SimpleDateFormat("a h:mm", Locale.KOREA);

    /**
     * Last real auth entry added, kept across calls so that an appended page continuing the same
     * day gets no second date header.
     */
    private AuthInfo lastAuthInfo = null;

    /**
     * Read while binding topic and talk rows: play type hides the channel block and allows three
     * content lines.
     */
    private boolean isPlayType;
    /**
     * Storage type picks the storage empty messages and hides the auth tab, but only for headers
     * created after it is set.
     */
    private boolean isStorageType;

    public void setMemType(String memType) {
        this.memType = memType;
    }

    public void setIsPlayType(boolean isPlayType) {
        this.isPlayType = isPlayType;
    }

    public void setIsStorageType(boolean isStorageType) {
        this.isStorageType = isStorageType;
    }

    /**
     * A null or empty showType keeps the topic tab as the default.
     */
    public MyTopicAdapter(Context context, String showType) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (!TextUtils.isEmpty(showType)) {
            mShowType = showType;
        }
    }

    /**
     * A non-negative count replaces the list and a negative count appends a page. Example: (10
     * items, 25) clears and gives 10 rows with count 25; then (10 more, -1) appends to 20 rows and
     * leaves the count at 25.
     */
    public void setTopicItems(List<Topic> topicItems, int topicCount) {
        if (mTopicItems == null) {
            mTopicItems = new ArrayList<>();
        }
        if (topicCount >= 0) {
            mTopicItems.clear();

            // A zero count marks the tab empty; the items passed are still added but are not
            // shown, because getItemCount then returns 2.
            if (topicCount == 0) {
                mTopicCount = 0;
                isTopicEmpty = true;
            } else {
                isTopicEmpty = false;
            }
        }

        mTopicItems.addAll(topicItems);

        if (topicCount > 0) {
            mTopicCount = topicCount;
        }

        notifyDataSetChanged();
    }

    /**
     * Same replace/append and empty-flag rules as setTopicItems, applied to the talk list.
     */
    public void setTalkItems(List<Talk> talkItems, int talkCount) {
        if (mTalkItems == null) {
            mTalkItems = new ArrayList<>();
        }
        if (talkCount >= 0) {
            mTalkItems.clear();
            if (talkCount == 0) {
                mTalkCount = 0;
                isTalkEmpty = true;
            } else {
                isTalkEmpty = false;
            }
        }
        mTalkItems.addAll(talkItems);

        if (talkCount > 0) {
            mTalkCount = talkCount;
        }

        notifyDataSetChanged();
    }

    public void setTabCount(int topicCount, int talkCount) {
        setTabCount(topicCount, talkCount, 0);
    }

    /**
     * An all-zero call returns without notifying; otherwise only positive counts overwrite, so 0
     * means keep the current value.
     */
    public void setTabCount(int topicCount, int talkCount, int authCount) {
        if (topicCount == 0 && talkCount == 0 && authCount == 0) {
            return;
        }

        if (topicCount > 0) {
            mTopicCount = topicCount;
        }

        if (talkCount > 0) {
            mTalkCount = talkCount;
        }

        if (authCount > 0) {
            mAuthCount = authCount;
        }

        notifyDataSetChanged();
    }

    /**
     * Builds the flattened auth list: each real entry whose calendar day differs from the previous
     * one is preceded by a date entry with authSeq -1. Example: entries a1, a2 on one day and b1
     * on the next give [date, a1, a2, date, b1], and getItemCount returns 6.
     */
    public void setAuthItems(List<AuthInfo> authItems, int authCount) {
        if (mAuthItems == null) {
            mAuthItems = new ArrayList<>();
        }

        if (authCount >= 0) {
            mAuthItems.clear();
            yearsMap.clear();

            // Unlike the topic and talk setters, the tab is marked empty only when the count is
            // zero and no items are passed either.
            if (authCount == 0 && (authItems.size() < 1)) {
                mAuthCount = 0;
                isAuthEmpty = true;
            } else {
                isAuthEmpty = false;
            }

            // Resetting here makes the first entry of a replaced list always get a date header; an
            // append (negative count) keeps it so day groups continue.
            lastAuthInfo = null;
        }

        if (authCount > 0) {
            mAuthCount = authCount;
        }

        for (AuthInfo authInfo : authItems) {
            if ((lastAuthInfo == null)
                    || (equalsAuthDate(authInfo.regDate, lastAuthInfo.regDate) == false)) {
                AuthInfo dateItem = new AuthInfo();
                dateItem.authSeq = -1;
                dateItem.regDate = authInfo.regDate;

                // Only the first date header of each year gets the formatted date in nickName;
                // later ones leave it null and showAuthDateLayout formats regDate itself. A
                // formatting failure leaves nickName null.
                try {
                    String date = authDateFormat.format(new Date(dateItem.regDate));
                    String years = date.substring(0, 4);
                    if (yearsMap.get(years) == null) {
                        dateItem.nickName = date;
                        yearsMap.put(years, "EXIST");
                    }
                } catch (Exception e) {
                    dateItem.nickName = null;
                }

                mAuthItems.add(dateItem);
            }

            mAuthItems.add(authInfo);
            lastAuthInfo = authInfo;
        }

        notifyDataSetChanged();
    }

    /**
     * Clears only the topic and talk lists and their empty flags; the auth list and all counts
     * stay, and no notify is sent.
     */
    public void clear() {
        if (mTopicItems != null) {
            mTopicItems.clear();
        }

        if (mTalkItems != null) {
            mTalkItems.clear();
        }

        isTopicEmpty = false;
        isTalkEmpty = false;
    }

    /**
     * Returns null for a position outside the list or before any topic list exists.
     */
    public Topic getTopicItem(int position) {
        if (mTopicItems != null && position >= 0 && position < mTopicItems.size()) {
            return mTopicItems.get(position);
        }
        return null;
    }

    /**
     * Returns null only when no talk list has been created yet.
     */
    public Talk getTalkItem(int position) {
        if (mTalkItems != null) {
            return mTalkItems.get(position);
        }
        return null;
    }

    /**
     * Returns the adapter's own list object, so changes made through it alter the rows without a
     * notify.
     */
    public List<Talk> getAllTalkItem() {
        return mTalkItems;
    }

    public void setOnClickTabListener(OnClickTab onClickTabListener) {
        mClickTabListener = onClickTabListener;
    }

    /**
     * Clears only the list of the current tab; empty flags and counts are kept and no notify is
     * sent.
     */
    public void initItems() {
        if (mShowType.equals(SHOW_TYPE_TOPIC)) {
            // topic
            if (mTopicItems != null) {
                mTopicItems.clear();
            }
        } else if (mShowType.equals(SHOW_TYPE_TALK)) {
            // talk
            if (mTalkItems != null) {
                mTalkItems.clear();
            }
        } else {
            if (mAuthItems != null) {
                mAuthItems.clear();
            }
        }
    }


    /**
     * Header always counts as one: a list never set gives 1, an empty-flagged tab gives 2 (header
     * plus message row), otherwise size plus one.
     */
    @Override
    public int getItemCount() {
        // 2 : Header + Empty
        if (mShowType.equals(SHOW_TYPE_TOPIC)) {
            // topic
            return (mTopicItems == null) ? 1 : (isTopicEmpty == true) ? 2 : (mTopicItems.size() + 1);
        } else if (mShowType.equals(SHOW_TYPE_TALK)) {
            // talk
            return (mTalkItems == null) ? 1 : (isTalkEmpty == true) ? 2 : (mTalkItems.size() + 1);
        } else {
            return (mAuthItems == null) ? 1 : (isAuthEmpty == true) ? 2 : (mAuthItems.size() + 1);
        }
    }

    /**
     * Position 0 is always the header; every later position maps to list index position - 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }

        if (mShowType.equals(SHOW_TYPE_TOPIC)) {
            // topic
            return (isTopicEmpty || mTopicItems.size() == 0) ? VIEW_TYPE_EMPTY : VIEW_TYPE_TOPIC_ITEM;
        } else if (mShowType.equals(SHOW_TYPE_TALK)) {
            // talk
            return (isTalkEmpty || mTalkItems.size() == 0) ? VIEW_TYPE_EMPTY : VIEW_TYPE_TALK_ITEM;
        } else {
            // For auth rows the entry's authSeq picks between date header and real entry.
            if (mAuthItems.size() == 0) {
                return VIEW_TYPE_EMPTY;
            } else {
                AuthInfo info = mAuthItems.get(position - 1);
                return (info.authSeq < 0) ? VIEW_TYPE_AUTH_DATE_ITEM : VIEW_TYPE_AUTH_ITEM;
            }
        }
    }

    /**
     * Returns null for an unknown view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER: {
                View view = mInflater.inflate(R.layout.item_header_my_topic, parent, false);
                // memType "T" swaps the three tab labels for fixed texts; any other value keeps
                // the layout's labels.
                if (memType != null) {
                    if (memType.equalsIgnoreCase("T")) {
                        ((LoenTextView)view.findViewById(R.id.static_my_write)).setText("쓴 글");
                        ((LoenTextView)view.findViewById(R.id.static_my_talk)).setText("쓴 톡");
                        ((LoenTextView)view.findViewById(R.id.static_my_auth)).setText("인증");
                    }
                }
                return new HeaderViewHolder(view);
            }
            case VIEW_TYPE_TOPIC_ITEM:
            case VIEW_TYPE_TALK_ITEM: {
                View view = mInflater.inflate(R.layout.item_my_topic, parent, false);
                return new ItemViewHolder(view);
            }
            case VIEW_TYPE_AUTH_ITEM: {
                return new AuthItemViewHolder(mInflater.inflate(R.layout.item_my_auth, parent, false));
            }
            case VIEW_TYPE_AUTH_DATE_ITEM: {
                return new AuthDateItemViewHolder(mInflater.inflate(R.layout.item_my_auth_date_header, parent, false));
            }
            case VIEW_TYPE_EMPTY: {
                View view = mInflater.inflate(R.layout.item_my_empty, parent, false);
                return new EmptyItemViewHolder(view);
            }
        }
        return null;
    }

    /**
     * The holder cast in each branch relies on getItemViewType having chosen the matching type for
     * the same position and show type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header rows show the stored totals, not the sizes of the loaded lists.
        if (position == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.txtTopicCount.setTextNumber(Integer.toString(mTopicCount));
            headerViewHolder.txtTalkCount.setTextNumber(Integer.toString(mTalkCount));
            headerViewHolder.txtAuthCount.setTextNumber(Integer.toString(mAuthCount));
        } else {
            int realPos = position - 1;
            if (mShowType.equals(SHOW_TYPE_TOPIC)) {
                // The empty row is sized to the window height minus two tab heights so the message
                // fills the space below the header.
                if (isTopicEmpty == true) {
                    EmptyItemViewHolder emptyViewHolder = (EmptyItemViewHolder) holder;
                    emptyViewHolder.txtMsg.setText(isStorageType ? mContext.getString(R.string.my_empty_storage_topic) : mContext.getString(R.string.my_empty_topic));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    int headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tab_height) * 2;
                    params.height = DeviceScreenUtil.getWindowHeight() - headerHeight;
                    emptyViewHolder.itemView.setLayoutParams(params);
                } else {
                    // realPos is the list index once the header row is skipped.
                    final Topic item = mTopicItems.get(realPos);
                    showTopicLayout((ItemViewHolder) holder, item);
                }
            } else if (mShowType.equals(SHOW_TYPE_TALK)) {
                if (isTalkEmpty == true) {
                    EmptyItemViewHolder emptyViewHolder = (EmptyItemViewHolder) holder;
                    emptyViewHolder.txtMsg.setText(isStorageType ? mContext.getString(R.string.my_empty_storage_talk) : mContext.getString(R.string.my_empty_talk));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    int headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tab_height) * 2;
                    params.height = DeviceScreenUtil.getWindowHeight() - headerHeight;
                    emptyViewHolder.itemView.setLayoutParams(params);
                } else {
                    final Talk item = mTalkItems.get(realPos);
                    showTalkLayout((ItemViewHolder) holder, item);
                }
            } else {
                if (isAuthEmpty == true) {
                    EmptyItemViewHolder emptyViewHolder = (EmptyItemViewHolder) holder;
                    emptyViewHolder.txtMsg.setText("인증한 글이 없어요");
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    int headerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tab_height) * 2;
                    params.height = DeviceScreenUtil.getWindowHeight() - headerHeight;
                    emptyViewHolder.itemView.setLayoutParams(params);
                } else {
                    // Date entries and real entries share the list; a negative authSeq routes to
                    // the date layout.
                    AuthInfo item = mAuthItems.get(realPos);
                    if (item.authSeq < 0) {
                        showAuthDateLayout((AuthDateItemViewHolder) holder, mAuthItems.get(realPos));
                    } else {
                        showAuthLayout((AuthItemViewHolder) holder, mAuthItems.get(realPos), realPos);
                    }
                }
            }
        }
    }

    /**
     * Appends a blank Topic on the topic tab and a blank Talk on any other tab; the matching list
     * must already exist, and the view argument is not read.
     */
    public void setEmptyView(View view) {
        if (mShowType.equals(SHOW_TYPE_TOPIC)) {
            Topic topic = new Topic();
            mTopicItems.add(topic);
        } else {
            Talk talk = new Talk();
            mTalkItems.add(talk);
        }
    }

    /**
     * Header row with three tabs; each tab's layout, count text and label all answer clicks the
     * same way.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layoutMyTopic;
        LinearLayout layoutMyTalk;
        LinearLayout layoutMyAuth;
        LoenTextView txtTopicCount;
        LoenTextView txtTalkCount;
        LoenTextView txtAuthCount;
        LoenTextView txtTopic;
        LoenTextView txtTalk;
        LoenTextView txtAuth;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            layoutMyTopic = (LinearLayout) itemView.findViewById(R.id.layout_my_write);
            layoutMyTalk = (LinearLayout) itemView.findViewById(R.id.layout_my_talk);
            layoutMyAuth = (LinearLayout) itemView.findViewById(R.id.layout_my_auth);
            layoutMyTopic.setOnClickListener(this);
            layoutMyTalk.setOnClickListener(this);
            layoutMyAuth.setOnClickListener(this);

            txtTopicCount = (LoenTextView) itemView.findViewById(R.id.txt_my_write);
            txtTalkCount = (LoenTextView) itemView.findViewById(R.id.txt_my_talk);
            txtAuthCount = (LoenTextView) itemView.findViewById(R.id.txt_my_auth);
            txtTopicCount.setOnClickListener(this);
            txtTalkCount.setOnClickListener(this);
            txtAuthCount.setOnClickListener(this);

            txtTopic = (LoenTextView) itemView.findViewById(R.id.static_my_write);
            txtTalk = (LoenTextView) itemView.findViewById(R.id.static_my_talk);
            txtAuth = (LoenTextView) itemView.findViewById(R.id.static_my_auth);
            txtTopic.setOnClickListener(this);
            txtTalk.setOnClickListener(this);
            txtAuth.setOnClickListener(this);

            // Initial selection is read from mShowType when the holder is created, so the visible
            // tab matches the list being shown.
            if (mShowType.equals(SHOW_TYPE_TOPIC)) {
                layoutMyTopic.setSelected(true);
                layoutMyTopic.setBackgroundResource(R.drawable.bg_selected);
                layoutMyTalk.setSelected(false);
                layoutMyTalk.setBackgroundResource(0);
                layoutMyAuth.setSelected(false);
                layoutMyAuth.setBackgroundResource(0);
            } else if (mShowType.equals(SHOW_TYPE_TALK)) {
                layoutMyTalk.setSelected(true);
                layoutMyTalk.setBackgroundResource(R.drawable.bg_selected);
                layoutMyTopic.setSelected(false);
                layoutMyTopic.setBackgroundResource(0);
                layoutMyAuth.setSelected(false);
                layoutMyAuth.setBackgroundResource(0);
            } else {
                layoutMyAuth.setSelected(true);
                layoutMyAuth.setBackgroundResource(R.drawable.bg_selected);
                layoutMyTopic.setSelected(false);
                layoutMyTopic.setBackgroundResource(0);
                layoutMyTalk.setSelected(false);
                layoutMyTalk.setBackgroundResource(0);
            }

            if (isStorageType) {
                layoutMyAuth.setVisibility(View.GONE);
            }
        }

        /**
         * Maps the nine clickable views to three tab actions by view id.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_my_write:
                case R.id.txt_my_write:
                case R.id.static_my_write:
                    clickMyTopic();
                    break;
                case R.id.layout_my_talk:
                case R.id.txt_my_talk:
                case R.id.static_my_talk:
                    clickMyTalk();
                    break;
                case R.id.layout_my_auth:
                case R.id.txt_my_auth:
                case R.id.static_my_auth:
                    clickMyAuth();
                    break;
            }
        }

        /**
         * Each click method marks its tab selected, clears the other two, sets mShowType and
         * reports the new type. None of them calls notifyDataSetChanged; rows below the header are
         * only re-bound when a set*Items or setTabCount call follows.
         */
        public void clickMyTopic() {
            layoutMyTopic.setSelected(true);
            layoutMyTopic.setBackgroundResource(R.drawable.bg_selected);
            layoutMyTalk.setSelected(false);
            layoutMyTalk.setBackgroundResource(0);
            layoutMyAuth.setSelected(false);
            layoutMyAuth.setBackgroundResource(0);
            mShowType = SHOW_TYPE_TOPIC;
            if (mClickTabListener != null) {
                mClickTabListener.onClick(SHOW_TYPE_TOPIC);
            }
        }

        public void clickMyTalk() {
            layoutMyTalk.setSelected(true);
            layoutMyTalk.setBackgroundResource(R.drawable.bg_selected);
            layoutMyTopic.setSelected(false);
            layoutMyTopic.setBackgroundResource(0);
            layoutMyAuth.setSelected(false);
            layoutMyAuth.setBackgroundResource(0);
            mShowType = SHOW_TYPE_TALK;
            if (mClickTabListener != null) {
                mClickTabListener.onClick(SHOW_TYPE_TALK);
            }
        }

        public void clickMyAuth() {
            layoutMyAuth.setSelected(true);
            layoutMyAuth.setBackgroundResource(R.drawable.bg_selected);
            layoutMyTopic.setSelected(false);
            layoutMyTopic.setBackgroundResource(0);
            layoutMyTalk.setSelected(false);
            layoutMyTalk.setBackgroundResource(0);
            mShowType = SHOW_TYPE_AUTH;
            if (mClickTabListener != null) {
                mClickTabListener.onClick(SHOW_TYPE_AUTH);
            }
        }
    }

    /**
     * Play type hides the channel block and gives content three lines; otherwise the channel title
     * is shown and content gets two lines.
     */
    private void showTopicLayout(ItemViewHolder holder, final Topic item) {
        if (isPlayType) {
            holder.layoutChnlInfo.setVisibility(View.GONE);
            holder.txtContents.setLines(3);
        } else {
            holder.txtArtist.setVisibility(View.VISIBLE);
            holder.txtArtist.setText(!TextUtils.isEmpty(item.chnlTitle) ? item.chnlTitle : "");
            holder.txtContents.setLines(2);
        }

        // The thumbnail block appears only when the topic has an image URL.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            holder.layoutThumbnail.setVisibility(View.VISIBLE);
            holder.imgThumbnail.setImageUrl(item.getImageUrl(), R.drawable.default_general02);
        } else {
            holder.layoutThumbnail.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.cont)) {
            holder.txtContents.setTextNonHtml(item.cont);
        } else {
            holder.txtContents.setText("");
        }
        // A regDate of 0 leaves the date empty instead of formatting it.
        holder.txtDate.setText(item.regDate != 0 ? Utillities.convertdateFormat(item.regDate) : "");
        // Tapping opens the topic detail screen with call data built from the topic's module,
        // channel and group values and its topic style.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopicCallData callData = TopicCallData.createChannelCall(view.getContext(), TopicCallData.TYPE_CALL_TOPIC_MY_DEFAULT, item.moduleSeq, item.chnlTitle, item.parentChnlSeq, item.topicGroupSeq);
                callData.setTopicStyle(item.topicStyle);
                TopicDetailActivity.callStartActivity(view.getContext(), callData);
            }
        });
    }

    /**
     * Same channel and line rules as showTopicLayout; talk rows set no click listener.
     */
    private void showTalkLayout(ItemViewHolder holder, Talk item) {
        if (isPlayType) {
            holder.layoutChnlInfo.setVisibility(View.GONE);
            holder.txtContents.setLines(3);
        } else {
            holder.txtArtist.setVisibility(View.VISIBLE);
            holder.txtArtist.setText(!TextUtils.isEmpty(item.chnlTitle) ? item.chnlTitle : "");
            holder.txtContents.setLines(2);
        }

        holder.txtContents.setText(!TextUtils.isEmpty(item.cont) ? item.cont : "");
        // Type 1 shows the file path image, type 2 the sticker image; any other type hides the
        // thumbnail.
        switch (item.getType()) {
            case 1:
                // image
                holder.layoutThumbnail.setVisibility(View.VISIBLE);
                holder.imgThumbnail.setImageUrl(item.filePath, R.drawable.default_general02);
                break;
            case 2:
                // sticker
                holder.layoutThumbnail.setVisibility(View.VISIBLE);
                holder.imgThumbnail.setImageUrl(item.stickerPath, R.drawable.default_general02);
                break;
            default:
                holder.layoutThumbnail.setVisibility(View.GONE);
                break;
        }
        holder.txtDate.setText(Utillities.convertdateFormat(!TextUtils.isEmpty(item.regDate) ? item.regDate : ""));
    }

    /**
     * Hides the bottom margin for the last entry of a day group, that is, when the next list item
     * is a date header. Example: in [date, a1, a2, date, b1], a1 keeps it, a2 hides it, and b1,
     * being last, keeps it.
     */
    private void showAuthLayout(AuthItemViewHolder holder, AuthInfo item, final int realPos) {
        int result = (((mAuthItems.size() > (realPos + 1)) && (mAuthItems.get(realPos + 1).authSeq < 0)) ? 0 : 1);
        int height = (result == 0) ? 0 : 12;
        holder.authImg.setImageUrl(item.authImgUrl);

        final String time = convertAuthTime(item.regDate);
        SpannableString span = new SpannableString(time);
        // A time from the "a h:mm" formatter starts with a two-character AM/PM marker and a space,
        // so bolding from index 3 leaves the marker plain; relative texts are bolded whole.
        if ((!time.contains("오전")) && !(time.contains("오후"))) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new StyleSpan(Typeface.BOLD), 3, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.authTimeTxt.setText(span);
        holder.authChannelTxt.setText(item.channelTitle);
        holder.authContentTxt.setText(item.authContent);

        holder.bottomMarginContainer.setVisibility((height == 0) ? View.GONE : View.VISIBLE);
        // The hashtag view always stays invisible, so it still takes up its space.
        holder.authHashTagTxt.setVisibility(View.INVISIBLE);

        // Tapping opens the streaming auth viewer for this entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StreamingAuthViewerActivity.callStartActivity(view.getContext(), item);
            }
        });
    }

    /**
     * Uses the year-first text stored by setAuthItems, or formats regDate when it is null; if
     * formatting throws, the recycled view keeps its previous text.
     */
    private void showAuthDateLayout(AuthDateItemViewHolder holder, final AuthInfo item) {
        try {
            holder.authDateTxt.setText((item.nickName != null) ? item.nickName
                    : authDateFormat.format(new Date(item.regDate)));
        } catch (Exception e) {}
    }

    /**
     * Compares two topics by the calendar day of their regDate.
     */
    private boolean equalsAuthDate(Topic t1, Topic t2) {
        return equalsAuthDate(t1.regDate, t2.regDate);
    }

    /**
     * Two times are equal when their yyyyMMdd strings match in the default time zone; a formatting
     * exception gives false.
     */
    private boolean equalsAuthDate(long regDate1, long regDate2) {
        boolean result = false;
        try {
            String date1 = format.format(new Date(regDate1));
            String date2 = format.format(new Date(regDate2));
            result = date1.equals(date2);
        } catch (Exception e) {}
        return result;
    }

    /**
     * Example: an entry from 90 minutes earlier on the same day gives diff 5400 s, then 90 min,
     * then 1 h, so "1시간전". Under 60 s gives "방금", and a regDate after the current time does too,
     * since diff is then negative. Any other day, or 24 hours or more, shows the clock time.
     */
    private String convertAuthTime(long regDate) {
        long currTime = System.currentTimeMillis();
        long diff = (currTime - regDate) / 1000;
        String datStr = "";

        Date date = new Date(regDate);

        if (equalsAuthDate(regDate, currTime) == false) {
            datStr = formatter.format(date);
        } else {
            if (diff < SEC) {
                datStr = "방금";
            } else {
                diff = diff / SEC;
                if (diff < MIN) {
                    datStr = String.valueOf(diff) + "분전";
                } else {
                    diff = diff / MIN;
                    if (diff < HOUR) {
                        datStr = String.valueOf(diff) + "시간전";
                    } else {
                        datStr = formatter.format(date);
                    }
                }
            }
        }

        return datStr;
    }

    /**
     * Receives the show-type string of the tab the user chose.
     */
    public interface OnClickTab {
        void onClick(String type);
    }

    /**
     * Holder shared by topic and talk rows.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        LoenImageView imgThumbnail;
        LoenTextView txtArtist;
        LoenTextView txtContents;
        LoenTextView txtDate;
        LinearLayout layoutThumbnail;
        LinearLayout layoutChnlInfo;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imgThumbnail = (LoenImageView) itemView.findViewById(R.id.img_thumbnail);
            txtArtist = (LoenTextView) itemView.findViewById(R.id.txt_artist);
            txtContents = (LoenTextView) itemView.findViewById(R.id.txt_contents);
            txtDate = (LoenTextView) itemView.findViewById(R.id.txt_date);
            layoutThumbnail = (LinearLayout) itemView.findViewById(R.id.layout_thumbnail);
            layoutChnlInfo = (LinearLayout) itemView.findViewById(R.id.layout_chnl);
        }
    }

    /**
     * Holder for the single message row shown when a tab is marked empty.
     */
    static class EmptyItemViewHolder extends RecyclerView.ViewHolder {

        LoenTextView txtMsg;

        public EmptyItemViewHolder(View itemView) {
            super(itemView);
            txtMsg = (LoenTextView) itemView.findViewById(R.id.txt_empty_msg);
        }
    }

    /**
     * Holder for a real auth entry; its bottom margin container is toggled per row by
     * showAuthLayout.
     */
    static class AuthItemViewHolder extends RecyclerView.ViewHolder {

        LoenImageView authImg;
        LoenTextView authTimeTxt;
        LoenTextView authChannelTxt;
        LoenTextView authContentTxt;
        LoenTextView authHashTagTxt;

        View bottomMarginContainer;

        public AuthItemViewHolder(View itemView) {
            super(itemView);
            authImg = (LoenImageView) itemView.findViewById(R.id.img_streaming_auth);
            authTimeTxt = (LoenTextView) itemView.findViewById(R.id.txt_auth_time);
            authChannelTxt = (LoenTextView) itemView.findViewById(R.id.txt_auth_channel);
            authContentTxt = (LoenTextView) itemView.findViewById(R.id.txt_auth_content);
            authHashTagTxt = (LoenTextView) itemView.findViewById(R.id.txt_auth_hashtag);
            bottomMarginContainer = itemView.findViewById(R.id.item_bottom_margin_container);

            // Draws a 1 dp stroke around the auth image, converted to pixels for the device.
            authImg.setImageStroke(0x0c000000, Utillities.dpToPx(itemView.getContext(), 1.0f));
        }
    }

    /**
     * Holder for the synthetic date entries whose authSeq is negative.
     */
    static class AuthDateItemViewHolder extends RecyclerView.ViewHolder {
        LoenTextView authDateTxt;

        public AuthDateItemViewHolder(View itemView) {
            super(itemView);
            authDateTxt = (LoenTextView) itemView.findViewById(R.id.txt_auth_date);
        }
    }

}
