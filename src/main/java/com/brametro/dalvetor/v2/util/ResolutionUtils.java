/*
 * Scales design sizes by the screen width in pixels over 360, a ratio fixed at construction and
 * used for widths and heights alike; on a 1080 px wide screen the ratio is 3, so 20 becomes 60.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 360dp 폭 기준으로 잡은 크기를 현재 화면 폭에 맞춘 픽셀로 바꾼다.
 */
public class ResolutionUtils {

    private static final float BASE_WIDTH_DP = 360f;

    private final float mRatio;

    public ResolutionUtils(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mRatio = metrics.widthPixels / BASE_WIDTH_DP;
    }

    public int convertWidth(float width) {
        return Math.round(width * mRatio);
    }

    public int convertHeight(float height) {
        return Math.round(height * mRatio);
    }
}
