/*
 * Shows one limited-time sale record as a single card with its title, start and end times, state
 * and explanation. getItemCount always returns 1, so only position 0 is ever bound. For that
 * reason onBindViewHolder ignores the position and reads every value from the one XianshiBean
 * passed to the constructor.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.ShopActivityBean;
import com.example.superoutlet.R;

public class ShopActivityAdapter extends RecyclerView.Adapter {
private Context mContext;
private ShopActivityBean.DatasBean.SaleBean.XianshiBean mXianshi;
    public ShopActivityAdapter(ShopActivityBean.DatasBean.SaleBean.XianshiBean xianshi) {
        mXianshi = xianshi;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // Inflates with the RecyclerView as parent and attachToRoot false, so the row keeps its
        // XML layout params while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopactivty, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The position is not used; every field comes from the single bean.
        holder.xianshi_title.setText(mXianshi.getXianshi_title());
        // Joins the start and end times with a fixed separator word, e.g. start A and end B give
        // "A 至 B".
        holder.time_text.setText(mXianshi.getStart_time_text()+" 至 "+mXianshi.getEnd_time_text());
        holder.xianshi_state.setText(mXianshi.getState());
        holder.xianshi_explain.setText(mXianshi.getXianshi_explain());
    }
    public void  setOnClicklistener(OnClicklistener onClicklistener){
        mOnClicklistener = onClicklistener;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, because the adapter wraps a single bean rather than a list.
        return 1;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView xianshi_title;
        TextView time_text;
        TextView xianshi_state;
        TextView xianshi_explain;
        public ViewHolder(View view) {
            super(view);
            xianshi_title = view.findViewById(R.id.xianshi_title);
            time_text = view.findViewById(R.id.time_text);
            xianshi_state = view.findViewById(R.id.xianshi_state);
            xianshi_explain = view.findViewById(R.id.xianshi_explain);
        }
    }
    public interface OnClicklistener{
        void Clicklistener(String i);
    }
    private OnClicklistener mOnClicklistener;
}
