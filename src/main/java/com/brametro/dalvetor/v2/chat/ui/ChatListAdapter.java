/*
 * Renders a chat list of ChatMessage items in a RecyclerView as three row kinds: date separators,
 * last-message-time separators and chat messages. getItemViewType reads each message's type string
 * to choose the kind. onCreateViewHolder inflates the two separator layouts itself and leaves
 * message rows to the base adapter, which uses getLayoutResId and initCreateLayout. setDataForView
 * then fills and styles every row. The screen mode given at construction picks light-on-dark
 * colours for full screen and dark-on-light otherwise, and the channel number from setChannelSeq
 * decides whether ordinary senders show a temperature.
 */
package com.brametro.dalvetor.v2.chat.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.chat.data.ChatMessage;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveFragment;
import com.brametro.dalvetor.v2.util.TemperatureManager;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.CircularResourceImageView;

public class ChatListAdapter extends LoenRecyclerViewSimpleAdapter<ChatMessage> {

  /**
   * Gets the message from a failed-send row when its remove or resend button is tapped.
   */
  public interface OnMessageErrorListener {
    void onRemoveMessage(ChatMessage message);
    void onResendMessage(ChatMessage message);
  }
  public interface OnChatItemClickListener {
    void onChatItemClick(ChatMessage item, int position);
  }
  public interface OnChatItemLongClickListener {
    void onChatItemLongClick(ChatMessage item, int position);
  }

  /**
   * Each listener may stay null. The item click listeners are attached only if set before a row is
   * bound, while this one is checked at tap time.
   */
  private OnMessageErrorListener mMessageErrorListener;
  private OnChatItemClickListener mChatItemClickListener;
  private OnChatItemLongClickListener mChatItemLongClickListener;

  /**
   * Values returned by getItemViewType. Any type string not matched there falls back to
   * TYPE_CHAT_MESSAGE.
   */
  final private static int TYPE_CHAT_MESSAGE = 0;
  final private static int TYPE_CHAT_SEPARATOR = 1;
  final private static int TYPE_CHAT_DATE_SEPARATOR = 2;

  /**
   * Month, day, and an hour from 1 to 24 with minutes, used for last-message-time separators.
   */
  private final static SimpleDateFormat lastMessageFormat = new SimpleDateFormat("M월 d일 k:mm", Locale.KOREA);
  /**
   * Full year, month, day and weekday name, used for date separator rows.
   */
  private final static SimpleDateFormat dateSeparatorFormat = new SimpleDateFormat("yyyy년 M월 d일 E요일", Locale.KOREA);
  /**
   * AM/PM marker with a 12-hour clock, shown beside each message when its isDisplayTime flag is
   * set.
   */
  private final static SimpleDateFormat sendTimeFormat = new SimpleDateFormat("a h:mm",Locale.KOREA);

  /**
   * Chooses the colour scheme for every row. It is only assigned in the constructor, so changing
   * modes needs a new adapter.
   */
  private TopicLiveFragment.LiveScreenMode mScreenMode;
  private Drawable mPlaceHolder;
  /**
   * The same list handed to the base adapter. getItemViewType reads it by position.
   */
  private ArrayList<ChatMessage> mChatList;
  /**
   * Stays 0 until setChannelSeq is called. The value 1 hides temperatures on ordinary messages.
   */
  private long mChannelSeq;

  public ChatListAdapter(RecyclerView recyclerView, ArrayList<ChatMessage> itemList,TopicLiveFragment.LiveScreenMode defaultScreenMode) {
    super(recyclerView, itemList);
    mChatList = itemList;
    mScreenMode = defaultScreenMode;
    // Loaded once and reused as the placeholder for every profile image request.
    mPlaceHolder = ContextCompat.getDrawable(recyclerView.getContext() ,R.drawable.img_default_chat);
  }

  public void setOnMessageErrorListener(OnMessageErrorListener listener) {
    mMessageErrorListener = listener;
  }

  public void setOnChatItemClickListener (OnChatItemClickListener listener) {
    mChatItemClickListener = listener;
  }

  public void setOnChatItemLongClickListener (OnChatItemLongClickListener listener) {
    mChatItemLongClickListener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    // The base result is discarded, and the type comes only from the message at this position.
    super.getItemViewType(position);
    ChatMessage message = mChatList.get(position);
    // Compares the exact strings "DATE_SEPARATOR" and "LAST_MESSAGE_TIME_SEPARATOR". Every other
    // type, including "W" and "E" notices, becomes a message row.
    return message.type.equals("DATE_SEPARATOR") ? TYPE_CHAT_DATE_SEPARATOR :
           (message.type.equals("LAST_MESSAGE_TIME_SEPARATOR") ? TYPE_CHAT_SEPARATOR : TYPE_CHAT_MESSAGE);
  }

  @Override
  public LoenRecyclerViewAdapter.LoenRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LoenRecyclerViewAdapter.LoenRecyclerViewHolder vh = null;
    // Separator rows use plain holders with their own layouts. TYPE_CHAT_MESSAGE goes to the base
    // adapter, which inflates getLayoutResId.
    if (viewType == TYPE_CHAT_SEPARATOR) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_detail_live_chat_last_message_separator, parent, false);
      vh = new LoenRecyclerViewAdapter.LoenRecyclerViewHolder(itemView);
    } else if (viewType == TYPE_CHAT_DATE_SEPARATOR) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_detail_live_chat_separator_module, parent, false);
      vh = new LoenRecyclerViewAdapter.LoenRecyclerViewHolder(itemView);
    } else
      vh = super.onCreateViewHolder(parent, viewType);
    return vh;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.topic_detail_live_chat_module;
  }

  @Override
  public void initCreateLayout(View v) {
    // Applies settings that don't depend on the message: images show without a fade and get a
    // faint black outline (alpha 0x13).
    CircularResourceImageView resImgProfile = (CircularResourceImageView) v.findViewById(R.id.img_sender_profile);
    resImgProfile.setFadeDuration(0);
    resImgProfile.setCircleStrokeColor(Color.parseColor("#13000000"));
    // Removes the row padding in full screen. The null check lets this run without a screen mode.
    if(mScreenMode != null && mScreenMode.isFullScreen())
        v.setPadding(0, 0, 0, 0);
  }

  @Override
  public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, final ChatMessage data, final int position) {
    // The listener is captured when the row is bound. Setting it later does not reach rows that
    // are already bound until they are bound again.
    if (mChatItemClickListener!=null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mChatItemClickListener.onChatItemClick(data, position);
        }
      });
    }
    if (mChatItemLongClickListener!=null) {
      holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          mChatItemLongClickListener.onChatItemLongClick(data, position);
          // Returning false leaves the long press unconsumed.
          return false;
        }
      });
    }
    // Separator rows only show a date text and optional dividers. The format depends on the type:
    // for a LAST_MESSAGE_TIME_SEPARATOR item the text uses lastMessageFormat, and otherwise
    // dateSeparatorFormat.
    if (data.isSeparator()) {
      TextView itemChatDate = (TextView) holder.get(R.id.txt_chat_date);
      itemChatDate.setTextColor(mScreenMode.isFullScreen() ? Color.WHITE : 0xFFA2A4A6);
      // When sendDate is 0 or negative the date text is not set.
      if (data.sendDate > 0) {
        itemChatDate.setText(data.type.equals("LAST_MESSAGE_TIME_SEPARATOR") ? lastMessageFormat.format(new Date(data.sendDate)) : dateSeparatorFormat.format(new Date(data.sendDate)));
      }
      View leftDivider = holder.get(R.id.left_date_divider);
      View rightDivider = holder.get(R.id.right_date_divider);
      // Dividers are styled only when the inflated separator layout has both of them.
      if (leftDivider != null && rightDivider != null) {
        // Full screen gets white lines at 30% alpha. Otherwise the lines are black at 5% alpha.
        if (mScreenMode.isFullScreen()) {
          leftDivider.setBackgroundColor(Color.WHITE);
          leftDivider.setAlpha(0.30f);
          rightDivider.setBackgroundColor(Color.WHITE);
          rightDivider.setAlpha(0.30f);
        } else {
          leftDivider.setBackgroundColor(0xFF000000);
          leftDivider.setAlpha(0.05f);
          rightDivider.setBackgroundColor(0xFF000000);
          rightDivider.setAlpha(0.05f);
        }
      }
    } else {
      CircularResourceImageView resImgProfile = (CircularResourceImageView) holder.get(R.id.img_sender_profile);
      TextView itemChatText         = (TextView) holder.get(R.id.txt_chatting);
      TextView itemChatTemper       = (TextView) holder.get(R.id.txt_sender_temper);
      TextView itemSenderNickname   = (TextView) holder.get(R.id.txt_sender_nickname);
      TextView itemChatSendTime     = (TextView)holder.get(R.id.txt_chat_send_time);

      View chatContainer            = holder.get(R.id.chatting_container);
      TextView chatNoti             = (TextView) holder.get(R.id.txt_chatting_notice);
      ImageView imgChatArtist       = (ImageView) holder.get(R.id.img_chat_artist);
      ImageView imgTemperDegree     = (ImageView) holder.get(R.id.img_temper_degree);
      View chatSendErrorContainer   = holder.get(R.id.chat_send_error_container);

      // Both the bubble and the notice are hidden first so a recycled holder starts from a known
      // state. One of them is then made visible.
      chatContainer.setVisibility(View.GONE);
      chatNoti.setVisibility(View.GONE);
      // "W" and "E" rows show only the message text as a notice, with no sender, bubble or send
      // time.
      if (data.type.equals("W") || data.type.equals("E")) {
        chatNoti.setVisibility(View.VISIBLE);
        chatNoti.setText(data.message);
        if (itemChatSendTime != null) itemChatSendTime.setVisibility(View.INVISIBLE);
      } else {

        // The error area is reset to hidden for each bound message and reopened only for the ERROR
        // state.
        chatSendErrorContainer.setVisibility(View.GONE);
        chatContainer.setVisibility(View.VISIBLE);

        // Any state other than NORMAL dims the bubble to half opacity. Only ERROR also shows the
        // remove and resend buttons.
        if (data.state != ChatMessage.ChatState.NORMAL) {
          chatContainer.setAlpha(0.5f);
          if (data.state == ChatMessage.ChatState.ERROR) {
            chatSendErrorContainer.setVisibility(View.VISIBLE);

            // One listener serves both buttons and dispatches on the tapped view's id.
            // mMessageErrorListener is read at tap time.
            View.OnClickListener onClickListener = new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (mMessageErrorListener != null) {
                  switch (v.getId()) {
                    case R.id.btn_remove_message:
                      mMessageErrorListener.onRemoveMessage(data);
                      break;
                    case R.id.btn_resend_message:
                      mMessageErrorListener.onResendMessage(data);
                      break;
                  }
                }
              }
            };
            DalvetorViewPressed.setPressedView(holder.get(R.id.btn_remove_message), onClickListener);
            DalvetorViewPressed.setPressedView(holder.get(R.id.btn_resend_message), onClickListener);
          }
        } else
          chatContainer.setAlpha(1f);

        // An empty or null userType is written back into the message as "GENERAL". The switch
        // below then always receives a non-null string and falls to the default branch.
        if(TextUtils.isEmpty(data.userType))
          data.userType = "GENERAL";

        // Clears any image left from a recycled row before loading. ADMIN rows skip the URL load
        // and get a fixed drawable in the switch.
        resImgProfile.setImageBitmap(null);
        if(!data.userType.equals("ADMIN"))
          resImgProfile.setImageUrl(data.senderProfileUrl, mPlaceHolder, R.drawable.img_default_chat);

        itemSenderNickname.setText(data.senderNickname);
        itemChatText.setText(data.message);
        // The send time view is optional in the layout. INVISIBLE keeps its space so bubbles line
        // up whether or not the time is shown.
        if (itemChatSendTime != null) {
          if (data.isDisplayTime) {
            itemChatSendTime.setVisibility(View.VISIBLE);
            itemChatSendTime.setText(sendTimeFormat.format(new Date(data.getSendDate())));
            itemChatSendTime.setTextColor(mScreenMode.isFullScreen()?Color.WHITE:0xFFA2A4A6);
          } else {
            itemChatSendTime.setVisibility(View.INVISIBLE);
          }
        }

        // The artist badge is hidden by default and shown only for ARTIST.
        imgChatArtist.setVisibility(View.GONE);
        switch (data.userType) {
          // ARTIST rows show white text on their own bubble and hide the temperature.
          case "ARTIST":
            chatContainer.setBackgroundResource(R.drawable.bg_chat_message_r);
            itemChatText.setTextColor(Color.WHITE);
            itemSenderNickname.setTextColor(Color.WHITE);
            imgChatArtist.setVisibility(View.VISIBLE);
            itemChatTemper.setVisibility(View.GONE);
            imgTemperDegree.setVisibility(View.GONE);
            break;
          // ADMIN rows have no temperature and use a fixed avatar. Full screen gives them a cyan
          // style, and otherwise a translucent green style on a white bubble.
          case "ADMIN":
            imgChatArtist.setVisibility(View.GONE);
            itemChatTemper.setVisibility(View.GONE);
            imgTemperDegree.setVisibility(View.GONE);
            resImgProfile.setImageResource(R.drawable.img_dalvetor_chat);
            if (mScreenMode.isFullScreen()) {
              chatContainer.setBackgroundResource(R.drawable.bg_chat_message_az_b);
              itemSenderNickname.setTextColor(0xFF00FFDD);
              itemChatText.setTextColor(0xFF00FFDD);
            } else {
              chatContainer.setBackgroundResource(R.drawable.bg_chat_message_w);
              itemSenderNickname.setTextColor(0xCC04B39D);
              itemChatText.setTextColor(0xD904B39D);
            }
            break;
          // EMPHASIS always shows the temperature, with a white degree icon and fixed text colour
          // in place of the colour that follows the temperature.
          case "EMPHASIS":
            itemChatTemper.setVisibility(View.VISIBLE);
            imgTemperDegree.setVisibility(View.VISIBLE);
            TemperatureManager emphasisTemper = new TemperatureManager(data.senderTemper);
            emphasisTemper.setTemperature(itemChatTemper, data.senderTemper);
            itemChatTemper.setTextColor(0xD9FFFFFF);
            imgTemperDegree.setImageResource(R.drawable.ic_live_degree_w);
            chatContainer.setBackgroundResource(R.drawable.bg_chat_message_g);
            itemChatText.setTextColor(Color.WHITE);
            itemSenderNickname.setTextColor(0xD9FFFFFF);
            break;
          // For ordinary senders, outside channel 1 the temperature value, its colour and its
          // degree icon all come from senderTemper.
          default:
            if (mChannelSeq == 1) {
              itemChatTemper.setVisibility(View.GONE);
              imgTemperDegree.setVisibility(View.GONE);
            } else {
              itemChatTemper.setVisibility(View.VISIBLE);
              imgTemperDegree.setVisibility(View.VISIBLE);
              TemperatureManager temperatureManager = new TemperatureManager(data.senderTemper);
              temperatureManager.setTemperature(itemChatTemper, data.senderTemper);
              temperatureManager.setTemperatureColor(itemChatTemper, data.senderTemper);
              imgTemperDegree.setImageResource(TemperatureDegreeResource.getLiveTemperatureResourceId(data.senderTemper));
            }
            if (mScreenMode.isFullScreen()) {
              chatContainer.setBackgroundResource(R.drawable.bg_chat_message_b);
              itemChatText.setTextColor(Color.WHITE);
              itemSenderNickname.setTextColor(0xFFEEEEEE);
            } else {
              chatContainer.setBackgroundResource(R.drawable.bg_chat_message_w);
              itemChatText.setTextColor(0xFF313131);
              itemSenderNickname.setTextColor(0xFF898989);
            }
            break;
        }
      }
    }
  }

  /**
   * Affects only rows bound after the call. Rows already on screen change only after they are
   * bound again.
   */
  public void setChannelSeq(long channelSeq) {
    mChannelSeq = channelSeq;
  }

}
