/*
 * Sends Google Analytics events through a caller-supplied Tracker. The calling class's simple name
 * serves as both the screen name and the event category. Each method sets the screen name on the
 * tracker before sending, so later hits from that tracker carry it too.
 */
package com.brametro.dalvetor.v2.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsDefine {

	public static void sendChannelShortcutEvent(Tracker tracker, Class clazz,
			String chnlTitle) {
		tracker.setScreenName(clazz.getSimpleName());
		// The channel title goes in as the event label, so hits can be told apart by channel.
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(clazz.getSimpleName())
				.setAction("ShortcutCreate_Click").setLabel(chnlTitle).build());
	}

	@Deprecated
	public static void scrollMainLoadmore(Tracker tracker, Class clazz) {
		tracker.setScreenName(clazz.getSimpleName());
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(clazz.getSimpleName())
				.setAction("MainNowLoadmore_Scroll").build());
	}

	@Deprecated
	public static void setListPlay(Tracker tracker, Class clazz) {
		tracker.setScreenName(clazz.getSimpleName());
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(clazz.getSimpleName())
				.setAction("VideoListPlay_Set").build());
	}

}
