/*
 * Logs the action of each broadcast it receives and, when the action is non-null, checks it
 * against CommonConsts.ACTION_REQ_REG_DVC.
 */
package com.brametro.dalvetor.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametro.dalvetor.push.utils.CommonConsts;
import com.brametro.dalvetor.push.utils.MyLog;

public class PushServerIFReceiver extends BroadcastReceiver {

	public PushServerIFReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.i("DalveTorPushIF", "-----PushServerIFReceiver | onReceive");

		String actionName = intent.getAction();
		MyLog.i("DalveTorPushIF", "-----actionName : "+actionName);
		
		// Guards the equals call, since an intent may carry no action.
		if (null  != actionName) {
				if(actionName.equals(CommonConsts.ACTION_REQ_REG_DVC)){
				}
		}
	}
}
