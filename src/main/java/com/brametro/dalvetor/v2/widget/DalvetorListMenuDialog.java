/*
 * Builds and shows a list-style menu dialog. Builder collects title and icon entries plus a click
 * listener, then show() creates the dialog, turns each entry into a row view and displays it. Rows
 * go into a container inflated in the constructor, before onCreate installs that root as content,
 * so setMenuItemList must run before the dialog is shown. A row click reports the item and its
 * index to the listener, then dismisses the dialog.
 */
package com.brametro.dalvetor.v2.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.brametro.dalvetor.R;

import java.util.ArrayList;
import java.util.List;

import loen.support.ui.widget.LoenTextView;

public class DalvetorListMenuDialog extends AlertDialog {
	
	public static class MenuItem {
		
		/**
		 * Drawable id shown to the left of the title; a value of 0 or less means no icon.
		 */
		private int menuIconResId;
		private String menuTitle;
		
		public MenuItem(int menuIconResId, String menuTitle) {
			this.menuIconResId	= menuIconResId;
			this.menuTitle		= menuTitle;
		}

		public int getMenuIconResId() {
			return menuIconResId;
		}

		public String getMenuTitle() {
			return menuTitle;
		}
	}
	
	public interface OnMenuItemClickListener {
		
		public void onMenuItemClick(MenuItem menuItem, int position);
	} 
	public static class Builder {
		
		private Context mContext;
		private List<MenuItem> mMenuItemList;
		private OnMenuItemClickListener mItemClickListener;

		public Builder(Context context) {
			this.mContext			= context;
			this.mMenuItemList		= new ArrayList<DalvetorListMenuDialog.MenuItem>();
		}

		public Builder addMenuItem(String menuTitle) {
			// -1 marks "no icon", because getMenuView only draws ids above 0.
			return addMenuItem(-1, menuTitle);
		}
		
		public Builder addMenuItem(int menuIconResId, String menuTitle) {
			
			mMenuItemList.add(new MenuItem(menuIconResId, menuTitle));
			return this;
		}
		
		public Builder setOnItemClickListener(OnMenuItemClickListener listener) {
			
			mItemClickListener = listener;
			return this;
		}
		
		public void show() {
			
			// Each call builds a new dialog from the current item list and listener, so items
			// added later do not change a dialog that is already showing.
			DalvetorListMenuDialog dialog = new DalvetorListMenuDialog(mContext);
			dialog.setMenuItemList(mMenuItemList);
			dialog.setOnItemClickListener(mItemClickListener);
			dialog.show();
		}
	}

	private LinearLayout mMenuContainer;
	private final int mMenuItemHeight;
	private final int mMenuIconPadding;
	private View mRootView;
	private OnMenuItemClickListener mItemClickListener;
	
	private DalvetorListMenuDialog(Context context) {
		super(context);
		
		// 41 dp is converted to pixels for this screen and truncated to int. For example, at
		// density 2.0 a row is 82 px tall and the 5 dp icon gap below becomes 10 px.
		float densityPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41, context.getResources().getDisplayMetrics());
		mMenuItemHeight = (int)densityPixel;
		
		densityPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
		mMenuIconPadding = (int)densityPixel;
		
		// Inflated with no parent, so the root has no layout params yet; onCreate later installs
		// it as the content view.
		mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_dalvetor_list_menu, null, false);
		
		mMenuContainer = mRootView.findViewById(R.id.menu_list_container);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A full-width, content-height window with a transparent background, so only the row
		// backgrounds from the layout show.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		setContentView(mRootView);
	}
	
	private void setMenuItemList(List<MenuItem> menuItemList) {
		
		final int size = menuItemList.size();
		
		// An empty list adds no rows; the dialog still shows, with an empty container.
		if(size < 1) return;
		
		for(int i = 0; i < size; i++) {
			
			// Copied into finals so each click handler keeps its own row's index and item.
			final int position = i;
			final MenuItem menuItem = menuItemList.get(position);
			
			View menuView = getMenuView(menuItem);
			
			mMenuContainer.addView(menuView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mMenuItemHeight));
			
			menuView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The listener field is read at click time, so a listener set after the rows
					// are built still receives clicks. With a null listener the click only
					// dismisses.
					if(mItemClickListener != null) {
						mItemClickListener.onMenuItemClick(menuItem, position);
					}
					dismiss();
				}
			});
			
			/*
			 * 메뉴 아이템 개수별 배경 처리
			 */
			if(size == 1) {
				menuView.setBackgroundResource(R.drawable.selector_default_box);
				
			} else {
				// With three items the rows get top, mid and bottom backgrounds in that order;
				// with two items, top then bottom.
				if(i == 0) {
					menuView.setBackgroundResource(R.drawable.selector_default_box_top);
					
				} else if(i == size - 1) {
					menuView.setBackgroundResource(R.drawable.selector_default_box_bottom);
					
				} else {
					menuView.setBackgroundResource(R.drawable.selector_default_box_mid);
				}
			}
		}
	}
	
	private void setOnItemClickListener(OnMenuItemClickListener listener) {
		mItemClickListener = listener;
	}
	
	private View getMenuView(MenuItem menuItem) {

		RelativeLayout root = new RelativeLayout(getContext());
		
		LoenTextView menuTitleText = new LoenTextView(getContext());
		menuTitleText.setAutoSizeUp(false);
		menuTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		menuTitleText.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_dalvetor_list_menu_title_color));
		menuTitleText.setText(menuItem.getMenuTitle());
		// Lets the title take on the pressed state of its parent row, so the colour selector
		// follows touches anywhere on the row.
		menuTitleText.setDuplicateParentStateEnabled(true);
		
		/*
		 * 메뉴 아이콘 표시
		 */
		int menuIconResId = menuItem.getMenuIconResId();
		if(menuIconResId > 0) {
			menuTitleText.setCompoundDrawablesWithIntrinsicBounds(menuIconResId, 0, 0, 0);
			menuTitleText.setCompoundDrawablePadding(mMenuIconPadding);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The title and its icon are centred in the row both horizontally and vertically.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		root.addView(menuTitleText, params);
		
		return root;
	}
}
