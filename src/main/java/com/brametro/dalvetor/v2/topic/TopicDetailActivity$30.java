/*
 * Request callback used by TopicDetailActivity. A successful response sends event 1, aimed at
 * ChannelMainActivity, through DalvetorEventBus and then finishes the activity. A network error
 * shows an alert with the request-failed message instead.
 */
package com.brametro.dalvetor.v2.topic;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.util.Builder;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;

class TopicDetailActivity$30 implements BaseRequest.OnRequestCallback<ResponseBody> {
	final TopicDetailActivity this$0;

	TopicDetailActivity$30(TopicDetailActivity this$0) {
		this.this$0 = this$0;
	}

	public void onResult(Response response, ResponseBody responseData) {
		DalvetorEventBus.sendEvent(1, ChannelMainActivity.class, null);
		this.this$0.finish();
	}

	public void onError(NetworkError networkError) {
		Builder builder = new Builder(this.this$0);
		// The activity stays open after an error, and OK uses TopicDetailActivity$30$1, which
		// takes no action.
		builder.setIcon(R.drawable.icon_popup_alert)
				.setMessage(this.this$0.getString(R.string.block_dialog_request_failed))
				.setPositiveButton(this.this$0.getString(R.string.OK), new TopicDetailActivity$30$1(this)).show();
	}
}
