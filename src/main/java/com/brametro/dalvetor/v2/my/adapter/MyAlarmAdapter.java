/*
 * Displays a list of notifications in a RecyclerView: a header row with an unread count, one row
 * per notification, or a single empty-state row. Callers add rows with setItems, and mark the
 * first N of them as new with setHeaderItemCount. They switch to the empty-state layout with
 * setEmpty. Adapter position 0 is always the header, so notification rows are shifted by one when
 * they are bound. Each row is filled in by showLayout: a switch on the notification's detail-type
 * code picks the label image and reason text, then shared code fills in sender, contents, channel
 * title, date and image from the item's content object.
 */
package com.brametro.dalvetor.v2.my.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.my.data.MyAlarmBody;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class MyAlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and dispatched on in onCreateViewHolder. Each
     * code maps to one layout and one ViewHolder subclass.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MyAlarmBody.MyAlarmNoti> mItems;
    /**
     * When true, every position binds as the empty-state row, whatever the list holds. setEmpty
     * does not call notifyDataSetChanged, so the caller must refresh the adapter for a change to
     * show.
     */
    private boolean isEmpty;
    /**
     * Number of leading list items treated as new. It is shown in the header and decides which
     * rows get the highlighted background. initItems resets it to 0.
     */
    private int mNewItemCount;
    /**
     * Stored and returned by the accessors below; nothing in this class reads it to change how
     * rows are drawn.
     */
    private int mSelectedItem;


    private String mHolderType;

    /**
     * Keeps the caller's list object itself, so setItems and initItems change that same list. A
     * null list is allowed; setItems creates one on first use.
     */
    public MyAlarmAdapter(Context context, List<MyAlarmBody.MyAlarmNoti> item) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItems = item;
    }

    /**
     * Appends rather than replaces, so repeated calls build up pages of results. Clearing between
     * loads is initItems' job. A null argument would make addAll throw.
     */
    public void setItems(List<MyAlarmBody.MyAlarmNoti> list) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    /**
     * Only stores the count; the header and row backgrounds pick it up on the next bind, which
     * needs a notify from the caller or from setItems.
     */
    public void setHeaderItemCount(int newItemCount) {
        mNewItemCount = newItemCount;
    }

    /**
     * Empties the list in place and zeroes the new-item count, but does not notify the
     * RecyclerView. A later setItems call, or an explicit notify, is needed to redraw. When the
     * list is still null, this call does nothing, and the count is not reset either.
     */
    public void initItems() {
        if (mItems != null) {
            mNewItemCount = 0;
            mItems.clear();
        }
    }

    /**
     * The index is into the notification list, not an adapter position. A caller holding adapter
     * position p must pass p - 1, because row 0 is the header.
     */
    public MyAlarmBody.MyAlarmNoti getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        // The extra one is the header slot at position 0. With a null list there is still one row,
        // so the header or empty view can show. For example, 5 notifications give 6 adapter
        // positions.
        return mItems != null ? mItems.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Empty mode wins over position, so with isEmpty set every position, including 0, uses the
        // empty layout.
        if (isEmpty) {
            return VIEW_TYPE_EMPTY;
        } else {
            return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates a different layout without attaching it to the parent, since
        // RecyclerView adds the view itself.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new HeaderViewHolder(mInflater.inflate(R.layout.item_header_my_alarm, parent, false));
            case VIEW_TYPE_ITEM:
                return new ItemViewHolder(mInflater.inflate(R.layout.item_my_alarm, parent, false));
            case VIEW_TYPE_EMPTY:
                return new EmptyItemViewHolder(mInflater.inflate(R.layout.item_my_empty, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In empty mode the holder is cast straight to EmptyItemViewHolder. This matches
        // getItemViewType, which returns VIEW_TYPE_EMPTY for every position while isEmpty is set.
        if (isEmpty) {
            EmptyItemViewHolder emptyItemViewHolder = (EmptyItemViewHolder) holder;
            emptyItemViewHolder.txtMsg.setText(mContext.getString(R.string.my_empty_alarm));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The empty view is sized to fill the window minus twice the tab height. For example,
            // a 1920 px window with a 150 px tab_height gives 1920 - 300 = 1620 px.
            int tab_etcHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tab_height) * 2;
            lp.height = DeviceScreenUtil.getWindowHeight() - tab_etcHeight;

            ((EmptyItemViewHolder) holder).itemView.setLayoutParams(lp);
        } else {
            // Position 0 is the header. A positive count is shown as a number in larger text; zero
            // or a negative count shows a fixed message in smaller text.
            if (position == 0) {
                if (mNewItemCount > 0) {
                    ((HeaderViewHolder) holder).txtNew.setText(Integer.toString(mNewItemCount));
                    ((HeaderViewHolder) holder).txtNew.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16.67f);
                } else {
                    ((HeaderViewHolder) holder).txtNew.setText("미확인 알림 없습니다.");
                    ((HeaderViewHolder) holder).txtNew.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13.67f);
                }
            } else {
                // Converts the adapter position to a list index by skipping the header. From here
                // on, position is an index into mItems.
                position -= 1;
                if (mItems != null && mItems.get(position) != null) {
                    // position + 1 is the item's 1-based rank in the list, so the first
                    // mNewItemCount items get the "new" background. With mNewItemCount = 3, list
                    // indices 0 to 2 are highlighted and index 3 (4 <= 3 is false) gets the normal
                    // selector. The background is set on both branches, so a recycled row never
                    // keeps the wrong one.
                    if (position + 1 <= mNewItemCount) {
                        holder.itemView.setBackgroundResource(R.drawable.selector_my_new_list);
                    }else {
                        holder.itemView.setBackgroundResource(R.drawable.selector_list);
                    }

                    MyAlarmBody.MyAlarmNoti item = mItems.get(position);
                    showLayout((ItemViewHolder) holder, item);
                }
            }
        }
    }

    /**
     * Fills one notification row. The three state layouts are first made INVISIBLE, because a
     * recycled holder may still show the layout from its previous item. The switch then makes
     * exactly one of them visible, chosen by the type code. After the switch, the shared fields
     * are filled only when the item's content object is non-null.
     */
    private void showLayout(ItemViewHolder holder, MyAlarmBody.MyAlarmNoti item) {
        holder.layoutStateDefault.setVisibility(View.INVISIBLE);
        holder.layoutStateTalk.setVisibility(View.INVISIBLE);
        holder.layoutStateStarTalk.setVisibility(View.INVISIBLE);

        // The case labels are the int constants declared at the end of the class. Codes with no
        // matching constant, such as 35 to 43, fall through to the default branch.
        switch (item.MNEWSDTLTYPE) {
            case ALARM_TYPE_BLIND_TOPIC:
                holder.imgLabel.setImageResource(R.drawable.img_label_none);
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(mContext.getString(R.string.alarm_reason_writing_non_exposed));
                break;
            case ALARM_TYPE_BLIND_TALK:
                holder.imgLabel.setImageResource(R.drawable.img_label_none);
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(mContext.getString(R.string.alarm_reason_tok_non_exposed));
                break;
            case ALARM_TYPE_BLIND_BLACK_LIST:
                holder.imgLabel.setImageResource(R.drawable.img_label_none);
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(mContext.getString(R.string.alarm_reason_writing_limit));
                break;

            //스타 > 사용자 > 알림 주체 > 스타 > 사용자
            //스타가 작성한 니우스
            case ALARM_TYPE_ARTIST_TOPIC_TEXT:
            case ALARM_TYPE_ARTIST_TOPIC_PHOTO:
            case ALARM_TYPE_ARTIST_TOPIC_VS:
            case ALARM_TYPE_ARTIST_TOPIC_NOW:
            case ALARM_TYPE_ARTIST_TOPIC_BULPAN:
            case ALARM_TYPE_ARTIST_TOPIC_VIDEO:
            case ALARM_TYPE_ARTIST_TOPIC_MUSIC:
            case ALARM_TYPE_ARTIST_TOPIC_EXTERN_VIDEO:
            case ALARM_TYPE_ARTIST_TOPIC_MELON_TV:
                // All nine artist-topic codes share one presentation: the star-written label, the
                // star-talk layout and the new-topic reason. The emphasised word, when present, is
                // shown as the star name.
                holder.imgLabel.setImageResource(R.drawable.img_label_star_write);
                holder.layoutStateStarTalk.setVisibility(View.VISIBLE);
                holder.txtStateStarTalk.setText(mContext.getString(R.string.alarm_reason_new_topic));
                // This name can be overwritten after the switch, because the sender block below
                // also writes txtStateStarWho whenever the sender list is non-empty.
                if (item.MNEWSCONTJSON != null) {
                    if (!TextUtils.isEmpty(item.MNEWSCONTJSON.emphsWord)) {//스타이름 표시
                        holder.txtStateStarWho.setText(item.MNEWSCONTJSON.emphsWord);
                    }
                }
                break;

            //스타가 작성한 톡
            case ALARM_TYPE_ARTIST_TALK_TEXT:
            case ALARM_TYPE_ARTIST_TALK_IMAGE:
                holder.imgLabel.setImageResource(R.drawable.img_label_star_write);
                holder.layoutStateStarTalk.setVisibility(View.VISIBLE);
                holder.txtStateStarTalk.setText(mContext.getString(R.string.alarm_reason_new_tok));
                if (item.MNEWSCONTJSON != null) {
                    if (!TextUtils.isEmpty(item.MNEWSCONTJSON.emphsWord)) {//스타이름 표시
                        holder.txtStateStarWho.setText(item.MNEWSCONTJSON.emphsWord);
                    }
                }
                break;

            //스타톡 브라보 된 게시글
            case ALARM_TYPE_ARTIST_BRAVO_TOPIC:
                // The two artist bravo cases differ only in the reason string: one for a topic and
                // one for a talk.
                holder.imgLabel.setImageResource(R.drawable.img_label_star_heart);
                holder.layoutStateStarTalk.setVisibility(View.VISIBLE);
                holder.txtStateStarTalk.setText(mContext.getString(R.string.alarm_reason_writing_bravo));
                if (item.MNEWSCONTJSON != null) {
                    if (!TextUtils.isEmpty(item.MNEWSCONTJSON.emphsWord)) {//스타이름 표시
                        holder.txtStateStarWho.setText(item.MNEWSCONTJSON.emphsWord);
                    }
                }
                break;

            //스타톡 브라보 된 톡
            case ALARM_TYPE_ARTIST_BRAVO_TALK:
                holder.imgLabel.setImageResource(R.drawable.img_label_star_heart);
                holder.layoutStateStarTalk.setVisibility(View.VISIBLE);
                holder.txtStateStarTalk.setText(mContext.getString(R.string.alarm_reason_tok_bravo));
                if (item.MNEWSCONTJSON != null) {
                    if (!TextUtils.isEmpty(item.MNEWSCONTJSON.emphsWord)) {//스타이름 표시
                        holder.txtStateStarWho.setText(item.MNEWSCONTJSON.emphsWord);
                    }
                }
                break;

            //사용자 > 알림 주체 > 스타 > 사용자
            //사용자가 작성한 톡
            case ALARM_TYPE_USER_TALK_TEXT:
            case ALARM_TYPE_USER_TALK_IMAGE:
                // User-written talks use the talk layout and the user-talk label, but still copy
                // the emphasised word into txtStateStarWho, as the star cases do.
                holder.imgLabel.setImageResource(R.drawable.img_label_user_talk);
                holder.layoutStateTalk.setVisibility(View.VISIBLE);
                holder.txtStateTalk.setText(mContext.getString(R.string.alarm_reason_new_tok));
                if (item.MNEWSCONTJSON != null) {
                    if (!TextUtils.isEmpty(item.MNEWSCONTJSON.emphsWord)) {//스타이름 표시
                        holder.txtStateStarWho.setText(item.MNEWSCONTJSON.emphsWord);
                    }
                }
                break;

            //사용자 니우스가 브라보 된 게시글
            case ALARM_TYPE_USER_BRAVO_TOPIC:
                holder.imgLabel.setImageResource(R.drawable.img_label_bravo);
                holder.layoutStateTalk.setVisibility(View.VISIBLE);
                holder.txtStateTalk.setText(mContext.getString(R.string.alarm_reason_writing_bravo));
                if (item.MNEWSCONTJSON != null) {
                    if (!TextUtils.isEmpty(item.MNEWSCONTJSON.emphsWord)) {//스타이름 표시
                        holder.txtStateStarWho.setText(item.MNEWSCONTJSON.emphsWord);
                    }
                }
                break;

            //사용자 톡이 브라보 된 게시글
            case ALARM_TYPE_USER_BRAVO_TALK:
                holder.imgLabel.setImageResource(R.drawable.img_label_bravo);
                holder.layoutStateTalk.setVisibility(View.VISIBLE);
                holder.txtStateTalk.setText(mContext.getString(R.string.alarm_reason_tok_bravo));
                // Unlike the other user cases, this one does not set txtStateStarWho from the
                // emphasised word. Any sender name written after the switch still applies.
                break;

            //메인픽
            case ALARM_TYPE_SYSTEM_TEXT:
            case ALARM_TYPE_SYSTEM_PHOTO:
            case ALARM_TYPE_SYSTEM_VS:
            case ALARM_TYPE_SYSTEM_NOW:
            case ALARM_TYPE_SYSTEM_BULPAN:
            case ALARM_TYPE_SYSTEM_VIDEO:
            case ALARM_TYPE_SYSTEM_MUSIC:
            case ALARM_TYPE_SYSTEM_EXTERN_VIDEO:
            case ALARM_TYPE_SYSTEM_MELON_TV:
                // All nine system codes share the main-pick label with the default layout and
                // carry no per-item name.
                holder.imgLabel.setImageResource(R.drawable.img_label_mainpick);
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(mContext.getString(R.string.alarm_reason_main_pick));
                break;

            //이용자가 스타 채널에 첫 번째 방문
            case ALARM_TYPE_ARTIST_FIRST_VISIT:
                holder.imgLabel.setImageResource(R.drawable.img_label_hi);
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(mContext.getString(R.string.alarm_reason_ch_first_visit));
                break;
            //이용자가 스타 채널에 활동시작
            case ALARM_TYPE_SELF_ACTIVITY_START:
                holder.imgLabel.setImageResource(R.drawable.img_label_go);
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(mContext.getString(R.string.alarm_reason_activity_start));
                break;
            case ALARM_TYPE_CHANNEL_OPEN:
                holder.imgLabel.setImageResource(R.drawable.img_label_open);
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(mContext.getString(R.string.alarm_reason_ch_open));
                break;

            //채널 내 톡 멘션
            case ALARM_TYPE_TALK_MENTION_TEXT:
            case ALARM_TYPE_TALK_MENTION_IMAGE:
                holder.imgLabel.setImageResource(R.drawable.img_label_user_talk);
                holder.layoutStateTalk.setVisibility(View.VISIBLE);
                holder.txtStateTalk.setText(mContext.getString(R.string.alarm_reason_tok_mention));
                break;

            //스타 내 톡 멘션
            case ALARM_TYPE_ARTIST_MENTION_TALK_TEXT:
            case ALARM_TYPE_ARTIST_MENTION_TALK_IMAGE:
                holder.imgLabel.setImageResource(R.drawable.img_label_star_write);
                // The reason text is set before the layout is made visible here. The order makes
                // no difference, because both calls finish before the row is drawn.
                holder.txtStateStarTalk.setText(mContext.getString(R.string.alarm_reason_star_mention));
                holder.layoutStateStarTalk.setVisibility(View.VISIBLE);
                if (item.MNEWSCONTJSON != null) {
                    if (!TextUtils.isEmpty(item.MNEWSCONTJSON.emphsWord)) {//스타이름 표시
                        holder.txtStateStarWho.setText(item.MNEWSCONTJSON.emphsWord);
                    }
                }
                break;
            //스타 채팅 반응
            case ALARM_TYPE_ARTIST_CHATTING_IN:
                holder.imgLabel.setImageResource(R.drawable.img_label_star_write);
                holder.layoutStateStarTalk.setVisibility(View.VISIBLE);
                // This case and the live-replay case pass a string resource id straight to
                // setText, instead of resolving it through the context as most other cases do.
                holder.txtStateStarTalk.setText(R.string.alarm_reason_chatting);
                if (item.MNEWSCONTJSON != null) {
                    if (!TextUtils.isEmpty(item.MNEWSCONTJSON.emphsWord)) {//스타이름 표시
                        holder.txtStateStarWho.setText(item.MNEWSCONTJSON.emphsWord);
                    }
                }
                break;
            //스타 실시간 라이브
            case ALARM_TYPE_LIVE_START:
                // The three live cases only set the default layout and reason text; imgLabel is
                // not assigned in these branches.
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(mContext.getString(R.string.alarm_reason_live_start));
                break;
            //라이브 커밍순
            case ALARM_TYPE_LIVE_COMMINGSOON:
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(mContext.getString(R.string.alarm_reason_live_commingsoon));
                break;
            //라이브 다시보기
            case ALARM_TYPE_LIVE_REPLAY:
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(R.string.alarm_reason_live_replay);
                break;
            //캐릭터 선물
            case ALARM_TYPE_USER_STYLE_BADGE:
                // The style code comes from the content object when there is one, else null. The
                // equalsIgnoreCase calls are made on the literals, so a null styleType simply
                // matches nothing, and imgLabel keeps whatever image it had before.
                String styleType = item.MNEWSCONTJSON != null ? item.MNEWSCONTJSON.styleTypeCode : null;
                MyAlarmBody.MyAlarmCont mAlarmCont = item.MNEWSCONTJSON;
                if("H90001".equalsIgnoreCase(styleType)){//카메라 H90001
                    holder.imgLabel.setImageResource(R.drawable.img_label_camera);
                }else if("H90002".equalsIgnoreCase(styleType)){//무비메이커  H90002
                    holder.imgLabel.setImageResource(R.drawable.img_label_moviemaker);
                }else if("H90003".equalsIgnoreCase(styleType)){//브라보 H90003
                    holder.imgLabel.setImageResource(R.drawable.img_label_like);
                }
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                // For this type the default text is the item's newsTitle instead of a fixed reason
                // string. With no content object it falls back to an empty string.
                holder.txtStateDefault.setText(mAlarmCont != null ? mAlarmCont.newsTitle : "");
                break;

            //브라보 쌓인거 확인(신기루)
            case ALARM_TYPE_WEEK_RANK:
                holder.imgLabel.setImageResource(R.drawable.img_label_top);
                holder.layoutStateDefault.setVisibility(View.VISIBLE);
                holder.txtStateDefault.setText(mContext.getString(R.string.alarm_reason_week_rank));
                break;

            //스타 질문 선정
            case ALARM_TYPE_WISH_PICK:
                holder.imgLabel.setImageResource(R.drawable.img_label_whish_pick);
                holder.layoutStateStarTalk.setVisibility(View.VISIBLE);
                holder.txtStateStarTalk.setText(mContext.getString(R.string.alarm_reason_wish_pick));
                break;
            //스타 질문 답변
            case ALARM_TYPE_WISH_ANSWER:
                holder.imgLabel.setImageResource(R.drawable.img_label_mission_com);
                holder.layoutStateStarTalk.setVisibility(View.VISIBLE);
                holder.txtStateStarTalk.setText(mContext.getString(R.string.alarm_reason_wish_answer));
                break;
            //스타 팬레터에 답변
            case ALARM_TYPE_FANLETTER_ANSWER:
                holder.imgLabel.setImageResource(R.drawable.img_label_letter_re);
                holder.layoutStateStarTalk.setVisibility(View.VISIBLE);
                holder.txtStateStarTalk.setText(mContext.getString(R.string.alarm_reason_fanletter_answer));
                break;
            //스타 팬레터에 컨펌되어 답변
            case ALARM_TYPE_FANLETTER_CONFIRM:
                holder.imgLabel.setImageResource(R.drawable.img_label_letter_com);
                holder.layoutStateStarTalk.setVisibility(View.VISIBLE);
                holder.txtStateStarTalk.setText(mContext.getString(R.string.alarm_reason_fanletter_confirm));
                break;
            // Any other code is drawn as a generic user notification: the bravo label, the talk
            // layout and the news reason, with the emphasised word as the star name when given.
            default://기타 케이스가운데 알림 주체 사용자 처리
                holder.imgLabel.setImageResource(R.drawable.img_label_bravo);
                holder.layoutStateTalk.setVisibility(View.VISIBLE);
                holder.txtStateTalk.setText(R.string.alarm_reason_news);
                if (item.MNEWSCONTJSON != null) {
                    if (!TextUtils.isEmpty(item.MNEWSCONTJSON.emphsWord)) {//스타이름 표시
                        holder.txtStateStarWho.setText(item.MNEWSCONTJSON.emphsWord);
                    }
                }
                break;
        }
        // Everything below depends on the content object. If it is null, the contents, channel,
        // date, image and mic views keep the values from the holder's previous item.
        if (item.MNEWSCONTJSON != null) {
            //알림 주체
            if (!TextUtils.isEmpty(item.SENDRTYPE)) {
                // Only "U" and "A" (case-insensitive) change the mic icon. Any other non-empty
                // value leaves its visibility as it was.
                if (item.SENDRTYPE.equalsIgnoreCase("U")) {
                    holder.imgStarMic.setVisibility(View.GONE);
                } else if (item.SENDRTYPE.equalsIgnoreCase("A")) {
                    holder.imgStarMic.setVisibility(View.VISIBLE);
                }
            }

            //알림 타이틀에 표시되는 이름
            if (item.MNEWSCONTJSON.senders != null && item.MNEWSCONTJSON.senders.size() > 0) {
                // Only the first sender is used. When it has a name, both name views get it,
                // replacing any emphasised word set in the switch. An empty name clears both
                // views. An empty or null sender list leaves them untouched.
                String senderName = item.MNEWSCONTJSON.senders.get(0).senderName;
                if (!TextUtils.isEmpty(senderName)) {
                    holder.txtStateWho.setText(senderName);//알림 주체명 표시
                    holder.txtStateStarWho.setText(senderName);
                } else {
                    holder.txtStateWho.setText("");
                    holder.txtStateStarWho.setText("");
                }
            }

            if (!TextUtils.isEmpty(item.MNEWSCONTJSON.liveOnText)) {
                String onText = item.MNEWSCONTJSON.liveOnText;

                // The HTML is parsed first, so the indexOf below searches the rendered text with
                // tags removed. Span offsets must refer to that text, not to the raw markup.
                SpannableStringBuilder sp = new SpannableStringBuilder(Html.fromHtml(onText));
                if (item.MNEWSCONTJSON.emphsWord != null) {
                    // Only the first occurrence of the emphasised word is coloured. For example,
                    // with rendered text "Hi Star now" and emphsWord "Star", pos is 3 and the span
                    // covers characters 3 to 7. A word that is not found leaves the text
                    // uncoloured.
                    int pos = sp.toString().indexOf(item.MNEWSCONTJSON.emphsWord);
                    if (pos != -1) {
                        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_6bb4ae)), pos, pos + (item.MNEWSCONTJSON.emphsWord.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.txtContents.setText(sp);
            } else {
                // Cleared explicitly so a recycled row does not keep the previous item's contents.
                holder.txtContents.setText("");
            }

            //알림 타이틀 이름 스타일명
            if (item.MNEWSCONTJSON.liveOnTitle != null) {
                String title = item.MNEWSCONTJSON.liveOnTitle;

                // Titles longer than 20 characters are cut to their first 18 and get "..." added.
                // A 25-character title becomes 18 characters plus "...", 21 in all. A title of
                // exactly 20 characters is shown unchanged.
                if (title.length() > 20) {
                    title = title.substring(0, 18);
                    title = title + "...";
                }
                holder.txtChannel.setText(title);
            } else {
                holder.txtChannel.setText("");
            }
            //알림 보낸 날짜
            if (!TextUtils.isEmpty(item.MNEWSDATE)) {
                String alarmdate = item.MNEWSDATE;
                long milliseconds = 0;
                // The pattern must match the server's date string exactly, for example "2020.01.31
                // 13:05". A new SimpleDateFormat is built on every bind, and it uses the device's
                // default time zone and locale.
                SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd HH:mm");

                try {
                    // If parsing fails, the exception is only printed, and milliseconds stays 0.
                    // That 0 is still passed to Utillities.convertdateFormat, so the date view
                    // shows whatever that method makes of zero.
                    Date d = f.parse(alarmdate);
                    milliseconds = d.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();

                }
                holder.txtDate.setText(Utillities.convertdateFormat(milliseconds));
            } else {
                holder.txtDate.setText("");
            }
            //스타 이미지 처리
            if (!TextUtils.isEmpty(item.MNEWSCONTJSON.contentsImgUrl)) {
                // When there is a URL the image view is shown and loaded, with default_photo02 as
                // the placeholder resource. Otherwise it is hidden with GONE, so it takes no space
                // in the row.
                String starImageUrl = item.MNEWSCONTJSON.contentsImgUrl;
                holder.imgArtist.setVisibility(View.VISIBLE);
                holder.imgArtist.setImageUrl(starImageUrl, R.drawable.default_photo02);
            } else {
                holder.imgArtist.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stores the value; it is not used in binding, and no notify is issued.
     */
    public void setSelectedItem(int selectedItem) {
        this.mSelectedItem = selectedItem;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Holds the single text view of the header row, looked up once at creation so binds avoid
     * findViewById.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        LoenTextView txtNew;

        public HeaderViewHolder(View view) {
            super(view);
            txtNew = (LoenTextView) view.findViewById(R.id.txt_new);
        }
    }

    /**
     * Caches every view that showLayout writes to. The casts assume item_my_alarm defines each id
     * with the matching view type; a missing id leaves the field null.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        LoenImageView imgLabel;
        LinearLayout layoutStateDefault;
        LoenTextView txtStateDefault;
        LinearLayout layoutStateTalk;
        LoenTextView txtStateTalk;
        LoenTextView txtStateWho;
        LinearLayout layoutStateStarTalk;
        LoenTextView txtStateStarTalk;
        LoenImageView imgStarMic;
        LoenTextView txtStateStarWho;
        LoenTextView txtContents;
        LoenTextView txtChannel;
        LoenTextView txtDate;
        LoenImageView imgArtist;

        public ItemViewHolder(View view) {
            super(view);
            imgLabel = (LoenImageView) view.findViewById(R.id.img_label);
            layoutStateDefault = (LinearLayout) view.findViewById(R.id.layout_state_default);
            txtStateDefault = (LoenTextView) view.findViewById(R.id.txt_state_default);
            layoutStateTalk = (LinearLayout) view.findViewById(R.id.layout_state_talk);
            txtStateTalk = (LoenTextView) view.findViewById(R.id.txt_state_talk);
            txtStateWho = (LoenTextView) view.findViewById(R.id.txt_state_who);
            layoutStateStarTalk = (LinearLayout) view.findViewById(R.id.layout_state_star_talk);
            txtStateStarTalk = (LoenTextView) view.findViewById(R.id.txt_state_star_talk);
            imgStarMic = (LoenImageView) view.findViewById(R.id.img_star_mic);
            txtStateStarWho = (LoenTextView) view.findViewById(R.id.txt_state_star_who);
            txtContents = (LoenTextView) view.findViewById(R.id.txt_contents);
            txtChannel = (LoenTextView) view.findViewById(R.id.txt_channel);
            txtDate = (LoenTextView) view.findViewById(R.id.txt_date);
            imgArtist = (LoenImageView) view.findViewById(R.id.img_artist);
        }
    }

    /**
     * Holds the message view of the empty-state row, whose height onBindViewHolder resets on every
     * bind.
     */
    static class EmptyItemViewHolder extends RecyclerView.ViewHolder {
        LoenTextView txtMsg;

        public EmptyItemViewHolder(View view) {
            super(view);
            txtMsg = (LoenTextView) view.findViewById(R.id.txt_empty_msg);
        }
    }


    /************** 알림함 타입변수**************/
    public static final int ALARM_TYPE_BLIND_TOPIC = 1;             //작성글 비노출
    /**
     * Codes 1 to 34 are consecutive, and later codes 44 to 55 are declared out of order. Because
     * showLayout uses them as switch labels, each value must stay distinct or the class will not
     * compile.
     */
    public static final int ALARM_TYPE_BLIND_TALK = 2;              //톡 비노출
    public static final int ALARM_TYPE_BLIND_BLACK_LIST = 3;        //작성글 이용제한(영구정지)

    public static final int ALARM_TYPE_ARTIST_TOPIC_TEXT = 4;       //스타 니우스 - 텍스트
    public static final int ALARM_TYPE_ARTIST_TOPIC_PHOTO = 5;      //스타 니우스 - 사진
    public static final int ALARM_TYPE_ARTIST_TOPIC_VS = 6;         //스타 니우스 - 우리 (배틀 VS.)
    public static final int ALARM_TYPE_ARTIST_TOPIC_NOW = 7;        //스타 니우스 - 지금 (투표 NOW)
    public static final int ALARM_TYPE_ARTIST_TOPIC_BULPAN = 8;     //스타 니우스 - 벌판
    public static final int ALARM_TYPE_ARTIST_TOPIC_VIDEO = 9;      //스타 니우스 - 비디오뉴스
    public static final int ALARM_TYPE_ARTIST_TOPIC_MUSIC = 10;      //스타 니우스 - 음원뉴스
    public static final int ALARM_TYPE_ARTIST_TOPIC_EXTERN_VIDEO = 11;//스타 니우스 - 외부 퍼온 동영상
    public static final int ALARM_TYPE_ARTIST_TOPIC_MELON_TV = 12;  //스타 니우스 - 멜론 TV 영상

    public static final int ALARM_TYPE_ARTIST_TALK_TEXT = 13;       //스타 톡 - 텍스트
    public static final int ALARM_TYPE_ARTIST_TALK_IMAGE = 14;      //스타 톡 - 이미지
    public static final int ALARM_TYPE_ARTIST_BRAVO_TOPIC = 15;     //스타톡 브라보된 니우스 알림
    public static final int ALARM_TYPE_ARTIST_BRAVO_TALK = 16;      //스타톡 브라보된 톡 알림

    public static final int ALARM_TYPE_USER_TALK_TEXT = 17;         //사용자 작성 톡
    public static final int ALARM_TYPE_USER_TALK_IMAGE = 18;        //사용자 작성 톡
    public static final int ALARM_TYPE_USER_BRAVO_TOPIC = 19;       //브라보된 니우스 알림
    public static final int ALARM_TYPE_USER_BRAVO_TALK = 20;        //브라보된 톡 알림

    public static final int ALARM_TYPE_SYSTEM_TEXT = 21;            //MAIN PICK 하는 니우스 – 텍스트 알림
    public static final int ALARM_TYPE_SYSTEM_PHOTO = 22;           //MAIN PICK 하는 니우스 – 이미지 알림
    public static final int ALARM_TYPE_SYSTEM_VS = 23;              //MAIN PICK 하는 니우스 – 우리 알림
    public static final int ALARM_TYPE_SYSTEM_NOW = 24;             //MAIN PICK 하는 니우스 – 지금 알림
    public static final int ALARM_TYPE_SYSTEM_BULPAN = 25;          //MAIN PICK 하는 니우스 – 벌판 알림
    public static final int ALARM_TYPE_SYSTEM_VIDEO = 26;           //MAIN PICK 하는 니우스 – 비디오뉴스 알림
    public static final int ALARM_TYPE_SYSTEM_MUSIC = 27;           //MAIN PICK 하는 니우스 – 음원뉴스 알림
    public static final int ALARM_TYPE_SYSTEM_EXTERN_VIDEO = 28;    //MAIN PICK 하는 니우스 – 외부 퍼온 동영상
    public static final int ALARM_TYPE_SYSTEM_MELON_TV = 29;        //MAIN PICK 하는 니우스 – 멜론TV 영상

    public static final int ALARM_TYPE_ARTIST_FIRST_VISIT = 30;     //이용자가 스타 채널에 첫 번째 방문 시
    public static final int ALARM_TYPE_SELF_ACTIVITY_START = 31;    //스타가 활동을 시작할 시 인터셉트를 신청한 사용자에게 보내는 알림 (본인이 채널 오픈/활동시작 알림 신청)
    public static final int ALARM_TYPE_CHANNEL_OPEN = 32;        //스타가 채널 오픈 알림+스타 니우스 반응 알림 + 1줄 자기소개 입력시

    public static final int ALARM_TYPE_TALK_MENTION_TEXT = 33;      //톡 멘션 – 텍스트 알림
    public static final int ALARM_TYPE_TALK_MENTION_IMAGE = 34;     //톡 멘션 – 이미지 알림


    /**
     * The numbers matter more than the names: they must equal the MNEWSDTLTYPE values in the data
     * for the intended branch to run.
     */
    public static final int ALARM_TYPE_ARTIST_MENTION_TALK_TEXT = 52;       //스타 톡 멘션 – 텍스트 알림
    public static final int ALARM_TYPE_ARTIST_MENTION_TALK_IMAGE = 53;      //스타 톡 멘션 – 이미지 알림
    public static final int ALARM_TYPE_LIVE_REPLAY = 54;            //라이브 다시보기
    public static final int ALARM_TYPE_ARTIST_CHATTING_IN = 55;     //스타 채팅 반응 알림 추가

    /************** 알림함 타입변수**************/

    public static final int ALARM_TYPE_LIVE_START = 50;                 // 실시간 라이브 startLive
    /**
     * These live codes (50, 51) sit between the mention codes (52, 53) and the talk-mention codes
     * (33, 34) in value, but are declared in a separate block.
     */
    public static final int ALARM_TYPE_LIVE_COMMINGSOON = 51;           // 라이브 태그 commingsoon

    /**
     * Codes 44 to 49 are declared in reverse and mixed order. Adding a new type means picking an
     * unused number and adding a case to showLayout; otherwise the new type is drawn by the
     * default branch.
     */
    public static final int ALARM_TYPE_WISH_PICK = 46;                  //아이돌 질문 선정
    public static final int ALARM_TYPE_WISH_ANSWER = 47;                //아이돌 질문 답변
    public static final int ALARM_TYPE_USER_STYLE_BADGE = 49;           //스타일선물(캐릭터업데이트)
    public static final int ALARM_TYPE_WEEK_RANK = 48;                   //브라보 쌓인거 확인(신기루)
    public static final int ALARM_TYPE_FANLETTER_ANSWER = 45;           //팬레터 답변
    public static final int ALARM_TYPE_FANLETTER_CONFIRM = 44;          //팬레터 컨펌후 답변


}
