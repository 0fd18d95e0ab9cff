/*
 * RoundLayout is a RelativeLayout that paints its own background as a GradientDrawable rectangle.
 * The stroke and fill come from the normal or the selected color pair, depending on the selected
 * flag. The constructor reads settings from styled attributes, or uses fixed defaults when created
 * without attributes. Setters only store values; the background is rebuilt after every measure
 * pass, in setSelect, and in update.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.R;

import loen.support.util.LocalLog;

/**
 * 모서리만 둥근 Layout
 * 
 *
 */
public class RoundLayout extends RelativeLayout {
	
	
	/** 완전 직각 */
	public final static int CORNER_NONE = 1;
	/** 완전한 원 */
	public final static int CORNER_FULL = 2;
	/** 반원 */
	public final static int CORNER_HALF = 10;
	
	/** 둥글게 할 오리엔테이션 */
	public final static int ORIENTATION_BOTH = 1;
	public final static int ORIENTATION_LEFT = 2;
	public final static int ORIENTATION_RIGHT = 3;
	public final static int ORIENTATION_TOP = 4;
	public final static int ORIENTATION_BOTTOM = 5;
	
	/** 둥근 정도 - 이것이 크면 직각 */
	private int mCornerRadius;

	/** 둥근 오리엔테이션(위, 아래 어디 둥글게 할것인지) */
	private int mRoundOrientation;
	
	/** 배경색 */
	private int mInnerColor;
	/** 선택된 배경색 */
	private int mSelectedInnerColor;
	/** 테두리색 */
	private int mStrokeColor;
	/** 선택된 테두리색 */
	private int mSelectedStrokeColor;
	/** 테두리 굵기 */
	private int mStrokeWidth;
	
	/** 선택되었는지 여부 */
	private boolean isSelected;
	
	/** 고정 둥근 정도(px 단위, 이것 값이 있으면 corner radius 값은 무시) */
	private int mFixedCornerRadius;
	

	
	public RoundLayout(Context context) {
		this(context, null);
	}

	public RoundLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			// Attributes are read by their index within the styleable, and the TypedArray is
			// recycled once all of them are read.
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.RoundLayout);

			// 기본값 CORNER_FULL
			mCornerRadius = ta.getInteger(3, CORNER_FULL);
			// 기본값 ORIENTATION_BOTH
			mRoundOrientation =  ta.getInteger(2, ORIENTATION_BOTH);
			
			// 기본 투명
			mInnerColor = ta.getColor(1, Color.TRANSPARENT);
			mSelectedInnerColor = ta.getColor(5, Color.TRANSPARENT);

			mStrokeColor = ta.getColor(7, Color.BLACK);
			mSelectedStrokeColor = ta.getColor(6, Color.BLACK);
			// 기본굵기는 2px
			mStrokeWidth = ta.getDimensionPixelOffset(8, 2);
			
			isSelected = ta.getBoolean(4, false);
			// A value of 0 here means no fixed radius, so the radius is derived from the measured
			// height instead.
			mFixedCornerRadius = ta.getDimensionPixelOffset(0, 0);

			LocalLog.d("devlog", "round radius : " + mCornerRadius);
			
			
			ta.recycle();
		} else {
			// With no attributes, both states share a translucent black fill and a white 13 px
			// stroke.
			mCornerRadius = CORNER_FULL;
			mRoundOrientation = ORIENTATION_BOTH;
			
			mSelectedInnerColor = 0x66000000;
			mInnerColor = 0x66000000;
			mSelectedStrokeColor = 0xFFFFFFFF;
			mStrokeColor = 0xFFFFFFFF;
			mStrokeWidth = 13;
			
			isSelected = false;
			
			mFixedCornerRadius = 0;
		}
	
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Rebuilding after super.onMeasure makes getMeasuredHeight current for the height-based
		// radius.
		setRoundBackground();
	}
	
	@SuppressWarnings("deprecation")
	private void setRoundBackground() {
		GradientDrawable gd = new GradientDrawable();

		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setFilterBitmap(true);
		gd.setDither(true);

		if (isSelected) {
			gd.setStroke(mStrokeWidth, mSelectedStrokeColor);
			gd.setColor(mSelectedInnerColor);
		} else {
			gd.setStroke(mStrokeWidth, mStrokeColor);
			gd.setColor(mInnerColor);
		}
		
		float cornerRadius;
		
		// The integer division happens before the float assignment. For example, a height of 121
		// with CORNER_FULL (2) gives 60, and with CORNER_HALF (10) gives 12.
		if (mFixedCornerRadius <= 0)
			cornerRadius = getMeasuredHeight() / mCornerRadius;
		else
			cornerRadius = mFixedCornerRadius;

		// CORNER_NONE keeps square corners even when a fixed radius is set.
		if (mCornerRadius != CORNER_NONE) {
			// An orientation value outside these five cases leaves every corner square.
			switch (mRoundOrientation) {
			case ORIENTATION_BOTH:
				gd.setCornerRadius(cornerRadius);
				break;
			case ORIENTATION_LEFT:
				// The radii are x/y pairs in the order top-left, top-right, bottom-right,
				// bottom-left, so LEFT rounds only the two left-hand corners.
				gd.setCornerRadii(new float[]{ cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius});
				break;
			case ORIENTATION_RIGHT:
				gd.setCornerRadii(new float[]{ 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f});
				break;
			case ORIENTATION_TOP:
				gd.setCornerRadii(new float[]{ cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f});
				break;
			case ORIENTATION_BOTTOM:
				gd.setCornerRadii(new float[]{ 0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
				break;
			}
		}
		

		// setBackground exists from API 16; older versions fall back to the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(gd);
		} else {
			setBackgroundDrawable(gd);
		}
	}
	
	
	/**
	 * @param cornerRadius the mCornerRadius to set
	 */
	public void setCornerRadius(int cornerRadius) {
		// Any other value is ignored and the previous divisor is kept. The change shows only after
		// the next measure pass or update().
		if (cornerRadius == CORNER_NONE || cornerRadius == CORNER_HALF || cornerRadius == CORNER_FULL) 
			this.mCornerRadius = cornerRadius;
	}
	/**
	 * @param roundOrientation the mRoundOrientation to set
	 */
	public void setRoundOrientation(int roundOrientation) {
		// Only BOTH, LEFT or RIGHT are accepted here; TOP and BOTTOM can still be set through the
		// styled attribute.
		if (roundOrientation == ORIENTATION_BOTH || roundOrientation == ORIENTATION_LEFT || roundOrientation == ORIENTATION_RIGHT)
			this.mRoundOrientation = roundOrientation;
	}
	
	/**
	 * @param radius
	 */
	public void setFixedCornerRadius(int radius) {
		mFixedCornerRadius = radius;
	}
	
	/**
	 * @param innerColor
	 */
	public void setInnerColor(int innerColor) {
		mInnerColor = innerColor;
	}
	/**
	 * @param strokeColor
	 */
	public void setStrokeColor(int strokeColor) {
		mStrokeColor = strokeColor;
	}
	/**
	 * @param strokeWidth
	 */
	public void setStrokeWidth(int strokeWidth) {
		mStrokeWidth = strokeWidth;
	}
	/**
	 * @param selectedStrokeColor
	 */
	public void setSelectedStrokeColor(int selectedStrokeColor) {
		mSelectedStrokeColor = selectedStrokeColor;
	}
	/**
	 * @param selectedInnerColor
	 */
	public void setSelectedInnerColor(int selectedInnerColor) {
		mSelectedInnerColor = selectedInnerColor;
	}
	
	/**
	 * @param isSelected the isSelected to set
	 */
	public void setSelect(boolean isSelected) {
		// Unlike the other setters, this one rebuilds the background at once.
		this.isSelected = isSelected;

		setRoundBackground();
	}
	
	/**
	 * @return the isSelected
	 */
	@Override
	public boolean isSelected() {
		// Returns this class's own flag rather than View's selected state.
		return isSelected;
	}
	
	/**
	 * Applies values stored by the setters without waiting for a new measure pass.
	 */
	public void update() {
		setRoundBackground();
	}
}
