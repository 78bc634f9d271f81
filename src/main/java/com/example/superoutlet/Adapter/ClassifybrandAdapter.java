/*
 * Lists brands in a RecyclerView, each row showing the brand name and a picture loaded with Glide.
 * The Context cached in onCreateViewHolder is reused by onBindViewHolder for Glide. A tap on a row
 * hands that brand's id to the listener registered through setOnClicklistener.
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
import com.example.superoutlet.Bean.ClassifybrandBean;
import com.example.superoutlet.R;

import java.util.List;

public class ClassifybrandAdapter extends RecyclerView.Adapter {

    private List<ClassifybrandBean.DatasBean.BrandListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;
    /**
     * Holds the holder bound most recently; it is reassigned on every bind.
     */
    private ViewHolder mHolder1;

    public ClassifybrandAdapter(List<ClassifybrandBean.DatasBean.BrandListBean> mList){
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Inflated with a null root, so the item root's layout parameters are not resolved against
        // the RecyclerView.
        View view  = View.inflate(mContext, R.layout.item_classifybrand,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        mHolder1 = (ViewHolder) holder;
        mHolder1.classifybrand_title.setText(mList.get(position).getBrand_name());
        Glide.with(mContext).load(mList.get(position).getBrand_pic()).into(mHolder1.classifybrand_img);
        mHolder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistener.Clicklistener(mList.get(position).getBrand_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Replaces any previously registered listener; only one is kept.
     */
    public void setOnClicklistener(ClassifybrandAdapter.OnClicklistener OnClicklistener) {
        this.mOnClicklistener = OnClicklistener;
    }

    public interface OnClicklistener{
        void  Clicklistener(String id);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView classifybrand_img;
        TextView classifybrand_title;

        public ViewHolder(View itemView) {
            super(itemView);
            classifybrand_img = (ImageView) itemView.findViewById(R.id.classifybrand_img);
            classifybrand_title = (TextView) itemView.findViewById(R.id.classifybrand_title);
        }
    }
}
