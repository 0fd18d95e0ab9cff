/*
 * Holds two fixed menu tables as enums, each entry pairing an icon drawable, a title string
 * resource and an in-app link URI. MenuItemList and MenuArtistItemList list the same entries
 * except that only MenuItemList has MENU_CATEGORY. The class itself keeps no state, and its
 * constructor does nothing.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.R;

public class MainLeftMenuItemDefaultSet {
	
	public MainLeftMenuItemDefaultSet(){		
	}
	
	public enum MenuItemList {
    	MENU_HOME(R.drawable.icon_navigation_home, R.string.leftmenu_home,"aztalkapp://openMain?"),
    	MENU_FAN_CHANNEL(R.drawable.icon_navigation_fan, R.string.leftmenu_fan,"aztalkapp://openMy?type=channel"),
		MENU_CHANNEL_RANK(R.drawable.icon_navigation_fan, R.string.leftmenu_chnlrank, "aztalkapp://openRanking?"),
    	/**
    	 * MENU_CATEGORY has a null link, so code reading linkUrl must handle null; it is the only
    	 * entry in either enum without a link.
    	 */
    	MENU_CATEGORY(R.drawable.icon_navigation_category, R.string.leftmenu_category,null),
    	/**
    	 * The channel link carries a fixed channelSeq of 1 in its query.
    	 */
    	MENU_DALVETOR_CHNNEL(R.drawable.icon_navigation_chazt, R.string.leftmenu_aztalkchnl, "aztalkapp://openChannel?channelSeq=1"),
    	MENU_NOTICE(R.drawable.icon_navigation_notice, R.string.leftmenu_notice, "aztalkapp://notice?"),
    	MENU_HELP(R.drawable.icon_navigation_advice, R.string.leftmenu_help, "aztalkapp://help?"),
    	MENU_CONTACT(R.drawable.icon_navigation_inquiry, R.string.leftmenu_contact, "aztalkapp://inquiry?"),
    	MENU_SETTING(R.drawable.icon_navigation_appsetting, R.string.leftmenu_setting, "aztalkapp://systemConfig?"),
    	MENU_DATABACKUP(R.drawable.icon_navigation_backup, R.string.leftmenu_databackup, "aztalkapp://dataBackup?");
    	
        
        public int resIcon = -1;
        public int titleRes = -1;
        /**
         * The "" and -1 initializers are always overwritten by the constructor, so each constant
         * ends with its declared values, including null for MENU_CATEGORY.
         */
        public String linkUrl = "";
        
        
        private MenuItemList(int resIcon, int resTitle,String linkUrl) {
           this.resIcon = resIcon;
           this.titleRes = resTitle;
           this.linkUrl = linkUrl;
        }
    }
	
	public enum MenuArtistItemList {
    	/**
    	 * Unlike MenuItemList's MENU_HOME, this link has no trailing "?".
    	 */
    	MENU_HOME(R.drawable.icon_navigation_home, R.string.leftmenu_home,"aztalkapp://openMain"),
    	MENU_FAN_CHANNEL(R.drawable.icon_navigation_fan, R.string.leftmenu_fan,"aztalkapp://openMy?type=channel"),
		MENU_CHANNEL_RANK(R.drawable.icon_navigation_fan, R.string.leftmenu_chnlrank,"aztalkapp://openRanking?"),
    	MENU_DALVETOR_CHNNEL(R.drawable.icon_navigation_chazt, R.string.leftmenu_aztalkchnl,"aztalkapp://openChannel?channelSeq=1"),
    	MENU_NOTICE(R.drawable.icon_navigation_notice, R.string.leftmenu_notice,"aztalkapp://notice?"),
    	MENU_HELP(R.drawable.icon_navigation_advice, R.string.leftmenu_help,"aztalkapp://help?"),
    	MENU_CONTACT(R.drawable.icon_navigation_inquiry, R.string.leftmenu_contact,"aztalkapp://inquiry?"),
    	MENU_SETTING(R.drawable.icon_navigation_appsetting, R.string.leftmenu_setting,"aztalkapp://systemConfig?"),
    	MENU_DATABACKUP(R.drawable.icon_navigation_backup, R.string.leftmenu_databackup, "aztalkapp://dataBackup?");
        
        public int resIcon = -1;
        public int titleRes = -1;
        public String linkUrl = "";
        
        
        private MenuArtistItemList(int resIcon, int resTitle,String linkUrl) {
           this.resIcon = resIcon;
           this.titleRes = resTitle;
           this.linkUrl = linkUrl;
        }
    }
}
