/*
 * Full-screen error page for a failed network request. The constructor takes an action type, the
 * error and a message. onCreateView wires the three buttons and the back key, and
 * onActivityCreated fills in the message and chooses which buttons to show from the action type.
 * Retry pops this page off the back stack and then tells the listener to retry; cancel and the
 * back key leave the screen and then tell the listener to cancel; the settings button opens system
 * settings. The listener is optional and is told only if it is set before the tap.
 */
package com.brametro.dalvetor.v2.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import loen.support.io.NetworkError;
import loen.support.util.LocalLog;

public class ErrorFragment extends BaseFragment {

	public final static String INTENT_KEY_ERROR_KEY = "error_key";
	public final static String INTENT_KEY_ERROR_TYPE = "error_type";

	public static final int REQUEST_ERROR_PAGE = 5;


	private ImageView mImageView = null;
	private TextView mTvMessage = null;
	private Button mBtnChangeSetting = null;
	private Button mBtnTryAgain = null;
	private Button mBtnCancel = null;
	/**
	 * Set true once the view is built and never reset here; read by isShowStatus.
	 */
	private boolean mIsShowStatus = false;
	private NetworkError mError;

	private String mErrorMessage;
	private int mErrorActionType;

	public interface OnErrorActionListener {
		void onRetry(NetworkError mErrorState);
		void onCancel(NetworkError mErrorState);
	}
	
	private OnErrorActionListener mErrorListener;

	/**
	 * For the system, which re-creates the fragment with this constructor when the activity is
	 * re-created. The error and its message are not kept, so the screen shows the layout's buttons
	 * with no message.
	 */
	public ErrorFragment() {
		this(0, new NetworkError(NetworkError.TYPE_NETWORK, 0, null), null);
	}

	/**
	 * errorType selects the button set in onActivityCreated; errorState must not be null, because
	 * its status code and context are read there.
	 */
	public ErrorFragment(int errorType,NetworkError errorState,String errorMessage){
		this.mError = errorState;
		this.mErrorMessage = errorMessage;
		this.mErrorActionType = errorType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_error, null);
		mTvMessage = (TextView) view.findViewById(R.id.tv_error_message);
		mImageView = (ImageView) view.findViewById(R.id.error_image);

		mBtnChangeSetting = (Button) view.findViewById(R.id.btn_error_change_setting);
		mBtnChangeSetting.setOnClickListener(mOnClickListener);

		mBtnTryAgain = (Button) view.findViewById(R.id.btn_try_again);
		mBtnTryAgain.setOnClickListener(mOnClickListener);

		mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(mOnClickListener);

		mIsShowStatus = true;

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				LocalLog.d("cvrt","key view : "+ keyCode);
				// Runs only on key up, so one press is handled once. The
				// activity is finished before the listener is told. Returning false lets the event
				// continue.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					getActivity().finish();
					if (mErrorListener != null)
						mErrorListener.onCancel(mError);
				}
				return false;
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so the view fields are already set.
		mTvMessage.setText(mErrorMessage);

		int state = mError.getStatusCode();

		// Used only for the OK label, so it must not be null when the action type is
		// TYPE_ACTION_OK.
		Context context = mError.getRequestContext();

		// 비행기 모드
		if (mError.getStatusCode() == 3) {
			mImageView.setImageResource(R.drawable.img_error_airplane);
		}

		// Any other action type leaves the buttons as the layout defines them. For TYPE_ACTION_OK
		// the retry button is relabelled OK and the cancel button keeps its layout visibility.
		switch (this.mErrorActionType) {
			case NetworkErrorManager.TYPE_ACTION_CANCEL:
				mBtnCancel.setVisibility(View.VISIBLE);
				mBtnChangeSetting.setVisibility(View.GONE);
				mBtnTryAgain.setVisibility(View.GONE);
				break;

			case NetworkErrorManager.TYPE_ACTION_CANCEL_RETRY:
				mBtnCancel.setVisibility(View.VISIBLE);
				mBtnTryAgain.setVisibility(View.VISIBLE);
				mBtnChangeSetting.setVisibility(View.GONE);
				break;

			case NetworkErrorManager.TYPE_ACTION_CANCEL_NETWORKSET:
				mBtnChangeSetting.setVisibility(View.VISIBLE);
				mBtnCancel.setVisibility(View.VISIBLE);
				mBtnTryAgain.setVisibility(View.GONE);
				break;

			case NetworkErrorManager.TYPE_ACTION_NETWORKSET_RETRY:
				mBtnChangeSetting.setVisibility(View.VISIBLE);
				mBtnCancel.setVisibility(View.GONE);
				mBtnTryAgain.setVisibility(View.VISIBLE);
				break;

			case NetworkErrorManager.TYPE_ACTION_OK:
				mBtnTryAgain.setText(context.getString(R.string.OK));
				mBtnChangeSetting.setVisibility(View.GONE);
				break;
		}

		super.onActivityCreated(savedInstanceState);
	}


	public boolean isShowStatus() {
		return mIsShowStatus;
	}

	public void setOnErrorActionListener(OnErrorActionListener listener) {
		mErrorListener = listener;
	}

	/**
	 * Does nothing, since this page holds no data to reload.
	 */
	@Override
	public void onRefresh() {

	}

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Activity act = getActivity();
			if (v == mBtnChangeSetting) {
				act.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));

			} else if (v == mBtnTryAgain) {
				// Removes the top back stack entry before the listener runs the request again.
				getActivity().getSupportFragmentManager().popBackStack();
				if (mErrorListener != null)
					mErrorListener.onRetry(mError);

			} else if (v == mBtnCancel) {
				// Goes back first and only then tells the listener, in the same order as the back
				// key handler.
				getActivity().onBackPressed();
				if (mErrorListener != null)
					mErrorListener.onCancel(mError);
			}
		}
	};



}
