/*
 * Shows a store's recommended goods as cards with name, price and a Glide-loaded image; clicking a
 * card passes its goods_id to the listener if one is set. ShopHomeAdapter creates it for its
 * second row over the same list and lays it out in a two-column grid.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.superoutlet.Bean.ShopHomeBean;
import com.example.superoutlet.R;

import java.util.List;

public class ShopRecommendAdapter extends RecyclerView.Adapter {

    private List<ShopHomeBean.DatasBean.RecGoodsListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;

    public ShopRecommendAdapter(List<ShopHomeBean.DatasBean.RecGoodsListBean> mList) {
        this.mList = mList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
         mContext = viewGroup.getContext();
        // The view is inflated against the parent with attachToRoot false, so the layout's layout_
        // attributes apply while RecyclerView does the attaching.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shophome_recommend, viewGroup, false);
            return new ViewHolder(view);

    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            ViewHolder holder2 = (ViewHolder) holder;
            holder2.goods_name.setText(mList.get(position).getGoods_name());
            holder2.goods_price.setText(mList.get(position).getGoods_price());
        // Glide uses the context cached in onCreateViewHolder, which always runs before a holder
        // is first bound.
        Glide.with(mContext).load(mList.get(position).getGoods_image_url()).into(holder2.img);
        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setOnClicklistener is called are ignored.
                if (mOnClicklistener != null) {
                    mOnClicklistener.Clicklistener(mList.get(position).getGoods_id());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list and the list size otherwise.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    public void setOnClicklistener(OnClicklistener mOnClicklistener) {
        this.mOnClicklistener = mOnClicklistener;
    }

    public interface OnClicklistener{
        void Clicklistener(String goods_id);
    }

     class ViewHolder extends RecyclerView.ViewHolder {

         TextView goods_name,goods_price;
         ImageView img;
        public ViewHolder(View inflate) {
            super(inflate);
         goods_name = inflate.findViewById(R.id.goods_name);
            img = inflate.findViewById(R.id.img);
            goods_price = inflate.findViewById(R.id.goods_price);
        }

    }





}
