/*
 * Handles Firebase Cloud Messaging traffic for the app: a refreshed token is registered with the
 * server, and each incoming data message is parsed into instance fields and turned into an in-app
 * event, a layer popup or a system notification. The JSON in the "message" field is copied into an
 * Intent, and the comma-separated "val" string is split into a trg code plus channel, topic, talk
 * and other sequence values. The message fields and SoundType are shared state: onMessageReceived
 * must fill them before showLayerPopup, makeNotification or showNotification read them.
 * alarmAction is the other side of the flow: given AlarmData, it opens the matching screens and
 * clears the push flag that onMessageReceived set.
 */
package com.brametro.dalvetor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.ServerUtilities;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v1.utils.WakeUp;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.push.PushModelDto;
import com.brametro.dalvetor.v2.push.PushPreferenceHelper;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.data.TopicInformTopicApi;
import com.brametro.dalvetor.v2.topic.streaming.StreamingBoardActivity;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.talk.data.TalkInfromTocApi;
import com.brametro.dalvetor.v2.util.AlarmData;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.widget.LayerPopup;
import com.brametro.commonlib.utils.MelonSettingInfo;
import com.brametro.commonlib.utils.PreferenceConstants;

import java.util.Iterator;
import java.util.Set;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import loen.support.util.LocalLog;

import org.json.JSONObject;

/**
 * Instance fields carry the latest message's parsed values from onMessageReceived to the helper
 * methods, so each message overwrites the previous one's values.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";

    /**
     * Shared-preferences key in the app-named preferences file: set true when a message is
     * handled, reset to false by alarmAction.
     */
    public static final String PERFER_TYPE_PUSH = "push";

    private static final String CHANNEL_ID = "push";
    /**
     * These ids are used twice: makeNotification passes one to the builder and showNotification
     * creates the channel with that same id. Both pick it from SoundType with the same switch, so
     * the two choices must stay in step.
     */
    private static final String DALVETOR_CHANNEL_ID = "Dalvetor Notification";
    private static final String DALVETOR_MUTE_CHANNEL_ID = "Dalvetor Mute Notification";
    private static final String DALVETOR_VIBE_CHANNEL_ID = "Dalvetor Vibe Notification";

    /**
     * These fields hold the latest message. The fields filled from val are cleared for each
     * message before its val is parsed.
     */
    private String content = null;
    private String layout = null;
    private String imgUrl = null;
    private long pushSeq;
    private String trg = null;
    private String chnlSeq = null;
    private String topicSeq = null;
    private String tokSeq = null;
    private String helpSeq = null;
    private String isArtist = null;
    private int requestIndex = -1;

    /**
     * Read from settings on each message, then read again by makeNotification and
     * showNotification, including on the background threads that post image notifications.
     */
    private int SoundType;

    /**
     * Each new token goes straight to sendRegistrationToServer, which stores it and sends the
     * registration request.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LocalLog.d(TAG,"onNewToken : "+token);
        sendRegistrationToServer(token);
    }

    /**
     * A message with no usable "message" field is dropped at once. Otherwise it ends in exactly
     * one of four ways: an event-bus broadcast (app in foreground and sender not an artist),
     * nothing (push disabled), a plain notification, or an image notification built on a
     * background thread. Any exception thrown outside the inner "val" parsing is caught at the
     * bottom and only printed.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LocalLog.d(TAG, "Instance ID : " + FirebaseInstanceId.getInstance().getToken());
        LocalLog.d(TAG, "FCM Message Id: " + remoteMessage.getMessageId());
        LocalLog.d(TAG, "FCM Data Message: " + remoteMessage.getData());

        boolean isBackupData = false;
        boolean isBackupComplete = false;

        try {
            LocalLog.i(TAG, "onMessage!!");

            // This intent accumulates every payload field as a string extra, then the parsed
            // routing extras, and becomes the click intent of the notification or the event-bus
            // payload.
            Intent callPushIntent = new Intent();
            callPushIntent.setAction("com.brametro.android.push.intent.RECEIVE");
            callPushIntent.addCategory("com.brametro.dalvetor");

            // The payload JSON is carried as a string under the "message" key; a missing or empty
            // value ends handling before any setting is read.
            String msgBody = remoteMessage.getData().get("message");
            if (msgBody == null || msgBody.length() == 0) {
                LocalLog.w(TAG, "msgBody is null");
                return;
            }

            LocalLog.i(TAG, "msgBody ==> " + msgBody);

            // Invalid JSON throws here and is caught by the outer handler, so nothing is shown for
            // that message.
            JSONObject jsonData = new JSONObject(msgBody);
            Iterator<String> keys = jsonData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonData.getString(key);
                LocalLog.i(TAG, "----- key : " + key + ", value : " + value);
                callPushIntent.putExtra(key, value);
            }

            Context context = getApplicationContext();

            boolean isEnablePush = MelonSettingInfo.getSettingPushOnOff(context);
            boolean pushPopup = MelonSettingInfo.getSettingPushPopup(context);
            boolean settingOffScreenPushPopup = MelonSettingInfo.getSettingOffScreenPushPopup(context);
            SoundType = MelonSettingInfo.getSettingPushSound(context);

            LocalLog.d(TAG, "push onReceive : " + SoundType + " , " + callPushIntent);

            // Only logs the extras; it has no effect on the result.
            Bundle bundle = callPushIntent.getExtras();
            if (bundle != null) {
                Set<String> bundleKeys = bundle.keySet();
                Iterator<String> keyIter = bundleKeys.iterator();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    LocalLog.d("cvrt", "push params[" + key + "] : " + bundle.get(key));
                }
            }

            // From KITKAT_WATCH onward isInteractive is used; older releases fall back to
            // isScreenOn.
            boolean screenOn;
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                screenOn = pm.isInteractive();
            } else {
                screenOn = pm.isScreenOn();
            }

            // The device is woken only when all three hold: the screen is off, push is enabled and
            // the off-screen popup setting is on.
            if (!screenOn && isEnablePush && settingOffScreenPushPopup) {
                WakeUp.acquire(context, 1500);
            }

            // The badge count is broadcast only when push is enabled. A non-numeric badge throws
            // NumberFormatException, which the outer catch handles, ending processing of the
            // message.
            String strBadge = callPushIntent.getStringExtra("badge");
                if(strBadge != null) {
                    if(isEnablePush) Utillities.sendBroadcastBadgeCount(context, Integer.parseInt(strBadge));

                }

            SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = preferences1.edit();
            // Stored whatever the push setting is: true only for a badge above 0, so "0" or a
            // missing badge stores false. commit writes synchronously before handling goes on.
            edit.putBoolean("isBagdeCount", strBadge != null && Integer.parseInt(strBadge) > 0);
            edit.commit();

            // A missing or non-numeric "seq" leaves pushSeq at -1 instead of failing the message.
            try {
                pushSeq = Long.parseLong(callPushIntent.getStringExtra("seq"));
            } catch (Exception e) {
                pushSeq = -1;
            }

            // These fields are reset for every message so that values from an earlier message
            // cannot carry over into a message whose trg does not set them.
            String strVal = callPushIntent.getStringExtra("val");
            chnlSeq = null;
            topicSeq = null;
            tokSeq = null;
            helpSeq = null;
            isArtist = null;
            requestIndex = -1;
            content = callPushIntent.getStringExtra("content");
            layout = callPushIntent.getStringExtra("layout");
            imgUrl = callPushIntent.getStringExtra("imgUrl");

            // A fixed Korean word in content marks a data-backup message; a second fixed word in
            // content marks it as not complete. For example, content containing only the first
            // word gives isBackupData true and isBackupComplete true.
            if (content.contains("백업")) {
                isBackupData = true;
                isBackupComplete = !content.contains("실패");
                LocalLog.d("cvrt", "content = " + content + " / isBackupData = " + isBackupData + " / isBackupComplete = " + isBackupComplete);
            }

            // a malformed "val" ends handling without further notice
            try {
                // Positions after the trg code depend on the code. For example, "tc,10,20,30,Y"
                // gives chnlSeq "10", topicSeq "20", tokSeq "30" and isArtist "Y". Too few parts
                // throws ArrayIndexOutOfBoundsException, which the catch below turns into a silent
                // return.
                String array[] = strVal.split(",");
                if (array.length == 0) {
                    return;
                }

                // trg is not reset with the other fields because it is always reassigned here, and
                // any code not listed below becomes "my".
                trg = array[0];
                switch (trg) {
                    case "mn":
                        this.trg = array[0];
                        break;
                    case "tp":
                    case "al":
                        chnlSeq = array[1];
                        topicSeq = array[2];
                        isArtist = array[3];
                        break;
                    case "tc":
                        chnlSeq = array[1];
                        topicSeq = array[2];
                        tokSeq = array[3];
                        isArtist = array[4];
                        break;
                    case "cc":
                        chnlSeq = array[1];
                        topicSeq = array[2];
                        // Codes cc, ws, fs and fa force the artist flag on, so these messages
                        // never take the foreground event-bus path and in makeNotification they go
                        // to the artist branch unless the trg check for al or cc matches first.
                        isArtist = "Y";
                        break;
                    case "hl":
                        helpSeq = array[1];
                        chnlSeq = array[2];
                        topicSeq = array[3];
                        isArtist = array[4];
                        break;
                    case "ch":
                        chnlSeq = array[1];
                        isArtist = array[2];
                        // The request index is optional. "ch,5,N" has no fourth part, and the
                        // out-of-bounds exception is caught here so requestIndex stays -1 instead
                        // of the message being dropped.
                        try {
                            requestIndex = Integer.parseInt(array[3]);
                        } catch(Exception e) {
                            requestIndex = -1;
                        }
                        break;
                    case "ws":
                    case "fs":
                    case "fa":
                        chnlSeq = array[1];
                        isArtist = "Y";
                        break;
                    case "ca":
                        chnlSeq = array[1];
                        helpSeq = array[2];
                        break;
                    case "cr":
                        chnlSeq = array[1];
                        break;
                    case "rs":
                        chnlSeq = array[1];
                        try {
                            requestIndex = Integer.parseInt(array[2]);
                        } catch(Exception e) {
                            requestIndex = -1;
                        }
                        break;
                    default:
                        this.trg = "my";
                        break;
                }
            } catch (Exception e) {
                return;
            }

            // Routing values are written under the same short keys as the trg codes ("ch", "tp",
            // "tc", "hl"). artist becomes a boolean that is true only for "Y" in any case.
            callPushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            callPushIntent.putExtra("push_seq", pushSeq);
            callPushIntent.putExtra("content", content);
            callPushIntent.putExtra("trg", trg);
            callPushIntent.putExtra("ch", chnlSeq);
            callPushIntent.putExtra("tp", topicSeq);
            callPushIntent.putExtra("tc", tokSeq);
            callPushIntent.putExtra("content", content);
            callPushIntent.putExtra("hl", helpSeq);
            callPushIntent.putExtra("artist", isArtist != null && isArtist.equalsIgnoreCase("Y"));
            callPushIntent.putExtra("request_index", requestIndex);

            // The backup flags travel as the strings "true" and "false", not as booleans.
            if (isBackupData) callPushIntent.putExtra("databackup", "true");
            else callPushIntent.putExtra("databackup", "false");

            if (isBackupComplete) callPushIntent.putExtra("databackup_complete", "true");
            else callPushIntent.putExtra("databackup_complete", "false");

            // Marks that a push was received. The flag stays true until alarmAction clears it
            // after a push is acted on.
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PERFER_TYPE_PUSH, true);
            editor.apply();

            // While the app is in the foreground, messages not from an artist go to the running
            // app through the event bus and no system notification is posted, even when push is
            // disabled in settings. Only the "al" code also shows the layer popup.
            if (DalvetorActivityLifecycle.isApplicationInForeground() && !(isArtist != null && isArtist.equalsIgnoreCase("Y"))) {
                DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_ALARM_RECEIVE, callPushIntent);

                if (this.trg != null && this.trg.equalsIgnoreCase("al")) {
                    showLayerPopup(context);
                }

                return;
            }

            // From here on a system notification is posted, so the push-off setting stops it.
            if (!isEnablePush) return;

            // Without an image URL the notification is built on the current thread with no
            // picture.
            if (imgUrl == null) {
                makeNotification(context, null, context.getString(R.string.app_name), context.getString(R.string.dalvetor_channel_name), content, callPushIntent);
                return;
            }

            // The values are copied into locals so that the background thread uses this message's
            // values even if a later message overwrites the fields first.
            final String msgImgUrl = imgUrl;
            final String msgContent = content;
            final String msgIsArtist = isArtist;
            new Thread(() -> {
                // The download runs off the calling thread. A null result gives a notification
                // without a big picture in the al/cc branch; other branches do not use this
                // bitmap.
                Bitmap image = Image.getBitmapFromURL(msgImgUrl);
                if (msgIsArtist != null && msgIsArtist.equalsIgnoreCase("Y") && pushPopup) {
                    makeNotification(context, image, context.getString(R.string.app_name), context.getString(R.string.dalvetor_channel_name), msgContent, callPushIntent);
                } else {
                    makeNotification(context, image, context.getString(R.string.app_name), context.getString(R.string.dalvetor_channel_name), msgContent, callPushIntent);
                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The token is saved locally first, so it is kept even when the server request is skipped or
     * fails. The request runs on its own thread, and its outcome goes to PushHelper.setRegRslt:
     * true on success, false on failure or when building the request throws.
     */
    private void sendRegistrationToServer(String refreshedToken) {
        LocalLog.i(TAG, "Device registered: regId = " + refreshedToken);

        PushPreferenceHelper.getInstance().setDeviceToken(getApplicationContext(), refreshedToken);
        PushModelDto item = new PushModelDto();
        // The item's getters below are read only after this call, which receives the new item
        // together with the context.
        PushPreferenceHelper.getInstance().setRegInfo(getApplicationContext(), item);

        //phone model name
        String model_name = Build.MODEL;
        item.setDeviceModelName(model_name);

        // An empty device id ends registration before any request is sent and without recording a
        // result. A null id does not match this check.
        if ("".equals(item.getDeviceId())) {
            LocalLog.e(TAG, "deveiceID is empty");

            return;
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("deviceId", item.getDeviceId());
            obj.put("sendTypeCode", "P20002");
            obj.put("appTypeCode", "P10001");
            obj.put("deviceToken", item.getDeviceToken());
            obj.put("appVer", item.getAppVer());
            obj.put("deviceOsVer", item.getDeviceOsVer());
            obj.put("deviceModelName", model_name);
            obj.put("pushNotifyYn", "Y");
            obj.put("mannerModeYn", item.getMannerYN());
            obj.put("mannerModeStartTime", item.getMannerStart());
            obj.put("mannerModeEndTime", item.getMannerEnd());

            final AuthToken authToken = DalvetorLoginManager.getAuthToken(this.getApplicationContext());
            // memberKey is added only when an auth token exists and its memberKey is not -1, so
            // logged-out devices register without it.
            if (null != authToken && authToken.memberKey != -1) {
                obj.put("memberKey", authToken.memberKey);
            }

            // server에 요청
            Thread reqThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean value = ServerUtilities.register(getApplicationContext(), obj.toString());
                    if (!value) {
                        PushHelper.setRegRslt(getApplicationContext(), false);
                    } else {
                        PushHelper.setRegRslt(getApplicationContext(), true);
                    }
                }
            });
            reqThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            PushHelper.setRegRslt(getApplicationContext(), false);
            return;
        }
    }

    /**
     * Does nothing when the push-popup setting is off. The popup intent is rebuilt from the
     * message fields, so this must run after onMessageReceived has filled them for the current
     * message. The image extra is added only when the message carried imgUrl.
     */
    private void showLayerPopup(Context context) {
        if (!MelonSettingInfo.getSettingPushPopup(context)) {
            return;
        }

        Intent callPushIntent = new Intent();

        callPushIntent.putExtra("push_seq", pushSeq);
        callPushIntent.putExtra("content", content);
        callPushIntent.putExtra("trg", trg);
        callPushIntent.putExtra("ch", chnlSeq);
        callPushIntent.putExtra("tp", topicSeq);
        callPushIntent.putExtra("tc", tokSeq);
        callPushIntent.putExtra("hl", helpSeq);

        if (imgUrl != null) {
            callPushIntent.putExtra("image", this.imgUrl);
        }

        LayerPopup.callLayerPopupPush(context, callPushIntent);
    }

    /**
     * Every notification opens through a broadcast to PushClickReceiver that carries the full
     * message intent. There are three layouts: al and cc messages get high priority and an
     * optional big picture; other non-artist messages share one inbox-style notification; artist
     * messages fetch their picture from the server first and are posted from a callback or a
     * background thread.
     */
    private void makeNotification(Context context, Bitmap bitmap, String ticker, String title, String text, Intent callPushIntent) {
        callPushIntent.setClass(context, PushClickReceiver.class);
        // setFlags replaces the activity flags set in onMessageReceived rather than adding to
        // them.
        callPushIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        boolean isArtist = callPushIntent.getBooleanExtra("artist", false);
        String trg = callPushIntent.getStringExtra("trg");

        // Each notification gets its own request code from the clock, so FLAG_UPDATE_CURRENT does
        // not overwrite the extras of an earlier notification's pending intent that matches the
        // same intent.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), callPushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        String CHANNEL_ID;
        // An unknown sound type falls back to the default sound channel, the same fallback
        // showNotification uses when it creates the channel.
        switch (SoundType){
            case PreferenceConstants.SETTING_PUSH_SOUND_TYPE_DEFAULT :
                CHANNEL_ID = DALVETOR_CHANNEL_ID;
                break;
            case PreferenceConstants.SETTING_PUSH_SOUND_TYPE_VIBE :
                CHANNEL_ID = DALVETOR_VIBE_CHANNEL_ID;
                break;
            case PreferenceConstants.SETTING_PUSH_SOUND_TYPE_MUTE :
                CHANNEL_ID = DALVETOR_MUTE_CHANNEL_ID;
                break;
            default:
                CHANNEL_ID = DALVETOR_CHANNEL_ID;
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle(title).setTicker(ticker).setColor(0xFF14B9A5).setContentText(text).setSmallIcon(R.drawable.icon_noti).setContentIntent(pIntent);

        LocalLog.d("cvrt", "isArtist : " + isArtist);

        // For al and cc messages the bitmap passed in is shown as a big picture with the launcher
        // icon as its large icon. Each gets a clock-based id, so these notifications stack rather
        // than replace each other.
        if (trg != null && (trg.equalsIgnoreCase("al") || trg.equalsIgnoreCase("cc"))) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            if (bitmap != null) {
                NotificationCompat.BigPictureStyle bigPicView = new NotificationCompat.BigPictureStyle(builder);
                bigPicView.setBigContentTitle(title);
                bigPicView.setSummaryText(text);
                bigPicView.bigLargeIcon(largeIcon);
                bigPicView.bigPicture(bitmap);
                builder.setStyle(bigPicView);
            }

            showNotification((int) System.currentTimeMillis(), context, builder);
        } else if (!isArtist) {
            NotificationCompat.InboxStyle big = new NotificationCompat.InboxStyle();
            big.addLine(text).setBigContentTitle(title);

            String strBadge = callPushIntent.getStringExtra("badge");
            // The summary text and the count are set only for a badge above 1. For example, badge
            // "3" shows the summary and number 3, while "1" or a missing badge shows neither.
            if (strBadge != null && Integer.parseInt(strBadge) > 1) {
                big.setSummaryText("확인하지 않은 알림이 있습니다.");
                builder.setNumber(Integer.parseInt(strBadge));
            }

            builder.setStyle(big);
            showNotification(15555777, context, builder);
        } else {
            // Artist notifications ignore the bitmap parameter and look up their own image. A talk
            // sequence takes priority over a topic sequence, and with neither the notification is
            // posted plain.
            String topicSeq = callPushIntent.getStringExtra("tp");
            String chnlSeq = callPushIntent.getStringExtra("ch");
            String talkSeq = callPushIntent.getStringExtra("tc");
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            long topicSeqValue = 0;
            long chnlSeqValue = 0;
            long talkSeqValue = 0;
            // A parse failure stops at that field, leaving it and every later field at 0. For
            // example, a null topicSeq leaves all three at 0, while a null talkSeq with valid
            // topicSeq and chnlSeq sets only topicSeqValue and chnlSeqValue.
            try {
                topicSeqValue = Long.parseLong(topicSeq);
                chnlSeqValue = Long.parseLong(chnlSeq);
                talkSeqValue = Long.parseLong(talkSeq);
            } catch (Exception e) {
            }

            LocalLog.d("cvrt", "push : " + topicSeqValue + " , " + topicSeq);

            // The talk lookup runs whenever a "tc" value is present, even if its parse left
            // talkSeqValue at 0.
            if (talkSeq != null) {
                TalkInfromTocApi api = new TalkInfromTocApi(talkSeqValue, chnlSeqValue, topicSeqValue);
                new LoenRequest(api).request(context, new BaseRequest.OnRequestCallback<Talk>() {
                    @Override
                    public void onResult(Response response, final Talk responseBody) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The talk's file image is preferred; an empty or missing file
                                // path falls back to the sticker image, and if both are empty the
                                // notification is posted without a picture.
                                String image = responseBody.filePath;
                                if (image == null || image.length() < 1) {
                                    image = responseBody.stickerPath;
                                }

                                if (image != null && image.length() > 0) {
                                    Bitmap bitmap = Image.getBitmapFromURL(image);
                                    if (bitmap != null) {
                                        NotificationCompat.BigPictureStyle bigPicView = new NotificationCompat.BigPictureStyle(builder);
                                        bigPicView.bigPicture(bitmap);
                                        bigPicView.setBigContentTitle(title);
                                        bigPicView.setSummaryText(text);
                                        bigPicView.bigLargeIcon(largeIcon);
                                        builder.setStyle(bigPicView);
                                    }
                                }

                                showNotification((int) System.currentTimeMillis(), context, builder);
                            }
                        }).start();
                    }

                    @Override
                    public void onError(NetworkError error) {
                        // A failed lookup still posts the notification, only without a picture.
                        showNotification((int) System.currentTimeMillis(), context, builder);
                    }
                });
            } else if (topicSeq != null) {
                TopicInformTopicApi api = new TopicInformTopicApi(chnlSeqValue, topicSeqValue);
                new LoenRequest(api).request(context, new BaseRequest.OnRequestCallback<TopicInfo>() {
                    @Override
                    public void onResult(Response response, TopicInfo info) {
                        // The image URL is read in the callback, but the download runs on a new
                        // thread, and the notification is posted from there once it finishes.
                        final String url = info.getImageUrl();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (url != null && url.length() > 0) {
                                    Bitmap bitmap = Image.getBitmapFromURL(url);
                                    if (bitmap != null) {
                                        NotificationCompat.BigPictureStyle bigPicView = new NotificationCompat.BigPictureStyle(builder);
                                        bigPicView.bigPicture(bitmap);
                                        bigPicView.setBigContentTitle(title);
                                        bigPicView.setSummaryText(text);
                                        bigPicView.bigLargeIcon(largeIcon);
                                        builder.setStyle(bigPicView);
                                    }
                                }

                                showNotification((int) System.currentTimeMillis(), context, builder);
                            }
                        }).start();
                    }

                    @Override
                    public void onError(NetworkError error) {
                        showNotification((int) System.currentTimeMillis(), context, builder);
                    }
                });
            } else {
                showNotification((int) System.currentTimeMillis(), context, builder);
            }
        }
    }

    /**
     * Lights and auto-cancel are added to the built notification. On Android O and later the
     * channel matching SoundType is created before notify, using the same id the builder was given
     * in makeNotification. Posting with an id that is already showing replaces that notification.
     */
    private void showNotification(int id, Context context, NotificationCompat.Builder builder) {
        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.ledARGB = 0xFF00FF00;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;
            String channelId;

            switch (SoundType) {
                case PreferenceConstants.SETTING_PUSH_SOUND_TYPE_DEFAULT:
                    channelId = DALVETOR_CHANNEL_ID;
                    // The channel names are user-visible Korean labels shown in system settings.
                    channel = new NotificationChannel(channelId, "새 메시지 알림(소리)", NotificationManager.IMPORTANCE_DEFAULT);
                    break;
                case PreferenceConstants.SETTING_PUSH_SOUND_TYPE_VIBE:
                    channelId = DALVETOR_VIBE_CHANNEL_ID;
                    channel = new NotificationChannel(channelId, "새 메시지 알림(진동)", NotificationManager.IMPORTANCE_DEFAULT);
                    // The vibrate channel has its sound removed; vibration itself is turned on
                    // below.
                    channel.setSound(null, null);
                    break;
                case PreferenceConstants.SETTING_PUSH_SOUND_TYPE_MUTE:
                    channelId = DALVETOR_MUTE_CHANNEL_ID;
                    // The mute type uses low importance, so its notifications are posted without
                    // sound.
                    channel = new NotificationChannel(channelId, "알림 받지 않는 메시지", NotificationManager.IMPORTANCE_LOW);
                    break;
                default:
                    channelId = DALVETOR_CHANNEL_ID;
                    channel = new NotificationChannel(channelId, "새 메시지 알림(소리)", NotificationManager.IMPORTANCE_DEFAULT);
            }

            channel.setDescription(context.getString(R.string.dalvetor_slogan));
            // Vibration is enabled only for the vibrate sound type.
            channel.enableVibration(SoundType == PreferenceConstants.SETTING_PUSH_SOUND_TYPE_VIBE);
            channel.setShowBadge(true);

            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(id, notification);
    }

    /**
     * Starts MainActivity only when called from IntroActivity, so the target screen opened next
     * sits on top of the main screen; from any other context nothing is started.
     */
    private static void fromMain(Context context) {
        if (context instanceof IntroActivity) {
            MainActivity.callStartActivity(context);
        }
    }

    /**
     * Like fromMain, but from IntroActivity it also opens the channel screen, so the topic or talk
     * screen that alarmAction opens next sits above both.
     */
    private static void fromChannel(Context context, long chnlSeq) {
        if (context instanceof IntroActivity) {
            MainActivity.callStartActivity(context);
            ChannelMainActivity.callStartActivity(context, chnlSeq);
        }
    }

    /**
     * Opens screens for a push that has been acted on, chosen by the AlarmData trg code; null data
     * or an empty trg returns without clearing the push flag. An unrecognised code opens nothing
     * but still clears the flag at the end.
     */
    public static void  alarmAction(Context context, AlarmData data) {
        if(data == null || TextUtils.isEmpty(data.trg)) return;

        LocalLog.d("cvrt","alarmAction : "+ context.getClass()+" , "+context.getClass().getName()+" , "+context.toString());

        switch (data.trg) {
            case "mn":
                MainActivity.callStartActivity(context);
                break;

            case "tp":
            case "hl":
                fromChannel(context, data.chnlSeq);
                TopicCallData topicCallData = TopicCallData.createChannelCall(context, data.topicSeq, "", data.chnlSeq);
                TopicDetailActivity.callStartActivity(context, topicCallData);
                break;

            case "tc":
                fromChannel(context, data.chnlSeq);

                TopicCallData callData = TopicCallData.createTalkCall(context, data.topicSeq, data.chnlSeq, data.tokSeq);
                TopicDetailActivity.callStartActivity(context, callData);
                break;

            case "cc":
                fromMain(context);
                ChannelMainActivity.callStartActivityAction(context, data.chnlSeq, 2);
                break;

            case "ch":
                fromMain(context);
                ChannelMainActivity.callStartActivity(context, data.chnlSeq, data.requestIndex);
                break;

            case "al":
                fromChannel(context, data.chnlSeq);
                TopicCallData topic = TopicCallData.createChannelCall(context, data.topicSeq, "", data.chnlSeq);
                // The "al" code opens the same topic screen as "tp" and "hl", with the topic style
                // set to "AL".
                topic.setTopicStyle("AL");
                TopicDetailActivity.callStartActivity(context, topic);
                break;

            case "cr":
                fromMain(context);
                ChannelMainActivity.callStartActivityAction(context, data.chnlSeq, 1);
                break;

            case "fa":
                fromMain(context);
                // The fa, fs and ws codes differ only in the two numbers passed to the channel
                // screen: (2, 0), (2, 1) and (5, 1).
                ChannelMainActivity.callStartActivity(context, data.chnlSeq, 2, 0);
                break;

            case "fs":
                fromMain(context);
                ChannelMainActivity.callStartActivity(context, data.chnlSeq, 2, 1);
                break;

            case "ws":
                fromMain(context);
                ChannelMainActivity.callStartActivity(context, data.chnlSeq, 5, 1);
                break;

            case "ca":
                fromChannel(context, data.chnlSeq);
                MyMainActivity.callMyPlayActivity(context, 0, data.helpSeq, "", "", data.chnlSeq);
                break;

            case "my":
                fromMain(context);
                MyMainActivity.callMyActivity(context, "open_type_my", 0);
                break;

            case "rc":
            case "rp":
                fromChannel(context, data.chnlSeq);
                TopicCallData callDataAlarm = TopicCallData.createChannelCall(context, data.topicSeq, "", data.chnlSeq);
                TopicDetailActivity.callStartActivity(context, callDataAlarm);
                break;

            case "rs":
                fromChannel(context, data.chnlSeq);
                ChnlInfo streamInfo = new ChnlInfo();
                streamInfo.chnlSeq = data.chnlSeq;
                // The board key pads requestIndex to four digits; for example, index 3 builds
                // "AZT_SMINGPAN_0003".
                StreamingBoardActivity.callStartActivity(context, streamInfo, StreamingBoardActivity.Board.get(String.format("AZT_SMINGPAN_%04d", data.requestIndex)));
                break;
        }

        // Clears the flag set true in onMessageReceived once the push has been acted on.
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PERFER_TYPE_PUSH, false);
        edit.apply();
    }

}
