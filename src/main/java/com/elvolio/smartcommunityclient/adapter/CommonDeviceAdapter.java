/*
 * Renders device cards from a private copy of the given list; each card shows the name and an
 * online/offline line, with prefix in front when it is set. Tap and long-press go to optional
 * listeners along with the DeviceBean and its position. The ViewHolder's bind does all the
 * styling, and GroupDeviceAdapter reuses the same holder and layout.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvolio.smartcommunityclient.R;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备卡片:名称与在线状态
 */
public class CommonDeviceAdapter extends RecyclerView.Adapter<CommonDeviceAdapter.ViewHolder> {

    /**
     * Never null: setData swaps in an empty list or a copy, so later changes to the caller's list
     * are not seen until setData runs again.
     */
    protected List<DeviceBean> datas = new ArrayList<>();
    /** 卡片状态行的前缀(房间名),可为空 */
    protected String prefix;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public CommonDeviceAdapter(Context context) {
    }

    public void setData(List<DeviceBean> data) {
        datas = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceBean bean = datas.get(position);
        // getIsOnline can be null; Boolean.TRUE.equals treats null as offline instead of failing
        // on unboxing.
        holder.bind(bean.getName(), Boolean.TRUE.equals(bean.getIsOnline()), prefix);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(bean, position);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) itemLongClickListener.onItemLongClick(bean, position);
            // Returns true only when a long-press listener exists, so the event is consumed then
            // and otherwise passes on to normal handling.
            return itemLongClickListener != null;
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceBean deviceBean, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(DeviceBean deviceBean, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView state;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.smart_device_name);
            state = itemView.findViewById(R.id.smart_device_state);
        }

        /** 在线绿色,离线灰色 */
        void bind(String title, boolean online, String prefix) {
            name.setText(title);
            name.setTextColor(online ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Example: prefix 客厅 and online gives 客厅 · 在线, while a null prefix gives just 在线; an
            // empty prefix still adds the separator.
            state.setText((prefix == null ? "" : prefix + " · ") + (online ? "在线" : "离线"));
            state.setTextColor(online ? Color.parseColor("#34A853") : Color.parseColor("#999999"));
        }
    }
}
