/*
 * Shows the goods of a category as rows of image, name, price and sales count. A tap passes the
 * goods id to the listener set with setOnClicklistener. The context from holder creation drives
 * Glide, and the constructor's list is read by reference.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.superoutlet.Bean.ClassifyParticularsBean;
import com.example.superoutlet.R;

import java.util.List;

public class ClassifyParticulars2Adapter extends RecyclerView.Adapter {

    private List<ClassifyParticularsBean.DatasBean.GoodsListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;
    private ViewHolder mHolder1;

    public ClassifyParticulars2Adapter(List<ClassifyParticularsBean.DatasBean.GoodsListBean> list) {
        mList = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = View.inflate(mContext, R.layout.item_classifyparticulars2, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // mHolder1 keeps only the holder of the latest bind. The click listener below reads
        // position and mList, not this field.
        mHolder1= (ViewHolder) holder;
        Glide.with(mContext).load(mList.get(position).getGoods_image_url()).into(mHolder1.img);
        mHolder1.title.setText(mList.get(position).getGoods_name());
        // Price and sales count are passed to setText as the bean returns them. An int argument
        // would be treated as a string resource id.
        mHolder1.price.setText(mList.get(position).getGoods_price());
        mHolder1.sales_volume.setText(mList.get(position).getGoods_salenum());
        mHolder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id is passed to the listener and also logged. mOnClicklistener has no
                // null check, so it must be set before any tap.
                mOnClicklistener.Clicklistener(mList.get(position).getGoods_id());
                Log.e("饕餮", "onClick: "+mList.get(position).getGoods_id() );
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return mList!=null?mList.size():0;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title,price,sales_volume,store;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            sales_volume = itemView.findViewById(R.id.sales_volume);
            store = itemView.findViewById(R.id.store);
        }
    }
    public interface OnClicklistener{
        void Clicklistener(String id);
    }
    public void setOnClicklistener(OnClicklistener onClicklistener) {
        mOnClicklistener = onClicklistener;
    }
}
