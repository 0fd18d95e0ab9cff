/*
 * Builds the settings screen: onCreateView inflates the layout, fills the account, push, video,
 * cache, version and auto-save rows from stored settings and the current auth token, and wires
 * each row to a dialog, a web page, an activity or a sub-screen swapped in through
 * SettingActivity.replace. onCreate must run first, because it loads the default SharedPreferences
 * that the auto-save toggle reads. onResume rereads the video and push labels so that values
 * written on other screens show up. onDalvetorEventReceive redraws the account and push rows when
 * refresh events arrive. The clear-cache and logout actions only run after the user confirms in a
 * Builder dialog.
 */
package com.brametro.dalvetor.v2.setting.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.VersionActivity;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.setting.SettingActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceUtil;
import com.brametro.commonlib.utils.MelonSettingInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import loen.support.ui.image.FrescoImageConfig;
import loen.support.ui.widget.LoenTextView;

public class SettingFragment extends BaseFragment implements DalvetorEventBusListener {

    /**
     * Preference key for the streaming auto-save switch. Every read in this class defaults to
     * true, so auto-save counts as on until the first toggle writes false.
     */
    public static final String PREF_KEY_STREAMING_AUTH_AUTO_SAVE = "PREF_KEY_STREAMING_AUTH_AUTO_SAVE";
    private TextView mTvUserId;
    private TextView mTvToggleLogin;
    private ImageView mIvNewNotice;
    private ImageView mIvNewHelp;
    private ImageView m_ic_new;
    private TextView mCacheSizeTxt;
    private RelativeLayout m_setting_onetoone_layout;
    public static String TWITTER_CONSUMER_KEY    = "YOUR_TWITTER_CONSUMER_KEY";
    public static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    private boolean isAutoPlayAction;
    private LoenTextView mPushSettingText;
    private LoenTextView mVideoLte;
    private Button mCacheClearBtn;
    private Button mStreamingAutoSaveBtn;
    private ProgressDialog m_progressDialog;
    /**
     * Assigned in onCreate and read by updateStreamingAutoSaveView and the auto-save row, so it
     * must be loaded before onCreateView runs.
     */
    private SharedPreferences mPreference;

    public static Fragment newInstance() {
        return new SettingFragment();
    }

    public SettingFragment() {
        mTvUserId = null;
        mTvToggleLogin = null;
        mIvNewNotice = null;
        mIvNewHelp = null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreference = PreferenceManager.getDefaultSharedPreferences(getContext());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Every later findViewById assumes the layout has that id; a missing view would throw on
        // the next setText or setOnClickListener.
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        mTvUserId = (TextView) rootView.findViewById(R.id.tv_setting_user_id);
        mTvToggleLogin = (TextView) rootView.findViewById(R.id.tv_setting_login_logout_toggle);
        mVideoLte = (LoenTextView) rootView.findViewById(R.id.setting_3g_content_text);

        mPushSettingText  = (LoenTextView) rootView.findViewById(R.id.setting_push_onoff_text);
        // Initial push label; onResume and the event handler rewrite it with the same ON/OFF rule.
        mPushSettingText.setText(MelonSettingInfo.getSettingPushOnOff(getContext()) ? "ON" : "OFF");
        mCacheSizeTxt = (TextView) rootView.findViewById(R.id.setting_cache_info_text);
        mCacheClearBtn = (Button) rootView.findViewById(R.id.setting_cache_btn);

        // "멜론 App 설정" 부분을 멜론 앱 설정으로 이동하는 링크로 표시
        TextView tvHelpLogin = (TextView) rootView.findViewById(R.id.tv_setting_help_login);
        // The span range is found in the layout's own text, so that string must contain the fixed
        // phrase; otherwise indexOf returns -1 and setSpan gets a negative start.
        String strHelpLoginOriginTxt = tvHelpLogin.getText().toString();
        int strStart = strHelpLoginOriginTxt.indexOf("멜론 App 설정");
        int strEnd = strStart +"멜론 App 설정".length();

        SpannableString spannableString = new SpannableString(strHelpLoginOriginTxt);
        // mClickableSpan is an instance field initialized at construction, so it is already set
        // here even though it is declared further down.
        spannableString.setSpan(mClickableSpan, strStart, strEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.c_979797)), strStart, strEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), strStart, strEnd, 0); // underline
        // LinkMovementMethod forwards touches on the text to the ClickableSpan; without it the
        // span is drawn but never receives clicks.
        tvHelpLogin.setMovementMethod(new LinkMovementMethod());
        tvHelpLogin.setText(spannableString);

        // Adds three cache sizes, casts the sum to int, then divides by 1024 before formatting.
        // For example, a total of 2,048,000 gives 2000, and the label below appends "KB".
        String cacheSize = Utillities.convertNumberFormat((int) (FrescoImageConfig.getCacheSize() + DeviceUtil.getGlideCacheSize( getContext()) + DeviceUtil.getCacheSize(getContext()) ) / 1024, 1000000);
        TextView versionView = (TextView) rootView.findViewById(R.id.setting_version_info_text);
        versionView.setText(String.format("V.%s", Utillities.getAppVersion(getContext())));
        mCacheSizeTxt.setText( cacheSize+"KB" );
        // The button stays enabled unless the formatted size equals "0". A total under 1024 bytes
        // divides to 0, which disables it when convertNumberFormat renders 0 as "0".
        boolean state = true;
        if(!TextUtils.isEmpty(cacheSize) && cacheSize.equals("0")) {
            state = false;
        }
        mCacheClearBtn.setSelected( state );
        mCacheClearBtn.setEnabled(state);
        mCacheClearBtn.setOnClickListener( onClickClearCache );

        mStreamingAutoSaveBtn = rootView.findViewById(R.id.btn_streaming_auto_save_on_off);
        // Draws the auto-save button's selected state from the stored flag before any toggle
        // happens.
        updateStreamingAutoSaveView();

        rootView.findViewById(R.id.layout_setting_login_container).setOnClickListener( onClickLoginLogout );
        mIcKakaoID = (ImageView) rootView.findViewById(R.id.ic_kakao_id);
        mCurrentLoginID = (TextView) rootView.findViewById( R.id.tv_current_login_id );
        AuthToken authToken = DalvetorLoginManager.getAuthToken(getActivity());
        // With no token, the id row and icon are hidden, and the user id and toggle keep the
        // layout's own text. The event handler instead writes the login strings explicitly.
        if(authToken != null) {
            mCurrentLoginID.setVisibility(View.VISIBLE);
            // A memberType of 1 shows the Kakao icon.
            boolean isKakao = "1".equals(authToken.memberType);
            mIcKakaoID.setVisibility( isKakao ? View.VISIBLE : View.GONE );
            mTvUserId.setText(setDisplayUserId(authToken));
            mTvToggleLogin.setText(getString(R.string.logout));
        } else {
            mCurrentLoginID.setVisibility(View.GONE);
            mIcKakaoID.setVisibility(View.GONE);
        }

        // When the activity was started with push_config true, the push screen replaces this
        // fragment during view creation, so the user lands on it directly.
        if( getActivity().getIntent().getBooleanExtra( "push_config", false) ){
            ((SettingActivity)getActivity()).replace( PushSettingFragment.newInstance() );
        }

        // show_version=true (a web page's systemVersionConfig link) opens the version screen.
        if( getActivity().getIntent().getBooleanExtra( SettingActivity.INTENT_KEY_SHOW_VERSION, false) ){
            // The intent is not changed here, so this runs again on every view creation while the
            // extra stays true.
            VersionActivity.callStartActivity(getActivity());
        }

        // The push and video rows open sub-screens through SettingActivity.replace, which needs
        // the host to be a SettingActivity or the cast throws.
        rootView.findViewById(R.id.setting_push_layout).setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ((SettingActivity)getActivity()).replace( PushSettingFragment.newInstance() );
            }
        });

        //스트리밍 재생시 급소리 자동 저장
        rootView.findViewById(R.id.streaming_auto_save_layout).setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Reads with the same default true as updateStreamingAutoSaveView, so the first
                // tap on an unset key stores false. apply writes to disk asynchronously but
                // updates the in-memory value at once, so the redraw below already sees the new
                // value.
                boolean autoSave = mPreference.getBoolean(PREF_KEY_STREAMING_AUTH_AUTO_SAVE, true);
                mPreference.edit().putBoolean(PREF_KEY_STREAMING_AUTH_AUTO_SAVE, !autoSave).apply();
                updateStreamingAutoSaveView();
            }
        });

        rootView.findViewById(R.id.setting_video_layout).setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ((SettingActivity)getActivity()).replace(VideoSettingFragment.newInstance());
            }
        });

        // Each legal-information row opens WebViewActivity with a fixed page address and a title
        // taken from a string resource.
        rootView.findViewById(R.id.setting_service_info_layout).setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                WebViewActivity.callStartActivity(getActivity(),"https://info.melon.com/terms/mobile/terms1_1_0.html"  , getString(R.string.setting_service_agreement_utilization));
            }
        });

        rootView.findViewById(R.id.setting_location_info_layout).setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                WebViewActivity.callStartActivity(getActivity(),"https://info.melon.com/terms/mobile/terms1_3.html", getString(R.string.setting_location_based));
            }
        });

        rootView.findViewById(R.id.setting_personal_info_layout).setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                WebViewActivity.callStartActivity(getActivity(),"https://info.melon.com/terms/mobile/terms3_0.html", getString(R.string.setting_personal_information_handling_policy));
            }
        });

        rootView.findViewById(R.id.setting_prevent_child_layout).setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                WebViewActivity.callStartActivity(getActivity(),"https://info.melon.com/terms/mobile/terms5_1.html", getString(R.string.setting_prevent_child));
            }
        });

        rootView.findViewById(R.id.setting_copyright_layout).setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                WebViewActivity.callStartActivity(getActivity(),"https://dalvetor.melon.com/copyrigtAndroid.html"  , getString(R.string.setting_copyright));
            }
        });

        rootView.findViewById(R.id.setting_version_layout).setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Opens the same version screen that the show_version intent extra opens.
                VersionActivity.callStartActivity(getActivity());
            }
        });

        return rootView;
    }

    /**
     * Returns displayLoginId when TextUtils.isEmpty is false for it, which covers both null and
     * "". Otherwise it returns displayMemberId unchecked.
     */
    private String setDisplayUserId (AuthToken authToken) {
        String userId = "";
        if(!TextUtils.isEmpty(authToken.displayLoginId)) {
            userId = authToken.displayLoginId;
        } else {
            userId = authToken.displayMemberId;
        }
        return userId;
    }

    @Override
    public void onResume() {
        ((SettingActivity)getActivity()).setTitle(getString(R.string.leftmenu_setting));

        // Rereads the video-network and push flags on every resume, so a choice saved while
        // VideoSettingFragment or PushSettingFragment was shown appears here. A true video flag
        // shows the mobile-data label and false shows Wi-Fi.
        mVideoLte.setText(MelonSettingInfo.getSetting3gLteCheck(getActivity()) ? "모바일 데이터" : "Wi-Fi");
        mPushSettingText.setText(MelonSettingInfo.getSettingPushOnOff(getActivity()) ? "ON" : "OFF");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * On OK, deletes the Glide and Fresco caches and, if the universal image loader is
     * initialized, its disc cache. It then clears the AQuery bitmap and file caches on the UI
     * thread, resets the label and the recent hashtag list, greys out the button and shows a
     * completion dialog.
     */
    private View.OnClickListener onClickClearCache = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            final Context context = getContext();

            new Builder(context).setIcon(R.drawable.icon_popup_alert)
                    .setMessage(getString(R.string.clear_cache_msg))
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            DeviceUtil.deleteGlideCache(getActivity());

                            FrescoImageConfig.clearImageCache( getActivity() );

                            // ImageLoader must be configured before use, so its disc cache is only
                            // cleared after isInited confirms that.
                            if( ImageLoader.getInstance().isInited() ) {

                               ImageLoader.getInstance().clearDiscCache();
                            }

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapAjaxCallback.clearCache();
                                    AQUtility.cleanCacheAsync(context, 0L, 0L);
                                    mCacheSizeTxt.setText("0KB");
                                    MelonSettingInfo.setRecentHashTagList(context, "");

                                    // The button is deselected and made unclickable rather than
                                    // disabled. It stays that way until onCreateView runs again
                                    // and recomputes the size.
                                    mCacheClearBtn.setSelected(false);
                                    mCacheClearBtn.setClickable(false);

                                    new Builder(context).setIcon(R.drawable.icon_popup_alert)
                                            .setMessage(getString(R.string.completed_clean_cache))
                                            .setPositiveButton(getString(R.string.OK), null).show();
                                }
                            });
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null).show();

        }
    };



    /**
     * With a token present, the tap only logs out after the positive button in the confirmation
     * dialog; otherwise it starts login directly. Labels are not touched here;
     * onDalvetorEventReceive redraws them on a TYPE_REFRESH_LOGIN event.
     */
    private View.OnClickListener onClickLoginLogout = v -> {

        if (DalvetorLoginManager.getAuthToken(getActivity()) != null) {//logout
            new Builder(getActivity())
                    .setIcon(R.drawable.icon_popup_alert)
                    .setMessage(getString(R.string.q_logout))
                    .setPositiveButton(getString(R.string.logout), ((dialog, which) -> {
                        DalvetorLoginManager.logout(getActivity());
                    }))
                    .setNegativeButton(getString(R.string.cancel), null).show();
        } else {//login
            DalvetorLoginManager.startLogin(getActivity());
        }
    };


    /**
     * After confirmation, tries the custom setting URI. If no installed activity handles it,
     * startActivity throws ActivityNotFoundException and the store address from a string resource
     * is opened instead, outside any try.
     */
    private ClickableSpan mClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Builder builder = new Builder(getActivity() );
            builder.setIcon(R.drawable.icon_popup_alert);
            builder.setMessage(getString(R.string.goto_melon_setting));
            builder.setNegativeButton( getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.OK),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("melonapp://setting"));

                            try {
                                startActivity( intent );
                            } catch (ActivityNotFoundException e) {

                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(getString(R.string.melon_marketURL)));
                                startActivity(intent);
                            }

                        }
                    });
            builder.show();
        }
    };

    /**
     *  스트리밍 시 미디어 자동 다운로드 버튼의 표출 상태를 업데이트
     */
    private void updateStreamingAutoSaveView() {
        // Uses the same default as the toggle listener, so an unset key shows the button selected.
        boolean autoSave = mPreference.getBoolean(PREF_KEY_STREAMING_AUTH_AUTO_SAVE, true);
        mStreamingAutoSaveBtn.setSelected(autoSave);
    }
    public static final int LOGIN_ACTIVITY_RESULT_ONE_BY_ONE = 0xFC24;
    /**
     * This field and the next are assigned in onCreateView and used again by
     * onDalvetorEventReceive, so they stay null until the view has been created.
     */
    private ImageView mIcKakaoID;
    private TextView mCurrentLoginID;

    /**
     * 로그인 상태(2) 또는 푸시 설정(25) 변경 이벤트를 받으면 UI 갱신
     */
    @Override
    public void onDalvetorEventReceive(DalvetorEventBus receivedEvent) {
        // The login branch rebuilds the account row from the current token and also refreshes the
        // push label. The push branch goes through runOnUiThread, so it runs correctly even if the
        // event arrives off the main thread; the login branch touches views directly.
        if(receivedEvent.getType() == DalvetorEventBus.TYPE_REFRESH_LOGIN) {
            AuthToken authToken = DalvetorLoginManager.getAuthToken(getActivity());
            if(authToken != null) {
                mCurrentLoginID.setVisibility(View.VISIBLE);
                boolean isKakao = "1".equals(authToken.memberType);
                mIcKakaoID.setVisibility( isKakao ? View.VISIBLE : View.GONE );
                mTvUserId.setText(setDisplayUserId(authToken));
                mTvToggleLogin.setText(getString(R.string.logout));
            } else {
                mCurrentLoginID.setVisibility(View.GONE);
                mTvUserId.setText(getString(R.string.login_request));
                mTvToggleLogin.setText(getString(R.string.login));
                mIcKakaoID.setVisibility(View.GONE);
            }
            mPushSettingText.setText(MelonSettingInfo.getSettingPushOnOff(getActivity()) ? "ON" : "OFF");
        } else if(receivedEvent.getType() == DalvetorEventBus.TYPE_REFRESH_PUSH) {
            getActivity().runOnUiThread(() -> mPushSettingText.setText(MelonSettingInfo.getSettingPushOnOff(getActivity()) ? "ON" : "OFF"));
        }
    }
}
