/*
 * Lists smart-home scenes as coloured cards showing the scene name, and reports a tapped scene to
 * the listener set by setOnclickListener. setData copies the given scenes into the adapter's own
 * list, so later changes to the caller's list are not seen.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.elvolio.smartcommunityclient.R;

import java.util.ArrayList;
import java.util.List;

public class HomeSceneAdapter extends RecyclerView.Adapter<HomeSceneAdapter.ViewHolder> {

    private Context context;
    private List<SceneBean> datas = new ArrayList<>();
    private OnclickListener onclickListener;

    /**
     * The argument must not be null, since addAll would throw.
     */
    public void setData(List<SceneBean> datas) {
        notifyDataSetChanged();
        this.datas.clear();
        this.datas.addAll(datas);
    }

    public HomeSceneAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public HomeSceneAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_scence, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeSceneAdapter.ViewHolder holder, int position) {
        holder.Tvname.setText(datas.get(position).getName());
        // The display colour must be hex digits without a leading '#'; for example "ff6a00"
        // becomes "#ff6a00". Color.parseColor throws IllegalArgumentException on anything it
        // cannot parse.
        holder.cardview.setCardBackgroundColor(Color.parseColor("#"+datas.get(position).getDisplayColor()));
        holder.itemView.setOnClickListener(v->{
            // setOnclickListener has to be called before any tap, because the listener is used
            // without a null check.
            onclickListener.onClick(datas.get(position));
        });
    }

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    public interface OnclickListener {
        void onClick(SceneBean mScencename);
    }

    @Override
    public int getItemCount() {
        // Never null: datas is created with the adapter and is only cleared and refilled.
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardview;
        private TextView Tvname;
        public ViewHolder(View itemView) {
            super(itemView);
            cardview = itemView.findViewById(R.id.home_item_card);
            Tvname = itemView.findViewById(R.id.tv_home_scencename);
        }
    }
}
