/*
 * Adapts a list of questions put to doctors into list rows of two layouts: one for a question with
 * no answer yet, and one for a question with its answer and the answerer's name, title and head
 * image. The list is set from outside with setList and read on every bind, so getCount,
 * getItemViewType and getView all index the same list. getView picks the layout from
 * getItemViewType, builds or reuses a holder, and fills the row from the bean. Both layouts
 * compute the age label the same way, from the bean's extra data.
 */
package com.bradatra.app.ymt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.DateUtil;
import com.bradatra.app.ymt.bean.AskDoctorBean;

import java.util.ArrayList;

public class AskDoctorAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Stays null until setList is called; getCount reports 0 for a null list, so an adapter built
	 * without data shows no rows.
	 */
	ArrayList<AskDoctorBean> list = null;
	private Activity mContext;
	private String TAG = "AskDoctorActivity";
	private boolean isShow;
	private BitmapUtils bitmapUtil;

	/**
	 * isShow decides whether answered rows show the answerer's avatar; when false the head view shows a
	 * fixed drawable instead. The default doctor icon is shown both while an avatar loads and when
	 * loading fails.
	 */
	public AskDoctorAdapter(Activity context, boolean isShow) {
		mContext = context;
		this.isShow = isShow;
		bitmapUtil = new BitmapUtils(context);
		bitmapUtil.configDefaultLoadingImage(R.drawable.defualt_doctor_icon);
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.defualt_doctor_icon);
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list appear on the next bind
	 * of each row.
	 */
	public void setList(ArrayList<AskDoctorBean> list) {
		this.list = list;
	}

	public ArrayList<AskDoctorBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is null or empty; for a non-empty list the position goes
		// straight to list.get.
		return getCount() != 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {

		// Only types 1 and 2 are ever returned, and the framework requires every returned type to
		// be below this count, which 3 satisfies.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// A question whose answer is null uses the question-only layout (1); any answered question
		// uses the answer layout (2).
		AskDoctorBean bean = list.get(position);
		if (bean.getAnswer() == null) {
			return 1;
		} else {
			return 2;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		int type = getItemViewType(position);
		// The framework reuses a row only for a position of the same view type, so the holder cast
		// from the tag matches the layout that type inflated.
		if (convertView == null) {
			if (type == 1) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.iask2_doc_item1, null);
				holder1 = new ViewHolder1();
				setView1(holder1, convertView);
				convertView.setTag(holder1);

			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.iask2_doc_item2, null);
				holder2 = new ViewHolder2();
				setView2(holder2, convertView);
				convertView.setTag(holder2);
			}
		} else {
			if (type == 1) {
				holder1 = (ViewHolder1) convertView.getTag();
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
		}
		if (type == 1) {
			holder1.item_content.setText(list.get(position).getTitle());
			if (list.get(position).getExtra_data() != null) {

				// Status picks the age text: 1 formats baby_days as a due date, 2 as a day tip,
				// and 3 shows a fixed label; a null baby_days or null extra data clears the label.
				if (list.get(position).getExtra_data().getBaby_days() != null) {
					switch (list.get(position).getExtra_data().getStatus()) {
					case 1:
						holder1.item_age.setText(DateUtil.getDue_date(list.get(position).getExtra_data().getBaby_days()));
						break;
					case 2:
						holder1.item_age.setText(DateUtil.getDayTip(list.get(position).getExtra_data().getBaby_days()));
						break;
					case 3:
						holder1.item_age.setText("6岁+");
						break;

					}
				} else {
					holder1.item_age.setText("");
				}

			} else {
				holder1.item_age.setText("");
			}
			// Both layouts show the post time through the same DateUtil formatter.
			holder1.item_time.setText(DateUtil.gettopicDate(list.get(position).getPost_time()));
		} else {
			holder2.item_question_content.setText(list.get(position).getTitle());
			holder2.item_answer_content.setText(list.get(position).getAnswer().getMessage());
			// With isShow, the head shows the small avatar URL loaded through BitmapUtils, which
			// shows the default doctor icon while loading and on failure; without avatar metadata
			// the icon is set directly.
			if (isShow) {
				if(list.get(position).getAnswer().getPost_actor().getAvatar_file_meta()!= null){
					String url=list.get(position).getAnswer().getPost_actor().getAvatar_file_meta().getDownload_urls().getSmal().getUrl();
					bitmapUtil.display(holder2.head, url);
				}else{
					holder2.head.setImageResource(R.drawable.defualt_doctor_icon);
				}
				
				// Replaces, for this row, the adapter-wide click listener that setView2 attached
				// to the head.
				holder2.head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});

			} else {
				// Without isShow, the head is resized to wrap its content and given a fixed
				// background; the cast assumes the head sits in a RelativeLayout in the answer
				// layout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder2.head.getLayoutParams();
				params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				holder2.head.setLayoutParams(params);
				holder2.head.setBackgroundResource(R.drawable.iask_doc_answer);
			}
			// Concatenating with an empty string turns the display name into a String before it is
			// set.
			holder2.name.setText(list.get(position).getAnswer().getPost_actor().getDisplay_name() + "");
			if (list.get(position).getExtra_data() != null) {
				if (list.get(position).getExtra_data().getBaby_days() != null) {
					switch (list.get(position).getExtra_data().getStatus()) {
					case 1:
						holder2.item_age.setText(DateUtil.getDue_date(list.get(position).getExtra_data().getBaby_days()));
						break;
					case 2:
						holder2.item_age.setText(DateUtil.getDayTip(list.get(position).getExtra_data().getBaby_days()));
						break;
					case 3:
						holder2.item_age.setText("6岁+");
						break;
					default:
						holder2.item_age.setText("");
						break;

					}
				} else {
					holder2.item_age.setText("");
				}

			} else {
				holder2.item_age.setText("");
			}
			holder2.item_time.setText(DateUtil.gettopicDate(list.get(position).getPost_time()));
			// The doctor title comes from the answerer's profile; a missing profile clears the
			// field so a reused row keeps no earlier title.
			if (list.get(position).getAnswer().getPost_actor().getProfile() != null) {
				holder2.doctor_position.setText(list.get(position).getAnswer().getPost_actor().getProfile().getTitle() + "");
			} else {
				holder2.doctor_position.setText("");
			}

		}

		return convertView;
	}

	class ViewHolder1 {
		TextView item_content;
		TextView item_age;
		TextView item_time;
	}

	class ViewHolder2 {
		TextView item_question_content;
		TextView item_answer_content;
		ImageView head;
		TextView name;
		TextView item_age;
		TextView item_time;
		TextView doctor_position;
	}

	/**
	 * Caches the question-only layout's views in the holder so binding does no further lookups.
	 */
	public void setView1(ViewHolder1 holder, View view) {
		holder.item_content = (TextView) view.findViewById(R.id.item_question_content);
		holder.item_age = (TextView) view.findViewById(R.id.item_age);
		holder.item_time = (TextView) view.findViewById(R.id.item_time);
		holder.item_time = (TextView) view.findViewById(R.id.item_time);

	}

	/**
	 * Caches the answer layout's views and makes the adapter the head's click listener.
	 */
	public void setView2(ViewHolder2 holder, View view) {
		holder.item_question_content = (TextView) view.findViewById(R.id.item_question_content);
		holder.item_answer_content = (TextView) view.findViewById(R.id.item_answer_content);
		holder.head = (ImageView) view.findViewById(R.id.head);
		holder.head.setOnClickListener(this);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.item_age = (TextView) view.findViewById(R.id.item_age);
		holder.item_time = (TextView) view.findViewById(R.id.item_time);
		holder.doctor_position = (TextView) view.findViewById(R.id.doctor_position);

	}

	/**
	 * Receives clicks from head views whose listener setView2 set and getView did not replace.
	 */
	@Override
	public void onClick(View v) {
		v.getTag();
	}

}
