/*
 * Callback pair for image loads: a loaded drawable or an exception.
 */
package loen.support.ui.image;

import android.graphics.drawable.Drawable;

public interface ImageRequestListener{
    void onResourceReady(String reqeustUri, boolean isFail, Drawable resource);
    void onException(Exception e, boolean isFail);
}
