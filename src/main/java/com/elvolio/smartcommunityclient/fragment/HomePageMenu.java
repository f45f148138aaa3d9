/*
 * Shows a list of ShopMenuBean.DataDTO entries in a RecyclerView, with one home_page_menu_layout
 * row per entry that shows its name and an image loaded through Glide. The owner passes entries in
 * through setData, which replaces the list and redraws every row. It may also register a
 * setOnClickListenter callback through getOnClickListenter, and each row click then reports that
 * row's bound position to the callback. Until setData runs, the adapter reports zero items.
 */
package com.elvolio.smartcommunityclient.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.bean.ShopMenuBean;

import java.util.List;

public class HomePageMenu extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Holds the caller's list by reference. It stays null until setData runs, and getItemCount
     * treats null as empty.
     */
    private List<ShopMenuBean.DataDTO> list;
    private Context context;

    /**
     * The activity is kept as the Context used both to inflate rows and to start Glide loads.
     */
    public HomePageMenu(FragmentActivity activity) {
        this.context=activity;
    }
    public void setData(List<ShopMenuBean.DataDTO> list){
        this.list=list;
        // Every row is redrawn because the new list may differ at any position, and nothing
        // computes a per-item difference.
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.home_page_menu_layout, parent,false);
        return new myHomePageMenu(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // onCreateViewHolder only creates myHomePageMenu holders, so this check passes for every
       // row it builds.
       if(holder instanceof myHomePageMenu){
           String name = this.list.get(position).getName();
           // A null name leaves the text the recycled row already showed.
           if(name!=null){
               ((myHomePageMenu) holder).mName.setText(name);
           }
           if(list.get(position).getImage()!=null){
               Glide.with(context).load(list.get(position).getImage()).into(((myHomePageMenu) holder).mImage);
           }
           // The position captured here is the one from bind time, and it is the value the
           // callback receives.
           holder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Clicks do nothing until a listener has been registered.
                   if(setOnClickListenter!=null){
                       setOnClickListenter.setOnClick(position);
                   }
               }
           });
       }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        if (this.list!=null&&this.list.size()>0){
            return this.list.size();
        }
        return 0;
    }
    private class myHomePageMenu extends RecyclerView.ViewHolder{
        private final ImageView mImage;
        private final TextView mName;

        public myHomePageMenu(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.home_page_menu_image);
            mName = itemView.findViewById(R.id.home_page_menu_name);

        }
    }
    public interface setOnClickListenter{
        void setOnClick(int position);
    }
    private setOnClickListenter setOnClickListenter;
    /**
     * This stores the listener. Passing null turns off click reporting.
     */
    public void getOnClickListenter(setOnClickListenter listener){
        this.setOnClickListenter=listener;
    }
}
