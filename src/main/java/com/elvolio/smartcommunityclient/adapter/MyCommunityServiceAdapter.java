/*
 * Renders community service entries as icon-and-name cells and opens a tapped entry's page in
 * MainActivity through a "url" extra. The list comes from setData. The zdj_token is re-read from
 * preferences on every tap, so logging in or out takes effect without rebuilding the adapter. The
 * entry named "设置" is handled apart: it opens with only the token and no login check. Every other
 * entry needs a non-blank token and also carries the community id.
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
import com.elvolio.smartcommunityclient.MainActivity;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.bean.CommunityServiceBean;
import com.elvolio.smartcommunityclient.login.LoginActivity;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;

import java.util.ArrayList;

public class MyCommunityServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<CommunityServiceBean> list;
    /**
     * Holds the value read on the most recent tap; it is not loaded when the adapter is built.
     */
    private String zdj_token;

    public MyCommunityServiceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference; null yields zero rows through getItemCount.
     */
    public void setData(ArrayList<CommunityServiceBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_service_layout, parent, false);
        return new myCommunityServiceAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof myCommunityServiceAdapter) {

            // A new Glide load is started on every bind, so a recycled cell's image request is
            // replaced by the one for this row.
            Glide.with(context).load(list.get(position).getImage()).into(((myCommunityServiceAdapter) holder).mImage);
            String name = list.get(position).getName();
            ((myCommunityServiceAdapter) holder).mTv.setText(name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdj_token = PreferenceHelper.getValue("zdj_token");
                    // The comparison is exact, so only an entry with exactly that name skips the
                    // login check.
                    if (list.get(position).getName().equals("设置")) {
                        Intent intent = new Intent();
                        String path = list.get(position).getUrl();
                        // Only the token is appended here. For url "/settings" and token "T" this
                        // gives "/settings?token=T"; the "?" starts the query, so the stored url
                        // is used as a bare path.
                        intent.putExtra("url", path + "?token=" + zdj_token);
                        intent.setClass(context, MainActivity.class);
                        context.startActivity(intent);
                    } else {
                        if (zdj_token != null && zdj_token.trim().length() != 0) {
                            Intent intent = new Intent();
                            String path = list.get(position).getUrl();
                            // For url "/repair", token "T" and comm_id 7 this builds
                            // "/repair?token=T&commid=7".
                            String newpath = path + "?token=" + zdj_token + "&commid=" + PreferenceHelper.getIntValue("comm_id");
                            Log.d("TAG", "onClick: " + path);
                            intent.putExtra("url", newpath);
                            intent.setClass(context, MainActivity.class);
                            context.startActivity(intent);
                        } else {
                            // Without a token the user gets a login prompt and the login screen
                            // instead.
                            Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (list != null && list.size() != 0) {
            return list.size();
        }
        return 0;
    }

    private class myCommunityServiceAdapter extends RecyclerView.ViewHolder {
        private final ImageView mImage;
        private final TextView mTv;

        public myCommunityServiceAdapter(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.myservice_image);
            mTv = itemView.findViewById(R.id.myservice_tv);
        }
    }
}
