/*
 * Lists door names in the unlock dialog; a tap hands the door to the getOnClick callback.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.bean.DoorDevsBean;

import java.util.List;

// 一键开门门禁列表适配器
public class DoorOpenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held as given, not copied; it is null until setData, so getItemCount returns 0 until then.
     */
    private List<DoorDevsBean.ResultDTO> list;
    private setOnClickLisenter setOnClickLisenter;

    public DoorOpenAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DoorDevsBean.ResultDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_door_open, parent, false);
        // An anonymous ViewHolder is enough because the row's root view itself serves as the
        // label.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Binding casts itemView to TextView, so the root of item_door_open must be a TextView or this
     * throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((TextView) holder.itemView).setText(list.get(position).getDevName());
        holder.itemView.setOnClickListener(v -> {
            if (setOnClickLisenter != null) {
                // Passes the door record at the bound position; unlike CategoryAdapter, the
                // callback gets no index.
                setOnClickLisenter.setData(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    // 门禁点击回调
    public void getOnClick(setOnClickLisenter setOnClickLisenter) {
        // Only one listener is stored; a later call replaces the earlier one.
        this.setOnClickLisenter = setOnClickLisenter;
    }

    public interface setOnClickLisenter {
        void setData(DoorDevsBean.ResultDTO bean);
    }
}
