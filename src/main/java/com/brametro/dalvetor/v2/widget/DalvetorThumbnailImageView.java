package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import loen.support.ui.widget.LoenImageView;

/**
 * Draws a thin, faint border over the image after the image itself is drawn.
 */
public class DalvetorThumbnailImageView extends LoenImageView {
	
	public DalvetorThumbnailImageView(Context context) {
		super(context);
	}
	
	public DalvetorThumbnailImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DalvetorThumbnailImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 0.66dp in pixels, for example 1.98px at density 3.0.
		float strokeWidth = dpToPixel(0.66f);
		
		Paint paint = new Paint();
		// This is black at alpha 0x0C, about 5% opacity.
		paint.setColor(Color.parseColor("#0C000000"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		// A stroke is centered on the rectangle's edges, so each edge is inset by half of its width
		// to keep the whole stroke inside the view.
		float halfStroke = strokeWidth / 2;
		canvas.drawRect(halfStroke, halfStroke, getWidth() - halfStroke, getHeight() - halfStroke, paint);
	}
	
	private float dpToPixel(float dp) {
		
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}
}
