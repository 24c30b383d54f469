package com.mimefen.dateselector.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.bradatra.app.ymt.R;
import com.mimefen.dateselector.utils.China;

/**
 * Dialog (location_selector_dialog_layout) with a province wheel over China.states and a wheel of
 * that province's China.counties. Saving hands the OnSaveLocationLister the two full names joined
 * by a space ("广东省 深圳市") and their indexes in those tables as ids.
 */
public class LocationSelectorDialogBuilder implements NumberPicker.OnValueChangeListener {

	private final Dialog mDialog;
	private final NumberPicker mProvince, mCity;
	private OnSaveLocationLister mOnSaveLocationLister;

	public interface OnSaveLocationLister {
		public void onSaveLocation(String location, String provinceId, String cityId);
	}

	/** A new builder, with its own dialog, for each caller. */
	public static LocationSelectorDialogBuilder getInstance_2(Context context) {
		return new LocationSelectorDialogBuilder(context);
	}

	private LocationSelectorDialogBuilder(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.location_selector_dialog_layout);
		mProvince = wheel(R.id.wv_province, China.states);
		mCity = wheel(R.id.wv_city, China.counties[0]);
		mProvince.setOnValueChangedListener(this);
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
				int province = mProvince.getValue();
				int city = mCity.getValue();
				if (mOnSaveLocationLister != null) {
					mOnSaveLocationLister.onSaveLocation(China.states[province] + " " + China.counties[province][city],
							String.valueOf(province), String.valueOf(city));
				}
			}
		});
	}

	private NumberPicker wheel(int id, String[] names) {
		NumberPicker picker = (NumberPicker) mDialog.findViewById(id);
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		setNames(picker, names);
		return picker;
	}

	private static void setNames(NumberPicker picker, String[] names) {
		// The old names go first, so a longer list never meets a shorter array.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
	}

	/** A new province refills the city wheel with its subdivisions, from the first. */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		setNames(mCity, China.counties[newVal]);
	}

	public void setOnSaveLocationLister(OnSaveLocationLister listener) {
		mOnSaveLocationLister = listener;
	}

	public void show() {
		mDialog.show();
	}
}
