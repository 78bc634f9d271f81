/*
 * Lists shop reviews with a rating, date, name, text and avatar. Each review also gets a
 * horizontal nested list of its images, built with CommodityEvaluate2Adapter. Tapping an image
 * opens MNImageBrowser over that review's image list, starting at the tapped index and using the
 * tapped view. Each bind creates a new nested adapter and layout manager for the holder's rv.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.superoutlet.Bean.ShopEvaluateBean;
import com.example.superoutlet.R;
import com.maning.imagebrowserlibrary.MNImageBrowser;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价适配器
 */
public class CommodityEvaluateAdapter extends RecyclerView.Adapter {
    private List<ShopEvaluateBean.DatasBean.GoodsEvalListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;
    /**
     * Image list of the review bound most recently; it is overwritten on every bind, so the tap
     * handler relies on the final local images instead of this field.
     */
    private ArrayList<String> mGeval_image_240;


    public CommodityEvaluateAdapter(List<ShopEvaluateBean.DatasBean.GoodsEvalListBean> list) {
        mList = list;
    }

    /**
     * 引入视图
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_commodity_evaluate2, viewGroup, false);
            return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        ViewHolder viewHolder1 = (ViewHolder) viewHolder;
        //设置多星
        float parseFloat = Float.parseFloat(mList.get(position).getGeval_scores());
        // The rating is the parsed score string, e.g. "5" fills five stars; a non-numeric score
        // throws NumberFormatException while binding.
        viewHolder1.ratingbar.setRating(parseFloat);
        //评价时间点
        viewHolder1.time.setText(mList.get(position).getGeval_addtime_date());
        //评价人名字
        viewHolder1.name.setText(mList.get(position).getGeval_frommembername());
        //评价内容
        viewHolder1.content.setText(mList.get(position).getGeval_content());
        //评价头像加载
        Glide.with(mContext).load(mList.get(position).getMember_avatar()).into(viewHolder1.head);
        //评价图片加载
        mGeval_image_240 = (ArrayList<String>) mList.get(position).getGeval_image_240();
        // Captures this review's list in a final local so a tap opens the images of the review
        // this row was bound with, not those of a review bound later.
        final ArrayList<String> images = mGeval_image_240;
        // The nested adapter treats a null image list as empty, so reviews without images show an
        // empty strip.
        CommodityEvaluate2Adapter commodityEvaluate2Adapter = new CommodityEvaluate2Adapter(mGeval_image_240);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal, so a review's images sit side by side in one scrolling strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder1.rv.setLayoutManager(linearLayoutManager);
        viewHolder1.rv.setAdapter(commodityEvaluate2Adapter);

        //图片点击事件
        commodityEvaluate2Adapter.setOnClicklistener(new CommodityEvaluate2Adapter.OnClicklistener() {
            @Override
            public void Clicklistener(View v, int position) {
                // The position here is the inner parameter, the index of the tapped image within
                // images, which shadows the outer row position.
                MNImageBrowser.showImageBrowser(mContext, v, position, images);
            }
        });

    }


    @Override
    public int getItemCount() {

        // A null or empty list produces 0 rows; otherwise there is one row per review.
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
        void Clicklistener(int position);
    }

    private OnClicklistenerdele mOnClicklistenerdele;
    public void setOnClicklistenerdele(OnClicklistenerdele onClicklistener) {
        mOnClicklistenerdele = onClicklistener;
    }
    public interface OnClicklistenerdele {
        void Clicklistenerdele(int position);
    }

    /**
     * Holder for a review row; rv hosts that review's image strip and head shows the avatar.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name,time;
        private RatingBar ratingbar;
        private TextView content;
        private ImageView head;
        private RecyclerView rv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ratingbar = itemView.findViewById(R.id.ratingbar);
            rv = itemView.findViewById(R.id.rv);
            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
            content = itemView.findViewById(R.id.content);
            head = itemView.findViewById(R.id.head);
        }
    }

}
