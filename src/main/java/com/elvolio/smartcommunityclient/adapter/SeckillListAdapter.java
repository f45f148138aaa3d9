/*
 * Lists flash-sale items with image, title, price and a sold-out overlay. A tapped item with
 * remaining quota is passed to the callback set via getListener. With no data the adapter still
 * reports ten rows and gives each an empty-state background image. A quota of zero or less means
 * the item is gone: the overlay shows and a tap only produces a toast.
 */
package com.elvolio.smartcommunityclient.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvolio.smartcommunityclient.R;
import com.elvolio.smartcommunityclient.bean.SeckillListBean;

import java.util.List;

public class SeckillListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SeckillListBean.DataDTO> list;
    /**
     * Optional; while it is null, taps on available items do nothing.
     */
    private setListenter setListenter;

    public SeckillListAdapter(FragmentActivity context) {
        this.context = context;
    }

    public void setData(List<SeckillListBean.DataDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_seckill_list_view, parent, false);
        return new mySeckillListAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof mySeckillListAdapter) {
            // When the list is null or empty, the else branch sets the empty-state background on
            // the image and drops any listener a recycled holder kept, once for each of the ten
            // rows getItemCount reports.
            if (list != null && list.size() != 0) {
                String image = list.get(position).getImage();
                // A null image or title leaves that view as it was, which on a recycled holder is
                // the previous row's content.
                if (image != null) {
                    ((mySeckillListAdapter) holder).mImage.setImageURI(Uri.parse(image));
                }
                // The double is shown as Java formats it, so 9.9 shows "9.9" and 10 shows "10.0".
                double price = list.get(position).getPrice();
                ((mySeckillListAdapter) holder).mPrice.setText(price+"");
                String title = list.get(position).getTitle();
                if(title !=null) {
                    ((mySeckillListAdapter) holder).mName.setText(title);
                }
                // Visibility is set in both branches so that recycled holders don't carry a stale
                // overlay.
                if (list.get(position).getQuota() <= 0) {
                    ((mySeckillListAdapter) holder).mShowWan.setVisibility(View.VISIBLE);
                } else {
                    ((mySeckillListAdapter) holder).mShowWan.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Quota is checked again on tap, reading the current list entry at this
                        // position.
                        if (list.get(position).getQuota() <= 0) {
                            Toast.makeText(context, "已抢完!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (setListenter != null) {
                                SeckillListBean.DataDTO dto = list.get(position);
                                setListenter.setData(dto);
                            }
                        }
                    }
                });
            } else {
                ((mySeckillListAdapter) holder).mImage.setBackgroundResource(R.mipmap.seckil_null);
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (list != null && list.size() != 0) {
            return list.size();
        }
        // Ten rows are reported even without data, so the empty-state cells fill the list.
        return 10;
    }

    /**
     * Registers the tap callback; passing null turns forwarding off.
     */
    public void getListener(setListenter setListenter) {
        this.setListenter = setListenter;
    }

    public interface setListenter {
        void setData(SeckillListBean.DataDTO dto);

    }

    private class mySeckillListAdapter extends RecyclerView.ViewHolder {
        private final SimpleDraweeView mImage;
        private final TextView mName;
        private final TextView mPrice;
        private final CardView mShowWan;

        public mySeckillListAdapter(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.seckill_image);
            mName = itemView.findViewById(R.id.seckill_name);
            mPrice = itemView.findViewById(R.id.seckill_price);
            mShowWan = itemView.findViewById(R.id.seckill_shouwan);
        }
    }
}
