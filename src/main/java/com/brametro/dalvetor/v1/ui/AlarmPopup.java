/*
 * Activity that turns a push intent into a popup dialog. When the setting allows, its window shows
 * over the lock screen and turns the screen on. For intents with the expected action, the extras
 * are copied into an alarm record and the popup is shown at once as text, or, when an image
 * address is given, after a worker thread loads and masks the bitmap and the main-thread handler
 * takes over. Confirming hands the record to the push receiver and closes; closing or pressing
 * back just dismisses and finishes.
 */
package com.brametro.dalvetor.v1.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.brametro.dalvetor.PushReceiver;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.widget.PushPopup;
import com.brametro.dalvetor.v2.util.AlarmData;
import com.brametro.commonlib.utils.MelonSettingInfo;

public class AlarmPopup extends Activity {
    static final String ACTION = "com.brametro.android.push.intent.POPUP";
    public static final int NOTIFICATION_ID_RECEIVED = 4641;
    private PushPopup pushPopup;

    private AlarmData mAlarmData = null;
    private Context mContext = null;
    private Bitmap mBitmap = null;
    private String mMessage = null;
    private String mImageUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let it show over the keyguard
        if (MelonSettingInfo.getSettingOffScreenPushPopup(this)) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        setContentView(R.layout.alarm_popup_background);
        mContext = this;
        Intent intent = getIntent();
        // Any other intent leaves the activity showing only its background layout, with no popup.
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        displayAlert(intent);
    }

    @Override
    public void onBackPressed() {
        // Dismisses the popup only if one has already been built, e.g. not while the image is
        // still loading.
        if (pushPopup != null)
            pushPopup.dismiss();

        ((Activity) mContext).finish();
        super.onBackPressed();
    }

    /**
     * Each sequence extra is optional, and a missing one leaves the record's default; a present
     * one that is not a decimal number makes Long.parseLong throw, and nothing here catches it.
     */
    private void displayAlert(Intent intent) {
        mMessage = intent.getStringExtra("content");

        mAlarmData = new AlarmData();
        mAlarmData.trg = intent.getStringExtra("trg");

        String chSeq = intent.getStringExtra("ch");
        if (chSeq != null) {
            mAlarmData.chnlSeq = Long.parseLong(chSeq);
        }

        String tpSeq = intent.getStringExtra("tp");
        if (tpSeq != null) {
            mAlarmData.topicSeq = Long.parseLong(tpSeq);
        }

        String tcSeq = intent.getStringExtra("tc");
        if (tcSeq != null) {
            mAlarmData.tokSeq = Long.parseLong(tcSeq);
        }

        String hlSeq = intent.getStringExtra("hl");
        if (hlSeq != null) {
            mAlarmData.helpSeq = Long.parseLong(hlSeq);
        }

        // -1 stands for a missing request index.
        mAlarmData.requestIndex = intent.getIntExtra("request_index", -1);

        // 이미지 url
        final String imageUrl = intent.getStringExtra("image");
        if (imageUrl != null) {
            // The image is fetched off the main thread. The bitmap is kept in mBitmap, and the
            // handler then shows the popup unless the activity is finishing by then.
            new Thread() {
                public void run() {
                    mBitmap = Image.getBitmapFromURL(imageUrl);
                    mBitmap = Image.circularMask(mBitmap);
                    Message message = new Message();
                    // arg1 = 1 is the only value the handler acts on.
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }
            }.start();
        } else {
            show(null);
        }
    }

    /**
     * Created along with the activity on the main thread, so the callback runs there and may touch
     * the dialog; it skips the popup when the activity is already finishing, e.g. after back was
     * pressed during the download.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.arg1 == 1 && !isFinishing())
                show(mBitmap);

            return false;
        }
    });

    /**
     * A null bitmap gives a text popup, and any other bitmap gives an image popup. Each call
     * builds a new popup and overwrites the field that the buttons and the back key dismiss.
     */
    public void show(Bitmap bitmap) {
        pushPopup = new PushPopup(this);

        if (bitmap == null) {
            pushPopup.setPopupType(PushPopup.POPUP_TYPE.TEXT);
        } else {
            pushPopup.setPopupType(PushPopup.POPUP_TYPE.IMAGE);
        }

        pushPopup.setMessage(mMessage);

        if (bitmap != null) {
            pushPopup.setImageBitmap(bitmap);
        }

        pushPopup.setConfirmButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The record is handed over before the dialog is dismissed and the activity is
                // finished.
                PushReceiver.alarmAction(AlarmPopup.this, mAlarmData);
                pushPopup.dismiss();
                ((Activity) mContext).finish();
            }
        });
        pushPopup.setCloseButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pushPopup.dismiss();
                ((Activity) mContext).finish();
            }
        });

        pushPopup.show();
    }
}
