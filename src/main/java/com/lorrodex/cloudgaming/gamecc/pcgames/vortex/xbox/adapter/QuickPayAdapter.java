/*
 * Lists diamond products in a RecyclerView. Each row shows a background image loaded with Glide
 * and a price looked up in NetHander.priceList by product id. Tapping a row marks only that item
 * as checked, reports its position to the OnClickQuick callback and rebinds every row. The list
 * given to the constructor is kept, not copied, so whoever passed it in sees the check flags set
 * here.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.R;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.QuickPayBean;

import java.util.List;
import java.util.Map;

public class QuickPayAdapter extends RecyclerView.Adapter<QuickPayAdapter.ViewHolder> {
    private Context context;
    private List<QuickPayBean.DiamondListDTO> list;
    private OnClickQuick mOnClickQuick;

    public QuickPayAdapter(Context context, List<QuickPayBean.DiamondListDTO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because no parent is passed, the layout_width and layout_height of the row layout's root
        // are not applied.
        final View inflate = View.inflate(context, R.layout.item_quick_pay_big, null);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        QuickPayBean.DiamondListDTO diamondListDTO = list.get(position);
        Glide.with(context).load(diamondListDTO.getBackgroundImage().getUrl()).into(holder.imgInfoBig);
        // The product id is compared by exact string equality with each key, and tvPrice is set
        // only when a key matches.
        for (Map.Entry<String, String> priceEntry : NetHander.priceList.entrySet()) {
            if (diamondListDTO.getProductId().equals(priceEntry.getKey())) {
                holder.tvPrice.setText(priceEntry.getValue());
            }
        }
        holder.rlItemBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting the tapped one keeps at most one item checked
                // at a time.
                for (QuickPayBean.DiamondListDTO item : list) {
                    item.setCheck(false);
                }
                diamondListDTO.setCheck(true);
                // The position captured at bind time is passed on, so setOnClickQuick must be
                // called before the first tap.
                mOnClickQuick.setQuick(position);
                // Rebinding every row lets all rows pick up the changed check flags, not just the
                // tapped one.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickQuick(OnClickQuick onClickQuick) {
        this.mOnClickQuick = onClickQuick;
    }

    public interface OnClickQuick {
        void setQuick(int pos);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the adapter positions, so an item's id changes when the items ahead of it
        // are added or removed.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rlItemBig;
        private final ImageView imgInfoBig;
        private final TextView tvPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            rlItemBig = itemView.findViewById(R.id.rl_item_big);
            imgInfoBig = itemView.findViewById(R.id.img_info_big);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
