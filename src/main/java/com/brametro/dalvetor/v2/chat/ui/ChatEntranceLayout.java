/*
 * Shows the live-chat entry area of a topic detail screen in one of several states, each enum
 * constant bundling an icon, a default message and a button label. A caller sets the state through
 * setLiveEntranceState, which shows only a progress spinner for LOADING and the icon, text and
 * button for every other state. A button press reports the current state to the registered
 * listener, so the caller decides what the press means. The last state set is kept in mState and
 * can be read back with getEntranceState.
 */
package com.brametro.dalvetor.v2.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;

import loen.support.ui.widget.LoenTextView;

/**
 * topic detail 라이브 입장 layout
 */
public class ChatEntranceLayout extends FrameLayout {

    /**
     * Receives the state that was set when the entry button was pressed; it is null if the button
     * is pressed before any state has been set.
     */
    public interface OnLiveEntranceListener {
        void onLiveEntrance(LiveEntranceState state);
    }

    /**
     * LOADING carries a zero icon and null texts because setLiveEntranceState never reads them for
     * that state; every other constant supplies all three values.
     */
    public enum LiveEntranceState {
        LOADING(0, null, null),

        LOGIN(R.drawable.img_character_01,
                "팬 여러부~운~\n로그인하고 아지톡 라이브에 참여하세요!", "로그인"),

        ENTRANCE(R.drawable.img_character_01,
                "팬 여러부~운~\n아지톡 라이브 채팅에 지금 참여하세요!", "채팅 시작하기"),

        NEED_FAN_JOIN(R.drawable.img_character_02,
                "아직 팬이 아니시군요!\n팬을 맺으면 아지톡 라이브 채팅에 참여할 수 있어요.", "팬맺기"),

        EXCEED_CAPACITY(R.drawable.img_character_03,
                "최대 접속 인원 초과입니다.\n잠시 후 참여해주세요!", "채팅 시작하기"),

        NETWORK_ERROR(R.drawable.img_character_04,
                "이용자가 많아 채팅이 원활하지 않습니다.\n잠시 후 다시 시도해주세요.", "채팅 시작하기");

        /**
         * Read directly by setLiveEntranceState; the icon resource is drawn above the message
         * text.
         */
        int iconResId;
        String defaultMessage;
        String buttonText;
        LiveEntranceState(int iconResId, String defaultMessage, String buttonText) {
            this.iconResId = iconResId;
            this.defaultMessage = defaultMessage;
            this.buttonText = buttonText;
        }
    }

    private ProgressBar mEntranceProgress;
    private LoenTextView mEntranceStateTxt;
    private Button mChatEntranceBtn;
    private LiveEntranceState mState;
    private OnLiveEntranceListener mListener;

    public ChatEntranceLayout(Context context) {
        this(context, null);
    }

    public ChatEntranceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching to this layout so it can be added below with explicit
        // MATCH_PARENT params.
        View view = inflater.inflate(R.layout.topic_detail_live_entrance_layout, this, false);
        mEntranceProgress = (ProgressBar)view.findViewById(R.id.progress_entrance);
        mEntranceStateTxt = (LoenTextView)view.findViewById(R.id.txt_entrance_state);
        mChatEntranceBtn = (Button)view.findViewById(R.id.btn_chat_entrance);
        // The handler reads mState at press time, not at setup time, so later state changes take
        // effect without registering again.
        DalvetorViewPressed.setPressedView(mChatEntranceBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLiveEntrance(mState);
                }
            }
        });
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnLiveEntranceListener(OnLiveEntranceListener listener) {
        mListener = listener;
    }

    public void setLiveEntranceState(LiveEntranceState state) {
        setLiveEntranceState(state, null);
    }
    /**
     * A null state is ignored and leaves the previous state and views as they were. An empty or
     * null message falls back to the state's default, so setLiveEntranceState(NETWORK_ERROR, "")
     * shows the NETWORK_ERROR default text with its icon and button label.
     */
    public void setLiveEntranceState(LiveEntranceState state, String message) {
        if (state == null) {
            return;
        }
        mState = state;
        if (mState == LiveEntranceState.LOADING) {
            mEntranceProgress.setVisibility(View.VISIBLE);
            mEntranceStateTxt.setVisibility(View.GONE);
            mChatEntranceBtn.setVisibility(View.GONE);
        } else {
            mEntranceProgress.setVisibility(View.GONE);
            mEntranceStateTxt.setVisibility(View.VISIBLE);
            mChatEntranceBtn.setVisibility(View.VISIBLE);
            // Zeros for left, right and bottom leave those sides without drawables, so only the
            // state icon shows, above the text.
            mEntranceStateTxt.setCompoundDrawablesWithIntrinsicBounds(0, state.iconResId, 0, 0);
            mEntranceStateTxt.setText(TextUtils.isEmpty(message) ? state.defaultMessage : message);
            mChatEntranceBtn.setText(state.buttonText);
        }
    }

    public LiveEntranceState getEntranceState() {
        return mState;
    }

}
