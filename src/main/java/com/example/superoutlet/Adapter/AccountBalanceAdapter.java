/*
 * Binds balance log entries to rows. Each row splits the entry's description at colons into a
 * label and a detail, and shows a signed amount chosen by the entry type plus its time text. The
 * constructor's list is held by reference, and the context is taken from the parent when a holder
 * is created.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.AccountBalanceBean;
import com.example.superoutlet.R;

import java.util.List;

/**
 * 账户余额列表
 */
public class AccountBalanceAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<AccountBalanceBean.DatasBean.ListBean> mList;

    public AccountBalanceAdapter(List<AccountBalanceBean.DatasBean.ListBean> list) {
        mList = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // With a null root, the item root's layout attributes are not applied, and RecyclerView
        // assigns default layout params.
        View view = View.inflate(mContext, R.layout.item_accountbalance, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        String lg_desc = mList.get(position).getLg_desc();
        //根据冒号把各个信息分割
        /**
         * 第一个为描述    后面跟着各种订单信息
         */
        String[] split = lg_desc.split(":");
        // For example, "Recharge:123" gives the label "Recharge" and the detail "123". Text after
        // a second colon is dropped, and a description with no colon leaves the detail empty.
        viewHolder.tv.setText(split[0]);
        viewHolder.odd.setText(split.length > 1 ? split[1] : "");
        // Type "recharge" shows the available amount with a plus sign, and every other type shows
        // the frozen amount with a minus sign.
        if (mList.get(position).getLg_type().equals("recharge")) {
            viewHolder.amount.setText("+ " +mList.get(position).getLg_av_amount() );
        }else {
            viewHolder.amount.setText("- " +mList.get(position).getLg_freeze_amount() );
        }
        viewHolder.time.setText(mList.get(position).getLg_add_time_text() );
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        if (mList != null && mList.size() != 0) {
            return mList.size();
        }
        return 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        TextView odd;
        TextView amount;
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            odd = itemView.findViewById(R.id.odd);
            amount = itemView.findViewById(R.id.amount);
            time = itemView.findViewById(R.id.time);
        }
    }
}
