/*
 * Shows shop category names in a row. The selected one is red and underlined; setSelectedIndex
 * moves the mark, and a tap hands the row's record and position to the getOnClick callback.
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
import com.elvolio.smartcommunityclient.bean.CategoryBean;

import java.util.List;

// 商品分类适配器
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CategoryBean.DataDTO> list;
    /**
     * Position of the highlighted row; it starts at 0, so the first category is marked before any
     * setSelectedIndex call, and a value outside the list leaves every row unmarked.
     */
    private int selectedIndex;
    private setOnClick setOnClick;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list without copying; binding reads it by position on every redraw.
     */
    public void setData(List<CategoryBean.DataDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A full refresh is needed because only the new index is stored, so the old highlighted
        // row must also be repainted.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new myCategoryAdapter(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        myCategoryAdapter h = (myCategoryAdapter) holder;
        boolean selected = position == selectedIndex;
        h.mName.setText(list.get(position).getCate_name());
        // Selected rows get the red text and the visible underline; INVISIBLE rather than GONE
        // keeps the row height the same in both states.
        h.mName.setTextColor(Color.parseColor(selected ? "#E0383F" : "#333333"));
        h.mLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // The tap only reports the row; it does not move the highlight, so the callback has to
        // call setSelectedIndex itself.
        holder.itemView.setOnClickListener(v -> {
            if (setOnClick != null) {
                // position is the value captured at bind time and is passed together with the
                // record at that index.
                setOnClick.setData(list.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setData the list is null, so the adapter reports zero rows.
        return list == null ? 0 : list.size();
    }

    private class myCategoryAdapter extends RecyclerView.ViewHolder {
        private final TextView mName;
        private final View mLine;

        public myCategoryAdapter(View view) {
            super(view);
            mName = view.findViewById(R.id.category_name);
            mLine = view.findViewById(R.id.category_line);
        }
    }

    // 分类点击回调
    public void getOnClick(setOnClick setOnClick) {
        // Only one listener is kept; a later call replaces it, and null turns tap reporting off.
        this.setOnClick = setOnClick;
    }

    public interface setOnClick {
        void setData(CategoryBean.DataDTO bean, int position);
    }
}
