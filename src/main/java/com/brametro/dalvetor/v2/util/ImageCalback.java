/*
 * Wraps an AQuery BitmapAjaxCallback so image results can be handled by overriding cb. The
 * constructor can attach a fixed set of request headers, and the default constructor does so.
 * round and setAnimation configure the wrapped callback. setCacheLimit and clearCache call static
 * BitmapAjaxCallback methods, so they affect every instance, not just this one.
 */
package com.brametro.dalvetor.v2.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

public class ImageCalback {

    public BitmapAjaxCallback bac;

    public ImageCalback(boolean isImageCallbackHeader) {

        bac = new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                // The superclass callback runs first and does its own handling of the ImageView,
                // then the overridable hook runs.
                super.callback(url, iv, bm, status);
                cb(url, iv, bm, status);
            }
        };

        if (isImageCallbackHeader) {
            setImageCallbackHeader();
        }
    }

    public ImageCalback() {

        this(true);

    }

    /**
     * Returns this so calls can be chained, for example new ImageCalback().round(10).bac.
     */
    public ImageCalback round(int p) {
        bac.round(p);
        return this;
    }

    public void setCacheLimit(int limit) {
        BitmapAjaxCallback.setCacheLimit(limit);
    }

    public void setAnimation() {
        bac.animation(AQuery.FADE_IN);
    }

    public void clearCache() {
        BitmapAjaxCallback.clearCache();
    }

    /**
     * Empty hook, called after each image load; subclasses override it to react to the url, bitmap
     * and status.
     */
    public void cb(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
    };

    public void setImageCallbackHeader() {

        // header returns the callback itself, so the calls chain. User-Agent and Accept-Encoding
        // are sent as empty strings.
        bac.header("Referer", "http://app.example/").header("User-Agent", "").header("Accept", "*/*")
                .header("Accept-Language", "ko-kr").header("Accept-Encoding", "").header("Connection", "keep-alive");

        // Std Header
    }

}
