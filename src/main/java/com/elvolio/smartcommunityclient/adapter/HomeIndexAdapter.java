/*
 * Shows supermarket categories as image-and-name cells and turns a tap into navigation. setData
 * swaps in the category list, onBindViewHolder fills each cell from it, and the click handler
 * either opens the category's web page in TwoTwoDucaoActivity or sends the user to LoginActivity.
 * The login decision rests on the supermarket token, which is read once when the adapter is built,
 * so an adapter created before login keeps seeing no token.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.TwoTwoDucaoActivity;
import com.elvolio.smartcommunityclient.bean.CategorysBean;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CategorysBean.DataDTO> list = new ArrayList<>();
    /**
     * Read once in the constructor; null or blank means the user is treated as not logged in.
     */
    private String token;

    public HomeIndexAdapter(FragmentActivity context) {
        this.context = context;
        this.token = PreferenceHelper.getValue("supermarketToken");
    }

    /**
     * Keeps the caller's list by reference rather than copying it; passing null is allowed and
     * gives zero rows.
     */
    public void setData(List<CategorysBean.DataDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_index_layout, parent, false);
        return new myHomeIndexAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof myHomeIndexAdapter) {
            String image = list.get(position).getImage();
            // When the image is null no load is started and the cell's earlier image is cleared.
            if (image != null) {
                Glide.with(context).load(image).into(((myHomeIndexAdapter) holder).mImage);
            } else {
                Glide.with(context).clear(((myHomeIndexAdapter) holder).mImage);
            }
            ((myHomeIndexAdapter) holder).mText.setText(list.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A token made only of spaces counts as missing because of the trim.
                    if (token != null && token.trim().length() != 0) {
                        String path = list.get(position).getPath();
                        // The token is joined with "&", so the query has to come from the path
                        // itself. For path "list?cid=3", token "T" and store 5 this gives
                        // SUPERMARKET_WEB + "list?cid=3&token=T&store_id=5". The store id is read
                        // at tap time, unlike the token.
                        String urlpath = Constants.SUPERMARKET_WEB + path + "&token=" + token +
                                "&store_id=" + PreferenceHelper.getIntValue("storeId");
                        Intent intent = new Intent();
                        intent.putExtra("url", urlpath);
                        intent.setClass(context, TwoTwoDucaoActivity.class);
                        context.startActivity(intent);
                    } else {
                        // Shows a login prompt and opens the login screen instead of the category
                        // page.
                        Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Covers a null list as well as an empty one.
        if (list != null && list.size() != 0) {
            return list.size();
        }
        return 0;
    }

    private class myHomeIndexAdapter extends RecyclerView.ViewHolder {
        private final ImageView mImage;
        private final TextView mText;

        public myHomeIndexAdapter(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.home_index_adapter_image);
            mText = itemView.findViewById(R.id.home_index_adapter_text);
        }
    }
}
