// Stand-in for eu.davidea:flipview's FlipView. The served 1.2.0 AAR holds Java 21 class files (version 65),
// which the Java 17 build can't read. OfferingChannelRankView uses it only as a ViewFlipper that flips its
// children by itself (setAutoStart, addView, getInAnimation) plus flipSilently, so this stand-in is that ViewFlipper.
package eu.davidea.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class FlipView extends ViewFlipper {

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    /** Shows the child at whichChild without running the flip animations. */
    public void flipSilently(int whichChild) {
        android.view.animation.Animation in = getInAnimation();
        android.view.animation.Animation out = getOutAnimation();
        setInAnimation(null);
        setOutAnimation(null);
        setDisplayedChild(whichChild);
        setInAnimation(in);
        setOutAnimation(out);
    }
}
