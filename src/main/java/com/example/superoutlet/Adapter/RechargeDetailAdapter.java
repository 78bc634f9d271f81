/*
 * Lists recharge records using two row layouts chosen by payment state. getItemViewType returns 1
 * when a record's state is "0" and 2 for any other state. onCreateViewHolder uses that type to
 * pick both the layout and the holder class, and onBindViewHolder repeats the same check so it
 * casts to the matching holder. Only the type 2 layout also shows the payment name.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.RechargeDetailBean;
import com.example.superoutlet.R;

import java.util.List;

public class RechargeDetailAdapter extends RecyclerView.Adapter {
    private List<RechargeDetailBean.DatasBean.ListBean> mList;
    private Context mContext;
    public RechargeDetailAdapter(List<RechargeDetailBean.DatasBean.ListBean> list) {
        mList = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The int parameter is the view type from getItemViewType, not a position.
        mContext = viewGroup.getContext();
        if (i==1){
            View view = View.inflate(mContext, R.layout.item_rechargedetail,null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }else {
            View view = View.inflate(mContext, R.layout.item_rechargedetail_two,null);
            ViewHolder2 viewHolder = new ViewHolder2(view);
            return viewHolder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // RecyclerView binds a position only to a holder created for that position's type, so this
        // check agrees with the holder and the cast below holds.
        if (getItemViewType(i)==1){
            ViewHolder viewHolder2 = (ViewHolder) viewHolder;
            // The order number is shown after a fixed label prefix.
            viewHolder2.odd.setText("充值单号："+mList.get(i).getPdr_sn());
            viewHolder2.amount.setText(mList.get(i).getPdr_amount());
            viewHolder2.time.setText(mList.get(i).getPdr_add_time_text());
        }else {
            ViewHolder2 viewHolder2 = (ViewHolder2) viewHolder;
            // Only ViewHolder2 has the tv view, so the payment name is set only for type 2 rows.
            viewHolder2.tv.setText(mList.get(i).getPdr_payment_name());
            viewHolder2.odd.setText("充值单号："+mList.get(i).getPdr_sn());
            viewHolder2.amount.setText(mList.get(i).getPdr_amount());
            viewHolder2.time.setText(mList.get(i).getPdr_add_time_text());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // equals is called on the state value itself, so every record needs a non-null payment
        // state; for example, "0" gives 1 and "1" gives 2.
        if (mList.get(position).getPdr_payment_state().equals("0")){
            return 1;
        }else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        if (mList==null||mList.size()==0){
            return 0;
        }else {
            return mList.size();
        }
    }
    /**
     * Holder for type 1 rows: order number, amount and time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView odd;
        TextView amount;
        TextView time;
        public ViewHolder(View view) {
            super(view);
            odd = view.findViewById(R.id.odd);
            amount = view.findViewById(R.id.amount);
            time = view.findViewById(R.id.time);
        }
    }
    /**
     * Holder for type 2 rows; it adds tv for the payment name on top of the type 1 fields.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView tv;
        TextView odd;
        TextView amount;
        TextView time;
        public ViewHolder2(View view) {
            super(view);
            tv = view.findViewById(R.id.tv);
            odd = view.findViewById(R.id.odd);
            amount = view.findViewById(R.id.amount);
            time = view.findViewById(R.id.time);
        }
    }
}
