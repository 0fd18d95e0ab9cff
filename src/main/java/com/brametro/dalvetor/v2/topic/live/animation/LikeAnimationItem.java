package com.brametro.dalvetor.v2.topic.live.animation;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

/**
 * 각 개별 아이템에 대한 설정값 모음
 *
 */
public class LikeAnimationItem {
	/**
	 * Default length of one run in ms.
	 */
	public final static int DEFAULT_DURATION =500;
	protected Bitmap mDrawBitmap;
	protected int offsetX = 0;

	/** 보여줄 대상의 딜레이 시작시점  */
	protected long startDelay;

	/** 보여줄 대상의 연기시간 (딜레이 ~ 연기 시간후 탈락) 시간 지나면 더이상 그려지지 않는다. 그려주면 안된다. */
	protected int mDuration = DEFAULT_DURATION;
	/** 애니메이션의 시작시간 */
	public long startTime = -1;
	/** 애니메이션이 시작되었는지 여부*/
	private boolean isRunning = false;
	/** 그려질 위치 X 좌표 */
	protected int targetCenterX = 0;
	/** 그려질 위치 Y 좌표 */
	protected int targetCenterY = 0;
	/** 끝난 애니메이션인지 여부 */
	private boolean isEnd = false;
	/** 끝났을때 상태의 Scala 지정 */
	public float mEndScale = 1;
	/** 끝났을때 상태의 Rotate 지정 */
	public float mEndRotate = 0;
	/** 끝났을때 상태 이동된 X좌표 지정 */
	public float mEndTransX = 0;
	/** 끝났을때 상태 이동된 Y좌표 지정 */
	public float mEndTransY = 0;
	/** 반복 횟수 (0일때 한번 1일때 두번 반복) */
	protected int mRepeatCount = 0;
	/** 출력 폭 */
	protected int mWidth = 0;
	/** 출력 높이 */
	protected int mHeight = 0;
	
	/**
	 * Remaining repeats, counted down by getCurrentAniCheck. setRepeatCount resets it together
	 * with mRepeatCount.
	 */
	protected int mTempRepeatCount = 0;
	
	/**
	 * Design reference size that getDevicePointX and getDevicePointY map from.
	 */
	public static int DEFINE_WIDTH = 1280;
	public static int DEFINE_HEIGHT = 670;

	protected Rect mSrc;
	
	protected float mRotateDgree;
	
	public LikeAnimationItem() {
	}

	public void setRepeatCount(int mRepeatCount) {
		this.mRepeatCount = mRepeatCount;
		this.mTempRepeatCount = mRepeatCount;
	}
	/**
	 *  클릭 표현을 하기위한 아이템 클릭영역 중심
	 * @param targetCenterX
	 * @param targetCenterY
	 */
	public LikeAnimationItem(int targetCenterX, int targetCenterY) {
		this();
		this.targetCenterX = targetCenterX;
		this.targetCenterY = targetCenterY;
	}
	/**
	 * 스크린 상에서 임의의 상하좌우 뿌려주기 
	 * @param rect
	 */
	public LikeAnimationItem(Rect rect) {
		this();
		int boundaryWidth = rect.right - rect.left;
		int boundaryHeight = rect.bottom - rect.top;
		// mWidth and mHeight are still 0 here, so the -/+ half terms cancel. The center is uniform
		// within rect: for a rect 0..100 wide, targetCenterX falls in 0..99.
		targetCenterX = rect.left + (int)(boundaryWidth*(Math.random()) - mWidth/2) + mWidth/2;
		targetCenterY = rect.top + (int)(boundaryHeight*(Math.random()) - mHeight/2) + mHeight/2;
		Log.d("cvrt","screenBoundary targetCenterY "+targetCenterY);
	}
	
	/**
	 * Width, height and mSrc follow the bitmap. setWidth and setHeight afterwards change the drawn
	 * size but not mSrc.
	 */
	public void setDrawBitmap(Bitmap mDrawBitmap) {
		this.mDrawBitmap = mDrawBitmap;
		mWidth = this.mDrawBitmap.getWidth();
		mHeight = this.mDrawBitmap.getHeight();
		mSrc = new Rect(0,0,mWidth, mHeight);
	}
	
	public void setWidth(int width) {
		this.mWidth = width;
	}
	
	public void setHeight(int height) {
		this.mHeight = height;
	}
	
	
	public void setEndAnimation(float endScale, float endRotate, float endTransX, float endTransY) {
		this.mEndScale = endScale;
		this.mEndRotate = endRotate;
		this.mEndTransX = endTransX;
		this.mEndTransY = endTransY;
	}
	
	/**
	 *  애니메이션을 시작하기 위한 명령 시작 시간은 시스템 타임을 쓴다. 발동은 새로운 시간에 생성한다.
	 * @param startTime
	 */
	public void startAnimation(long startTime) {
		this.startTime = startTime;
		this.isRunning = true;
		this.isEnd = false;
	}
	/**
	 * 애니메이션이 Running 중인지 여부
	 * @return
	 */
	public boolean isRunning() {
		return isRunning;
	}
	/**
	 * 애니메이션이 끝난 상태인지 여부
	 * @return
	 */
	public boolean isEnd() {
		return this.isEnd;
	}
	public void endAnimation() {
		// -2 marks an ended item, apart from -1 for one never started.
		this.startTime = -2;
		this.isRunning = false;
		this.isEnd = true;
	}
	public float getRotateDgree() {
		return mRotateDgree;
	}
	public void setRotateDgree(float mRotateDgree) {
		this.mRotateDgree = mRotateDgree;
	}
	
	
	public int getWidth() {
		return this.mWidth;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	/**
	 * Both bounds include startDelay: startTime 1000, delay 200 and duration 500 give a visible
	 * span from 1200 to 1700.
	 */
	public long getStartTime() {
		return this.startTime + this.startDelay;
	}

	public long getEndTime() {
		return this.startTime + this.startDelay + this.mDuration;
	}
	
	public int getHeight() {
		return this.mHeight;
	}

	/**
	 * 애니메이션이 끝난 상태에서 그려야 할 영역
	 * @return
	 */
	public Rect getDrawEndRect() {
		 // Uses the unscaled size around the target center, ignoring scale and translation, so
		 // overlap is tested on the resting footprint.
		 int halfWidth = this.mWidth/2;
		 int halfHeight = this.mHeight/2;
		 
		 int left = targetCenterX - halfWidth;
		 int top = targetCenterY - halfHeight;
		int width = this.mWidth;
		int height = this.mHeight;

		return new Rect(left, top, left+width, top+height);
	}
	/**
	 * Src영역에 해당하는 Bitmap
	 * @return
	 */
	public Bitmap getDrawBitmap() {
		return this.mDrawBitmap;
	}

	/**
	 * 센터 값 변경
	 * @param centerX
	 * @param centerY
	 */
	public void setCenter(int centerX, int centerY) {
		this.targetCenterX = centerX;
		this.targetCenterY = centerY;
	}
	
	/**
	 * 겹침 여부 체크 (겹친다면 true)
	 * @param item
	 * @return
	 */
	public boolean isOverlay(LikeAnimationItem item) {
		// Rect.intersect modifies the rect it is called on. That is harmless here because
		// getDrawEndRect builds a new Rect each call.
		if(this.getDrawEndRect().intersect(item.getDrawEndRect())){
			return true;
		}
		return false;
	}
	
	/**
	 * 현재 타임에서
	 * 실행 시간에 비례한 진행률 (최대 1)
	 * @param currentTime
	 * @return
	 */
	protected float getRunningPercent(long currentTime) {
		long correctionTime = currentTime - (this.startTime + this.startDelay);
		// Example: 250 ms into a 500 ms run gives 0.5.
		float percentage = (float)correctionTime/this.mDuration;
		if(percentage > 1) {
			return 1;
		}
		return percentage;
	}
	
	/**
	 * 현재 타임의 시간에 그리기를 해야할 때인지 여부 판독
	 * @param currentTime
	 * @return
	 */
	protected Rect getCurrentAniCheck(long currentTime) {
		long correctionTime = currentTime - (this.startTime + this.startDelay);
		if(correctionTime < 0) {
			return null;
		}
		// Past the duration, each remaining repeat restarts from now, so mRepeatCount 1 plays
		// twice. With no repeats left it ends and returns null.
		if(correctionTime> getRunCheckDuration()){
			//애니메이션 끝을 결정
			if(mTempRepeatCount>0) {
				mTempRepeatCount--;
				this.startAnimation(System.currentTimeMillis());
			} else {
				this.endAnimation();
				return null;
			}
		}
		// Unscaled size at the origin; the scale and translation steps then fill it in.
		Rect result = new Rect(0,0,this.mWidth, this.mHeight);

		return result;
	}
	
	
	/**
	 * 구동검사 타임
	 * @return
	 */
	protected long getRunCheckDuration() {
		return this.mDuration;
	}
	/**
	 * 진행률에 따라 mEndScale 까지의 크기를 계산한다.
	 * @param currentTime
	 * @param result 크기가 기록되어 반환되는 Rect
	 * @return
	 */
	protected Rect getCurrentScale(long currentTime,Rect result) {
		float runPercentage = this.getRunningPercent(currentTime);
		
		// Size moves from mWidth toward mWidth*mEndScale. Width 100 at progress 0.5 without bounce
		// gives 125 for end scale 1.5, and 75 for end scale 0.5.
		if(this.mEndScale>= 1) {
			float gabWidth = (float)this.mWidth * (this.mEndScale-1);
			float gabHeight = (float)this.mHeight * (this.mEndScale-1);
			
			float scale = this.getBounceInterpolation(runPercentage);
			
			result.right = (int)((float)this.mWidth+ gabWidth*scale);
			result.bottom = (int)((float)this.mHeight+ gabHeight*scale);
		} else {
			float gabWidth = (float)this.mWidth * (1-this.mEndScale);
			float gabHeight = (float)this.mHeight * (1-this.mEndScale);

			float scale = this.getBounceInterpolation(runPercentage);
			
			result.right = (int)((float)this.mWidth+ gabWidth*(-scale));
			result.bottom = (int)((float)this.mHeight+ gabHeight*(-scale));
		}
		
		return result;
	}
	
	private boolean isBounceScale;
	
	public void setBouncScale(boolean enableBouncScale) {
		isBounceScale = enableBouncScale;
	}
	
	/**
	 * Returns input unchanged unless bounce is enabled. Input is stretched by 1.1, so the curve
	 * reaches 1 at about 0.83 progress and holds there.
	 */
	public float getBounceInterpolation(float input) {
		if(!isBounceScale) return input;
		
		input *= 1.1f;
	    if (input < (1/2.75)) {
	        return (float)(7.5625*input*input);
	    } else if (input < (2/2.75)) {
	        return (float)(7.5625*(input-=(1.5/2.75))*input + .75);
	    } else if (input < (2.5/2.75)) {
	        return (float)(7.5625*(input-=(2.25/2.75))*input + .9375);
	    } else {
	        return 1.0f;
	    }

	}
	
	private float bounce(float t) {
	    return t * t * 4.0f;
	}
	
	/**
	 * 현재 타임의 그리기를 위한 이동 좌표
	 * @param currentTime
	 * @param result 크기 계산이 끝난 Rect
	 * @return
	 */
	protected Rect getCurrentTrans(long currentTime, Rect result) {
		float runPercentage = this.getRunningPercent(currentTime);
		
		int halfWidth = result.width()/2;
		int halfHeight = result.height()/2;
		 
		int transX = 0;
		if(this.mEndTransX !=0) {
			transX = (int)(this.mEndTransX*runPercentage);
		}
		int transY = 0;
		if(this.mEndTransY !=0) {
			transY = (int)(this.mEndTransY*runPercentage);
		}
		
		// The center moves by the progress share of mEndTrans: mEndTransY -100 at progress 0.5
		// moves it 50 px up. Right and bottom extend 2 px past the scaled size.
		int left = targetCenterX + transX - halfWidth ;
		int top = targetCenterY + transY - halfHeight ;
		
		return new Rect(left,top,left+result.width() +2,top+result.height() + 2);
	}

	/**
	 * Returns null before the start delay and after the last repeat. Calling it is also what
	 * triggers repeats and the end.
	 */
	public Rect getDrawRect(long currentTime) {
		Rect currentAniCheck = this.getCurrentAniCheck(currentTime);
		if(currentAniCheck == null) return null;
		
		Rect currentScale = this.getCurrentScale(currentTime,currentAniCheck);
		if(currentScale == null) return null;
		
		Rect currentTrans = this.getCurrentTrans(currentTime, currentScale);

		return currentTrans;
	}
	public Rect getSrc() {
		return mSrc;
	}

	/**
	 * 크기에 따른 좌표를 구해오는 수식:
	 * 디자인 상의 위치 값은 윈도우의 사이즈라고 간주한다.
	 * 따라서 현재 스크린 크기에 따른 디자인 위치 값으로 변환 가능해야 한다.
	 * @param originPX
	 * @return
	 */
	public static int getDevicePointX(int originPX) {
		//DEFINE_WIDTH 백분률 
		int result = LikeAnimationView.ViewWidth*originPX / DEFINE_WIDTH ;
		int ViewWidth = LikeAnimationView.ViewWidth;
		// Example: ViewWidth 1080 and originPX 640 give 540, or 955 in portrait after the 1.77
		// scale.
		if(isPortrait()){
			if(LikeAnimationItem.PORTRAIT_SCALE>1) {
				result = (int) (result * LikeAnimationItem.PORTRAIT_SCALE);
			}
		}
		return result;
	}
	
	public static int getDevicePointY(float originPY) {
		//LikeAnimationItem.DEFINE_HEIGHT 백분률 + (float)9/16배율로 높이로 변환
		int result = (int) (LikeAnimationView.ViewWidth*9/16*originPY / DEFINE_HEIGHT);
		if(isPortrait()){
			result = (int) (result * LikeAnimationItem.PORTRAIT_SCALE);
		}
		return result;
	}
	
	public static int getDeviceSize(int number) {
		// 윈도우 가로/세로 중 긴 쪽을 기준 폭으로 사용
		int standardWidth = LikeAnimationView.WindowWidth;
		if (LikeAnimationView.WindowWidth<LikeAnimationView.WindowHeight) {
			standardWidth = LikeAnimationView.WindowHeight;
		}
		// Example: ViewWidth 1080 with a 1920x1080 window gives a ratio of 0.5625, so 100 becomes
		// 56, or 99 in portrait.
		int result = (int) (((float)LikeAnimationView.ViewWidth / (float)standardWidth) * number);
		if(isPortrait()){
			result = (int) (result * LikeAnimationItem.PORTRAIT_SCALE);
		}
		return result;
	}
	
	public static float PORTRAIT_SCALE = 1.77f;
	
	/**
	 * Compares the view's size, not the window's. A square view counts as landscape.
	 */
	public static boolean isPortrait() {
		if(LikeAnimationView.ViewHeight> LikeAnimationView.ViewWidth) {
			return true;
		}
		return false;
	}
}
