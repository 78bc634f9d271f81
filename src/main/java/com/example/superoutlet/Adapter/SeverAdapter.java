/*
 * Displays the service entries of a product's contract list, one row per entry with its name and
 * an icon loaded by Glide. It only displays data and offers no click callback. A null or empty
 * list produces no rows.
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
import com.example.superoutlet.Bean.CommodityDetailsBean;
import com.example.superoutlet.R;

import java.util.List;

public class SeverAdapter extends RecyclerView.Adapter {
private Context mContext;
private List<CommodityDetailsBean.GoodsContentBean.ContractlistBean.CitBean> mList;
    public SeverAdapter(List<CommodityDetailsBean.GoodsContentBean.ContractlistBean.CitBean> cit) {
        mList = cit;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Stored so that onBindViewHolder can hand it to Glide.with.
        mContext = viewGroup.getContext();
        View view = View.inflate(mContext, R.layout.item_sever,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tv.setText(mList.get(i).getCti_name());
        // Glide loads the icon URL asynchronously into sever_img, and the request is tied to the
        // lifecycle of the given context.
        Glide.with(mContext).load(mList.get(i).getCti_icon_url()).into(holder.sever_img);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (mList==null||mList.size()==0){
            return 0;
        }else {
            return mList.size();
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView sever_img;
        TextView tv;
        public ViewHolder(View view) {
            super(view);
            sever_img = view.findViewById(R.id.sever_img);
            tv = view.findViewById(R.id.tv);
        }
    }

}
