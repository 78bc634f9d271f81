/*
 * Shows the user's favorited goods in a RecyclerView, one row per favorites entry with the goods
 * name, price, a Glide-loaded picture and a delete icon. The list is kept by reference and read on
 * every bind, so any change the caller makes to it appears on the next refresh. The adapter
 * handles neither kind of tap itself: a tap on the whole row and a tap on the delete icon each
 * pass the bound position to their own callback, registered through setOnClicklistener or
 * setOnClicklistenerdele.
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
import com.example.superoutlet.Bean.Commodity_collectBean;
import com.example.superoutlet.R;

import java.util.List;

public class Commodity_collectAdapter extends RecyclerView.Adapter {
    private List<Commodity_collectBean.DatasBean.FavoritesListBean> mList;
/**
 * Captured from the parent in onCreateViewHolder and reused for Glide in onBindViewHolder, which
 * RecyclerView only calls once at least one holder exists.
 */
private Context mContext;
    public Commodity_collectAdapter(List<Commodity_collectBean.DatasBean.FavoritesListBean> list) {
        mList = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // Inflating with a null parent means the row root's layout_ attributes are not resolved
        // against the RecyclerView.
        View view = View.inflate(mContext,R.layout.item_commodity_collect,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder viewholder=(ViewHolder)viewHolder;
        viewholder.commodity_text.setText(mList.get(i).getGoods_name());
        viewholder.commodity_price.setText(mList.get(i).getGoods_price());
        //图片请求
        Glide.with(mContext).load(mList.get(i).getGoods_image_url()).into(viewholder.commodity_img);
        // The position captured at bind time is what the row callback receives, so the caller
        // indexes its own list with it.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistener.Clicklistener(i);
            }
        });
        // The delete icon gets its own listener, so tapping it goes to the delete callback rather
        // than to the row callback.
        viewholder.commodity_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistenerdele.Clicklistenerdele(i);
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null or empty list gives zero rows, so the adapter can be attached before the
        // favorites arrive.
        if (mList==null||mList.size()==0){
            return 0;
        }else {
            return mList.size();
        }
    }
    /**
     * Looks up the four child views once per inflated row so binds only set their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView commodity_img;//商品图片
        ImageView commodity_delete;//删除商品
        TextView commodity_text;//商品详情
        TextView commodity_price;//商品价格
        public ViewHolder(View view) {
            super(view);
            commodity_img = view.findViewById(R.id.commodity_img);//商品图片
            commodity_text = view.findViewById(R.id.commodity_text);//商品详情
            commodity_price = view.findViewById(R.id.commodity_price);//商品价格
            commodity_delete = view.findViewById(R.id.commodity_delete);//删除商品
        }
    }
    /**
     * Row-tap callback; its argument is the adapter position of the tapped favorite.
     */
    public interface OnClicklistener{
        void Clicklistener(int i);
    }
    private OnClicklistener mOnClicklistener;
    public void  setOnClicklistener(OnClicklistener onClicklistener){
        mOnClicklistener = onClicklistener;
    }
    /**
     * Delete callback; its argument is the position of the row whose delete icon was tapped.
     */
    public interface OnClicklistenerdele{
        void Clicklistenerdele(int i);
    }
    private OnClicklistenerdele mOnClicklistenerdele;
    public void  setOnClicklistenerdele(OnClicklistenerdele onClicklistena){
        mOnClicklistenerdele = onClicklistena;
    }
}
