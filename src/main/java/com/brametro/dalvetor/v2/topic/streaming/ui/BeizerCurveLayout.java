package com.brametro.dalvetor.v2.topic.streaming.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.topic.streaming.data.RankDrawLine;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

/**
 * 베지어곡선 그리는 클래스
 *
 */
public class BeizerCurveLayout extends RelativeLayout {

	////////// private member ///////////////////////////////////////////
	
	/** 라인 그리는 타입에 따른 좌표 */
	private RankDrawLine mDrawLine;
	
	/** draw 객체 */
	private Paint mPaint = new Paint();
	
	/** 베지어곡선 path */
	private Path mPath;

	
	////////// 생성자 ///////////////////////////////////////////////////
	
	
	public BeizerCurveLayout(Context context) {
		this(context, null);
	}

	public BeizerCurveLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BeizerCurveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// The line is drawn translucent white; the shader set in setDrawLine then fades its ends.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(Utillities.dpToPx(context, 2));
		mPaint.setColor(0x32FFFFFF);
		mPaint.setFilterBitmap(true);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		
		mPath = new Path();
	}
	
	
	////////// public method ////////////////////////////////////////////

	/**
	 * 라인 set
	 * 
	 * @param drawLine - 라인정보
	 */
	public void setDrawLine(RankDrawLine drawLine) {
		// TYPE_CURVE draws the curve from mPath; any other type draws a straight vertical line from
		// the top point.
		mDrawLine = drawLine;
		
		// 곡선이면 미리 path 를 만들어놓음
		if (mDrawLine.getType() == RankDrawLine.TYPE_CURVE) {
			buildCurvePath();
		}
		
		// 그라디언트 설정
		mPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), new int[]{0x00000000, 0xFFFFFFFF, 0xFFFFFFFF, 0x00000000}, 
				new float[]{0, 0.1f, 0.9f, 1f}, Shader.TileMode.CLAMP));
		
		// postInvalidate lets this be called from a non-UI thread.
		postInvalidate();
	}
	
	
	////////// private method ///////////////////////////////////////////
	
	/**
	 * 베지어 곡선 path 셋팅 
	 */
	private void buildCurvePath() {
		
		Point topPoint = mDrawLine.getTopPoint();
		Point middlePoint = mDrawLine.getMiddlePoint();
		Point bottomPoint = mDrawLine.getBottomPoint();
		int flags = mDrawLine.getFlags();
		
		mPath.reset();

		// 가장 윗부분 flag 가 있다면 자연스러운 연결을 위한 곡선 그림
		if ((flags & RankDrawLine.FLAG_DRAW_TOP) == RankDrawLine.FLAG_DRAW_TOP) {
			mPath.moveTo(topPoint.x - Utillities.dpToPx(getContext(), 10), 0);
			mPath.quadTo(topPoint.x - Utillities.dpToPx(getContext(), 40), Utillities.dpToPx(getContext(), 85), topPoint.x, topPoint.y);
		}

		// 가장 윗 부분에서 시작해서 중간점을 거쳐 아랫점까지 베지어곡선
		mPath.moveTo(topPoint.x, topPoint.y);
		// The control point is shifted right by half the middle size, so the curve bends around
		// that item rather than through its left edge.
		mPath.quadTo(middlePoint.x + (mDrawLine.getMiddleSize() / 2), middlePoint.y, bottomPoint.x, bottomPoint.y);

		// 가장 아랫부분 flag 가 있다면 자연스러운 연결을 위한 곡선 그림
		if ((flags & RankDrawLine.FLAG_DRAW_BOTTOM) == RankDrawLine.FLAG_DRAW_BOTTOM) {
			int height = DeviceScreenUtil.getScreenHeight(getContext());
			mPath.moveTo(bottomPoint.x, bottomPoint.y);
			mPath.quadTo(bottomPoint.x - Utillities.dpToPx(getContext(), 46), height - Utillities.dpToPx(getContext(), 100), bottomPoint.x, height);
		}
	}
	
	/**
	 * 수직선 그리기
	 * 
	 * @param canvas 
	 */
	private void drawLinearLine(Canvas canvas) {
		Point topPoint = mDrawLine.getTopPoint();
		canvas.drawLine(topPoint.x, topPoint.y, topPoint.x, getHeight(), mPaint);
	}
	
	/**
	 * 베지어 곡선 그리기
	 * 
	 * @param canvas
	 */
	private void drawBeizerCurve(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 크기가 바뀌면 그라디언트를 새 높이로 다시 설정
		mPaint.setShader(new LinearGradient(0, 0, 0, h, new int[]{0x00000000, 0xFFFFFFFF, 0xFFFFFFFF, 0x00000000}, 
				new float[]{0, 0.1f, 0.9f, 1f}, Shader.TileMode.CLAMP));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		if (mDrawLine != null) {
			if (mDrawLine.getType() == RankDrawLine.TYPE_CURVE) {
				drawBeizerCurve(canvas);
			} else {
				drawLinearLine(canvas);
			}

		}

		// The line is drawn before the children, so they paint over it.
		super.dispatchDraw(canvas);
	}

}
