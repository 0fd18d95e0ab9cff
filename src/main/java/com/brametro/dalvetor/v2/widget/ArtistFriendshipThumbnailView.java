/*
 * Draws a 0–100 "temperature" gauge. It is a coloured ring whose arc grows symmetrically from the
 * bottom, with the number and a band icon drawn in the same colour. mTemper is the target and
 * mDrawTemper is the value actually drawn. setTemperature changes only the target, setTemper sets
 * both and picks one of two layout presets, and the animation started in onFinishInflate moves
 * mDrawTemper before settling on the target. dispatchDraw turns the dip offsets into pixels on
 * each draw, and the angle, colour and icon helpers feed it.
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.ScreenUtils;

public class ArtistFriendshipThumbnailView extends View {
	private static final String TAG = "ArtistFriendshipView";
	private static final int START_ANGLE = 90;		//시작 각도 보정
	private static final float ANGLE_PER_TEMPER1 = 1.35f;	//처음 보간되는 각도비
	private static final int ANGLE_CORRECTION1 = 36;				//0도 - 보정한 각도 수치
	private static final int ANGLE_CORRECTION2 = 108;				//10도 - 보정한 각도 수치
	private static final int SWEEP_START_ANGLE = 180;		//그려지는 Arc시작 각을 180도 위치를 0으로 보정하는 각도
	
	
	private static final int TEMPERATURE_LEVEL_MAX = 100;			//최대 온도
	private static final int TEMPERATURE_LEVEL1 = 20;				//온도계 level 1
	private static final int TEMPERATURE_LEVEL2 = 35;				//온도계 level 2
	private static final int TEMPERATURE_LEVEL3 = 50;				//온도계 level 3
	private static final int TEMPERATURE_LEVEL4 = 65;				//온도계 level 4
	private static final int TEMPERATURE_LEVEL5 = 80;				//온도계 level 5
	
	private ImageView mBlurView = null;
	private ImageView mTemperatureView = null;
	private ImageView mThumbnailView = null;
	private ImageView mDefaultThumbnailView = null;
	private Bitmap mTemperatureBitmap = null;
	
	private ImageView mAverageDegree;
	private ImageView mBetweenUsDegree;
		
	private int mTemper = 0;
	private int mDrawTemper;
	private int mBimapSize;
	private int mBimapInnerSize;
	private int mRadius;
	private int mRepeat = 0;
	
	private float mCircleX ;
	private float mCircleY ;

	private float mEmptyCircleX ;
	private float mEmptyCircleY ;
	
	private float mTextSize ;
	
	private float mTextX ;
	private float mTextY ;

	private float mTempMarkX ;
	private float mTempMarkY;
	
	private TextView mTemperView;
	private ImageView mTemperIcon;
	
	private TextView mFanAverageView;
	private String mFanAverage;
	
	private TextView mCertView;
	private String mCertDate;
	private String mArtistImgPath;
	
	public static final int STOP_TEMPER = 97;
	
	/**
	 * Static, so these are shared by every instance of the view.
	 */
	public static int sTestTemper = 0;
	public static boolean isIncrement = true;
	public static final int DELAYED = 10;
	public static final int TEMPER_INCRE = 1;
	
    /**
     * Each message moves sTestTemper one step in the current direction, applies it as the target
     * and redraws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(isIncrement){
        		++sTestTemper;
        	}else{
        		--sTestTemper;
        	}
        	
       		setTemperature(sTestTemper);
       		invalidate();
       		
        	if(sTestTemper >= 100){
        		isIncrement = false;
        		return;
        	}else if(sTestTemper <= 0){
        		isIncrement = true;
        	}
        	
            if(sTestTemper < mTemper){
            	mHandler.sendEmptyMessageDelayed(TEMPER_INCRE , DELAYED);
            }
        }
    };
	
    
	public ArtistFriendshipThumbnailView(Context context) {
		this(context, null);
	}

	public ArtistFriendshipThumbnailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArtistFriendshipThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// These sizes are for the default layout. setTemper with a non-zero mode replaces them
		// with smaller ones.
		mBimapSize = ScreenUtils.dipToPixel(context, 96.8f);
		mBimapInnerSize = ScreenUtils.dipToPixel(context, 88);
		mRadius = mBimapSize / 2;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Shows the target at once if the drawn value lags. Frames of a running animation then
		// overwrite mDrawTemper again.
		if(mTemper != mDrawTemper) {
			mDrawTemper = mTemper;
			invalidate();
		}
	}
	
	private boolean startReverse = false; 
	private int mTemp = 100;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The value steps by 3 per animation frame rather than by interpolatedTime. From 100 it
		// falls (97, 94, … 4), and once below 5.2 it climbs back toward mTemper. With target 20
		// the trace is 4, 7, 10, 13, 16, and then 16 + 5 > 20 snaps it to 20. If the 1500 ms end
		// before it arrives, onAnimationEnd sets the exact target.
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				
				if(mTemp < 5.2f) startReverse = true;
				
				
				if(startReverse && mTemp < mTemper) {
					mTemp += 3.f;
				} else {
					mTemp -= 3.f;
				}
				
				// After the snap, each later frame subtracts 3 and this check snaps it back again,
				// so the value holds at the target.
				if(startReverse && mTemp + 5 > mTemper) {
					mTemp = mTemper;
				}
				
				mDrawTemper = mTemp;
				invalidate();
			}
			
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		
		a.setDuration(1500);
		a.setFillEnabled(true);
		a.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mDrawTemper = mTemper;
				invalidate();
			}
		});
		this.startAnimation(a);
	}

	public void invalidateAllViews() {
		invalidate();
	}

	public void setTemperature(int temper) {
		// Values above 100 are capped here, but negative values pass through unchanged. Nothing
		// redraws here, so the new target shows on the next invalidate or when the animation ends.
		if(temper > 100){			//overTemperature 최대값보다 높은 온도가 Set되면 Max값으로 세팅
			mTemper = 100;
		}else{
			mTemper = temper;
		}
		
	}

	/**
	 * A null or non-numeric string becomes 0.
	 */
	public void setTemperature(String temper) {
		int temperature = 0;
		try {
			temperature = Integer.parseInt(temper);
		} catch (NumberFormatException e) {}
		
		setTemperature(temperature);
	}
	
	
	/**
	 * Both values are set, so the gauge jumps straight to this temperature. Mode 0 keeps the
	 * constructor's sizes, and any other mode moves everything and shrinks the ring to 82.9 dip.
	 */
	public void setTemper(int temper, int mode) {
		mTemper = temper;
		
		mDrawTemper = temper;
		if (mode == 0) {
			mCircleX = (float) 0;
			mCircleY = (float) 0;
			
			mEmptyCircleX = (float) 48.6;
			mEmptyCircleY = (float) 97.2;
			
			mTextSize = (float) 40;
			
			mTextX = (float) 24;
			mTextY = (float) 64;

			mTempMarkX = (float) 45;
			mTempMarkY = (float) 39;
			
		} else {
			mCircleX = (float) 18;
			mCircleY = (float) 148;
			
			mEmptyCircleX = (float) 59.7;
			mEmptyCircleY = (float) 189;
			
			mTextSize = (float) 37;
			
			mTextX = (float) 19;
			mTextY = (float) 160;

			mTempMarkX = (float) 42.33;			//19 + 23.33
			mTempMarkY = (float) 42.8;
			
			mBimapSize = ScreenUtils.dipToPixel(getContext(), 82.9f);
			mBimapInnerSize = ScreenUtils.dipToPixel(getContext(), 74);
			mRadius = mBimapSize / 2;
		}
		
		
		invalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		int canvasWidth = getMeasuredWidth();
		int canvasHeight = getMeasuredHeight();
		
		float orgCircleX = ScreenUtils.dipToPixel(getContext(), mCircleX);
		float orgEmptyCircleX = ScreenUtils.dipToPixel(getContext(), mEmptyCircleX);
		
		// The arc's box is clamped to the canvas origin. In mode 0, mCircleY is 0, so the Y of
		// radius pixels below zero becomes 0.
		float circleX = orgCircleX >= 0 ? orgCircleX : 0;
		
		
		// Y offsets are measured to the ring's centre, so the radius is subtracted. In mode 0, the
		// white disc sits at 97.2 dip minus about 48.4 dip, roughly the ring's centre.
		float orgCircleY = ScreenUtils.dipToPixel(getContext(), mCircleY) - mRadius;
		float orgEmptyCircleY = ScreenUtils.dipToPixel(getContext(), mEmptyCircleY) - mRadius;
		
		float circleY = orgCircleY >= 0 ? orgCircleY : 0;
		
		int bitmapSize = mBimapSize;
		
		Paint bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setStyle(Paint.Style.FILL);
		int iFriendshipBarColor = getColorFromTemperature(mDrawTemper);
		
		int iStartAngle = getStartAngle(mDrawTemper);			//FrienshipBar 시작 각
		int iSweepAngle = getSweepAngle(iStartAngle);				//FrienshipBar가 그려질 총 각도
		
		RectF arcRec = new RectF(circleX, circleY, circleX + bitmapSize, circleY + bitmapSize);
        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(getResources().getColor(iFriendshipBarColor));
        // With useCenter false and the Paint's default fill style, this fills the segment between
        // the arc and its chord. Drawing the white disc afterwards hides the middle and leaves a
        // band.
        canvas.drawArc(arcRec, iStartAngle, iSweepAngle, false, arcPaint);
		
		Paint innerCirclePaint = new Paint();
		innerCirclePaint.setAntiAlias(true);
		innerCirclePaint.setColor(Color.WHITE);
		canvas.drawCircle(orgEmptyCircleX, orgEmptyCircleY, mBimapInnerSize/2, innerCirclePaint);

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(getResources().getColor(iFriendshipBarColor));
		textPaint.setTextSize(ScreenUtils.dipToPixel(getContext(), mTextSize));


		// Single digits shift right by 14 raw pixels and "100" shifts left by 13.5 dip, so the
		// number stays centred.
		float orgTextX = circleX + ScreenUtils.dipToPixel(getContext(), mTextX);
		float orgTextY = ScreenUtils.dipToPixel(getContext(), mTextY);
		
		//FrienshipBar텍스트 좌표 재계산
		if(mDrawTemper < 10)
		{
			orgTextX += 14;
		}else if(mDrawTemper == 100){
			orgTextX -= ScreenUtils.dipToPixel(getContext(), 13.5f);
		}
		
		
		canvas.drawText(String.valueOf(mDrawTemper), orgTextX, orgTextY, textPaint);

		Paint iconPaint = new Paint();
		iconPaint.setAntiAlias(true);

		// The icon is placed relative to the already-shifted text. The corrections below then move
		// it back toward the digits for one- and three-digit values.
		float orgTempMarkX = orgTextX + ScreenUtils.dipToPixel(getContext(), mTempMarkX);
		float orgTempMarkY = orgTextY - ScreenUtils.dipToPixel(getContext(), mTempMarkY);
		
		int resId = getIconFromTemperature(mDrawTemper);
		Bitmap drawIcon = BitmapFactory.decodeResource(getResources(), resId);
		
		//FrienshipBar 아이콘 좌표 재계산
		if(mDrawTemper < 10)
		{
			orgTempMarkX -= ScreenUtils.dipToPixel(getContext(), 19);
		}else if(mDrawTemper == 100){
			orgTempMarkX += ScreenUtils.dipToPixel(getContext(), 21.5f);
		}
		canvas.drawBitmap(drawIcon, orgTempMarkX, orgTempMarkY, iconPaint);
			
		
		super.dispatchDraw(canvas);
	}


	/**
	 * Returns 90 minus a half-angle a. Below 10 the per-degree step shrinks; 6.9 + 5.9 + … + 1.5
	 * sums to 36 at temperature 10. From 11 to 90 the value is linear: 36 + (t − 10) × 1.35, so 50
	 * gives 90 and 90 gives 144. Above 90 the steps grow and mirror the first part, giving 144 +
	 * 36 = 180 at 100. Temperatures at or below 0 give a = 0.
	 */
	private int getStartAngle(int temper)
	{
		int iAngle = 0;
		if(temper <= TEMPERATURE_LEVEL1/2)
		{
			float fAngle = 0;
			float fAngle1 = 6.9f;
			float fAngle1AcceDecele = 1.0f;
			for(int i= 0; i< temper; i++)
			{
				fAngle += fAngle1;
				fAngle1 -= fAngle1AcceDecele;	
				fAngle1AcceDecele -= 0.1f;
			}
			
			iAngle =  Math.round(fAngle);
		}else if(temper <= TEMPERATURE_LEVEL_MAX - 10){
			
			float fAngle1 = ANGLE_PER_TEMPER1;
			iAngle =  ANGLE_CORRECTION1 +  (int) ((temper-TEMPERATURE_LEVEL1/2) * fAngle1);
		}else {
			float fAngle = 0;
			float fAngle1 = 1.5f;
			float fAngle1AcceDecele = (float) 0.2;
			for(int i= 0; i< temper - (TEMPERATURE_LEVEL_MAX - 10); i++)
			{
				fAngle += fAngle1;
				fAngle1 += fAngle1AcceDecele;	
				fAngle1AcceDecele += 0.1f;
			}
			
			iAngle = ANGLE_CORRECTION2 + 36 + Math.round(fAngle);

		}
		
		// So temperature 50 gives start 0, and 100 gives start −90.
		iAngle = START_ANGLE - iAngle;			//start각을 90도에서 -(시작 각) en de 270도로 보정
		
		return iAngle;
	}
	
	/**
	 * Temperator 온도에 맞는 값에 대한 색상 리턴
	 * @param temper 온도값
	 * @return 색상 resource Id
	 */
	private int getColorFromTemperature(int temper){
		
		// The bands are ≤20, ≤40, ≤60, ≤80, ≤90 and above. getIconFromTemperature uses the same
		// cut points, so the icon and the text colour change together.
		int color = R.color.friendship_temper_text_color_20;
		
		if(temper <= TEMPERATURE_LEVEL1){
			color = R.color.friendship_temper_text_color_20;
		} else if (temper <= TEMPERATURE_LEVEL1 * 2) {
			color = R.color.friendship_temper_text_color_40;
		} else if (temper <= TEMPERATURE_LEVEL1 * 3) {
			color = R.color.friendship_temper_text_color_60;
		} else if (temper <= TEMPERATURE_LEVEL5) {
			color = R.color.friendship_temper_text_color_80;
		} else if (temper <= TEMPERATURE_LEVEL_MAX - 10) {
			color = R.color.friendship_temper_text_color_89;
		} else {
			color = R.color.friendship_temper_text_color_99;
		}
		
		return color;
	}

	/**
	 * Temperature 온도에 맞는 아이콘 리턴
	 * @param temperature 온도 값
	 * @return 아이콘 resource Id
	 */
	private int getIconFromTemperature(int temperature){
		int rId = R.drawable.icon_ch_degree4_20;
		
		if (temperature <= TEMPERATURE_LEVEL1) {
			rId = R.drawable.icon_ch_degree4_20;
		}
		else if (temperature <= TEMPERATURE_LEVEL1 * 2) {
			rId = R.drawable.icon_ch_degree4_40;
		}
		else if (temperature <= TEMPERATURE_LEVEL1 * 3) {
			rId = R.drawable.icon_ch_degree4_60;
		}
		else if (temperature <= TEMPERATURE_LEVEL5) {
			rId = R.drawable.icon_ch_degree4_80;
		}
		else if (temperature <= TEMPERATURE_LEVEL_MAX - 10) {
			rId = R.drawable.icon_ch_degree4_90;
		}
		else {
			rId = R.drawable.icon_ch_degree4_99;
		}
		
		return rId;
	}

	/**
	 * The result is 2a for start 90 − a, so the arc runs from 90 − a to 90 + a around the bottom.
	 * Start 0 gives a 180° half ring, and start −90 gives the full 360°.
	 */
	private int getSweepAngle(int returnStartAngle){

		//왜 180도에서 2를 곱한 후 180도를 빼주는가?
		//변수에는 90도가 적용되지만 이 값은 Arc가 시작하는 180도-100도에서 0도를 빼는 값이기 때문이다.
		//시작 각이 0위치 에서 작을 수록 각은 커지므로 180-100으로 80도 0-20도로 20도 --> 시작각이 작을 수록 그 각은 커진다.
		
		int iSweepAngle = SWEEP_START_ANGLE - (returnStartAngle) * 2;
		
		return iSweepAngle;
	}
}
