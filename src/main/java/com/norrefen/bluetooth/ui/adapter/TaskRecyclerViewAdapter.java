/*
 * Binds a list of BindingDevice records to swipeable rows, each showing the device's machine id
 * and a lock icon. For each bound row, onBindViewHolder resets shared static fields on
 * Intellect_lock_Act. It then hands the row's text and icon views to
 * Intellect_lock_Act.setLockState, whose CallLockState callback recolours them by lock state. Row
 * taps and swipe-menu taps go to an optional OnItemClickListener with the bound position.
 */
package com.norrefen.bluetooth.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fancy.recycler_plugin.plugin.RecyclerPlugin;
import com.fancy.recycler_plugin.swipe.SwipeLayout;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.bean.BindingDevice;
import com.norrefen.bluetooth.ui.Intellect_lock_Act;
import com.norrefen.bluetooth.ui.interfaces.CallLockState;

import java.util.List;

public class TaskRecyclerViewAdapter extends RecyclerView.Adapter<TaskRecyclerViewAdapter.Holder>{

    String TAG =TaskRecyclerViewAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up here once
     * the adapter is notified.
     */
    private List<BindingDevice> works;
    private RecyclerPlugin mRecyclerPlugin;

    private Context mContext;

    public TaskRecyclerViewAdapter(Context mContext,List<BindingDevice> works) {
        this.mContext=mContext;
        this.works=works;
        inflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    @Override
    public void onBindViewHolder( final Holder holder, final  int position) {

        try {
            // Clears the five static machine fields on Intellect_lock_Act to empty strings each
            // time any row is bound, before this row's device is looked up.
            Intellect_lock_Act.machineStartDate = "";
            Intellect_lock_Act.machineEndDate = "";
            Intellect_lock_Act.machineTotalTimes = "";
            Intellect_lock_Act.machineRemainTimes = "";
            Intellect_lock_Act.machineCurrentState = "";

            BindingDevice mBindingDevice = works.get(position);
            Log.e(TAG, ">>>>>>mBindingDevice: " + mBindingDevice);
            String mMachine_id = mBindingDevice.getMachine_id();
            holder.machineName.setText(mMachine_id);
            // The lock-state text also starts as the machine id; the callback below changes only
            // its colour.
            holder.lockStateText.setText(mMachine_id);
            // is_write is set to "0" on the device on every bind, before the device is passed to
            // setLockState.
            mBindingDevice.setIs_write("0");
            // setLockState receives this row's views and device and reports back through
            // CallLockState; which views reach the callback is decided by setLockState.
            Intellect_lock_Act.setLockState(mContext, mMachine_id, holder.lockStateText, holder.stateIcon, mBindingDevice, new CallLockState() {
                @Override
                public void onClickListener(boolean isLockState, TextView lockStateText, ImageView stateIcon) {
                    Log.e(TAG, ">>>>>>mBindingDevice: " + "isLock: " + isLockState);
                    int color;
                    // Locked shows the locked icon with black text, unlocked shows the unlock icon
                    // with red text; the icon is null-checked but the text view is not.
                    if (isLockState){
                        if (stateIcon!=null){
                            stateIcon.setBackgroundResource(R.drawable.lock_ble_icon_locked);
                        }
                        color=Color.BLACK;

                    }else {
                        if (stateIcon!=null){
                            stateIcon.setBackgroundResource(R.drawable.lock_ble_icon_unlock);
                        }
                        color=Color.RED;
                    }

                    lockStateText.setTextColor(color);

                }
            });
        } catch (Exception e) {
            // Any exception while binding the device data is only printed, so the click listeners
            // below are still attached.
            e.printStackTrace();
        }


        //条目点击事件
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after binding; position is
                // the value captured when this row was bound.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });

        //条目侧滑点击事件
        holder.swipeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes this row's SwipeLayout along with the captured position.
                    mOnItemClickListener.onSwipeClick(position, holder.swipeLayout);
                }
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates data_machine_manager_list_item without attaching it to parent, because
        // RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.data_machine_manager_list_item, parent, false));

    }

    class Holder extends RecyclerView.ViewHolder{
        RelativeLayout mainLayout;
        ImageView stateIcon;
        TextView machineName;
        TextView lockStateText;
        SwipeLayout swipeLayout;
        RelativeLayout swipeMenu;

        public Holder(View itemView) {
            super(itemView);
            // Views are looked up once per holder; any id missing from the row layout leaves its
            // field null.
            mainLayout=itemView.findViewById(R.id.mainRelativeLayout);
            stateIcon=itemView.findViewById(R.id.img_state);
            machineName=itemView.findViewById(R.id.item_machine_name);
            lockStateText=itemView.findViewById(R.id.item_tv_lock_state);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            swipeMenu = (RelativeLayout) itemView.findViewById(R.id.swipemenu);

        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
        void onLongClick(int position);
        void onSwipeClick(int position,SwipeLayout swipeLayout);
    }
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setPlugin(RecyclerPlugin plugin) {
        mRecyclerPlugin = plugin;
    }
}
