/*
 * Shows a topic's live-broadcast status as text or as a leading icon, chosen from the status code
 * in the given live info and from the list type set by an XML attribute. setLiveInfo and
 * onAttachedToWindow both rebuild the display; onDetachedFromWindow and a missing status call
 * cancel() to drop any held timer container. The view handles touches itself only in replay state:
 * it dims while pressed and forwards single taps to the listener stored by setOnClickListener.
 */
package com.brametro.dalvetor.v2.topic.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.live.TopicLiveStateLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TopicLiveStateTextView extends TextView {
    private static final String FORMAT_LIVE_TIME = "D-%02d:%02d:%02d";
    private static final SimpleDateFormat TODAY_DATE_FORMAT = new SimpleDateFormat("오늘 HH:mm", Locale.KOREA);
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM월dd일 HH:mm", Locale.KOREA);
    private static final SimpleDateFormat CHANNEL_VIDEO_DATE_FORMAT = new SimpleDateFormat("MM월dd일 HH:mm 방송 예정", Locale.KOREA);

    private View.OnClickListener mClickListener;

    private TopicLiveStateLoader mLiveStateLoader;
    /**
     * cancel() stops this timer handle and drops it.
     */
    private TopicLiveStateLoader.LiveStateContainer mLiveStateContainer;
    private Topic.LiveInfo mLiveInfo;
    private long mTopicSeq;
    private GestureDetector mGestureDetector;
    /**
     * Matches the attribute fallback index 2 used in the constructor.
     */
    private ListType mListType = ListType.CHANNEL_NOW;
    private int mDrawablePadding;

    public TopicLiveStateTextView(Context context) {
        this(context, null);
    }

    public TopicLiveStateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicLiveStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIncludeFontPadding(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopicLiveStateTextView, 0, 0);
        if (typedArray != null) {
            // The attribute integer indexes ListType by position, so the enum's order must match
            // the XML values; an out-of-range value throws ArrayIndexOutOfBoundsException.
            mListType = ListType.values()[typedArray.getInt(0, 2)];
            typedArray.recycle();
        }

        mLiveStateLoader = TopicLiveStateLoader.getInstance();
        // Fed every event only in replay state; a single tap fires the stored listener.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mClickListener != null) {
                    mClickListener.onClick(TopicLiveStateTextView.this);
                }
                return super.onSingleTapUp(e);
            }
        });

        if(mListType == ListType.MAIN_HOME) {
            mDrawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        } else {
            mDrawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        }
    }

    public void setLiveInfo(Topic.LiveInfo liveInfo) {
        mLiveInfo = liveInfo;
        loadLiveInfoIfNecessary();
    }

    private void loadLiveInfoIfNecessary() {
        // A missing info or empty status hides the view and stops any held timer.
        if (mLiveInfo == null || TextUtils.isEmpty(mLiveInfo.contsStausCode)) {
            cancel();
            setVisibility(GONE);
            return;
        }

        mTopicSeq = mLiveInfo.topicSeq;
        setVisibility(VISIBLE);
        // Drawables and padding are cleared before each status is applied, so an icon from an
        // earlier status does not stay beside new text.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setCompoundDrawablePadding(0);

        // Example: LS0003 shows text on a CHANNEL_MOVIE list but the large on-air icon on
        // MAIN_HOME; any code not listed hides the view.
        switch (mLiveInfo.contsStausCode) {
            case "LS0001":
            case "LS0002":
                setText(null);
                setCompoundDrawablesWithIntrinsicBounds(getComingSoonResource(), 0, 0, 0);
                break;
            case "LS0003":
                if (mListType == ListType.CHANNEL_MOVIE) {
                    setText("지금 방송중");
                } else {
                    setText(null);
                    setCompoundDrawablesWithIntrinsicBounds(getOnAirResource(), 0, 0, 0);
                }
                break;
            case "LS0004":
                setText("다시보기 준비중");
                break;
            case "LS0005":
                setText("다시보기");
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    private int getComingSoonResource() {
        // MAIN_HOME and MAIN_LIVE have their own icons; CHANNEL_NOW and CHANNEL_MOVIE share the
        // default.
        switch (mListType) {
            case MAIN_HOME:
                return R.drawable.ic_main_live_comingsoon;
            case MAIN_LIVE:
                return R.drawable.ic_main_live_small_comingsoon;
            default:
                return R.drawable.txt_live_comingsoon;
        }
    }

    private int getOnAirResource() {
        switch (mListType) {
            case MAIN_HOME:
                return R.drawable.ic_main_live_onair;
            case MAIN_LIVE:
                return R.drawable.ic_main_live_small_onair;
            default:
                return R.drawable.txt_onair;
        }
    }

    private void cancel() {
        // Returns at once when no container is held, so every detach and every missing status can
        // call it.
        if (mLiveStateContainer == null) {
            return;
        }
        mLiveStateContainer.cancelTimer();
        mLiveStateContainer = null;
    }

    private void startTimerIfNecessary() {
        int[] diff = new int[3];
        getTimeDiff(diff);

        long diffHour = (mLiveInfo.startDate - System.currentTimeMillis()) / 1000 / 60 / 60;
        // 24 hour
        if (diffHour < 0 || diffHour > 24) {
            setText("예고편 보기");
            cancel();
            return;
        }

        setText(getTimeText());

        if (mLiveStateContainer == null || mLiveStateContainer.topicSeq <= 0) {
            mLiveStateContainer = null;
        } else {
            if (mLiveStateContainer.topicSeq == mTopicSeq) {
                return;
            } else {
                mLiveStateContainer.cancelTimer();
                mLiveStateContainer = null;
            }
        }

        mLiveStateContainer = mLiveStateLoader.get(mLiveInfo, new Runnable() {
            @Override
            public void run() {
                setText(getTimeText());
            }
        });
    }

    private String getTimeText() {
        int[] timeDiff = new int[3];
        getTimeDiff(timeDiff);
        return String.format(FORMAT_LIVE_TIME, timeDiff[0], timeDiff[1], timeDiff[2]);
    }

    private void setLiveDate() {
        long diff = mLiveInfo.startDate - System.currentTimeMillis();

        int diffDay = (int) TimeUnit.MILLISECONDS.toDays(diff);
        if (mListType == ListType.CHANNEL_MOVIE) {
            setText(CHANNEL_VIDEO_DATE_FORMAT.format(new Date(mLiveInfo.startDate)));
        } else if (diffDay == 0) {
            setText(TODAY_DATE_FORMAT.format(new Date(mLiveInfo.startDate)));
        } else {
            setText(DATE_FORMAT.format(new Date(mLiveInfo.startDate)));
        }
    }

    // 시작 시각까지 남은 시간을 시/분/초로 나눠 담는다
    private void getTimeDiff(int[] args) {
        long diff = (mLiveInfo.startDate - System.currentTimeMillis()) / 1000;
        args[2] = (int) diff % 60;

        diff = diff / 60;
        args[1] = (int) diff % 60;

        diff = diff / 60;
        args[0] = (int) diff % 24;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the display after reattachment, since detaching dropped the timer.
        loadLiveInfoIfNecessary();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In replay state every event is consumed here, skipping TextView's own handling; alpha
        // 0.6 gives press feedback.
        if (isReplay()) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setAlpha(1f);
                    break;
            }

            // The detector needs the whole sequence, including DOWN, to recognize a single tap.
            mGestureDetector.onTouchEvent(event);
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept in mClickListener whatever the replay state at the time of the call.
        // Only the replay state delivers taps to it.
        mClickListener = l;
    }

    private boolean isReplay() {
        // True only for LS0005, the status that shows the replay text.
        return mLiveInfo != null && !TextUtils.isEmpty(mLiveInfo.contsStausCode) && mLiveInfo.contsStausCode.equals("LS0005");
    }

    /**
     * Order is significant, because the constructor indexes values() with the styleable integer.
     */
    private enum ListType {MAIN_HOME, MAIN_LIVE, CHANNEL_NOW, CHANNEL_MOVIE}
}
