/*
 * A full-frame loading overlay that inflates a layout holding a text view and an image whose
 * background is a frame animation. The animation runs only while the view is attached: attaching
 * posts start() on the image, and detaching calls stop(), which halts the animation and drops its
 * callback. Callers set the image size in dp and the text size and text, then switch the overlay
 * on and off with show and dismiss.
 */
package com.brametro.dalvetor.v2.topic.live.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametro.dalvetor.R;

public class TopicLiveVideoLoadingView extends FrameLayout
{
    private ImageView mLoadingImg;
    /**
     * Stays null until the runnable posted by start() has run, so stop() does nothing if the view
     * is detached before then.
     */
    private AnimationDrawable mLoadingAnim;
    private TextView mLoadingTxt;

    public TopicLiveVideoLoadingView(Context context)
    {
        this(context, null);
    }

    public TopicLiveVideoLoadingView(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public TopicLiveVideoLoadingView(Context context, AttributeSet attributeSet, int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.topic_detail_live_video_loading_layout, this, false);
        this.mLoadingTxt = (TextView)view.findViewById(R.id.txt_video_loading);
        this.mLoadingImg = (ImageView)view.findViewById(R.id.img_video_loading);
        // MATCH_PARENT, so the inflated layout fills this frame whatever its root's own
        // params are; it was inflated unattached so these params apply.
        this.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Consumes clicks so they do not reach the views underneath.
        this.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            }
        });
    }

    private void start()
    {
        // Posting delays the read of the background until the image's message queue runs the task,
        // after the current attach pass. The cast requires the layout to give the image an
        // AnimationDrawable background; any other drawable throws ClassCastException.
        this.mLoadingImg.post(new Runnable()
        {
            public void run()
            {
                TopicLiveVideoLoadingView.this.mLoadingAnim = (AnimationDrawable)TopicLiveVideoLoadingView.this.mLoadingImg.getBackground();
                // The image becomes the drawable's callback so each frame change invalidates it;
                // stop() clears this link again.
                TopicLiveVideoLoadingView.this.mLoadingAnim.setCallback(TopicLiveVideoLoadingView.this.mLoadingImg);
                TopicLiveVideoLoadingView.this.mLoadingAnim.start();
            }
        });
    }

    private void stop()
    {
        if (this.mLoadingAnim != null)
        {
            this.mLoadingAnim.stop();
            this.mLoadingAnim.setCallback(null);
            this.mLoadingImg.clearAnimation();
        }
    }

    protected void onAttachedToWindow()
    {
        this.start();
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow()
    {
        this.stop();
        super.onDetachedFromWindow();
    }

    public void setLoadingViewSize(float width, float height)
    {
        DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
        // COMPLEX_UNIT_DIP: 48 at density 2.0 gives 96 px; the fraction is truncated by
        // the int cast.
        this.mLoadingImg.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics);
        this.mLoadingImg.getLayoutParams().height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, displayMetrics);
        // Changing width and height on the existing params object does not schedule a layout pass
        // by itself, so one is requested here.
        this.mLoadingImg.requestLayout();
    }

    public void setLoadingTextSize(int textSize)
    {
        // The unit is dp, not sp, so the size ignores the user's font scale.
        this.mLoadingTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setLoadingText(String text)
    {
        this.mLoadingTxt.setText(text);
    }

    public void show()
    {
        // Dismiss only acts from VISIBLE, so an INVISIBLE overlay
        // stays INVISIBLE.
        if (this.getVisibility() != View.VISIBLE)
        {
            this.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss()
    {
        // GONE rather than INVISIBLE, so the overlay stops taking space; a view that is already
        // INVISIBLE or GONE is left unchanged.
        if (this.getVisibility() == View.VISIBLE)
        {
            this.setVisibility(View.GONE);
        }
    }
}
