/*
 * Shows a store's top goods from a getShopcoll response, giving the first item a large layout and
 * the rest a small one. getItemViewType returns 1 for position 0 and 2 otherwise,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills sales count, price
 * and a Glide image the same way for both. A click reports the item's goods_id. ShopHomeAdapter
 * builds a new instance for each response and shows it in a two-column staggered grid. When the
 * response holds the three goods the num=3 request asks for, that is one large item and two small
 * ones.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.superoutlet.Bean.ShopCollTobBean;
import com.example.superoutlet.R;

import java.util.List;

public class ShopTopAdapter extends RecyclerView.Adapter {

    private List<ShopCollTobBean.DatasBean.GoodsListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;

    public ShopTopAdapter(List<ShopCollTobBean.DatasBean.GoodsListBean> mList) {
        this.mList = mList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
         mContext = viewGroup.getContext();
        // Type 1 is produced only for position 0, so exactly one item uses the large layout.
        if (i == 1){
            // Both layouts are inflated with a null root, so the layout root's layout_ attributes
            // are not resolved against the parent.
            View inflate = View.inflate(mContext, R.layout.item_shophome_shoptop, null);
            return new ViewHolder(inflate);
        }else {
            View inflate = View.inflate(mContext, R.layout.item_shophome_shoptop2, null);
            return new ViewHolder2(inflate);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {

        // Both branches bind the same three values and click handling; they differ only in holder
        // class, and therefore in layout.
        if (getItemViewType(position) == 1){
            ViewHolder holder=(ViewHolder) holder1;
            holder.goods_salenum.setText(mList.get(position).getGoods_salenum());
            holder.goods_price.setText(mList.get(position).getGoods_price());
            Glide.with(mContext).load(mList.get(position).getGoods_image_url()).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before setOnClicklistener is called are ignored.
                    if (mOnClicklistener != null) {
                        mOnClicklistener.Clicklistener(mList.get(position).getGoods_id());
                    }
                }
            });
        }else {
            ViewHolder2 holder=(ViewHolder2) holder1;
            holder.goods_salenum.setText(mList.get(position).getGoods_salenum());
            holder.goods_price.setText(mList.get(position).getGoods_price());
            Glide.with(mContext).load(mList.get(position).getGoods_image_url()).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClicklistener != null) {
                        mOnClicklistener.Clicklistener(mList.get(position).getGoods_id());
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; ShopHomeAdapter passes the response's goods_list straight in.
        return mList.size() ;
    }

    public void setOnClicklistener(OnClicklistener mOnClicklistener) {
        this.mOnClicklistener = mOnClicklistener;
    }

    public interface OnClicklistener{
        void Clicklistener(String goods_id);
    }

    // The first item uses the large layout, the rest the small one
    @Override
    public int getItemViewType(int position) {

        if (position == 0){
            return 1;
        }else {
            return 2;
        }
    }

     /**
      * Holder for the large first-item layout; ViewHolder2 has the same fields for the small
      * layout.
      */
     class ViewHolder extends RecyclerView.ViewHolder {

         TextView goods_salenum,goods_price;
         ImageView img;
        public ViewHolder(View inflate) {
            super(inflate);
         goods_salenum = inflate.findViewById(R.id.goods_salenum);
            img = inflate.findViewById(R.id.img);
            goods_price = inflate.findViewById(R.id.goods_price);
        }

    }

    /**
     * Kept as a separate class so the bind step can tell the two layouts apart by the holder's
     * type.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {

        TextView goods_salenum,goods_price;
        ImageView img;
        public ViewHolder2(View inflate) {
            super(inflate);
            goods_salenum = inflate.findViewById(R.id.goods_salenum);
            img = inflate.findViewById(R.id.img);
            goods_price = inflate.findViewById(R.id.goods_price);
        }
    }




}
