/*
 * Base class for screen activities that ties together the shared EventBus, the toolbar, a loading
 * dialog and a global alarm banner. onCreate creates the Handler and Runnable that the
 * loading-dialog methods post without null checks, so those methods need onCreate to have run
 * first. onDestroy unregisters from the bus, cancels the pending auto-hide and dismisses the
 * dialog. When a type-12 bus event arrives, loadAlarmData inflates a banner into the decor view,
 * and mAlarmData carries the parsed alarm fields to the banner's click listener. Transition
 * options read from the launching intent drive the exit animation on back press, and the
 * startActivity overloads add options to outgoing intents.
 */
package com.brametro.dalvetor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.ui.DebugView;
import com.brametro.dalvetor.v2.common.ui.GlobalAlarmShowInterface;
import com.brametro.dalvetor.v2.util.AlarmData;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

import de.greenrobot.event.EventBus;

import hv.ViewServer;

import java.io.Serializable;
import java.util.List;

import loen.support.ui.LoenActivity;
import loen.support.util.LocalLog;

/**
 * Abstract base for screens: subclasses name a toolbar type, and implementing
 * DalvetorEventBusListener or GlobalAlarmShowInterface opts into sticky bus events and the global
 * alarm banner.
 */
public abstract class BaseActivity extends LoenActivity {
    /**
     * Type keys for isMethodStop; each one picks which feature-stop message the popup shows.
     */
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_STREAMING = "streaming";
    public static final String TYPE_TALK = "talk";
    public static final String TYPE_VOTE = "vote";
    /**
     * Milliseconds (30 000) after which a loading dialog that nothing else dismissed is hidden
     * automatically.
     */
    private static final int LOADING_LIMIT_TIME = 30 * 1000;
    /**
     * Cleared by setAlarmEnable(false); while false, type-12 bus events are still removed from the
     * bus but no banner is shown.
     */
    private boolean isAlarmShow = true;

    /**
     * Fallback ID given to the decor view when it has none, so mTargetResId holds a real view ID
     * after setContentView.
     */
    public static final int CONTENT_VIEW_ID = 11001100;
    private DebugView debugView;

    /**
     * Extras of the launching intent, captured once in onCreate; null when the intent carried
     * none.
     */
    protected Bundle mExtras;
    protected int mTargetResId;
    protected boolean mIsRefresh;
    protected DalvetorActivityTransOptions mTransOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debugView == null) {
            debugView = new DebugView(this);
        }
        // With sticky registration, the latest sticky event of each subscribed type is delivered
        // right after subscribing, not only events posted later.
        registerBusEvent();
        // showLoadingDialog, hideLoadingDialog and onDestroy use this handler and runnable without
        // null checks.
        mLoadingDlgHandler = new Handler();
        mLoadingDlgRunnable = new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
            }
        };


        // Adds the window to the view server only in debuggable builds; onResume and onDestroy
        // mirror this with setFocusedWindow and removeWindow.
        if (DalvetorApplication.isDebuggable()) {
            ViewServer.get(this).addWindow(this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            mExtras = intent.getExtras();
            if (mExtras != null) {
                // Only an DalvetorActivityTransOptions instance is kept; with anything else under
                // this key, mTransOptions stays null and back press runs no exit animation.
                Object object = mExtras.getSerializable("activityTransOptions");

                if (object != null) {
                    if (object instanceof DalvetorActivityTransOptions) {
                        mTransOptions = ((DalvetorActivityTransOptions) object);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (debugView != null) {
            debugView.hideView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While any permission still needs requesting, the permission screen is started with
        // task-clearing flags and the rest of onResume is skipped.
        if (PermissionHelper.needRequestPermission(this, DalvetorPermissionManager.getPermissions())) {
            Intent intent = new Intent(this, DalvetorPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }

        // Gives the scheme helper a chance to act on each resume; a null instance means nothing
        // runs.
        DalvetorSchemeHelper helper = DalvetorSchemeHelper.getInstance(this);
        if (helper != null)
            helper.action();

        if (DalvetorApplication.isDebuggable()) {
            ViewServer.get(this).setFocusedWindow(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor();
        }
        // Shown here and hidden in onPause, so the debug view is visible only while this screen is
        // in the foreground.
        if (debugView != null) {
            debugView.showView();
        }
    }

    @Override
    public void onBackPressed() {
        // The exit animation is started only after super.onBackPressed has run, and only when
        // launch options were found in onCreate.
        super.onBackPressed();
        if (mTransOptions != null) {
            mTransOptions.startExitAnimation(this);
        }
    }

    /**
     * Passed to DalvetorToolbar.setType; a null or empty value makes setToolBar keep no toolbar,
     * so getToolbar stays null.
     */
    protected abstract String onGetToolbarType();

    /**
     * If getToolbar() returns null, the exception from getToolbarColor is caught and the status
     * bar keeps its current color.
     */
    private void setStatusBarColor() {
        try {
            DalvetorToolbar toolbar = getToolbar();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(toolbar.getToolbarColor());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binds a toolbar only when the layout contains R.id.toolbar; layouts without one leave
        // mToolbar as it was.
        DalvetorToolbar toolbar = (DalvetorToolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setToolBar(toolbar);
        }

        View decorView = getWindow().getDecorView();
        mTargetResId = decorView.getId();

        if (mTargetResId == View.NO_ID) {
            mTargetResId = CONTENT_VIEW_ID;
            decorView.setId(CONTENT_VIEW_ID);
        }
    }

    /**
     * Default bus instance, shared with every other subscriber that uses EventBus.getDefault().
     */
    private EventBus mEventBus = EventBus.getDefault();

    protected void registerBusEvent() {
        // Only DalvetorEventBusListener instances register; the isRegistered check prevents a second
        // register call, which EventBus rejects.
        if(this instanceof DalvetorEventBusListener) {
            // The isRegistered check keeps a repeated call from registering this instance a second
            // time.
            if(!mEventBus.isRegistered(this))
                mEventBus.registerSticky(this);
        }
    }

    /**
     * Mirrors registerBusEvent; unregister is only called while this instance is registered.
     */
    protected void unregisterBusEvent() {
        if(this instanceof DalvetorEventBusListener) {
            if(mEventBus.isRegistered(this))
                mEventBus.unregister(this);
        }
    }

    /**
     * Final so subclasses cannot replace the type-12 handling; every event type, 12 included, is
     * still passed on to DalvetorEventBus.onEvent.
     */
    public final void onEventMainThread(DalvetorEventBus bus) {

        // 12: global alarm show event
        if (bus.getType() == DalvetorEventBus.TYPE_ALARM_RECEIVE) {
            // The Intent carried by the event is cast without a check and passed to loadAlarmData.
            if (this instanceof GlobalAlarmShowInterface) {
                if (isAlarmShow)
                    loadAlarmData((Intent) bus.getReceiveObject());
            }

            // The sticky copy is removed whether or not a banner was shown, so screens that
            // register later do not replay this alarm.
            mEventBus.removeStickyEvent(bus);
        }

        DalvetorEventBus.onEvent(this, bus);
    }

    private DalvetorToolbar mToolbar;

    /**
     * Sets the support action bar and toolbar type only when onGetToolbarType returns a non-empty
     * string; otherwise mToolbar keeps its previous value.
     */
    public void setToolBar(DalvetorToolbar toolbar) {
        String toolbarType = onGetToolbarType();


        if (!TextUtils.isEmpty(toolbarType)) {
            mToolbar = toolbar;
            if (mToolbar != null) {
                setSupportActionBar(mToolbar);
                if (mToolbar != null) {
                    mToolbar.setType(toolbarType);
                }
            }
        }
    }

    public DalvetorToolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onDestroy() {
        // The bus is unregistered first so no event reaches a screen that is being destroyed, then
        // the pending auto-hide is cancelled and the dialog dismissed before super tears down the
        // window.
        unregisterBusEvent();
        mLoadingDlgHandler.removeCallbacks(mLoadingDlgRunnable);
        hideLoadingDialog();
        super.onDestroy();

        if (DalvetorApplication.isDebuggable()) {
            ViewServer.get(this).removeWindow(this);
        }
    }

    private DalvetorLoadingDialog mLoadingDialog;
    private DialogInterface.OnCancelListener mLoadingDialogCancelListener;
    private Handler mLoadingDlgHandler;
    private Runnable mLoadingDlgRunnable;

    /**
     * isCancelable only takes effect when the dialog is created; later calls return the cached
     * dialog with its original setting until hideLoadingDialog clears the cache.
     */
    public DalvetorLoadingDialog getDialog(boolean isCancelable) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DalvetorLoadingDialog(this);
            mLoadingDialog.setCancelable(isCancelable);
        }
        return mLoadingDialog;
    }

    public void showLoadingDialog(boolean isCancelable) {
        // A finishing activity gets no dialog. Each call posts another auto-hide; removeCallbacks
        // in hideLoadingDialog drops every pending post of the shared runnable. Example: shown at
        // 0 ms and never hidden, the runnable fires at 30 000 ms and dismisses the dialog.
        if (isFinishing())
            return;
        if (mLoadingDialog == null) {
            mLoadingDialog = getDialog(isCancelable);
        }
        mLoadingDialog.show();
        mLoadingDlgHandler.postDelayed(mLoadingDlgRunnable, LOADING_LIMIT_TIME);
        // On cancel the timer is stopped and the call is forwarded to the stored listener. The
        // cancelled dialog stays cached, not showing, so the next showLoadingDialog shows the same
        // instance again.
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mLoadingDlgHandler.removeCallbacks(mLoadingDlgRunnable);
                if (mLoadingDialogCancelListener != null) {
                    mLoadingDialogCancelListener.onCancel(dialog);
                }
            }
        });
    }

    /**
     * The listener stays stored after this dialog closes and also applies to later cancels until
     * it is replaced.
     */
    protected void showLoadingDialog(boolean isCancelable, DialogInterface.OnCancelListener listener) {
        setLodingDialogCancelListener(listener);
        showLoadingDialog(isCancelable);
    }

    public void hideLoadingDialog() {
        // Acts only on a showing dialog. Clearing the field makes the next show build a fresh
        // dialog with that call's cancelable flag.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDlgHandler.removeCallbacks(mLoadingDlgRunnable);
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            LocalLog.e("Laoding", "hideLoadingDialog - dismiss");
        }
    }

    protected boolean isShowLoadingDialog() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    /**
     * 로딩 취소 리스너 등록
     */
    public void setLodingDialogCancelListener(DialogInterface.OnCancelListener listener) {
        mLoadingDialogCancelListener = listener;
    }

    private AlarmData mAlarmData;

    /**
     * 기능중단 팝업
     *
     * @param msg
     */
    public void notiPopupDialog(String msg, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        LocalLog.d("yttest", "notiPopupDialog() ::: msg = " + msg);
        Builder builder = new Builder(this);
        builder.setIcon(R.drawable.icon_popup_alert);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.OK), onPositive);
        // OK is always added; Cancel is added only when onNegative is non-null.
        if (onNegative != null) {
            builder.setNegativeButton(getString(R.string.cancel), onNegative);
        }
        builder.show();
    }

    /**
     * 기능중단 여부 확인, 중단 시 팝업 표시
     */
    public boolean isMethodStop(String type) {
        // The popup appears and true is returned only when the application-level stop flag is set.
        // The date gap is computed but plays no part in the result.
        String strNowDate = Utillities.getTodayDate();
        String strMethodStopDate = DalvetorApplication.getFunctionStopDate();

        long dayGap = Utillities.getDiffDate(strNowDate, strMethodStopDate);
        boolean isMethodStop = DalvetorApplication.isIsFunctionStop();

        LocalLog.d("yttest", "isMethodStop() ::: strMethodStopDate = " + strMethodStopDate + "/ isMethodStop = " + isMethodStop);

        String message = getString(R.string.method_stop_talktopic);

        // Unknown types keep the talk-topic message set above.
        switch (type){
            case TYPE_TOPIC:
                message = getString(R.string.method_stop_writetopic);
                break;
            case TYPE_TALK:
                message = getString(R.string.method_stop_talktopic);
                break;
            case TYPE_STREAMING:
                message = getString(R.string.method_stop_streaming_auth);
                break;
            case TYPE_VOTE:
                message = getString(R.string.method_stop_vote_auth);
                break;

            default:
                break;
        }

        if(isMethodStop) {
            notiPopupDialog(message, null, null);
        }

        return isMethodStop;
    }

    protected SwipeRefreshLayout mRefreshLayout;

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        // A null layout is ignored, and any earlier layout is kept.
        if (refreshLayout == null)
            return;
        mRefreshLayout = refreshLayout;
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#1ebfaa"));
    }

    /**
     * 리프레쉬 사용 여부 설정
     *
     * @param ElementEnabled
     */
    public void setSwipeEnable(boolean ElementEnabled) {
        // Has no effect until setRefreshLayout has stored a layout.
        if (mRefreshLayout == null)
            return;
        mRefreshLayout.setEnabled(ElementEnabled);
    }

    /**
     * 에러 메세지 확인시 액티비티 종료
     *
     * @param context
     * @param msg
     */
    public void errorNoti(final Context context, final String msg) {
        // The alert is built on the given context, but its OK button finishes this activity
        // whatever context was passed. It is posted 100 ms later on a new Handler tied to the
        // calling thread's looper.
        if (context == null)
            return;
        hideLoadingDialog();

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Builder(context).setIcon(R.drawable.icon_alert).setMessage(msg).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();

            }
        }, 100);
    }

    public void hideKeyboard(Context context, EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Acts only while the input method is active; an empty field gets the share hint back
            // after the keyboard closes.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                if (TextUtils.isEmpty(editText.getText().toString()))
                    editText.setHint(context.getString(R.string.share_edit_hint));
            }
        }
    }

    public void hideKeyboard() {
        // getCurrentFocus() is null when nothing has focus, and the exception that follows is
        // swallowed, leaving the keyboard as it is.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    public void showKeyboard(final Context context, final EditText editText) {
        if (editText != null) {
            // The keyboard is requested with SHOW_FORCED 300 ms after the call, on a new Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            }, 300);
        }

    }

    /**
     * Compares the class's canonical name, ignoring case, with each task's base activity, so it
     * only matches activities at the root of a task. On newer Android, getRunningTasks only
     * returns the caller's own tasks.
     */
    public static Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) DalvetorApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

    /**
     * Turns the in-app alarm banner on or off for this screen.
     */
    public void setAlarmEnable(boolean enable) {
        isAlarmShow = enable;
    }

    public void showToast(String msg) {
        com.brametro.dalvetor.v2.util.DalvetorToast.show(this, msg);
    }

    /**
     * At most one banner at a time: loadAlarmData removes the previous view before adding a new
     * one.
     */
    private View mGlobalAlarmRoot;

    public void loadAlarmData(Intent intent) {

        // The banner goes into the decor view so it overlays all content. The top padding pushes
        // it below the toolbar and status bar, e.g. 56 px + 24 px gives 80 px.
        final ViewGroup topGroupLayout = (ViewGroup) getWindow().getDecorView();
        try {
            if (mGlobalAlarmRoot != null) {
                topGroupLayout.removeView(mGlobalAlarmRoot);
            }
        } catch (Exception e) {
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        mGlobalAlarmRoot = inflater.inflate(R.layout.global_alarm_layout, topGroupLayout, false);
        topGroupLayout.addView(mGlobalAlarmRoot);
        RelativeLayout layout = (RelativeLayout) mGlobalAlarmRoot.findViewById(R.id.globalAlarm);
        layout.setOnClickListener(mAlarmClickListener);

        DalvetorToolbar toolbar = getToolbar();
        if (toolbar != null) {
            int height = toolbar.getToolbarHeight() + DeviceScreenUtil.getStatusBarHeight(this);
            mGlobalAlarmRoot.setPadding(0, height, 0, 0);
        }

        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        mGlobalAlarmRoot.startAnimation(animation);
        // mAlarmData is reused, so a missing ch, tp or tc extra keeps the value left by the
        // previous alarm. A non-numeric value makes Long.parseLong throw NumberFormatException.
        String msg = intent.getStringExtra("content");

        if (mAlarmData == null) {
            mAlarmData = new AlarmData();
        }

        mAlarmData.trg = intent.getStringExtra("trg");
        String ch = intent.getStringExtra("ch");
        if (ch != null) {
            mAlarmData.chnlSeq = Long.parseLong(ch);    // 채널 번호
        }
        String tp = intent.getStringExtra("tp");
        if (tp != null) {
            mAlarmData.topicSeq = Long.parseLong(tp);    // 토픽 번호
        }
        String tc = intent.getStringExtra("tc");
        if (tc != null) {
            mAlarmData.tokSeq = Long.parseLong(tc);    // 톡 번호
        }
        // -1 when the extra is absent.
        mAlarmData.requestIndex = intent.getIntExtra("request_index", -1);    // 리퀘스트 인덱스

        TextView textView = (TextView) layout.findViewById(R.id.alarmMessage);
        textView.setText(msg);
        // The banner captured here closes after 2 seconds only if no newer banner has replaced it,
        // so a quick second alarm gets its own full 2 seconds.
        final View alarmRoot = mGlobalAlarmRoot;
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (alarmRoot == mGlobalAlarmRoot)
                    onClickAlarmClose(null);
            }
        }, 2 * 1000);
    }

    public void onClickAlarmClose(View v) {

        // Starts the fade-out, then hides and detaches the view right away; the field keeps its
        // reference until the next banner replaces it.
        if (mGlobalAlarmRoot != null) {
            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            mGlobalAlarmRoot.startAnimation(animation);
            mGlobalAlarmRoot.setVisibility(View.GONE);

            if (mGlobalAlarmRoot.getParent() != null) {
                ((ViewGroup) mGlobalAlarmRoot.getParent()).removeView(mGlobalAlarmRoot);
            }
        }
    }

    /**
     * Tapping removes the banner and passes the parsed alarm fields to PushReceiver.alarmAction.
     */
    private View.OnClickListener mAlarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mGlobalAlarmRoot.setVisibility(View.GONE);
            if (mGlobalAlarmRoot.getParent() != null) {
                ((ViewGroup) mGlobalAlarmRoot.getParent()).removeView(mGlobalAlarmRoot);
            }

            PushReceiver.alarmAction(BaseActivity.this, mAlarmData);
        }
    };

    /**
     * Adds the options' bundle to the intent's extras, starts the activity, then starts the enter
     * animation on this activity.
     */
    public void startActivity(Intent intent, DalvetorActivityTransOptions.TransitionType type) {
        DalvetorActivityTransOptions options = DalvetorActivityTransOptions.makeSceneTransition(type);
        intent.putExtras(options.toBundle());
        startActivity(intent);
        options.startEnterAnimation(this);
    }

    public void startActivityForResult(Intent intent, int requestCode, DalvetorActivityTransOptions.TransitionType type) {
        DalvetorActivityTransOptions options = DalvetorActivityTransOptions.makeSceneTransition(type);
        intent.putExtras(options.toBundle());
        startActivityForResult(intent, requestCode);
        options.startEnterAnimation(this);
    }

    /**
     * Returns View.NO_ID here; subclasses may override it.
     */
    public int getErrorFragmentReplaceViewId() {
        return View.NO_ID;
    }
}
