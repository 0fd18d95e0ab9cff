/*
 * Fetches a server message of a given type and hands it to a listener, falling back to a default
 * text when the request fails, the reply's message is empty or the reply is too slow. Builder.get
 * makes a fresh manager for each request, sets its time-out, default and listener, and then starts
 * the request and the time-out timer. The timer and the request callbacks all report through
 * sendResult, which holds the mSendMsgObj lock around the listener call.
 */
package com.brametro.dalvetor.v2.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brametro.dalvetor.v2.MessageInformMessageApi;
import com.brametro.dalvetor.v2.MessageInformMessageBody;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;

public class DalvetorMessageManager {

	/**
	 * One second, used when the Builder's time-out is not set.
	 */
	private static final long DEFAULT_TIME_OUT = 1000;

	public interface OnMessageListener {
		// true - 정상적으로 받아옴
		// false - timeout or 오류
		void onResult(String message, boolean isFinish);
	}

	private Context mContext;
	private OnMessageListener mMessageListener;
	private long mTimeOutMillis;
	private String mDefaultMessage;
	/**
	 * Set by the timer; a reply that arrives later reports the default with false instead of the
	 * server text.
	 */
	private boolean isTimeOut;

	private final Object mSendMsgObj;
	private Handler mTimeOutHandler;
	private Runnable mTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			isTimeOut = true;
			sendResult(mDefaultMessage, false);
		}
	};

	private DalvetorMessageManager(Context context) {
		mContext = context;
		// Handler() binds to the constructing thread's looper, so Builder.get must run on a thread
		// that has one, and the time-out fires there.
		mTimeOutHandler = new Handler();
		mSendMsgObj = new Object();
		mTimeOutMillis = DEFAULT_TIME_OUT;
	}

	public void getMessage(String messageType) {
		MessageInformMessageApi messageApi = new MessageInformMessageApi(messageType);
		new LoenRequest(messageApi).request(mContext, new BaseRequest.OnRequestCallback<MessageInformMessageBody>() {

			@Override
			public void onResult(Response response, MessageInformMessageBody data) {
				if (isTimeOut) {
					sendResult(mDefaultMessage, false);
					return;
				}

				// A reply in time cancels the timer so that it does not also report; for example,
				// a reply at 400 ms with the 1000 ms default gives the server text and true.
				mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
				String msg;
				if (!TextUtils.isEmpty(data.mesg))
					msg = data.mesg;
				else
					msg = mDefaultMessage;
				sendResult(msg, true);
			}

			@Override
			public void onError(NetworkError error) {
				sendResult(mDefaultMessage, false);
			}
		});
		// The timer starts after the request is queued and counts from that point.
		checkTimeOut();
	}

	private void sendResult(String message, boolean isFinish) {
		synchronized (mSendMsgObj) {
			if (mMessageListener != null) {
				mMessageListener.onResult(message, isFinish);
			}
		}
	}

	private void checkTimeOut() {
		mTimeOutHandler.postDelayed(mTimeOutRunnable, mTimeOutMillis);
	}

	private void setOnMessageListener(OnMessageListener messageListener) {
		mMessageListener = messageListener;
	}

	private void setTimeOutMillis(long mills) {
		mTimeOutMillis = mills;
	}

	private void setDefaultMessage(String message) {
		mDefaultMessage = message;
	}

	public static class Builder {

		private Context context;
		private long timeOutMillis;
		private String defaultMessage;

		public Builder(Context context) {
			this.context = context;
			this.timeOutMillis = DEFAULT_TIME_OUT;
		}

		public Builder setTimeOutMillis(long mills) {
			this.timeOutMillis = mills;
			return this;
		}

		public Builder setDefaultMessage(String message) {
			this.defaultMessage = message;
			return this;
		}

		/**
		 * Each call builds its own manager, so requests never share time-out state; defaultMessage
		 * stays null unless set.
		 */
		public void get(String messageType, OnMessageListener messageListener) {
			DalvetorMessageManager manager = new DalvetorMessageManager(context);
			manager.setTimeOutMillis(timeOutMillis);
			manager.setDefaultMessage(defaultMessage);
			manager.setOnMessageListener(messageListener);
			manager.getMessage(messageType);
		}
	}

}
