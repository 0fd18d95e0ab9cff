/*
 * Converts between dp and pixels, reads orientation and screen size class, and computes the
 * largest box that keeps a fixed 320 by 533.3333 base ratio. getSmartRadioLayoutLimit routes each
 * orientation to calcSmartRadioLayoutLimit, which combines the display size, a 600 dp tablet test
 * and the status bar height from getStatusBarHeight, and stores the result in a per-orientation
 * static field. The other helpers are independent static functions.
 */
package com.brametro.dalvetor.v2.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

public class ScreenUtils {
	private final static String TAG = "ScreenUtils";
	
    /**
     * Overwritten on every getSmartRadioLayoutLimit call for that orientation and not read
     * elsewhere in this class.
     */
    private static Size sSmartRadioSizeLimitLand;
    private static Size sSmartRadioSizeLimitPort;
    private static final float BASE_RADIO_CONTAINER_WIDTH = 320.0f;
    /**
     * Base height over width is about 1.667.
     */
    private static final float BASE_RADIO_CONTAINER_HEIGHT = 533.3333f; 
    
    @Deprecated
	public static int convertPixel(float dips, Context context) {
		float scale = 1.0f;
		try{
			scale =  context.getResources().getDisplayMetrics().density;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return (int) (dips * scale);
	}
	
	public static int dipToPixel(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * Truncates toward zero, e.g. 1000 px at density 2.625 gives 380.
	 */
	public static int pixelToDip(Context context, int pixel) {
		return (int) (pixel / context.getResources().getDisplayMetrics().density);
	}    

    public static void setImageMatrixPostTranslate(View view, int left, int top){
    	Matrix matrix = new Matrix();
    	matrix.postTranslate(left, top);
    	if(view instanceof ImageButton)
    		((ImageButton)view).setImageMatrix(matrix);
    }
    
	public static class Size {
		public int width;
		public int height;
		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}    
    
	/**
	 * Any orientation other than landscape or portrait, including undefined, throws.
	 */
	public static Size getSmartRadioLayoutLimit(Context context, int orientation) {
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			sSmartRadioSizeLimitLand = calcSmartRadioLayoutLimit(context, orientation);
			return sSmartRadioSizeLimitLand;
		case Configuration.ORIENTATION_PORTRAIT:
			sSmartRadioSizeLimitPort = calcSmartRadioLayoutLimit(context, orientation);
			return sSmartRadioSizeLimitPort;			

		default:
			throw new IllegalStateException();
		}
	}
	
	/**
	 * Portrait example: 1080x1920 at density 3 is 360 dp wide, not a tablet; after the swap the
	 * ratio 1.778 differs from 1.667, so width 1080 gives height 1800, which fits under 1920 minus
	 * the status bar, returning 1080x1800.
	 */
	private static Size calcSmartRadioLayoutLimit(Context context, int orientation) {
		
		Size size = new Size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);		
		
		// Uses the platform status_bar_height dimension; when absent or unreadable it falls back
		// to 25 dp rounded up, e.g. 38 px at density 1.5.
		int statusbarHeight = getStatusBarHeight(context, metrics.density);
		
        float longDimension = display.getWidth();
        float shortDimension = display.getHeight();
        float aspectRadio = shortDimension / longDimension;
        float BaseAspectRadio = BASE_RADIO_CONTAINER_HEIGHT / BASE_RADIO_CONTAINER_WIDTH;
        
        boolean isTableDevice = false;
        // Width of 600 dp or more counts as a tablet: the default result becomes 3/4 of the width,
        // with height at the base ratio.
        if (pixelToDip(context, (int) longDimension) >= 600) {
        	longDimension = (float)(longDimension * .75);
        	shortDimension = longDimension * BaseAspectRadio;
        	
        	size.width = (int)longDimension;
        	size.height = (int)shortDimension;
        	
        	isTableDevice = true;
        }        

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Both dimensions become one, the short side on phones and 3/4 of the width on tablets,
            // so the ratio is 1 and is compared against 0.6.
            longDimension = (!isTableDevice) ? shortDimension : longDimension;
            shortDimension = longDimension;
            aspectRadio = shortDimension / longDimension;
            BaseAspectRadio = 0.6f;
        } else {
            float swap = longDimension;
            longDimension = shortDimension;
            shortDimension = swap;
        }
		
        // In landscape the ratio is 1 or NaN, so this never matches there.
        if(aspectRadio == BaseAspectRadio) {
        	return size;
        }
                       
        // 높이가 상태바를 제외한 영역에 들어갈 때까지 너비를 줄임
        int width = (int)shortDimension;
        int height = (int)(shortDimension * BaseAspectRadio);
        // Shrinks by one pixel per step; e.g. tablet 1600x2560 gives 1200x2000, and with a 48 px
        // status bar the limit 1952 is met at width 1171, height 1951.
        while(height > longDimension - statusbarHeight) {
        	width--;
        	height = (int)(width * BaseAspectRadio);
        }

    	size.width = width;
    	size.height = height;

		return size;
	}
	
	private static int getStatusBarHeight(Context context, float density) {
		int result = -1;
	    int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resId > 0) {
	    	try{
	    		result = context.getResources().getDimensionPixelSize(resId);
	    		
	    	}catch(Resources.NotFoundException e){
	    		result = -1;
	    	}
	    }
	    return (result < 0)? (int)Math.ceil(((50 / 2) * density )) : result;
	}
	
	public static boolean isOrientationPortrait(Context context){
		int screenorientation = context.getResources().getConfiguration().orientation;
		return screenorientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * True only for an extra-large screen layout with one of the listed densities; a non-Activity
	 * context makes the cast throw ClassCastException.
	 */
	public static boolean isTabletDevice(Context context){
		final int TABLET_SCREEN_LAYOUT = (Configuration.SCREENLAYOUT_SIZE_MASK & context.getResources().getConfiguration().screenLayout);
		boolean isTabletSize = TABLET_SCREEN_LAYOUT == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	    if (isTabletSize) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if ( (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT)
                    || (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
                    || (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
                    || (metrics.densityDpi == DisplayMetrics.DENSITY_TV)
                    || (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) ) {
                return true;
            }
        }
        return false;		
	}

}
