/*
 * Handles a broadcast sent when a push notification is tapped. In the foreground it copies the
 * intent's string extras into an AlarmData and passes it to PushReceiver.alarmAction. Otherwise it
 * forwards all extras to IntroActivity with a custom action.
 */
package com.brametro.dalvetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brametro.dalvetor.v2.util.AlarmData;

import loen.support.util.LocalLog;

public class PushClickReceiver extends BroadcastReceiver {

    private static final String TAG = "PushClickReceiver";

    public PushClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isForeground = DalvetorActivityLifecycle.isApplicationInForeground();
        LocalLog.d("debug5", "push click : " + isForeground);
        if (isForeground) { // 앱이 Foreground 상태시, 즉시 처리

            AlarmData alarmData = new AlarmData();
            alarmData.trg = intent.getStringExtra("trg");

            // Numeric ids arrive as strings; a value that Long.parseLong rejects is logged, leaves
            // that AlarmData field as constructed, and the rest of the push is still handled.
            String data = intent.getStringExtra("ch");
            if (data != null) {
                try {
                    alarmData.chnlSeq = Long.parseLong(data);
                    // The parsed channel sequence is also written back onto the received intent as
                    // a long extra.
                    intent.putExtra("chnlSeq", alarmData.chnlSeq);
                } catch (Exception e) {
                    LocalLog.d(TAG, "push data parsing error(chnlSeq) : " + e.getMessage());
                }
            }

            data = intent.getStringExtra("tp");
            if (data != null) {
                try {
                    alarmData.topicSeq = Long.parseLong(data);
                } catch (Exception e) {
                    LocalLog.d(TAG, "push data parsing error(topicSeq) : " + e.getMessage());
                }
            }

            data = intent.getStringExtra("tc");
            if (data != null) {
                try {
                    alarmData.tokSeq = Long.parseLong(data);
                } catch (Exception e) {
                    LocalLog.d(TAG, "push data parsing error(tokSeq) : " + e.getMessage());
                }
            }

            // Falls back to -1 when the extra is absent.
            alarmData.requestIndex = intent.getIntExtra("request_index", -1);

            PushReceiver.alarmAction(context, alarmData);
        } else {    // 인트로 화면을 통해 처리
            Intent introIntent = new Intent(context, IntroActivity.class);
            introIntent.setAction("com.brametro.android.push.intent.RECEIVE");
            // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
            // removes the activities above an existing IntroActivity in that task.
            introIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            introIntent.putExtras(intent.getExtras());

            context.startActivity(introIntent);
        }
    }
}
