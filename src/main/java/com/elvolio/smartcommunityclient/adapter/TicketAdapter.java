/*
 * Renders coupons from a list fixed at construction, showing a title from the coupon type, the
 * validity days, a minimum spend and the reduction amount. Each text is cleared when its source
 * value is missing. getItemCount reads the list size directly, so the list passed in must not be
 * null.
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
import com.elvolio.smartcommunityclient.bean.CouponBean;

import java.util.List;

// 优惠券列表
public class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CouponBean.DataDTO.ListDTO> list;

    public TicketAdapter(FragmentActivity activity, List<CouponBean.DataDTO.ListDTO> couponlist) {
        this.context = activity;
        // The list is kept by reference and there is no setter. To change the rows, the caller
        // must modify this list and notify the adapter.
        this.list = couponlist;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.ticket_item_layout, parent, false);
        return new myTicketAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof myTicketAdapter) {
            int type = list.get(position).getType();
            // Types 0, 1 and 2 map to three fixed titles. Any other type, like a missing value
            // below, clears the text a recycled view already had.
            if (type == 0) {
                ((myTicketAdapter) holder).mTitle.setText("通用券");
            } else if (type == 1) {
                ((myTicketAdapter) holder).mTitle.setText("品类券");
            } else if (type == 2) {
                ((myTicketAdapter) holder).mTitle.setText("商品券");
            } else {
                ((myTicketAdapter) holder).mTitle.setText("");
            }

            String time = list.get(position).getCoupon_time();
            // Each field is filled when its value is non-null and cleared otherwise. For example,
            // time "7" shows 领取后7天内可用 and minPrice "100" shows 满100使用.
            if (time != null) {
                ((myTicketAdapter) holder).mTime.setText("领取后" + time + "天内可用");
            } else {
                ((myTicketAdapter) holder).mTime.setText("");
            }
            String minPrice = list.get(position).getUse_min_price();
            if (minPrice != null) {
                ((myTicketAdapter) holder).mMinPrice.setText("满" + minPrice + "使用");
            } else {
                ((myTicketAdapter) holder).mMinPrice.setText("");
            }

            // The reduction is shown as given, with no currency sign or number formatting.
            String reduction = list.get(position).getCoupon_price();
            if (reduction != null) {
                ((myTicketAdapter) holder).mReduction.setText(reduction);
            } else {
                ((myTicketAdapter) holder).mReduction.setText("");
            }


        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class myTicketAdapter extends RecyclerView.ViewHolder {
        private final TextView mReduction;
        private final TextView mMinPrice;
        private final TextView mTitle;
        private final TextView mTime;

        public myTicketAdapter(View view) {
            super(view);
            mReduction = (TextView) view.findViewById(R.id.ticket_item_reduction);
            mMinPrice = (TextView) view.findViewById(R.id.ticket_item_min_price);
            mTitle = (TextView) view.findViewById(R.id.ticket_item_title);
            mTime = (TextView) view.findViewById(R.id.ticket_item_time);
        }
    }
}
