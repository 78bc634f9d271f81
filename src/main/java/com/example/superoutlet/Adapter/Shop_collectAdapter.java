/*
 * Shows the user's favourite shops in a RecyclerView: each row displays a shop's name, fan count,
 * goods count and avatar from one FavoritesListBean, and forwards taps on the row or on its delete
 * icon to two caller-supplied listeners as the row's position. The caller owns the list and
 * decides how to react to each tap; the adapter neither removes rows nor changes the list itself.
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
import com.example.superoutlet.Bean.Shop_clooectBean;
import com.example.superoutlet.R;

import java.util.List;

public class Shop_collectAdapter extends RecyclerView.Adapter {
    /**
     * Backing list handed in by the caller; a null list is tolerated by getItemCount, which then
     * reports zero rows, so binding never runs.
     */
    private List<Shop_clooectBean.DatasBean.FavoritesListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;
    private OnClicklistenerdele mOnClicklistenerdele;

    public Shop_collectAdapter(List<Shop_clooectBean.DatasBean.FavoritesListBean> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Cached here because RecyclerView creates a holder before binding it, so onBindViewHolder
        // can hand this context to Glide.
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_collect, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.shop_collect_title.setText(mList.get(i).getStore_name());
        holder.shop_collect_fansnum.setText(mList.get(i).getStore_collect());
        holder.shop_collect_shopnum.setText(mList.get(i).getGoods_count());
        Glide.with(mContext).load(mList.get(i).getStore_avatar_url()).into(holder.shop_collect_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound; setOnClicklistener must
                // have been called before any tap, as the listener is used without a null check.
                mOnClicklistener.Clicklistener(i);
            }
        });
        holder.dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete taps go to the second listener with the same bound position;
                // setOnClicklistenerdele must have been called before any tap.
                mOnClicklistenerdele.Clicklistenerdele(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both yield 0; for example, a list of 3 favourites yields 3 rows.
        if (mList!=null&&mList.size()!=0){
            return mList.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView shop_collect_img;
        TextView shop_collect_title;
        TextView shop_collect_fansnum;
        TextView shop_collect_shopnum;
        ImageView dele;

        public ViewHolder(View view) {
            super(view);
            shop_collect_img = view.findViewById(R.id.shop_collect_img);
            shop_collect_title = view.findViewById(R.id.shop_collect_title);
            shop_collect_fansnum = view.findViewById(R.id.shop_collect_fansnum);
            shop_collect_shopnum = view.findViewById(R.id.shop_collect_shopnum);
            dele = view.findViewById(R.id.dele);
        }
    }

    public interface OnClicklistener {
        void Clicklistener(int pos);
    }

    public void setOnClicklistener(OnClicklistener mOnClicklistener) {
        this.mOnClicklistener = mOnClicklistener;
    }

    public interface OnClicklistenerdele {
        void Clicklistenerdele(int pos);
    }

    public void setOnClicklistenerdele(OnClicklistenerdele mOnClicklistenerdele) {
        this.mOnClicklistenerdele = mOnClicklistenerdele;
    }
}
