/*
 * Represents one drawer menu entry that also serves as a recycler row. Its public fields are
 * filled from the menu list reply, and getViewFetcher hands it to MainLeftMenuFetcher together
 * with the current click listener. The view type decides which row form the fetcher uses.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.v2.home.ui.MainLeftMenuFetcher;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class MainLeftMenuItem implements LoenRecyclerViewItem{
	
		public static final int VIEW_TYPE_LOGOFF = 0;
		public static final int VIEW_TYPE_LOGON = 1;
		public static final int VIEW_TYPE_ITEM = 2;
		public static final int VIEW_TYPE_SUBITEM = 3;
		public static final int VIEW_TYPE_MESSAGE = 4;
		
		public static final String MENU_STATUS_FLAG_NEW = "N";
		public static final String MENU_STYLE_CODE_FANRECO = "FANRE";
		public static final int MENU_CODE = 600000000;

		public String	menuCode		;
		public String	menuTitle		;
		public String	imageUrl		;
		public String	linkUrl 		;
		public String	menuStyleCode 	;
		public String	depth  			;
		public ArrayList<MainLeftMenuItem> childMenuList;
		public String menuStausFlag		;
		public String menuDsplyFlag    	;
		private int mViewType;
		private OnLeftMenuClickListener mClickListener;
		
		public long chnlSeq, offerCateSeq;
		
		/**
		 * The no-argument form makes an ordinary item row; header and message rows pass their type
		 * to the other constructor or to setViewType.
		 */
		public MainLeftMenuItem(){
			mViewType = VIEW_TYPE_ITEM;
		}
		
		public MainLeftMenuItem(int viewType){
			mViewType = viewType;
		}
		
		public void setViewType(int viewType){
			mViewType = viewType;
		}
		
		public void setOnLeftMenuClickListener(OnLeftMenuClickListener listener){
			mClickListener = listener;
		}		
		
		/**
		 * The listener is handed to the fetcher when it is created, so it must be set before the
		 * fetcher is requested. A later setOnLeftMenuClickListener call does not reach a fetcher
		 * that already exists.
		 */
		@Override
		public LoenRecyclerViewFetcher getViewFetcher() {
			MainLeftMenuFetcher fetcher = new MainLeftMenuFetcher(this);
			fetcher.setOnLeftMenuClickListener(mClickListener);
			return fetcher;
		}
		
		public int getViewType(){
			return mViewType;
		}
		
		public interface OnLeftMenuClickListener{
			public void onClick(int viewType, int position);
		}
	
	
}
