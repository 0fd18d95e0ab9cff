package loen.support.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import loen.support.ui.image.ImageRequestListener;

/**
 * Image view on Fresco's drawee: loads a URL with a placeholder, and can crop, resize, blur,
 * round and cache the image as set before the load.
 */
public class FrescoImageView extends SimpleDraweeView {

    private String mImageUrl;
    private boolean mIsCacheHigh = false;
    private ScalingUtils.ScaleType mFrescoScaleType;
    private boolean mIsLoadingColor = true;
    private boolean mIsBlur = false;
    private int mBlurDepth;
    private boolean mIsCrop = true;
    private boolean mIsTransform = true;
    private int mMaxTextureSize = 0;
    private int mResizeWidth = 0;
    private int mResizeHeight = 0;
    private boolean mIsCompleteImage = false;
    private ImageInfo mCompleteImageInfo;
    private boolean mAutoRotate = false;
    private boolean mEnableFresco = true;

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // the view's own visibility decides the load (as ImageView before N), so a shown view loads in a hidden parent too
        setLegacyVisibilityHandlingEnabled(true);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, 0, null, null);
    }

    /**
     * Loads url (null or empty shows only the placeholder). requestSize above 0 decodes the image
     * at most that many pixels wide and high.
     */
    public void setImageUrl(String url, int requestSize, Drawable placeholder, ImageRequestListener listener) {
        load(url, requestSize, placeholder, listener, false);
    }

    /**
     * Loads an animated image (GIF) and plays it.
     */
    public void setImageGifUrl(String url, int repeatCount, Drawable errorIcon, ImageRequestListener listener) {
        Drawable placeholder = errorIcon;
        if (isResourceId(repeatCount)) {
            // callers hand a drawable id here as the image to show while loading or on failure
            placeholder = getResources().getDrawable(repeatCount);
        }
        load(url, 0, placeholder, listener, true);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public void setImageResource(int resId) {
        // a view given a resource no longer shows the last URL, so loading that URL again is no repeat
        mImageUrl = null;
        super.setImageResource(resId);
    }

    /**
     * True keeps the image in the main disk cache, false in the small-image cache.
     */
    public void setIsCacheHigh(boolean cacheHigh) {
        mIsCacheHigh = cacheHigh;
    }

    public void setFrescoScaleType(ScalingUtils.ScaleType scaleType) {
        mFrescoScaleType = scaleType;
        getHierarchy().setActualImageScaleType(scaleType);
    }

    /**
     * False: no colour placeholder while loading (a drawable placeholder still shows).
     */
    public void setIsLoadingColor(boolean isLoadingColor) {
        mIsLoadingColor = isLoadingColor;
    }

    public void setIsBlur(boolean isBlur, int depth) {
        mIsBlur = isBlur;
        mBlurDepth = depth;
    }

    /**
     * True fills the view and crops the image (centre crop), false fits the whole image in.
     */
    public void setIsCrop(boolean isCrop) {
        mIsCrop = isCrop;
        if (mFrescoScaleType == null) {
            getHierarchy().setActualImageScaleType(isCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER);
        }
    }

    /**
     * False decodes the image at its own size (no resize to the request size), so that
     * {@link #getCompleteImageInfo()} tells the original size.
     */
    public void setIsTransform(boolean isTransform) {
        mIsTransform = isTransform;
    }

    /**
     * Largest width or height a bitmap may have to be drawn (the GL texture limit); 0 is none.
     */
    public void setMaxTextureSize(int maxTextureSize) {
        mMaxTextureSize = maxTextureSize;
    }

    public void setRoundCorners(int radius) {
        getHierarchy().setRoundingParams(radius > 0 ? RoundingParams.fromCornersRadius(radius) : null);
    }

    /**
     * True turns the decoded image upright by its EXIF orientation.
     */
    public void setAutoRotateEnabled(boolean autoRotate) {
        mAutoRotate = autoRotate;
    }

    /**
     * False: URL loads are skipped, the view shows only what is set on it as a plain ImageView.
     */
    public void setEnableFresco(boolean enableFresco) {
        mEnableFresco = enableFresco;
    }

    public void setResizeOption(int width, int height) {
        mResizeWidth = width;
        mResizeHeight = height;
    }

    /**
     * True once the last requested image has been shown.
     */
    public boolean isCompleteImage() {
        return mIsCompleteImage;
    }

    /**
     * Size and quality of the last image shown, or null before one is shown.
     */
    public ImageInfo getCompleteImageInfo() {
        return mCompleteImageInfo;
    }

    static boolean isResourceId(int value) {
        // resource ids carry a package byte (0x7f for the app, 0x01 for android)
        return (value >>> 24) != 0;
    }

    private void load(final String url, int requestSize, Drawable placeholder, final ImageRequestListener listener, boolean animated) {
        mImageUrl = url;
        mIsCompleteImage = false;
        if (isResourceId(requestSize)) {
            // a drawable id given where a size goes is no size
            requestSize = 0;
        }
        mCompleteImageInfo = null;

        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (placeholder instanceof ColorDrawable && !mIsLoadingColor) {
            placeholder = null;
        }
        hierarchy.setPlaceholderImage(placeholder);
        hierarchy.setFailureImage(placeholder instanceof ColorDrawable ? null : placeholder);
        if (mFrescoScaleType != null) {
            hierarchy.setActualImageScaleType(mFrescoScaleType);
        } else {
            hierarchy.setActualImageScaleType(mIsCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER);
        }

        if (TextUtils.isEmpty(url) || !mEnableFresco) {
            setController(null);
            return;
        }

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setCacheChoice(mIsCacheHigh ? ImageRequest.CacheChoice.DEFAULT : ImageRequest.CacheChoice.SMALL);
        int width = 0;
        int height = 0;
        if (mIsTransform) {
            if (mResizeWidth > 0 && mResizeHeight > 0) {
                width = mResizeWidth;
                height = mResizeHeight;
            } else if (requestSize > 0) {
                width = requestSize;
                height = requestSize;
            }
        }
        if (mMaxTextureSize > 0) {
            width = width > 0 ? Math.min(width, mMaxTextureSize) : mMaxTextureSize;
            height = height > 0 ? Math.min(height, mMaxTextureSize) : mMaxTextureSize;
        }
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        if (mAutoRotate) {
            builder.setRotationOptions(RotationOptions.autoRotate());
        }
        if (mIsBlur && mBlurDepth > 0) {
            builder.setPostprocessor(new BlurPostProcessor(mBlurDepth, getContext()));
        }

        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setOldController(getController())
                .setAutoPlayAnimations(animated)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (!TextUtils.equals(url, mImageUrl)) {
                            return;
                        }
                        mIsCompleteImage = true;
                        mCompleteImageInfo = imageInfo;
                        if (listener != null) {
                            listener.onResourceReady(url, false, toDrawable(imageInfo));
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (!TextUtils.equals(url, mImageUrl)) {
                            return;
                        }
                        if (listener != null) {
                            listener.onException(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable), true);
                        }
                    }
                })
                .build());
    }

    /**
     * A drawable of its own (the bitmap is copied), so that it may be set on another view.
     */
    private Drawable toDrawable(ImageInfo imageInfo) {
        if (imageInfo instanceof CloseableStaticBitmap) {
            Bitmap bitmap = ((CloseableStaticBitmap) imageInfo).getUnderlyingBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                if (copy != null) {
                    return new BitmapDrawable(getResources(), copy);
                }
            }
        }
        return null;
    }
}
