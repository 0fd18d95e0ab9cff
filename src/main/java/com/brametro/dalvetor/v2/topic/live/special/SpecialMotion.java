/*
 * Base view for a special activity shown over a live topic: subclasses supply the game steps
 * through the abstract start, stop, end and result methods, while this class holds the shared
 * state and sends an item pick to the server. setSpecialData must run before
 * requestSpecialItemSelect, which otherwise returns without a request. The reply goes to the
 * onSpecialItemSelected or onFailSpecialItemSelected hooks, which do nothing here.
 */
package com.brametro.dalvetor.v2.topic.live.special;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brametro.dalvetor.v2.chat.data.ChatMessage;
import com.brametro.dalvetor.v2.chat.data.ChatStatBody;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.live.data.LiveSpecialActionApi;
import com.brametro.dalvetor.v2.util.DalvetorToast;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;

public abstract class SpecialMotion extends LinearLayout {
	protected OnSpecialActivityListener mSpecialListener;
	protected boolean isRunning;

	protected Topic mTopicData;
	protected ChatMessage.SpecialActivity mSpecialActivity;

	protected String mStatus;
	protected long mEndTime;   // 카운트다운 종료시간
	protected View mParentView;

	public SpecialMotion(Context context) {
		this(context, null);
	}

	public SpecialMotion(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpecialMotion(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Clickable so touches are consumed by this view rather than passing to views beneath it.
		setClickable(true);
	}

	public void setOnSpecialActivityListener(OnSpecialActivityListener listener) {
		mSpecialListener = listener;
	}

	/**
	 * Marks the motion stopped and detaches it from its parent, if any; the cast assumes the
	 * parent is a ViewGroup.
	 */
	public void destroy() {
		isRunning = false;

		ViewParent viewPrent = getParent();
		if (viewPrent != null) {
			ViewGroup parent = (ViewGroup) viewPrent;
			parent.removeView(this);
		}
	}

	public void setSpecialData(Topic data, ChatMessage.SpecialActivity activity) {
		mTopicData = data;
		mSpecialActivity = activity;
	}

	public abstract void setData(ChatMessage.SpecialActivity data);

	public abstract boolean start(ChatMessage.SpecialActivity activity);

	public abstract void stop();

	public abstract void end();

	public abstract void endWithResult(ChatMessage.SpecialActivity activity);

	public void restoreState(ChatMessage.SpecialActivity activity) {
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public String getStatus() {
		// Never returns null: an unset status reads as an empty string.
		return (mStatus == null) ? "" : mStatus;
	}

	public ChatMessage.SpecialActivity getSpecialActivity() {
		return mSpecialActivity;
	}

	/**
	 * Detaches the view like destroy but leaves isRunning unchanged, so a motion saved while
	 * running still reports running.
	 */
	public void saveState() {
		ViewParent viewPrent = getParent();
		if (viewPrent != null) {
			ViewGroup parent = (ViewGroup) viewPrent;
			parent.removeView(this);
		}
	}

	public void setParentView(View view) {
		mParentView = view;
	}

	/**
	 * Overloads rather than overrides Object.equals; two activities match only by equal non-null
	 * keys, so a null activity or a null key on either side gives false.
	 */
	public boolean equals(ChatMessage.SpecialActivity activity) {
		if ((activity == null) || (activity.key == null)) {
			return false;
		}

		return ((mSpecialActivity != null) && (mSpecialActivity.key != null) && (mSpecialActivity.key.equals(activity.key)));
	}

	public interface OnSpecialActivityListener {
		void onFinishCountDown();

		void OnSpecialEnd(ChatMessage.SpecialActivity specialActivity);
	}

	protected void onSpecialItemSelected(SpecialActivityItem selectedItem, ChatStatBody body) {

	}

	protected void onFailSpecialItemSelected() {

	}

	protected void requestSpecialItemSelect(final SpecialActivityItem selectedItem) {
		// Without topic data, an activity or an item there is nothing to send, so the call returns
		// quietly and no hook runs.
		if (mTopicData == null || mSpecialActivity == null || selectedItem == null) {
			return;
		}

		// The request keeps the default count of 1 and sends no already value.
		new LoenRequest(new LiveSpecialActionApi(mTopicData.parentChnlSeq, mTopicData.moduleSeq, selectedItem.itemKey, mSpecialActivity.key))
				.request(getContext(), new BaseRequest.OnRequestCallback<ChatStatBody>() {
					@Override
					public void onResult(Response request, ChatStatBody response) {
						onSpecialItemSelected(selectedItem, response);
					}

					@Override
					public void onError(NetworkError t) {
						String message = t.getMessage();

						Context context = SpecialMotion.this.getContext();
						// The toast is shown only for an error with a message, but
						// onFailSpecialItemSelected runs for every error.
						if (context != null && !TextUtils.isEmpty(message)) {
							DalvetorToast.show(context, message, Toast.LENGTH_SHORT);
						}

						onFailSpecialItemSelected();
					}
				});
	}
}
