/*
 * Dialog click listener that takes no action when OK is pressed; it only keeps the
 * TopicDetailActivity$29 instance it was given.
 */
package com.brametro.dalvetor.v2.topic;

import android.content.DialogInterface;

class TopicDetailActivity$29$1 implements DialogInterface.OnClickListener {
	final TopicDetailActivity$29 this$1;

	TopicDetailActivity$29$1(TopicDetailActivity$29 this$1) {
		this.this$1 = this$1;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
