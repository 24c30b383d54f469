/*
 * Adapter for a question's thread of DoctorAnswerBean posts. A post is inflated from the left
 * layout when isIs_answer is true and from the right layout otherwise. getItemViewType reports the
 * same split, so a recycled row is only reused for a post on the same side. A shared xUtils
 * BitmapUtils loads avatars and up to four attached pictures from their small image URLs. Tapping
 * a picture opens LookImageActivity on the full attachment list at that index.
 */
package com.bradatra.app.ymt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.bean.DoctorAnswerBean;
import com.bradatra.app.ymt.bean.FileMetas;
import com.bradatra.app.ymt.doctor.LookImageActivity;

import java.util.ArrayList;

/**
 * 问题详情里的帖子：医生的回答在左边，提问者的在右边，带头像和最多四张图片
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * The four picture slots found in both row layouts; attachments beyond the fourth are not
	 * shown.
	 */
	private static final int[] PICTURE_IDS = { R.id.topic_picture1, R.id.topic_picture2,
			R.id.topic_picture3, R.id.topic_picture4 };

	private Context mContext;
	private ArrayList<DoctorAnswerBean> list;
	private BitmapUtils bitmapUtil;

	public ChatMsgViewAdapter(Context context) {
		mContext = context;
		bitmapUtil = new BitmapUtils(context);
		// head_bg shows while an image is loading and when it fails to load.
		bitmapUtil.configDefaultLoadingImage(R.drawable.head_bg);
		bitmapUtil.configDefaultLoadFailedImage(R.drawable.head_bg);
	}

	public void setList(ArrayList<DoctorAnswerBean> list) {
		this.list = list;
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
	public int getViewTypeCount() {
		// Must match the two values, 0 and 1, that getItemViewType returns.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).isIs_answer() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorAnswerBean bean = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(bean.isIs_answer()
					? R.layout.chatting_item_msg_text_left : R.layout.chatting_item_msg_text_right, null);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
		// The default head is set first, so a recycled row does not keep the previous post's
		// avatar when this post has none.
		head.setImageResource(bean.isIs_answer() ? R.drawable.defualt_doctor_icon : R.drawable.head_bg);
		if (bean.getPost_actor() != null && bean.getPost_actor().getAvatar_file_meta() != null) {
			bitmapUtil.display(head, bean.getPost_actor().getAvatar_file_meta().getDownload_urls().getSmal().getUrl());
		}
		((TextView) convertView.findViewById(R.id.tv_username)).setText(bean.getPost_actor_display_name());
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(bean.getMessage());

		final ArrayList<FileMetas> files = bean.getFile_metas();
		for (int i = 0; i < PICTURE_IDS.length; i++) {
			ImageView picture = (ImageView) convertView.findViewById(PICTURE_IDS[i]);
			// Empty slots are hidden, so a recycled row does not show an earlier post's pictures.
			if (files != null && i < files.size()) {
				picture.setVisibility(View.VISIBLE);
				bitmapUtil.display(picture, files.get(i).getDownload_urls().getSmal().getUrl());
				final int index = i;
				picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, LookImageActivity.class);
						// Passes the whole attachment list and the tapped index, so the viewer can
						// page through every picture.
						intent.putExtra("list", files);
						intent.putExtra("position", index);
						mContext.startActivity(intent);
					}
				});
			} else {
				picture.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
