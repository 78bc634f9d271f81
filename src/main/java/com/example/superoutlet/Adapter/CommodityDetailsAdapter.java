/*
 * Lists browsing-history goods with one row per entry, showing the name, the sale price and an
 * image loaded through Glide. Row taps reach the listener set with setOnClicklistener as the bound
 * position. The list is kept by reference, so the row count and contents follow whatever is done
 * to that same list.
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
import com.example.superoutlet.Bean.Browsing_historyBean;
import com.example.superoutlet.R;

import java.util.List;

/**
 * 浏览记录适配器
 */
public class CommodityDetailsAdapter extends RecyclerView.Adapter {
    /**
     * Backing list; row n shows element n.
     */
    private List<Browsing_historyBean.DatasBean.GoodsbrowseListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;


    public CommodityDetailsAdapter(List<Browsing_historyBean.DatasBean.GoodsbrowseListBean> list) {
        mList = list;
    }

    /**
     * 引入视图
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // Inflating with a null parent means the row's root layout parameters from the XML are not
        // resolved against the RecyclerView.
        View view = View.inflate(mContext, R.layout.item_browsing_history, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder viewHolder1 = (ViewHolder) viewHolder;
        viewHolder1.Browsing_history_title.setText(mList.get(position).getGoods_name());
        viewHolder1.Browsing_history_price.setText(mList.get(position).getGoods_sale_price());
        // Glide is tied to the context saved in onCreateViewHolder and loads the image URL into
        // the row's ImageView asynchronously.
        Glide.with(mContext).load(mList.get(position).getGoods_image_url()).into(viewHolder1.Browsing_history_img);

        // The listener gets the position captured by this bind and looks up mOnClicklistener at
        // tap time.
        viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistener.Clicklistener(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        // Row count equals the list size.
        return mList.size();
    }

    public void setOnClicklistener(OnClicklistener onClicklistener) {
        mOnClicklistener = onClicklistener;
    }

    public interface OnClicklistener {
        void Clicklistener(int position);
    }

    /**
     * Caches the row's title, price and image views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView Browsing_history_title;
        private TextView Browsing_history_price;
        private ImageView Browsing_history_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            Browsing_history_img = itemView.findViewById(R.id.Browsing_history_img);
            Browsing_history_title = itemView.findViewById(R.id.Browsing_history_title);
            Browsing_history_price = itemView.findViewById(R.id.Browsing_history_price);
        }
    }

}
