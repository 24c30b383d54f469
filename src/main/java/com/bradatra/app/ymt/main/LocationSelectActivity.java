/*
 * Lets the user pick a region through a location selector dialog, then opens ViewInoculateActivity
 * with it. Tapping the location row builds the dialog and registers this activity as its save
 * listener. onSaveLocation stores the pick in addressStr and shows it. The next-step button moves
 * on only once addressStr is non-empty.
 */
package com.bradatra.app.ymt.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimefen.dateselector.widget.DateTimeSelectorDialogBuilder;
import com.mimefen.dateselector.widget.LocationSelectorDialogBuilder;
import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.base.BaseFragmentActivity;

public class LocationSelectActivity extends BaseFragmentActivity implements DateTimeSelectorDialogBuilder.OnSaveListener,
                                                                    LocationSelectorDialogBuilder.OnSaveLocationLister {

    private TextView address;
    private Button nextStepBtn;
    private LinearLayout select_location_layout;
    private LocationSelectorDialogBuilder locationBuilder;
    /**
     * Raw location string from the last non-empty save. It stays null until the dialog reports
     * one, and that is what the next-step check tests.
     */
    private String addressStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentLayout(R.layout.activity_location_select);
        setTopTitle("所在地区", 0, R.drawable.back_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, -1, -1, null, R.color.title_bg_color);
        initView();
    }

    private void initView() {
        address = (TextView) findViewById(R.id.address);
        nextStepBtn = (Button) findViewById(R.id.next_step);
        select_location_layout = (LinearLayout) findViewById(R.id.select_location_layout);

        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tests addressStr rather than the TextView, so only a pick saved through the
                // dialog lets the user move on.
                if(TextUtils.isEmpty(addressStr)){
                    Toast.makeText(LocationSelectActivity.this , "请选择接种地点" , Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(LocationSelectActivity.this , ViewInoculateActivity.class);
                    // Sends the displayed form, with spaces turned into commas, not the raw
                    // addressStr. For example, "A B C" arrives as "A,B,C".
                    intent.putExtra("address" , address.getText().toString());
                    intent.putExtra("comeFrom" , "main");
                    startActivity(intent);
                }
            }
        });

        select_location_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on the first tap and then reused, so later taps reopen the same dialog
                // with the listener already set.
                if (locationBuilder == null) {
                    locationBuilder = LocationSelectorDialogBuilder.getInstance_2(LocationSelectActivity.this);
                    locationBuilder.setOnSaveLocationLister(LocationSelectActivity.this);
                }
                locationBuilder.show();
            }
        });
    }

    @Override
    public void onSaveLocation(String location, String provinceId, String cityId) {
        // Empty or null picks are ignored, leaving the previous address text and addressStr
        // unchanged.
        if (!TextUtils.isEmpty(location)) {
            addressStr = location;
            address.setText(location.replace(" " , ","));
        }
    }

    @Override
    public void onSaveSelectedDate(String s) {

    }
}
