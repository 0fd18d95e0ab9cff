/*
 * A dialog that fills the screen width with a transparent window background and shows the
 * streaming board rank layout; tapping anywhere on that layout dismisses it.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brametro.dalvetor.R;

public class StreamingRankDialog extends AlertDialog {

    private View mRootView;
    private Context mContext;

    public StreamingRankDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        // Inflated with no parent in the constructor, so the click listener exists before onCreate
        // attaches the view.
        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_streaming_board_rank, null, false);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window size and background are set before setContentView, so the content wraps its
        // height and only the inflated layout is drawn.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(mRootView);
    }

}
