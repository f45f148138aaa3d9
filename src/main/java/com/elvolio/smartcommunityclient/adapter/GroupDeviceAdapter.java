/*
 * Lists device groups with the card layout and ViewHolder of CommonDeviceAdapter, always putting
 * the fixed prefix 群组 on the state line. It keeps its own copy of the data and forwards tap and
 * long-press to optional listeners. Those listeners receive only the GroupBean, with no position.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvolio.smartcommunityclient.R;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组卡片:名称与在线状态
 */
public class GroupDeviceAdapter extends RecyclerView.Adapter<CommonDeviceAdapter.ViewHolder> {

    /**
     * Never null: setData swaps in a copy or an empty list, so the caller's later edits are not
     * seen.
     */
    private List<GroupBean> datas = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public GroupDeviceAdapter(Context context) {
    }

    public void setData(List<GroupBean> data) {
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
    public CommonDeviceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonDeviceAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonDeviceAdapter.ViewHolder holder, int position) {
        GroupBean bean = datas.get(position);
        // Example: an online group shows 群组 · 在线; a null online flag counts as offline and shows
        // 群组 · 离线.
        holder.bind(bean.getName(), Boolean.TRUE.equals(bean.getIsOnline()), "群组");
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(bean);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) itemLongClickListener.onItemLongClick(bean);
            // Consumes the long-press only when a listener is set.
            return itemLongClickListener != null;
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(GroupBean groupBean);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(GroupBean groupBean);
    }
}
