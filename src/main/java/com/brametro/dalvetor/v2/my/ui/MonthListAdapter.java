/*
 * An adapter that repeats the month labels four times (INDICATE_YEAR), so positions cover four
 * consecutive years that end with mThisYear. Each view shows its month label, shows the year only
 * on the first and last month of each 12-position block, and marks the focus and colour by
 * comparing its position with mCurrPosition. Taps are passed to the registered listener with the
 * position, year and month. All this state is read when a view is built, so changes made through
 * the setters show only after the views are rebuilt.
 */
package com.brametro.dalvetor.v2.my.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.R;

import java.util.ArrayList;

import loen.support.ui.widget.LoenTextView;

/**
 * ui 서브
 * @subgroup ui
 * @title MonthListAdapter
 */
public class MonthListAdapter extends ArrayAdapter<String>

{
	private ArrayList<String> list;
	Context mContext;
	Holder holder;
	public int mCurrPosition = 0;
	private int mItemTotalCount = 0;
	private int mSelectedMonth = 0;
	private int mThisYear = 0;

	public MonthListAdapter(Context context, ArrayList<String> arr, int year, int month) {
		super(context, R.layout.item_month, arr);
		mContext = context;
		list = arr;
		mThisYear = year;
		mSelectedMonth = month;
		// The last year starts at position 36, so month 5 gives 36 + 5 - 1 = 40.
		mCurrPosition = (12 * 3) + mSelectedMonth - 1;// 앞선 3년치(36개월) 뒤 올해 구간에서
													// 선택 월의 위치

		mItemTotalCount = list.size() * INDICATE_YEAR;
	}

	/**
	 * Caches the three child views of a row in its tag so a reused row skips the lookups.
	 */
	private class Holder {
		public ImageView focus;
		public LoenTextView month;
		public LoenTextView year;
	}

	/**
	 * These constants are the first positions of this year, last year and the year before;
	 * positions 0 to 11 belong to three years ago.
	 */
	private static final int THIS_YEAR = 36;
	private static final int LAST_YEAR = 24;
	private static final int YEAR_BEFORE_LAST = 12;
	private static final int INDICATE_YEAR = 4;
	
    private OnItemClickListener mListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
	
	@Override
	public int getCount() {
		return mItemTotalCount;
	}

	@Override
	public String getItem(int position) {
		// Positions wrap over the label list; with 12 labels, position 40 gives 40 % 12 = 4, the
		// fifth label.
		return list.get(position % list.size());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = null;

		if (convertView == null) {
			row = View.inflate(mContext, R.layout.item_month, null);

			holder = new Holder();
			holder.month = (LoenTextView) row.findViewById(R.id.txt_month);
			holder.year = (LoenTextView) row.findViewById(R.id.txt_year);
			holder.focus = (ImageView) row.findViewById(R.id.img_focus);

			// The position is kept as the month view's id; the year, focus and colour steps below
			// and the click callback read it back from there.
			holder.month.setId(position);
			row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			row.setTag(holder);
		} else {
			// A reused row is cast to RelativeLayout, so the item_month root has to be one.
			row = (RelativeLayout) convertView;
			holder = (Holder) row.getTag();
		}

		final String selectedMonth = getItem(position);
		String selectedYear = null;
		holder.month.setText(selectedMonth);
		// The year follows from which 12-block the id falls in: 40 gives mThisYear, 30 gives
		// mThisYear - 1, 15 gives mThisYear - 2, and 5 gives mThisYear - 3.
		int currentMonth = holder.month.getId();

		// 년 설정
		if (currentMonth >= THIS_YEAR) {
			selectedYear = Integer.toString(mThisYear);
		} else if (currentMonth < THIS_YEAR && currentMonth >= LAST_YEAR) {
			selectedYear = Integer.toString(mThisYear - 1);
		} else if (currentMonth < LAST_YEAR && currentMonth >= YEAR_BEFORE_LAST) {
			selectedYear = Integer.toString(mThisYear - 2);
		} else if (currentMonth < YEAR_BEFORE_LAST) {
			selectedYear = Integer.toString(mThisYear - 3);
		}

		// Remainder 0 or 11 marks the first or last month of a block, such as positions 36 and 47;
		// INVISIBLE instead of GONE keeps every row the same height.
		if (currentMonth % 12 == 0 || currentMonth % 12 == 11) {
			holder.year.setVisibility(View.VISIBLE);
			holder.year.setText(selectedYear);
		} else {
			holder.year.setVisibility(View.INVISIBLE);
		}

		if (currentMonth == mCurrPosition) {
			holder.focus.setVisibility(View.VISIBLE);
		} else {
			holder.focus.setVisibility(View.INVISIBLE);
		}

		// The selected month is white, earlier months are the darker grey and later months the
		// lighter grey.
		if (currentMonth == mCurrPosition) {
			holder.month.setTextColor(Color.parseColor("#ffffff"));
		} else if (currentMonth < mCurrPosition) {
			holder.month.setTextColor(Color.parseColor("#4c4c4c"));
		} else {
			holder.month.setTextColor(Color.parseColor("#c9c9c9"));
		}
		
        // The year is copied into a final local so the click listener can capture it.
        final String selectedYear_final = selectedYear;
        holder.month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(v, v.getId(), selectedYear_final, selectedMonth);
                }
			}
		});
		return row;
	}

	/**
	 * This only stores the value; the focus mark and colours change when getView runs again for
	 * the rows.
	 */
	public void setCurrentPosition(int posid) {
		mCurrPosition = posid;
	}

	public int getCurrentPosition() {
		return mCurrPosition;
	}

	public void setSelectedMonth(int month) {
		mSelectedMonth = month;
	}

	public int getSelectedMonth() {
		return mSelectedMonth;
	}

	/**
	 * This sets the year of the last block, from which the other three years are counted back.
	 */
	public void setSelectedYear(int year) {
		mThisYear = year;
	}

	public int getSelectedYear() {
		return mThisYear;
	}

    public interface OnItemClickListener {
        public void onItemClick(View view , int position, String selectedYear, String selectedMonth);
    }

}
