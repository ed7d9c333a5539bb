/*
 * Backs a list view of Bluetooth LE devices found through FastBle, holding them in one ArrayList
 * in which each device is matched by its getKey value. Callers add, remove or clear devices and
 * then call notifyDataSetChanged themselves, since none of these methods do. getView binds each
 * row's name, MAC and signal strength. It also uses BleManager's connection state to decide
 * whether a tap reaches the OnDeviceClickListener as a connect request. The same connection check
 * splits connected devices from scanned ones in the clear methods.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.norrefen.bluetooth.app.nag.R;

import java.util.ArrayList;

public class LeDeviceListAdapter extends BaseAdapter {
    /**
     * Kept in insertion order; addDevice moves a device that is added again to the end.
     */
    private ArrayList<BleDevice> bleDeviceList;
    /**
     * May be null, in which case taps on rows do nothing.
     */
    LeDeviceListAdapter.OnDeviceClickListener mListener;
    private LayoutInflater mInflator;
    private Context mContext;

    public LeDeviceListAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        bleDeviceList = new ArrayList<>();
        mInflator = LayoutInflater.from(mContext);
    }

    /**
     * Removing first keeps at most one entry per key, so a device reported again replaces its old
     * entry, with its newer RSSI, and moves to the end instead of appearing twice.
     */
    public void addDevice(BleDevice bleDevice) {
        removeDevice(bleDevice);
        bleDeviceList.add(bleDevice);
    }

    /**
     * Matches by getKey rather than by object identity, so a new BleDevice instance for the same
     * device is still found; bleDevice and its key must be non-null.
     */
    public void removeDevice(BleDevice bleDevice) {
        for (int i = 0; i < bleDeviceList.size(); i++) {
            BleDevice device = bleDeviceList.get(i);
            if (bleDevice.getKey().equals(device.getKey())) {
                bleDeviceList.remove(i);
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it change what the list
     * shows.
     */
    public ArrayList<BleDevice> getBluetoothDevices() {
        return bleDeviceList;
    }

    /**
     * Removes connected devices and then unconnected ones, which leaves the list empty as long as
     * connection states do not change in between.
     */
    public void clear() {
        clearConnectedDevice();
        clearScanDevice();
    }

    public void clearConnectedDevice() {
        for (int i = 0; i < bleDeviceList.size(); i++) {
            BleDevice device = bleDeviceList.get(i);
            if (BleManager.getInstance().isConnected(device)) {
                bleDeviceList.remove(i);
                // Steps back because remove shifts the next element into slot i; without this,
                // that element would be skipped.
                i--;
            }
        }
    }

    /**
     * Keeps only the devices that BleManager reports as connected.
     */
    public void clearScanDevice() {
        for (int i = 0; i < bleDeviceList.size(); i++) {
            BleDevice device = bleDeviceList.get(i);
            if (!BleManager.getInstance().isConnected(device)) {
                bleDeviceList.remove(i);
                i--;
            }
        }
    }

    @Override
    public int getCount() {
        return bleDeviceList.size();
    }

    @Override
    public BleDevice getItem(int i) {
        if (i > bleDeviceList.size())
            return null;
        return bleDeviceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // General ListView optimization code.
        if (view == null) {
            // Runs only when there is no row to recycle; the holder caches the three TextViews so
            // that later binds skip findViewById.
            view = mInflator.inflate(R.layout.listitem_device, null);
            viewHolder = new ViewHolder();
            viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
            viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
            viewHolder.deviceSignal = (TextView) view.findViewById(R.id.device_signal);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BleDevice bleDevice = getItem(i);

        // Connection state is read at bind time and captured for the click handler, so a row keeps
        // this state until it is bound again.
        boolean isConnected = BleManager.getInstance().isConnected(bleDevice);
        final BleDevice device = bleDevice;
        final boolean connected = isConnected;
        String name = bleDevice.getName();
        if (name != null && name.length() > 0) {
            viewHolder.deviceName.setText(name);
        } else {
            // A null or empty advertised name falls back to the unknown_device string.
            viewHolder.deviceName.setText(R.string.unknown_device);
        }

        viewHolder.deviceAddress.setText(bleDevice.getMac());
        final int rssi = bleDevice.getRssi();

        // Only a negative RSSI is shown, e.g. -67 appears as "-67"; a reading of zero or above
        // leaves the text blank.
        if (rssi < 0) {
            viewHolder.deviceSignal.setText(String.valueOf(rssi));
        } else {
            viewHolder.deviceSignal.setText("");
        }
        // Only devices that are not yet connected react to a click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh listener is set on every bind because a recycled row would otherwise
                // still point at the device it showed before.
                if (mListener != null) {
                    if (connected) {
                        return;
                    }
                    mListener.onConnect(device);
                }
            }
        });
        return view;
    }

    public void setOnDeviceClickListener(LeDeviceListAdapter.OnDeviceClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Caches a row's views and is stored as that row's tag.
     */
    static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        TextView deviceSignal;
    }

    /**
     * Of these callbacks, this adapter calls only onConnect.
     */
    public interface OnDeviceClickListener {
        void onConnect(BleDevice bleDevice);

        void onDisConnect(BleDevice bleDevice);

        void onDetail(BleDevice bleDevice);
    }
}
