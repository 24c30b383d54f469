/*
 * Shows the user's vaccines as a list grouped by age, with every group expanded. getData sends a
 * GET, shows a loading indicator, and passes a non-null reply to doData. doData puts each vaccine
 * into the group whose start_days equals its months, drops groups left empty, and builds a new
 * adapter from the rest. getData runs from onCreate and again from onResume, so a fresh launch
 * requests the list twice, and each return to the screen reloads it. Group clicks are consumed,
 * and a child click opens the vaccine's detail.
 */
package com.bradatra.app.ymt.perscenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.JsonRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.adapter.ExpandableAdapter;
import com.bradatra.app.ymt.base.BaseActivity;
import com.bradatra.app.ymt.bean.ListObject;
import com.bradatra.app.ymt.bean.TitleInfoBean;
import com.bradatra.app.ymt.bean.VaccineBean;
import com.bradatra.app.ymt.bean.VaccineListBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.connect.NetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的疫苗
 *
 */
public class MyVaccineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced on every doData call; the child-click listener reads it, so a child can only be
     * clicked after a first reply has set it.
     */
    private ExpandableAdapter adapter;
    private ExpandableListView ep_listview;
    private LiteHttp client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("我的疫苗", 0, R.drawable.back_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVaccineActivity.this.finish();
            }
        }, 0, 0, null, 0);
        client = MyApplication.getInstance().getLiteHttp();
        SetContentLayout(R.layout.activity_myvaccine);
        initView();

        getData();
    }

    /** 从接口获取数据 */
    private void getData() {
        JsonRequest<VaccineListBean> request = new JsonRequest<VaccineListBean>(NetConfig.MY_VACCINE, VaccineListBean.class);

        request.addUrlParam("count", "100");
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<VaccineListBean>() {

            @Override
            public void onSuccess(VaccineListBean bean, Response<VaccineListBean> response) {
                hiddenLoading();
                // A null reply leaves the current adapter and list as they are.
                if (bean != null) {
                    doData(bean);
                }
            }

            @Override
            public void onFailure(HttpException e, Response<VaccineListBean> response) {
                hiddenLoading();
            }
        });
        // The loading indicator is shown before the async call so that hiddenLoading in either
        // callback closes it.
        showLoading();
        client.executeAsync(request);

    }

    private void initView() {
        ep_listview = (ExpandableListView) findViewById(R.id.ep_listview);
        ep_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups expanded by doData cannot be
                // collapsed.
                return true;
            }
        });
        ep_listview.setGroupIndicator(null);

        // ExpandableListView设置子项点击事件
        ep_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child comes from the current adapter and is passed on with switch_page 1.
                VaccineBean vaccineBean = (VaccineBean) adapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(MyVaccineActivity.this.mContext, VaccineDetailActivity.class);
                intent.putExtra("vaccineBean", vaccineBean);
                intent.putExtra("switch_page", 1);
                startActivity(intent);

                return true;
            }
        });
    }

    /** 加载数据到视图 */
    public void doData(VaccineListBean bean) {
        // 获取疫苗列表
        List<VaccineBean> list = bean.getVaccine_list();
        List<TitleInfoBean> group_title_info = bean.getTitle_info();
        ArrayList<String> list_title_old = new ArrayList<String>();
        ArrayList<String> list_title_new = new ArrayList<String>();
        List<ListObject> list_old = new ArrayList<ListObject>();
        ArrayList<ListObject> list_new = new ArrayList<ListObject>();
        if (list != null && list.size() > 0) {
            if (group_title_info != null && group_title_info.size() > 0) {

                for (int n = 0; n < group_title_info.size(); n++) {
                    ListObject group = new ListObject(new ArrayList<VaccineBean>());
                    // 添加属于该组的疫苗
                    for (int i = 0; i < list.size(); i++) {
                        if (group_title_info.get(n).getStart_days() == list.get(i).getMonths()) {
                            group.addChild(list.get(i));
                        }
                    }
                    list_old.add(group);
                    list_title_old.add(group_title_info.get(n).getDesc());
                }

                //只将数据不为0的添加到列表
                for(int k =0; k<list_old.size();k++){
                    if(list_old.get(k).getListObjectSize()>0){
                        list_new.add(list_old.get(k));
                        list_title_new.add(list_title_old.get(k));
                    }
                }

            }


        }


        // When the vaccine list or the title list is null or empty, the adapter gets empty lists
        // and the screen shows nothing.
        adapter = new ExpandableAdapter(this, list_new, list_title_new);
        ep_listview.setAdapter(adapter);
        // 展开所有组
        for (int i = 0; i < list_title_new.size(); i++) {
            ep_listview.expandGroup(i);
        }
    }

    /**
     * 点击事件回调
     *
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_0:
                // Opens the detail screen with no vaccineBean or switch_page extras, unlike the
                // child-click path.
                Intent intent = new Intent(getApplicationContext(), VaccineDetailActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen becomes visible, so changes made on the detail screen
        // appear on return.
        getData();
    }

}
