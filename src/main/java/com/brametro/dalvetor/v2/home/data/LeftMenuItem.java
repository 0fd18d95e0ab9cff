/*
 * Represents one row of the side navigation drawer in a recycler list, as one of five view types:
 * logged-out header, logged-in header, menu item, sub-item or message row. The inner fetcher,
 * created on each getViewFetcher call, inflates the layout for the type and binds it from the
 * owning item's fields, which callers fill through the setters first. Every row click is forwarded
 * to the registered onLeftMenuClickListener with the row's view type and adapter position. The
 * header rows also wire their own controls for login, MyMainActivity and an external app link.
 */
package com.brametro.dalvetor.v2.home.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.home.LeftMenuActivity;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * Class Name   : LeftMenuItem.java Description  : LeftMenu를 표시하는 Item Class
 * 
 */
@Deprecated
public class LeftMenuItem implements LoenRecyclerViewItem {

	/**
	 * VIEW_TYPE_LOGOFF : 로그인 전 화면 VIEW_TYPE_LOGON : 로그인 후 화면
	 * VIEW_TYPE_ITEM : Chaztalk 각영역 리스트 VIEW_TYPE_SUBITEM : Chaztalk 각영역 서브
	 * 리스트 추천
	 */
	public static final int VIEW_TYPE_LOGOFF = 0;
	public static final int VIEW_TYPE_LOGON = 1;
	public static final int VIEW_TYPE_ITEM = 2;
	public static final int VIEW_TYPE_SUBITEM = 3;
	/**
	 * VIEW_TYPE_MESSAGE inflates leftmenu_message, but setDataForView binds nothing for it beyond
	 * the row click listener.
	 */
	public static final int VIEW_TYPE_MESSAGE = 4;

	/**
	 * Fixed at construction; it picks both the inflated layout and the binding branch.
	 */
	private int mViewType;
	/**
	 * Each constructor sets just one of mMenuItem and mMenuArtistItem and leaves the other null;
	 * getMenuItem relies on this.
	 */
	private MenuItemList mMenuItem;
	private MenuArtistItemList mMenuArtistItem;
	/**
	 * itemIconRes, itemTitle, isArrowHidden and itemSubItemRecomVis are read only when an item or
	 * sub-item row is bound, so set them before the adapter binds the row.
	 */
	private int itemIconRes;
	private String itemTitle;
	private boolean isArrowHidden;
	private boolean itemSubItemRecomVis;
	/**
	 * Stored by setRelSeq and widened to long by getRelSeq; no binding code in this class reads
	 * it.
	 */
	private int mRelSeq;
	private onLeftMenuClickListener mClickListener;
	
	/**
	 * Shown on the header's top line only when the token's atistYn is "Y".
	 */
	private String chnlTitle;

	public LeftMenuItem(int viewType, MenuItemList item) {
		mViewType = viewType;
		this.mMenuItem = item;
	}
	
	public LeftMenuItem(int viewType, MenuArtistItemList item) {
		mViewType = viewType;
		this.mMenuArtistItem = item;
	}

	/**
	 * Returns mMenuItem when set, otherwise mMenuArtistItem, which can also be null; callers must
	 * check the type with instanceof before casting.
	 */
	public Object getMenuItem() {
		if (null == mMenuItem)
			return mMenuArtistItem;
		else
			return mMenuItem;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public int getItemIconRes() {
		return itemIconRes;
	}

	public void setItemIconRes(int icon) {
		this.itemIconRes = icon;
	}

	public void setArrowHidden(boolean isArrowHidden) {
		this.isArrowHidden = isArrowHidden;
	}

	public void setSubItemRecomVis(boolean isRecomVisibility) {
		this.itemSubItemRecomVis = isRecomVisibility;
	}

	public void setRelSeq(int relSeq) {
		mRelSeq = relSeq;
	}

	public long getRelSeq() {
		return mRelSeq;
	}

	public int getViewType() {
		return mViewType;
	}
	
	public void setChnlTitle(String title) {
		chnlTitle = title;
	}

	/**
	 * A new fetcher is made on every call; because it is an inner class, it reads this item's
	 * fields at bind and click time rather than copying them.
	 */
	@Override
	public LoenRecyclerViewFetcher getViewFetcher() {
		return new LeftMenuItemFetcher(this);
	}

	private class LeftMenuItemFetcher extends
			LoenRecyclerViewFetcher<LeftMenuItem> {

		public LeftMenuItemFetcher(LeftMenuItem item) {
			super(item);
		}

		@Override
		public int getViewType() {
			return mViewType;
		}

		@Override
		public View createLayout(Context context, ViewGroup parent) {
			// An unknown view type matches no case, so null is returned.
			int layoutID = 0;
			View view = null;
			switch (mViewType) {
			case VIEW_TYPE_LOGOFF:
				layoutID = R.layout.leftmenu_logoff;
				// attachToRoot is false so the adapter, not the inflater, adds the row; parent is
				// still passed so the root's layout params are resolved against it.
				view = LayoutInflater.from(context)
						.inflate(layoutID, parent, false);
				break;
			case VIEW_TYPE_LOGON:
				layoutID = R.layout.leftmenu_logon;
				view = LayoutInflater.from(context)
						.inflate(layoutID, parent, false);
				break;
			case VIEW_TYPE_ITEM:
				layoutID = R.layout.leftmenu_item;
				view = LayoutInflater.from(context)
						.inflate(layoutID, parent, false);
				break;
			case VIEW_TYPE_SUBITEM:
				layoutID = R.layout.leftmenu_subitem;
				view = LayoutInflater.from(context)
						.inflate(layoutID, parent, false);
				break;
			case VIEW_TYPE_MESSAGE:
				layoutID = R.layout.leftmenu_message;
				view = LayoutInflater.from(context)
						.inflate(layoutID, parent, false);
				break;
			}
			return view;
		}

		@Override
		public void setDataForView(final LoenRecyclerViewFetcher.LoenViewHolder holder,
				final LeftMenuItem item, int position) {

			// Reports the outer item's mViewType along with the position handed in by the adapter;
			// nothing happens when no listener is set.
			holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {

				@Override
				public boolean onClick(View view, int position) {
					 if(mClickListener!=null)
						 mClickListener.onClick(mViewType, position);

					return false;
				}
			});

			switch (item.mViewType) {
			/** 로그인 전 화면 */
			case VIEW_TYPE_LOGOFF:
				((CircularResourceImageView)holder.get(R.id.leftmenu_imageView_userpic))
						.setImageUrl("", R.drawable.default_profile05);

				((LoenTextView) holder.get(R.id.leftmenu_button_login))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The cast that follows requires the holder's context to be a
								// LeftMenuActivity; any other host throws ClassCastException.
								DalvetorLoginManager.startLogin(v.getContext());
								((LeftMenuActivity)holder.context).closeDrawers();
							}
						});

				break;

			/** 로그인 후 화면 */
			case VIEW_TYPE_LOGON:
				// The token is captured once per bind and later used by the dialog's link, so it
				// reflects the login state at bind time, not at click time.
				final AuthToken token = DalvetorLoginManager
						.getAuthToken(holder.context);

				holder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						((LeftMenuActivity)holder.context).closeDrawers();
						Intent i = new Intent(holder.context, MyMainActivity.class);
						holder.context.startActivity(i);						
					}
				});
				// 확인 시 멜론 앱의 마이뮤직을 열고, 앱이 없으면 마켓으로 이동
				((LinearLayout) holder
						.get(R.id.leftmenu_button_useredit_layout))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new Builder(holder.context).setIcon(R.drawable.icon_alert)
										.setMessage(holder.context.getString(R.string.leftmenu_melonapp_message))
										.setNegativeButton(holder.context.getString(R.string.cancel), null)
										.setPositiveButton(
												holder.context.getString(R.string.OK),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														
														// The link is the scheme prefix plus the raw
														// memberKey; for example, key 1234 gives
														// mymusic/1234 as the path. The key is not
														// URL-encoded.
														Intent intentApp = new Intent(Intent.ACTION_VIEW);
														intentApp.setData(Uri
																.parse("melonapp://mymusic/"
																		+ token.memberKey));
														try {
															holder.context.startActivity(intentApp);
														} catch (ActivityNotFoundException e) {
															intentApp = new Intent(Intent.ACTION_VIEW);
															intentApp.setData(Uri.parse(holder.context.getString(R.string.melon_marketURL)));
															holder.context.startActivity(intentApp);
														}
													}
												}).show();
							}
						});

				// The stored profile supplies the picture URL and the REALNICKNAME used below.
				SimpleProfileBody profile = DalvetorLoginManager
						.getProfile(holder.context);

				((CircularResourceImageView)holder
						.get(R.id.leftmenu_imageView_userpic)).setImageUrl(
						profile.MYPAGEIMG, R.drawable.default_profile05);

				((LoenImageView) holder
						.get(R.id.leftmenu_imageView_user_topicon))
						.setVisibility(View.GONE);

				// 아티스트 로그인시 채널명과 회원닉네임, 그 외에는 회원닉네임만 표시
				if (token != null) {
					// With atistYn exactly "Y", the top line shows chnlTitle and the second line
					// the nickname; otherwise the nickname moves up and the second line is
					// cleared. Empty values become "" so a recycled view keeps no old text. With
					// no token, neither line is touched.
					if (!TextUtils.isEmpty(token.atistYn)
							&& token.atistYn.equals("Y")) {
						((LoenTextView) holder
								.get(R.id.leftmenu_textView_nick))
								.setText(!TextUtils.isEmpty(chnlTitle) ? chnlTitle
										: "");
						((LoenTextView) holder
								.get(R.id.leftmenu_textView_subnick))
								.setText(!TextUtils.isEmpty(profile.REALNICKNAME) ? profile.REALNICKNAME
										: "");
					} else {
						((LoenTextView) holder
								.get(R.id.leftmenu_textView_nick))
								.setText(!TextUtils.isEmpty(profile.REALNICKNAME) ? profile.REALNICKNAME
										: "");
						((LoenTextView) holder
								.get(R.id.leftmenu_textView_subnick)).setText("");
					}
				}
				break;

			case VIEW_TYPE_ITEM:
				((LoenTextView) holder
						.get(R.id.leftmenu_textView_item_text))
						.setText(itemTitle);
				// isArrowHidden defaults to false, so the arrow shows unless setArrowHidden(true)
				// was called.
				holder.get(R.id.leftmenu_arrow)
						.setVisibility(isArrowHidden == false ? View.VISIBLE : View.GONE);
				LoenImageView image = (LoenImageView)holder.get(R.id.leftmenu_imageView_item_icon);
				image.setImageResource(itemIconRes);
				
				// This cast requires the icon's parent in leftmenu_item to be a LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
				
				// Height is keyed on the localized title text. The Dalvetor channel icon is 18.67dp
				// tall and every other icon is 16dp. Both branches assign it so a recycled view
				// never keeps the wrong size.
				if(holder.context.getString(R.string.leftmenu_aztalkchnl).equals(itemTitle)){
					params.height = DeviceScreenUtil
							.convertDpToPixel(18.67f, holder.context);
					image.setLayoutParams(params);
				}else{
					params.height = DeviceScreenUtil
							.convertDpToPixel(16.0f, holder.context);
					image.setLayoutParams(params);
				}				
				break;
			case VIEW_TYPE_SUBITEM:
				((LoenTextView) holder
						.get(R.id.leftmenu_textView_subitem_text))
						.setText(itemTitle);
				((LoenTextView) holder
						.get(R.id.leftmenu_textView_subitem_icon))
						.setText("추천");
				// The badge text is set on every bind but shown only after
				// setSubItemRecomVis(true); the field defaults to false, which hides it.
				holder.get(R.id.leftmenu_textView_subitem_icon)
						.setVisibility(
								itemSubItemRecomVis == false ? View.GONE : View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Implemented by the drawer host; receives the view type and adapter position of the clicked
	 * row.
	 */
	public interface onLeftMenuClickListener	{
		public void	onClick(int viewType, int position);
	}

	/**
	 * The fetcher reads mClickListener at click time, so setting or replacing it takes effect
	 * without rebinding.
	 */
	public void setOnLeftMenuClickListener(
			onLeftMenuClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	/**
	 * Menu entries that pair an icon drawable with a title string resource; MENU_FAN_CHANNEL and
	 * MENU_CHANNEL_RANK share the same icon.
	 */
	public enum MenuItemList {
    	MENU_HOME(R.drawable.icon_navigation_home, R.string.leftmenu_home),
    	MENU_FAN_CHANNEL(R.drawable.icon_navigation_fan, R.string.leftmenu_fan),
    	MENU_CHANNEL_RANK(R.drawable.icon_navigation_fan, R.string.leftmenu_chnlrank),
    	MENU_CATEGORY(R.drawable.icon_navigation_category, R.string.leftmenu_category),
    	MENU_DALVETOR_CHNNEL(R.drawable.icon_navigation_chazt, R.string.leftmenu_aztalkchnl),
    	MENU_NOTICE(R.drawable.icon_navigation_notice, R.string.leftmenu_notice),
    	MENU_HELP(R.drawable.icon_navigation_advice, R.string.leftmenu_help),
    	MENU_CONTACT(R.drawable.icon_navigation_inquiry, R.string.leftmenu_contact),
    	MENU_SETTING(R.drawable.icon_navigation_appsetting, R.string.leftmenu_setting);
        
        public int resIcon = -1;
        public int titleRes = -1;
        
        private MenuItemList(int resIcon, int resTitle) {
           this.resIcon = resIcon;
           this.titleRes = resTitle;
        }
    }
	
	/**
	 * Compared with MenuItemList, this set adds MENU_MYCHANNEL and MENU_RELCHANNEL and drops
	 * MENU_CATEGORY.
	 */
	public enum MenuArtistItemList {
    	MENU_HOME(R.drawable.icon_navigation_home, R.string.leftmenu_home),
    	MENU_MYCHANNEL(R.drawable.icon_navigation_mych, R.string.leftmenu_mychnl),
    	MENU_RELCHANNEL(R.drawable.icon_navigation_shortcut, R.string.leftmenu_relchnl),
    	MENU_FAN_CHANNEL(R.drawable.icon_navigation_fan, R.string.leftmenu_fan),
    	MENU_CHANNEL_RANK(R.drawable.icon_navigation_fan, R.string.leftmenu_chnlrank),
    	MENU_DALVETOR_CHNNEL(R.drawable.icon_navigation_chazt, R.string.leftmenu_aztalkchnl),
    	MENU_NOTICE(R.drawable.icon_navigation_notice, R.string.leftmenu_notice),
    	MENU_HELP(R.drawable.icon_navigation_advice, R.string.leftmenu_help),
    	MENU_CONTACT(R.drawable.icon_navigation_inquiry, R.string.leftmenu_contact),
    	MENU_SETTING(R.drawable.icon_navigation_appsetting, R.string.leftmenu_setting);
        
        public int resIcon = -1;
        public int titleRes = -1;
        
        
        private MenuArtistItemList(int resIcon, int resTitle) {
           this.resIcon = resIcon;
           this.titleRes = resTitle;
        }
    }
}
