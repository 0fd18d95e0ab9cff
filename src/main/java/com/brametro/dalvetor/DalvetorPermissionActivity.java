/*
 * Gates the app on the runtime permissions listed by DalvetorPermissionManager. It requests them
 * one at a time through PermissionHelper and opens IntroActivity once all are granted. While a
 * round runs, only the rationale panel is shown. On denial, the denied items fill a list, and the
 * screen shows either a list with a button to ask again or a short list with a button to the
 * system settings page. Both adapters wrap the same list, so they always hold the same items in
 * different row layouts.
 */
package com.brametro.dalvetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.util.NestedLayoutManager;

import java.util.ArrayList;
import java.util.List;

import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class DalvetorPermissionActivity extends AppCompatActivity {

    /**
     * Shared backing list of both adapters. It is cleared and refilled in place, never reassigned,
     * so the adapters keep pointing at it and only need notifyDataSetChanged.
     */
    private List<DalvetorPermissionManager.PermissionItem> mDeniedPermissionList;
    private PermissionItemAdapter mAdapter;
    private PermissionItemAdapter mSettingAdapter;

    private RecyclerView mRecyclerView;
    private RecyclerView mSettingRecyclerView;
    private LoenTextView mRequestBtnTxt;
    private View mPermissionRequestBtn;
    private View mRecyclerContainer;
    private View mRequestPermissionInfoContainer;
    private View mPermissionSettingInfoContainer;
    private LoenTextView mPermissionTitleTxt;
    private LoenTextView mPermissionDescTxt;

    /**
     * Replaced on every requestPermissions call. onRequestPermissionsResult forwards to the latest
     * instance, which onCreate sets before any result can arrive.
     */
    private PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dalvetor_permission);

        mDeniedPermissionList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recycler_denied_permissions);
        mSettingRecyclerView = findViewById(R.id.recycler_denied_setting_permissions);
        mRequestBtnTxt = findViewById(R.id.txt_permission_request_btn);
        mPermissionRequestBtn = findViewById(R.id.btn_permission_request);
        mRecyclerContainer = findViewById(R.id.recycler_container);
        mRequestPermissionInfoContainer = findViewById(R.id.request_permission_info_container);
        mPermissionSettingInfoContainer = findViewById(R.id.permission_setting_info_container);
        mPermissionTitleTxt = findViewById(R.id.txt_permission_title);
        mPermissionDescTxt = findViewById(R.id.txt_permission_description);

        mRecyclerView.setLayoutManager(new NestedLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new PermissionItemAdapter(mDeniedPermissionList, PermissionItemAdapter.TYPE_NORMAL);
        mRecyclerView.setAdapter(mAdapter);

        mSettingRecyclerView.setLayoutManager(new NestedLayoutManager(this, RecyclerView.VERTICAL, false));
        mSettingAdapter = new PermissionItemAdapter(mDeniedPermissionList, PermissionItemAdapter.TYPE_SIMPLE);
        mSettingRecyclerView.setAdapter(mSettingAdapter);

        DalvetorViewPressed.setPressedView(mPermissionRequestBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the route from the list of the last denial. If every denied item can
                // still be asked, it runs a new round; otherwise it opens the app's system
                // settings page.
                if (isRequestAgain()) {
                    requestPermissions();
                }
                else {
                    PermissionHelper.startPermissionSettingActivity(DalvetorPermissionActivity.this, getPackageName());
                }
            }
        });

        // Starts the first round right away, so the screen opens in the rationale state.
        requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super so the helper can move to the next permission or report the
        // outcome through the listener.
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any activity result, whatever its codes, restarts a full round, so every permission is
        // checked again after returning.
        requestPermissions();
    }

    private void requestPermissions() {
        // Resets to the rationale-only state. The button and both lists stay hidden until a denial
        // calls setupUI.
        mRequestPermissionInfoContainer.setVisibility(View.VISIBLE);
        mPermissionSettingInfoContainer.setVisibility(View.GONE);
        mPermissionRequestBtn.setVisibility(View.GONE);
        mRecyclerContainer.setVisibility(View.GONE);

        // A new helper and listener are built for every round. Permissions go in the order
        // getPermissions returns them.
        mPermissionHelper = new PermissionHelper.Builder(this)
                .setRequestOneByOne(true)
                .setPermissions(DalvetorPermissionManager.getPermissions())
                .setPermissionListener(new PermissionHelper.OnPermissionListener() {
                    @Override
                    public void onRequestPermission(String[] permissions, boolean isRationale) {
                        LocalLog.d("dev7", "request permission => " + permissions.length);
                        for (String permission : permissions) {
                            LocalLog.d("dev7", "  - permission : " + permission);
                        }
                        // Only the first name in the array fills the rationale panel, and only
                        // when the helper flags that a rationale should be shown.
                        if (isRationale) {
                            showPermissionDescription(permissions[0]);
                        }
                    }

                    @Override
                    public void onPermissionGranted() {
                        LocalLog.d("dev7", "onPermissionGranted");
                        // All granted: finish() removes this screen, so back from IntroActivity
                        // does not return here.
                        Intent introActivity = new Intent(DalvetorPermissionActivity.this, IntroActivity.class);
                        startActivity(introActivity);
                        finish();
                    }

                    @Override
                    public void onPermissionDenied(List<Pair<String, Boolean>> permissions) {
                        LocalLog.d("dev7", "onPermissionDenied => " + permissions.size());
                        // Cleared first so repeated denials do not pile up rows. Names that
                        // DalvetorPermissionManager does not know are skipped.
                        mDeniedPermissionList.clear();
                        for (Pair<String, Boolean> permission : permissions) {
                            LocalLog.d("dev7", "  - denied : " + permission.first + " > askAgain : " + permission.second);
                            DalvetorPermissionManager.PermissionItem permissionItem = DalvetorPermissionManager.getPermission(permission.first);
                            if (permissionItem != null) {
                                // This writes to the shared static item from
                                // DalvetorPermissionManager. The flag therefore persists until the
                                // next denial overwrites it.
                                permissionItem.isAskAgain = permission.second;
                                mDeniedPermissionList.add(permissionItem);
                            }
                        }

                        // Decided after the list is rebuilt. For example, phone with askAgain true
                        // and storage with askAgain false gives false, so the settings mode is
                        // shown.
                        setupUI(isRequestAgain());
                    }
                }).build();
        mPermissionHelper.requestPermissions();
    }

    /**
     * An unknown name leaves the panel's previous icon and text unchanged.
     */
    private void showPermissionDescription(String permission) {
        DalvetorPermissionManager.PermissionItem permissionItem = DalvetorPermissionManager.getPermission(permission);
        if (permissionItem != null) {
            mPermissionTitleTxt.setCompoundDrawablesWithIntrinsicBounds(permissionItem.titleIcon, 0, 0, 0);
            mPermissionTitleTxt.setText(permissionItem.title);
            mPermissionDescTxt.setText(permissionItem.description);
        }
    }

    /**
     * Two modes on the same views. The ask-again mode shows the detailed list and a plain label.
     * The settings mode refreshes only the short list and leaves mRecyclerContainer hidden, as
     * requestPermissions left it.
     */
    private void setupUI(boolean isRequestAgain) {
        mRequestPermissionInfoContainer.setVisibility(View.GONE);
        if (isRequestAgain) {
            mPermissionSettingInfoContainer.setVisibility(View.GONE);
            // Clears the settings icon that an earlier settings-mode round may have put on the
            // reused label.
            mRequestBtnTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mRequestBtnTxt.setText("허용하기");
            mAdapter.notifyDataSetChanged();
            mRecyclerContainer.setVisibility(View.VISIBLE);
        }
        else {
            mSettingAdapter.notifyDataSetChanged();
            mPermissionSettingInfoContainer.setVisibility(View.VISIBLE);
            mRequestBtnTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_setting_authority, 0, 0, 0);
            mRequestBtnTxt.setText("권한 설정하기");
        }
        // The button shows in both modes; its click handler checks isRequestAgain again when
        // pressed.
        mPermissionRequestBtn.setVisibility(View.VISIBLE);
    }

    /**
     * True only if every denied item still allows asking, so one permanently denied item forces
     * the settings route. An empty list returns true.
     */
    private boolean isRequestAgain() {
        boolean isAskAgain = true;
        for (DalvetorPermissionManager.PermissionItem permissionItem : mDeniedPermissionList) {
            if (!permissionItem.isAskAgain) {
                isAskAgain = false;
                break;
            }
        }

        return isAskAgain;
    }

    /**
     * Detailed row: icon, title and the full multi-line description.
     */
    private class PermissionListItem extends DalvetorRecyclerViewItem<PermissionListItem.PermissionItemHolder> {

        public PermissionListItem(Context context) {
            super(context);
        }

        @Override
        public PermissionItemHolder onCreateItemHolder(ViewGroup parent) {
            return new PermissionItemHolder(inflateItemView(parent));
        }

        @Override
        public void bindData(PermissionItemHolder holder, int position, int totalCount, Object item) {
            // Safe cast only because the adapter holds DalvetorPermissionManager items alone.
            DalvetorPermissionManager.PermissionItem permissionItem = (DalvetorPermissionManager.PermissionItem) item;
            holder.titleTxt.setCompoundDrawablesWithIntrinsicBounds(permissionItem.titleIcon, 0, 0, 0);
            holder.titleTxt.setText(permissionItem.title);
            holder.descTxt.setText(permissionItem.description);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.list_item_permission;
        }

        class PermissionItemHolder extends RecyclerView.ViewHolder {
            LoenTextView titleTxt;
            LoenTextView descTxt;

            public PermissionItemHolder(View itemView) {
                super(itemView);

                titleTxt = itemView.findViewById(R.id.txt_permission_title);
                descTxt = itemView.findViewById(R.id.txt_permission_description);
            }
        }
    }

    /**
     * Compact row for the settings mode: the same title and icon, but with simpleDescription in
     * place of description.
     */
    private class PermissionSettingItem extends DalvetorRecyclerViewItem<PermissionSettingItem.PermissionSettingItemHolder> {

        public PermissionSettingItem(Context context) {
            super(context);
        }

        @Override
        public PermissionSettingItemHolder onCreateItemHolder(ViewGroup parent) {
            return new PermissionSettingItemHolder(inflateItemView(parent));
        }

        @Override
        public void bindData(PermissionSettingItemHolder holder, int position, int totalCount, Object item) {
            DalvetorPermissionManager.PermissionItem permissionItem = (DalvetorPermissionManager.PermissionItem) item;
            holder.titleTxt.setCompoundDrawablesWithIntrinsicBounds(permissionItem.titleIcon, 0, 0, 0);
            holder.titleTxt.setText(permissionItem.title);
            holder.descTxt.setText(permissionItem.simpleDescription);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.list_item_setting_permission;
        }

        class PermissionSettingItemHolder extends RecyclerView.ViewHolder {
            LoenTextView titleTxt;
            LoenTextView descTxt;

            public PermissionSettingItemHolder(View itemView) {
                super(itemView);

                titleTxt = itemView.findViewById(R.id.txt_permission_title);
                descTxt = itemView.findViewById(R.id.txt_permission_simple_description);
            }
        }
    }

    /**
     * Each instance has one fixed view type, so all rows of one adapter share a layout.
     */
    private class PermissionItemAdapter extends DalvetorRecyclerViewAdapter<DalvetorPermissionManager.PermissionItem> {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_SIMPLE = 1;

        private final int viewType;

        public PermissionItemAdapter(List<DalvetorPermissionManager.PermissionItem> items, int viewType) {
            super(items);
            this.viewType = viewType;
        }

        @Override
        public int getViewType(int position, DalvetorPermissionManager.PermissionItem item) {
            // Ignores position and item; the type comes from the constructor.
            return viewType;
        }

        @SuppressWarnings("rawtypes")
        @Override
        protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
            // Any value other than TYPE_NORMAL yields a settings row.
            if (viewType == TYPE_NORMAL) {
                return new PermissionListItem(parent.getContext());
            }
            else {
                return new PermissionSettingItem(parent.getContext());
            }
        }
    }
}
