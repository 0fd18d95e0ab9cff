/*
 * Abstract base activity that wraps a subclass's screen in a drawer layout with a left menu list.
 * onCreate installs the shared drawer layout, builds the drawer, recycler and adapter, and then
 * loads the menu. After that, subclass setContentView calls go into a child frame, and
 * findViewById falls back to that frame. The menu list is rebuilt on create, each time the drawer
 * opens, and on a profile-changed event. It always starts with a member header chosen by login
 * state, followed by the server's items or a built-in default set. The toolbar menu button toggles
 * the drawer, and the back key closes it first.
 */
package com.brametro.dalvetor.v2.home;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.SimpleProfileApi;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.home.data.MainLeftMenuApi;
import com.brametro.dalvetor.v2.home.data.MainLeftMenuBody;
import com.brametro.dalvetor.v2.home.data.MainLeftMenuItem;
import com.brametro.dalvetor.v2.home.data.MainLeftMenuItemDefaultSet;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;

/**
 * 좌측메뉴가 있는 Activity 에서 상속받아 사용
 *
 */
public abstract class LeftMenuActivity extends BaseActivity implements DalvetorEventBusListener {

    /**
     * Assigned in buildComponent; onBackPressed and the toolbar handlers use it without a null
     * check, so they rely on onCreate having run.
     */
    protected DrawerLayout mDrawerLayout;
    /**
     * Frame that receives all subclass content; the setContentView overrides need it, so
     * subclasses must set content only after super.onCreate.
     */
    private FrameLayout mChildContentView;
    protected RecyclerView mLeftMenuRecycler; // 좌측메뉴 리스트
    private LoenRecyclerViewAdapter mLeftMenuAdapter; // 좌측메뉴 리스트 어댑터

    /**
     * Single list instance shared with the adapter and cleared and refilled in place; index 0 is
     * always the member header once a menu response has been handled.
     */
    private ArrayList<MainLeftMenuItem> mLeftMenuItemList; // 좌측메뉴 리스트 아이템

    private DalvetorToolbar mToolbar;

    @Override
    protected String onGetToolbarType() {
        return "MainCommon";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call is required here, because this class's own setContentView override would
        // add to the child frame, which is still null at this point.
        super.onCreate(savedInstanceState);

        // 레이아웃 적용
        super.setContentView(R.layout.activity_leftmenu);

        // 좌측메뉴 구성
        buildComponent();

        // 좌측메뉴 정보 업데이트
        refreshLeftMenu();
    }

    /**
     * While buildComponent is running, mChildContentView is still null, so only the activity's own
     * lookup applies.
     */
    @Override
    public View findViewById(int id) {
        // 상위 뷰에서 찾지 못하면 자식 컨텐츠 뷰에서 검색
        View view = super.findViewById(id);
        if(view == null) {
            if(mChildContentView != null) {
                view = mChildContentView.findViewById(id);
            }
        }
        return view;
    }

    protected void buildComponent() {

        // Looked up first so that later setContentView and findViewById calls have the frame to
        // work with.
        mChildContentView = (FrameLayout)findViewById(R.id.child_content_frame);

        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // The listener reloads the menu each time the drawer opens.
        mDrawerLayout.setDrawerListener(mDrawerListener);

        mLeftMenuRecycler = (RecyclerView)findViewById(R.id.left_drawer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(LeftMenuActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLeftMenuRecycler.setLayoutManager(layoutManager);

        //toolbar 에 메뉴 버튼 클릭이벤트 연결
        if(getToolbar() != null) {
            getToolbar().setOnMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.closeDrawers();
                    } else {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
        }

        // A fresh list on every call; an existing adapter is repointed to it instead of being
        // recreated.
        mLeftMenuItemList = new ArrayList<>();

        if (mLeftMenuAdapter == null) {
            mLeftMenuAdapter = new LoenRecyclerViewAdapter(mLeftMenuRecycler, mLeftMenuItemList);
            mLeftMenuRecycler.setAdapter(mLeftMenuAdapter);
        } else {
            mLeftMenuAdapter.setItemList(mLeftMenuItemList);
            mLeftMenuAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setContentView(View contentView) {
        // Appends rather than replaces, so repeated calls stack views inside the frame.
        mChildContentView.addView(contentView);
    }

    @Override
    public void setContentView(int layoutResID) {
        mChildContentView.addView(View.inflate(this, layoutResID, null));
    }

    /**
     * Returns the view added first, or null if no content has been set.
     */
    public View getFirstChildView() {
        return mChildContentView.getChildAt(0);
    }

    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        // Every open triggers a reload: two requests when logged in, one otherwise.
        @Override
        public void onDrawerOpened(View drawerView) {
            refreshLeftMenu();
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    /**
     * Attached to every menu item; the handler only closes the drawer, and the positions are
     * ignored here.
     */
    private MainLeftMenuItem.OnLeftMenuClickListener onLeftMenuClickListener = new MainLeftMenuItem.OnLeftMenuClickListener() {
        @Override
        public void onClick(int mainPosition, int subPosition) {
            closeDrawers();
        }
    };

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus dalvetorEventBus) {
        // Only profile changes are handled; other event types are ignored.
        switch (dalvetorEventBus.getType()) {
            case DalvetorEventBus.TYPE_PROFILE_CHANGED:
                //좌측메뉴 UI 과 로그인,회원정보만 갱신.
                refreshLeftMenu();
                break;
        }
    }

    private void refreshLeftMenu() {
        // Captured once here; the menu error path uses this snapshot, while the success path
        // re-reads the login state when its response arrives.
        final AuthToken token = DalvetorLoginManager.getAuthToken(LeftMenuActivity.this);
        if(token != null) {
            SimpleProfileApi api = new SimpleProfileApi(token.memberKey);
            requestApi(api, new BaseRequest.OnRequestCallback<SimpleProfileBody>() {
                @Override
                public void onResult(Response response, SimpleProfileBody body) {
                    // Updates the stored nickname only when the server sends a non-null name that
                    // differs, e.g. a saved "A" and a received "B" results in "B" being saved.
                    body.setSimpleProfile(LeftMenuActivity.this);
                    DalvetorLoginManager.setProfile(body);
                    if(body.REALNICKNAME != null && !body.REALNICKNAME.equals(token.getNickName())) {
                        token.setNickName(body.REALNICKNAME);
                        token.setAuthTokenSave(LeftMenuActivity.this);
                    }
                    // Only row 0, the member header, shows profile data, so only that row is
                    // redrawn.
                    if(mLeftMenuAdapter != null) mLeftMenuAdapter.notifyItemChanged(0);
                }

                @Override
                public void onError(NetworkError networkError) {

                }
            });
        }

        // Issued independently of the profile request, so the two responses can arrive in either
        // order.
        MainLeftMenuApi api = new MainLeftMenuApi();
        requestApi(api, new BaseRequest.OnRequestCallback<MainLeftMenuBody>() {
            @Override
            public void onResult(Response response, MainLeftMenuBody body) {
                mLeftMenuItemList.clear();
                // The header's view type reflects whether a login token exists at response time.
                int authState = (DalvetorLoginManager.getAuthToken(LeftMenuActivity.this) == null) ? MainLeftMenuItem.VIEW_TYPE_LOGOFF : MainLeftMenuItem.VIEW_TYPE_LOGON;
                MainLeftMenuItem memberHeaderItem = new MainLeftMenuItem(authState); // 멤버화면 표시를 위한 아이템
                mLeftMenuItemList.add(0, memberHeaderItem);
                // Top-level entries get VIEW_TYPE_ITEM; addLeftItem marks their descendants as
                // sub-items.
                addLeftItem(body.menuList, MainLeftMenuItem.VIEW_TYPE_ITEM);

                // An empty server list leaves only the header, so the built-in defaults are
                // appended after it.
                if(body.menuList.size() < 1) { //메뉴리스트 못 받아온 경우
                    addDefaultItem();
                }
                for(MainLeftMenuItem item:mLeftMenuItemList) {
                    LocalLog.d("yttest", "onResult() ::: menuTitle = " + item.menuTitle);
                }
                mLeftMenuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(NetworkError networkError) {
                // On failure the list is rebuilt from scratch rather than keeping the previous
                // items.
                mLeftMenuItemList.clear();

                int authState = (token == null) ? MainLeftMenuItem.VIEW_TYPE_LOGOFF : MainLeftMenuItem.VIEW_TYPE_LOGON;
                MainLeftMenuItem memberHeaderItem = new MainLeftMenuItem(authState); // 멤버화면 표시를 위한 아이템
                mLeftMenuItemList.add(0, memberHeaderItem);

                // After the clear and the header add, the size is 1, so the defaults are added on
                // every error.
                if(mLeftMenuItemList.size() < 2) { //메뉴리스트 못 받아온 경우
                    addDefaultItem();
                }
                mLeftMenuAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Depth-first flattening, with each parent followed by all its descendants. For example, A
     * with children A1 and A2, followed by B, yields A, A1, A2, B. Children at every depth are
     * typed VIEW_TYPE_SUBITEM.
     */
    private void addLeftItem(ArrayList<MainLeftMenuItem> itemList, int viewType) {
        for (MainLeftMenuItem item: itemList) {
            item.setViewType(viewType);
            item.setOnLeftMenuClickListener(onLeftMenuClickListener);
            mLeftMenuItemList.add(item);

            // A null or empty childMenuList ends the recursion for that item.
            if (item.childMenuList != null && item.childMenuList.size() > 0) {
                addLeftItem(item.childMenuList, MainLeftMenuItem.VIEW_TYPE_SUBITEM);
            }
        }
    }

    /**
     * 백업 메뉴 추가
     */
    private void addDataBackupMenu() {
        // Appends one fixed entry with a string title, a remote icon and an app link, without
        // setting a view type or notifying the adapter.
        MainLeftMenuItem menuItem = new MainLeftMenuItem();
        menuItem.menuTitle = getString(R.string.leftmenu_databackup);
        menuItem.imageUrl = "http://cdnimg.example/dalvetor/image/menu/201603082349365171.png";
        menuItem.linkUrl = "aztalkapp://dataBackup";
        menuItem.setOnLeftMenuClickListener(onLeftMenuClickListener);
        mLeftMenuItemList.add(menuItem);
    }

    @Override
    public void setToolBar(DalvetorToolbar v) {
        // Called after the base class has stored the toolbar, so getToolbar below returns the new
        // one.
        super.setToolBar(v);

        if(getToolbar() != null) {
            getToolbar().setOnMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        mDrawerLayout.closeDrawers();
                    } else {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer instead of leaving the screen.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    public void closeDrawers() {
        // The null check allows this to be called before buildComponent has assigned the drawer.
        if(mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * 좌측메뉴 기본리스트 추가
     */
    private void addDefaultItem(){
        // Login state is read at call time, so it picks the artist set, the general set, or the
        // logged-out variant.
        AuthToken authToken = DalvetorLoginManager.getAuthToken(LeftMenuActivity.this);

        // 아티스트 회원이면 아티스트용 메뉴 가져오기
        if (authToken != null && authToken.atistYn != null && authToken.atistYn.equalsIgnoreCase("Y")) {
            MainLeftMenuItemDefaultSet.MenuArtistItemList[] menuItem = MainLeftMenuItemDefaultSet.MenuArtistItemList.values();
            for(MainLeftMenuItemDefaultSet.MenuArtistItemList item:menuItem){

                MainLeftMenuItem newItem = new MainLeftMenuItem();
                newItem.menuTitle = getString(item.titleRes);
                // The icon is given as a res-scheme URI with the numeric resource id as its path,
                // so it goes through the same imageUrl field as the server icons.
                newItem.imageUrl = new Uri.Builder().scheme("res").path(String.valueOf(item.resIcon)).build().toString();
                newItem.linkUrl = item.linkUrl;
                newItem.setOnLeftMenuClickListener(onLeftMenuClickListener);
                mLeftMenuItemList.add(newItem);
            }

        } else {
            MainLeftMenuItemDefaultSet.MenuItemList[] menuItem = MainLeftMenuItemDefaultSet.MenuItemList.values();
            for(MainLeftMenuItemDefaultSet.MenuItemList item:menuItem){

                // When logged out, the fan channel entry is skipped and every other general entry
                // is kept.
                if (authToken == null && item == MainLeftMenuItemDefaultSet.MenuItemList.MENU_FAN_CHANNEL) {
                    // 비로그인 시 팬채널 메뉴 제외
                    continue;
                }

                MainLeftMenuItem newItem = new MainLeftMenuItem();
                newItem.menuTitle = getString(item.titleRes);
                newItem.imageUrl = new Uri.Builder().scheme("res").path(String.valueOf(item.resIcon)).build().toString();
                newItem.linkUrl = item.linkUrl;
                newItem.setOnLeftMenuClickListener(onLeftMenuClickListener);
                mLeftMenuItemList.add(newItem);
            }
        }
        // Notifies the adapter here as well, so a caller adding defaults gets a refreshed list
        // even before its own notify.
        mLeftMenuAdapter.notifyDataSetChanged();
    }

}
