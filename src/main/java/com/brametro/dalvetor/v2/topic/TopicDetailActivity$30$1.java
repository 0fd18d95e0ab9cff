/*
 * Dialog click listener that takes no action when OK is pressed; it only keeps the
 * TopicDetailActivity$30 instance it was given.
 */
package com.brametro.dalvetor.v2.topic;

import android.content.DialogInterface;

class TopicDetailActivity$30$1 implements DialogInterface.OnClickListener {
	final TopicDetailActivity$30 this$1;

	TopicDetailActivity$30$1(TopicDetailActivity$30 this$1) {
		this.this$1 = this$1;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
