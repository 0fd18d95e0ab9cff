/*
 * Callback invoked when player initialization has completed.
 */
package com.pelbedex.android.ovenmediaplayer;

public interface AMLibInitComplete
{
	public void onInitComplete( OvenMediaPlayer mp );
}
