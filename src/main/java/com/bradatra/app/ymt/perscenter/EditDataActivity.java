/*
 * Lets the user edit a baby profile passed in as a serialized UserBean and save it to the server.
 * The birthday, area and inoculation-station values come back through a date dialog, a location
 * dialog and a child activity. Those callbacks store them in babybirthday, areas and station_id,
 * and UpdateUserInfo reads these fields when it builds its POST. A new avatar from the camera or
 * gallery is uploaded as soon as it is chosen, as its own multipart request, apart from the
 * profile save. Both the top-bar back button and the system back button need two presses: the
 * first only shows a hint.
 */
package com.bradatra.app.ymt.perscenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lidroid.xutils.BitmapUtils;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.content.multi.FilePart;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.photoselector.model.ImageBean;
import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.mimefen.dateselector.widget.LocationSelectorDialogBuilder;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.Utils.BitmapManager;
import com.bradatra.app.ymt.Utils.CameraUtils;
import com.bradatra.app.ymt.Utils.DateUtil;
import com.bradatra.app.ymt.Utils.StringUtils;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.base.QLog;
import com.bradatra.app.ymt.bean.FileBean;
import com.bradatra.app.ymt.bean.UserBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;
import com.bradatra.app.ymt.main.ViewInoculateActivity;
import com.bradatra.app.ymt.view.SelectToolDataView;
import com.bradatra.app.ymt.views.CircularImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 编辑个人消息
 *
 */
public class EditDataActivity extends BaseActivity implements View.OnClickListener,
        LocationSelectorDialogBuilder.OnSaveLocationLister, DateTimeSelectorDialogBuilder.OnSaveListener {
    private CircularImage user_head_img;
    private LinearLayout layout_photomenu;
    private BitmapUtils bitmapUtil;
    private EditText buildcard, name, phone_number, nicheng;
    private TextView area, birthday, jiezhong_place;
    private Context mContext = null;
    private LocationSelectorDialogBuilder mLocationBuilder;
    private String picpath = "";
    private UserBean userBean;
    private String nickName = "";
    private CameraUtils mCameraInstance;
    /**
     * Birthday in epoch seconds: the loaded profile's, until a date is picked in this screen.
     */
    private long babybirthday;
    private DateTimeSelectorDialogBuilder mDateBuilder;
    /**
     * Comma-separated area from the location dialog, or the profile's area when that is non-empty;
     * null until one of them sets it. The station picker opens only when this is non-empty.
     */
    private String areas = null;
    /**
     * Station chosen in ViewInoculateActivity; it stays 0, and 0 is what gets posted, until that
     * activity returns a result.
     */
    private int station_id = 0;
    // 获取图片路径 url
    private ArrayList<ImageBean> photopath = new ArrayList<ImageBean>();
    private SelectToolDataView selToolData = null;
    /**
     * Request code for the station picker; onActivityResult tests it before the CameraUtils codes,
     * so a camera or gallery request with the same value would never reach its own branch.
     */
    private final int INOCULATION_PLACE = 114;
    private DisplayImageOptions options;
    /**
     * Starts true, so the first back press (top bar or system) only shows the hint and clears the
     * flag; the next press leaves.
     */
    private boolean haveEdit = true;
    private LiteHttp client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The left button shares the two-press back logic with onBackPressed; the right "complete"
        // button is the only path to UpdateUserInfo.
        setTopTitle("编辑资料", 0, R.drawable.back_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (haveEdit) {
                    Toast.makeText(mContext, "如果修改了资料请点右上角“完成”", Toast.LENGTH_SHORT).show();
                    haveEdit = false;
                } else {
                    finish();
                }
            }
        }, R.string.complite, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改用户资料
                UpdateUserInfo();
            }
        }, 0);
        // Toasts and intents use this context; the title-bar listeners above read it only when
        // clicked, which happens after this assignment.
        mContext = getApplicationContext();
        selToolData = new SelectToolDataView(this);
        client = MyApplication.getInstance().getLiteHttp();
        SetContentLayout(R.layout.activity_editdata);
        // initView must run before fillData, because fillData writes into the views that initView
        // looks up.
        initView();
        userBean = (UserBean) getIntent().getSerializableExtra("UserBean");
        if (userBean != null) {
            fillData(userBean);
        }
    }

    private void fillData(UserBean bean) {
        nicheng.setText(bean.getDisplay_name());
        name.setText(bean.getBaby_name());
        // The profile birthday is a numeric string. It is kept in babybirthday so that a save
        // without a newly picked date resends it; Long.parseLong throws on non-numeric text.
        birthday.setText(DateUtil.getTopicDate(bean.getBirthday()));
        if (!TextUtils.isEmpty(bean.getBirthday())) {
            babybirthday = Long.parseLong(bean.getBirthday());
        }
        buildcard.setText(bean.getContacts());
        phone_number.setText(bean.getPhone());
        // areas is set only for a non-empty area, so a profile without one keeps the station
        // picker blocked until the location dialog is used.
        if (!TextUtils.isEmpty(bean.getArea())) {
            areas = bean.getArea();
        }
        area.setText(bean.getArea());
        jiezhong_place.setText(bean.getStation());
        if (bean.avatar_info != null) {
            // Loads the remote avatar through BitmapUtils, which shows head_bg while loading and
            // when loading fails.
            bitmapUtil.display(user_head_img, bean.avatar_info.url);
        }
    }

    private void initView() {
        mCameraInstance = new CameraUtils(this);
        user_head_img = (CircularImage) findViewById(R.id.user_head_img);
        user_head_img.setOnClickListener(this);
        nicheng = (EditText) findViewById(R.id.nicheng);
        name = (EditText) findViewById(R.id.name);
        birthday = (TextView) findViewById(R.id.birthday);
        birthday.setOnClickListener(this);
        buildcard = (EditText) findViewById(R.id.buildcard);
        phone_number = (EditText) findViewById(R.id.phone_number);
        area = (TextView) findViewById(R.id.area);
        area.setOnClickListener(this);
        jiezhong_place = (TextView) findViewById(R.id.jiezhong_place);
        bitmapUtil = new BitmapUtils(this);
        // 加载中图片显示
        bitmapUtil.configDefaultLoadingImage(R.drawable.head_bg);
        // 加载失败图片显示
        bitmapUtil.configDefaultLoadFailedImage(R.drawable.head_bg);
        layout_photomenu = (LinearLayout) findViewById(R.id.iask_selphoto);
        layout_photomenu.setFocusable(true);
        layout_photomenu.setFocusableInTouchMode(true);

        // 拍照按钮
        findViewById(R.id.photograph).setOnClickListener(this);
        // 相册按钮
        findViewById(R.id.album).setOnClickListener(this);
        // 取消按钮
        findViewById(R.id.cencel).setOnClickListener(this);
        findViewById(R.id.rel_1).setOnClickListener(this);
    }

    /**
     * Checks in order that the name is present, the birthday text is present, and the phone is
     * either empty or exactly 11 characters; a 10-character number is rejected. Only the first
     * failing check shows its toast. Every field then goes out as a URL parameter on a POST. A
     * reply without an error marks the shared data as changed and closes the screen, while an
     * error reply shows its description and leaves the screen open.
     */
    public void UpdateUserInfo() {
        final String baby_name = name.getText().toString().trim();
        final String birthdayText = birthday.getText().toString().trim();
        final String contacts = buildcard.getText().toString().trim();
        final String phone = phone_number.getText().toString().trim();
        final String myArea = area.getText().toString().trim();
        nickName = nicheng.getText().toString().trim();
        if (StringUtils.isEmpty(baby_name)) {
            // 姓名为空提示
            Toast.makeText(mContext, "请输入宝宝姓名", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(birthdayText)) {
            // 生日为空
            Toast.makeText(mContext, "请输入宝宝生日", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isEmpty(phone) && phone.length() != 11) {
            Toast.makeText(mContext, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
        } else {
            showLoading();
            JsonRequest<UserBean> request = new JsonRequest<UserBean>(NetConfig.GET_USER_INFOR, UserBean.class);
            request.addUrlParam("baby_name", baby_name);
            // Sends the epoch-seconds field, not the displayed text; the text only has to be
            // non-empty to pass validation.
            request.addUrlParam("birthday", babybirthday + "");
            request.addUrlParam("contacts", contacts);
            request.addUrlParam("phone", phone);
            request.addUrlParam("area", myArea);
            request.addUrlParam("station_id", String.valueOf(station_id));
            request.addUrlParam("display_name", nickName);
            request.setMethod(HttpMethods.Post);
            System.out.println(request);
            request.setHttpListener(new HttpListener<UserBean>() {

                @Override
                public void onSuccess(final UserBean user, Response<UserBean> response) {
                    hiddenLoading();
                    // A null error in the parsed reply is what counts as success.
                    if (user.getError() == null) {
                        MyApplication.getInstance().mainDataChanged = true;
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_LONG).show();
                        EditDataActivity.this.finish();
                    } else {
                        Toast.makeText(mContext, user.getDesc(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<UserBean> response) {
                    hiddenLoading();
                    Toast.makeText(mContext, "编辑个人资料保存失败", Toast.LENGTH_LONG).show();
                }
            });
            client.executeAsync(request);
        }
    }

    @Override
    public void onClick(View v) {
        // The date and location dialogs are built on first use and reused, so earlier selections
        // and listeners carry over to later clicks.
        switch (v.getId()) {
        case R.id.user_head_img:
            // 点击拍照按钮
            ActionSheetDialogNoTitle();
            break;

        case R.id.birthday:
            if (mDateBuilder == null) {
                mDateBuilder = DateTimeSelectorDialogBuilder.getInstance_2(this);
                mDateBuilder.setOnSaveListener(this);
            }
            mDateBuilder.show();
            break;

        case R.id.area:
            if (mLocationBuilder == null) {
                mLocationBuilder = LocationSelectorDialogBuilder.getInstance_2(this);
                mLocationBuilder.setOnSaveLocationLister(this);
            }
            mLocationBuilder.show();
            break;
        case R.id.rel_1:
            Intent intent = new Intent(mContext, ViewInoculateActivity.class);
            // The current area is passed as "address" so the station list can match it; with no
            // area the user is asked to set one first.
            if (!TextUtils.isEmpty(areas)) {
                intent.putExtra("address", areas);
                startActivityForResult(intent, INOCULATION_PLACE);
            } else {
                Toast.makeText(mContext, "请修改所在地区", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    /**
     * Item 0 opens the camera and item 1 opens the gallery; both results come back through
     * onActivityResult under CameraUtils request codes.
     */
    private void ActionSheetDialogNoTitle() {
        final String[] stringItems = { "拍照", "选择图片" };
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, user_head_img);
        dialog.isTitleShow(false).show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0:
                    // 拍照界面
                    mCameraInstance.startCamera("/ymt/photos/goods/", true);
                    break;
                case 1:
                    // 相册获取
                    mCameraInstance.startPhotos(1, null);
                    break;
                }

                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes through CameraUtils first; the request code then decides which branch,
        // if any, uses the returned images.
        ArrayList<ImageBean> selected = mCameraInstance.onActivityResult(requestCode, resultCode, intent);

        // A station result with no data intent is ignored, so the earlier station_id and label
        // stay.
        if (requestCode == INOCULATION_PLACE && intent != null) {
            // 从预接种地点界面
            station_id = intent.getIntExtra("station_id", 0);
            jiezhong_place.setText(intent.getStringExtra("station_name"));
        } else if (CameraUtils.REQUEST_CAMERA == requestCode) {
            if (selected != null && selected.size() > 0) {
                // When several images come back, only the last one is used.
                ImageBean info = selected.get(selected.size() - 1);
                if (!TextUtils.isEmpty(info.getOriginalPath())) {
                    // 显示图片
                    Bitmap bitmap = BitmapManager.getSmallBitmap(info.getOriginalPath());
                    user_head_img.setImageBitmap(bitmap);
                }
                String mImgPath = info.getOriginalPath();
                // The preview decodes the original path, but the file uploaded is the one at the
                // path returned by getPath.
                String mCompressPath = mCameraInstance.getPath(mImgPath);
                File file = new File(mCompressPath);
                QLog.info(mImgPath);
                putFile(file);
            }
        } else if (CameraUtils.REQUEST_PHOTOS == requestCode) {
            if (selected != null && selected.size() > 0) {
                ImageBean info = selected.get(selected.size() - 1);
                if (!TextUtils.isEmpty(info.getOriginalPath())) {
                    // 显示图片
                    Bitmap bitmap = BitmapManager.getSmallBitmap(info.getOriginalPath());
                    user_head_img.setImageBitmap(bitmap);
                }
                String mImgPath = info.getOriginalPath();
                String mCompressPath = mCameraInstance.getPath(mImgPath);
                File file = new File(mCompressPath);
                QLog.info(mImgPath);
                putFile(file);
            }
        }
    }

    /** 拍照，选择图片后提交服务器 */
    private void putFile(File mImgfile) {
        MultipartBody multipartBody = new MultipartBody();
        multipartBody.addPart(new FilePart("file", mImgfile));// 添加文件
        JsonRequest<FileBean> uploadRequest = new JsonRequest<FileBean>(NetConfig.HEAD_IMAGE_UPLOAD, FileBean.class);
        uploadRequest.setHttpBody(multipartBody);// 设置 HttpBody 以上传文件
        uploadRequest.addUrlParam("target", "groups");
        uploadRequest.setMethod(HttpMethods.Post);
        uploadRequest.setHttpListener(new HttpListener<FileBean>() {

            @Override
            public void onSuccess(FileBean data, Response<FileBean> response) {
                super.onSuccess(data, response);
                if (data != null) {
                    if (data.getError() == null) {
                        MyApplication.getInstance().mainDataChanged = true;
                        Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, data.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, Response<FileBean> response) {
                super.onFailure(e, response);
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        client.executeAsync(uploadRequest);
    }

    @Override
    public void onSaveLocation(String location, String provinceId, String cityId) {
        // Spaces between the location parts become commas, e.g. "A B C" becomes "A,B,C"; this
        // string is both shown and passed to the station picker.
        areas = location.replace(" ", ",");
        area.setText(areas);
    }

    private String[] time;

    @Override
    public void onSaveSelectedDate(String selectedDate) {
        // Expects "year-month-day"; with fewer than three parts the indexing below throws, and a
        // non-numeric part makes parseInt throw.
        time = selectedDate.split("-");

        birthday.setText(time[0] + "年" + time[1] + "月" + time[2] + "日");
        // 当前系统时间
        Date date = new Date();
        // Date counts years from 1900 and months from 0, so "2015-06-01" gives setYear(115),
        // setMonth(5), setDate(1). The time of day stays the current local time. The day starts
        // at 1 so that today's day of month cannot roll a shorter month over.
        date.setDate(1);
        date.setYear(Integer.parseInt(time[0]) - 1900);
        date.setMonth(Integer.parseInt(time[1]) - 1);
        date.setDate(Integer.parseInt(time[2]));

        // The millisecond epoch is divided by 1000 and the remainder dropped, so the posted
        // birthday carries the current time of day in whole seconds.
        babybirthday = date.getTime() / 1000;
    }

    @Override
    public void onBackPressed() {
        // Shares haveEdit with the top-bar back button, so a hint shown by either one lets the
        // next press of either button leave.
        if (haveEdit) {
            Toast.makeText(mContext, "如果修改了资料请点右上角“完成”", Toast.LENGTH_SHORT).show();
            haveEdit = false;
        } else {
            super.onBackPressed();
        }
    }

}
