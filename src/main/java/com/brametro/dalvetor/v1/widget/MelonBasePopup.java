/*
 * Dialog that shows one layout resource with no title bar over a transparent window background. It
 * also holds an optional title string that reads back as empty when it was never set or was set to
 * null.
 */
package com.brametro.dalvetor.v1.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * 레이아웃 하나로 만드는 기본 팝업. 하위 클래스는 onCreate 에서 super.onCreate 뒤에 뷰를 찾는다.
 */
public class MelonBasePopup extends Dialog {

	private final int mLayoutResId;
	private String mTitleName;

	public MelonBasePopup(Context context, int layoutResId) {
		super(context);
		mLayoutResId = layoutResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request is made before setContentView, because window features have to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mLayoutResId);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public void setTitleName(String titleName) {
		mTitleName = titleName;
	}

	public String getTitleName() {
		return mTitleName != null ? mTitleName : "";
	}
}
