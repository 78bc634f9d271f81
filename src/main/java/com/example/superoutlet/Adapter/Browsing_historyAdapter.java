/*
 * Lists browsed goods with name, sale price and an image loaded by Glide. Taps on a row are
 * forwarded to a single listener as the row's position. The caller supplies the list and must
 * register the listener with setOnClicklistener before any tap.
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
import com.example.superoutlet.Bean.Browsing_historyBean;
import com.example.superoutlet.R;

import java.util.List;

public class Browsing_historyAdapter extends RecyclerView.Adapter {

    private List<Browsing_historyBean.DatasBean.GoodsbrowseListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;

    public Browsing_historyAdapter(List<Browsing_historyBean.DatasBean.GoodsbrowseListBean> list) {
        mList = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        mContext = parent.getContext();
        // Inflating against the parent with attach set to false keeps the item root's layout
        // attributes, and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_browsing_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        viewHolder.Browsing_history_title.setText(mList.get(position).getGoods_name());
        viewHolder.Browsing_history_price.setText(mList.get(position).getGoods_sale_price());
        // Glide loads the image asynchronously, tying the request to the context taken in
        // onCreateViewHolder.
        Glide.with(mContext).load(mList.get(position).getGoods_image_url()).into(viewHolder.Browsing_history_img);
        // The listener captures the position passed at this bind, so a row that moves without
        // being rebound reports its old position. mOnClicklistener is called without a null check.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistener.Clicklistener(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // mList must be non-null, because size() is called on it directly.
        return mList.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView Browsing_history_img;
        TextView Browsing_history_title,Browsing_history_price;

        public ViewHolder(View itemView) {
            super(itemView);
            Browsing_history_img = itemView.findViewById(R.id.Browsing_history_img);
            Browsing_history_title = itemView.findViewById(R.id.Browsing_history_title);
            Browsing_history_price = itemView.findViewById(R.id.Browsing_history_price);

        }
    }

    /**
     * Receives the bind-time position of the tapped row.
     */
    public interface OnClicklistener{
        void Clicklistener(int posion);
    }
    public void setOnClicklistener(OnClicklistener onClicklistener) {
        mOnClicklistener = onClicklistener;
    }
}
