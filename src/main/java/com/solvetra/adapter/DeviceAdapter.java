/*
 * Feeds an AdapterView with hotel facilities. Each row shows a facility name and picks an icon by
 * matching keywords in that name. Rows are recycled through convertView, and a ViewHolder kept in
 * the view's tag avoids repeated findViewById calls.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.model.ResFacilitiesInfo;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private Context mContext;
    private List<ResFacilitiesInfo> facilitiesInfos;

    public DeviceAdapter(Context mContext, List<ResFacilitiesInfo> facilitiesInfos) {
        this.mContext = mContext;
        this.facilitiesInfos = facilitiesInfos;
    }

    @Override
    public int getCount() {
        return facilitiesInfos == null ? 0 : facilitiesInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return facilitiesInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also used as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, null);
            holder.ivDevice = (ImageView) convertView.findViewById(R.id.iv_device);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_device_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResFacilitiesInfo info = facilitiesInfos.get(position);
        holder.tvName.setText(info.getFacilityServicesName());
        // The checks run in order and the first match wins, so a name holding two keywords gets
        // the earlier icon. Only the WIFI test ignores case, so "Free wifi" matches. The name must
        // be non-null, or toUpperCase throws.
        if(info.getFacilityServicesName().toUpperCase().contains("WIFI")){
            holder.ivDevice.setImageResource(R.drawable.icon_hotel_detail_wifi);
        }else if(info.getFacilityServicesName().contains("免费停车")){
            holder.ivDevice.setImageResource(R.drawable.icon_hotel_detail_parking);
        }else if(info.getFacilityServicesName().contains("免费瓶装水")){
            holder.ivDevice.setImageResource(R.drawable.icon_hotel_detail_water);
        }else if(info.getFacilityServicesName().contains("热水")){
            holder.ivDevice.setImageResource(R.drawable.icon_hotel_detail_hot);
        }else if(info.getFacilityServicesName().contains("吹风机")){
            holder.ivDevice.setImageResource(R.drawable.icon_hotel_detail_cfj);
        }else if(info.getFacilityServicesName().contains("叫醒服务")){
            holder.ivDevice.setImageResource(R.drawable.icon_hotel_detail_remind);
        }else if(info.getFacilityServicesName().contains("行李")){
            holder.ivDevice.setImageResource(R.drawable.icon_hotel_detail_package);
        }else if(info.getFacilityServicesName().contains("接机服务")){
            holder.ivDevice.setImageResource(R.drawable.icon_hotel_detail_airport);
        }else if(info.getFacilityServicesName().contains("餐厅")){
            holder.ivDevice.setImageResource(R.drawable.icon_hotel_detail_canting);
        }else if(info.getFacilityServicesName().contains("会议")){
            holder.ivDevice.setImageResource(R.drawable.icon_hotel_detail_meeting);
        }else{
            // The icon must be cleared here, or a recycled row would keep the icon of the facility
            // it showed before.
            holder.ivDevice.setImageDrawable(null);
        }

        return convertView;
    }

    class ViewHolder {
        public ImageView ivDevice;
        public TextView tvName;
    }
}
