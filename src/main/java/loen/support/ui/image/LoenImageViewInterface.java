/*
 * Contract for an image view with display options such as circle cropping with stroke colour, blur
 * depth, resizing and cache priority. It loads an animated image from a URL with a repeat count
 * and error drawable, and reports whether loading finished, plus the resulting bitmap and image
 * info.
 */
package loen.support.ui.image;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.facebook.imagepipeline.image.ImageInfo;

public interface LoenImageViewInterface {

    void setColorFilter(ColorFilter filter);

    void setEnableCircle(boolean enableCircle);
    boolean isEnableCircle();

    void setCircleStrokeColor(int color);
    void setIsCrop(boolean isCrop);
    void setIsBlur(boolean isBlur, int depth);
    void setIsLoadingColor(boolean isLoadingColor);
    void setIsTransform(boolean isTransform);
    void setResizePipeLine(boolean resizePipeLine);
    void setResizeOption(int width, int height);
    void setImageGifUrl(final String url, final int repeatCount, Drawable errorIcon, ImageRequestListener requestListener);
    void setIsCacheHigh(boolean cacheHigh);
    boolean isCompleteImage();
    Bitmap getImage();

    ImageInfo getCompleteImageInfo();
    void setMaxTextureSize(int maxTextureSize);

}
