/*
 * Full-screen date picker that is started for a result. Year, month and day arrive as extras with
 * a 1-based month; if any of them is missing or zero, the picker opens on today. The picker works
 * with a 0-based month, so the month is shifted down on entry and back up in the result. In
 * mOnClick, the enter button returns the chosen date with RESULT_OK, other handled clicks cancel,
 * and the isStart extra is passed back unchanged in both cases.
 */
package com.brametro.dalvetor.v2.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.brametro.dalvetor.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import loen.support.util.LocalLog;

public class DatePickerActivity extends Activity {

	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private boolean mIsStart = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.dalvetor_main_color));
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_datepicker);
		
		int year  = getIntent().getIntExtra("year",0);
		int month = getIntent().getIntExtra("month",0);
		int day = getIntent().getIntExtra("day",0);
		mIsStart = getIntent().getBooleanExtra("isStart",true);
		if (year == 0 || month == 0 || day == 0) {
			GregorianCalendar calendar = new GregorianCalendar();
			int nYear = calendar.get(Calendar.YEAR);
			int nMonth = calendar.get(Calendar.MONTH);
			int nDate = calendar.get(Calendar.DATE);
			mYear		= nYear;	
			mMonth	= nMonth;	
			mDay	= nDate;
		} else {
			mYear		= year;	
			// Extras use months 1 to 12 and the picker uses 0 to 11; e.g. month 3 becomes 2.
			mMonth	= month-1;
			mDay	= day;
		}
		LocalLog.d("yttest", "onCreate() ::: Date = " + mYear + " / " + mMonth + " / " + mDay +" / isStart = "+mIsStart);
		DatePicker datePicker = (DatePicker) findViewById(R.id.vDatePicker);
		datePicker.init(mYear, mMonth, mDay, mOnDateChangedListener);
	}

	public void mOnClick(View v) {
		switch (v.getId()) {
		case R.id.vDateEnter:
			returnDataSet(true);
			finish();
			break;
			
		// Taps on the button bar or on the picker itself fall through without dismissing.
		case R.id.ll_bottom_button:
		case R.id.vDatePicker:
			// empty
			break;
			
		default:
			returnDataSet(false);
			finish();
			break;
		}
	}	
			
    private DatePicker.OnDateChangedListener mOnDateChangedListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear	= year;
			mMonth	= monthOfYear;
			mDay	= dayOfMonth;
			LocalLog.d("yttest", "onDateChanged() ::: Date = " + mYear + " / " + mMonth + " / " + mDay);
		}
	};
		
	private void returnDataSet (boolean bOk) {
		Intent intent = new Intent();
		if (bOk) {
			intent.putExtra("year", mYear);
			// Shifted back to 1 to 12 for the caller; e.g. picker month 11 returns 12.
			intent.putExtra("month", mMonth+1);
			intent.putExtra("day", mDay);
			intent.putExtra("isStart",mIsStart);
			setResult(RESULT_OK, intent);
		} else {
			intent.putExtra("isStart",mIsStart);
			setResult(RESULT_CANCELED, intent);
		}
	}
}
