package loen.support.ui.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

/**
 * Text view of the app: shows HTML or plain text, formats numbers with thousands separators,
 * enlarges its text on large screens in screens that ask for it (size-up, see
 * {@link LoenTextViewSizeUp}) and can shrink its text to fit its width on one line (auto resize).
 */
public class LoenTextView extends AppCompatTextView {

    /**
     * Marks an activity whose text views are enlarged on large screens.
     */
    public interface LoenTextViewSizeUp {
    }

    /** Text is enlarged by this much on screens at least 600dp wide (tablets). */
    private static final float SIZE_UP_SCALE = 1.2f;

    private boolean mAutoSizeUp = true;
    private boolean mIsAutoResize = false;
    private float mMinTextSizePx;
    /** Text size in pixels before size-up and auto resize. */
    private float mBaseTextSizePx;
    private boolean mApplyingSize = false;

    public LoenTextView(Context context) {
        this(context, null);
    }

    public LoenTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LoenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMinTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        mBaseTextSizePx = getTextSize();
        applyTextSize();
    }

    /**
     * Shows text written in HTML (tags and entities); line breaks in it are kept. Null shows
     * nothing.
     */
    public void setTextHtml(String html) {
        if (html == null) {
            setText("");
            return;
        }
        setText(Html.fromHtml(html.replace("\n", "<br>")));
    }

    /**
     * Shows the text as it is, without reading HTML. Null shows nothing.
     */
    public void setTextNonHtml(String text) {
        setText(text == null ? "" : text);
    }

    /**
     * Shows a number with thousands separators ("1234567" as "1,234,567"); text that is not a
     * whole number is shown as it is.
     */
    public void setTextNumber(String number) {
        if (number == null) {
            setText("");
            return;
        }
        try {
            setText(new DecimalFormat("#,###").format(Long.parseLong(number.trim())));
        } catch (NumberFormatException e) {
            setText(number);
        }
    }

    /**
     * True (the default) enlarges the text on large screens of a size-up screen.
     */
    public void setAutoSizeUp(boolean autoSizeUp) {
        mAutoSizeUp = autoSizeUp;
        applyTextSize();
    }

    /**
     * True shrinks the text, down to the minimum size, until it fits the width on one line.
     */
    public void setIsAutoResize(boolean isAutoResize) {
        mIsAutoResize = isAutoResize;
        applyTextSize();
    }

    /**
     * Smallest size (sp) auto resize may go down to.
     */
    public void setMinTextSize(int minTextSizeSp) {
        mMinTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSizeSp, getResources().getDisplayMetrics());
        applyTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!mApplyingSize) {
            mBaseTextSizePx = getTextSize();
            applyTextSize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mIsAutoResize) {
            applyTextSize();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mIsAutoResize && w != oldw) {
            applyTextSize();
        }
    }

    private boolean isSizeUpScreen() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof LoenTextViewSizeUp) {
                return true;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    private void applyTextSize() {
        if (mBaseTextSizePx <= 0) {
            return;
        }
        float size = mBaseTextSizePx;
        if (mAutoSizeUp && isSizeUpScreen() && getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            size *= SIZE_UP_SCALE;
        }
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        CharSequence text = getText();
        if (mIsAutoResize && available > 0 && text != null && text.length() > 0) {
            TextPaint paint = new TextPaint(getPaint());
            paint.setTextSize(size);
            while (size > mMinTextSizePx && paint.measureText(text, 0, text.length()) > available) {
                size = Math.max(mMinTextSizePx, size - 1);
                paint.setTextSize(size);
            }
        }
        if (size != getTextSize()) {
            mApplyingSize = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            mApplyingSize = false;
        }
    }
}
