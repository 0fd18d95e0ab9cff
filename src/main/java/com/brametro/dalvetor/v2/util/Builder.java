/*
 * Collects dialog settings through chained setters and turns them into a themed, title-less Dialog
 * built from one shared layout, revealing only the parts that were set. Message and custom view
 * replace each other when set. In create(), an icon wins over an item list, which wins over a
 * custom view, so at most one of the three is placed. Each button and list row calls its stored
 * listener and then closes the dialog. A static flag shared by all instances is set by show() and
 * cleared whenever any dialog built here is dismissed.
 */
package com.brametro.dalvetor.v2.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brametro.dalvetor.R;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class Builder {

    /**
     * Drawable resource ids meant to be passed to setIcon(); create() shows any nonzero id it is
     * given, not only these.
     */
    public static final int ICON_INFO = R.drawable.icon_popup_alert;
    public static final int ICON_TWITTER = R.drawable.icon_popup_twitter;
    public static final int ICON_ERROR = R.drawable.icon_popup_error;
    /**
     * Shared by every Builder: show() sets it after a dialog appears and the dismiss listener from
     * create() clears it, so it holds the last shown or dismissed state, not a count of open
     * dialogs.
     */
    private static boolean mIsShowStatus = false;

    private final Context mContext;
    private CharSequence mTitle;
    private int mTitleColor;
    private boolean mStarIcon;
    private CharSequence mMessage;
    private View mView;
    private CharSequence mPositiveText;
    private int mPositiveIconResId = 0;
    private CharSequence mNegativeText;
    private int mNegativeIconResId = 0;
    private CharSequence[] mItems;
    private DialogInterface.OnClickListener mPositiveButtonlistener;
    private DialogInterface.OnClickListener mNegativeButtonlistener;
    private DialogInterface.OnClickListener mOnItemClickListener;
    /**
     * Both default to true and are handed to the Dialog only at the end of create().
     */
    private boolean mCancel = true;
    private boolean mCancelTouchOutside = true;
    private int mIcon;
    private float mIconWidth;
    private float mIconHeight;
    private float mMessageTextSize = 0;
    private float mMessageLineSpacing = 0f;
    /**
     * Defaults to true, so messages go through setTextHtml unless isHtmlMessage(false) is called.
     */
    private boolean mIsHtmlText = true;
    /**
     * Only setView(View, boolean) changes this; when true, create() zeroes the padding of the
     * frame around the custom view.
     */
    private boolean mRemovePadding;
    /**
     * Background of the custom-view container; left at 0 it is applied as a fully transparent
     * color.
     */
    private int mFrameColor;

    public Builder(Context context) {
        mContext = context;
    }

    public Builder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public Builder setTitleColor(int color) {
        mTitleColor = color;
        return this;
    }

    public Builder setStarIcon(boolean isStar) {
        mStarIcon = isStar;
        return this;
    }

    /**
     * Drops any custom view so the later of setMessage and setView decides what is shown; an item
     * list set earlier is kept.
     */
    public Builder setMessage(CharSequence message) {
        if (mView != null) {
            mView = null;
        }
        mMessage = message;
        return this;
    }

    public Builder isHtmlMessage(boolean isHtml) {
        mIsHtmlText = isHtml;
        return this;
    }

    public Builder setView(View view) {
        // View 세팅시 다른 메세지가 정해져 있다면 초기화한다.
        if (!TextUtils.isEmpty(mMessage)) {
            mMessage = null;
        }
        mView = view;
        return this;
    }

    /**
     * Same as setView(View) but also records the padding choice; setView(View) leaves a previously
     * set padding flag as it was.
     */
    public Builder setView(View view, boolean isRemovePadding) {
        // View 세팅시 다른 메세지가 정해져 있다면 초기화한다.
        if (!TextUtils.isEmpty(mMessage)) {
            mMessage = null;
        }
        mRemovePadding = isRemovePadding;
        mView = view;
        return this;
    }

    /**
     * Inflated with no parent, so the root's layout attributes are not applied until create() adds
     * the view to the container.
     */
    public Builder setView(int resId) {
        return setView(View.inflate(mContext, resId, null));
    }

    /**
     * Passing 0 as the icon id means create() leaves the button icon hidden.
     */
    public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener, 0);
        return this;
    }

    public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, int resId) {
        mPositiveText = text;
        mPositiveButtonlistener = listener;
        mPositiveIconResId = resId;
        return this;
    }

    public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener, 0);
        return this;
    }

    public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener, int resId) {
        mNegativeText = text;
        mNegativeButtonlistener = listener;
        mNegativeIconResId = resId;
        return this;
    }

    /**
     * Clears the message but not a custom view; in create() the list still takes priority over the
     * view, though an icon set with setIcon() hides the list.
     */
    public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(mMessage)) {
            mMessage = null;
        }
        mItems = items;
        mOnItemClickListener = listener;
        return this;
    }

    public Builder setCancelable(boolean flag) {
        mCancel = flag;
        return this;
    }

    public Builder setCanceledOnTouchOutside(boolean flag) {
        mCancelTouchOutside = flag;
        return this;
    }

    public Builder setFrameColor(int color) {
        mFrameColor = color;
        return this;
    }

    public Builder setIcon(int resId) {
        return setIcon(resId, 0f, 0f);
    }

    /**
     * Sizes are in dip; if either is 0 or less, create() keeps the icon's size from the layout.
     */
    public Builder setIcon(int resId, float dip_width, float dip_height) {
        mIcon = resId;
        mIconWidth = dip_width;
        mIconHeight = dip_height;
        return this;
    }

    public Builder setMessageTextSize(float size) {
        mMessageTextSize = size;
        return this;
    }

    public Builder setMessageLineSpacing(float spacing) {
        mMessageLineSpacing = spacing;
        return this;
    }

    /**
     * Builds a new Dialog on every call from the current settings without resetting them, so one
     * Builder can produce several dialogs; parts that are not configured are left as the layout
     * defines them.
     */
    public Dialog create() {

        final Dialog dlg = new Dialog(mContext, R.style.DialogTheme);
        // The title feature has to be requested before setContentView, since window features
        // cannot be requested once content is added.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.custom_dialog);

        // Reset the shared show status when the popup goes away
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                setShowStatus(false);
            }
        });

        if (mStarIcon) {
            dlg.findViewById(R.id.layout_custom_dialog_fan_container).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            LoenTextView tvTitle = ((LoenTextView) dlg.findViewById(R.id.title));
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mTitle);

            // A title color of 0 is treated as unset and keeps the layout's color, so a fully
            // transparent title cannot be requested this way.
            if (mTitleColor != 0) {
                tvTitle.setTextColor(mTitleColor);
            }
        }

        if (!TextUtils.isEmpty(mMessage)) {
            final LoenTextView tvMessage = ((LoenTextView) dlg.findViewById(R.id.message));
            tvMessage.setVisibility(View.VISIBLE);

            // Applied in dip units; 0 or a negative value keeps the layout's text size.
            if (mMessageTextSize > 0) {
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMessageTextSize);
            }

            // Extra spacing is given in dip and converted to pixels, with the multiplier left at
            // 1; for example 4 dip on a screen of density 2.0 adds 8 px between lines.
            if (mMessageLineSpacing != 0f) {
                DisplayMetrics displayMetrics = tvMessage.getContext().getResources().getDisplayMetrics();
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mMessageLineSpacing, displayMetrics);
                tvMessage.setLineSpacing(px, 1f);
            }

            if (mIsHtmlText) {
                tvMessage.setTextHtml(mMessage.toString());
            } else {
                tvMessage.setText(mMessage.toString());
            }
        }

        if (mIcon != 0) {
            LoenImageView ivIcon = ((LoenImageView) dlg.findViewById(R.id.icon));
            // Both sizes must be positive to apply; for example 40 x 40 dip at density 3.0 becomes
            // 120 x 120 px, truncated to int.
            if (mIconWidth > 0 && mIconHeight > 0) {
                DisplayMetrics displayMetrics = ivIcon.getContext().getResources().getDisplayMetrics();
                ivIcon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIconWidth, displayMetrics);
                ivIcon.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIconHeight, displayMetrics);
            }
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(mIcon);
        } else if (mItems != null && mItems.length > 0) {
            ListView lvList = ((ListView) dlg.findViewById(R.id.list));
            LinearLayout content_frame = ((LinearLayout) dlg.findViewById(R.id.content_frame));
            // Item lists get a grey content background, which is replaced further down if no
            // button ends up visible.
            content_frame.setBackgroundResource(R.drawable.bg_popup_txtarea_grey);

            PopupDialogAdapter adapter = new PopupDialogAdapter(mContext, mItems);

            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener receives the dialog and the tapped row position; the dialog
                    // closes afterwards even when no listener was set.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(dlg, position);
                    }
                    dlg.dismiss();
                }
            });

            lvList.setAdapter(adapter);
            lvList.setVisibility(View.VISIBLE);

            dlg.findViewById(R.id.contentsView).setVisibility(View.VISIBLE);
        } else if (mView != null) {
            LinearLayout contentsView = ((LinearLayout) dlg.findViewById(R.id.contentsView));
            // Only the container's direct parent loses its padding, and only when that parent is a
            // LinearLayout.
            if (mRemovePadding) {
                if (contentsView.getParent() instanceof LinearLayout) {
                    LinearLayout frameView = ((LinearLayout) contentsView.getParent());
                    frameView.setPadding(0, 0, 0, 0);
                }
            }
            contentsView.setVisibility(View.VISIBLE);
            // A view can have only one parent, so it is detached from any previous one first; this
            // also lets the same view be added again by a later create() call.
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            contentsView.addView(mView);
            contentsView.setBackgroundColor(mFrameColor);
        }

        LinearLayout positive_container = ((LinearLayout) dlg.findViewById(R.id.positive_container));
        if (!TextUtils.isEmpty(mPositiveText)) {
            positive_container.setVisibility(View.VISIBLE);

            LoenTextView tvPositive = ((LoenTextView) dlg.findViewById(R.id.tvPositive));
            tvPositive.setText(mPositiveText);

            // A lone positive button uses the full-width background; with a negative button beside
            // it, the right-side background is used.
            if (TextUtils.isEmpty(mNegativeText)) {
                positive_container.setBackgroundResource(R.drawable.bg_popup_confirm);
            } else {
                positive_container.setBackgroundResource(R.drawable.bg_popup_right_confirm);
            }

            positive_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveButtonlistener != null) {
                        // The which argument passed is the positive icon view's resource id rather
                        // than a DialogInterface button constant.
                        mPositiveButtonlistener.onClick(dlg, R.id.ivPositive);
                    }
                    dlg.dismiss();
                }
            });

            if (mPositiveIconResId != 0) {
                LoenImageView ivPositive = ((LoenImageView) dlg.findViewById(R.id.ivPositive));
                ivPositive.setImageResource(mPositiveIconResId);
                ivPositive.setVisibility(View.VISIBLE);
            }
        }

        LinearLayout negative_container = ((LinearLayout) dlg.findViewById(R.id.negative_container));
        if (!TextUtils.isEmpty(mNegativeText)) {
            negative_container.setVisibility(View.VISIBLE);

            LoenTextView tvNegative = ((LoenTextView) dlg.findViewById(R.id.tvNegative));
            tvNegative.setText(mNegativeText);

            negative_container.setBackgroundResource(R.drawable.bg_popup_left_cancel);

            negative_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNegativeButtonlistener != null) {
                        // Likewise receives the negative icon view's resource id as which, then
                        // the dialog closes.
                        mNegativeButtonlistener.onClick(dlg, R.id.ivNegative);
                    }
                    dlg.dismiss();
                }
            });

            if (mNegativeIconResId != 0) {
                LoenImageView ivNegative = ((LoenImageView) dlg.findViewById(R.id.ivNegative));
                ivNegative.setImageResource(mNegativeIconResId);
                ivNegative.setVisibility(View.VISIBLE);
            }
        }

        // With no visible button the frame gets the plain popup background, which also replaces
        // the grey list background set above.
        if (positive_container.getVisibility() != View.VISIBLE && negative_container.getVisibility() != View.VISIBLE) {
            dlg.findViewById(R.id.content_frame).setBackgroundResource(R.drawable.bg_popup);
        }

        dlg.setCancelable(mCancel);
        dlg.setCanceledOnTouchOutside(mCancelTouchOutside);

        return dlg;
    }

    public void show() {
        // mContext must be an Activity here. If it is null or finishing, the message, if any, is
        // shown as a toast, no dialog appears and the status is not set.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            if (!TextUtils.isEmpty(mMessage)) {
                DalvetorToast.show(mContext, mMessage.toString());
            }
        } else {
            // The status is set only after the dialog is shown; the dismiss listener added in
            // create() clears it again.
            create().show();
            setShowStatus(true);
        }
    }

    /**
     * Reads the static flag shared by every Builder instance.
     */
    public static boolean isShowStatus() {
        return mIsShowStatus;
    }

    /**
     * 팝업이 표시될때와 없어질때 정확하게 표기하기 위한 용도로 사용됨.
     */
    public static void setShowStatus(boolean status) {
        mIsShowStatus = status;
    }

}
