/*
 * Binds ChatMember items into member rows that are styled one way for artists and another way for
 * everyone else. Artist rows are 56dp tall, with an artist background, a badge, an orange nickname
 * and no temperature. Other rows are 55dp tall and show a temperature as text, colour and degree
 * icon. Both branches set the height, background and visibility, so a recycled row is fully
 * restyled whichever kind it held before. Taps go to an optional listener that is looked up when
 * the tap happens.
 */
package com.brametro.dalvetor.v2.chat.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.chat.data.ChatMember;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.TemperatureManager;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class ChatMenuMemberAdapter extends LoenRecyclerViewSimpleAdapter<ChatMember> {

    public interface OnChatMemberClickListener {
        void onChatMemberClick(ChatMember member, int position);
    }

    /**
     * Row heights in pixels, converted from 56dp and 55dp in the constructor.
     */
    private int                     mArtistHeight;
    private int                     mNormalHeight;

    private OnChatMemberClickListener mListener;
    private Drawable mPlaceHolder;

    public ChatMenuMemberAdapter(RecyclerView recyclerView, ArrayList<ChatMember> itemList) {
        super(recyclerView, itemList);
        mPlaceHolder = ContextCompat.getDrawable(recyclerView.getContext() ,R.drawable.img_default_chat);
        Context context = recyclerView.getContext();
        mArtistHeight = DeviceScreenUtil.convertDpToPixel(56, context);
        mNormalHeight = DeviceScreenUtil.convertDpToPixel(55, context);
    }

    public void setOnChatMemberClickListener(OnChatMemberClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_member;
    }

    @Override
    public void initCreateLayout(View v) {
        // Applies settings that don't depend on the member: images show without a fade and get a
        // faint black outline.
        CircularResourceImageView resImgProfile = (CircularResourceImageView) v.findViewById(R.id.img_profile);
        resImgProfile.setFadeDuration(0);
        resImgProfile.setCircleStrokeColor(Color.parseColor("#13000000"));
    }

    @Override
    public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, final ChatMember data, final int position) {
        // The listener field is read on each tap, so setOnChatMemberClickListener can be called
        // after rows are bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChatMemberClick(data, position);
                }
            }
        });

        CircularResourceImageView resImgProfile = (CircularResourceImageView) holder.get(R.id.img_profile);
        LoenTextView txtDegree = (LoenTextView) holder.get(R.id.txt_temper);
        LoenTextView txtNickname = (LoenTextView) holder.get(R.id.txt_nickname);
        LoenImageView imgDegree = (LoenImageView) holder.get(R.id.img_temper_degree);
        View imgArtist = holder.get(R.id.img_chat_artist);
        // Holds the temperature text and degree icon, which are hidden together for artists.
        View v = holder.get(R.id.temper_info_container);


        // Clears any image left from a recycled row before a new load starts.
        resImgProfile.setImageBitmap(null);

        if (data.isArtist()) {
            // The row's existing layout params are edited in place so both branches leave the
            // correct height on reused views.
            holder.itemView.getLayoutParams().height = mArtistHeight;
            holder.itemView.setBackgroundResource(R.drawable.btn_chat_member_artist_selector);
            imgArtist.setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
            txtNickname.setTextColor(0xFFFD7C5F);
        } else {
            holder.itemView.getLayoutParams().height = mNormalHeight;
            holder.itemView.setBackgroundResource(R.drawable.btn_chat_member_selector);
            imgArtist.setVisibility(View.GONE);
            v.setVisibility(View.VISIBLE);
            txtNickname.setTextColor(0xFF808080);

            // The temperature value, its colour and the chat-size degree icon are all derived from
            // the member's temper.
            TemperatureManager temperatureManager = new TemperatureManager(data.temper);
            temperatureManager.setTemperature(txtDegree, data.temper);
            temperatureManager.setTemperatureColor(txtDegree, data.temper);
            imgDegree.setImageResource(TemperatureDegreeResource.getChatTemperatureResourceId(data.temper));
        }

        // ADMIN members get no URL load, so their avatar stays cleared.
        if(!data.userType.equals("ADMIN"))
          resImgProfile.setImageUrl(data.profileUrl, mPlaceHolder, R.drawable.img_default_chat);

        // The nickname is set through setTextHtml rather than as plain text.
        txtNickname.setTextHtml(data.nickName);

    }
}
