/*
 * Builds a tab strip: a vertical LinearLayout that inflates one TabStyle layout as a row child
 * (mLayout) and treats each direct child of that row as a tab. A style must be set first, either
 * from the XML attribute in the constructor or through setTabStyle. Until then mLayout is null,
 * getTabItemCount is 0, and every loop over tabs does nothing. Tabs are addressed by view id,
 * wrapped as TabEntry values with an optional string tag, and selection is each view's selected
 * flag, kept exclusive by the private setTabSelected(View). Clicks go through onClick to an
 * OnTabEventListener that can stop each step, and SavedState carries the selected id and mTabType
 * across instance-state saving.
 */
package com.brametro.dalvetor.v1.widget;

import static loen.support.util.LocalLog.LOGD;
import static loen.support.util.LocalLog.LOGE;
import static loen.support.util.LocalLog.LOGW;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.ClassUtils;
import com.brametro.dalvetor.v2.util.ScreenUtils;

import java.io.Serializable;

/**
 * Serves as the click listener of every tab; initChildView wires each one to onClick.
 */
public class TabBar extends LinearLayout implements View.OnClickListener {
	private static final String TAG = TabBar.class.getSimpleName();

	/**
	 * Ids of the five tab slots a style layout may use; TabIdMatcher pairs them with positions 0
	 * to 4.
	 */
	private static final int TAB1 = R.id.tab_button1;
	private static final int TAB2 = R.id.tab_button2;
	private static final int TAB3 = R.id.tab_button3;
	private static final int TAB4 = R.id.tab_button4;
	private static final int TAB5 = R.id.tab_button5;

	/**
	 * Shared entries for the five slots, created without a tag. viewTag is public and settable, so
	 * a tag set on one of these constants is seen by every caller that uses it.
	 */
	public static final TabEntry ENTRY1 = new TabEntry(R.id.tab_button1);
	public static final TabEntry ENTRY2 = new TabEntry(R.id.tab_button2);
	public static final TabEntry ENTRY3 = new TabEntry(R.id.tab_button3);
	public static final TabEntry ENTRY4 = new TabEntry(R.id.tab_button4);
	public static final TabEntry ENTRY5 = new TabEntry(R.id.tab_button5);
	/**
	 * getTabEntrySelected searches this array by id only, so the entry it returns carries the
	 * constant's tag, not the tag stored on the selected view.
	 */
	public static final TabEntry[] TAB_ENTRIES = { ENTRY1, ENTRY2, ENTRY3, ENTRY4, ENTRY5 };

	/**
	 * Current look, one of the TabType values, written by the style setters and by
	 * onRestoreInstanceState. Only TAB_1DEPTH changes how setTabSelected(View) repaints
	 * backgrounds.
	 */
	private int mTabType;
	private OnTabEventListener mListener = null;
	/**
	 * Row holding the tabs; null until setTabStyle inflates a layout.
	 */
	private LinearLayout mLayout = null;

	public TabBar(Context context) {
		this(context, null);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor the bar is left empty: no init and no style.
		if (isInEditMode())
			return;

		// Clears any children and makes the bar vertical, so the inflated row is placed first and
		// any divider a 2depth setter adds later sits below it.
		init();

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TabBar);
		if (typedArray != null) {
			// Index 0 of the TabBar styleable is read as a style name; a name that matches no
			// style gives null, which setTabStyle rejects.
			String name = typedArray.getString(0);
			if (!TextUtils.isEmpty(name)) {
				TabStyle style = getTabStyle(name);
				setTabStyle(style);
			}
			// The TypedArray must be recycled once read; the style has already been applied by
			// this point.
			typedArray.recycle();
		}
	}

	/**
	 * Inflates the style's layout, adds it to the bar, wires every child as a tab and selects
	 * TAB1. Calling it again adds another row, and mLayout then refers only to the newest one, so
	 * every tab method works on that row alone.
	 */
	public void setTabStyle(TabStyle style) {
		if (style == null) {
			LOGE(TAG, "setTabStyle() invalid style");
			return;
		}

		int resId = style.resId();
		// -1 counts as no layout. Every entry in STYLES carries an R.layout id, so this check only
		// matters for a style read from a Parcel.
		if (resId == -1) {
			LOGE(TAG, "setTabStyle() invalid layout resourceId");
			return;
		}

		// Inflated with no parent, so the root's own layout_ attributes are not applied; addView
		// then gives the row this LinearLayout's default params.
		mLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(resId, null);

		addView(mLayout);

		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			initChildView(getTabItemAt(i));
		}

		// Selects TAB1 only if some tab has that id; otherwise every tab stays unselected.
		// mTabType is whatever it was before, because the style setters run after this.
		setTabSelected(TAB1);
	}

	/**
	 * Swipe look: one background for every tab, then height, text color and text size from the
	 * swipe resources. Call it after setTabStyle, since it changes only tabs that already exist.
	 */
	public void setTabSwipeStyle() {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View v = getTabItemAt(i);
			v.setBackgroundResource(R.drawable.selector_bg_tab01_n);
		}

		int height = getResources().getDimensionPixelSize(R.dimen.tabbar_swipe_height);
		this.setTabBarHeight(height);

		int text_color = R.color.selector_tab_view_button_swipe_text_color;
		this.setTabBarTextColor(text_color);

		float text_size = getResources().getDimension(R.dimen.tabbar_swipe_text_size);
		this.setTabBarTextSize(text_size);

		mTabType = TabType.TAB_SWIPE;
	}

	/**
	 * Every tab except the last gets the tab02 background, and the last gets tab02_02. For
	 * example, with 4 tabs, positions 0 to 2 get tab02 and position 3 gets tab02_02. Only dtwo ==
	 * true records TAB_1DEPTH, which makes later selections move the tab02_02 background as well.
	 */
	public void setTab1depthStyle(boolean dtwo) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View v = getTabItemAt(i);
			if (i < length - 1) {
				v.setBackgroundResource(R.drawable.selector_bg_tab02_n);
			} else {
				v.setBackgroundResource(R.drawable.selector_bg_tab02_02_n);
			}
		}

		int height = getResources().getDimensionPixelSize(R.dimen.tabbar_1depth_height);
		this.setTabBarHeight(height);

		int text_color = R.color.selector_tab_view_button_1depth_text_color;
		this.setTabBarTextColor(text_color);

		float text_size = getResources().getDimension(R.dimen.tabbar_1depth_text_size);
		this.setTabBarTextSize(text_size);

		mTabType = dtwo ? TabType.TAB_1DEPTH : TabType.TAB_UNKNOWWN;
	}

	/**
	 * Uses 6.67 dp as the default outer margin for both the first and the last tab.
	 */
	public void setTab2depthStyle(boolean devide) {
		setTab2depthStyle(devide, 6.67f, 6.67f);
	}

	/**
	 * The first, middle and last tabs get left, center and right backgrounds. The first tab gets a
	 * left margin of dp1 and the last a right margin of dp2, a divider row is optionally added,
	 * then the bar background and the 2depth height, text color and size are applied. With a
	 * single tab the i == 0 branch wins, so it gets only the left background and dp1.
	 */
	public void setTab2depthStyle(boolean devide, float dp1, float dp2) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View v = getTabItemAt(i);
			// Maps position i to the slot id for that position, so position 0 gives TAB1 and
			// position 2 gives TAB3; setTabItemMargin then finds the tab by that id. The margin
			// lands only if the tab at position i uses that slot id, and positions from 5 on give
			// -1 and match nothing.
			int index = TabIdMatcher.id(i);
			if (i == 0) {
				v.setBackgroundResource(R.drawable.selector_bg_tab03_left_n);
				this.setTabItemMargin(index, dp1, 0, 0, 0);
			} else if (i == length - 1) {
				v.setBackgroundResource(R.drawable.selector_bg_tab03_right_n);
				this.setTabItemMargin(index, 0, 0, dp2, 0);
			} else {
				v.setBackgroundResource(R.drawable.selector_bg_tab03_center_n);
			}
		}

		// The divider is a second child of this vertical bar, below the row, 0.67 dp tall and full
		// width. Each call with devide true adds one more divider.
		if (devide) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.list_view_v3_divider_layout, null);
			view.setVisibility(View.VISIBLE);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dipToPixel(getContext(), 0.67f));
			addView(view, lp);
		}

		// Colors the whole bar, including any margin space around the first and last tabs.
		int backgroundColorId = R.color.c_f5f5f5;
		setBackgroundResource(backgroundColorId);

		int height = getResources().getDimensionPixelSize(R.dimen.tabbar_2depth_height);
		this.setTabBarHeight(height);

		int text_color = R.color.selector_tab_view_button_2depth_text_color;
		this.setTabBarTextColor(text_color);

		float text_size = getResources().getDimension(R.dimen.tabbar_2depth_text_size);
		this.setTabBarTextSize(text_size);

		mTabType = TabType.TAB_2DEPTH;
	}

	/**
	 * Defaults to zero outer margins, unlike setTab2depthStyle.
	 */
	public void setvsTab2depthStyle(boolean devide) {
		setvsTab2depthStyle(devide, 0, 0);
	}

	/**
	 * Same steps as setTab2depthStyle, using the same vs background resource at every position,
	 * and it also records TAB_2DEPTH.
	 */
	public void setvsTab2depthStyle(boolean devide, float dp1, float dp2) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View v = getTabItemAt(i);
			int index = TabIdMatcher.id(i);
			if (i == 0) {
				v.setBackgroundResource(R.drawable.selector_bg_vstab03_left_n);
				this.setTabItemMargin(index, dp1, 0, 0, 0);
			} else if (i == length - 1) {
				v.setBackgroundResource(R.drawable.selector_bg_vstab03_left_n);
				this.setTabItemMargin(index, 0, 0, dp2, 0);
			} else {
				v.setBackgroundResource(R.drawable.selector_bg_vstab03_left_n);
			}
		}

		if (devide) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.list_view_v3_divider_layout, null);
			view.setVisibility(View.VISIBLE);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dipToPixel(getContext(), 0.67f));
			addView(view, lp);
		}

		int backgroundColorId = R.color.c_f5f5f5;
		setBackgroundResource(backgroundColorId);

		int height = getResources().getDimensionPixelSize(R.dimen.tabbar_2depth_height);
		this.setTabBarHeight(height);

		int text_color = R.color.selector_tab_view_button_2depth_text_color;
		this.setTabBarTextColor(text_color);

		float text_size = getResources().getDimension(R.dimen.tabbar_2depth_text_size);
		this.setTabBarTextSize(text_size);

		mTabType = TabType.TAB_2DEPTH;
	}

	/**
	 * Same steps with the ch background at every position, a transparent bar background and
	 * separate height, text color and text size resources; it still records TAB_2DEPTH.
	 */
	public void setchTab2depthStyle(boolean devide, float dp1, float dp2) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View v = getTabItemAt(i);
			int index = TabIdMatcher.id(i);
			if (i == 0) {
				v.setBackgroundResource(R.drawable.selector_bg_chtab03_left_n);
				this.setTabItemMargin(index, dp1, 0, 0, 0);
			} else if (i == length - 1) {
				v.setBackgroundResource(R.drawable.selector_bg_chtab03_left_n);
				this.setTabItemMargin(index, 0, 0, dp2, 0);
			} else {
				v.setBackgroundResource(R.drawable.selector_bg_chtab03_left_n);
			}
		}

		if (devide) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.list_view_v3_divider_layout, null);
			view.setVisibility(View.VISIBLE);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dipToPixel(getContext(), 0.67f));
			addView(view, lp);
		}

		int backgroundColorId = android.R.color.transparent;
		setBackgroundResource(backgroundColorId);

		int height = getResources().getDimensionPixelSize(R.dimen.tabbar_dalvetor_height);
		this.setTabBarHeight(height);

		int text_color = R.color.selector_tab_ch_view_button_2depth_text_color;
		this.setTabBarTextColor(text_color);

		float text_size = getResources().getDimension(R.dimen.tabbar_2depth_ch_text_size);
		this.setTabBarTextSize(text_size);

		mTabType = TabType.TAB_2DEPTH;
	}

	/**
	 * With no listener, onClick only changes the selection and asks nobody first.
	 */
	public void setOnTabEventListener(OnTabEventListener listener) {
		mListener = listener;
	}

	public OnTabEventListener getOnTabEventListener() {
		return mListener;
	}

	/**
	 * Matches the name case-insensitively against STYLES in array order, and the first match wins,
	 * so a name shared by several styles returns the earliest one. Only styles listed in STYLES
	 * can be reached by name.
	 */
	private TabStyle getTabStyle(String name) {
		if (TextUtils.isEmpty(name)) {
			LOGE(TAG, "getTabStyle() invalid name");
			return null;
		}

		for (TabStyle style : TabStyle.STYLES) {
			if (style.name().equalsIgnoreCase(name)) {
				return style;
			}
		}
		return null;
	}

	private void init() {
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Makes a tab focusable and clickable, clears its selected flag and sends its clicks to
	 * onClick.
	 */
	private void initChildView(View view) {

		if (view == null)
			return;

		view.setFocusable(true);
		view.setClickable(true);
		view.setSelected(false);
		view.setOnClickListener(this);
	}

	/**
	 * Every direct child of the row counts as a tab; the count is 0 before a style is set.
	 */
	public int getTabItemCount() {
		if (mLayout != null)
			return mLayout.getChildCount();

		return 0;
	}

	/**
	 * Callers loop from 0 up to getTabItemCount, so the index stays in range. ViewGroup.getChildAt
	 * gives null outside that range.
	 */
	private View getTabItemAt(int index) {
		if (mLayout != null)
			return mLayout.getChildAt(index);

		return null;
	}

	/**
	 * Searches the whole bar, not just the row, so it can also return a view nested inside a tab.
	 */
	public View getTabViewById(int viewId) {
		return findViewById(viewId);
	}

	public View getTabViewByIndex(int index) {
		return getTabItemAt(index);
	}

	/**
	 * Returns the id of the first selected tab in row order, or -1 when none is selected or no
	 * style is set; getSelectedTabId computes the same value.
	 */
	public int getTabSelected() {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View view = getTabItemAt(i);
			if (view.isSelected()) {
				return view.getId();
			}
		}
		return -1;
	}

	/**
	 * Turns the selected id into one of the shared ENTRY constants; a selected tab whose id is not
	 * one of the five slots gives null.
	 */
	public TabEntry getTabEntrySelected() {
		int viewId = getTabSelected();
		if (viewId == -1) {
			return null;
		}

		for (TabEntry tabEntry : TAB_ENTRIES) {
			if (tabEntry.viewId == viewId) {
				return tabEntry;
			}
		}
		return null;
	}

	/**
	 * tabEntry must not be null. Its tag replaces the chosen tab's view tag.
	 */
	public void setTabSelected(TabEntry tabEntry) {
		setTabSelected(tabEntry.viewId, tabEntry.viewTag);
	}

	/**
	 * Selects the first tab with viewId and stores tag on it, replacing any earlier tag even when
	 * tag is null. An unknown id changes neither the selection nor any tag.
	 */
	public void setTabSelected(int viewId, Object tag) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View view = getTabItemAt(i);
			if (view.getId() == viewId) {
				setTabSelected(view);
				view.setTag(tag);
				return;
			}
		}
	}

	/**
	 * The chosen tab's tag becomes null as a side effect.
	 */
	public void setTabSelected(int viewId) {
		setTabSelected(viewId, null);
	}

	public View getSelectedTabView() {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View view = getTabItemAt(i);
			if (view.isSelected()) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Builds a new entry from the selected view. The cast requires the tab's tag to be a String or
	 * null.
	 */
	public TabEntry getSelectedTabEntry() {
		View view = getSelectedTabView();
		if (view != null) {
			return new TabEntry(view.getId(), (String) view.getTag());
		} else {
			return null;
		}
	}

	/**
	 * Requires both the id and the tag to match, with the tags compared through
	 * ClassUtils.checkEquals; tabEntry must not be null.
	 */
	public View getViewByTabEntry(TabEntry tabEntry) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View view = getTabItemAt(i);
			if (view.getId() == tabEntry.viewId && ClassUtils.checkEquals(view.getTag(), tabEntry.viewTag)) {
				return view;
			}
		}
		return null;
	}

	public int getSelectedTabId() {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View view = getTabItemAt(i);
			if (view.isSelected()) {
				return view.getId();
			}
		}
		return -1;
	}

	/**
	 * Sets selected on the target and clears it on every other tab by comparing ids, so tabs that
	 * share an id are all selected together.
	 */
	private void setTabSelected(View view) {

		if (view == null) {
			LOGW(TAG, "setTabSelected() invalid view");
			return;
		}

		int tab_type = mTabType;

		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View v = getTabItemAt(i);
			boolean target = (v.getId() == view.getId()) ? true : false;

			// 1depth style: the tab left of the selected one and the last tab use the end background
			if (tab_type == TabType.TAB_1DEPTH) {
				// Example with 4 tabs and position 2 chosen: positions 0 and 1 get tab02, then at
				// position 2 the tab to its left is switched to tab02_02, and position 3 gets
				// tab02_02. Order matters here: position 1 is painted normal first and overwritten
				// one step later. The chosen tab's own background is left unchanged.
				if (target && i > 0) {
					View back_view = getTabItemAt(i - 1);
					back_view.setBackgroundResource(R.drawable.selector_bg_tab02_02_n);
				} else if (!target && i < length - 1) {
					v.setBackgroundResource(R.drawable.selector_bg_tab02_n);
				} else if (!target && i == length - 1) {
					v.setBackgroundResource(R.drawable.selector_bg_tab02_02_n);
				}
			}

			// Selection state is set after the backgrounds, so any state-based drawables on the
			// tab follow its new state.
			v.setSelected(target);
		}
	}

	/**
	 * @param tabEntry TabEntry
	 * @return View
	 */
	public View getTabItem(TabEntry tabEntry) {
		// A null entry gives null instead of a search.
		if (tabEntry != null) {
			return getTabItem(tabEntry.viewId);
		} else {
			return null;
		}
	}

	public View getTabItem(int viewId) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View view = getTabItemAt(i);
			if (view.getId() == viewId) {
				return view;
			}
		}
		return null;
	}

	/**
	 * @param tabEntry TabEntry
	 * @param index int
	 * @return View
	 */
	public View getTabSubItem(TabEntry tabEntry, int index) {
		if (tabEntry == null) {
			return null;
		}
		return getTabSubItem(tabEntry.viewId, index);
	}

	/**
	 * Finds a part of the tab by fixed child ids. SUB_TEXT and ICON also reset padding on each
	 * lookup: 4 dp on the left for the sub text, and 3.33 dp on the left and right for the icon,
	 * with the other sides set to 0. An unknown index or viewId gives null.
	 */
	public View getTabSubItem(int viewId, int index) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View item = getTabItemAt(i);
			if (item.getId() == viewId) {
				if (index == TabItemType.TEXT) {
					return item.findViewById(R.id.tab_view_button_text);
				} else if (index == TabItemType.SUB_TEXT) {
					View sub_text_view = item.findViewById(R.id.tab_view_button_sub_text);
					sub_text_view.setPadding(ScreenUtils.dipToPixel(getContext(), 4f), 0, 0, 0);
					return sub_text_view;
				} else if (index == TabItemType.IMAGE) {
					return item.findViewById(R.id.tab_view_button_image);
				} else if (index == TabItemType.ICON) {
					View icon_view = item.findViewById(R.id.tab_view_button_icon);
					icon_view.setPadding(ScreenUtils.dipToPixel(getContext(), 3.33f), 0,
							ScreenUtils.dipToPixel(getContext(), 3.33f), 0);
					return icon_view;
				}
			}
		}
		return null;
	}

	/**
	 * @param tabEntry TabEntry
	 * @param resId int
	 * @return View
	 */
	public View setTabItemBackground(TabEntry tabEntry, int resId) {
		if (tabEntry != null) {
			return setTabItemBackground(tabEntry.viewId, resId);
		}
		return null;
	}

	public View setTabItemBackground(int viewId, int resId) {
		// Zero and negative ids are rejected before any lookup and return null.
		if (resId <= 0) {
			LOGW(TAG, "setTabItemBackground() invalid resId");
			return null;
		}

		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View item = getTabItemAt(i);
			if (item.getId() == viewId) {
				item.setBackgroundResource(resId);
				return item;
			}
		}
		return null;
	}

	public View setTabItemText(TabEntry tabEntry, int resId) {
		if (tabEntry == null) {
			LOGW(TAG, "setTabItemText() tabEntry is null");
			return null;
		}
		return setTabItemText(tabEntry.viewId, resId);
	}

	/**
	 * Also returns null when the tab, its text view, or a TextView there is missing.
	 */
	public View setTabItemText(int viewId, int resId) {
		if (resId <= 0) {
			LOGW(TAG, "setTabItemText() invalid resId");
			return null;
		}

		View item = getTabSubItem(viewId, TabItemType.TEXT);
		if (item != null && TextView.class.isInstance(item)) {
			TextView view = (TextView) item;
			view.setText(resId);
			return view;
		}

		return null;
	}

	public View setTabItemText(TabEntry tabEntry, String title) {
		if (tabEntry == null) {
			LOGW(TAG, "setTabItemText() tabEntry is null");
			return null;
		}
		return setTabItemText(tabEntry.viewId, title);
	}

	public View setTabItemText(int viewId, String title) {
		if (title == null) {
			LOGW(TAG, "setTabItemText() title is null");
			return null;
		}

		View item = getTabSubItem(viewId, TabItemType.TEXT);
		if (item != null && TextView.class.isInstance(item)) {
			TextView view = (TextView) item;
			view.setText(title);
			return view;
		}

		return null;
	}

	/**
	 * Loads the resource as a color state list, so a selector color follows the tab's selected and
	 * pressed states; a plain color resource also loads this way.
	 */
	public View setTabItemTextColor(int viewId, int resId) {
		if (resId <= 0) {
			LOGW(TAG, "setTabItemTextColor() invalid colorResId");
			return null;
		}

		View item = getTabSubItem(viewId, TabItemType.TEXT);
		if (item != null && TextView.class.isInstance(item)) {
			TextView view = (TextView) item;
			view.setTextColor(getContext().getResources().getColorStateList(resId));
			return view;
		}
		return null;
	}

	/**
	 * Applies the color tab by tab through its id, so tabs that share an id are colored more than
	 * once.
	 */
	public void setTabBarTextColor(int resId) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View item = getTabItemAt(i);
			setTabItemTextColor(item.getId(), resId);
		}
	}

	/**
	 * The size is in pixels (COMPLEX_UNIT_PX), which matches the style setters, where getDimension
	 * has already converted the dimension to pixels.
	 */
	public View setTabItemTextSize(int viewId, float fontSize) {
		if (fontSize <= 0) {
			LOGW(TAG, "setTabItemTextSize() invalid fontSize");
			return null;
		}

		View item = getTabSubItem(viewId, TabItemType.TEXT);
		if (item != null && TextView.class.isInstance(item)) {
			TextView view = (TextView) item;
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			return view;
		}

		return null;
	}

	public void setTabBarTextSize(float fontSize) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View item = getTabItemAt(i);
			setTabItemTextSize(item.getId(), fontSize);
		}
	}

	/**
	 * The typeface is passed to each tab's text view as given, null included.
	 */
	public void setTabBarTextFont(Typeface typeface) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View item = getTabItemAt(i);
			View textView = getTabSubItem(item.getId(), TabItemType.TEXT);
			if (textView != null && TextView.class.isInstance(textView)) {
				TextView view = (TextView) textView;
				view.setTypeface(typeface);
			}
		}
	}

	public View setTabItemSubText(int viewId, int resId) {
		if (resId <= 0) {
			LOGW(TAG, "setTabItemSubText() invalid resId");
			return null;
		}

		View item = getTabSubItem(viewId, TabItemType.SUB_TEXT);
		if (item != null && TextView.class.isInstance(item)) {
			TextView view = (TextView) item;
			view.setText(resId);
			return view;
		}

		return null;
	}

	public View setTabItemSubText(TabEntry tabEntry, String text) {
		if (tabEntry != null) {
			return setTabItemSubText(tabEntry.viewId, text);
		} else {
			return null;
		}
	}

	/**
	 * Through getTabSubItem, this also resets the sub text's padding to 4 dp on the left.
	 */
	public View setTabItemSubText(int viewId, String text) {
		if (text == null) {
			LOGW(TAG, "setTabItemSubText() invalid text");
			return null;
		}

		View item = getTabSubItem(viewId, TabItemType.SUB_TEXT);
		if (item != null && TextView.class.isInstance(item)) {
			TextView view = (TextView) item;
			view.setText(text);
			return view;
		}

		return null;
	}

	public View setTabItemImage(int viewId, int resId) {
		if (resId <= 0) {
			LOGW(TAG, "setTabItemImage() invalid resId");
			return null;
		}

		View item = getTabSubItem(viewId, TabItemType.IMAGE);
		if (item != null && ImageView.class.isInstance(item)) {
			ImageView view = (ImageView) item;
			view.setImageResource(resId);
			return view;
		}

		return null;
	}

	public View setTabItemIcon(TabEntry tabEntry, int resId) {
		if (tabEntry != null) {
			return setTabItemIcon(tabEntry.viewId, resId);
		} else {
			return null;
		}
	}

	/**
	 * Through getTabSubItem, this also resets the icon's padding to 3.33 dp on the left and right.
	 */
	public View setTabItemIcon(int viewId, int resId) {
		if (resId <= 0) {
			LOGW(TAG, "setTabItemIcon() invalid resId");
			return null;
		}

		View item = getTabSubItem(viewId, TabItemType.ICON);
		if (item != null && ImageView.class.isInstance(item)) {
			ImageView view = (ImageView) item;
			view.setImageResource(resId);
			return view;
		}

		return null;
	}

	public void setTabItemWeight(TabEntry tabEntry, float weight) {
		if (tabEntry != null) {
			setTabItemWeight(tabEntry.viewId, weight);
		}
	}

	/**
	 * Weight must be positive, so 0 cannot be set here. Every tab with viewId is changed, because
	 * the loop does not stop at the first match. setLayoutParams runs only when the weight
	 * differs, which avoids a layout pass that changes nothing.
	 */
	public void setTabItemWeight(int viewId, float weight) {
		if (weight <= 0) {
			LOGW(TAG, "setWeightTabItem() invalid weight");
			return;
		}

		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View item = getTabItemAt(i);
			if (item.getId() == viewId) {
				LayoutParams lp = (LayoutParams) item.getLayoutParams();
				if (lp != null && lp.weight != weight) {
					lp.weight = weight;
					item.setLayoutParams(lp);
				}
			}
		}
	}

	public void setTabItemPadding(TabEntry tabEntry, float dp1, float dp2, float dp3, float dp4) {
		if (tabEntry != null) {
			setTabItemPadding(tabEntry.viewId, dp1, dp2, dp3, dp4);
		}
	}

	/**
	 * dp1 to dp4 are the left, top, right and bottom padding in dp, each converted to pixels with
	 * ScreenUtils.dipToPixel before setPadding.
	 */
	public void setTabItemPadding(int viewId, float dp1, float dp2, float dp3, float dp4) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View item = getTabItemAt(i);
			if (item.getId() == viewId) {
				int r_dp1 = ScreenUtils.dipToPixel(getContext(), dp1);
				int r_dp2 = ScreenUtils.dipToPixel(getContext(), dp2);
				int r_dp3 = ScreenUtils.dipToPixel(getContext(), dp3);
				int r_dp4 = ScreenUtils.dipToPixel(getContext(), dp4);
				item.setPadding(r_dp1, r_dp2, r_dp3, r_dp4);
			}
		}
	}

	public void setTabItemMargin(TabEntry tabEntry, float dp1, float dp2, float dp3, float dp4) {
		if (tabEntry != null) {
			setTabItemMargin(tabEntry.viewId, dp1, dp2, dp3, dp4);
		}
	}

	/**
	 * dp1 to dp4 are the left, top, right and bottom margins in dp. The pixel values are held as
	 * floats and cast back to int. The checks only skip writing an equal value, and
	 * setLayoutParams runs every time a tab matches.
	 */
	public void setTabItemMargin(int viewId, float dp1, float dp2, float dp3, float dp4) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View item = getTabItemAt(i);
			if (item.getId() == viewId) {

				float r_dp1 = ScreenUtils.dipToPixel(getContext(), dp1);
				float r_dp2 = ScreenUtils.dipToPixel(getContext(), dp2);
				float r_dp3 = ScreenUtils.dipToPixel(getContext(), dp3);
				float r_dp4 = ScreenUtils.dipToPixel(getContext(), dp4);
				LayoutParams lp = (LayoutParams) item.getLayoutParams();
				if (lp.leftMargin != r_dp1) {
					lp.leftMargin = (int) r_dp1;
				}

				if (lp.topMargin != r_dp2) {
					lp.topMargin = (int) r_dp2;
				}

				if (lp.rightMargin != r_dp3) {
					lp.rightMargin = (int) r_dp3;
				}

				if (lp.bottomMargin != r_dp4) {
					lp.bottomMargin = (int) r_dp4;
				}
				item.setLayoutParams(lp);
			}
		}
	}

	/**
	 * The height is applied to each tab's tab_view_container, not to the tab or the bar; tabs
	 * without that view are skipped. Zero and negative heights are rejected.
	 */
	public void setTabBarHeight(int height) {

		if (height <= 0) {
			LOGW(TAG, "setTabHeight() invalid height");
			return;
		}

		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View item = getTabItemAt(i);
			View container = item.findViewById(R.id.tab_view_container);
			if (container != null) {
				// The cast requires the container's parent to be a LinearLayout.
				LayoutParams lp = (LayoutParams) container.getLayoutParams();
				if (lp != null && lp.height != height) {
					lp.height = height;
					container.setLayoutParams(lp);
				}
			}
		}
	}

	/**
	 * Applies to the tabs, not to the bar itself, and sets their focusability as well; isClickable
	 * reads the result back from the first tab.
	 */
	@Override
	public void setClickable(boolean clickable) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View view = getTabItemAt(i);
			view.setFocusable(clickable);
			view.setClickable(clickable);
		}
	}

	public void setClickableExclusive(TabEntry tabEntry, boolean clickable) {
		if (tabEntry != null) {
			setClickableExclusive(tabEntry.viewId, clickable);
		}
	}

	/**
	 * The matching tab gets clickable and every other tab the opposite. For example, clickable
	 * false makes that one tab inert and all the others clickable.
	 */
	public void setClickableExclusive(int viewId, boolean clickable) {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View item = getTabItemAt(i);
			boolean enable = (item.getId() == viewId);
			item.setFocusable(enable ? clickable : !clickable);
			item.setClickable(enable ? clickable : !clickable);
		}
	}

	/**
	 * Clears selection without calling the listener; getTabSelected then returns -1.
	 */
	public void clearTabSelected() {
		final int length = getTabItemCount();
		for (int i = 0; i < length; i++) {
			View view = getTabItemAt(i);
			view.setSelected(false);
		}
	}

	/**
	 * Looks up two divider views with fixed ids inside the row. A style must be set and its layout
	 * must contain both ids.
	 */
	public void setTabDevideGone() {
		View divide1 = mLayout.findViewById(R.id.tab_divide1);
		View divide2 = mLayout.findViewById(R.id.tab_divide2);

		divide1.setVisibility(View.GONE);
		divide2.setVisibility(View.GONE);
	}

	public void setTabDevideVisible() {
		View divide1 = mLayout.findViewById(R.id.tab_divide1);
		View divide2 = mLayout.findViewById(R.id.tab_divide2);

		divide1.setVisibility(View.VISIBLE);
		divide2.setVisibility(View.VISIBLE);
	}

	/**
	 * Reports only the first tab, and false when there are no tabs; after setClickableExclusive
	 * the tabs can differ from this value.
	 */
	@Override
	public boolean isClickable() {
		View view = getTabItemAt(0);
		return (view != null) ? view.isClickable() : false;
	}

	/**
	 * With a listener, a click on the selected tab calls onBeforeReSelected and then
	 * onAfterReSelected, and a click on another tab calls onBeforeSelected and then
	 * onAfterSelected; a true return stops the click at that step. The After callbacks run before
	 * the selection changes, so getTabSelected inside them still reports the previous tab.
	 */
	@Override
	public void onClick(View v) {
		if (mListener != null) {
			int viewId = v.getId();
			// The cast requires each tab's tag to be a String or null.
			String viewTag = (String) v.getTag();
			TabEntry tabEntry = new TabEntry(viewId, viewTag);
			if (v.isSelected()) {
				boolean interrupted = mListener.onBeforeReSelected(this, tabEntry);
				if (interrupted) {
					LOGD(TAG, "onClick() BeforeReSelected - interrupted");
					return;
				}
				interrupted = mListener.onAfterReSelected(this, tabEntry);
				if (interrupted) {
					LOGD(TAG, "onClick() AfterReSelected - interrupted");
					return;
				}
			} else {
				boolean interrupted = mListener.onBeforeSelected(this, tabEntry);
				if (interrupted) {
					LOGD(TAG, "onClick() BeforeSelected - interrupted");
					return;
				}
				interrupted = mListener.onAfterSelected(this, tabEntry);
				if (interrupted) {
					LOGD(TAG, "onClick() AfterSelected - interrupted");
					return;
				}
			}
		}

		// Clicking the already selected tab changes nothing here, so only an unselected tab is
		// selected.
		if (!v.isSelected()) {
			setTabSelected(v);
		}
	}

	/**
	 * Stores the type and the selected id, which is -1 when nothing is selected.
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.tabType = mTabType;
		ss.tabId = getTabSelected();
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// The type is restored before selecting, so the TAB_1DEPTH repaint in setTabSelected(View)
		// uses the saved type. Tabs are found only if a style was set before the restore.
		mTabType = ss.tabType;

		// A saved -1 matches no tab and leaves the selection unchanged. The restored tab's tag is
		// set to null.
		setTabSelected(ss.tabId);
		requestLayout();
	}

	/**
	 * The parcel holds tabType and then tabId after the super state, and the Parcel constructor
	 * must read them in the same order.
	 */
	private static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		int tabId;
		int tabType;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			tabType = in.readInt();
			tabId = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(tabType);
			out.writeInt(tabId);
		}

		@Override
		public String toString() {
			return "TabBar.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " tabId=" + tabId
					+ ", tabType=" + tabType + "}";
		}
	}

	/**
	 * Names a tab by view id plus an optional string tag. equals and hashCode use both, while
	 * viewIdEquals compares ids only. viewId is fixed but viewTag can change, so an entry's hash
	 * changes whenever its tag is changed.
	 */
	public static final class TabEntry implements Parcelable, Serializable {
		private static final long serialVersionUID = 6319489295239125486L;

		private final int viewId;
		public String viewTag;

		/**
		 * A null view gives an entry with id -1 and no tag.
		 */
		public static TabEntry fromView(View view) {
			return new TabEntry(view);
		}

		public TabEntry cloneWithTag(String viewTag) {
			return new TabEntry(viewId, viewTag);
		}

		public TabEntry(int viewId) {
			this.viewId = viewId;
		}

		public TabEntry(int viewId, String viewTag) {
			this.viewId = viewId;
			this.viewTag = viewTag;
		}

		private TabEntry(View view) {
			if (view != null) {
				this.viewId = view.getId();
				this.viewTag = (String) view.getTag();
			} else {
				this.viewId = -1;
				this.viewTag = null;
			}

		}

		public int getViewId() {
			return viewId;
		}

		@Override
		public String toString() {
			// The index comes from TabIdMatcher, and is -1 for ids outside the five slots.
			return "TabEntry {index=" + TabIdMatcher.index(viewId) + ", id=" + viewId + ", tag=" + viewTag + "}";
		}

		public String getViewTag() {
			return viewTag;
		}

		public void setViewTag(String viewTag) {
			this.viewTag = viewTag;
		}

		public boolean viewIdEquals(int viewId) {
			return this.viewId == viewId;
		}

		public boolean viewIdEquals(TabEntry tabEntry) {
			// Returns false for null, otherwise compares ids only.
			return tabEntry != null ? tabEntry.viewIdEquals(this.viewId) : false;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + viewId;
			result = prime * result + ((viewTag == null) ? 0 : viewTag.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TabEntry other = (TabEntry) obj;
			if (viewId != other.viewId)
				return false;
			if (viewTag == null) {
				if (other.viewTag != null)
					return false;
			} else if (!viewTag.equals(other.viewTag))
				return false;
			return true;
		}

		/**************************************************************
		 * Parcelable
		 **************************************************************/

		public static final Creator<TabEntry> CREATOR = new Creator<TabEntry>() {

			@Override
			public TabEntry createFromParcel(Parcel in) {
				return new TabEntry(in);
			}

			@Override
			public TabEntry[] newArray(int size) {
				return new TabEntry[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// Writes the id and then the tag; the Parcel constructor below reads them in that
			// order.
			out.writeInt(viewId);
			out.writeString(viewTag);
		}

		private TabEntry(Parcel in) {
			this.viewId = in.readInt();
			this.viewTag = in.readString();
		}

	}

	/**
	 * Fixed table pairing positions 0 to 4 with the five slot ids. Lookups scan the table and
	 * return -1 for unknown input; for example, id(2) gives TAB3 and index(TAB5) gives 4.
	 */
	public static class TabIdMatcher {

		private static final TabIdMatcher ID1 = new TabIdMatcher(0, TAB1);
		private static final TabIdMatcher ID2 = new TabIdMatcher(1, TAB2);
		private static final TabIdMatcher ID3 = new TabIdMatcher(2, TAB3);
		private static final TabIdMatcher ID4 = new TabIdMatcher(3, TAB4);
		private static final TabIdMatcher ID5 = new TabIdMatcher(4, TAB5);
		private static final TabIdMatcher[] IDS = { ID1, ID2, ID3, ID4, ID5 };

		final int index;
		final int id;

		private TabIdMatcher(int index, int id) {
			this.index = index;
			this.id = id;
		}

		public static int id(int index) {
			for (TabIdMatcher d : IDS) {
				if (d.index == index)
					return d.id;
			}
			return -1;
		}

		public static int index(int id) {
			for (TabIdMatcher d : IDS) {
				if (d.id == id)
					return d.index;
			}
			return -1;
		}

		public static int index(TabEntry entry) {
			if (entry != null) {
				for (TabIdMatcher d : IDS) {
					if (d.id == entry.viewId)
						return d.index;
				}
			}
			return -1;
		}

	}

	/**
	 * Selectors for getTabSubItem, choosing which child of a tab to return.
	 */
	public static class TabItemType {
		public static final int TEXT = 0;
		public static final int SUB_TEXT = 1;
		public static final int IMAGE = 2;
		public static final int ICON = 3;
	}

	/**
	 * Pairs a name, matched against the XML attribute by getTabStyle, with the row layout
	 * setTabStyle inflates. The name is written to a Parcel before the layout id and read back in
	 * the same order.
	 */
	public static class TabStyle implements Parcelable {
		public static TabStyle LEGACY_2 = new TabStyle("legacy_2", R.layout.tab_view_legacy_2_button);
		public static TabStyle V3_2 = new TabStyle("v3_2", R.layout.tab_view_2_button);
		public static TabStyle V3_3 = new TabStyle("v3_3", R.layout.tab_view_3_button);
		public static TabStyle V3_4 = new TabStyle("v3_4", R.layout.tab_view_4_button);
		public static TabStyle V3_5 = new TabStyle("v3_5", R.layout.tab_view_5_button);
		public static TabStyle V3_3vs = new TabStyle("v3_3", R.layout.tab_view_vs3_button);
		public static TabStyle V3_3ch = new TabStyle("v3_3", R.layout.tab_view_ch3_button);
		public static TabStyle V3_1_TINY_4 = new TabStyle("v3_1_tiny_4", R.layout.tab_view_4_button_1_tiny);

		public static final TabStyle[] STYLES = { LEGACY_2, V3_2, V3_3, V3_4, V3_5, V3_3vs, V3_1_TINY_4, };

		private String name;
		private int resId;

		private TabStyle(String name, int resId) {
			this.name = name;
			this.resId = resId;
		}

		public String name() {
			return name;
		}

		public int resId() {
			return resId;
		}

		/**************************************************************
		 * Parcelable
		 **************************************************************/

		public static final Creator<TabStyle> CREATOR = new Creator<TabStyle>() {

			@Override
			public TabStyle createFromParcel(Parcel in) {
				return new TabStyle(in);
			}

			@Override
			public TabStyle[] newArray(int size) {
				return new TabStyle[size];
			}

		};

		public TabStyle(Parcel in) {
			readFromParcel(in);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(name);
			out.writeInt(resId);
		}

		private void readFromParcel(Parcel in) {
			this.name = in.readString();
			this.resId = in.readInt();
		}
	}

	/**
	 * Each callback returns true to stop the click; onClick calls the Before method first, then
	 * the After method.
	 */
	public interface OnTabEventListener {

		boolean onBeforeSelected(TabBar tabBar, TabEntry tabEntry);

		boolean onAfterSelected(TabBar tabBar, TabEntry tabEntry);

		boolean onBeforeReSelected(TabBar tabBar, TabEntry tabEntry);

		boolean onAfterReSelected(TabBar tabBar, TabEntry tabEntry);
	}

	/**
	 * Values stored in mTabType; setTabSelected(View) checks only for TAB_1DEPTH.
	 */
	public static final class TabType {
		public static final int TAB_UNKNOWWN = 0;
		public static final int TAB_SWIPE = 0;
		public static final int TAB_1DEPTH = 1;
		public static final int TAB_2DEPTH = 2;
	}
}
