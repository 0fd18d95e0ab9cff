package com.brametro.dalvetor.v2.topic.live.animation;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Times are milliseconds on one clock. getDrawRect is queried first each frame because it may
 * change state that getDrawBitmap and getSrc then read.
 */
public interface LikeAnimation {

	/**
	 *  애니메이션을 시작하기 위한 명령 시작 시간은 시스템 타임을 쓴다. 발동은 새로운 시간에 생성한다.
	 * @param startTime
	 */
	public void startAnimation(long startTime);
	/**
	 * 애니메이션이 Running 중인지 여부
	 * @return
	 */
	public boolean isRunning();
	/**
	 * 해당 시간에 그릴 Rect 위치 (null이면 그려지는 구간이 아니다.)
	 * @param currentTimeMills
	 * @return
	 */
	public Rect getDrawRect(long currentTimeMills);
	/**
	 * Src영역에 해당하는 Bitmap (그리기 아이템이 끝나면 null)
	 * @return
	 */
	public Bitmap getDrawBitmap();
	/**
	 * Bitmap에서 소스를 얻을 영역 (그리기 아이템이 끝나면 null)
	 * @return
	 */
	public Rect getSrc();
	/**
	 * 회전각
	 * @return
	 */
	public float getRotateDgree();
	/**
	 * 겹침 여부 체크 (겹친다면 true)
	 * @param item
	 * @return
	 */
	public boolean isOverlay(LikeHeartClickItem item);
}
