/*
 * Builds and binds one row of the left navigation drawer, where each MainLeftMenuItem's view type
 * picks one of five layouts: logged-in header, logged-out header, menu item, sub menu item or
 * message. createLayout inflates the layout, and setDataForView then installs a shared tap handler
 * that opens the item's linkUrl scheme and fills in the views for that type. The logged-in header
 * reads the stored auth token and profile to show the user's picture and name, and sends taps
 * through a server check before opening the My page. Several handlers cast the holder's context to
 * LeftMenuActivity, so rows must be shown inside that activity.
 */
package com.brametro.dalvetor.v2.home.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.DalvetorConfig;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.CplanApi;
import com.brametro.dalvetor.v2.common.data.CplanBody;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.home.LeftMenuActivity;
import com.brametro.dalvetor.v2.home.data.MainLeftMenuItem;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.ProfileChangeActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class MainLeftMenuFetcher extends LoenRecyclerViewFetcher<MainLeftMenuItem> {
    /**
     * Optional callback told about taps on rows that have a link; while it is null, taps only
     * navigate.
     */
    private MainLeftMenuItem.OnLeftMenuClickListener mClickListener;

    public MainLeftMenuFetcher(MainLeftMenuItem mainLeftMenuItem) {
        super(mainLeftMenuItem);
    }

    @Override
    public int getViewType() {
        // Reports the bound item's type, the same value createLayout switches on, so the chosen
        // layout and the binding code stay in step.
        return getBindData().getViewType();
    }

    @Override
    public View createLayout(final Context context, ViewGroup viewGroup) {
        View retView;
        // Each known type is inflated into its own layout without attaching it to the parent; any
        // other type yields null.
        switch (getBindData().getViewType()) {
            case MainLeftMenuItem.VIEW_TYPE_LOGON: // logged in
                retView = LayoutInflater.from(context).inflate(R.layout.leftmenu_logon, viewGroup, false);
                break;
            case MainLeftMenuItem.VIEW_TYPE_LOGOFF: // logged out
                retView = LayoutInflater.from(context).inflate(R.layout.leftmenu_logoff, viewGroup, false);
                break;
            case MainLeftMenuItem.VIEW_TYPE_ITEM: // menu
                retView = LayoutInflater.from(context).inflate(R.layout.leftmenu_item, viewGroup, false);
                break;
            case MainLeftMenuItem.VIEW_TYPE_SUBITEM: // sub menu
                retView = LayoutInflater.from(context).inflate(R.layout.leftmenu_subitem, viewGroup, false);
                break;
            case MainLeftMenuItem.VIEW_TYPE_MESSAGE: // message
                retView = LayoutInflater.from(context).inflate(R.layout.leftmenu_message, viewGroup, false);
                break;
            default:
                retView = null;
        }
        return retView;
    }

    @Override
    public void setDataForView(final LoenViewHolder holder, final MainLeftMenuItem data, int position) {

        // Tap handler used for every row type; it returns false on every path. Rows with a null or
        // empty linkUrl do nothing, not even notify the listener.
        holder.setOnItemClickListener(new LoenViewHolder.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                if (data.linkUrl == null || data.linkUrl.length() == 0) {
                    return false;
                }
                // The listener is notified before the channel check below, so it still hears taps
                // that then stop because that channel is already open.
                if (mClickListener != null) mClickListener.onClick(data.getViewType(), position);
                // The check applies only to channel rows (chnlSeq > 0) while the host is a
                // ChannelMainActivity; e.g. with channel 12 on screen, tapping the row with
                // chnlSeq 12 returns before navigating, while a row with 13 goes on.
                if (data.chnlSeq > 0 && holder.context instanceof ChannelMainActivity) {
                    ChnlInfo chnlInfo = ((ChannelMainActivity) holder.context).getChnlInfo();
                    if (chnlInfo != null && chnlInfo.chnlSeq == data.chnlSeq) {
                        return false; // 현재 떠 있는 채널을 누른 경우
                    }
                }
                // Only rows tied to an offer category (offerCateSeq > 0) are click-logged, and
                // this happens before the scheme is opened.
                if (data.offerCateSeq > 0) {
                    DalvetorClickLogBuilder.clickMainMenuCategory(holder.context, data.offerCateSeq);
                }
                DalvetorSchemeHelper.actionScheme(holder.context, data.linkUrl);
                return false;
            }
        });

        switch (data.getViewType()) {
            case MainLeftMenuItem.VIEW_TYPE_LOGOFF: // logged out
                // The logged-out header always shows the bundled default thumbnail, decoded from
                // resources each time the row is bound.
                Bitmap logoff_image = BitmapFactory.decodeResource(
                        holder.context.getResources(), R.drawable.img_navigation_thumbnail_default);
                ((CircularResourceImageView) holder.get(R.id.leftmenu_imageView_userpic)).setImageBitmap(logoff_image);
                // The login button starts login and then closes the drawer; the cast requires the
                // host context to be a LeftMenuActivity.
                holder.get(R.id.leftmenu_button_login).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DalvetorLoginManager.startLogin(v.getContext());
                        ((LeftMenuActivity) holder.context).closeDrawers();
                    }
                });
                break;
            case MainLeftMenuItem.VIEW_TYPE_LOGON: // logged in
                // Token read at bind time; further down it decides between the artist and the
                // normal name display.
                final AuthToken authToken = DalvetorLoginManager.getAuthToken(holder.context);
                final View btn = holder.get(R.id.leftmenu_button_useredit);
                // Tapping the logged-in row first asks the server. The My page opens only when
                // cplanYn matches CPLAN_DEFAULT, ignoring case. Otherwise the server message is
                // shown. Network errors are shown in an alert.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LeftMenuActivity) holder.context).requestApi(new CplanApi(), new BaseRequest.OnRequestCallback<CplanBody>() {
                            @Override
                            public void onResult(Response response, CplanBody result) {
                                if (DalvetorConfig.CPLAN_DEFAULT.equalsIgnoreCase(result.getCplanYn())) {
                                    ((LeftMenuActivity) holder.context).closeDrawers();
                                    MyMainActivity.callMyActivity(holder.context, "open_type_my", 0);
                                } else {
                                    DalvetorDialog.showAlertDialog(holder.context, holder.context.getString(R.string.alert_title), result.getMessage(), null);
                                }
                            }

                            @Override
                            public void onError(NetworkError error) {
                                DalvetorDialog.showAlertDialog(holder.context, holder.context.getString(R.string.alert_title), NetworkErrorManager.getErrorMessage(error), null);
                            }
                        });

                    }
                });
                // The edit area opens the profile change screen, handing it the picture view and
                // the edit button view.
                DalvetorViewPressed.setPressedView(holder.get(R.id.leftmenu_button_useredit_layout), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileChangeActivity.callActivity(holder.context, holder.get(R.id.leftmenu_imageView_userpic), btn);
                    }
                });
                // Without a stored profile nothing below runs, so the picture and name views keep
                // whatever they already show.
                final SimpleProfileBody simplePofile = DalvetorLoginManager.getProfile(holder.context);
                if (simplePofile != null) {
                    // The MYPAGEIMG URL is loaded into the round picture with the default
                    // thumbnail as fallback resource, and the top icon is hidden.
                    String pictUrl = simplePofile.MYPAGEIMG;
                    ((CircularResourceImageView) holder.get(R.id.leftmenu_imageView_userpic)).setImageUrl(pictUrl, R.drawable.img_navigation_thumbnail_default);
                    ((LoenImageView) holder.get(R.id.leftmenu_imageView_user_topicon)).setVisibility(View.GONE);
                    if (authToken != null) {
                        // Artist accounts (atistYn exactly "Y") get an empty main nick and show
                        // REALNICKNAME, or an empty string, in the sub line; any other value,
                        // including null, takes the normal branch. Names are only set when a token
                        // exists.
                        if (!TextUtils.isEmpty(authToken.atistYn) && authToken.atistYn.equals("Y")) {
                            ((LoenTextView) holder.get(R.id.leftmenu_textView_nick)).setText("");
                            ((LoenTextView) holder.get(R.id.leftmenu_textView_subnick)).setText(!TextUtils.isEmpty(simplePofile.REALNICKNAME) ? simplePofile.REALNICKNAME : "");

                        } else {
                            // Normal users show the profile nickname; if it is empty the token's
                            // nickName is used, and if no token is found the empty value stays.
                            String name = simplePofile.getNickName();
                            if (TextUtils.isEmpty(name)) {
                                AuthToken tk = DalvetorLoginManager.getAuthToken(holder.context);
                                if (tk != null) {
                                    name = tk.nickName;
                                }
                            }
                            ((LoenTextView) holder.get(R.id.leftmenu_textView_nick)).setText(name);
                            ((LoenTextView) holder.get(R.id.leftmenu_textView_subnick)).setText("");
                        }
                    }
                }
                break;
            case MainLeftMenuItem.VIEW_TYPE_ITEM: // menu
                ((LoenTextView) holder.get(R.id.leftmenu_textView_item_text)).setText(data.menuTitle);
                // The arrow appears only when the row has a link, matching the tap handler, which
                // ignores rows with an empty linkUrl.
                holder.get(R.id.leftmenu_arrow).setVisibility(TextUtils.isEmpty(data.linkUrl) ? View.GONE : View.VISIBLE);
                LoenImageView img = (LoenImageView) holder.get(R.id.leftmenu_imageView_item_icon);
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageUrl(data.imageUrl, null, 0);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so rows with and without
                    // an icon keep the same layout.
                    img.setVisibility(View.INVISIBLE);
                }
                break;
            case MainLeftMenuItem.VIEW_TYPE_SUBITEM: // sub menu
                ((LoenTextView) holder.get(R.id.leftmenu_textView_subitem_text)).setText(data.menuTitle);
                LoenTextView tv = ((LoenTextView) holder.get(R.id.leftmenu_textView_subitem_icon));
                // The badge text is set and shown only for style code FANRE in any letter case; a
                // null code hides it.
                if (data.menuStyleCode != null && data.menuStyleCode.equalsIgnoreCase("FANRE")) {
                    tv.setText("추천");
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }

                LoenImageView iv = ((LoenImageView) holder.get(R.id.leftmenu_textView_subitem_up));
                // The up image shows only when menuStausFlag is N in any case; null or any other
                // flag hides it.
                if (data.menuStausFlag != null && data.menuStausFlag.equalsIgnoreCase("N")) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnLeftMenuClickListener(MainLeftMenuItem.OnLeftMenuClickListener listener) {
        mClickListener = listener;
    }

}
