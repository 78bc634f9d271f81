/*
 * Shows a review's image URLs as thumbnails loaded with Glide. Taps pass the tapped view and its
 * position to the listener. CommodityEvaluateAdapter uses this to open an image browser at the
 * tapped image.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.superoutlet.R;

import java.util.List;

/**
 * 商品评价图片的适配器
 */
public class CommodityEvaluate2Adapter extends RecyclerView.Adapter {
    /**
     * Image URLs, one thumbnail per entry in order.
     */
    private List<String> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;


    public CommodityEvaluate2Adapter(List<String> list) {
        mList = list;
    }

    /**
     * 引入视图
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
            // The row is inflated without a parent, so the root's XML layout parameters are not
            // resolved against the RecyclerView.
            View view = View.inflate(mContext, R.layout.item_commodity_evaluate3, null);
            return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        ViewHolder viewHolder1 = (ViewHolder) viewHolder;
        // Loads the URL at this position asynchronously into the thumbnail view.
        Glide.with(mContext).load(mList.get(position)).into(viewHolder1.content_img);
        //图片点击事件
        viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole tapped row view along with its position; the listener field is
                // read at tap time.
                mOnClicklistener.Clicklistener(v,position);
            }
        });

    }


    @Override
    public int getItemCount() {

        // A null or empty URL list gives no thumbnails.
        if (mList!=null&&mList.size()!=0){
        return mList.size();
        }else {
            return 0;
        }
    }

    public void setOnClicklistener(OnClicklistener onClicklistener) {
        mOnClicklistener = onClicklistener;
    }

    public interface OnClicklistener {
        void Clicklistener(View v, int position);
    }



    /**
     * Holds the thumbnail ImageView for one image URL.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView content_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            content_img = itemView.findViewById(R.id.content_img);
        }
    }

}
