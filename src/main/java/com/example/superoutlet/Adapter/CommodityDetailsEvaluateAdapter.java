/*
 * Shows the reviews from a CommodityDetailsBean, one row per review, with stars parsed from the
 * score string, the date added, the reviewer's name and the text. It uses the same row layout as
 * the CommodityDetails2Bean review adapter, item_commodity_evaluate. A null list is treated as
 * empty.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.superoutlet.Bean.CommodityDetailsBean;
import com.example.superoutlet.R;

import java.util.List;

/**
 * 商品评价适配器
 */
public class CommodityDetailsEvaluateAdapter extends RecyclerView.Adapter {
    /**
     * Review entries, held as passed to the constructor.
     */
    private List<CommodityDetailsBean.GoodsEvalListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;


    public CommodityDetailsEvaluateAdapter(List<CommodityDetailsBean.GoodsEvalListBean> list) {
        mList = list;
    }

    /**
     * 引入视图
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent's context is stored for the adapter's later use.
        mContext = viewGroup.getContext();
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_commodity_evaluate, viewGroup, false);
            return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        ViewHolder viewHolder1 = (ViewHolder) viewHolder;
        // Float.parseFloat turns the score into the rating, e.g. "3" gives three stars; a blank or
        // non-numeric score throws NumberFormatException.
        float parseFloat = Float.parseFloat(mList.get(position).getGeval_scores());
        viewHolder1.ratingbar.setRating(parseFloat);
        viewHolder1.time.setText(mList.get(position).getGeval_addtime_date());
        viewHolder1.name.setText(mList.get(position).getGeval_frommembername());
        viewHolder1.content.setText(mList.get(position).getGeval_content());

    }


    @Override
    public int getItemCount() {

        // A null or empty list yields 0 rows, so the list shows nothing instead of failing on
        // size().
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
     * Holder that looks up the rating bar, time, name and content views once per row view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name,time;
        private RatingBar ratingbar;
        private TextView content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ratingbar = itemView.findViewById(R.id.ratingbar);
            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
            content = itemView.findViewById(R.id.content);
        }
    }

}
