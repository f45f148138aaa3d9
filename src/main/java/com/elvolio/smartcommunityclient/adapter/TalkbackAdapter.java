/*
 * Lists door intercom devices, each row showing a name, an address, an online or offline icon and
 * a background picked by row position. Tapping a row builds a query URL from a stored token and
 * the device's code, address, state and type. That URL goes into the "url" extra of an intent that
 * opens MainActivity. setData keeps the caller's list and redraws all rows, and a null list shows
 * nothing.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvolio.smartcommunityclient.MainActivity;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.bean.DoorDevsBean;
import com.elvolio.smartcommunityclient.common.Constants;
import com.elvolio.smartcommunityclient.utils.PreferenceHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

public class TalkbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference from setData, and read again by the click handler at tap time.
     */
    private ArrayList<DoorDevsBean.ResultDTO> list;
    private Context context;

    public TalkbackAdapter(FragmentActivity activity) {
        this.context = activity;
    }

    public void setData(ArrayList<DoorDevsBean.ResultDTO> list) {
        this.list = list;

        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_door_adapter_layout, parent, false);
        return new myTalkbackAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof myTalkbackAdapter) {
            ((myTalkbackAdapter) holder).mName.setText(list.get(position).getDevName());
            ((myTalkbackAdapter) holder).mType.setText(list.get(position).getDevAddress());
            //状态，0代表在线，1代表离线
            if (Integer.valueOf(list.get(position).getDevState()) == 1) {
                ((myTalkbackAdapter) holder).mState.setBackgroundResource(R.mipmap.door_offline);
            } else {
                ((myTalkbackAdapter) holder).mState.setBackgroundResource(R.mipmap.door_online);
            }
            // Backgrounds cycle every four rows. Position 0 gives index 1 and door_bg_four,
            // position 1 gives door_bg_two, position 2 gives door_bg_three, position 3 gives index
            // 4 and door_bg_one, and position 4 starts the cycle again.
            int index = position + 1;
            if (index % 4 == 0) {
                ((myTalkbackAdapter) holder).mImage.setBackgroundResource(R.mipmap.door_bg_one);
            } else if (index % 4 == 2) {
                ((myTalkbackAdapter) holder).mImage.setBackgroundResource(R.mipmap.door_bg_two);
            } else if (index % 4 == 3) {
                ((myTalkbackAdapter) holder).mImage.setBackgroundResource(R.mipmap.door_bg_three);
            } else if (index % 4 == 1) {
                ((myTalkbackAdapter) holder).mImage.setBackgroundResource(R.mipmap.door_bg_four);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoorDevsBean.ResultDTO resultDTO = list.get(position);
                    // Only the address goes through urlEncoded; the token, device code, state and
                    // type are appended as they are, and Java string concatenation writes any null
                    // among them as the text "null".
                    String url = Constants.ZDY_YUNDUIJIANG + "?token=" + PreferenceHelper.getValue("zdj_token") + "&devnum=" + resultDTO.getDevCode() + "&address=" + urlEncoded(resultDTO.getDevAddress()) + "&devState=" + resultDTO.getDevState() + "&devtype=" + resultDTO.getDevType();

                    // No intent flags are set, so starting the activity relies on context being
                    // the FragmentActivity passed to the constructor.
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.setClass(context, MainActivity.class);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Covers both a null list before the first setData call and an empty one.
        if (null != list && list.size() != 0) {
            return list.size();
        } else {
            return 0;
        }


    }

    private class myTalkbackAdapter extends RecyclerView.ViewHolder {
        private final TextView mName;
        private final TextView mType;
        private final ImageView mImage;
        private final ImageView mState;

        public myTalkbackAdapter(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.door_adapter_image);
            mName = (TextView) view.findViewById(R.id.door_adapter_name);
            mType = (TextView) view.findViewById(R.id.door_adapter_type);
            mState = (ImageView) view.findViewById(R.id.door_adapter_state);
        }
    }

    /**
     * Returns "" for null or empty input and for any encoding exception, so the URL always gets an
     * address parameter. URLEncoder turns spaces into '+' and other unsafe characters into %XX
     * escapes, so "Gate 1" becomes "Gate+1".
     */
    private String urlEncoded(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        try {
            return URLEncoder.encode(new String(str.getBytes(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
