/*
 * Provides the shared shell for each page of the streaming-board pager. It inflates a common
 * frame, asks the subclass for its board content, and fills the footer with either a link to the
 * next board or a button that starts streaming authentication. Pager visibility hints and the
 * attach callback together decide when onVisibleFirstTime runs, sometimes 500 ms late; onVisible
 * and onInvisible follow after that. One empty panel serves as the error panel and the no-data
 * panel, and its buttons retry, open settings or start authentication. Helpers fade views in and
 * count numbers up, and event-bus messages trigger the refresh hooks.
 */
package com.brametro.dalvetor.v2.topic.streaming.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.streaming.StreamingAuthRegisterActivity;
import com.brametro.dalvetor.v2.topic.streaming.StreamingBoardActivity;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingPage;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;

import loen.support.io.NetworkError;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * Subclasses supply onCreateBoardView and onRetry and may override the empty lifecycle hooks.
 * Events from the app bus arrive through onDalvetorEventReceive.
 */
public abstract class BaseStreamingBoardFragment extends BaseFragment implements DalvetorEventBusListener {

    /**
     * Unit for the 억 suffix in getAuthCountText; counts at or above it are shown in multiples of
     * this value.
     */
    private static final int ONE_HUNDRED_MILLION = 100000000;

    /**
     * Holds the subclass board view. It exists only after onCreateView, which is why
     * setContentVisible and setContentAlpha check it for null.
     */
    protected RelativeLayout mBoardContentView;
    private View mNextTitleContainer;
    private View mAuthBtn;

    /**
     * Index of this page in the parent pager, set through setPosition. It is compared with
     * isRequestPosition, and the top button is shown only past the first page.
     */
    private int mPosition;
    /**
     * isActive turns true once activeStreamingBoard runs, and isVisible mirrors the latest
     * visibility hint; isCurrentVisible needs both.
     */
    protected boolean isActive, isVisible;
    /**
     * Set at the end of onAttach, so a visibility hint that arrives earlier is deferred through
     * mRequestNotify.
     */
    private boolean mAttached;
    /**
     * Records that the page was shown before it was attached, so that onAttach can run the first
     * activation.
     */
    private boolean mRequestNotify;
    private View mEmptyView;
    private LoenTextView mEmptyMsgTxt, mEmptyLeftBtn, mEmptyRightBtn;

    protected StreamingBoardActivity mParentActivity;

    /**
     * The page this fragment shows and the page after it. A null mNextPage marks the last board,
     * and the footer then shows the auth button instead.
     */
    protected StreamingPage mPage;
    protected StreamingPage mNextPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Caches the host when it is a StreamingBoardActivity; if the host is any other activity,
        // the field stays null.
        getParentActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base_streaming_board, container, false);
        mBoardContentView = root.findViewById(R.id.board_content_container);
        mNextTitleContainer = root.findViewById(R.id.next_title_container);
        mAuthBtn = root.findViewById(R.id.btn_streaming_auth);
        // Reads mNextPage, so setBoardInfo has to run before the view is created; otherwise the
        // footer falls back to the auth button.
        if (existNextPage()) {
            mAuthBtn.setVisibility(View.GONE);
            mNextTitleContainer.setVisibility(View.VISIBLE);
            DalvetorViewPressed.setPressedView(mNextTitleContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Paging to the next board is left to the parent activity.
                    mParentActivity.moveToNext();
                }
            });
            LoenTextView nextBoardName = root.findViewById(R.id.txt_next_board);
            nextBoardName.setText(mNextPage.pageTitle);
        } else {
            mNextTitleContainer.setVisibility(View.GONE);
            mAuthBtn.setVisibility(View.VISIBLE);
            DalvetorViewPressed.setPressedView(mAuthBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startStreamingAuthActivity();
                }
            });
        }

        // empty view
        mEmptyView = root.findViewById(R.id.layout_board_empty);
        mEmptyMsgTxt = mEmptyView.findViewById(R.id.txt_empty_msg);
        mEmptyLeftBtn = mEmptyView.findViewById(R.id.txt_left_btn);
        mEmptyRightBtn = mEmptyView.findViewById(R.id.txt_right_btn);
        setEmptyViewBackground(mEmptyView);

        View view = onCreateBoardView(inflater, container, savedInstanceState);
        // Index 0 puts the subclass view first among the container's children, so any children
        // from the layout draw over it; it fills the container.
        mBoardContentView.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return root;
    }

    public abstract View onCreateBoardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Paints a vertical gradient: transparent at the top, 0x33 black (51 of 255, about 20%) from
     * 20% to 80% of the span, and transparent at the bottom. The span is the device screen height,
     * not the size the factory receives, so a view shorter than the screen shows only the upper
     * part of the ramp.
     */
    private void setEmptyViewBackground(View view) {
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override public Shader resize(int width, int height) {
                Shader s = new LinearGradient(0, 0, 0, DeviceScreenUtil.getScreenHeight(getContext()), new int[] {   0x00000000,
                        0x33000000, 0x33000000, 0x00000000, },
                    new float[] { 0, 0.2f, 0.8f, 1 }, Shader.TileMode.CLAMP);
                return s;
            }
        };
        PaintDrawable paint = new PaintDrawable();
        paint.setShape(new RectShape());

        paint.setShaderFactory(shaderFactory);
        // setBackground is used from Lollipop on; older versions keep the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            view.setBackground(paint);
        }else{
            view.setBackgroundDrawable(paint);
        }
    }

    /**
     * Hook run for TYPE_REFRESH_MY_AUTH events; empty by default.
     */
    @Override
    public void onRefresh() {}

    /**
     * Hook run for TYPE_REFRESH_STREAMING_BOARD_COUNT events; empty by default.
     */
    protected void onRefreshCount() {}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LocalLog.d("boardlog", "base fragment setUserVisibleHint : " + isVisibleToUser + "(" + getClass().getSimpleName() + ")");
        isVisible = isVisibleToUser;
        // 처음 한번만
        if (!isActive && isVisibleToUser) {
            // Before attach, mParentActivity may not be available, so the request is parked in
            // mRequestNotify for onAttach to replay.
            if(!mAttached) {
               mRequestNotify = true;
                return;
            }

            // When the parent reports this position as the requested one, activation waits 500 ms;
            // other pages activate at once.
            if (mParentActivity.isRequestPosition(mPosition)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activeStreamingBoard();
                    }
                }, 500);
            } else {
                activeStreamingBoard();
            }
        } else {
            // Reached when the page is already active or is being hidden. The first showing calls
            // onVisibleFirstTime instead of onVisible, and hints that arrive before attach are
            // dropped here.
            if (mAttached) {
                if (isVisibleToUser) {
                    onVisible();
                } else {
                    onInvisible();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreate, so this is the first point where the host can be cached.
        getParentActivity();

        // A visibility request that came before attach is replayed here, 500 ms later when the
        // parent reports this position as requested, otherwise on the next message. The flag is
        // cleared in both cases.
        if(!isActive && mRequestNotify) {
            if (mParentActivity.isRequestPosition(mPosition)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activeStreamingBoard();
                    }
                }, 500);
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        activeStreamingBoard();
                    }
                });
            }

            mRequestNotify = false;
        }

        mAttached = true;
        LocalLog.d("boardlog", "base fragment attached : " + getClass().getSimpleName() + " ( " + (mParentActivity != null) + ")");
    }

    /**
     * isActive is set before the hook runs, so isCurrentVisible already reflects the activation
     * inside onVisibleFirstTime.
     */
    private void activeStreamingBoard() {
        isActive = true;
        onVisibleFirstTime();
    }


    /**
     * Lifecycle hooks for subclasses; all are empty by default.
     */
    protected void onVisibleFirstTime() {}
    protected void onVisible() {}
    protected void onInvisible() {}

    /**
     * Must be called before onCreateView, which reads nextPage to choose the footer.
     */
    public void setBoardInfo(StreamingPage page, StreamingPage nextPage) {
        mPage = page;
        mNextPage = nextPage;
    }

    protected void startStreamingAuthActivity() {
        // Returns early when the host BaseActivity reports the "streaming" method as stopped; the
        // host must be a BaseActivity for this cast.
        if (((BaseActivity) getActivity()).isMethodStop("streaming")) return;
        
        // Without an auth token the user goes to login. With a token, the register screen opens
        // with the current channel's sequence and title.
        if (DalvetorLoginManager.getAuthToken(mParentActivity) == null) {
            LoginActivity.callStartActivity(mParentActivity);
        } else {
            ChnlInfo chnlInfo = mParentActivity.getChannelInfo();
            StreamingAuthRegisterActivity.callStartActivity(getActivity(), chnlInfo.chnlSeq, chnlInfo.chnlTitle);
        }
    }

    /**
     * Shows the view and ramps its alpha from 0 to 1 over 400 ms; the listener, if one is given,
     * runs when the animation ends.
     */
    protected void animateFadeIn(View view, final Runnable listener) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        anim.setDuration(400);
        anim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.run();
                }
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Counts textView from start to end, formatting each frame with getAuthCountText. The duration
     * is 100 ms per unit, capped at 1000 ms: 3 steps take 300 ms and 25 take 1000 ms. When end is
     * below start, it falls back to 1000 ms; equal values give 0 ms.
     */
    protected void animateTextView(int start, int end, final LoenTextView textView, final Runnable listener) {
        long duration = Math.min((end - start) * 100, 1000);
        if (duration < 0) {
            duration = 1000;
        }
        LocalLog.d("boardlog", "anim text duration : " + duration);
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        // Decelerates so the count slows as it approaches end.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.run();
                }
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is read through its string form. A formatting exception is
                // swallowed, so that frame leaves the text unchanged.
                try {
                    String number = animation.getAnimatedValue().toString();
                    textView.setText(getAuthCountText(Integer.parseInt(number)));
                } catch (Exception e) {}
            }
        });

        animator.start();
    }

    /**
     * Counts from 100,000,000 up are shown as hundreds of millions with the 억 suffix. Exact
     * multiples go through convertNumberFormat, so 300,000,000 formats 3. Other counts keep two
     * decimals: 250,000,000 / 1,000,000 = 250, then / 100.0 = 2.5, giving "2.5억"; 123,456,789
     * gives 123, then 1.23. Smaller counts go to convertNumberFormat with the unit as a second
     * argument.
     */
    private String getAuthCountText(int count) {
        if (count >= ONE_HUNDRED_MILLION) {
            int remainder = count % ONE_HUNDRED_MILLION;
            if (remainder == 0) {
                return String.format("%s억", Utillities.convertNumberFormat(count / ONE_HUNDRED_MILLION));
            } else {
                return String.format("%s억",
                                     new DecimalFormat("#,###.##").format((count / (ONE_HUNDRED_MILLION / 100)) / 100.0));
            }
        } else {
            return Utillities.convertNumberFormat(count, ONE_HUNDRED_MILLION);
        }
    }

    /**
     * Hook for the value a count animation starts from; 0 by default.
     */
    protected int getBeforeAnimNumber(int count) {
        return 0;
    }

    /**
     * Puts the network error message in the empty panel and shows it. The buttons offered depend
     * on the error type.
     */
    protected void setError(NetworkError error) {
        int errorType = error.getErrorType();
        String message = NetworkErrorManager.getErrorMessage(error);
        // A TYPE_RESPONSE error locks navigation: no swipe, no next-board header and no top button. It
        // offers settings and retry. Other errors unlock navigation and offer retry only.
        if (errorType == NetworkError.TYPE_RESPONSE) {
            setNextTitleEnable(false);
            mParentActivity.enablePagerSwipe(false);
            mParentActivity.setTopButtonVisible(false);
            // 네트워크 확인 / 다시 시도 버튼
            mEmptyLeftBtn.setVisibility(View.VISIBLE);
            mEmptyRightBtn.setVisibility(View.VISIBLE);
            mEmptyLeftBtn.setText("네트워크 확인");
            mEmptyRightBtn.setText("다시 시도");
            DalvetorViewPressed.setPressedView(mEmptyLeftBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system settings screen.
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });
            DalvetorViewPressed.setPressedView(mEmptyRightBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        } else {
            setNextTitleEnable(true);
            mParentActivity.enablePagerSwipe(true);
            // The top button is updated only for the page that is active and visible, and it
            // appears only past position 0.
            if (isCurrentVisible()) {
                mParentActivity.setTopButtonVisible(mPosition > 0);
            }
            // 다시 시도 버튼
            mEmptyLeftBtn.setVisibility(View.VISIBLE);
            mEmptyRightBtn.setVisibility(View.GONE);
            mEmptyLeftBtn.setText("다시 시도");
            DalvetorViewPressed.setPressedView(mEmptyLeftBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        }

        mEmptyMsgTxt.setText(message);
        setEmptyViewVisible(true);
    }

    /**
     * Shows the no-data panel; a null or empty data falls back to the built-in invitation text.
     * The footer auth button is hidden because the panel's own button starts authentication.
     */
    protected void setEmptyViewData(String data) {
        if (!TextUtils.isEmpty(data)) {
            mEmptyMsgTxt.setText(data);
        } else {
            mEmptyMsgTxt.setText("스밍인증에 참여하시면\n우리 채널의 스밍인증 현황을\n확인하실 수 있어요.");
        }
        mEmptyLeftBtn.setVisibility(View.VISIBLE);
        mEmptyRightBtn.setVisibility(View.GONE);
        mAuthBtn.setVisibility(View.GONE);
        mEmptyLeftBtn.setText("스밍인증 참여하기");
        DalvetorViewPressed.setPressedView(mEmptyLeftBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStreamingAuthActivity();
            }
        });
        setEmptyViewVisible(true);
    }

    /**
     * Changes visibility only when it differs from the requested state; hiding uses GONE, so the
     * panel takes no space.
     */
    protected void setEmptyViewVisible(boolean show) {
        if (show) {
            if (mEmptyView.getVisibility() != View.VISIBLE) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only after the first activation and while the latest hint says visible.
     */
    protected boolean isCurrentVisible() {
        return isActive && isVisible;
    }

    protected boolean existNextPage() {
        return (mNextPage != null);
    }

    public abstract void onRetry();

    /**
     * Returns 0 when there is no parent activity or no channel info.
     */
    protected long getChannelSeq() {
        ChnlInfo chnlInfo = getChannelInfo();
        return chnlInfo != null ? chnlInfo.chnlSeq : 0;
    }

    protected ChnlInfo getChannelInfo() {
        return mParentActivity != null ? mParentActivity.getChannelInfo() : null;
    }

    protected void setContentVisible(boolean visible) {
        if (mBoardContentView != null) {
            mBoardContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setContentAlpha(float alpha) {
        if (mBoardContentView != null) {
            ViewCompat.setAlpha(mBoardContentView, alpha);
        }
    }

    /**
     * A disabled next-board header is also dimmed to 20% alpha.
     */
    protected void setNextTitleEnable(boolean enable) {
        mNextTitleContainer.setEnabled(enable);
        mNextTitleContainer.setAlpha(enable ? 1 : 0.2f);
    }

    /**
     * Caches the host on first success; returns null before attach or when the host is not a
     * StreamingBoardActivity.
     */
    public StreamingBoardActivity getParentActivity() {
        if(mParentActivity == null) {
            FragmentActivity activity = getActivity();
            if(activity instanceof StreamingBoardActivity) {
                mParentActivity = (StreamingBoardActivity) activity;
            }
        }

        return mParentActivity;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * TYPE_REFRESH_MY_AUTH refreshes only when Fragment.isVisible() is true (added, not hidden,
     * and its view attached and shown). That method differs from the isVisible field set from
     * hints. Count refreshes always run.
     */
    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {
        int eventType = event.getType();
        if (eventType == DalvetorEventBus.TYPE_REFRESH_MY_AUTH) {
            if (isVisible()) {
                onRefresh();
            }
        } else if (eventType == DalvetorEventBus.TYPE_REFRESH_STREAMING_BOARD_COUNT) {
            onRefreshCount();
        }
    }
}
