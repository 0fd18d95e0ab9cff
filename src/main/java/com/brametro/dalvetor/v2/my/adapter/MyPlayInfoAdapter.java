/*
 * Feeds a RecyclerView with the sections of a member's activity page, one row per section, built
 * from a MyArtistHistoryBody and an optional MyTopicBody. setItems rebuilds the ordered list of
 * section types in mTypeArr, and getItemViewType, onCreateViewHolder and onBindViewHolder all
 * dispatch on that list, so each type has a matching inflate helper, holder class and bind method.
 * The bind methods and click listeners read shared adapter state (mItemData, mTopicData, memType,
 * mChnlSeq) at bind or click time rather than copying it into the holders. Click handlers open
 * dialogs, web pages, topic details or audio playback, and two of them cast mContext to a specific
 * activity class, so the adapter needs an activity context of that class.
 */
package com.brametro.dalvetor.v2.my.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.utils.StringUtils;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v1.widget.TemperGuideName;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.my.data.ActiveInfoData;
import com.brametro.dalvetor.v2.my.data.MyArtistHistoryBody;
import com.brametro.dalvetor.v2.my.data.MyTopicBody;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.AudioPlayListener;
import com.brametro.dalvetor.v2.util.DalvetorImage;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.widget.ArtistFriendshipThumbnailView;
import com.brametro.dalvetor.v2.widget.UnderlineTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import loen.support.ui.LoenActivity;
import loen.support.ui.widget.LoenButton;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class MyPlayInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; the values only serve as keys for the switches below, and the order of rows
     * on screen comes from setItems, not from these numbers.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_TODAY = 1;
    private static final int TYPE_MY_TOPIC = 2;
    private static final int TYPE_ANNIVERSARY = 3;
    private static final int TYPE_STREAMING_TOP3 = 4;
    private static final int TYPE_STREAMING_AUTH = 5;
    /**
     * Codes compared with STYLETYPECODE in setTodayView; the first three each pick an icon and a
     * label, while the fourth ends in the same hidden-layout state as an unknown code.
     */
    private static final String STYLE_TYPE_GODDESS = "H90001";
    private static final String STYLE_TYPE_MOVIEMAKER = "H90002";
    private static final String STYLE_TYPE_LIKE = "H90003";
    private static final String STYLE_TYPE_SNS = "H90004";
    /**
     * Ordered view types for the current rows, so index i of this list is adapter position i. It
     * is only rebuilt when setItems receives non-null data.
     */
    private ArrayList<Integer> mTypeArr;
    /**
     * Main data for every section except the topic row; while it is null, getItemCount reports
     * zero rows and nothing is bound.
     */
    private MyArtistHistoryBody mItemData = null;
    /**
     * Topic data used only by the TYPE_MY_TOPIC row; it can be set before or after setItems.
     */
    private MyTopicBody mTopicData = null;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Member type string fixed at construction; "M" (any case) adds the streaming TOP3 row and
     * selects the empty streaming-auth text, and "T" hides the title view in most inflated
     * sections and changes the fan-info layout choice.
     */
    private String memType;
    /**
     * Position kept for callers through setSelectedItem and getSelectedItem; storing it does not
     * trigger any rebind.
     */
    private int mSelectedItem;
    private String mChnlName;
    /**
     * Filled by setPlayInfo; mChnlSeq goes into the click scheme handed to the audio player and
     * stays 0 if setPlayInfo is never called.
     */
    private long mChnlSeq=0;
    private long mArtistId=0;

    /**
     * Shared click listener for the temperature frame and status text. Within one transaction it
     * removes any fragment already tagged "dialog" before showing the guide, so repeated taps
     * leave a single guide dialog, and addToBackStack lets Back undo the transaction. mContext
     * must be the activity class cast here, otherwise the click throws ClassCastException.
     */
    private View.OnClickListener temperClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            FragmentTransaction ft = ((LoenActivity)mContext).getSupportFragmentManager().beginTransaction();
            Fragment prev = ((LoenActivity)mContext).getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            // The guide is created with argument 0 and shown under the same tag that the lookup
            // above searches for.
            TemperGuideName temperGuide = TemperGuideName.newInstance(0);
            temperGuide.show(ft, "dialog");
        }
    };

    /**
     * Keeps the context for inflation, string lookups and the activity casts in click handlers;
     * the type list starts empty, so the adapter shows no rows until setItems gets data.
     */
    public MyPlayInfoAdapter(Context context, String memType) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.memType = memType;
        mTypeArr = new ArrayList<>();
    }

    /**
     * Rebuilds the section list and refreshes all rows. INFO, TODAY and MY_TOPIC always come
     * first, ANNIVERSARY only when isArtist() is false, STREAMING_TOP3 only for memType "M" in any
     * case, and STREAMING_AUTH last. Example: a non-artist with memType "M" gets six rows in that
     * order; an artist with memType "T" gets four rows, INFO, TODAY, MY_TOPIC and STREAMING_AUTH.
     * Null data leaves the old type list in place, but getItemCount then returns 0.
     */
    public void setItems(MyArtistHistoryBody data) {
        mItemData = data;
        if (mItemData != null) {
            // Cleared first so that calling setItems again replaces the sections instead of
            // appending a second copy of them.
            mTypeArr.clear();
            mTypeArr.add(TYPE_INFO);
            mTypeArr.add(TYPE_TODAY);
            mTypeArr.add(TYPE_MY_TOPIC);
            if (!mItemData.isArtist()) {
                mTypeArr.add(TYPE_ANNIVERSARY);
            }
            if (memType != null && memType.equalsIgnoreCase("M")) {
                mTypeArr.add(TYPE_STREAMING_TOP3);
            }
            mTypeArr.add(TYPE_STREAMING_AUTH);
        }
        // Runs for null data as well, so passing null collapses the list to zero rows on screen.
        notifyDataSetChanged();
    }

    /**
     * Stores the values without notifying the RecyclerView; mChnlSeq is only read when a chart
     * slot is clicked, so calling this after binding still changes later clicks.
     */
    public void setPlayInfo(String chnlName, long chnlSeq, long artistId) {
        mChnlName = chnlName;
        mChnlSeq = chnlSeq;
        mArtistId = artistId;
    }

    /**
     * Returns the object last passed to setItems, or null before the first call.
     */
    public MyArtistHistoryBody getHistoryItem() {
        return mItemData;
    }

    /**
     * Replaces topic data and refreshes all rows; the topic row only appears once setItems has
     * supplied non-null history data, because the row count depends on mItemData alone.
     */
    public void setTopicItems(MyTopicBody data) {
        mTopicData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count follows mItemData, not mTopicData; with null history data the adapter is empty
        // even if mTypeArr still holds types from an earlier call.
        return mItemData != null ? mTypeArr.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a position to its stored type; the fallback 0 equals TYPE_INFO and only applies to
        // an empty list, when the count is also 0 and no position is asked for.
        return mTypeArr.size() > 0 ? mTypeArr.get(position) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type pairs one inflate helper with one holder class; TYPE_STREAMING_AUTH uses a
        // subclass of the chart holder built on the same chart layout as TYPE_STREAMING_TOP3.
        switch (viewType) {
            case TYPE_INFO:
                return new InfoItemViewHolder(getInfoView(parent));
            case TYPE_TODAY:
                return new TodayItemViewHolder(getTodayView(parent));
            case TYPE_MY_TOPIC:
                return new TopicItemViewHolder(getMyTopicInfo(parent));
            case TYPE_ANNIVERSARY:
                return new AnniversaryItemViewHolder(getAnniversaryView(parent));
            case TYPE_STREAMING_TOP3:
                return new ChartItemViewHolder(getMusicChart(parent));
            case TYPE_STREAMING_AUTH:
                return new StreamingAuthItemViewHolder(getStreamingAuthView(parent));
            default:
        }
        // Reached only for a type code that setItems never puts in mTypeArr.
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast matches the holder class created for the same type in onCreateViewHolder, so a
        // change to one switch needs the same change in the other.
        switch (getItemViewType(position)) {
            case TYPE_INFO:
                setInfoView((InfoItemViewHolder) holder);
                break;
            case TYPE_TODAY:
                setTodayView((TodayItemViewHolder) holder);
                break;
            case TYPE_MY_TOPIC:
                setTopicView((TopicItemViewHolder) holder);
                break;
            case TYPE_ANNIVERSARY:
                setAnniversaryView((AnniversaryItemViewHolder) holder);
                break;
            case TYPE_STREAMING_TOP3:
                setChartView((ChartItemViewHolder) holder);
                break;
            case TYPE_STREAMING_AUTH:
                setStreamingAuthView((StreamingAuthItemViewHolder) holder);
                break;
            default:
        }
    }

    //TYPE_INFO : 날짜, 내닉네임
    class InfoItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * One of four alternative layouts; setInfoView makes exactly one of them visible on every
         * bind.
         */
        LinearLayout layout_user_info;
        LoenTextView txtDate;
        LoenTextView txtUserNick;
        LoenTextView txtArtistName;
        LoenTextView txtTotalUserCount;
        UnderlineTextView txtUserNumber;

        LinearLayout layout_artist_info;
        LoenTextView txt_artist;
        UnderlineTextView txt_artist_fan;

        LinearLayout layout_user_info_first;
        LoenTextView txt_user_artist_first;

        LinearLayout layout_user_info_no;
        LoenTextView txt_nickname_no;

        /**
         * Looks up all views once at creation so that binding never repeats findViewById.
         */
        public InfoItemViewHolder(View view) {
            super(view);
            layout_user_info = (LinearLayout) view.findViewById(R.id.layout_user_info);
            txtDate = (LoenTextView) view.findViewById(R.id.txt_date);
            txtUserNick = (LoenTextView) view.findViewById(R.id.txt_nickname);
            txtArtistName = (LoenTextView) view.findViewById(R.id.txt_user_artist);
            txtTotalUserCount = (LoenTextView) view.findViewById(R.id.txt_total_user);
            txtUserNumber = (UnderlineTextView) view.findViewById(R.id.txt_user_fan);

            layout_artist_info = (LinearLayout) view.findViewById(R.id.layout_artist_info);
            txt_artist = (LoenTextView) view.findViewById(R.id.txt_artist);
            txt_artist_fan = (UnderlineTextView) view.findViewById(R.id.txt_artist_fan);

            layout_user_info_first = (LinearLayout) view.findViewById(R.id.layout_user_info_first);
            txt_user_artist_first = (LoenTextView) view.findViewById(R.id.txt_user_artist_first);

            layout_user_info_no = (LinearLayout) view.findViewById(R.id.layout_user_info_no);
            txt_nickname_no = (LoenTextView) view.findViewById(R.id.txt_nickname_no);
        }
    }

    /**
     * Writes the date, then picks one of four layouts from ARTISTYN, FANYN, FANINFO.DIFF and
     * memType. All four are hidden first because a recycled holder keeps the visibility set by an
     * earlier bind.
     */
    private void setInfoView(InfoItemViewHolder holder) {
        if (mItemData == null) return;
        // An empty TODAYDATE shows a dash instead of going through changeFormatDate, which would
        // return an empty string.
        if (!TextUtils.isEmpty(mItemData.TODAYDATE))
            holder.txtDate.setText(changeFormatDate(mItemData.TODAYDATE));
        else
            holder.txtDate.setText("-");
        holder.layout_artist_info.setVisibility(View.GONE);
        holder.layout_user_info.setVisibility(View.GONE);
        holder.layout_user_info_first.setVisibility(View.GONE);
        holder.layout_user_info_no.setVisibility(View.GONE);
        // ARTISTYN equal to "Y" in any case takes priority over FANYN; the artist layout shows the
        // artist name and TOTALUSERRANK as a number.
        if (mItemData.ARTISTYN != null && "Y".equalsIgnoreCase(mItemData.ARTISTYN)) {
            //가수일 경우
            holder.layout_artist_info.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mItemData.ARTISTNAME)) {
                holder.txt_artist.setText(mItemData.ARTISTNAME);
            }
            holder.txt_artist_fan.setTextNumber(mItemData.TOTALUSERRANK);
        } else if (mItemData.FANYN != null && "Y".equalsIgnoreCase(mItemData.FANYN)) {
            // When FANINFO.DIFF parses to 0 through StringUtils.getParseInt, the member gets the
            // artist layout for memType "T" or the first-day layout otherwise; any other DIFF, or
            // a missing FANINFO or DIFF, falls through to the full fan layout below.
            if (mItemData.FANINFO != null && mItemData.FANINFO.DIFF != null && StringUtils.getParseInt(mItemData.FANINFO.DIFF)==0) {

                if (memType.equalsIgnoreCase("T")) {
                    holder.layout_artist_info.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mItemData.ARTISTNAME)) {
                        holder.txt_artist.setText(mItemData.ARTISTNAME);
                    }
                    holder.txt_artist_fan.setTextNumber(mItemData.TOTALUSERRANK);
                } else {
                    holder.layout_user_info_first.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mItemData.ARTISTNAME)) {
                        holder.txt_user_artist_first.setText(mItemData.ARTISTNAME);
                    }
                }
            } else {
                // Full fan layout with nickname, artist name, total count and own rank; each field
                // is written only when non-empty, so an empty value leaves whatever text the
                // recycled view already held.
                holder.layout_user_info.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mItemData.MEMBERNICKNAME)) {
                    holder.txtUserNick.setText(mItemData.MEMBERNICKNAME);
                }
                if (!TextUtils.isEmpty(mItemData.ARTISTNAME)) {
                    holder.txtArtistName.setText(mItemData.ARTISTNAME);
                }
                if (!TextUtils.isEmpty(mItemData.TOTALUSERRANK)) {
                    holder.txtTotalUserCount.setTextNumber(mItemData.TOTALUSERRANK);
                }
                if (!TextUtils.isEmpty(mItemData.USERRANK)) {
                    holder.txtUserNumber.setTextNumber(mItemData.USERRANK);
                }
            }
        } else {
            //팬이 아닌 경우 닉네임만 표시
            holder.layout_user_info_no.setVisibility(View.VISIBLE);
            // Reached when neither ARTISTYN nor FANYN is "Y", including when both are null; only
            // the nickname layout is used and it is filled only when a nickname exists.
            if (!TextUtils.isEmpty(mItemData.MEMBERNICKNAME)) {
                holder.txt_nickname_no.setText(mItemData.MEMBERNICKNAME);
            }
        }
    }

    //TYPE_TODAY : 친밀도 온도, 팬 스타일, 채널정보
    class TodayItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The temperature frame and status text share temperClick; plus_layout and status_layout
         * are always shown or hidden together according to the style code.
         */
        FrameLayout layoutTemper;
        ArtistFriendshipThumbnailView imgTemper;
        LoenTextView txtTemperStatus;
        LoenImageView imgStatus;
        LoenTextView txtFanStatus;

        LinearLayout plus_layout;
        LinearLayout status_layout;

        /**
         * Action areas; layoutCapture is the region rendered into image bytes when the share
         * action is tapped.
         */
        LinearLayout layoutInfoChannel;
        LinearLayout layoutShare;
        LinearLayout layoutMore;
        LinearLayout layoutCapture;
        public TodayItemViewHolder(View view) {
            super(view);
            layoutTemper = (FrameLayout) view.findViewById(R.id.frame_friendship);
            imgTemper = (ArtistFriendshipThumbnailView) view.findViewById(R.id.img_friendship);
            txtTemperStatus = (LoenTextView) view.findViewById(R.id.txt_temperature_state);
            imgStatus = (LoenImageView) view.findViewById(R.id.img_status);
            txtFanStatus = (LoenTextView) view.findViewById(R.id.txt_fan_state);

            plus_layout = (LinearLayout) view.findViewById(R.id.img_ch_plus_layout);
            status_layout = (LinearLayout) view.findViewById(R.id.img_status_layout);

            layoutInfoChannel = (LinearLayout) view.findViewById(R.id.layout_info_channel);
            layoutShare = (LinearLayout) view.findViewById(R.id.layout_info_share);
            layoutMore = (LinearLayout) view.findViewById(R.id.layout_info_more);
            layoutCapture = (LinearLayout) view.findViewById(R.id.layout_capture);
        }
    }

    /**
     * Binds temperature, fan style and three actions. New listeners are created on every bind; the
     * share and detail listeners read the holder and mItemData when clicked, not when bound.
     */
    private void setTodayView(TodayItemViewHolder holder) {
        if (mItemData == null) return;
        holder.layoutTemper.setOnClickListener(temperClick);
        // USERTEMPER is parsed to an int and passed with 0 as the second argument; a null value
        // leaves the thumbnail as the recycled holder had it.
        if(mItemData.USERTEMPER != null){
            holder.imgTemper.setTemper(Integer.parseInt(mItemData.USERTEMPER), 0);
        }
        holder.txtTemperStatus.setText(mItemData.USERLEVELDESC);
        holder.txtTemperStatus.setOnClickListener(temperClick);

        // Both layouts are made visible first and then hidden again for the SNS code or any
        // unknown code, so a recycled holder always ends in the state chosen by the current code.
        holder.plus_layout.setVisibility(View.VISIBLE);
        holder.status_layout.setVisibility(View.VISIBLE);
        // Calling equals on the constant handles a null STYLETYPECODE, which falls through to the
        // final branch and hides both layouts.
        if (STYLE_TYPE_GODDESS.equals(mItemData.STYLETYPECODE)) {
            holder.imgStatus.setImageResource(R.drawable.img_ch_camera);
            holder.txtFanStatus.setText(mContext.getString(R.string.my_active_style_camera));
        } else if (STYLE_TYPE_MOVIEMAKER.equals(mItemData.STYLETYPECODE)) {
            holder.imgStatus.setImageResource(R.drawable.img_ch_moviemaker);
            holder.txtFanStatus.setText(mContext.getString(R.string.my_active_style_movemaker));
        } else if (STYLE_TYPE_LIKE.equals(mItemData.STYLETYPECODE)) {
            holder.imgStatus.setImageResource(R.drawable.img_ch_like);
            holder.txtFanStatus.setText(mContext.getString(R.string.my_active_style_like));
        } else if (STYLE_TYPE_SNS.equals(mItemData.STYLETYPECODE)) {
            holder.plus_layout.setVisibility(View.GONE);
            holder.status_layout.setVisibility(View.GONE);
        } else {
            holder.plus_layout.setVisibility(View.GONE);
            holder.status_layout.setVisibility(View.GONE);
        }

        // Opens the web page at DalvetorApi.setting_listChannelInfo, titled with the help string
        // resource.
        holder.layoutInfoChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.callStartActivity(mContext, DalvetorApi.setting_listChannelInfo, mContext.getString(R.string.leftmenu_help));
            }
        });
        // Captures layoutCapture into bytes at click time, so the image reflects what is on screen
        // then, and passes them to the activity's shareActive; mContext must be a
        // MyPlayMainActivity.
        holder.layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPlayMainActivity act = (MyPlayMainActivity) mContext;
                byte[] bytes = captureSnsImage(holder.layoutCapture);
                act.shareActive(bytes);
            }
        });
        // Copies eight counters from mItemData into an ActiveInfoData as strings through string
        // concatenation and opens it in DalvetorDialog with ACTIVE_MORE_INFO.
        holder.layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActiveInfoData data = new ActiveInfoData();
                data.mTopicCount=""+mItemData.WRITECNT;
                data.mTalkCount=""+mItemData.WRITETOCCNT;
                data.mShowTopicCount=""+mItemData.VIEWCNT;
                data.mBravoCount=""+mItemData.BRAVOCNT;
                data.mMusicPlayCount=""+mItemData.STREAMINGCNT;
                data.mSearchCount=""+mItemData.MELONVIEWCNT;
                data.mLinkCount=""+mItemData.LIKECNT;
                data.mShareCount=""+mItemData.SHARECNT;
                DalvetorDialog.callStartActivity(mContext, DalvetorDialog.ACTIVE_MORE_INFO, false, data);
            }
        });
    }

    /**
     * Chooses a guide string by temperature band: artistYN "Y" in any case always gives text7;
     * otherwise 0 to 20 gives text1, 21 to 40 text2, 41 to 60 text3, 61 to 80 text4, 81 to 90
     * text5 and 91 to 100 text6, and anything outside 0 to 100 falls back to text1. Example:
     * temper 85 with artistYN "N" fails the first four band tests and returns text5.
     */
    private String getTemperatureMsg(int temper, String artistYN) {
        if("Y".equalsIgnoreCase(artistYN)) {
            return mContext.getString(R.string.friendship_info_temp_guide_text7);
        } else if (temper>=0 && temper <= 20) {
            return mContext.getString(R.string.friendship_info_temp_guide_text1);
        } else if (temper>=21 && temper <= 40) {
            return mContext.getString(R.string.friendship_info_temp_guide_text2);
        } else if (temper>=41 && temper <= 60) {
            return mContext.getString(R.string.friendship_info_temp_guide_text3);
        } else if (temper>=61 && temper <= 80) {
            return mContext.getString(R.string.friendship_info_temp_guide_text4);
        } else if (temper>=81 && temper <= 90) {
            return mContext.getString(R.string.friendship_info_temp_guide_text5);
        } else if (temper>=91 && temper <= 100) {
            return mContext.getString(R.string.friendship_info_temp_guide_text6);
        } else {
            return mContext.getString(R.string.friendship_info_temp_guide_text1);
        }
    }


    //TYPE_MY_TOPIC : 내 토픽 정보
    class TopicItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * layoutItems and layoutEmpty are alternatives: the item list when topics exist, the empty
         * view otherwise.
         */
        LinearLayout layoutItems;
        RelativeLayout layoutEmpty;
        /**
         * Three fixed rows; setTopicView shows one row per topic, up to three.
         */
        LinearLayout layoutItem1;
        LinearLayout layoutItem2;
        LinearLayout layoutItem3;


        LoenButton btnMore;
        LoenImageView artistThumb1;
        LoenImageView artistThumb2;
        LoenImageView artistThumb3;
        LoenTextView artistCont1;
        LoenTextView artistCont2;
        LoenTextView artistCont3;
        LoenTextView date1;
        LoenTextView date2;
        LoenTextView date3;
        /**
         * The holder itself listens for btnMore, since that action does not depend on the bound
         * topic; row clicks are set per bind in setTopicView because each opens a specific topic.
         */
        public TopicItemViewHolder(View view) {
            super(view);
            btnMore = (LoenButton) view.findViewById(R.id.btn_more);
            btnMore.setOnClickListener(this);
            artistThumb1 = (LoenImageView) view.findViewById(R.id.img_artist1);
            artistThumb2 = (LoenImageView) view.findViewById(R.id.img_artist2);
            artistThumb3 = (LoenImageView) view.findViewById(R.id.img_artist3);
            artistCont1 = (LoenTextView) view.findViewById(R.id.txt_content1);
            artistCont2 = (LoenTextView) view.findViewById(R.id.txt_content2);
            artistCont3 = (LoenTextView) view.findViewById(R.id.txt_content3);
            date1 = (LoenTextView) view.findViewById(R.id.txt_date1);
            date2 = (LoenTextView) view.findViewById(R.id.txt_date2);
            date3 = (LoenTextView) view.findViewById(R.id.txt_date3);

            layoutItems = (LinearLayout) view.findViewById(R.id.layout_items);
            layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);
            layoutItem1 = (LinearLayout) view.findViewById(R.id.layout_item1);
            layoutItem2 = (LinearLayout) view.findViewById(R.id.layout_item2);
            layoutItem3 = (LinearLayout) view.findViewById(R.id.layout_item3);
        }
        @Override
        public void onClick(View v) {
            // Uses the clicked view's context instead of mContext and does nothing unless it is a
            // MyPlayMainActivity; in that case the activity switches to its topic tab.
            switch (v.getId()) {
                case R.id.btn_more:
                    if(v.getContext() instanceof MyPlayMainActivity) {
                        MyPlayMainActivity act = (MyPlayMainActivity) v.getContext();
                        act.setTopicTab();
                    }
                    break;
            }
        }
    }

    /**
     * Shows up to the first three entries of moduleList. Missing data, a missing list or an empty
     * list shows the empty layout, hides the more button and returns before any row is touched.
     */
    private void setTopicView(TopicItemViewHolder holder) {
        if (mTopicData == null || mTopicData.moduleList == null ||  mTopicData.moduleList.size() == 0) {
            holder.layoutItems.setVisibility(View.GONE);
            holder.layoutEmpty.setVisibility(View.VISIBLE);
            holder.btnMore.setVisibility(View.GONE);
            return;
        }

        holder.layoutItems.setVisibility(View.VISIBLE);
        holder.layoutEmpty.setVisibility(View.GONE);
        holder.btnMore.setVisibility(View.VISIBLE);

        int size = mTopicData.moduleList.size();
        // Capped at 3 because the layout holds exactly three rows.
        size = (size>3 ? 3 : size);

        // All rows are hidden first, then the switch runs by fall-through: case 3 fills rows 3, 2
        // and 1, case 2 fills rows 2 and 1. Example: five topics give size 3 and fill all rows
        // from indexes 2, 1 and 0; two topics fill rows 2 and 1 from indexes 1 and 0 and leave row
        // 3 hidden.
        holder.layoutItem1.setVisibility(View.GONE);
        holder.layoutItem2.setVisibility(View.GONE);
        holder.layoutItem3.setVisibility(View.GONE);
        switch (size) {
            case 3:
                holder.layoutItem3.setVisibility(View.VISIBLE);
                // Held in a final local so the listener opens this exact topic even if mTopicData
                // is replaced later.
                final Topic topicItem3 = mTopicData.moduleList.get(2);
                holder.layoutItem3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a channel call from the topic's moduleSeq, chnlTitle and
                        // parentChnlSeq, copies its topicStyle and opens TopicDetailActivity.
                        TopicCallData tData = TopicCallData.createChannelCall(mContext, topicItem3.moduleSeq, topicItem3.chnlTitle, topicItem3.parentChnlSeq);
                        tData.setTopicStyle(topicItem3.topicStyle);
                        TopicDetailActivity.callStartActivity(mContext, tData);
                    }
                });
                // The thumbnail is shown only for a non-empty image URL, with default_general02 as
                // the placeholder; otherwise the image view is removed from the layout.
                if(topicItem3.getImageUrl() != null && topicItem3.getImageUrl().length() >= 1) {
                    holder.artistThumb3.setVisibility(View.VISIBLE);
                    holder.artistThumb3.setImageUrl(topicItem3.getImageUrl(), R.drawable.default_general02);
                } else {
                    holder.artistThumb3.setVisibility(View.GONE);
                }
                // Text and date are written only when present; an empty cont or a regDate of 0
                // leaves the previous text of the recycled row.
                if (!TextUtils.isEmpty(topicItem3.cont)) {
                    holder.artistCont3.setText(topicItem3.cont);
                }
                if  (topicItem3.regDate != 0) {
                    holder.date3.setText(Utillities.convertdateFormat(topicItem3.regDate));
                }
            // No break here, so execution continues into case 2 and then case 1, filling the lower
            // rows as well.
            case 2:
                holder.layoutItem2.setVisibility(View.VISIBLE);
                final Topic topicItem2 = mTopicData.moduleList.get(1);
                holder.layoutItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicCallData tData = TopicCallData.createChannelCall(mContext, topicItem2.moduleSeq, topicItem2.chnlTitle, topicItem2.parentChnlSeq);
                        tData.setTopicStyle(topicItem2.topicStyle);
                        TopicDetailActivity.callStartActivity(mContext, tData);
                    }
                });
                if(topicItem2.getImageUrl() != null && topicItem2.getImageUrl().length() >= 1) {
                    holder.artistThumb2.setVisibility(View.VISIBLE);
                    holder.artistThumb2.setImageUrl(topicItem2.getImageUrl(), R.drawable.default_general02);
                } else {
                    holder.artistThumb2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(topicItem2.cont)) {
                    holder.artistCont2.setText(topicItem2.cont);
                }
                if  (topicItem2.regDate != 0) {
                    holder.date2.setText(Utillities.convertdateFormat(topicItem2.regDate));
                }
            // Row 1 runs whenever at least one topic exists, and the break ends the fall-through.
            case 1:
                holder.layoutItem1.setVisibility(View.VISIBLE);
                final Topic topicItem1 = mTopicData.moduleList.get(0);
                holder.layoutItem1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicCallData tData = TopicCallData.createChannelCall(mContext, topicItem1.moduleSeq, topicItem1.chnlTitle, topicItem1.parentChnlSeq);
                        tData.setTopicStyle(topicItem1.topicStyle);
                        TopicDetailActivity.callStartActivity(mContext, tData);
                    }
                });
                if (topicItem1.getImageUrl() != null && topicItem1.getImageUrl().length() >= 1) {
                    holder.artistThumb1.setVisibility(View.VISIBLE);
                    holder.artistThumb1.setImageUrl(topicItem1.getImageUrl(), R.drawable.default_general02);
                } else {
                    holder.artistThumb1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(topicItem1.cont)) {
                    holder.artistCont1.setText(topicItem1.cont);
                }
                if (topicItem1.regDate != 0) {
                    holder.date1.setText(Utillities.convertdateFormat(topicItem1.regDate));
                }
                break;
            case 0:
                holder.layoutItems.setVisibility(View.GONE);
                holder.layoutEmpty.setVisibility(View.VISIBLE);
                break;
        }
    }

    //TYPE_ANNIVERSARY : 배지 정보
    class AnniversaryItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * A title date plus nine badges, each with an image, a label and a date text; the
         * temperature and rank badges also carry an inner text view.
         */
        LoenTextView txtTitleDate;

        LoenImageView imgHi;
        LoenImageView imgFan;
        LoenImageView imgGo;
        LoenImageView img99;
        LoenImageView img999;
        LoenImageView imgHot;
        LoenImageView imgBravo;
        LoenImageView imgTalk;
        LoenImageView imgMainPick;

        LoenTextView txtHi;
        LoenTextView txtFan;
        LoenTextView txtGo;
        LoenTextView txt99;
        LoenTextView txt99in;
        LoenTextView txt999;
        LoenTextView txt999in;
        LoenTextView txtHot;
        LoenTextView txtBravo;
        LoenTextView txtTalk;
        LoenTextView txtMainPick;

        LoenTextView txtHiDate;
        LoenTextView txtFanDate;
        LoenTextView txtGoDate;
        LoenTextView txt99Date;
        LoenTextView txt999Date;
        LoenTextView txtHotDate;
        LoenTextView txtBravoDate;
        LoenTextView txtTalkDate;
        LoenTextView txtMainPickDate;

        public AnniversaryItemViewHolder(View view) {
            super(view);
            txtTitleDate = (LoenTextView) view.findViewById(R.id.txt_title_date);

            imgHi = (LoenImageView) view.findViewById(R.id.img_hi);
            imgFan = (LoenImageView) view.findViewById(R.id.img_fan);
            imgGo = (LoenImageView) view.findViewById(R.id.img_go);
            img99 = (LoenImageView) view.findViewById(R.id.img_99);
            img999 = (LoenImageView) view.findViewById(R.id.img_999);
            imgHot = (LoenImageView) view.findViewById(R.id.img_hot);
            imgBravo = (LoenImageView) view.findViewById(R.id.img_bravo);
            imgTalk = (LoenImageView) view.findViewById(R.id.img_talk);
            imgMainPick = (LoenImageView) view.findViewById(R.id.img_mainpick);

            txtHi = (LoenTextView) view.findViewById(R.id.txt_hi);
            txtFan = (LoenTextView) view.findViewById(R.id.txt_fan);
            txtGo = (LoenTextView) view.findViewById(R.id.txt_go);
            txt99 = (LoenTextView) view.findViewById(R.id.txt_99);
            txt99in = (LoenTextView) view.findViewById(R.id.txt_99_in);
            txt999 = (LoenTextView) view.findViewById(R.id.txt_999);
            txt999in = (LoenTextView) view.findViewById(R.id.txt_999_in);
            txtHot = (LoenTextView) view.findViewById(R.id.txt_hot);
            txtBravo = (LoenTextView) view.findViewById(R.id.txt_bravo);
            txtTalk = (LoenTextView) view.findViewById(R.id.txt_talk);
            txtMainPick = (LoenTextView) view.findViewById(R.id.txt_mainpick);

            txtHiDate = (LoenTextView) view.findViewById(R.id.txt_hi_date);
            txtFanDate = (LoenTextView) view.findViewById(R.id.txt_fan_date);
            txtGoDate = (LoenTextView) view.findViewById(R.id.txt_go_date);
            txt99Date = (LoenTextView) view.findViewById(R.id.txt_99_date);
            txt999Date = (LoenTextView) view.findViewById(R.id.txt_999_date);
            txtHotDate = (LoenTextView) view.findViewById(R.id.txt_hot_date);
            txtBravoDate = (LoenTextView) view.findViewById(R.id.txt_bravo_date);
            txtTalkDate = (LoenTextView) view.findViewById(R.id.txt_talk_date);
            txtMainPickDate = (LoenTextView) view.findViewById(R.id.txt_mainpick_date);
        }

    }

    /**
     * Turns on each earned badge: shows its label and date, colours the label and swaps in its
     * emblem drawable. A badge counts as earned when its DATE, or for two badges its
     * MAXTEMPERATURE or MAXRANK value, is non-empty; for unearned badges the views are left as
     * they were.
     */
    private void setAnniversaryView(AnniversaryItemViewHolder holder) {
        if (mItemData == null) return;

        // FIRSTMEETCONTS.DIFF goes into the title as given, without any date formatting.
        if (mItemData.FIRSTMEETCONTS != null && !TextUtils.isEmpty(mItemData.FIRSTMEETCONTS.DIFF)){
            holder.txtTitleDate.setText(mItemData.FIRSTMEETCONTS.DIFF);
        }

        // One colour shared by every earned label.
        int color = Color.parseColor("#565656");
        if (mItemData.FIRSTMEETCONTS != null && !TextUtils.isEmpty(mItemData.FIRSTMEETCONTS.DATE)) {
            holder.txtHiDate.setVisibility(View.VISIBLE);
            holder.txtHi.setVisibility(View.VISIBLE);
            holder.txtHi.setTextColor(color);
            holder.imgHi.setImageResource(R.drawable.emblem_hi_ch);
            // Only the first-meet badge is clickable; its label, image and date share one listener
            // that opens DalvetorDialog with the FIRSTMEETCONTS object.
            final MyArtistHistoryBody.FirstMeetConts firstMeet = mItemData.FIRSTMEETCONTS;
            holder.txtHiDate.setText(changeFormatDate(firstMeet.DATE));
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DalvetorDialog.callStartActivity(mContext, firstMeet);
                }
            };
            holder.txtHi.setOnClickListener(click);
            holder.imgHi.setOnClickListener(click);
            holder.txtHiDate.setOnClickListener(click);
        }

        // The fan badge follows the same pattern with FANINFO.DATE and has no click action.
        if (mItemData.FANINFO != null && !TextUtils.isEmpty(mItemData.FANINFO.DATE)) {
            holder.txtFanDate.setVisibility(View.VISIBLE);
            holder.txtFan.setVisibility(View.VISIBLE);
            holder.txtFan.setTextColor(color);
            holder.imgFan.setImageResource(R.drawable.emblem_fan_ch);
            holder.txtFanDate.setText(changeFormatDate(mItemData.FANINFO.DATE));
        }
        // The month-based badges, MAXMONTH here and BURNMONTH below, go through
        // changeFormatDateMonth so only year and month appear.
        if (mItemData.MAXMONTH != null && !TextUtils.isEmpty(mItemData.MAXMONTH.DATE)) {
            holder.txtGoDate.setVisibility(View.VISIBLE);
            holder.txtGo.setVisibility(View.VISIBLE);
            holder.txtGo.setTextColor(color);
            holder.imgGo.setImageResource(R.drawable.emblem_go_ch);
            holder.txtGoDate.setText(changeFormatDateMonth(mItemData.MAXMONTH.DATE));
        }
        // MAXTEMPERATURE is shown as given in txt99in, and its date only when MAXTEMPERATUREDATE
        // is non-empty; without a temperature, txt99in receives a run of spaces instead of being
        // left unset.
        if (!TextUtils.isEmpty(mItemData.MAXTEMPERATURE)) {
            holder.txt99Date.setVisibility(View.VISIBLE);
            holder.txt99.setVisibility(View.VISIBLE);
            holder.txt99.setTextColor(color);
            holder.img99.setImageResource(R.drawable.emblem_99_ch);
            holder.txt99in.setText(mItemData.MAXTEMPERATURE);
            if (!TextUtils.isEmpty(mItemData.MAXTEMPERATUREDATE)) {
                holder.txt99Date.setText(changeFormatDate(mItemData.MAXTEMPERATUREDATE));
            }
        }  else {
            holder.txt99in.setText("           ");
        }
        if (!TextUtils.isEmpty(mItemData.MAXRANK)) {
            holder.txt999Date.setVisibility(View.VISIBLE);
            holder.txt999.setVisibility(View.VISIBLE);
            holder.txt999.setTextColor(color);
            holder.img999.setImageResource(R.drawable.emblem_999_ch);
            // Ranks above 999999 and any value Integer.parseInt rejects both become "999,999+".
            // Example: "1000000" parses to 1000000, which exceeds 999999, so it is replaced;
            // "4321" is kept and passed to setTextNumber.
            String maxRank = mItemData.MAXRANK;
            try{
                int rank = Integer.parseInt(maxRank);
                if (rank > 999999)
                    maxRank = "999,999+";
            } catch (Exception e) {
                maxRank = "999,999+";
            }
            // Auto-resize is enabled on the inner text view before the number text is written.
            holder.txt999in.setIsAutoResize(true);
            holder.txt999in.setTextNumber(maxRank);
            if (!TextUtils.isEmpty(mItemData.MAXRANKDATE)) {
                holder.txt999Date.setText(changeFormatDate(mItemData.MAXRANKDATE));
            }
        }
        // BURNMONTH uses the month formatter like MAXMONTH above.
        if (mItemData.BURNMONTH != null && !TextUtils.isEmpty(mItemData.BURNMONTH.DATE)) {
            holder.txtHotDate.setVisibility(View.VISIBLE);
            holder.txtHot.setVisibility(View.VISIBLE);
            holder.txtHot.setTextColor(color);
            holder.imgHot.setImageResource(R.drawable.emblem_hot_ch);
            holder.txtHotDate.setText(changeFormatDateMonth(mItemData.BURNMONTH.DATE));
        }
        // BRAVOAZTTOPIC, TALKAZTTOPIC and HOTAZTTOPIC follow the same pattern, each with its own
        // emblem drawable and full-date formatting.
        if (mItemData.BRAVOAZTTOPIC != null && !TextUtils.isEmpty(mItemData.BRAVOAZTTOPIC.DATE)) {
            holder.txtBravoDate.setVisibility(View.VISIBLE);
            holder.txtBravo.setVisibility(View.VISIBLE);
            holder.txtBravo.setTextColor(color);
            holder.imgBravo.setImageResource(R.drawable.emblem_star_heart_ch);
            holder.txtBravoDate.setText(changeFormatDate(mItemData.BRAVOAZTTOPIC.DATE));
        }
        if (mItemData.TALKAZTTOPIC != null && !TextUtils.isEmpty(mItemData.TALKAZTTOPIC.DATE)) {
            holder.txtTalkDate.setVisibility(View.VISIBLE);
            holder.txtTalk.setVisibility(View.VISIBLE);
            holder.txtTalk.setTextColor(color);
            holder.imgTalk.setImageResource(R.drawable.emblem_star_talk_ch);
            holder.txtTalkDate.setText(changeFormatDate(mItemData.TALKAZTTOPIC.DATE));
        }
        if (mItemData.HOTAZTTOPIC != null && !TextUtils.isEmpty(mItemData.HOTAZTTOPIC.DATE)) {
            holder.txtMainPickDate.setVisibility(View.VISIBLE);
            holder.txtMainPick.setVisibility(View.VISIBLE);
            holder.txtMainPick.setTextColor(color);
            holder.imgMainPick.setImageResource(R.drawable.emblem_mainpick_ch);
            holder.txtMainPickDate.setText(changeFormatDate(mItemData.HOTAZTTOPIC.DATE));
        }
    }

    /**
     * Reformats a date string to yyyy.MM.dd. Strings longer than 12 characters are read as epoch
     * milliseconds with Long.parseLong; shorter ones are parsed with the yyyyMMdd pattern. Empty
     * or null input returns an empty string.
     */
    private String changeFormatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        } else {
            SimpleDateFormat format ;
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
            Date dateFormat = new Date();
            try {
                // Example: a 13-digit millisecond value goes through new Date(time); an
                // eight-digit value in yyyyMMdd form goes through parse and comes back with dots
                // between year, month and day.
                if (date.length() > 12) {
                    format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                    long time =  Long.parseLong(date);
                    dateFormat = new Date(time);
                } else {
                    format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                    dateFormat = format.parse(date);
                }
            } catch (Exception e) {
            }
            return newFormat.format(dateFormat);
        }
    }

    /**
     * Same length split as changeFormatDate but with the yyyyMM input and yyyy.MM output patterns;
     * a parse failure here returns the input unchanged. Example: a six-digit value in yyyyMM form
     * comes back as yyyy.MM.
     */
    private String changeFormatDateMonth(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        } else {
            SimpleDateFormat format ;
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyy.MM", Locale.KOREA);
            Date dateFormat = new Date();
            try {
                if (date.length() > 12) {
                    format = new SimpleDateFormat("yyyyMM", Locale.KOREA);
                    long time =  Long.parseLong(date);
                    dateFormat = new Date(time);
                } else {
                    format = new SimpleDateFormat("yyyyMM", Locale.KOREA);
                    dateFormat = format.parse(date);
                }
                return newFormat.format(dateFormat);
            } catch (Exception e) {
                return date;
            }
        }
    }


    //TYPE_STREAMING_TOP3 : 스트리밍 TOP3
    class ChartItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Three slots, each with an image, a name, a count layout and a recommend layout; for a
         * filled slot exactly one of the count or recommend layouts is visible.
         */
        LinearLayout layout_top_title;
        LoenImageView imgArtist1;
        LoenImageView imgArtist2;
        LoenImageView imgArtist3;
        LoenTextView txtTitle;
        LoenTextView txtContents1;
        LoenTextView txtContents2;
        LoenTextView txtContents3;

        LinearLayout layoutCount1;
        LinearLayout layoutCount2;
        LinearLayout layoutCount3;

        LinearLayout layoutRecomment1;
        LinearLayout layoutRecomment2;
        LinearLayout layoutRecomment3;

        LoenTextView txtCount1;
        LoenTextView txtCount2;
        LoenTextView txtCount3;

        LoenTextView layout_title_my;

        public ChartItemViewHolder(View view) {
            super(view);
            layout_top_title = (LinearLayout) view.findViewById(R.id.layout_top_title);
            imgArtist1 = (LoenImageView) view.findViewById(R.id.img_artist1);
            imgArtist2 = (LoenImageView) view.findViewById(R.id.img_artist2);
            imgArtist3 = (LoenImageView) view.findViewById(R.id.img_artist3);
            txtTitle = (LoenTextView) view.findViewById(R.id.txt_title);

            txtContents1 = (LoenTextView) view.findViewById(R.id.txt_contents1);
            txtContents2 = (LoenTextView) view.findViewById(R.id.txt_contents2);
            txtContents3 = (LoenTextView) view.findViewById(R.id.txt_contents3);

            layoutCount1 = (LinearLayout) view.findViewById(R.id.layout_count1);
            layoutCount2 = (LinearLayout) view.findViewById(R.id.layout_count2);
            layoutCount3 = (LinearLayout) view.findViewById(R.id.layout_count3);

            layoutRecomment1 = (LinearLayout) view.findViewById(R.id.layout_recommend1);
            layoutRecomment2 = (LinearLayout) view.findViewById(R.id.layout_recommend2);
            layoutRecomment3 = (LinearLayout) view.findViewById(R.id.layout_recommend3);

            txtCount1 = (LoenTextView) view.findViewById(R.id.txt_count1);
            txtCount2 = (LoenTextView) view.findViewById(R.id.txt_count2);
            txtCount3 = (LoenTextView) view.findViewById(R.id.txt_count3);

            layout_title_my = (LoenTextView) view.findViewById(R.id.layout_title_my);

            // A 1 dp stroke converted to pixels for this device and applied to all three images
            // once at creation.
            int storke = Utillities.dpToPx(view.getContext(),1);
            imgArtist1.setImageStroke(0x0C000000, storke);
            imgArtist2.setImageStroke(0x0C000000, storke);
            imgArtist3.setImageStroke(0x0C000000, storke);

            // Fixed title; StreamingAuthItemViewHolder replaces it after this constructor returns.
            txtTitle.setText("스트리밍 TOP3");
        }

    }

    /**
     * Flattened slot data for setChartView; isStreaming selects the count layout when true and the
     * recommend layout when false, and count is only filled for streamed songs.
     */
    private class MusicChartItem {
        public String count;
        public String contents;
        public String imageUrl;
        public boolean isStreaming;
        public String contentId;
    }



    /**
     * Builds one list with streamed songs first and recommendations after, then fills the three
     * slots from its first three entries. Example: two streamed songs and four recommendations
     * give slots streamed, streamed, first recommendation, and the other three are not shown.
     * Entries whose CONTSINFO is null are dropped, so they never take a slot.
     */
    private void setChartView(ChartItemViewHolder holder) {
        if (mItemData == null) return;
        ArrayList<MusicChartItem> dataList = new ArrayList<>();
        if (mItemData.TOPSTREAMINGSONGLIST != null) {
            for (int i = 0; i < mItemData.TOPSTREAMINGSONGLIST.size(); i++) {
                MusicChartItem item = new MusicChartItem();
                item.isStreaming = true;
                MyArtistHistoryBody.TopStreamingSongList itemSub = mItemData.TOPSTREAMINGSONGLIST.get(i);
                if (itemSub != null) {
                    item.count = itemSub.CNT;
                    if (itemSub.CONTSINFO != null) {
                        item.contents = itemSub.CONTSINFO.CONTSNAME;
                        item.imageUrl = itemSub.CONTSINFO.IMGPATH;
                        item.contentId = itemSub.CONTSINFO.CONTSID;
                        dataList.add(item);
                    }
                }
            }
        }
        // Recommendations are skipped entirely when ARTISTYN is "Y" in any case.
        if (mItemData.RECMSONGLIST != null && !"Y".equalsIgnoreCase(mItemData.ARTISTYN)) {//가수면 추천곡 보여주지않음
            for (int i = 0; i < mItemData.RECMSONGLIST.size(); i++) {
                MusicChartItem item = new MusicChartItem();
                item.isStreaming = false;
                MyArtistHistoryBody.ContsRecmd itemSub = mItemData.RECMSONGLIST.get(i);
                if (itemSub != null && itemSub.CONTSINFO != null) {
                    item.contents = itemSub.CONTSINFO.CONTSNAME;
                    item.imageUrl = itemSub.CONTSINFO.IMGPATH;
                    item.contentId = itemSub.CONTSINFO.CONTSID;
                    dataList.add(item);
                }
            }
        }

        //가수인 경우와 아닌 경우 제목 구분
        if ("Y".equalsIgnoreCase(mItemData.ARTISTYN)) {
            holder.layout_title_my.setText(R.string.my_active_artist_chart_title);
        } else {
            holder.layout_title_my.setText(R.string.my_active_user_chart_title);
        }

        // With no entries the top title is hidden; each slot below also hides its own parent view.
        if (dataList.size() == 0) {
            holder.layout_top_title.setVisibility(View.GONE);
        } else {
            holder.layout_top_title.setVisibility(View.VISIBLE);
        }

        MusicChartItem data1 = (dataList.size() > 0) ? dataList.get(0) : null;
        if (data1 != null) {
            ((View) holder.imgArtist1.getParent()).setVisibility(View.VISIBLE);
            // Slot clicks start playback through setMusicPlayer; the listener is replaced on every
            // bind so it holds the current entry.
            setMusicPlayer(0, holder.itemView.getContext(), holder.itemView.findViewById(R.id.layout_chart1), data1);
            // Count text is only updated when non-empty, so an empty count keeps the value from an
            // earlier bind.
            if (data1.isStreaming) {
                holder.layoutCount1.setVisibility(View.VISIBLE);
                holder.layoutRecomment1.setVisibility(View.GONE);
                if (data1.count != null && !TextUtils.isEmpty(data1.count)) {
                    holder.txtCount1.setTextNumber(data1.count);
                }
            } else {
                holder.layoutCount1.setVisibility(View.GONE);
                holder.layoutRecomment1.setVisibility(View.VISIBLE);
            }
            if (data1.imageUrl != null && !TextUtils.isEmpty(data1.imageUrl)) {
                holder.imgArtist1.setImageUrl(data1.imageUrl, R.drawable.default_general01);
            }
            if (data1.contents != null && !TextUtils.isEmpty(data1.contents)) {
                holder.txtContents1.setText(data1.contents);
            }
        } else {
            // Hides the slot through its image's parent view, the same view the filled branch
            // makes visible.
            View view1 = (View) holder.imgArtist1.getParent();
            view1.setVisibility(View.GONE);
        }

        // Slots 2 and 3 repeat the slot 1 logic with list indexes 1 and 2.
        MusicChartItem data2 = (dataList.size() > 1) ? dataList.get(1) : null;
        if (data2 != null) {
            ((View) holder.imgArtist2.getParent()).setVisibility(View.VISIBLE);
            setMusicPlayer(1, holder.itemView.getContext(), holder.itemView.findViewById(R.id.layout_chart2), data2);
            if (data2.isStreaming) {
                holder.layoutCount2.setVisibility(View.VISIBLE);
                holder.layoutRecomment2.setVisibility(View.GONE);
                if (data2.count != null && !TextUtils.isEmpty(data2.count)) {
                    holder.txtCount2.setTextNumber(data2.count);
                }
            } else {
                holder.layoutCount2.setVisibility(View.GONE);
                holder.layoutRecomment2.setVisibility(View.VISIBLE);
            }
            if (data2.imageUrl != null && !TextUtils.isEmpty(data2.imageUrl)) {
                holder.imgArtist2.setImageUrl(data2.imageUrl, R.drawable.default_general01);
            }
            if (data2.contents != null && !TextUtils.isEmpty(data2.contents)) {
                holder.txtContents2.setText(data2.contents);
            }
        } else {
            View view2 = (View) holder.imgArtist2.getParent();
            view2.setVisibility(View.GONE);
        }

        MusicChartItem data3 = (dataList.size() > 2) ? dataList.get(2) : null;
        if (data3 != null) {
            ((View) holder.imgArtist3.getParent()).setVisibility(View.VISIBLE);
            setMusicPlayer(2, holder.itemView.getContext(), holder.itemView.findViewById(R.id.layout_chart3), data3);
            if (data3.isStreaming) {
                holder.layoutCount3.setVisibility(View.VISIBLE);
                holder.layoutRecomment3.setVisibility(View.GONE);
                if (data3.count != null && !TextUtils.isEmpty(data3.count)) {
                    holder.txtCount3.setTextNumber(data3.count);
                }
            } else {
                holder.layoutCount3.setVisibility(View.GONE);
                holder.layoutRecomment3.setVisibility(View.VISIBLE);
            }
            if (data3.imageUrl != null && !TextUtils.isEmpty(data3.imageUrl)) {
                holder.imgArtist3.setImageUrl(data3.imageUrl, R.drawable.default_general01);
            }
            if (data3.contents != null && !TextUtils.isEmpty(data3.contents)) {
                holder.txtContents3.setText(data3.contents);
            }
        } else {
            View view3 = (View) holder.imgArtist3.getParent();
            view3.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses every chart view from the parent holder and adds the slot containers, two dividers
     * and an empty-state text.
     */
    class StreamingAuthItemViewHolder extends ChartItemViewHolder{
        View chartLayout1;
        View chartLayout2;
        View chartLayout3;
        View chartDivider1;
        View chartDivider2;
        LoenTextView emptyStreamingAuthTxt;
        public StreamingAuthItemViewHolder(View view) {
            super(view);
            chartLayout1 = view.findViewById(R.id.layout_chart1);
            chartLayout2 = view.findViewById(R.id.layout_chart2);
            chartLayout3 = view.findViewById(R.id.layout_chart3);
            chartDivider1 = view.findViewById(R.id.divider_chart_1);
            chartDivider2 = view.findViewById(R.id.divider_chart_2);
            emptyStreamingAuthTxt = (LoenTextView)view.findViewById(R.id.txt_empty_streaming_auth);
            // Runs after the parent constructor, replacing the title it set.
            txtTitle.setText("스밍인증 TOP3");
        }
    }

    /**
     * Shows up to three entries of AUTHCHNLMEMSONGLIST. All slots, dividers and the empty text are
     * hidden first; then slot 1 appears for a non-empty list, divider 1 and slot 2 when size is
     * above 1, divider 2 and slot 3 when size is above 2. Example: two entries show slot 1,
     * divider 1 and slot 2. Unlike setChartView, no click listeners are attached here.
     */
    private void setStreamingAuthView(StreamingAuthItemViewHolder holder) {
        if(mItemData == null) return;
        holder.chartLayout1.setVisibility(View.GONE);
        holder.chartLayout2.setVisibility(View.GONE);
        holder.chartLayout3.setVisibility(View.GONE);
        holder.chartDivider1.setVisibility(View.GONE);
        holder.chartDivider2.setVisibility(View.GONE);
        holder.emptyStreamingAuthTxt.setVisibility(View.GONE);
        if(mItemData.AUTHCHNLMEMSONGLIST != null && !mItemData.AUTHCHNLMEMSONGLIST.isEmpty()){
            int size = mItemData.AUTHCHNLMEMSONGLIST.size();
            holder.chartLayout1.setVisibility(View.VISIBLE);
            MyArtistHistoryBody.TopStreamingSongList song = mItemData.AUTHCHNLMEMSONGLIST.get(0);
            // A null entry or null CONTSINFO still makes its slot visible but leaves the slot's
            // views unchanged.
            if(song != null && song.CONTSINFO != null){
                holder.imgArtist1.setImageUrl(song.CONTSINFO.IMGPATH, R.drawable.default_general01);
                holder.txtContents1.setText(song.CONTSINFO.CONTSNAME);
                holder.txtCount1.setTextNumber(song.CNT);
            }
            if(size > 1){
                MyArtistHistoryBody.TopStreamingSongList song2 = mItemData.AUTHCHNLMEMSONGLIST.get(1);
                holder.chartDivider1.setVisibility(View.VISIBLE);
                holder.chartLayout2.setVisibility(View.VISIBLE);
                if(song2 != null && song2.CONTSINFO != null){
                    holder.imgArtist2.setImageUrl(song2.CONTSINFO.IMGPATH, R.drawable.default_general01);
                    holder.txtContents2.setText(song2.CONTSINFO.CONTSNAME);
                    holder.txtCount2.setTextNumber(song2.CNT);
                }
            }

            if(size > 2){
                MyArtistHistoryBody.TopStreamingSongList song3 = mItemData.AUTHCHNLMEMSONGLIST.get(2);
                holder.chartDivider2.setVisibility(View.VISIBLE);
                holder.chartLayout3.setVisibility(View.VISIBLE);
                if(song3 != null && song3.CONTSINFO != null){
                    holder.imgArtist3.setImageUrl(song3.CONTSINFO.IMGPATH, R.drawable.default_general01);
                    holder.txtContents3.setText(song3.CONTSINFO.CONTSNAME);
                    holder.txtCount3.setTextNumber(song3.CNT);
                }
            }

        }else{
            // Missing or empty list: the empty text is shown, with one message for memType "M" in
            // any case and another for every other member type.
            holder.emptyStreamingAuthTxt.setVisibility(View.VISIBLE);
            if(memType != null && memType.equalsIgnoreCase("M")){
                String str = "스밍인증한 곡을 보여드려요\n"+"지금 스밍인증에 참여해 보세요";
                holder.emptyStreamingAuthTxt.setText(str);
            }else{
                holder.emptyStreamingAuthTxt.setText("아직 스밍인증을 안하셨네요");
            }
        }
    }

    /**
     * Attaches a listener that, at click time, configures the AudioPlayListener returned by
     * getInstance(context): current context, thumbnail, content id, content name with ARTISTNAME,
     * an error handler and a click scheme, then forwards the click. mItemData and mChnlSeq are
     * read when clicked, so later setItems or setPlayInfo calls change what a click sends.
     */
    private void setMusicPlayer(int position, final Context context, View view, final MusicChartItem chartItem)
    {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AudioPlayListener audioPlayListener = AudioPlayListener.getInstance(context) ;
                audioPlayListener.setCurActContext(context);
                audioPlayListener.setThumbnail(chartItem.imageUrl);
                audioPlayListener.setAudioData(null, chartItem.contentId);
                audioPlayListener.setContInfo(chartItem.contents, mItemData.ARTISTNAME);

                audioPlayListener.setOnPlayActionEventListener(new AudioPlayListener.PlayActionEventListener() {
                    @Override
                    public void onError(int errorCode, String errorMsg, String extraMsg) {
                        //5000 : 확인 시 멜론 경로 재요청
                        if(errorCode == 5000) {
                            // Only error code 5000 gets a dialog showing extraMsg; Cancel
                            // dismisses it and OK asks the listener to request the path again with
                            // true. Other error codes and every onAction call are ignored.
                            Builder builder = new Builder(context);
                            builder.setIcon(R.drawable.icon_popup_alert);
                            builder.setMessage(extraMsg);
                            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    audioPlayListener.requestMelonPath(true);
                                }
                            });
                            builder.show();
                        }
                    }

                    @Override
                    public void onAction(int actionCode, String actionMsg) {

                    }
                });
                // The scheme carries mChnlSeq as its channelSeq query value, 0 if setPlayInfo was
                // never called.
                audioPlayListener.setClickScheme("aztalkapp://openChannel?channelSeq="+ mChnlSeq);
                // The setters above must run before this call, since the listener acts on the
                // values they configured.
                audioPlayListener.onClick(v);
            }
        });
    }



    /**
     * Opens a play URI built from contentId with an ACTION_VIEW intent; when no activity can
     * handle it, ActivityNotFoundException is caught and the store URL from a string resource is
     * opened instead, and that second startActivity is not inside the try.
     */
    protected void startMelonMusicPlayer(Context context, String contentId) {
        String melonUrl = "melonapp://play?cid="+contentId+"&ctype=1&menuid=5004010101" ;
        Intent intent = new Intent(Intent.ACTION_VIEW) ;
        intent.setData(Uri.parse(melonUrl)) ;

        try {
            context.startActivity(intent) ;
        }
        // Uri의 값을 통해서 Activity를 찾을수 없을때 application Market으로 이동
        catch (ActivityNotFoundException e) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW) ;
            marketIntent.setData(Uri.parse(context.getString(R.string.melon_marketURL))) ;
            context.startActivity(marketIntent) ;
        }
    }


    /**
     * Only stores the value; no row is refreshed.
     */
    public void setSelectedItem(int position) {
        mSelectedItem = position;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * The info view keeps its title regardless of memType, unlike the other section inflaters;
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    private View getInfoView(ViewGroup parent) {
        return mInflater.inflate(R.layout.item_my_play_info, parent, false);
    }

    /**
     * For memType "T" the layout_title_my view is hidden once at inflation, so the choice is fixed
     * per holder and is not revisited on later binds.
     */
    private View getMyTopicInfo(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_my_play_topic, parent, false);
        if (memType.equalsIgnoreCase("T")) {
            view.findViewById(R.id.layout_title_my).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Same title rule as the topic inflater, applied to the today layout.
     */
    private View getTodayView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_my_play_today, parent, false);
        if (memType.equalsIgnoreCase("T")) {
            view.findViewById(R.id.layout_title_my).setVisibility(View.GONE);
        }
        return view;
    }

    private View getAnniversaryView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_my_play_anniversary, parent, false);
        if (memType.equalsIgnoreCase("T")) {
            view.findViewById(R.id.layout_title_my).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Shares its layout with getStreamingAuthView; the holder class created in onCreateViewHolder
     * is what tells the two sections apart.
     */
    private View getMusicChart(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_my_play_music_chart, parent, false);
        if (memType.equalsIgnoreCase("T")) {
            view.findViewById(R.id.layout_title_my).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Inflates the same chart layout as getMusicChart and applies the same title rule for memType
     * "T".
     */
    private View getStreamingAuthView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_my_play_music_chart, parent, false);
        if (memType.equalsIgnoreCase("T")) {
            view.findViewById(R.id.layout_title_my).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Renders v into bytes through DalvetorImage.captureView, passing 0 and the view's measured
     * height; a view that has not yet been measured reports a measured height of 0.
     */
    public byte[] captureSnsImage(View v) {
        //뷰의 측정 높이로 이미지 사이즈를 결정한다.
        int h = 0;
        h = v.getMeasuredHeight();
        return DalvetorImage.captureView(v, 0, h);
    }

    /**
     * Converts dp to pixels with the current display metrics and truncates toward zero. Example:
     * 10 dp at density 2.5 gives 25.0, returned as 25; 1 dp at density 1.5 gives 1.5, returned as
     * 1.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Maps a digit character to its number drawable through a chain of comparisons; any non-digit
     * character keeps the img_ch_number_0 default.
     */
    private int getDateNumberResource(char ch) {
        int id = R.drawable.img_ch_number_0;
        if (ch == '0') {
            id = R.drawable.img_ch_number_0;
        } else if (ch == '1') {
            id = R.drawable.img_ch_number_1;
        } else if (ch == '2') {
            id = R.drawable.img_ch_number_2;
        } else if (ch == '3') {
            id = R.drawable.img_ch_number_3;
        } else if (ch == '4') {
            id = R.drawable.img_ch_number_4;
        } else if (ch == '5') {
            id = R.drawable.img_ch_number_5;
        } else if (ch == '6') {
            id = R.drawable.img_ch_number_6;
        } else if (ch == '7') {
            id = R.drawable.img_ch_number_7;
        } else if (ch == '8') {
            id = R.drawable.img_ch_number_8;
        } else if (ch == '9') {
            id = R.drawable.img_ch_number_9;
        }
        return id;
    }

}
