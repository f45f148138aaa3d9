/*
 * Displays a product grid with image, name, price, original price, sales count and a sold-out
 * overlay. A tapped in-stock product is handed to the callback registered through getOnClick.
 * Before any data arrives the adapter still reports ten rows, and binding leaves those cells
 * untouched, so the list shows ten plain layout cells. Stock decides both whether the overlay
 * shows and whether a tap is forwarded or answered with a sold-out toast.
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
import com.elvolio.smartcommunityclient.bean.ProductsBean;

import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ProductsBean.DataDTO> list;
    /**
     * Optional; taps on in-stock items are ignored while it is null.
     */
    private setOnClick setOnClick;

    public ProductsAdapter(FragmentActivity context) {
        this.context = context;
    }

    public void setData(List<ProductsBean.DataDTO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.products_adapter_layout, parent, false);
        return new myProductsAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof myProductsAdapter) {
            // This guard covers the ten rows reported while there is no data, so get(position) is
            // never called on an empty list. When data is present, the original price gets a "¥"
            // prefix and sales get a "已售" prefix; for example, sales of 12 shows "已售12".
            if (list != null && list.size() != 0) {
                ((myProductsAdapter) holder).mImage.setImageURI(Uri.parse(list.get(position).getImage()));
                ((myProductsAdapter) holder).mNmae.setText(list.get(position).getStore_name());
                ((myProductsAdapter) holder).mPrice.setText(list.get(position).getPrice());
                ((myProductsAdapter) holder).mToPrice.setText("¥" + list.get(position).getOt_price());
                ((myProductsAdapter) holder).mSales.setText("已售" + list.get(position).getSales());
                // Both branches set visibility because holders are recycled; otherwise a cell
                // reused from a sold-out item would keep the overlay. Zero and negative stock both
                // count as sold out.
                if (list.get(position).getStock() <= 0) {
                    ((myProductsAdapter) holder).mShowWan.setVisibility(View.VISIBLE);

                } else {
                    ((myProductsAdapter) holder).mShowWan.setVisibility(View.GONE);
                }
                ProductsBean.DataDTO bound = list.get(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap acts on the entry bound to this row, which stays valid while the
                        // list is emptied or replaced before the row is bound again.
                        if (bound.getStock() <= 0) {
                            Toast.makeText(context, "已售完!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (setOnClick != null) {
                                setOnClick.setData(bound);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (list != null && list.size() != 0) {
            return list.size();
        }
        // Reports ten rows while the list is null or empty.
        return 10;
    }


    /**
     * Registers the tap callback; passing null turns forwarding off.
     */
    public void getOnClick(setOnClick setOnClick) {
        this.setOnClick = setOnClick;
    }

    public interface setOnClick {
        void setData(ProductsBean.DataDTO dto);

    }

    private class myProductsAdapter extends RecyclerView.ViewHolder {
        private final SimpleDraweeView mImage;
        private final TextView mNmae;
        private final TextView mPrice;
        private final TextView mToPrice;
        private final TextView mSales;
        private final CardView mShowWan;

        public myProductsAdapter(@NonNull View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.products_image);
            mNmae = itemView.findViewById(R.id.products_name);
            mPrice = itemView.findViewById(R.id.products_price);
            mToPrice = itemView.findViewById(R.id.products_toprice);
            mSales = itemView.findViewById(R.id.products_sales);
            mShowWan = itemView.findViewById(R.id.products_shouwan);
        }
    }
}
