/*
 * Shows the hotel detail passed in by the launching screen: it fills the name, phone, intro and
 * traffic text views, then filters the hotel's facilities down to a fixed set of keywords and
 * shows them in a grid. onCreate runs initView, bindView and initData in that order, because each
 * later step uses the views that initView looks up. Tapping the phone row opens the dialer with
 * the displayed number, and the close icon finishes the screen.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.DeviceAdapter;
import com.solvetra.model.HotelDetailInfo;
import com.solvetra.model.ResFacilitiesInfo;
import com.solvetra.util.StringUtil;
import com.solvetra.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class HotelDeviceActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivClose;
    private MyGridView rlDevice;
    private TextView tvHotelName;
    private TextView tvHotelPhone;
    private TextView tvHotelIntro;
    private TextView tvTraffic;
    private LinearLayout llHotelPhone;

    private DeviceAdapter adapter;
    private HotelDetailInfo detailInfo;
    /**
     * Subset of the hotel's facilities that match one of the keywords in initData; it backs the
     * grid adapter.
     */
    private List<ResFacilitiesInfo> facilitiesInfos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_device);

        initView();
        bindView();
        initData();
    }

    private void initView(){
        rlDevice = (MyGridView)findViewById(R.id.rl_device);
        tvHotelName = (TextView)findViewById(R.id.tv_hotel_name);
        tvHotelPhone = (TextView)findViewById(R.id.tv_hotel_phone);
        tvHotelIntro = (TextView)findViewById(R.id.tv_hotel_intro);
        tvTraffic = (TextView) findViewById(R.id.tv_traffic);
        ivClose = (ImageView)findViewById(R.id.iv_close);
        llHotelPhone = (LinearLayout)findViewById(R.id.ll_hotel_phone);
    }

    private void bindView(){
        ivClose.setOnClickListener(this);
        llHotelPhone.setOnClickListener(this);
    }

    private void initData(){
        // The detail arrives as a Serializable extra under "info". Without it the method returns
        // early, so the text views keep their layout defaults and the grid never gets an adapter.
        detailInfo = (HotelDetailInfo)getIntent().getSerializableExtra("info");
        if(detailInfo == null) return;

        tvHotelName.setText(detailInfo.getResName());
        tvHotelPhone.setText(detailInfo.getResPhone());
        tvHotelIntro.setText(detailInfo.getIntro());
        tvTraffic.setText(detailInfo.getTrafficGuid());

        facilitiesInfos = new ArrayList<>();

        if (detailInfo != null && detailInfo.getResFacilities() != null)
            for (ResFacilitiesInfo info : detailInfo.getResFacilities()) {
                // Only the WIFI test is case-insensitive: upper-casing the name lets "WiFi" or
                // "wifi" match. The other keywords must appear exactly as written.
                if (info.getFacilityServicesName().toUpperCase().contains("WIFI")) {
                    // contains compares with ResFacilitiesInfo's equals, so an entry equal to one
                    // already kept is skipped. The kept entries stay in the order the hotel lists
                    // them.
                    if (!facilitiesInfos.contains(info))
                        facilitiesInfos.add(info);
                } else if (info.getFacilityServicesName().contains("免费停车")) {
                    if (!facilitiesInfos.contains(info))
                        facilitiesInfos.add(info);
                } else if (info.getFacilityServicesName().contains("免费瓶装水")) {
                    if (!facilitiesInfos.contains(info))
                        facilitiesInfos.add(info);
                } else if (info.getFacilityServicesName().contains("热水")) {
                    if (!facilitiesInfos.contains(info))
                        facilitiesInfos.add(info);
                } else if (info.getFacilityServicesName().contains("吹风机")) {
                    if (!facilitiesInfos.contains(info))
                        facilitiesInfos.add(info);
                } else if (info.getFacilityServicesName().contains("叫醒服务")) {
                    if (!facilitiesInfos.contains(info))
                        facilitiesInfos.add(info);
                } else if (info.getFacilityServicesName().contains("行李")) {
                    if (!facilitiesInfos.contains(info))
                        facilitiesInfos.add(info);
                } else if (info.getFacilityServicesName().contains("接机服务")) {
                    if (!facilitiesInfos.contains(info))
                        facilitiesInfos.add(info);
                } else if (info.getFacilityServicesName().contains("餐厅")) {
                    if (!facilitiesInfos.contains(info))
                        facilitiesInfos.add(info);
                } else if (info.getFacilityServicesName().contains("会议")) {
                    if (!facilitiesInfos.contains(info))
                        facilitiesInfos.add(info);
                }
            }

        adapter = new DeviceAdapter(this,facilitiesInfos);
        adapter.notifyDataSetChanged();
        rlDevice.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_hotel_phone:
                // The number is read back from the text view, so it is whatever initData set. It
                // is empty when no detail was passed, and then nothing happens.
                String phone = tvHotelPhone.getText().toString();
                if(!StringUtil.isEmpty(phone)){
                    Intent intent = new Intent();
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
                break;
        }
    }
}
