/*
 * Date picker dialog that tries to recolor two separators: the wheel divider of a date picker
 * found under an internal view id, set once during construction through reflection, and the
 * platform title divider, painted each time the dialog is attached to a window. Both constructors
 * run the same setup after the superclass has built the dialog's views, so lookups by id can find
 * them. Failures in either step are caught, so the dialog still works with its default colors. The
 * remaining overrides only delegate to the superclass.
 */
package com.brametro.dalvetor.custom;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.List;

public class CalDatePicker extends DatePickerDialog  {

	/**
	 * Holds a color resource id, not a color value; it is resolved through the resources when
	 * painting, and zero or below turns title recoloring off.
	 */
	private int titleDividerColor;

	public CalDatePicker(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {

		super(context, callBack, year, monthOfYear, dayOfMonth);
		init(context);
	}

	public CalDatePicker(Context context, int theme, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {

		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		init(context);
	}
	
	private void init(Context context){
		// Only stored here; it is read once the dialog is attached to a window.
		this.setTitleDividerColor(android.R.color.holo_red_light);
		try {
			// Any exception in this block, such as a missing internal id or field or a view of
			// another type, is printed and construction goes on.
			Class<?> internalIds = Class.forName("com.android.internal.R$id");
			DatePicker mMonthSpinner = (DatePicker) this.findViewById(internalIds
					.getField("month").getInt(null));

			DatePicker mDaySpinner = (DatePicker) this.findViewById(internalIds.getField(
					"day").getInt(null));

			DatePicker mYearSpinner = (DatePicker) this.findViewById(internalIds.getField(
					"year").getInt(null));

			Class<?> datePickerClass = Class.forName("android.widget.DatePicker");
			Field selectorWheelLayoutView = datePickerClass
					.getDeclaredField("selectionDivider");

			selectorWheelLayoutView.setAccessible(true);
			
			setDividerColor(mMonthSpinner, Color.RED);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called after show().
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (titleDividerColor <= 0)
			return;
		try {
			// The title divider is found by resource name and painted only when a view with that
			// id exists in the dialog.
			int divierId = getContext().getResources().getIdentifier(
					"android:id/titleDivider", null, null);
			View divider = this.findViewById(divierId);

			if (divider != null) {
				divider.setBackgroundColor(getContext().getResources().getColor(
						titleDividerColor));
			}
		} catch (Exception e) {
			// divider color cannot be customized; ignore
		}
	}

	public void setTitleDividerColor(int colorId) {
		titleDividerColor = colorId;
	}

	public int getTitleDividerColor() {
		return titleDividerColor;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month,
			int dayOfMonth) {
		super.onDateChanged(view, year, month, dayOfMonth);
	}

	@Override
	public void setOnDateSetListener(OnDateSetListener listener) {
		super.setOnDateSetListener(listener);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		
		
	}

	@Override
	public DatePicker getDatePicker() {
		return super.getDatePicker();
	}

	@Override
	public void updateDate(int year, int month, int dayOfMonth) {
		super.updateDate(year, month, dayOfMonth);
	}

	@Override
	public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data,
			Menu menu, int deviceId) {
		super.onProvideKeyboardShortcuts(data, menu, deviceId);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	/**
	 * Searches the date picker class's declared fields by name, replaces the first match on the
	 * given picker with a solid drawable of the color, and stops; when no field matches, nothing
	 * changes.
	 */
	private void setDividerColor(DatePicker picker, int color) {

		java.lang.reflect.Field[] pickerFields = DatePicker.class
				.getDeclaredFields();
		for (java.lang.reflect.Field pf : pickerFields) {
			if (pf.getName().equals("selectionDivider")) {
				pf.setAccessible(true);
				try {
					ColorDrawable colorDrawable = new ColorDrawable(color);
					pf.set(picker, colorDrawable);

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
