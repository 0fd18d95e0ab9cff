/*
 * Builder for a notification dialog that uses either a text layout or an image layout. Setters
 * store the type, message, bitmap and button handlers and return the builder for chaining.
 * create() reads these values to build a new Dialog, and show() keeps that dialog so that a bitmap
 * downloaded later by setImageUrl can still reach it. Dismissing a created dialog finishes the
 * hosting activity.
 */
package com.brametro.dalvetor.v1.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;

public class PushPopup {

	private DialogInterface.OnClickListener mConfirmOnClickListener = null;
	private DialogInterface.OnClickListener mCloseOnClickListener = null;

	private Context mContext = null;

	private Dialog mDialog = null;

	private POPUP_TYPE mPOPUP_TYPE = null;

	private Bitmap mBitmap = null;

	private String mMessage = null;

	/**
	 * context must be an Activity, because the dismiss listener casts it in order to finish it.
	 */
	public PushPopup(Context context) {
		mContext = context;
	}

	public PushPopup setPopupType(POPUP_TYPE popupType) {
		mPOPUP_TYPE = popupType;

		return this;
	}

	/**
	 * Downloads on a new thread and applies the result on the main looper. If show() has already
	 * run, the image view is updated; otherwise the bitmap waits in mBitmap for create(). A null
	 * url does nothing.
	 */
	public PushPopup setImageUrl(final String url) {
		if (url != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					final Bitmap bm = Image.getBitmapFromURL(url);
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							mBitmap = bm;
							// A null download result still overwrites mBitmap, but the visible
							// image changes only when the bitmap is not null.
							if (mDialog != null && bm != null) {
								((ImageView) mDialog.findViewById(R.id.iv_push_popup_image)).setImageBitmap(bm);
							}
						}
					});
				}
			}).start();
		}

		return this;
	}

	public PushPopup setImageBitmap(Bitmap bm) {
		mBitmap = bm;

		return this;
	}

	public PushPopup setMessage(String message) {
		mMessage = message;

		return this;
	}

	public PushPopup setConfirmButton(DialogInterface.OnClickListener confirmOnClickListener) {
		mConfirmOnClickListener = confirmOnClickListener;

		return this;
	}

	public PushPopup setCloseButton(DialogInterface.OnClickListener closeOnClickListener) {
		mCloseOnClickListener = closeOnClickListener;

		return this;
	}

	public Dialog create() {
		final Dialog dialog = new Dialog(mContext, R.style.DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.push_popup);

		TextView tvText = null;

		// Only the container for the chosen type becomes visible, and the message goes into that
		// container's own text view.
		if (mPOPUP_TYPE == POPUP_TYPE.TEXT) {
			LinearLayout llTextLayout = (LinearLayout) dialog.findViewById(R.id.layout_push_popup_text_container);
			llTextLayout.setVisibility(View.VISIBLE);
			tvText = (TextView) dialog.findViewById(R.id.tv_push_popup_text_text);
		} else if (mPOPUP_TYPE == POPUP_TYPE.IMAGE) {
			RelativeLayout llTextLayout = (RelativeLayout) dialog.findViewById(R.id.layout_push_popup_image_container);
			llTextLayout.setVisibility(View.VISIBLE);
			tvText = (TextView) dialog.findViewById(R.id.tv_push_popup_image_text);
		}

		if (mMessage != null) {
			tvText.setText(mMessage);
		}

		if (mBitmap != null) {
			((ImageView) dialog.findViewById(R.id.iv_push_popup_image)).setImageBitmap(mBitmap);
		}

		// Runs on every dismissal, including the default button action, dismiss() and a cancel by
		// the back key, because the dialog is cancelable.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				((Activity) mContext).finish();
			}
		});

		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_push_popup_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no handler the button just dismisses. A supplied handler replaces that
				// action and receives the view id as which, so it has to dismiss the dialog itself
				// if that is wanted.
				if (mConfirmOnClickListener == null) {
					dialog.dismiss();
				} else {
					mConfirmOnClickListener.onClick(dialog, R.id.btn_push_popup_confirm);
				}
			}
		});

		Button btnClose = (Button) dialog.findViewById(R.id.btn_push_popup_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCloseOnClickListener == null) {
					dialog.dismiss();
				} else {
					mCloseOnClickListener.onClick(dialog, R.id.btn_push_popup_close);
				}
			}
		});

		dialog.setCancelable(true);

		return dialog;
	}

	/**
	 * Each call builds a new dialog and replaces mDialog, so dismiss() reaches only the latest
	 * one.
	 */
	public void show() {
		mDialog = create();
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public enum POPUP_TYPE {
		TEXT, IMAGE;
	}
}
