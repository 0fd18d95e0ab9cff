/*
 * Shows a dismissable notice bar over a live chat, with a text row that can open a link and a
 * music area whose click hands the notice's content to AudioPlayListener. Notices are kept in
 * mNoticeMessageList; the bar shows whatever setNotice last received, and showNotice, closeNotice
 * and restoreNoticeState feed it the last list entry. Closing removes an entry and falls back to
 * the new last one, or hides the bar when none are left. The list can be handed out with
 * saveNoticeState and appended back with restoreNoticeState.
 */
package com.brametro.dalvetor.v2.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.chat.data.ChatMessage;
import com.brametro.dalvetor.v2.util.AudioPlayListener;

import java.util.ArrayList;
import java.util.List;

import loen.support.util.LocalLog;

/**
 * chat 공지 layout
 */
public class ChatNoticeLayout extends FrameLayout {

    /**
     * The notice currently on screen, separate from the list; null while the bar is hidden by
     * setNotice(null).
     */
    private ChatMessage mNoticeMessage;
    private View mNoticeTxtContainer;
    private View mNoticeMusicContainer;
    private TextView mNoticeDescTxt;

    /**
     * Ordered stack of notices; the last entry is the one the close button removes and the one
     * shown after each list change.
     */
    private List<ChatMessage> mNoticeMessageList = new ArrayList<>();
    /**
     * Set when setNotice(null) hides the bar and cleared when a notice is set; isClose also
     * reports closed whenever mNoticeMessage is null.
     */
    private boolean mClose;

    public ChatNoticeLayout(Context context) {
        this(context, null);
    }

    public ChatNoticeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatNoticeLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.topic_detail_live_notice_layout, this, false);
        mNoticeTxtContainer = view.findViewById(R.id.notice_txt_container);
        mNoticeMusicContainer = view.findViewById(R.id.notice_music_container);
        mNoticeDescTxt = (TextView)view.findViewById(R.id.txt_notice_desc);
        mNoticeMusicContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the notice showing at click time; if it has no content the click does
                // nothing.
                ChatMessage.Content content = mNoticeMessage.content;
                if (content == null) {
                    return;
                }
                // Thumbnail, content id and title and artist are all set on the shared player
                // before its onClick receives the clicked view.
                AudioPlayListener audioPlayListener = AudioPlayListener.getInstance(context);
                audioPlayListener.setCurActContext(context);
                audioPlayListener.setThumbnail(content.imageUrl);
                audioPlayListener.setAudioData(null, content.contentId);
                audioPlayListener.setContInfo(content.title, content.artistName);
                // Both callbacks are empty, so play actions and errors are not reported back to
                // this layout.
                audioPlayListener.setOnPlayActionEventListener(new AudioPlayListener.PlayActionEventListener() {
                    @Override
                    public void onAction(int i, String s) {

                    }

                    @Override
                    public void onError(int i, String s, String s2) {

                    }
                });
                audioPlayListener.onClick(v);
            }
        });
        View closeImageView = view.findViewById(R.id.img_live_notice_close);
        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the last notice in the list; with an empty list the press does nothing.
                int size = mNoticeMessageList.size();
                LocalLog.d("sung3", "close notice count : " + size );
                if (size > 0) {
                    ChatMessage notice = mNoticeMessageList.get(size - 1);
                    closeNotice(notice);
                }
            }
        });
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * LIVE 공지 설정
     */
    public void setNotice(final ChatMessage messageModel) {
        // A notice with the same key as the one showing is ignored, so repeated calls neither
        // reset the close flag nor rebind the link; null always passes this check and hides the
        // bar.
        if (messageModel != null && messageModel.equalsAztKey(mNoticeMessage)) {
            return;
        }
        mNoticeMessage = messageModel;
        if (mNoticeMessage != null) {
            // 라이브 공지가 등록된 경우 닫힘 flag 해제
            mClose = false;
            setVisibility(View.VISIBLE);
            // The text row is hidden only when both headMessage and message are empty; when shown,
            // the description gets message alone.
            if (TextUtils.isEmpty(mNoticeMessage.headMessage) && TextUtils.isEmpty(mNoticeMessage.message)) {
                mNoticeTxtContainer.setVisibility(GONE);
            } else {
                mNoticeTxtContainer.setVisibility(VISIBLE);
                mNoticeDescTxt.setText(mNoticeMessage.message);
            }
            // 공지 링크 설정
            final String linkUrl = mNoticeMessage.getLinkUrl();
            // A null link clears any listener left from an earlier notice, so the text stops
            // opening the old link.
            if (linkUrl != null) {
                mNoticeDescTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DalvetorSchemeHelper.actionScheme(getContext(), linkUrl);
                    }
                });
            } else {
                mNoticeDescTxt.setOnClickListener(null);
            }
        } else {
            mClose = true;
            setVisibility(View.GONE);
        }
    }

    /**
     * 공지 목록을 새 공지 하나로 바꾸고 표시
     */
    public void showNotice(ChatMessage messageModel) {
        if (messageModel == null) {
            return;
        }
        // Clearing first makes the new notice the only entry, so a single close afterwards hides
        // the bar.
        mNoticeMessageList.clear();
        LocalLog.d("sung3", "close notice add");
        mNoticeMessageList.add(messageModel);
        setNotice(messageModel);
    }

    /**
     * 공지 팝업 닫기
     */
    public void closeNotice(ChatMessage notice) {
        LocalLog.d("sung3", "close notice 1");
        if (notice == null) {
            return;
        }
        LocalLog.d("sung3", "close notice 2 : " + mNoticeMessageList.size());
        ChatMessage findResult = null;
        // Only the first entry matching by equalsAztKey is removed; a notice not in the list
        // changes nothing. Example: with [A, B], closing B leaves [A] and shows A; closing A then
        // leaves an empty list and calls setNotice(null), hiding the bar.
        for (ChatMessage messageModel : mNoticeMessageList) {
            if (messageModel.equalsAztKey(notice)) {
                findResult = messageModel;
                break;
            }
        }
        LocalLog.d("sung3", "close notice 3 : " + (findResult != null));
        if (findResult != null) {
            if (mNoticeMessageList.remove(findResult)) {
                int size = mNoticeMessageList.size();
                ChatMessage message = null;
                LocalLog.d("sung3", "close notice 4");
                if (size >= 1) {
                    message = mNoticeMessageList.get(size - 1);
                }
                setNotice(message);
            }
        }
    }

    public ChatMessage getNotice() {
        return mNoticeMessage;
    }

    /**
     * setNotice(null)로 notice를 내렸거나 notice message가 없으면 close 상태로 판단함
     */
    public boolean isClose() {
        return mClose || mNoticeMessage == null;
    }

    /**
     * Returns the internal list itself, not a copy, or null when it is empty.
     */
    public List<ChatMessage> saveNoticeState() {
        return mNoticeMessageList != null && mNoticeMessageList.size() > 0 ?
                mNoticeMessageList :
                null;
    }
    /**
     * Appends to any notices already held rather than replacing them, then shows the last one;
     * null or empty input changes nothing.
     */
    public void restoreNoticeState(List<ChatMessage> messageArray) {
        if (messageArray == null) {
            return;
        }
        int size = messageArray.size();
        if (size < 1) {
            return;
        }
        mNoticeMessageList.addAll(messageArray);
        // 마지막 notice 삽입
        if (mNoticeMessageList.size() > 0) {
            setNotice(mNoticeMessageList.get(mNoticeMessageList.size() - 1));
        }
    }
}
