package com.mimefen.dateselector.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.bradatra.app.ymt.R;

import java.util.Calendar;

/**
 * Dialog (date_time_selector_dialog_layout) with year, month and day wheels, opening on today.
 * Saving hands the picked day to the OnSaveListener as "yyyy-MM-dd", e.g. "2015-06-01".
 */
public class DateTimeSelectorDialogBuilder implements NumberPicker.OnValueChangeListener {

	/** Years offered before and after the current one. */
	private static final int YEARS_BACK = 20, YEARS_AHEAD = 10;

	private final Dialog mDialog;
	private final NumberPicker mYear, mMonth, mDay;
	private OnSaveListener mOnSaveListener;

	public interface OnSaveListener {
		public void onSaveSelectedDate(String selectedDate);
	}

	/** A new builder, with its own dialog, for each caller. */
	public static DateTimeSelectorDialogBuilder getInstance_2(Context context) {
		return new DateTimeSelectorDialogBuilder(context);
	}

	private DateTimeSelectorDialogBuilder(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.date_time_selector_dialog_layout);
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		mYear = wheel(R.id.wv_date_of_year, year - YEARS_BACK, year + YEARS_AHEAD, year);
		mMonth = wheel(R.id.wv_date_of_month, 1, 12, today.get(Calendar.MONTH) + 1);
		mDay = wheel(R.id.wv_date_of_day, 1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH));
		mYear.setOnValueChangedListener(this);
		mMonth.setOnValueChangedListener(this);
		mDialog.findViewById(R.id.tv_dialog_title_previous_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.findViewById(R.id.tv_dialog_title_next_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (mOnSaveListener != null) {
					mOnSaveListener.onSaveSelectedDate(String.format("%04d-%02d-%02d",
							mYear.getValue(), mMonth.getValue(), mDay.getValue()));
				}
			}
		});
	}

	private NumberPicker wheel(int id, int min, int max, int value) {
		NumberPicker picker = (NumberPicker) mDialog.findViewById(id);
		// The wheels are turned, not typed into.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		return picker;
	}

	/** A new year or month limits the day wheel to that month's length (a 31 becomes 30, 29 or 28). */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		mDay.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setOnSaveListener(OnSaveListener listener) {
		mOnSaveListener = listener;
	}

	public void show() {
		mDialog.show();
	}
}
