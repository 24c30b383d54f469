/*
 * Shows lessons in a list: setData stores the list, getCount sizes it, and getView fills a card
 * with each lesson's title, intro and thumbnail, loading the image through BitmapUtils. Views are
 * reused through a holder kept in each view's tag.
 */
package com.bradatra.app.ymt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lidroid.xutils.BitmapUtils;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.bean.VaccineslessonsBean;

import java.util.List;

public class SchoolAdapter extends BaseAdapter {

	private List<VaccineslessonsBean> mVaccList;
	private Context mContext;
	private LayoutInflater inflater;
	private BitmapUtils mBitmapUtils;
	private AQuery mAq;

	public SchoolAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mBitmapUtils = new BitmapUtils(mContext);
		mAq = new AQuery(context);
	}

	public void setData(final List<VaccineslessonsBean> mVaccList) {
		this.mVaccList = mVaccList;
	}

	@Override
	public int getCount() {
		// Reports zero for a null or empty list and the list size otherwise.
		return mVaccList != null && mVaccList.size() > 0 ? mVaccList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0 for every position, so callers cannot fetch the bean or a
		// distinct id through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_school_cardview, null);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_baby_picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VaccineslessonsBean info = mVaccList.get(position);
		// A null entry leaves the reused row's earlier content as it was.
		if (null != info) {
			holder.content.setText(info.getIntro());
			holder.title.setText(info.getName());
			// Loads the thumbnail URL into the image through BitmapUtils.
			mBitmapUtils.display(holder.image, info.getThumbnail().url);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView content;
		private TextView title;
		private ImageView image;
	}

}
