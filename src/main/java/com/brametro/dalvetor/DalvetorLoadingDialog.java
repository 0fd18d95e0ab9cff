/*
 * Shows a modal translucent dialog that holds only a square ProgressView. Touches outside the
 * dialog do not dismiss it.
 */
package com.brametro.dalvetor;

import android.app.Dialog;
import android.content.Context;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.v1.utils.Utillities;

public class DalvetorLoadingDialog extends Dialog {

    private final int mProgressSize;

    public DalvetorLoadingDialog(Context context) {
        super(context, R.style.Theme_Dialog_Translucent);
        // Converts the 50dp size to pixels for this display once, because LayoutParams takes
        // pixels.
        mProgressSize = Utillities.dpToPx(context, 50.0f);

        init(context);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);

        ProgressView progress = new ProgressView(context);
        addContentView(progress, new RelativeLayout.LayoutParams(mProgressSize, mProgressSize));
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(true);
    }

}
