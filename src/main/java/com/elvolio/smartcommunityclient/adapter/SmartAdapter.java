/*
 * Binds scene records from the smart-home SDK into cards in one of two modes, chosen once by the
 * constructor's type. Type 0 shows an on/off switch and colours the card from the scene's display
 * colour only while the scene is enabled. Any other type hides the switch, shows the execute label
 * and makes the whole card run the scene. Callers register listeners through the setters, and each
 * click hands the bound SceneBean to the matching listener. setData replaces the whole list and
 * redraws every row.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.elvolio.smartcommunityclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦智能场景/自动化
 */

public class SmartAdapter extends RecyclerView.Adapter<SmartAdapter.ViewHolder> {

    /**
     * The adapter owns this list. setData copies into it, so later changes to the caller's list
     * are not seen until setData is called again.
     */
    private List<SceneBean> datas = new ArrayList<>();

    private Context mContext;
    /**
     * Compared with mType in onBindViewHolder; a type of 0 selects switch mode and anything else
     * selects execute mode.
     */
    private int SMART_TYPE_SCENE = 0;
    private int mType;

    public SmartAdapter(Context context, int type) {
        this.mType = type;
        this.mContext = context;
    }

    /**
     * Clearing before adding replaces the list instead of appending to it. notifyDataSetChanged
     * then rebinds every row, since no finer change is reported.
     */
    public void setData(List<SceneBean> scenes) {
        datas.clear();
        datas.addAll(scenes);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_scene_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SceneBean scene = datas.get(position);
        holder.tv_title.setText(scene.getName());
        // The settings icon is wired in both modes, so setOnclickListener applies to switch lists
        // and execute lists alike.
        holder.setting.setOnClickListener(v -> onclickListener.onClick(scene));
        if (mType == SMART_TYPE_SCENE) {
            holder.tv_excute.setVisibility(View.GONE);
            holder.swtich.setVisibility(View.VISIBLE);
            holder.swtich.setChecked(scene.isEnabled());
            if (scene.isEnabled()) {
                // getDisplayColor is prefixed with '#', so it must be a hex string such as
                // "ff8800"; Color.parseColor throws IllegalArgumentException for text it cannot
                // parse.
                holder.cardView.setCardBackgroundColor(Color.parseColor("#" + scene.getDisplayColor()));
            } else {
                holder.cardView.setCardBackgroundColor(Color.parseColor("#9b9b9b"));
            }
            // The switch only reports the click. The listener field is read at click time, so a
            // listener set after binding still receives it, and while none is set the click does
            // nothing.
            holder.swtich.setOnClickListener(v -> {
                if (null != mSwitchListener) {
                    mSwitchListener.onSwitchAutomation(scene);
                }
            });
            holder.itemView.setOnClickListener(v -> {
                if (null != OnEditListener) {
                    OnEditListener.onEdit(scene);
                }
            });
        } else {
            // Execute mode always uses the display colour, whether or not the scene is enabled.
            holder.cardView.setCardBackgroundColor(Color.parseColor("#" + scene.getDisplayColor()));
            holder.tv_excute.setVisibility(View.VISIBLE);
            holder.swtich.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (null != mExecuteListener) {
                    mExecuteListener.onExecute(scene);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_excute;
        SwitchButton swtich;
        CardView cardView;
        ImageView setting;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_excute = itemView.findViewById(R.id.tv_excute);
            swtich = itemView.findViewById(R.id.swtich);
            cardView = itemView.findViewById(R.id.sene_item_card);
            setting = itemView.findViewById(R.id.scene_setting);
        }
    }

    private OnExecuteListener mExecuteListener;

    public void setOnExecuteListener(OnExecuteListener listener) {
        mExecuteListener = listener;
    }

    public interface OnExecuteListener {
        void onExecute(SceneBean sceneBean);
    }

    private OnSwitchListener mSwitchListener;

    public void setOnSwitchListener(OnSwitchListener listener) {
        mSwitchListener = listener;
    }

    public interface OnSwitchListener {
        void onSwitchAutomation(SceneBean automation);
    }

    private OnclickListener onclickListener;

    public void setOnclickListener(OnclickListener onclickListener) {
        this.onclickListener = onclickListener;
    }

    public interface OnclickListener {
        void onClick(SceneBean sceneBean);
    }

    private OnAutoEditListener OnEditListener;

    public void setOnAutoEditListener(OnAutoEditListener listener) {
        OnEditListener = listener;
    }

    public interface OnAutoEditListener {
        void onEdit(SceneBean sceneBean);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
