package com.brametro.dalvetor.v2.topic.live.animation;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * LikeAnimationItem에서 그리기 데이터를 분배한다. 
 *
 */
public class LikeAnimationDrawItem {
	/** 그리기 화면영역 */
	public Rect drawRect;
	/** 소스 bitmap 영역 */
	public Rect src;
	/** 그려질 내용 bitmap */
	public Bitmap bitmap;
	/** bitmap 회전율 */
	public float rotate;
	/** 그리기 유효성 (유효하지 않다면 이 item은 패스) */
	public boolean isDrawReady;
	
	/**
	 * LikeAnimationItem의 값을 분배 
	 * @param item
	 */
	public void setDrawItem(LikeAnimationItem item) {
		long currentTime = System.currentTimeMillis();
		// getDrawRect runs first because it may repeat, end or advance the item. Bitmap, src and
		// rotation are read after it for the same state.
		Rect currentDrawRect = item.getDrawRect(currentTime);
		if(currentDrawRect == null) {
			isDrawReady = false;
			return;
		}
		// Copies the rects so later changes to the item's rects do not move this snapshot.
		drawRect = new Rect(currentDrawRect);
		src = new Rect(item.getSrc());
		bitmap = item.getDrawBitmap();
		rotate = item.getRotateDgree();
		isDrawReady = true;
	}
}
