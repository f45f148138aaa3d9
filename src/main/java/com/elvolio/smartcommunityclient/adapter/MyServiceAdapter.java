/*
 * Shows the user's menu entries as icon-and-name cells and, on tap, opens the entry's supermarket
 * web page in TwoTwoDucaoActivity. The supermarket token and store id are read from preferences
 * when the adapter is built. setStoreId can replace the store id later, and each tap uses whatever
 * value it holds at that moment. Without a token a tap leads to the login screen.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.activity.TwoTwoDucaoActivity;
import com.elvolio.smartcommunityclient.bean.MenuUserBean;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;

import java.util.List;

public class MyServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MenuUserBean.DataDTO.RoutineMyMenusDTO> list;
    private String token;
    /**
     * Read only inside the click handler, so a setStoreId call also affects cells that are already
     * bound.
     */
    private Integer storeId;

    public MyServiceAdapter(Context context) {
        this.context = context;
        this.token = PreferenceHelper.getValue("supermarketToken");
        this.storeId = PreferenceHelper.getIntValue("storeId");
    }

    /**
     * Kept by reference; a null list gives zero rows.
     */
    public void setData(List<MenuUserBean.DataDTO.RoutineMyMenusDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * No notify is needed, since the value is only used when a cell is tapped.
     */
    public void setStoreId(int storeId) {
        this.storeId = storeId;

    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_service_layout, parent, false);
        return new myServiceAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof myServiceAdapter) {
            // getPic supplies the icon address; each bind starts a new Glide load into the cell.
            Glide.with(context).load(list.get(position).getPic()).into(((myServiceAdapter) holder).mImage);
            String name = list.get(position).getName();
            ((myServiceAdapter) holder).mTv.setText(name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (token != null && token.trim().length() != 0) {
                        Intent intent=new Intent();
                        // For url "/order", token "T" and store 5 this yields SUPERMARKET_WEB +
                        // "/order?token=T&store_id=5". Because "?" is added here, the menu url is
                        // used without a query of its own.
                        String newpath= Constants.SUPERMARKET_WEB+list.get(position).getUrl()+"?"+"token="+token+"&store_id="+storeId;
                        Log.d("TAG", "onClick: "+list.get(position).getUrl());
                        intent.putExtra("url",newpath);
                        intent.setClass(context,TwoTwoDucaoActivity.class);
                        context.startActivity(intent);
                    }else {
                        // A null or blank token shows a login prompt and opens LoginActivity.
                        Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context,LoginActivity.class));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows.
        if (list != null && list.size() != 0) {
            return list.size();
        }
        return 0;
    }

    private class myServiceAdapter extends RecyclerView.ViewHolder {
        private final ImageView mImage;
        private final TextView mTv;

        public myServiceAdapter(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.myservice_image);
            mTv = itemView.findViewById(R.id.myservice_tv);
        }
    }
}
