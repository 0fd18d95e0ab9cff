/*
 * Builds a popup on the shared hint layout that hides its list and inserts a row of four image
 * buttons. The listeners given to the constructor are only stored at first. onCreate applies them
 * after setLayout has created the button views. setButtonResource must be called with at least
 * four drawable ids before onCreate runs, because setLayout reads indices 0 to 3. The title view,
 * when present, is tinted across its full length.
 */
package com.brametro.dalvetor.v1.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brametro.dalvetor.R;

public class btn_4_dialog extends MelonBasePopup {

    private ImageView mContentView;
    private ImageView mTitleView;
    /**
     * Holds the drawable ids for the four buttons, in button order. It stays null until
     * setButtonResource is called.
     */
    private int[] mImageList;
    private ImageView mButton1, mButton2, mButton3, mButton4;
    private View.OnClickListener mbtn1ClickListener;
    private View.OnClickListener mbtn2ClickListener;
    private View.OnClickListener mbtn3ClickListener;
    private View.OnClickListener mbtn4ClickListener;
    /**
     * Holds the inflated four-button row that setLayout appends to the list container.
     */
    private View mHeaderView = null;

    /**
     * With this constructor all four listeners stay null, so setClickListener attaches nothing and
     * the buttons only react through the close button path.
     */
    public btn_4_dialog(Context context) {
        super(context, R.layout.hint_popup_layout);
    }

    public btn_4_dialog(Context context, View.OnClickListener btn1ClickListener, View.OnClickListener btn2ClickListener, View.OnClickListener btn3ClickListener, View.OnClickListener btn4ClickListener) {
        super(context, R.layout.hint_popup_layout);

        mbtn1ClickListener = btn1ClickListener;
        mbtn2ClickListener = btn2ClickListener;
        mbtn3ClickListener = btn3ClickListener;
        mbtn4ClickListener = btn4ClickListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = findViewById(R.id.title_front_item);
        // The colour is applied only when the view exists and is a TextView. Otherwise the
        // layout's title is left as is.
        if (v != null && v instanceof TextView) {
            String contentTitle = getTitleName();
            Spannable spannableString = new SpannableString(contentTitle);
            // The span runs from 0 to the full length, so the whole title takes the fixed colour.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6dbeb4")), 0, contentTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) v).setText(spannableString);
        }


        View extendedView = findViewById(R.id.title_hyphen);
        // This assumes the layout contains title_hyphen; without it the call throws.
        extendedView.setVisibility(View.GONE);

        // The order matters. setLayout creates mButton1 to mButton4, and calling setClickListener
        // first would dereference null fields.
        setLayout();
        setClickListener(mbtn1ClickListener, mbtn2ClickListener, mbtn3ClickListener, mbtn4ClickListener);
    }

    /**
     * Stores the array reference itself. It must be set before the dialog is shown, or setLayout
     * fails on mImageList.
     */
    public void setButtonResource(int[] imagelist) {
        mImageList = imagelist;
    }

    private void setLayout() {
        LinearLayout container = (LinearLayout) findViewById(R.id.list_container);

        ListView list = (ListView) findViewById(R.id.list);
        // The list is hidden because the four-button row takes its place in the container.
        list.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the row's root layout parameters are not applied until
        // container.addView attaches it.
        mHeaderView = inflater.inflate(R.layout.layout_post_mediaselect_popup_4_button_layout, null, false);
        mButton1 = (ImageView) mHeaderView.findViewById(R.id.button_item_image1);
        mButton1.setImageResource(mImageList[0]);
        mButton2 = (ImageView) mHeaderView.findViewById(R.id.button_item_image2);
        mButton2.setImageResource(mImageList[1]);
        mButton3 = (ImageView) mHeaderView.findViewById(R.id.button_item_image3);
        mButton3.setImageResource(mImageList[2]);
        mButton4 = (ImageView) mHeaderView.findViewById(R.id.button_item_image4);
        mButton4.setImageResource(mImageList[3]);
        container.addView(mHeaderView);

        ImageView closeBtn = (ImageView) findViewById(R.id.popup_btn_close);
        closeBtn.setImageResource(R.drawable.btn_report_close2);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing only dismisses the popup. No button listener is called.
                dismiss();
            }
        });
    }

    /**
     * A null listener leaves its button without a click handler, so callers can wire only some of
     * the four.
     */
    private void setClickListener(View.OnClickListener btn1ClickListener, View.OnClickListener btn2ClickListener, View.OnClickListener btn3ClickListener, View.OnClickListener btn4ClickListener) {
        if (btn1ClickListener != null) {
            mButton1.setOnClickListener(btn1ClickListener);
        }

        if (btn2ClickListener != null) {
            mButton2.setOnClickListener(btn2ClickListener);
        }

        if (btn3ClickListener != null) {
            mButton3.setOnClickListener(btn3ClickListener);
        }

        if (btn4ClickListener != null) {
            mButton4.setOnClickListener(btn4ClickListener);
        }
    }

}
