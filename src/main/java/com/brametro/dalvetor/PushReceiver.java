/*
 * Handles two push broadcast actions: a received message and a device registration. For a received
 * message it splits the comma-separated "val" extra into instance fields (a target code plus
 * sequence values) and copies them back onto the same intent as extras. It then sets a
 * pending-push flag in shared preferences. Next it either forwards the intent to the in-app event
 * bus or posts a system notification whose tap is delivered to PushClickReceiver. Notification
 * building may download an image or call a talk or topic API on background threads before posting.
 * For registration it assembles a JSON body and sends it on a background thread, storing the
 * result; the static alarmAction opens the screen for a target and clears the pending flag.
 */
package com.brametro.dalvetor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.ServerUtilities;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v1.utils.WakeUp;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.databackup.DalvetorDataBackupActivity;
import com.brametro.dalvetor.v2.databackup.data.DataBackupStatusInfo;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.my.MyMainActivity;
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

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;
import loen.support.util.LocalLog;

import org.json.JSONObject;

/**
 * Parsed push values live in instance fields shared by onReceive, showLayerPopup, makeNotification
 * and showNotification. makeNotification reads trg from the field but takes the artist flag and
 * sequence values from the intent extras written in onReceive.
 */
public class PushReceiver extends BroadcastReceiver {
    private final String LOG_TAG = "DalveTorPushIF";

    /**
     * The same string is the boolean shared-preferences key for the pending-push flag (set true in
     * onReceive, false in alarmAction) and the notification channel id.
     */
    public static final String PERFER_TYPE_PUSH = "push";

    private static final String CHANNEL_ID = PERFER_TYPE_PUSH;
    /**
     * Loaded from settings at the start of every onReceive. showNotification later uses it to
     * choose sound or vibration and, on Android O and later, the channel importance.
     */
    private int SoundType;
    /**
     * Parsed from the "seq" extra; -1 when the extra is missing or not numeric.
     */
    private long pushSeq;
    private String content = null;
    private String layout = null;
    private String imgUrl = null;
    private String trg = null;
    private String chnlSeq = null;
    private String topicSeq = null;
    private String tokSeq = null;
    private String helpSeq = null;
    private String isArtist = null;
    /**
     * Set only by the "ch" and "rs" targets, and reset to -1 there when the value is absent or not
     * numeric.
     */
    private int requestIndex = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        //설정에 따른 팝업 설정 로드
        final boolean bPushOnOff = MelonSettingInfo.getSettingPushOnOff(context);
        final boolean bPushPopup = MelonSettingInfo.getSettingPushPopup(context);
        final boolean bOffScreenPushPopup = MelonSettingInfo.getSettingOffScreenPushPopup(context);
        SoundType = MelonSettingInfo.getSettingPushSound(context);

        LocalLog.d("cvrt", "push onReceive : "+ SoundType +" , " + intent);
        // Logs every extra; skipped when the intent carries no extras.
        Bundle bd=  intent.getExtras();
        if(bd != null) {
            for (String key : bd.keySet()) {
                LocalLog.d("cvrt", "push params[" + key + "] : " + bd.get(key));
            }
        }
        if (action.equals("com.brametro.android.push.intent.RECEIVE")) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // Wakes the device for 1500 ms, and only when the screen is off and both the push and
            // off-screen popup settings are on.
            if (!pm.isScreenOn() && bPushOnOff && bOffScreenPushPopup) {
                WakeUp.acquire(context, 1500L);
            }

            String badgeCount = intent.getStringExtra("badge");

            if (badgeCount != null)
                Utillities.sendBroadcastBadgeCount(context, Integer.parseInt(badgeCount));

            // parseLong throws for a null extra as well as for malformed text, so both cases give
            // -1.
            try {
                pushSeq = Long.parseLong(intent.getStringExtra("seq"));
            } catch (Exception e) {
                pushSeq = -1;
            }

            String val = intent.getStringExtra("val");
            content = intent.getStringExtra("content");
            layout = intent.getStringExtra("layout");
            imgUrl = intent.getStringExtra("imgUrl");

            // val: comma separated, the first value is the target (trg)
            try {
                // Example: "tc,12,34,56,Y" gives trg "tc", chnlSeq "12", topicSeq "34", tokSeq
                // "56" and isArtist "Y". A null val or a missing required element throws, and the
                // outer catch returns before any extras, flag, event or notification.
                String[] args = val.split(",");

                if (args.length < 0)
                    return;

                trg = args[0];

                switch (trg) {
                    // The inner catch also covers a missing fourth element, so "ch,5,N" still
                    // succeeds with requestIndex -1. A missing second or third element throws to
                    // the outer catch instead.
                    case "ch": // ch, CHNL_SEQ, IS_ARTIST, REQUEST_INDEX
                        chnlSeq = args[1];
                        isArtist = args[2];
                        try {
                            this.requestIndex = Integer.parseInt(args[3]);
                        } catch (Exception e) {
                            this.requestIndex = -1;
                        }
                        break;

                    // Channel-comment pushes are always treated as artist pushes.
                    case "cc": // cc, CHNL_SEQ, TOPIC_SEQ
                        chnlSeq=args[1];
                        topicSeq=args[2];
                        isArtist="Y";
                        break;

                    case "al": // al, CHNL_SEQ, TOPIC_SEQ, IS_ARTIST
                    case "tp": // tp, CHNL_SEQ, TOPIC_SEQ, IS_ARTIST
                        chnlSeq=args[1];
                        topicSeq=args[2];
                        isArtist=args[3];
                        break;

                    case "tc": // tc, CHNL_SEQ, TOPIC_SEQ, TALK_SEQ, IS_ARTIST
                        chnlSeq=args[1];
                        topicSeq=args[2];
                        tokSeq=args[3];
                        isArtist=args[4];
                        break;

                    case "ca": // ca, CHNL_SEQ, HELP_SEQ
                        chnlSeq=args[1];
                        helpSeq=args[2];
                        //do not check isArtist
                        break;

                    case "cr": // cr, CHNL_SEQ
                        chnlSeq=args[1];
                        //do not check isArtist
                        break;

                    // Unlike the other targets, the help sequence comes before the channel
                    // sequence here.
                    case "hl": // hl, HELP_SEQ, CHNL_SEQ, TOPIC_SEQ, IS_ARTIST
                        helpSeq=args[1];
                        chnlSeq=args[2];
                        topicSeq=args[3];
                        isArtist=args[4];
                        break;

                    // Same fallback as "ch": a missing or non-numeric third element leaves
                    // requestIndex at -1.
                    case "rs": // rs, CHNL_SEQ, REQUEST_INDEX
                        chnlSeq=args[1];
                        try {
                            requestIndex = Integer.parseInt(args[2]);
                        } catch (Exception e) {
                            requestIndex = -1;
                        }
                        break;

                    // These three targets only carry a channel and are always treated as artist
                    // pushes.
                    case "ws": // ws, CHNL_SEQ
                    case "fs": // fs, CHNL_SEQ
                    case "fa": // fa, CHNL_SEQ
                        chnlSeq=args[1];
                        isArtist="Y"; //아티스트 전용이다
                        break;

                    // The general push keeps "mn" as its target.
                    case "mn": //일반적인 푸시는 통과!
                        trg = args[0];
                        break;

                    // Any unrecognised target is rewritten to "my", which alarmAction maps to the
                    // My screen.
                    default:
                        trg = "my";
                        break;
                }
            } catch (Exception e) {
                return;
            }

            //extra add
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("push_seq", pushSeq);
            intent.putExtra("content", content);
            intent.putExtra("trg", trg);
            intent.putExtra("ch", chnlSeq);
            intent.putExtra("tp", topicSeq);
            intent.putExtra("tc", tokSeq);
            intent.putExtra("content", content);
            intent.putExtra("hl", helpSeq);

            boolean bArtist = false;
            // Only a case-insensitive "Y" counts as artist; null or any other value gives false.
            if(isArtist != null && isArtist.equalsIgnoreCase("Y")) {
                bArtist = true;
            }

            intent.putExtra("artist", bArtist);
            intent.putExtra("request_index", requestIndex);

            // mark that a push is pending
            SharedPreferences spf = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = spf.edit();
            editor.putBoolean(PERFER_TYPE_PUSH, true);
            editor.apply();

            // With the app in the foreground, non-artist pushes skip the system notification and
            // go to the event bus; "al" targets also get the in-app layer popup. Artist pushes
            // always take the notification branch, which still requires the push setting.
            if (DalvetorActivityLifecycle.isApplicationInForeground() && bArtist == false) {
                // app in front
                DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_ALARM_RECEIVE, intent);

                if(trg != null && trg.equalsIgnoreCase("al")) {
                    showLayerPopup(context);
                }
            } else if (bPushOnOff) {
                // create notification

                if (imgUrl == null) {
                    // Without an image URL the notification is built on the receiving thread with
                    // a null bitmap.
                    makeNotification(context, null, context.getString(R.string.app_name), context.getString(R.string.dalvetor_channel_name), content, intent);
                } else {
                    // The image download runs on a new thread. If the returned bitmap is null,
                    // makeNotification simply skips the big-picture style.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = Image.getBitmapFromURL(imgUrl);

                            if (isArtist != null && isArtist.equalsIgnoreCase("Y")) {
                                if (bPushPopup) {
                                    makeNotification(context, bitmap, context.getString(R.string.app_name), context.getString(R.string.dalvetor_channel_name), content, intent);
                                } else {
                                    makeNotification(context, bitmap, context.getString(R.string.app_name), context.getString(R.string.dalvetor_channel_name), content, intent);
                                }
                            } else {
                                makeNotification(context, bitmap, context.getString(R.string.app_name), context.getString(R.string.dalvetor_channel_name), content, intent);
                            }
                        }
                    }).start();
                }
            }
        } else if (action.equals("com.brametro.android.push.intent.REGISTRATION")) {
            try {
                // The body combines intent extras, values stored by PushHelper, the app version
                // and, when logged in, the member key.
                final JSONObject obj = new JSONObject();

                obj.put("deviceId", intent.getStringExtra("deviceId"));
                obj.put("sendTypeCode", intent.getStringExtra("sendTypeCode"));
                obj.put("appTypeCode", intent.getStringExtra("appTypeCode"));
                obj.put("deviceToken", PushHelper.getPreferenceHelper().getDeviceToken(context));

                obj.put("appVer", Utillities.getAppVersion(context));
                obj.put("deviceOsVer", PushHelper.getPreferenceHelper().getDeviceOSVer(context));
                obj.put("deviceModelName", intent.getStringExtra("deviceModelName"));

                obj.put("pushNotifyYn", PushHelper.getPushNotifyYN(context));
                obj.put("mannerModeYn", PushHelper.getMannerModeYN(context));
                obj.put("mannerModeStartTime", PushHelper.getPreferenceHelper().getMannerStart(context));
                obj.put("mannerModeEndTime", PushHelper.getPreferenceHelper().getMannerEnd(context));

                AuthToken authToken = DalvetorLoginManager.getAuthToken(context);
                // memberKey is sent only when an auth token exists and its key is not -1.
                if (authToken != null) {
                    if (authToken.memberKey != -1) {
                        obj.put("memberKey", authToken.memberKey);
                    }
                }

                // The registration call is network I/O, so it runs on its own thread; its boolean
                // result is stored through setRegRslt.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean bRet = ServerUtilities.register(context, obj.toString());
                        PushHelper.setRegRslt(context, bRet);
                    }
                }).start();
            } catch (Exception e) {
                // A failure while building the JSON records the registration as failed; no request
                // is sent.
                e.printStackTrace();
                PushHelper.setRegRslt(context,false);
            }
        }
    }

    /**
     * Does nothing when the push popup setting is off. It builds a fresh intent from the instance
     * fields, adding "image" only when a URL exists; the artist flag and request index are not
     * passed.
     */
    private void showLayerPopup(Context context) {
        final boolean bPushPopup = MelonSettingInfo.getSettingPushPopup(context);
        if (!bPushPopup)
            return;

        Intent intent = new Intent();
        intent.putExtra("push_seq", pushSeq);
        intent.putExtra("content", content);
        intent.putExtra("trg", trg);
        intent.putExtra("ch", chnlSeq);
        intent.putExtra("tp", topicSeq);
        intent.putExtra("tc", tokSeq);
        intent.putExtra("hl", helpSeq);
        if (imgUrl != null)
            intent.putExtra("image", imgUrl);

        LayerPopup.callLayerPopupPush(context, intent);
    }

    /**
     * Retargets the intent to the PushClickReceiver broadcast and picks one of three layouts. "al"
     * and "cc" get a high-priority big picture, other non-artist pushes get one grouped inbox
     * summary, and artist pushes fetch a talk or topic image first.
     */
    private void makeNotification(final Context context, final Bitmap bitmap, String ticker, final String title, final String content,
                                  final Intent intent) {
        intent.setClass(context, PushClickReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        boolean isArtist = intent.getBooleanExtra("artist", false);

        // The request code is the current time truncated to int, so each notification normally
        // gets its own PendingIntent. FLAG_UPDATE_CURRENT then does not overwrite the extras of an
        // earlier notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle(title).setTicker(ticker)
                .setColor(0xFF14B9A5)
                .setContentText(content)
                .setSmallIcon(R.drawable.icon_noti)
                .setContentIntent(pendingIntent);
        LocalLog.d("cvrt", "isArtist : " + isArtist);
        // These two targets use the bitmap passed in and a time-based id, so each one stays as a
        // separate notification.
        if(trg != null && (trg.equalsIgnoreCase("al") || trg.equalsIgnoreCase("cc"))) {
            builder.setPriority(Notification.PRIORITY_HIGH);
            if (bitmap != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
                bigPictureStyle.setBigContentTitle(title);
                bigPictureStyle.setSummaryText(content);
                bigPictureStyle.bigLargeIcon(appIcon);
                bigPictureStyle.bigPicture(bitmap);
                builder.setStyle(bigPictureStyle);
            }
            showNotification((int)System.currentTimeMillis(), context, builder);
        } else if(!isArtist) {
            // Non-artist pushes share the fixed id below, so each new one replaces the previous
            // group summary instead of stacking.
            builder.setGroup("alarm");
            builder.setGroupSummary(true);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle
                    .addLine(content).setBigContentTitle(title);

            // The original "badge" extra is still on the intent. Example: "3" sets the count to 3
            // and adds the summary line, while "1" or no badge adds neither.
            String badgeCount = intent.getStringExtra("badge");
            if (badgeCount != null) {
                if(Integer.parseInt(badgeCount) > 1) {
                    inboxStyle.setSummaryText("확인하지 않은 알림이 있습니다.");
                    builder.setNumber(Integer.parseInt(badgeCount));
                }
            }
            builder.setStyle(inboxStyle);

            showNotification(15555777, context, builder);
        } else {
            // Artist pushes ignore the bitmap argument and look up their image from the talk or
            // topic named in the extras.
            String topicSeq = intent.getStringExtra("tp");
            String chnlSeq = intent.getStringExtra("ch");
            String tokSeq = intent.getStringExtra("tc");

            builder.setPriority(Notification.PRIORITY_HIGH);

            // channel and talk values are parsed only when the topic value is valid
            long topicSeqValue;
            long chnlSeqValue = 0L;
            long tokSeqValue = 0L;
            try {
                topicSeqValue = Long.parseLong(topicSeq);
                try {
                    chnlSeqValue = Long.parseLong(chnlSeq);
                    tokSeqValue = Long.parseLong(tokSeq);
                } catch (Exception e) {
                    // keep the values parsed so far
                }
            } catch (Exception e) {
                topicSeqValue = 0L;
            }
            LocalLog.d("cvrt", "push : " + topicSeqValue + " , " + topicSeq);

            // A talk takes priority over a topic whenever the "tc" extra is present, even if its
            // value failed to parse and stays 0.
            if (tokSeq != null) {
                TalkInfromTocApi api = new TalkInfromTocApi(tokSeqValue, chnlSeqValue, topicSeqValue);
                LoenRequest loenRequest = new LoenRequest(api);

                loenRequest.request(context, new BaseRequest.OnRequestCallback<Talk>() {
                    @Override
                    public void onResult(Response response, final Talk responseBody) {
                        // The callback may run on the main thread, so the image download moves to
                        // a new thread. The same builder is then finished and posted there.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = responseBody.filePath;
                                // The attached file path is preferred; the sticker path is used
                                // only when the file path is null or empty.
                                if(url == null || url.length() < 1) {
                                    url = responseBody.stickerPath;
                                }

                                if(url != null && url.length() > 0) {
                                    final Bitmap bitmapStickers = Image.getBitmapFromURL(url);

                                    if (bitmapStickers != null) {
                                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
                                        bigPictureStyle.bigPicture(bitmapStickers);
                                        bigPictureStyle.setBigContentTitle(title);
                                        bigPictureStyle.setSummaryText(content);
                                        bigPictureStyle.bigLargeIcon(appIcon);
                                        builder.setStyle(bigPictureStyle);
                                    }
                                }
                                // Posted whether or not an image was found, so a failed download
                                // only drops the picture.
                                showNotification((int)System.currentTimeMillis(), context, builder);
                            }
                        }).start();
                    }

                    @Override
                    public void onError(NetworkError error) {
                        // A failed API call still posts the notification, just without a picture.
                        showNotification((int)System.currentTimeMillis(), context, builder);
                    }
                });
            } else if (topicSeq != null) {
                TopicInformTopicApi api = new TopicInformTopicApi(chnlSeqValue, topicSeqValue);
                LoenRequest loenRequest = new LoenRequest(api);

                loenRequest.request(context, new BaseRequest.OnRequestCallback<TopicInfo>() {
                    @Override
                    public void onResult(Response response, final TopicInfo responseBody) {
                        // The image URL is read in the callback before the download thread starts.
                        String url = responseBody.getImageUrl();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if(url != null && url.length() > 0) {
                                    final Bitmap bitmapStickers = Image.getBitmapFromURL(url);

                                    if (bitmapStickers != null) {
                                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
                                        bigPictureStyle.bigPicture(bitmapStickers);
                                        bigPictureStyle.setBigContentTitle(title);
                                        bigPictureStyle.setSummaryText(content);
                                        bigPictureStyle.bigLargeIcon(appIcon);
                                        builder.setStyle(bigPictureStyle);
                                    }
                                }
                                showNotification((int)System.currentTimeMillis(), context, builder);
                            }
                        }).start();
                    }

                    @Override
                    public void onError(NetworkError error) {
                        showNotification((int)System.currentTimeMillis(), context, builder);
                    }
                });
            } else {
                // With no topic or talk extra, the high-priority notification is posted right away
                // with no picture.
                showNotification((int)System.currentTimeMillis(), context, builder);
            }
        }
    }

    private void showNotification(int id, Context context, NotificationCompat.Builder builder) {
        // The default sound type and any unknown value both use the system default notification
        // sound. The vibrate pattern waits 1000 ms and then vibrates 1000 ms. Mute sets an empty
        // pattern and no sound.
        switch (SoundType) {
            case PreferenceConstants.SETTING_PUSH_SOUND_TYPE_DEFAULT:
                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                break;
            case PreferenceConstants.SETTING_PUSH_SOUND_TYPE_VIBE:
                builder.setVibrate(new long[]{1000, 1000});
                break;
            case PreferenceConstants.SETTING_PUSH_SOUND_TYPE_MUTE:
                builder.setVibrate(new long[]{});
                break;
            default:
                builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                break;
        }

        Notification noti = builder.build();

        // The flags are applied after build: default lights, auto-cancel on tap, and a green LED.
        noti.defaults |= Notification.DEFAULT_LIGHTS;
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.flags |= Notification.FLAG_SHOW_LIGHTS;
        noti.ledARGB = 0xFF00FF00;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = context.getString(R.string.app_name);
            String description = context.getString(R.string.dalvetor_slogan);
            // Re-creating an existing channel with the same id only updates its name and
            // description. Importance and sound chosen here take effect only when the channel is
            // first created.
            int importance = SoundType == PreferenceConstants.SETTING_PUSH_SOUND_TYPE_MUTE ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableVibration(SoundType == PreferenceConstants.SETTING_PUSH_SOUND_TYPE_VIBE);
            // In vibrate mode the channel's sound is removed so that only vibration remains.
            if (SoundType == PreferenceConstants.SETTING_PUSH_SOUND_TYPE_VIBE) mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(id, noti);
    }

    /**
     * Starts MainActivity first, and only when called from IntroActivity; from any other context
     * it does nothing.
     */
    private static void fromMain(Context context) {
        if (context instanceof IntroActivity) {
            MainActivity.callStartActivity(context);
        }
    }

    /**
     * From IntroActivity it stacks MainActivity and then the channel screen before the caller
     * opens its target; otherwise it does nothing.
     */
    private static void fromChannel(Context context, long chnlSeq) {
        if (context instanceof IntroActivity) {
            MainActivity.callStartActivity(context);
            ChannelMainActivity.callStartActivity(context, chnlSeq);
        }
    }

    public static void alarmAction(Context context, AlarmData alarmData) {
        // A null alarm or an empty target returns early and leaves the pending-push flag set.
        if( alarmData == null || TextUtils.isEmpty(alarmData.trg) ) {
            return;
        }

        LocalLog.d("cvrt", "alarmAction : " + context.getClass() + " , " + context.getClass().getName() + " , " + context.toString()  );

        switch (alarmData.trg) {
            case "my":
                fromMain(context);
                MyMainActivity.callMyActivity(context, "open_type_my", 0);
                break;
            case "mn":
                MainActivity.callStartActivity(context);
                break;
            case "ch": //채널 Main Open
                fromMain(context);
                ChannelMainActivity.callStartActivity(context, alarmData.chnlSeq, alarmData.requestIndex);
                break;
            case "hl":
            // "rc" and "rp" are never produced by onReceive's parser, which maps unknown targets
            // to "my".
            case "rc":
            case "rp":
                fromChannel(context, alarmData.chnlSeq);
                TopicCallData topicData2 = TopicCallData.createChannelCall(context, alarmData.topicSeq, "", alarmData.chnlSeq);
                TopicDetailActivity.callStartActivity(context, topicData2);
                break;
            case "cc":
                fromMain(context);
                // "cc" and "cr" open the channel screen with actions 2 and 1 respectively.
                ChannelMainActivity.callStartActivityAction(context, alarmData.chnlSeq, 2);
                break;
            case "ca":
                fromChannel(context, alarmData.chnlSeq);
                MyMainActivity.callMyPlayActivity(context, 0, alarmData.helpSeq, "", "", alarmData.chnlSeq);
                break;
            case "cr":
                fromMain(context);
                ChannelMainActivity.callStartActivityAction(context, alarmData.chnlSeq, 1);
                break;
            case "ws":
                fromMain(context);
                ChannelMainActivity.callStartActivity(context, alarmData.chnlSeq, 5, 1);
                break;
            case "fs":
                fromMain(context);
                ChannelMainActivity.callStartActivity(context, alarmData.chnlSeq, 2, 1);
                break;
            case "fa":
                fromMain(context);
                ChannelMainActivity.callStartActivity(context, alarmData.chnlSeq, 2, 0);
                break;
            case "tc":
                // Any value other than the exact string "false" opens the data-backup screen
                // instead of the talk. Completion is "true" only when isDataBackupComplete is
                // exactly "true", and the finish count starts at "0".
                if( alarmData.isDataBackup.equals("false") ) {
                    fromChannel(context, alarmData.chnlSeq);
                    TopicCallData topicData1 = TopicCallData.createTalkCall(context, alarmData.topicSeq, alarmData.chnlSeq, alarmData.tokSeq);
                    TopicDetailActivity.callStartActivity(context, topicData1);
                }
                else {
                    fromMain(context);
                    DataBackupStatusInfo statusInfo = new DataBackupStatusInfo();
                    if( alarmData.isDataBackupComplete.equals("true") ) {
                        statusInfo.setDataBackupComplete("true");
                    }
                    else {
                        statusInfo.setDataBackupComplete("false");
                    }

                    statusInfo.setFinishCnt("0");
                    DalvetorDataBackupActivity.callStartActivity(context, statusInfo);
                }
                break;
            case "rs":
                fromChannel(context, alarmData.chnlSeq);
                ChnlInfo chnlInfo = new ChnlInfo();
                chnlInfo.chnlSeq = alarmData.chnlSeq;
                StreamingBoardActivity.callStartActivity(
                        context,
                        chnlInfo,
                        StreamingBoardActivity.Board.get( String.format("AZT_SMINGPAN_%04d", alarmData.requestIndex) ) );
                break;
            case "tp":
                fromChannel(context, alarmData.chnlSeq);
                TopicCallData topicData4 = TopicCallData.createChannelCall(context, alarmData.topicSeq, "", alarmData.chnlSeq);
                TopicDetailActivity.callStartActivity(context, topicData4);
                break;
            case "al":
                fromChannel(context, alarmData.chnlSeq);
                TopicCallData topicData3 = TopicCallData.createChannelCall(context, alarmData.topicSeq, "", alarmData.chnlSeq);
                // "al" opens the same topic detail as "tp" but with topic style "AL".
                topicData3.setTopicStyle("AL");
                TopicDetailActivity.callStartActivity(context, topicData3);
                break;
            default:
                break;
        }

        // Cleared after every handled or unknown target, so the pending-push flag set in onReceive
        // is reset once the alarm is acted on.
        SharedPreferences spf = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(PERFER_TYPE_PUSH, false);
        editor.apply();
    }
}
