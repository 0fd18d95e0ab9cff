/*
 * Shows an image clipped to a circle by putting rounding params on the drawee hierarchy. Each
 * setter stores its field and then runs applyCircle again, so the hierarchy always matches the
 * current on/off switch and outline colour. A drawable of the app is shown by turning its id into
 * a resource URI and passing that to the URL loader.
 */
package loen.support.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.DrawableRes;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.generic.RoundingParams;

/**
 * Image view that shows its image in a circle, with an optional thin outline.
 */
public class CircularResourceImageView extends LoenImageView {

    private boolean mEnableCircle = true;
    private int mCircleStrokeColor = 0;

    public CircularResourceImageView(Context context) {
        this(context, null);
    }

    public CircularResourceImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // This runs after the field initialisers, so the first rounding uses the defaults: circle
        // on and no outline.
        applyCircle();
    }

    public void setEnableCircle(boolean enableCircle) {
        mEnableCircle = enableCircle;
        applyCircle();
    }

    /**
     * Colour of a 1dp outline round the circle; 0 draws none.
     */
    public void setCircleStrokeColor(int color) {
        mCircleStrokeColor = color;
        applyCircle();
    }

    public void setFadeDuration(int durationMs) {
        getHierarchy().setFadeDuration(durationMs);
    }

    /**
     * Shows a drawable of the app, in the circle.
     */
    public void setImageCircleResource(@DrawableRes int resId) {
        setImageUrl(UriUtil.getUriForResourceId(resId).toString());
    }

    private void applyCircle() {
        if (!mEnableCircle) {
            // Null rounding params remove the clipping, so the image is drawn square again.
            getHierarchy().setRoundingParams(null);
            return;
        }
        RoundingParams params = RoundingParams.asCircle();
        if (mCircleStrokeColor != 0) {
            // One dp in pixels, for example 3px at density 3; this becomes the outline width.
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            params.setBorder(mCircleStrokeColor, width);
        }
        getHierarchy().setRoundingParams(params);
    }
}
