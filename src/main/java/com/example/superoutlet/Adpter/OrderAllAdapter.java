/*
 * Shows a customer's order groups as list rows, each with a nested list of goods, and maps each
 * order's permission flags to which action buttons are visible and what they do. findView binds
 * the row's views into a holder, and refreshView fills them from the first order of the group; it
 * also gives the row a fresh nested goods adapter. Button taps either go straight to the listener
 * set through setmDataListener or go through showTipDialog, whose confirm button calls the
 * listener. The adapter never changes order data itself; every action is handed back to the
 * listener's owner.
 */
package com.example.superoutlet.Adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.superoutlet.Activity.LoadWebViewActivity;
import com.example.superoutlet.Bean.OrderAllBean.DatasBean.OrderGroupListBean;
import com.example.superoutlet.Bean.OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean;
import com.example.superoutlet.Bean.OrderAllBean.DatasBean.OrderGroupListBean.OrderListBean.ExtendOrderGoodsBean;
import com.example.superoutlet.Holder.OrderChildViewHolder;
import com.example.superoutlet.Holder.OrderGroupViewHolder;
import com.example.superoutlet.R;
import com.example.superoutlet.Ui.ListViewInScrollView;

/**
 * Each item is one order group, but only the group's first order is read, so every group must hold
 * at least one order.
 */
public class OrderAllAdapter extends ViewHolderListAdapter<OrderGroupListBean, OrderGroupViewHolder> {

    public static final String TAG = "OrderAllAdapter";
    /**
     * Kept for building confirmation dialogs from click handlers.
     */
    Context context;
    /**
     * Stays null until setmDataListener is called; every action tap dereferences it, so it must be
     * set before any row can be clicked.
     */
    private OnReceiveDataFromOrderListener mDataListener;

    public OrderAllAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Looks up each row view once and stores it in the holder, so refreshView can fill the row
     * without new lookups.
     */
    @Override
    protected void findView(View convertView, OrderGroupViewHolder holder, OrderGroupListBean item) {
        holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_order_shop_name);
        holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
        holder.txt_goods_num = (TextView) convertView.findViewById(R.id.txt_order_goods_num);
        holder.txt_order_price = (TextView) convertView.findViewById(R.id.txt_order_price);
        holder.tv_order_freight = (TextView) convertView.findViewById(R.id.tv_order_freight);
        holder.tv_order_jifen = (TextView) convertView.findViewById(R.id.tv_order_jifen);
        holder.tv_order_jifendikou = (TextView) convertView.findViewById(R.id.tv_order_jifendikou);

        holder.tv_order_dele = convertView.findViewById(R.id.tv_order_dele);
        holder.tv_order_lock = convertView.findViewById(R.id.tv_order_lock);
        holder.tv_order_pay = convertView.findViewById(R.id.tv_order_pay);

        holder.tv_order_right1 = (TextView) convertView.findViewById(R.id.tv_order_right1);
        holder.tv_order_right2 = (TextView) convertView.findViewById(R.id.tv_order_right2);
        holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
    }


    /**
     * Inflates with a null parent, so the row layout's root layout params are not applied against
     * the list.
     */
    @Override
    protected View getConvertView(OrderGroupListBean entity, LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.fragment_order_listitem, null);
    }

    @Override
    protected OrderGroupViewHolder getHolder() {
        return new OrderGroupViewHolder();
    }

    /**
     * Rebuilds the whole row for one group: goods sub-list, summary texts, status buttons and
     * action buttons, in that order.
     */
    @Override
    protected void refreshView(int position, OrderGroupListBean googsItem, View convertView, OrderGroupViewHolder holder) {
        Log.e(TAG, "refreshView: OrderAllAdapter position:" + position);
        // A new child adapter is made on every refresh, so the nested list always shows only this
        // order's goods.
        OrderChildAdapter adapter = new OrderChildAdapter(getContext());
        // Only the first order of the group is shown; an empty order list would throw here.
        OrderListBean orderListBean = googsItem.getOrder_list().get(0);
        Log.e(TAG, "refreshView: OrderChildAdapter size:" + orderListBean.getExtend_order_goods().size());

        adapter.addListData(orderListBean.getExtend_order_goods());

        holder.list_initem.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Every button is hidden first so the visibility checks below see only what this order
        // sets.
        holder.tv_order_dele.setVisibility(View.GONE);
        holder.tv_order_lock.setVisibility(View.GONE);
        holder.tv_order_pay.setVisibility(View.GONE);
        holder.tv_order_right1.setVisibility(View.GONE);
        holder.tv_order_right2.setVisibility(View.GONE);
        holder.txt_shop_name.setText(getUnNullString(orderListBean.getStore_name(), ""));
        holder.tv_order_state.setText(getUnNullString(orderListBean.getState_desc(), ""));
        // The number is concatenated with an empty string first, so the text is never null and the
        // "0" fallback does not come into play.
        holder.txt_goods_num.setText(getUnNullString(orderListBean.getGoodsNum() + "", "0"));
        holder.txt_order_price.setText("￥" + getUnNullString(orderListBean.getOrder_amount(), ""));
        holder.tv_order_freight.setText("￥" + getUnNullString(orderListBean.getShipping_fee(), "") + ")  ");
        holder.tv_order_jifen.setText(getUnNullString(orderListBean.getPoints_number(), "") + "积分抵扣");
        holder.tv_order_jifendikou.setText("￥" + getUnNullString(orderListBean.getPoints_money(), "") + "元");
        // At most one of the delete, lock and pay buttons shows, in that priority; pay appears
        // only when the state text is exactly 待付款.
        if (orderListBean.isIf_delete()) {
            holder.tv_order_dele.setVisibility(View.VISIBLE);
        } else if (orderListBean.isIf_lock()) {
            holder.tv_order_lock.setVisibility(View.VISIBLE);
        } else if ("待付款".equals(orderListBean.getState_desc())) {
            holder.tv_order_pay.setVisibility(View.VISIBLE);
        }
        // Fill the first free action button, then the second one
        if (orderListBean.isIf_cancel()) {
            holder.tv_order_right1.setText("取消订单");
            holder.tv_order_right1.setVisibility(View.VISIBLE);
        }
        // Each later flag goes to the first button if it is still free, else to the second. With
        // cancel and deliver both set, the first button gets the cancel label and the second gets
        // the logistics label.
        if (orderListBean.isIf_receive()) {
            if (holder.tv_order_right1.getVisibility() == View.VISIBLE) {
                holder.tv_order_right2.setText("确认收货");
                holder.tv_order_right2.setVisibility(View.VISIBLE);
            } else {
                holder.tv_order_right1.setText("确认收货");
                holder.tv_order_right1.setVisibility(View.VISIBLE);
            }
        }
        // If three or more flags are set, each later one overwrites the second button's label, so
        // the last matching flag in this sequence is the one shown there.
        if (orderListBean.isIf_deliver()) {

            if (holder.tv_order_right1.getVisibility() == View.VISIBLE) {
                holder.tv_order_right2.setText("查看物流");
                holder.tv_order_right2.setVisibility(View.VISIBLE);
            } else {
                holder.tv_order_right1.setText("查看物流");
                holder.tv_order_right1.setVisibility(View.VISIBLE);
            }
        }
        // Same fill rule as above; evaluation ranks after the receive and deliver flags.
        if (orderListBean.isIf_evaluation()) {
            if (holder.tv_order_right1.getVisibility() == View.VISIBLE) {
                holder.tv_order_right2.setText("评价");
                holder.tv_order_right2.setVisibility(View.VISIBLE);
            } else {
                holder.tv_order_right1.setText("评价");
                holder.tv_order_right1.setVisibility(View.VISIBLE);
            }
        }
        // Last in the sequence, so when this flag is set along with two earlier ones, this label
        // wins the second button.
        if (orderListBean.isIf_evaluation_again()) {
            if (holder.tv_order_right1.getVisibility() == View.VISIBLE) {
                holder.tv_order_right2.setText("追加评价");
                holder.tv_order_right2.setVisibility(View.VISIBLE);
            } else {
                holder.tv_order_right1.setText("追加评价");
                holder.tv_order_right1.setVisibility(View.VISIBLE);
            }
        }

        // Deletion goes through a confirmation dialog; the prompt text itself tells showTipDialog
        // to call onOrderDele.
        holder.tv_order_dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog(context, "是否移除订单?", orderListBean, mDataListener);
            }
        });
        // Payment goes straight to the listener with the whole order rather than just its id.
        holder.tv_order_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDataListener.onOrderPay(orderListBean);
            }
        });
        // The if-chain uses the same order the labels were filled in, so the first set flag
        // matches the label the first button shows.
        holder.tv_order_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the flags alone, in the order the labels are filled;
                // the button's label is not consulted.
                if (orderListBean.isIf_cancel()) {
                    showTipDialog(context, "确定取消订单?", orderListBean, mDataListener);
                } else if (orderListBean.isIf_receive()) {
                    showTipDialog(context, "确认收到货物?", orderListBean, mDataListener);
                } else if (orderListBean.isIf_deliver()) {
                    mDataListener.onOrderDeliver(orderListBean.getOrder_id());
                } else if (orderListBean.isIf_evaluation()) {
                    mDataListener.onOrderEvaluation(orderListBean.getOrder_id());
                } else if (orderListBean.isIf_evaluation_again()) {
                    mDataListener.onOrderEvaluationAgain(orderListBean.getOrder_id());

                }
            }
        });
        // The second button's label can be any of several flags, so each branch checks both the
        // flag and the exact label text. A cancel label never reaches this button, because cancel
        // is always placed first.
        holder.tv_order_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is trimmed before comparing; the label set above has no padding, so
                // the match holds.
                if (orderListBean.isIf_deliver() && holder.tv_order_right2.getText().toString().trim().equals("查看物流")) {
                    mDataListener.onOrderDeliver(orderListBean.getOrder_id());
                } else if (orderListBean.isIf_evaluation() && holder.tv_order_right2.getText().toString().trim().equals("评价")) {
                    mDataListener.onOrderEvaluation(orderListBean.getOrder_id());
                } else if (orderListBean.isIf_evaluation_again() && holder.tv_order_right2.getText().toString().trim().equals("追加评价")) {
                    mDataListener.onOrderEvaluationAgain(orderListBean.getOrder_id());

                } else if (orderListBean.isIf_receive() && holder.tv_order_right2.getText().toString().trim().equals("确认收货")) {
                    showTipDialog(context, "确认收到货物?", orderListBean, mDataListener);
                }
            }
        });
    }


    /**
     * Inner (non-static) class, so it shares the outer TAG; it renders one order's goods lines
     * inside a row.
     */
    class OrderChildAdapter extends ViewHolderListAdapter<ExtendOrderGoodsBean, OrderChildViewHolder> {
        /**
         * The same options, with a placeholder and an error image, apply to every image load from
         * this adapter.
         */
        private RequestOptions options = new RequestOptions();

        public OrderChildAdapter(Context context) {
            super(context);
            // The same drawable is used while loading and when loading fails.
            options.placeholder(R.mipmap.pos)
                    .error(R.mipmap.pos);
        }

        @Override
        protected void findView(View convertView, OrderChildViewHolder holder, ExtendOrderGoodsBean item) {
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.lly_order_item = (LinearLayout) convertView.findViewById(R.id.lly_order_item);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_goods_num);
        }


        @Override
        protected View getConvertView(ExtendOrderGoodsBean entity, LayoutInflater inflater, int position) {
            return inflater.inflate(R.layout.fragment_order_listitem_item, null);
        }

        @Override
        protected OrderChildViewHolder getHolder() {
            return new OrderChildViewHolder();
        }

        @Override
        protected void refreshView(int position, ExtendOrderGoodsBean item, View convertView, OrderChildViewHolder holder) {
            Log.e(TAG, "refreshView: OrderChildAdapter position:" + position);
            // Glide loads the image asynchronously into the row's ImageView, showing the
            // placeholder until it arrives.
            Glide.with(getContext())
                    .load(item.getGoods_image_url())
                    .apply(options)
                    .into(holder.img);
            holder.txt_name.setText(item.getGoods_name());
            holder.txt_price.setText("￥" + item.getGoods_price());
            holder.txt_number.setText("x" + item.getGoods_num());
            // Tapping a goods line opens a web view on that product's detail page.
            holder.lly_order_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LoadWebViewActivity.class);
                    // The goods id is added to the query string without any encoding.
                    intent.putExtra("url", "https://shop.example/mobile/html/product_detail.html?goods_id=" + item.getGoods_id());
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Static, so it gets the listener passed in rather than reading the field. The message text
     * decides the action on confirm: the delete prompt calls onOrderDele, the cancel prompt calls
     * onOrderCancel, and any other text calls onOrderReceive.
     */
    public static void showTipDialog(Context context, final String msg, final OrderListBean orderListBean, final OnReceiveDataFromOrderListener mDataListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The prompt text decides which action is confirmed
                        switch (msg.equals("是否移除订单?") ? 0 : (msg.equals("确定取消订单?") ? 1 : 2)) {
                            case 0:
                                mDataListener.onOrderDele(orderListBean.getOrder_id());
                                break;
                            case 1:
                                mDataListener.onOrderCancel(orderListBean.getOrder_id());
                                break;
                            // Any message other than the two prompts above ends up here, including
                            // the receive prompt.
                            case 2:
                                mDataListener.onOrderReceive(orderListBean.getOrder_id());
                                break;

                        }
                    }
                }).create();
        // show() must come before the lookups below, because the message view and buttons exist
        // only once the dialog has been built; before that, getButton returns null.
        alertDialog.show();
        // Restyles the built-in message view and both buttons after they are shown.
        TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
        message.setTextSize(16);
        message.setTextColor(Color.parseColor("#4E4E4E"));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#8C8C8C"));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1DA6DD"));

    }

    /**
     * Must run before users can tap any order action, since every handler calls this listener.
     */
    public void setmDataListener(OnReceiveDataFromOrderListener mDataListener) {
        this.mDataListener = mDataListener;
    }

    /**
     * Callbacks for each order action. Pay gets the full order; every other callback gets only the
     * order id.
     */
    public interface OnReceiveDataFromOrderListener {
        void onOrderDele(String order_id);

        void onOrderCancel(String order_id);

        void onOrderPay(OrderListBean orderListBean);

        void onOrderReceive(String order_id);

        void onOrderDeliver(String order_id);

        void onOrderEvaluation(String order_id);

        void onOrderEvaluationAgain(String order_id);

    }
}
