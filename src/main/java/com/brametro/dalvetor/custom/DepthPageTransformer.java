package com.brametro.dalvetor.custom;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 페이지를 넘길 때 나가는 페이지는 그대로 밀려나고, 들어오는 페이지는 작게 시작해 커지면서 나타난다.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			// 화면 밖의 페이지
			page.setAlpha(0f);
		} else if (position <= 0) {
			// 왼쪽으로 나가는 페이지: 기본 이동
			page.setAlpha(1f);
			page.setTranslationX(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
		} else {
			// 오른쪽에서 들어오는 페이지: 제자리에 두고 흐려지며 작아진다
			page.setAlpha(1f - position);
			page.setTranslationX(page.getWidth() * -position);
			float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
