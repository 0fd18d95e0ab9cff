/*
 * Shows a full-screen image popup in one of two modes, event or push, chosen by the type extra.
 * callLayerPopupEvent starts event mode only when no no-show flag is stored for that event
 * sequence today. callLayerPopupPush passes a push intent's extras on to the popup. onCreate reads
 * the type first, because the window flags, buildComponent and the choice of buildIntent overload
 * all depend on it. Tapping the image runs the event link or the push alarm action, then closes.
 * In event mode the no-show checkbox writes the per-day flag that the launcher checks later.
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.PushReceiver;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.AlarmData;
import com.brametro.commonlib.utils.MelonSettingInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

/**
 * 미노출 이벤트 팝업
 * 전체 화면 이벤트 팝업형태
 * 특정 날짜 동안 미노출 기능
 */
public class LayerPopup extends BaseActivity {

    // 이벤트 종류 - 이벤트/푸시
    public static int TYPE_KEY_EVENT = 0;
    /**
     * mType is compared against these two values; the type extra carries one of them, and a
     * missing extra counts as an event.
     */
    public static int TYPE_KEY_PUSHPOPUP = 1;

    /**
     * Extra keys written by the static launchers and read back in onCreate, so both sides must use
     * the same strings.
     */
    private static final String INTENT_KEY_SEQ = "seq";
    private static final String INTENT_KEY_IMGE = "image";
    private static final String INTENT_KEY_LINK = "link";
    private static final String INTENT_KEY_TYPE = "type";

    private LoenImageView mImageView;
    private CheckBox mNoShowCheck;
    private LinearLayout mNoShow;

    /**
     * Built only in push mode and stays null for events, which is why the image click checks it
     * before use.
     */
    private AlarmData mAlarmData;

    /**
     * Event sequence taken from the intent, -1 when absent; it is the suffix of the per-day
     * no-show preference key.
     */
    private long mSeq;
    private int mType;
    private String mUrl;

    private static final int ROUND_CORNERS = 10;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layer_close:
                    finish();
                    // Calling overridePendingTransition(0, 0) right after finish suppresses the
                    // closing animation, matching the no-animation launch flag.
                    overridePendingTransition(0, 0);
                    break;
                case R.id.layer_image:
                    // Event mode opens the link passed at launch, while push mode replays the
                    // alarm built from the parsed push fields; either way the popup then closes.
                    if (mType == TYPE_KEY_EVENT) {
                        DalvetorSchemeHelper.actionScheme(LayerPopup.this, mUrl);
                    } else {
                        if (mAlarmData != null) {
                            PushReceiver.alarmAction(LayerPopup.this, mAlarmData);
                        }
                    }
                    finish();
                    overridePendingTransition(0, 0);
                    break;
                // Toggling the checkbox here fires mCheckedChangeListener, so tapping anywhere on
                // the row saves the preference just as tapping the box does.
                case R.id.layer_noshow:
                    // 미노출 영역 클릭 시 체크 상태 토글
                    mNoShowCheck.setChecked(!mNoShowCheck.isChecked());
                    break;
            }
        }
    };

    // 미노출 체크 시 해당 이벤트 SEQ별로 당일 미노출 여부 저장
    private CheckBox.OnCheckedChangeListener mCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LayerPopup.this);
            // The key is "layerpopup-", then the current day formatted as yyyyMMdd in the device
            // time zone, then the seq with no separator; for example seq 42 gives the prefix,
            // eight date digits and then 42. Because the day is part of the key, the stored flag
            // stops matching at midnight and the popup can show again the next day.
            String key = "layerpopup-" + new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date()) + mSeq;
            // Unchecking stores false, which callLayerPopupEvent treats the same as a missing
            // entry, so the popup is no longer suppressed for today.
            preferences.edit().putBoolean(key, b).apply();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mType = intent.getIntExtra(INTENT_KEY_TYPE, TYPE_KEY_EVENT);

        // Lock-screen, keyguard and screen-on flags are added only for push popups, and only when
        // the off-screen push popup setting returns true.
        if (mType == TYPE_KEY_PUSHPOPUP) {
            boolean isAlarm = MelonSettingInfo.getSettingOffScreenPushPopup(this);

            if (isAlarm) {
                // 잠금 화면 위 표시, 키가드 해제, 화면 켜기
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }

        setContentView(R.layout.layer_popup);

        // buildComponent must run after setContentView because it looks up views in that layout,
        // and after mType is read because it hides the no-show row in push mode.
        buildComponent();

        // Push popups take the image and the alarm fields from the intent extras, while events
        // take the seq, link and image.
        if (mType == TYPE_KEY_PUSHPOPUP) {
            buildIntent(getIntent());
        } else {
            buildIntent();
        }
    }

    @Override
    protected String onGetToolbarType() {
        return null;
    }

    private void buildComponent() {
        mImageView = (LoenImageView)findViewById(R.id.layer_image);
        mImageView.setRoundCorners(ROUND_CORNERS);

        mNoShowCheck = (CheckBox)findViewById(R.id.layer_noshow_check);
        mNoShow = (LinearLayout)findViewById(R.id.layer_noshow);
        mNoShowCheck.setOnCheckedChangeListener(mCheckedChangeListener);

        findViewById(R.id.layer_image).setOnClickListener(mClickListener);
        findViewById(R.id.layer_close).setOnClickListener(mClickListener);
        mNoShow.setOnClickListener(mClickListener);

        // Hiding the no-show row in push mode means the preference is only ever written for
        // events.
        if (mType == TYPE_KEY_PUSHPOPUP) {
            mNoShow.setVisibility(View.GONE);
        }
    }

    private void buildIntent(Intent intent) {

        mAlarmData = new AlarmData();

        mAlarmData.trg = intent.getStringExtra("trg");
        String ch = intent.getStringExtra("ch");

        if(ch != null){
            // Each numeric field arrives as a string extra. A missing one leaves the AlarmData
            // default, and a non-numeric one makes Long.parseLong throw NumberFormatException
            // inside onCreate.
            mAlarmData.chnlSeq = Long.parseLong(ch);
        }

        String tp = intent.getStringExtra("tp");
        if(tp != null){
            mAlarmData.topicSeq = Long.parseLong(tp);
        }

        String tc = intent.getStringExtra("tc");
        if(tc != null){
            mAlarmData.tokSeq = Long.parseLong(tc);

        }

        String hl = intent.getStringExtra("hl");
        if(hl != null){
            mAlarmData.helpSeq = Long.parseLong(hl);
        }

        // -1 is used when request_index is missing.
        mAlarmData.requestIndex = intent.getIntExtra("request_index", -1);

        mImageView.setImageUrl(intent.getStringExtra(INTENT_KEY_IMGE));

        LocalLog.d("cvrt", "build Push : "+intent.getStringExtra(INTENT_KEY_IMGE));
    }

    private void buildIntent() {

        Intent intent = getIntent();

        mSeq = intent.getLongExtra(INTENT_KEY_SEQ, -1);
        mUrl = intent.getStringExtra(INTENT_KEY_LINK);

        mImageView.setImageUrl(intent.getStringExtra(INTENT_KEY_IMGE));
    }

    /**
     * 푸시 팝업 호출
     *
     * @param context
     * @param intent
     */
    public static void callLayerPopupPush(Context context, Intent intent) {
        Intent i = new Intent(context, LayerPopup.class);
        // putExtras copies every extra of the incoming push intent, so keys such as trg, ch, tp,
        // tc, hl and image reach buildIntent(Intent); the type is then set so onCreate takes the
        // push path.
        i.putExtras(intent);

        i.putExtra(INTENT_KEY_TYPE, TYPE_KEY_PUSHPOPUP);
        // NEW_TASK lets the popup start from a non-Activity context such as a receiver, which
        // Android otherwise rejects.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // A BaseActivity caller starts the popup with a fade-in transition; any other context uses
        // a plain startActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(i, DalvetorActivityTransOptions.TransitionType.FADE_IN);
        } else {
            context.startActivity(i);
        }
    }

    /**
     * 상시적인 이벤트 팝업의 경우 미노출 체크를 안한 경우만 보여준다.
     *
     * @param context 액티비티 컨텍스트
     * @param seq 이벤트 SEQ
     * @param image 이미지 URL
     * @param link URL
     */

    public static void callLayerPopupEvent(Context context, long seq, String image, String link) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Builds the same key as the checked-change listener, so a popup closed with the box
        // checked is skipped until the date changes.
        String key = "layerpopup-" + new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date()) + seq;

        // Nothing is started when the flag is true; a missing key reads as false.
        if (!preferences.getBoolean(key, false)) {

            Intent intent = new Intent(context, LayerPopup.class);
            intent.putExtra(INTENT_KEY_SEQ, seq);
            intent.putExtra(INTENT_KEY_TYPE, TYPE_KEY_EVENT);
            intent.putExtra(INTENT_KEY_IMGE, image);
            intent.putExtra(INTENT_KEY_LINK, link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            if (context instanceof BaseActivity) {
                ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.FADE_IN);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
