/*
 * Lets the user write a question for a doctor, attach up to four picked photos, and submit it.
 * Submitting with photos uploads them one at a time through putphoto, which drains photopath from
 * the front and collects each returned FileBean in list. When photopath is empty it calls
 * getTopiclist, which posts the text with the comma-joined file ids from getIDS. The intent extras
 * read in onCreate pick which endpoint receives the post. The title-bar back button and the
 * hardware back key both ask for confirmation before discarding a non-empty draft.
 */
package com.bradatra.app.ymt.doctor;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.ImageBean;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.FileBean;
import com.bradatra.app.ymt.bean.TopicBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.view.SelectToolDataView;
import com.bradatra.app.ymt.widget.dialog.DialogCallBack;
import com.bradatra.app.ymt.widget.dialog.DialogImpl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ToAskDoctorActivity extends BaseActivity implements View.OnClickListener {
	private SelectToolDataView selToolData;
	private ImageView photo1,photo2,photo3,photo4;
	private RelativeLayout seltool_imgs_div_1,seltool_imgs_div_2,seltool_imgs_div_3,seltool_imgs_div_4;
	private EditText send_topic_text;
	private LinearLayout seltool_imgs;
	private String topic_id;
	/**
	 * Only whether this is null is checked: any non-null value sends the post to POSTS_TOPIC plus
	 * topic_id, ahead of the campaign route.
	 */
	private String again_ask;
	private ArrayList<SoftReference<Bitmap>> mBitmapRefs = new ArrayList<SoftReference<Bitmap>>();
	private LiteHttp client;
	/**
	 * Index removed from photopath after each successful upload. It is not reassigned here, so the
	 * front entry is always consumed, matching putphoto's callers, which always upload get(0).
	 */
	private int curupdateimg=0;
	/**
	 * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent, so
	 * getTopiclist tests for both null and empty.
	 */
	private String campaign_id="";
	/**
	 * Current selection, shown in the image slots and consumed entry by entry during upload.
	 */
	private ArrayList<ImageBean> photopath=new ArrayList<ImageBean>();
	private ArrayList<ImageBean> nt_photopath=new ArrayList<ImageBean>();
	private DialogImpl dialog =new DialogImpl();
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTopTitle("向医生提问", 0, R.drawable.back_bg, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The text is not trimmed here, so even whitespace counts as a draft and brings up
				// the discard dialog.
				if(send_topic_text.getText().toString().length()>0||photopath.size()>0){
					inintdialog();
				}else{
					finish();
				}
				
				
			}
			
		}, R.string.submit, 0, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// With photos attached, the trimmed text must be at least two characters before
				// any upload starts. Without photos, the topic is posted directly unless the text is
				// blank.
				if(photopath.size()>0){
					if(send_topic_text.getText().toString().trim().length()>1){
						File file=new File(photopath.get(0).getOriginalPath());
						putphoto(file);
					}else{
						Toast.makeText(mContext, "请填写内容", Toast.LENGTH_LONG).show();
					}
					
				}else{
					getTopiclist();
				}
		
			
			}}, R.color.base_title_blue, false);
		// These extras only matter later, when getTopiclist builds the request URL.
		if(getIntent()!=null){
			campaign_id = getIntent().getStringExtra("campaign_id");
			topic_id = getIntent().getStringExtra("topic_id");
			again_ask = getIntent().getStringExtra("again_ask");
		}
        // The layout must be set before inint, because inint looks up every view with
        // findViewById.
        SetContentLayout(R.layout.toaskdoctoractivity_xml);
        client = MyApplication.getInstance().getLiteHttp();
        
        inint();
		
	}
	public void inint(){
		send_topic_text=(EditText)findViewById(R.id.send_topic_text);
		send_topic_text.setOnClickListener(this);
		selToolData=(SelectToolDataView)findViewById(R.id.share_data_panle);
        seltool_imgs =(LinearLayout)findViewById(R.id.seltool_imgs);
        selToolData.setOwerActivity(this);
        // Hands the editor and the image strip to the tool panel, which also turns picker results
        // into ImageBeans in onActivityResult.
        selToolData.setEditText(send_topic_text, seltool_imgs);
        selToolData.setKeyBoardState(true);
		photo1=(ImageView)findViewById(R.id.photo1);
		photo2=(ImageView)findViewById(R.id.photo2);
		photo3=(ImageView)findViewById(R.id.photo3);
        photo4=(ImageView)findViewById(R.id.photo4);
        findViewById(R.id.close1).setOnClickListener(this);
        findViewById(R.id.close2).setOnClickListener(this);
        findViewById(R.id.close3).setOnClickListener(this);
        findViewById(R.id.close4).setOnClickListener(this);
        seltool_imgs_div_1 = (RelativeLayout)findViewById(R.id.seltool_imgs_div_1);
        seltool_imgs_div_2 = (RelativeLayout)findViewById(R.id.seltool_imgs_div_2);
        seltool_imgs_div_3 = (RelativeLayout)findViewById(R.id.seltool_imgs_div_3);
        seltool_imgs_div_4 = (RelativeLayout)findViewById(R.id.seltool_imgs_div_4);
	}
	/**
	 * Validates the trimmed text, URL-encodes it, chooses the endpoint and posts asynchronously.
	 * For example, with again_ask null and campaign_id "42", the URL is PDRSIST_DOCTOR +
	 * "42/topics".
	 */
	private void getTopiclist(){
	
		showLoading();
    	String message=send_topic_text.getText().toString();
    	// The loading indicator is already showing, so this early exit must hide it again.
    	if(send_topic_text.getText().toString().trim().length()<1){
    		Toast.makeText(this, "请填写话题内容", Toast.LENGTH_LONG).show();
    		hiddenLoading();
    		return;
    	}
		try {
			// The text is percent-encoded before being added as a URL parameter. If the encoding
			// throws, the raw text is sent instead.
			message = URLEncoder.encode(message, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url;
		if(again_ask!= null){
			url = NetConfig.POSTS_TOPIC + topic_id;
		}else if(campaign_id != null && !campaign_id.equals("")){
			url = NetConfig.PDRSIST_DOCTOR + campaign_id + "/topics";
		}else{
			url = NetConfig.ASK_DOCTOR;
		}
		JsonRequest<TopicBean> request = new JsonRequest<TopicBean>(url, TopicBean.class);
		// getIDS returns an empty string when nothing was uploaded, for example on a text-only
		// question.
		request.addUrlParam("file_ids",getIDS());
		request.addUrlParam("message", message);
		request.setMethod(HttpMethods.Post);
		request.setHttpListener(new HttpListener<TopicBean>() {
			@Override
			public void onSuccess(TopicBean result, Response<TopicBean> response) {
				hiddenLoading();
				// A null error field is treated as success: the success screen opens and this
				// activity closes so it cannot be submitted twice.
				if(result.getError()==null){
					go(AskSucceedActivity.class);
					finish();
				}else{
					Toast.makeText(ToAskDoctorActivity.this, "失败"+result.getDesc(), Toast.LENGTH_LONG).show();
					}
			}

			@Override
			public void onFailure(HttpException e,
					Response<TopicBean> response) {
				hiddenLoading();
				Toast.makeText(ToAskDoctorActivity.this, "网络异常", Toast.LENGTH_LONG).show();
			}
		});
		client.executeAsync(request);
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setPicture interprets the picker result. A null or empty return leaves the current
        // photos as they are, so cancelling the picker keeps the earlier selection.
        ArrayList<ImageBean> selected=selToolData.setPicture(requestCode, resultCode, data);
        if (selected != null&&selected.size()>0) {
        	// The new selection replaces the old list rather than being appended to it.
        	photopath=selected;
        	selToolData.setPhotoList(photopath);
            
            setImage();
        }
    
    
    }
	private String setImage(Uri imageUri){
		String filePath="";
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(imageUri, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			filePath = cursor.getString(cursor.getColumnIndex("_data"));
			String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
			cursor.close();
		}
		return filePath;
	}
	
	
	public void setImage() {
		int size=photopath.size();
		if(size==0){
			seltool_imgs.setVisibility(View.GONE);
			seltool_imgs_div_1.setVisibility(View.GONE);
			seltool_imgs_div_2.setVisibility(View.GONE);
			seltool_imgs_div_3.setVisibility(View.GONE);
		}else if(size==1){
			seltool_imgs.setVisibility(View.VISIBLE);
			seltool_imgs_div_1.setVisibility(View.VISIBLE);
			seltool_imgs_div_2.setVisibility(View.GONE);
			seltool_imgs_div_3.setVisibility(View.GONE);
			seltool_imgs_div_4.setVisibility(View.GONE);
			String path=photopath.get(0).getOriginalPath();
			path="file://"+path;
			ImageLoader.getInstance().displayImage(path, photo1, options);
		}else if(size==2){
			seltool_imgs.setVisibility(View.VISIBLE);
			seltool_imgs_div_1.setVisibility(View.VISIBLE);
			seltool_imgs_div_2.setVisibility(View.VISIBLE);
			seltool_imgs_div_3.setVisibility(View.GONE);
			seltool_imgs_div_4.setVisibility(View.GONE);
			String path=photopath.get(0).getOriginalPath();
			path="file://"+path;
			ImageLoader.getInstance().displayImage(path, photo1, options);
			String path1=photopath.get(1).getOriginalPath();
			path1="file://"+path1;
			ImageLoader.getInstance().displayImage(path1, photo2, options);
		}else if(size==3){
			seltool_imgs.setVisibility(View.VISIBLE);
			seltool_imgs_div_1.setVisibility(View.VISIBLE);
			seltool_imgs_div_2.setVisibility(View.VISIBLE);
			seltool_imgs_div_3.setVisibility(View.VISIBLE);
			seltool_imgs_div_4.setVisibility(View.GONE);
			String path=photopath.get(0).getOriginalPath();
			path="file://"+path;
			ImageLoader.getInstance().displayImage(path, photo1, options);
			String path1=photopath.get(1).getOriginalPath();
			path1="file://"+path1;
			ImageLoader.getInstance().displayImage(path1, photo2, options);
			String path2=photopath.get(2).getOriginalPath();
			path2="file://"+path2;
			ImageLoader.getInstance().displayImage(path2, photo3, options);
		}else if(size==4){
			seltool_imgs.setVisibility(View.VISIBLE);
			seltool_imgs_div_1.setVisibility(View.VISIBLE);
			seltool_imgs_div_2.setVisibility(View.VISIBLE);
			seltool_imgs_div_3.setVisibility(View.VISIBLE);
			seltool_imgs_div_4.setVisibility(View.VISIBLE);
			String path=photopath.get(0).getOriginalPath();
			path="file://"+path;
			ImageLoader.getInstance().displayImage(path, photo1, options);
			String path1=photopath.get(1).getOriginalPath();
			path1="file://"+path1;
			ImageLoader.getInstance().displayImage(path1, photo2, options);
			String path2=photopath.get(2).getOriginalPath();
			path2="file://"+path2;
			ImageLoader.getInstance().displayImage(path2, photo3, options);
			String path3=photopath.get(3).getOriginalPath();
			path3="file://"+path3;
			ImageLoader.getInstance().displayImage(path3, photo4, options);
		}
	}
	/**
	 * Uploads one file as the multipart part "file" with target=groups, then chains itself. For
	 * example, three photos produce three sequential uploads, list grows to three entries, and
	 * then getTopiclist posts their ids. Loading is shown on each call and hidden only on failure
	 * or inside getTopiclist.
	 */
	public void putphoto(File file){
		
		showLoading();
        MultipartBody body = new MultipartBody();
        body.addPart(new FilePart("file", file));
        JsonRequest<FileBean> request = new JsonRequest<FileBean>(NetConfig.Text_iamge_upload, FileBean.class);
        request.setHttpBody(body);
        request.addUrlParam("target", "groups");
        request.setMethod(HttpMethods.Post);
        request.setHttpListener(new HttpListener<FileBean>() {
		
			@Override
			public void onSuccess(FileBean data, Response<FileBean> response) {
				super.onSuccess(data, response);
				// keep the uploaded file so its id is sent with the topic
				list.add(data);
				// After the removal the next photo sits at index 0, which is the one the recursive
				// call uploads.
				photopath.remove(curupdateimg);
				if(photopath.size()>0){
					File file=new File(photopath.get(0).getOriginalPath());
					putphoto(file);
				}else{
					getTopiclist();
				}
			}

			@Override
			public void onFailure(HttpException e, Response<FileBean> response) {
				// Entries uploaded before a failure stay in list and are gone from photopath, so a
				// later submit uploads only the remaining photos and still sends the earlier ids.
				hiddenLoading();
				Toast.makeText(ToAskDoctorActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				super.onFailure(e, response);
			}
			
        });
        client.executeAsync(request);

	}
	@Override
	public void onClick(View v) {
		// Each close button removes a fixed index, then setImage redraws from the shortened list,
		// so the later photos shift left into the freed slot.
		switch (v.getId()) {
		case R.id.send_topic_text ://edittext
			// A tap on the editor flips the tool panel's keyboard state.
			selToolData.setKeyBoardState(!selToolData.getKeyBoardState());
			break;
		case R.id.close1:

			seltool_imgs_div_1.setVisibility(View.GONE);
			photopath.remove(0);
			setImage();
			break;
		case R.id.close2:
			seltool_imgs_div_3.setVisibility(View.GONE);
			photopath.remove(1);
			setImage();
			break;
		case R.id.close3:
			seltool_imgs_div_3.setVisibility(View.GONE);
			photopath.remove(2);
			setImage();
			break;
		case R.id.close4:
			seltool_imgs_div_4.setVisibility(View.GONE);
			photopath.remove(3);
			setImage();
			break;

		}
	}
	
	/**
	 * Its callback passes the pressed button to doClick.
	 */
	public void inintdialog(){
		dialog.showDialog(this, "温馨提示", "丢弃所有内容并退出?", true, new DialogCallBack() {

			@Override
			public void onClick(int what) {
				doClick(what);
			}
		});
	}
	protected void doClick(int what) {
		 switch (what) {
		    // BUTTON_NEGATIVE only closes the dialog and keeps the draft. BUTTON_POSITIVE discards
		    // everything by finishing the activity.
		    case DialogInterface.BUTTON_NEGATIVE:
		    	dialog.dismissProgress(null);
		        break;
		    case DialogInterface.BUTTON_POSITIVE:
		    	finish();
		        break;
		   default:
			   break;
		  }
	}
	
	private ArrayList<FileBean> list = new ArrayList<FileBean>();

	/**
	 * Joins each uploaded file_id with commas and no trailing separator. For example, ids 7 and 9
	 * give "7,9", and an empty list gives "".
	 */
	private String getIDS() {
		StringBuffer sb = new StringBuffer();
		if (list != null) {
			if (list.size() > 0) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					sb.append(list.get(i).getFile().file_id);
					if (i + 1 < size) {
						sb.append(",");
					}
				}
			}
		}
		return sb.toString();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Mirrors the title-bar back button. Returning true consumes the key, so the activity only
		// closes through finish or the dialog.
		if(KeyEvent.KEYCODE_BACK== keyCode){
			if(send_topic_text.getText().toString().length()>0||photopath.size()>0){
				inintdialog();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
