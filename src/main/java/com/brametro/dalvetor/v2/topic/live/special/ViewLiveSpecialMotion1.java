/*
 * Shows a two-sided live vote as a panel pinned to the bottom of a RelativeLayout parent. Each
 * side has a description and a count, and image layouts add a picture; a countdown runs beside
 * them. start() builds the views, fills them from the activity data, slides the panel up and fades
 * the content in, and only then runs the countdown. When the countdown ends both sides lock behind
 * a progress bar; endWithResult() then plays the win or draw animation and calls stop() four
 * seconds later. saveState() drops the timer, and restoreState() rebuilds the same instance from
 * the time left until mEndTime.
 */
package com.brametro.dalvetor.v2.topic.live.special;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.chat.data.ChatMessage;
import com.brametro.dalvetor.v2.chat.data.ChatStatBody;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class ViewLiveSpecialMotion1 extends SpecialMotion {
    /**
     * Base time unit for the animations here: fades and timer turns last one unit, the width
     * changes a quarter of it and the loser's shrink half of it.
     */
    private static final int DEFAULT_ANIMATION_TIME = 1000;
    private static final int COUNT_DOWN_TIME = 10000;

    /**
     * Milliseconds left until mEndTime, measured when a vote starts or is restored; it also sets
     * how many turns the timer icon makes.
     */
    private long mCountDownTime;
    private long mTotalTime;

    private CountDownTimer mTimer;

    /**
     * First choice, always itemList element 0, whose index setData() forces to 0; the views below
     * are looked up again on every initialize().
     */
    private SpecialActivityItem mVs1Item;
    private CircularResourceImageView mVs1Image;
    private ImageView mVs1WinImage;
    private LoenTextView mVs1Text1;
    private LoenTextView mVs1Text2;
    private LinearLayout mVs1Layout;
    /**
     * Local count for the first choice; setData() overwrites it with the received count whenever
     * that count is above zero, and a successful own vote can raise it by one.
     */
    private int mVs1Count;

    private SpecialActivityItem mVs2Item;
    private CircularResourceImageView mVs2Image;
    private ImageView mVs2WinImage;
    private LoenTextView mVs2Text1;
    private LoenTextView mVs2Text2;
    private LinearLayout mVs2Layout;
    private int mVs2Count;

    private LinearLayout mAnimationView;

    private LoenTextView mDrawText;

    private LoenTextView mTimerText;
    private ImageView mTimerImage;
    private ProgressBar mEndProgress;
    private RotateAnimation mTimerRotationAnimation;

    /**
     * True once a side is marked as chosen; taps are ignored until unselectVsItem() clears it.
     */
    private boolean isSelected;

    private ValueAnimator mTextResultAnimation;
    private ValueAnimator mTextResultAnimation2;
    private ValueAnimator mTextResultAnimation2_1;
    private ValueAnimator mSelectScaleAnimation;

    private ScaleAnimation mLoseScaleDownAnimation;

    private TranslateAnimation mRiseUpAnimation;
    private TranslateAnimation mRiseDownAnimation;
    private AlphaAnimation mAlphaUpAnimation;

    /**
     * Chosen side, 0 or 1, or -1 for none; it is kept across saveState() and restoreState() so the
     * restored panel shows the same choice.
     */
    private int mSelectIndex = -1;

    private String mLayoutType;

    /**
     * Panel height in pixels, used by addToParent() for portrait windows that are not full screen.
     */
    private int mHeight;

    /**
     * Set at the end of initialize() and cleared first in stop(); end() and endWithResult() do
     * nothing while it is false.
     */
    private boolean isInitialize = false;

    public ViewLiveSpecialMotion1(Context context) {
        this(context, null);
    }

    public ViewLiveSpecialMotion1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLiveSpecialMotion1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Delegates to the two-argument constructor, then stores the portrait panel height.
     */
    public ViewLiveSpecialMotion1(Context context, int height) {
        this(context, null);
        mHeight = height;
    }

    /**
     * Builds the panel content anew on each call. The old content view is removed first so that a
     * restart or restore does not stack a second copy. An empty layout type or "T" inflates the
     * text layout, and "I" or "IT" inflates the image layout. Every view is looked up on the new
     * content, and setAnimation() rebuilds the animations.
     */
    protected void initialize() {
        if (mAnimationView != null) {
            removeView(mAnimationView);
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (TextUtils.isEmpty(mSpecialActivity.layout)) {
            mAnimationView = (LinearLayout)inflater.inflate(R.layout.view_live_special_motion1_text, this, false);
        } else {
            switch (mSpecialActivity.layout) {
                case "T":
                    mAnimationView = (LinearLayout)inflater.inflate(R.layout.view_live_special_motion1_text, this, false);
                    break;
                case "I":
                case "IT":
                    mAnimationView = (LinearLayout)inflater.inflate(R.layout.view_live_special_motion1, this, false);
                    break;
            }
        }

        addView(mAnimationView);

        mDrawText = (LoenTextView)mAnimationView.findViewById(R.id.txt_draw);

        mVs1Layout = (LinearLayout)mAnimationView.findViewById(R.id.live_special_vs1_imagelayout);
        mVs1Image = (CircularResourceImageView)mAnimationView.findViewById(R.id.live_special_vs1_image);
        mVs1WinImage = (ImageView)mAnimationView.findViewById(R.id.live_special_vs1_win_image);
        mVs1Text1 = (LoenTextView)mAnimationView.findViewById(R.id.live_special_vs1_text1);
        mVs1Text2 = (LoenTextView)mAnimationView.findViewById(R.id.live_special_vs1_text2);

        mVs2Layout = (LinearLayout)mAnimationView.findViewById(R.id.live_special_vs2_imagelayout);
        mVs2Image = (CircularResourceImageView)mAnimationView.findViewById(R.id.live_special_vs2_image);
        mVs2WinImage = (ImageView)mAnimationView.findViewById(R.id.live_special_vs2_win_image);
        mVs2Text1 = (LoenTextView)mAnimationView.findViewById(R.id.live_special_vs2_text1);
        mVs2Text2 = (LoenTextView)mAnimationView.findViewById(R.id.live_special_vs2_text2);

        mTimerImage = (ImageView)mAnimationView.findViewById(R.id.live_special_timer_img);
        mTimerText = (LoenTextView)mAnimationView.findViewById(R.id.live_special_timer_text);

        mEndProgress = (ProgressBar)mAnimationView.findViewById(R.id.progress_special_end);

        setGravity(Gravity.CENTER);
        // An alpha of D8 (216 of 255) makes the black backdrop about 85% opaque behind the
        // content.
        setBackgroundColor(Color.parseColor("#D8000000"));

        // 투표
        mVs1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts only while the vote runs and no side is chosen yet; selectVsItem()
                // and unselectVsItem() set and clear isSelected.
                if (isRunning && !isSelected) {
                    requestSpecialItemSelect(mVs1Item);
                }
            }
        });

        mVs2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRunning && !isSelected) {
                    requestSpecialItemSelect(mVs2Item);
                }
            }
        });

        // This runs before start() or restoreState() computes the new mCountDownTime, so the timer
        // rotation built here still carries the old repeat count until it is reset.
        setAnimation();

        isInitialize = true;
    }

    /**
     * Attaches this view at the bottom of the parent at full width, and only when the parent is a
     * RelativeLayout. Landscape uses a fixed 115dp height. Portrait uses 153dp when the window has
     * FLAG_FULLSCREEN and mHeight otherwise. In portrait the context must be an Activity, because
     * it is cast to read the window flags.
     */
    private void addToParent() {
        if (mParentView != null && mParentView instanceof RelativeLayout) {
            int height = mHeight;

            int currentOrientation = getContext().getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
                height = DeviceScreenUtil.convertDpToPixel(115F, getContext());
            } else {
                boolean isFullScreen = ((((Activity)getContext()).getWindow().getAttributes().flags) & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
                if (isFullScreen) {
                    height = DeviceScreenUtil.convertDpToPixel(153F, getContext());
                }
            }

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout)mParentView).addView(this, param);
        }
    }

    @Override
    public void saveState() {
        super.saveState();

        // The countdown is cancelled here because restoreState() later starts a new one from the
        // time left until mEndTime.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Rebuilds the panel after saveState(), reusing the mEndTime and mSelectIndex held from
     * before.
     */
    @Override
    public void restoreState(ChatMessage.SpecialActivity specialActivity) {
        this.mSpecialActivity = specialActivity;

        LocalLog.d("live_special", "restore special activity : " + mSpecialActivity.state);

        initialize();
        addToParent();

        mLayoutType = mSpecialActivity.layout;

        // The status is set to start first, because endWithResult() returns at once when the
        // status is already result.
        if (!TextUtils.isEmpty(mSpecialActivity.state) && mSpecialActivity.state.equals("result")) {
            setStatus("start");
            endWithResult(mSpecialActivity);
            return;
        } else {
            setData(mSpecialActivity);

            // Re-applies a choice made before the state was saved; this also locks both sides.
            if (mSelectIndex >= 0) {
                selectVsItem(mSelectIndex);
            }

            mCountDownTime = mEndTime - System.currentTimeMillis();

            // Example: 7,500 ms left gives a repeat count of 7, so the icon turns 8 times, about
            // eight seconds. This fresh rotation replaces the one startVote() has just started.
            if (mCountDownTime > 0) {
                startVote(mCountDownTime);

                mTimerRotationAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mTimerRotationAnimation.setDuration(DEFAULT_ANIMATION_TIME);
                mTimerRotationAnimation.setInterpolator(new LinearInterpolator());
                mTimerRotationAnimation.setRepeatCount((int)(mCountDownTime / DEFAULT_ANIMATION_TIME));
                mTimerImage.startAnimation(mTimerRotationAnimation);
            } else {
                // Voting closed while the state was saved, so the panel goes straight to the
                // closed look that the countdown's onFinish() also gives.
                mVs1Layout.setEnabled(false);
                mVs2Layout.setEnabled(false);

                mTimerText.setVisibility(View.GONE);
                mEndProgress.setVisibility(View.VISIBLE);

                if (mSpecialListener != null) {
                    mSpecialListener.onFinishCountDown();
                }
            }
        }
    }

    /**
     * Raises the chosen side's count by one unless the stored count is already ahead. Example:
     * local 5 and stored 5 both become 6, while local 5 and stored 7 change nothing.
     * selectVsItem() then shows the stored count.
     */
    @Override
    protected void onSpecialItemSelected(SpecialActivityItem specialItem, ChatStatBody stat) {
        if (specialItem.index == 0) {
            if (mVs1Count + 1 > mVs1Item.resultCount) {
                mVs1Item.resultCount = ++mVs1Count;
            }
        } else {
            if (mVs2Count + 1 > mVs2Item.resultCount) {
                mVs2Item.resultCount = ++mVs2Count;
            }
        }

        selectVsItem(specialItem.index);
    }

    /**
     * Returns the panel to the no-choice state through unselectVsItem().
     */
    @Override
    protected void onFailSpecialItemSelected() {
        unselectVsItem();
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Needs at least two items: with a null activity, a null list or fewer than two items it
     * returns and leaves every view as it was. Only the first two items are ever used.
     */
    @Override
    public void setData(ChatMessage.SpecialActivity specialActivity) {
        if (specialActivity == null || specialActivity.itemList == null || specialActivity.itemList.size() < 2) {
            return;
        }

        this.mSpecialActivity = specialActivity;

        mVs1Item = mSpecialActivity.itemList.get(0);
        mVs1Item.index = 0;
        mVs2Item = mSpecialActivity.itemList.get(1);
        mVs2Item.index = 1;

        if (!TextUtils.isEmpty(mVs1Item.itemDesc)) {
            mVs1Text1.setText(mVs1Item.itemDesc);
        }

        // A count of zero or below keeps the previous local count, so data without counts does not
        // reset the shown number.
        if (mVs1Item.resultCount > 0) {
            mVs1Count = mVs1Item.resultCount;
        }
        mVs1Text2.setText(Utillities.convertNumberFormat(mVs1Count));

        if (!TextUtils.isEmpty(mVs2Item.itemDesc)) {
            mVs2Text1.setText(mVs2Item.itemDesc);
        }

        if (mVs2Item.resultCount > 0) {
            mVs2Count = mVs2Item.resultCount;
        }
        mVs2Text2.setText(Utillities.convertNumberFormat(mVs2Count));

        // Pictures exist only in the image layouts.
        if (!isTextLayout()) {
            String vs1CurrentImageUrl = mVs1Image.getImageUrl();
            String vs2CurrentImageUrl = mVs2Image.getImageUrl();

            // In the result state the higher count gets its win image and the lower count its lose
            // image; on a tie both pictures stay as they are.
            if (mSpecialActivity.state != null && mSpecialActivity.state.equals("result")) {
                if (mVs1Item.resultCount > mVs2Item.resultCount) {
                    mVs1Image.setImageUrl(mVs1Item.getWinImageUrl());
                    mVs2Image.setImageUrl(mVs2Item.getLoseImageUrl());
                } else if (mVs1Item.resultCount < mVs2Item.resultCount) {
                    mVs1Image.setImageUrl(mVs1Item.getLoseImageUrl());
                    mVs2Image.setImageUrl(mVs2Item.getWinImageUrl());
                }
            } else {
                // The default picture is loaded only when the shown URL is empty or differs,
                // ignoring case, so repeated setData() calls do not reload the same picture.
                // Without a URL the built-in drawable is used.
                if (TextUtils.isEmpty(vs1CurrentImageUrl) || !vs1CurrentImageUrl.equalsIgnoreCase(mVs1Item.getDefaultImageUrl())) {
                    String url = mVs1Item.getDefaultImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        mVs1Image.setImageUrl(url, R.drawable.img_live_bear);
                    } else {
                        mVs1Image.setImageResource(R.drawable.img_live_bear);
                    }
                }

                if (TextUtils.isEmpty(vs2CurrentImageUrl) || !vs2CurrentImageUrl.equalsIgnoreCase(mVs2Item.getDefaultImageUrl())) {
                    String url = mVs2Item.getDefaultImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        mVs2Image.setImageUrl(url, R.drawable.img_live_cat);
                    } else {
                        mVs2Image.setImageResource(R.drawable.img_live_cat);
                    }
                }
            }
        }
    }

    /**
     * Returns false with no change when the activity is null, a vote is already running or its
     * endDate has passed. Otherwise it shows the panel and returns true before the countdown has
     * started.
     */
    @Override
    public boolean start(ChatMessage.SpecialActivity specialActivity) {
        if (specialActivity == null || isRunning) {
            return false;
        }

        this.mSpecialActivity = specialActivity;
        this.mEndTime = this.mSpecialActivity.endDate;

        long currentTime = System.currentTimeMillis();

        if (mEndTime - currentTime < 0) {
            return false;
        }

        mLayoutType = mSpecialActivity.layout;

        setStatus("start");

        isRunning = true;

        initialize();
        addToParent();
        setData(mSpecialActivity);

        if (mEndTime > 0) {
            mCountDownTime = mEndTime - System.currentTimeMillis();
            mTotalTime = mCountDownTime;
        }

        // Corrects the repeat count that setAnimation() computed from the old mCountDownTime. For
        // 12,000 ms it becomes 12, which gives 13 one-second turns.
        if (mTimerRotationAnimation != null && mCountDownTime > 0) {
            mTimerRotationAnimation.setDuration(DEFAULT_ANIMATION_TIME);
            mTimerRotationAnimation.setRepeatCount((int)(mCountDownTime / DEFAULT_ANIMATION_TIME));
        }

        // The listener is set right after startAnimation(), but the animation begins on a later
        // frame, so it still receives the start and end callbacks.
        startAnimation(mRiseUpAnimation);
        mRiseUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The content stays hidden while the dark panel slides up from one full height
                // below over 300 ms; afterwards the content fades from 20% to full opacity over
                // 1,000 ms.
                mAnimationView.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationView.setAlpha(1);
                mAnimationView.startAnimation(mAlphaUpAnimation);
                mAlphaUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The countdown length is measured again after the 300 ms rise and the
                        // 1,000 ms fade, so this timer runs out at mEndTime.
                        mCountDownTime = mEndTime - System.currentTimeMillis();
                        startVote(mCountDownTime);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        return true;
    }

    @Override
    public void end() {
        // Closes voting at most once. Nothing happens before initialize(), after stop(), when no
        // vote is running or when the status is already end.
        if (!isInitialize || !isRunning || getStatus().equals("end")) {
            return;
        }

        setStatus("end");

        mTimerText.setVisibility(View.GONE);
        mEndProgress.setVisibility(View.VISIBLE);

        mVs1Layout.setEnabled(false);
        mVs2Layout.setEnabled(false);
    }

    private boolean isTextLayout() {
        // An exact "T" or an empty layout type counts as the text layout, matching the layout
        // that initialize() inflates for them.
        if (!TextUtils.isEmpty(mLayoutType) && !mLayoutType.equals("T")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Plays the final animation at most once per result. The data is applied again first so the
     * counts and result pictures are current before the winner is compared.
     */
    @Override
    public void endWithResult(ChatMessage.SpecialActivity specialActivity) {
        if (!isInitialize || !isRunning || getStatus().equals("result")) {
            return;
        }

        this.mSpecialActivity = specialActivity;

        mLayoutType = mSpecialActivity.layout;

        setStatus("result");

        mEndProgress.setVisibility(View.GONE);

        setData(specialActivity);

        // On a tie both sides are marked as chosen, both boxes widen from 75dp to 140dp over 250
        // ms, and the draw text appears.
        if (mVs1Item.resultCount == mVs2Item.resultCount) {
            mVs1Text1.setSelected(true);
            mVs1Text2.setSelected(true);
            mVs1Layout.setSelected(true);

            mVs2Text1.setSelected(true);
            mVs2Text2.setSelected(true);
            mVs2Layout.setSelected(true);

            final Context context = getContext();

            ValueAnimator animation = ObjectAnimator.ofInt(DeviceScreenUtil.convertDpToPixel(75F, context),
                    DeviceScreenUtil.convertDpToPixel(140F, context));
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int animatedValue = (int)valueAnimator.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mVs1Layout.getLayoutParams();
                    lp.width = animatedValue;
                    mVs1Layout.setLayoutParams(lp);

                    lp = (RelativeLayout.LayoutParams)mVs2Layout.getLayoutParams();
                    lp.width = animatedValue;
                    mVs2Layout.setLayoutParams(lp);
                }
            });
            animation.setDuration(DEFAULT_ANIMATION_TIME / 4);
            animation.start();

            mDrawText.setVisibility(View.VISIBLE);
        } else {
            // Example: 12 against 9 selects the first side and 9 against 12 selects the second.
            // Equal counts never reach this branch.
            if (mVs1Item.resultCount > mVs2Item.resultCount) {
                selectVsItem(0);

                mVs2Text1.setEnabled(false);
                mVs1Layout.bringToFront();
                mVs1WinImage.setVisibility(View.VISIBLE);
                // The listener set in start() calls startVote() when this fade ends; clearing it
                // stops the win-image fade from starting a new countdown.
                mAlphaUpAnimation.setAnimationListener(null);
                mVs1WinImage.startAnimation(mAlphaUpAnimation);

                // In the image layouts the loser turns gray and shrinks to 80% about its centre
                // over 500 ms, and fillAfter keeps it small.
                if (!isTextLayout()) {
                    setGrayScale(mVs2Image);
                    mVs2Image.startAnimation(mLoseScaleDownAnimation);
                }
            } else {
                selectVsItem(1);

                mVs1Text1.setEnabled(false);
                mVs2Layout.bringToFront();
                mVs2WinImage.setVisibility(View.VISIBLE);
                mAlphaUpAnimation.setAnimationListener(null);
                mVs2WinImage.startAnimation(mAlphaUpAnimation);

                if (!isTextLayout()) {
                    setGrayScale(mVs1Image);
                    mVs1Image.startAnimation(mLoseScaleDownAnimation);
                }
            }

            // The winner's box widens from 75dp to 150dp over 250 ms and its count changes color.
            // The text layout also recolors the winner's description and shrinks the loser's
            // description.
            mSelectScaleAnimation.start();
            mTextResultAnimation.start();
            if (isTextLayout()) {
                mTextResultAnimation2.start();
                mTextResultAnimation2_1.start();
            }
        }

        // Four seconds later the panel slides away and the listener receives the final activity;
        // this also happens in the draw case.
        postDelayed(new Runnable() {
            public void run() {
                stop();

                if (mSpecialListener != null) {
                    mSpecialListener.OnSpecialEnd(mSpecialActivity);
                }
            }
        }, 4000);
    }

    private void setGrayScale(ImageView iv) {
        // A saturation of zero maps every pixel to gray, and invalidate() redraws the image with
        // the new filter.
        if (iv == null) return;

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iv.setColorFilter(filter);
        iv.invalidate();
    }

    /**
     * Counts down timeLeft ms with a tick every 500 ms, so the shown second changes within half a
     * second of the real one; it also restarts the timer icon's rotation.
     */
    private void startVote(long timeLeft) {
        mTimer = new CountDownTimer(timeLeft, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTimerText == null) {
                    return;
                }

                // Shows one more than the whole seconds left. Example: 2,300 ms becomes 3,300 and
                // shows 3, while 400 ms shows 1, so 0 is not shown before onFinish().
                millisUntilFinished += 1000;
                int seconds = (int)(millisUntilFinished / 1000);
                if (millisUntilFinished < 1000) {
                    seconds = 0;
                }
                mTimerText.setText("" + seconds);

                // The last three shown seconds turn red.
                if (seconds <= 3) {
                    mTimerText.setTextColor(Color.RED);
                }
            }

            @Override
            public void onFinish() {
                // Both sides lock, a progress bar replaces the number, and the listener is told
                // that the countdown ended.
                mVs1Layout.setEnabled(false);
                mVs2Layout.setEnabled(false);

                mTimerText.setVisibility(View.GONE);
                mEndProgress.setVisibility(View.VISIBLE);

                if (mSpecialListener != null) {
                    mSpecialListener.onFinishCountDown();
                }
            }
        };
        mTimer.start();
        mTimerImage.startAnimation(mTimerRotationAnimation);
    }

    /**
     * Clears isInitialize first so that later end() or endWithResult() calls do nothing. It then
     * slides the panel down over 300 ms, cancels the countdown and calls destroy().
     */
    @Override
    public void stop() {
        isInitialize = false;

        startAnimation(mRiseDownAnimation);

        if (mTimer != null) {
            mTimer.cancel();
        }

        destroy();
    }

    /**
     * Builds every animation the panel uses. The update listeners read the current counts on every
     * frame, so the same animators serve whichever side wins.
     */
    private void setAnimation() {
        // Slides from one own height below to the resting place in 300 ms, accelerating;
        // mRiseDownAnimation runs the same path in reverse.
        mRiseUpAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        mRiseUpAnimation.setInterpolator(new AccelerateInterpolator());
        mRiseUpAnimation.setDuration(300);

        mRiseDownAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f);
        mRiseDownAnimation.setInterpolator(new AccelerateInterpolator());
        mRiseDownAnimation.setDuration(300);

        mAlphaUpAnimation = new AlphaAnimation(0.2f, 1.0f);
        mAlphaUpAnimation.setDuration(DEFAULT_ANIMATION_TIME);

        Integer colorFrom = getResources().getColor(R.color.view_live_sepical_motion_text);
        Integer colorTo = getResources().getColor(R.color.view_live_sepical_motion_text_select);

        mTextResultAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        mTextResultAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                // Recolors the winner's count, and in the image layouts its description as well;
                // endWithResult() starts this animator only when the counts differ.
                if (mVs1Item.resultCount > mVs2Item.resultCount) {
                    if (!isTextLayout()) {
                        mVs1Text1.setTextColor((Integer)animator.getAnimatedValue());
                    }
                    mVs1Text2.setTextColor((Integer)animator.getAnimatedValue());
                } else {
                    if (!isTextLayout()) {
                        mVs2Text1.setTextColor((Integer)animator.getAnimatedValue());
                    }
                    mVs2Text2.setTextColor((Integer)animator.getAnimatedValue());
                }
            }
        });

        Integer colorFrom2 = getResources().getColor(R.color.view_live_sepical_motion_textmodule_text);
        Integer colorTo2 = getResources().getColor(R.color.view_live_sepical_motion_textmodule_text_select);
        mTextResultAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom2, colorTo2);
        mTextResultAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                if (mVs1Item.resultCount > mVs2Item.resultCount) {
                    mVs1Text1.setTextColor((Integer)animator.getAnimatedValue());
                } else {
                    mVs2Text1.setTextColor((Integer)animator.getAnimatedValue());
                }
            }
        });

        // Shrinks the loser's description from 16 to 12.8 dip, which is 80% of its size.
        mTextResultAnimation2_1 = ObjectAnimator.ofFloat(16f, 12.8f);
        mTextResultAnimation2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float)valueAnimator.getAnimatedValue();

                if (mVs1Item.resultCount > mVs2Item.resultCount) {
                    mVs2Text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, animatedValue);
                } else {
                    mVs1Text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, animatedValue);
                }
            }
        });

        final Context context = getContext();
        // Widens the winning box from 75dp to 150dp in 250 ms, or both boxes when the counts are
        // equal.
        mSelectScaleAnimation = ObjectAnimator.ofInt(DeviceScreenUtil.convertDpToPixel(75F, context),
                DeviceScreenUtil.convertDpToPixel(150F, context));
        mSelectScaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                RelativeLayout.LayoutParams lp;

                int animatedValue = (int)animator.getAnimatedValue();
                if (mVs1Item.resultCount == mVs2Item.resultCount) {
                    lp = (RelativeLayout.LayoutParams)mVs1Layout.getLayoutParams();
                    lp.width = animatedValue;
                    mVs1Layout.setLayoutParams(lp);

                    lp = (RelativeLayout.LayoutParams)mVs2Layout.getLayoutParams();
                    lp.width = animatedValue;
                    mVs2Layout.setLayoutParams(lp);
                } else if (mVs1Item.resultCount > mVs2Item.resultCount) {
                    lp = (RelativeLayout.LayoutParams)mVs1Layout.getLayoutParams();
                    lp.width = animatedValue;
                    mVs1Layout.setLayoutParams(lp);
                } else {
                    lp = (RelativeLayout.LayoutParams)mVs2Layout.getLayoutParams();
                    lp.width = animatedValue;
                    mVs2Layout.setLayoutParams(lp);
                }
            }
        });
        mSelectScaleAnimation.setDuration(DEFAULT_ANIMATION_TIME / 4);

        mTimerRotationAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTimerRotationAnimation.setDuration(DEFAULT_ANIMATION_TIME);
        mTimerRotationAnimation.setInterpolator(new LinearInterpolator());
        // Uses whatever mCountDownTime holds at this point. start() resets the repeat count once
        // the real time left is known, and restoreState() builds a new rotation.
        mTimerRotationAnimation.setRepeatCount((int)(mCountDownTime / DEFAULT_ANIMATION_TIME));

        mLoseScaleDownAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLoseScaleDownAnimation.setDuration(DEFAULT_ANIMATION_TIME / 2);
        mLoseScaleDownAnimation.setFillAfter(true);

    }

    /**
     * Marks side index as chosen: 0 means the first side and any other value the second. It shows
     * that side's stored count, sets the selected state on its texts and box, dims the other
     * picture to 30% and locks both sides so that no second vote can be sent.
     */
    private void selectVsItem(int index) {
        mSelectIndex = index;

        if (mSelectIndex == 0) {
            mVs1Text2.setText(Utillities.convertNumberFormat(mVs1Item.resultCount));

            mVs1Text1.setSelected(true);
            mVs1Text2.setSelected(true);
            mVs1Layout.setSelected(true);
            mVs1Image.setAlpha(1f);

            mVs2Text1.setSelected(false);
            mVs2Text2.setSelected(false);
            mVs2Layout.setSelected(false);
            mVs2Image.setAlpha(0.3f);
        } else {
            mVs2Text2.setText(Utillities.convertNumberFormat(mVs2Item.resultCount));

            mVs2Text1.setSelected(true);
            mVs2Text2.setSelected(true);
            mVs2Layout.setSelected(true);
            mVs2Image.setAlpha(1f);

            mVs1Text1.setSelected(false);
            mVs1Text2.setSelected(false);
            mVs1Layout.setSelected(false);
            mVs1Image.setAlpha(0.3f);
        }
        mVs1Layout.setEnabled(false);
        mVs2Layout.setEnabled(false);

        isSelected = true;
    }

    /**
     * Returns both sides to the unselected look with fully opaque pictures and forgets the stored
     * choice.
     */
    private void unselectVsItem() {
        mVs1Text1.setSelected(false);
        mVs1Text2.setSelected(false);
        mVs1Layout.setSelected(false);
        mVs1Image.setAlpha(1f);

        mVs2Text1.setSelected(false);
        mVs2Text2.setSelected(false);
        mVs2Layout.setSelected(false);
        mVs2Image.setAlpha(1f);

        // After a failed selection both sides are enabled again while the countdown still shows
        // and isSelected is cleared, so the vote can be sent again until voting closes.
        boolean isVoteOpen = mTimerText.getVisibility() == View.VISIBLE;
        mVs1Layout.setEnabled(isVoteOpen);
        mVs2Layout.setEnabled(isVoteOpen);

        mSelectIndex = -1;

        isSelected = false;
    }
}
