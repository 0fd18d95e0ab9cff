/*
 * Extends FrescoImageView with overloads of setImageUrl that choose a placeholder and pass url,
 * size, placeholder and listener to the parent. The overloads taking a ColorDrawable or no
 * drawable rewrite two fixed http hosts to https, and the GIF path rewrites only the first. When
 * no placeholder is given, each view takes one loading color, chosen round-robin from a resource
 * array through a counter shared by all instances. An optional stroke, set from XML attributes or
 * setImageStroke, is drawn as a rectangle after the image.
 */
package loen.support.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.brametro.dalvetor.R;

import loen.support.ui.image.ImageRequestListener;

public class LoenImageView extends FrescoImageView {

	/**
	 * -1 means no color has been chosen yet for this view; see getDefaultLoadingColor.
	 */
	private int mLoadingColor = -1;

    /**
     * The array is loaded from the first view's resources and then reused by every instance.
     */
    private static TypedArray defaultLoadingColor;
	
	/**
	 * A shared round-robin index: each view that picks a loading color advances it by one.
	 */
	private static int colorPoistion = 0;

	private int mStrokeColor = 0;

	private int mStrokeWidth = 0;

	public LoenImageView(Context context) {
		this(context, null);
	}

	public LoenImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes( attrs,
					R.styleable.LoenImageView, 0, 0 );
			if (typedArray != null) {
				// The color is read with getInt, so the attribute must be an integer color; the
				// width is a dimension in pixels. Both default to 0, and a width of 0 means no
				// stroke.
				int strokeColor = typedArray.getInt(R.styleable.LoenImageView_loenStrokeColor, 0);
				int strokeWidth = typedArray.getDimensionPixelSize(R.styleable.LoenImageView_loenStrokeWidth, 0);
				mStrokeColor = strokeColor;
				mStrokeWidth = strokeWidth;
				typedArray.recycle();
			}
		}
	}

	public static void setLoadingColorPosition(int position){
	    colorPoistion = position;
    }

	@Override
	public void setImageUrl(String url) {
		setImageUrl(url, 0, (ImageRequestListener) null);
	}

	public void setImageUrl(String url, ColorDrawable defaultDrawable){
		setImageUrl(url, defaultDrawable, 0, (ImageRequestListener) null);
	}

	public void setImageUrl(String url, ColorDrawable defaultDrawable, ImageRequestListener listener){
        setImageUrl(url, defaultDrawable, 0, listener);
    }

    public void setImageUrl(String url, ImageRequestListener listener) {
        setImageUrl(url, 0, listener);
    }

	public void setImageUrl(String url, int requestSize) {
		// Most callers pass a drawable id (R.drawable.*) here: it is the placeholder, not a size.
		if (isResourceId(requestSize)) {
			setImageUrl(url, requestSize, 0);
			return;
		}
		setImageUrl(url, requestSize, (ImageRequestListener) null);
	}

	public void setImageUrl(String url, Drawable defaultDrawable, int requestSize) {
		setImageUrl(url, defaultDrawable, requestSize, null);
	}

	public void setImageUrl(String url, int defaultDrawable, int requestSize) {
		// Context.getDrawable exists from API 21; older versions use the Resources method, and
		// both load the same resource id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setImageUrl(url, getContext().getDrawable(defaultDrawable), requestSize, null);
		} else {
			Drawable drawable = getContext().getResources().getDrawable(defaultDrawable);
			setImageUrl(url, drawable, requestSize, null);
		}
	}

	/**
	 * Unlike the ColorDrawable overload, this one passes the url without rewriting hosts.
	 */
	public void setImageUrl(String url, Drawable defaultDrawable, int requestSize, ImageRequestListener listener) {
		super.setImageUrl(url, requestSize, defaultDrawable, listener);
	}

	public void setImageUrl(String url, int requestSize, ImageRequestListener listener) {
		if (url != null) {
			url = url.replace("http://timgs.wecandeo.com",
					"https://images.example");
			url = url.replace("http://graph.facebook.com",
					"https://graph.facebook.com");
		}
		// A new ColorDrawable is made on each call, but the color stays the same per view because
		// getDefaultLoadingColor caches it.
		super.setImageUrl(url, requestSize, new ColorDrawable(getDefaultLoadingColor()), listener);
	}

	public void setImageUrl(String url, ColorDrawable defaultDrawable, int requestSize, ImageRequestListener listener) {
		if (url != null) {
			url = url.replace("http://timgs.wecandeo.com",
					"https://images.example");
			url = url.replace("http://graph.facebook.com",
					"https://graph.facebook.com");
		}
		super.setImageUrl(url, requestSize, defaultDrawable, listener);
	}

	public void setImageUrlGif(String url, int requestSize){
		setImageUrlGif(url, requestSize, null);
	}

	/**
	 * Only the first host is rewritten here; the second host kept by setImageUrl is left as it is.
	 */
	public void setImageUrlGif(String url, int requestSize, ImageRequestListener listener){
		if (url != null) {
			url = url.replace("http://timgs.wecandeo.com",
					"https://images.example");
		}
		super.setImageGifUrl(url, requestSize, new ColorDrawable(getDefaultLoadingColor()), listener);
	}

	/**
	 * The color is chosen once and cached in mLoadingColor. For example, with a five-color array
	 * and colorPoistion 7, the view takes index 7 % 5 = 2 and the counter becomes 8. An empty
	 * array would make the modulo divide by zero.
	 */
	public int getDefaultLoadingColor() {
		if (mLoadingColor == -1) {
		    if(defaultLoadingColor == null){
                defaultLoadingColor = getContext().getResources()
                        .obtainTypedArray(R.array.imageview_loading_background_colors);
            }

			mLoadingColor = defaultLoadingColor.getColor(
				(colorPoistion) % defaultLoadingColor.length(), 0);
			colorPoistion++;
		}
		return mLoadingColor;
	}

	public void setImageStroke(int color, int width){
	    mStrokeColor = color;
	    mStrokeWidth = width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is drawn on the clip bounds after super draws the image, so it covers the
		// image's outer edge. A width of 0 or less skips it.
		if(mStrokeWidth > 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(mStrokeColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(mStrokeWidth);
			canvas.drawRect(canvas.getClipBounds(), paint);
		}
	}
}
