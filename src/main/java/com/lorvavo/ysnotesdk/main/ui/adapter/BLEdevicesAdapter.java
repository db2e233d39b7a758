/*
 * Shows a list of found smart-pen devices in a RecyclerView, one row per device with its name, MAC
 * address and a connect button. Callers replace, append to or empty the backing list through
 * update, add and clear, and each of these redraws every row. A tap on a row's button goes to the
 * one registered AdapterView.OnItemClickListener with that row's position, and the caller can then
 * fetch the device with getItemDeivces.
 */
package com.lorvavo.ysnotesdk.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvavo.ysnotesdk.R;
import com.lorvavo.ysnotesdk.bluetooth.common.bean.SmartPenDevice;

import java.util.ArrayList;
import java.util.List;

public class BLEdevicesAdapter extends RecyclerView.Adapter<BLEdevicesAdapter.MyViewHolder> {

    /**
     * Receives connect-button taps; it may stay null, and then taps do nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The adapter owns this list; update copies the elements into it and does not keep the
     * caller's list.
     */
    private List<SmartPenDevice> devicesName = new ArrayList<>();
    private Context context;

    public BLEdevicesAdapter(Context context) {
        this.context = context;
    }

    public void update(List<SmartPenDevice> devices) {
        this.devicesName.clear();
        this.devicesName.addAll(devices);
        notifyDataSetChanged();
    }

    public void add(SmartPenDevice devices) {
        this.devicesName.add(devices);
        notifyDataSetChanged();
    }

    public void clear() {
        this.devicesName.clear();
        notifyDataSetChanged();
    }

    /**
     * Uses the position given to the click listener; a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public SmartPenDevice getItemDeivces(int position) {
        return this.devicesName.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ble_devices, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SmartPenDevice smartPenDevice = devicesName.get(position);
        holder.tvName.setText(smartPenDevice.getName());
        holder.tvMac.setText(smartPenDevice.getMacAddress());
        // A new listener is made on each bind, so it holds the position the row had when it was
        // bound.
        holder.btnConnect.setOnClickListener(new OnClickListener(position));
    }

    @Override
    public int getItemCount() {
        return devicesName.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvMac;
        private Button btnConnect;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMac = itemView.findViewById(R.id.tv_mac);
            btnConnect = itemView.findViewById(R.id.btn_connect);
        }
    }

    /**
     * Holds one row position and forwards the button tap with it.
     */
    public class OnClickListener implements View.OnClickListener {
        private int pos;

        public OnClickListener(int position) {
            pos = position;
        }

        @Override
        public void onClick(View view) {
            if (null != onItemClickListener) {
                // The parent argument is null and the id is 0, so receivers can rely only on the
                // view and the position.
                onItemClickListener.onItemClick(null, view, pos, 0);
            }
        }
    }
}
