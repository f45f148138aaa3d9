/*
 * Shows store names in a list and reports the store a user taps. setData keeps the caller's list
 * itself and redraws all rows. onBindViewHolder fills each row's text and attaches a click
 * listener that passes that row's record to the callback registered through getOnClick.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.bean.StoreListBean;

import java.util.List;

// 商铺列表适配器
public class SrotrListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<StoreListBean.DataDTO.ListDTO> list;

    public SrotrListAdapter(FragmentActivity activity) {
        this.context = activity;
    }

    public void setData(List<StoreListBean.DataDTO.ListDTO> list) {
        // The reference is kept, not copied, so changes the caller makes to this list show up at
        // the next bind.
        this.list = list;

        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.srotr_adapter_layout, parent, false);
        return new mySrotrListAdapter(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof mySrotrListAdapter) {
            ((mySrotrListAdapter) holder).mTx.setText(list.get(position).getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 回调接口 传递这个位置的数据
                    StoreListBean.DataDTO.ListDTO listDTO = list.get(position);
                    if (setOnClick != null) {
                        setOnClick.setData(listDTO);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is first called, counts as empty, so no rows are bound.
        if (null != list && list.size() != 0) {
            return list.size();
        } else {
            return 0;
        }


    }

    private class mySrotrListAdapter extends RecyclerView.ViewHolder {
        private final TextView mTx;

        public mySrotrListAdapter(View view) {
            super(view);
            mTx = (TextView) view.findViewById(R.id.srotr_adapter_tx);
        }
    }

    private setOnClick setOnClick;

    // 商铺列表点击回调
    public void getOnClick(setOnClick setOnClick) {
        this.setOnClick = setOnClick;
    }

    // 接口
    public interface setOnClick {
        void setData(StoreListBean.DataDTO.ListDTO dto);
    }

}
