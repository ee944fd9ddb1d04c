/*
 * Binds devices supplied by a DeviceSource to the rows of a ListView, one row per position.
 * getCount and getItem ask the source on every call, so the adapter keeps no list of its own and
 * its owner must call notifyDataSetChanged after changing what the source returns. getView
 * inflates a row only when no recycled view is given, caches the row's text views in a ViewHolder
 * stored as the view's tag, and then writes each device field as a localized label followed by its
 * value.
 */
package com.melvilia.kesl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.technoprepay.tapAndGive.R;

public class DeviceListAdapter extends BaseAdapter {

    /**
     * Read live on every adapter call, so the rows always reflect whatever the source holds at
     * that moment.
     */
    private DeviceSource dataSource;
    private Context context;  
    
    public DeviceListAdapter(Context context,DeviceSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override  
    public int getCount() {
        return dataSource.getCount();  
    }  
  
    @Override  
    public Object getItem(int position) {
        return dataSource.getDevice(position);
    }  
  
    @Override  
    public long getItemId(int position) {  
        // The id is just the position, so ids shift whenever the source reorders or rebuilds its
        // list.
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen once per row view; recycled rows skip them
        // and reuse the holder from their tag.
        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout parameters from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_device, null);
            holder = new ViewHolder();  
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_beacon_adv_name);
            holder.rssiText = (TextView) convertView.findViewById(R.id.txt_beacon_adv_rssi);
            holder.macText = (TextView) convertView.findViewById(R.id.beacon_mac_address);
            holder.batteryText = (TextView) convertView.findViewById(R.id.txt_beacon_adv_battery_percent);
            holder.pictureIdText = (TextView) convertView.findViewById(R.id.beacon_picture_id);
            holder.eslTypeText = (TextView) convertView.findViewById(R.id.beacon_esl_type);
            holder.temperatureText = (TextView) convertView.findViewById(R.id.beacon_tempeture);
            convertView.setTag(holder);  
        } else {  
            // A recycled row always carries the holder set by setTag in the branch above.
            holder = (ViewHolder) convertView.getTag();  
        }

        ble.DeviceConnection device = this.dataSource.getDevice(position);
        if (device == null) {
            return null;
        }
        
        // A null or empty name shows the invalid-value placeholder instead of a blank row.
        if (device.getName() == null || device.getName().length() <= 0) {
            holder.nameText.setText(R.string.BEACON_INVALID_VALUE);
        } else {  
            holder.nameText.setText(device.getName());
        }

        
        // The RSSI text is written only when a value is present.
        if (device.getRssi() != null) {
            String info = device.getRssi() + context.getString(R.string.BEACON_RSSI_UINT);
            holder.rssiText.setText(info);
        }

        {
            String info = context.getString(R.string.BEACON_MAC_ADDRESS) + device.getMacAddress();
            holder.macText.setText(info);
        }
        
        {
            // Starts with the invalid-value placeholder and is replaced when a battery value
            // exists, e.g. 87 gives battery label + "87" + percent unit.
            String info = context.getString(R.string.BEACON_BATTERY) +
                    context.getString(R.string.BEACON_INVALID_VALUE);
            if (device.getBattery() != null) {
                info = context.getString(R.string.BEACON_BATTERY) + device.getBattery() + context.getString(
                        R.string.BEACON_BATTERY_PERCENT_UINT);
            }
            holder.batteryText.setText(info);
        }
        {
            String info = context.getString(R.string.BEACON_ESL_TYPE) + device.getEslType();
            holder.eslTypeText.setText(info);
        }
        {
            String info = context.getString(R.string.BEACON_ESL_PICTURE) + device.getPictureId();
            holder.pictureIdText.setText(info);
        }
        {
            String info = context.getString(R.string.BEACON_TEMP) + device.getTemperature();
            holder.temperatureText.setText(info);
        }

        return convertView;
    }  
  
    /**
     * Holds the row's text views so a recycled row can be rebound without searching its view tree
     * again.
     */
    public class ViewHolder {  
       TextView nameText;
       TextView rssiText;
       TextView macText;
       TextView batteryText;
       TextView eslTypeText;
       TextView pictureIdText;
       TextView temperatureText;
    }

    /**
     * getDevice is called with positions from 0 to getCount() - 1, as the ListView requests them
     * through the adapter.
     */
    public interface DeviceSource {
        ble.DeviceConnection getDevice(int pos);
        int getCount();
    }
}
