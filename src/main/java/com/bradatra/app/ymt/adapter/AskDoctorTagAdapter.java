/*
 * List adapter for the doctor-question tag strip. Each row is an item_tag TextView showing one
 * tag. The row is coloured base_title_blue when its position equals the selected index and
 * text_color otherwise. setlist does not refresh the view, so after changing the list callers need
 * notifyDataSetChanged or setSelectedTab, which calls it.
 */
package com.bradatra.app.ymt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradatra.app.ymt.R;

import java.util.List;

/**
 * 问医生顶部的标签条，选中的标签显示为蓝色
 */
public class AskDoctorTagAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	/**
	 * Index of the highlighted tag; it starts at the first tag and is not checked against the list
	 * size.
	 */
	private int selected = 0;

	public AskDoctorTagAdapter(Context context) {
		mContext = context;
	}

	public void setlist(List<String> list) {
		this.list = list;
	}

	public void setSelectedTab(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false);
		}
		// The root of the item_tag layout is cast directly to TextView, so that layout must be a
		// single TextView.
		TextView tag = (TextView) convertView;
		tag.setText(list.get(position));
		tag.setTextColor(mContext.getResources().getColor(
				position == selected ? R.color.base_title_blue : R.color.text_color));
		return convertView;
	}
}
