/*
 * Binds a list of goods into RecyclerView rows, each showing a Glide-loaded image, the name,
 * price, sales count, a store label and a badge image. onCreateViewHolder inflates the row and
 * stores the parent's Context, which onBindViewHolder then uses for Glide, so binding relies on at
 * least one holder having been created first. A tap on a row passes that item's goods id to the
 * listener given through setOnClicklistener.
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
import com.example.superoutlet.Bean.ClassifyParticularsBean;
import com.example.superoutlet.R;

import java.util.List;

public class ClassifyParticularsAdapter extends RecyclerView.Adapter {

    private List<ClassifyParticularsBean.DatasBean.GoodsListBean> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;
    /**
     * Points at whichever holder was bound last; each call to onBindViewHolder overwrites it
     * before use.
     */
    private ViewHolder mHolder1;

    public ClassifyParticularsAdapter(List<ClassifyParticularsBean.DatasBean.GoodsListBean> mList){
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Inflating against the parent with attachToRoot false lets the item layout's own size
        // parameters apply, while leaving the attaching to RecyclerView.
        View view  = LayoutInflater.from(mContext).inflate(R.layout.item_classparticulars, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        mHolder1 = (ViewHolder) holder;
        Glide.with(mContext).load(mList.get(position).getGoods_image_url()).into(mHolder1.img);
        mHolder1.title.setText(mList.get(position).getGoods_name());
        mHolder1.price.setText(mList.get(position).getGoods_price());
        mHolder1.sales_volume.setText(mList.get(position).getGoods_salenum());
        // When the store name equals this fixed literal, a shorter fixed label is shown instead of
        // the full name.
        if (mList.get(position).getStore_name().equals("官方自营店铺")){
            mHolder1.store.setText("自营");
        }else{
            mHolder1.store.setText(mList.get(position).getStore_name());
        }
        // Holders are recycled, so the badge is hidden first; otherwise a badge shown for an
        // earlier item would stay on this row. Any one of the three flags then shows it, e.g.
        // xianshi false, group true and sole false gives VISIBLE.
        mHolder1.jiang.setVisibility(View.GONE);
        if (mList.get(position).isXianshi_flag()==true){
            mHolder1.jiang.setVisibility(View.VISIBLE);
        }
        if (mList.get(position).isGroup_flag()==true){
            mHolder1.jiang.setVisibility(View.VISIBLE);
        }
        if (mList.get(position).isSole_flag()==true){
            mHolder1.jiang.setVisibility(View.VISIBLE);
        }

        mHolder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistener.Clicklistener(mList.get(position).getGoods_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return mList != null ? mList.size() : 0;
    }

    public void setOnClicklistener(OnClicklistener OnClicklistener) {
        this.mOnClicklistener = OnClicklistener;
    }

    public interface OnClicklistener{
        void  Clicklistener(String id);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView img;
        TextView title;
        TextView price;
        TextView sales_volume;
        TextView  store;
        ImageView jiang;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView)itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView)itemView.findViewById(R.id.price);
            sales_volume = (TextView)itemView.findViewById(R.id.sales_volume);
            store = (TextView) itemView.findViewById(R.id.store);
            jiang = (ImageView)itemView.findViewById(R.id.jiang);
        }
    }
}
