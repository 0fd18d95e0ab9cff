package com.brametro.dalvetor.v2.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Captures views as images for sharing.
 */
public class DalvetorImage {

    /**
     * Draws the view's band from top (pixels from its top) that is height pixels high, as wide as
     * the view, and returns it as JPEG (quality 100). Null when the view has no size yet.
     */
    public static byte[] captureView(View view, int top, int height) {
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -top);
        view.draw(canvas);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bitmap.recycle();
        return bos.toByteArray();
    }
}
