/*
 * Static helpers that tolerate null views and cover common view tasks: visibility toggles, safe
 * text reads and writes, moving the cursor to the end, rotation and background setters that branch
 * on API level, marquee switching, detection of an ellipsized last line, and checks for blank
 * input or emoji.
 */
package com.brametro.dalvetor.v1.utils;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.brametro.dalvetor.v2.util.CompatUtils;

import loen.support.util.LocalLog;

@SuppressLint("NewApi")
public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils(){}

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space; hideWhen
     * is the same with the flag inverted.
     */
    public static void showWhen(View v, boolean show) {
        if(v != null) {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static void hideWhen(View v, boolean hide) {
        if (v != null) {
            v.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public static String getText(TextView v, String defaultValue) {
        // A null view throws inside the try and returns defaultValue; a view whose text is empty
        // returns "", not the default.
        try {
            return v.getText().toString();
        } catch (Exception e) {
            LocalLog.LOGW(TAG, "getText - e:"+e);
        }
        return defaultValue;
    }

    public static void setText(TextView tv, CharSequence charSequence) {
        if(tv != null) {
            tv.setText(charSequence);
        }
    }

    public static void setSelection(EditText edittext) {
        if(edittext == null) {
            return;
        }
        // Puts the cursor after the last character; an empty field is left alone.
        int eLength = edittext.length();
        if(eLength > 0) {
            Editable etext = edittext.getText();
            Selection.setSelection(etext, eLength);
        }
    }

    /**
     * View의 rotation을 변경한다
     *
     * @param view
     * @param angle 회전 값
     */
    public static void setRotation(View view, float angle) {
        if (view == null) {
            return;
        }
        // API 11 and later rotate the view itself; older versions fall back to an animation.
        if (CompatUtils.hasHoneycomb()) {
            setRotationV11Plus(view, angle);
        } else {
            setRotationV11Minus(view, angle);
        }
    }

    public static void setRotationV11Plus(View view, float angle) {
        view.setRotation(angle);
    }

    // angle 값과 상관없이 90도에서 0도로 돌리는 애니메이션을 적용한다
    public static void setRotationV11Minus(View view, float angle) {
        // Pivot type 1 with 0.5f on both axes rotates about the view's centre. Combined with
        // fillAfter and a 1 ms duration, the view snaps to its final, unrotated frame.
        RotateAnimation rate = new RotateAnimation(90, 0, 1, 0.5f, 1, 0.5f);
        rate.setInterpolator(new LinearInterpolator());
        rate.setDuration(1);    // 0은 무시됨
        rate.setFillAfter(true);

        view.startAnimation(rate);
    }

    /**
     * View의 background를 변경한다
     *
     * @param view
     * @param background
     */
    public static void setBackground(View view, Drawable background) {
        // A null background is ignored, so this method cannot clear a background.
        if (view == null || background == null) {
            return;
        }
        if (CompatUtils.hasJellyBean()) {
            setBackgroundV16Plus(view, background);
        } else {
            setBackgroundV16Minus(view, background);
        }
    }

    public static void setBackgroundV16Plus(View view, Drawable background) {
        view.setBackground(background);
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundV16Minus(View view, Drawable background) {
        view.setBackgroundDrawable(background);
    }

    /**
     * 타이틀 마퀴 모드 처리
     * - 선택시만 Marquee 적용
     *
     * @param titleView
     * @param selected
     */
    public static void setTextViewMarquee(TextView titleView, boolean selected) {
        if (titleView == null) {
            return;
        }

        TextUtils.TruncateAt ellipsize = titleView.getEllipsize();
        if (selected) {
            // A marquee scrolls only while the view is selected, so the selected state is switched
            // together with the ellipsize mode. The mode is set only when it differs from the
            // current one.
            if (!TextUtils.TruncateAt.MARQUEE.equals(ellipsize)) {
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
            titleView.setSelected(true);
        } else {
            if (!TextUtils.TruncateAt.END.equals(ellipsize)) {
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
            titleView.setSelected(false);
        }
    }

    // 마지막 줄이 말줄임 처리되었는지 확인
    public static boolean isTextViewEllipsis(TextView textView) {
        if (textView == null) {
            return false;
        }

        // The layout is null until the view has been measured, so a call before the first layout
        // returns false. Only the last line's ellipsis count is checked.
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasStringEditText(EditText editText) {
        if (editText == null) {
            return false;
        }

        // Text made only of whitespace counts as empty: "   " gives false and " a " gives true.
        String value = editText.getText().toString();
        if (TextUtils.isEmpty(value)) {
            return false;
        } else if ((value.trim()).length() == 0) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * A null field gives false; otherwise the result comes from StringUtils.hasEmoji on the
     * current text.
     */
    public static boolean hasEmojiEditText(EditText editText) {
        if (editText != null) {
            return StringUtils.hasEmoji(editText.getText().toString());
        }
        return false;
    }

}
