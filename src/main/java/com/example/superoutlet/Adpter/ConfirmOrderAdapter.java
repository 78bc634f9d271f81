/*
 * Builds the order-confirmation list: one row per store, each holding a nested
 * ListViewInScrollView of that store's goods filled by the inner ConfirmOrderChildAdapter. Both
 * adapters plug into ViewHolderListAdapter by supplying a layout, a fresh holder, the view lookups
 * and a refreshView that binds one item. Store rows show the store name, freight, total and an
 * optional free-shipping message. Each row's note field copies what the buyer types into the
 * shared payMessage field.
 */
package com.example.superoutlet.Adpter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.superoutlet.Bean.StorelistBean;
import com.example.superoutlet.Holder.ConfirmOrderChildHolder;
import com.example.superoutlet.Holder.ConfirmOrderGroupHolder;
import com.example.superoutlet.R;
import com.example.superoutlet.Ui.ListViewInScrollView;

public class ConfirmOrderAdapter extends ViewHolderListAdapter<StorelistBean, ConfirmOrderGroupHolder> {
    Context context;
    /**
     * Buyer's note; it starts as the constructor value and is overwritten by whichever store row's
     * note field was edited last, since every row's watcher writes to this one field.
     */
    String payMessage;

    public ConfirmOrderAdapter(Context context,String payMessage) {
        super(context);
        this.context = context;
        this.payMessage = payMessage;
    }

    @Override
    protected void findView(View convertView, ConfirmOrderGroupHolder holder, StorelistBean t) {
        holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
        holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
        holder.lly_mianyunfei = (LinearLayout) convertView.findViewById(R.id.lly_mianyunfei);
        holder.lly_manjain = (LinearLayout) convertView.findViewById(R.id.lly_manjian);
        holder.txt_mianyunfei = (TextView) convertView.findViewById(R.id.txt_mianyunfei);
        holder.txt_manjian = (TextView) convertView.findViewById(R.id.txt_manjian);
        holder.txt_shop_price = (TextView) convertView.findViewById(R.id.txt_shop_price);
        holder.edt_liuyan = (EditText) convertView.findViewById(R.id.edt_liuyan);
        holder.txt_order_price = (TextView) convertView.findViewById(R.id.txt_order_price);
    }

    @Override
    protected View getConvertView(StorelistBean t, LayoutInflater inflater, int position) {
        View convertView = inflater.inflate(R.layout.order_confirm_groupitem, null);
        return convertView;
    }

    @Override
    protected ConfirmOrderGroupHolder getHolder() {
        ConfirmOrderGroupHolder holder = new ConfirmOrderGroupHolder();
        return holder;
    }

    @Override
    protected void refreshView(int position, StorelistBean item, View convertView, ConfirmOrderGroupHolder holder) {
        // A new child adapter is built on every bind, so a reused row never keeps the goods of the
        // store it showed before.
        ConfirmOrderChildAdapter confirmOrderChildAdapter = new ConfirmOrderChildAdapter(context);
        confirmOrderChildAdapter.addListData(item.getGoods_list());
        holder.list_initem.setAdapter(confirmOrderChildAdapter);
        confirmOrderChildAdapter.notifyDataSetChanged();
        holder.txt_shop_name.setText(getUnNullString(item.getStore_name(), ""));
        // Freight is prefixed with the label 运费：, and "" is passed to getUnNullString as the
        // fallback for a null freight.
        holder.txt_shop_price.setText("运费：" + getUnNullString(item.getFreight(), ""));
        holder.txt_order_price.setText(getUnNullString(item.getStore_goods_total(), ""));

        // The current watcher is kept as a tag on the EditText under its own id. Removing it
        // before adding a new one stops a recycled row from keeping watchers of earlier stores,
        // which would all keep firing on each keystroke.
        Object oldWatcher = holder.edt_liuyan.getTag(R.id.edt_liuyan);
        if (oldWatcher instanceof TextWatcher) {
            holder.edt_liuyan.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher liuyanWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int selectionStart = holder.edt_liuyan.getSelectionStart();//获取光标的位置
                int selectionEnd = holder.edt_liuyan.getSelectionEnd();//获取光标的位置
                // An empty or cleared field resets payMessage to the empty string rather than
                // keeping the last non-empty text.
                if (TextUtils.isEmpty(holder.edt_liuyan.getText().toString())){
                    payMessage = "";
                }else {
                    payMessage = holder.edt_liuyan.getText().toString();
                }

            }
        };
        holder.edt_liuyan.addTextChangedListener(liuyanWatcher);
        holder.edt_liuyan.setTag(R.id.edt_liuyan, liuyanWatcher);

        // Visibility is set in both branches because the row may be reused: a store without a
        // freight message must hide the block that another store made visible.
        if (!TextUtils.isEmpty(item.getFreight_message())) {
            holder.txt_mianyunfei.setText(item.getFreight_message());
            holder.lly_mianyunfei.setVisibility(View.VISIBLE);
        } else {
            holder.lly_mianyunfei.setVisibility(View.GONE);
        }
    }


    /**
     * Binds one goods line per item of the store's goods list: image, name, spec, unit price and
     * quantity.
     */
    class ConfirmOrderChildAdapter extends ViewHolderListAdapter<StorelistBean.GoodsListBean, ConfirmOrderChildHolder> {
        /**
         * Shared image options: the same mipmap is shown while loading and when loading fails.
         */
        private RequestOptions options = new RequestOptions();
        public ConfirmOrderChildAdapter(Context context) {
            super(context);
            options.placeholder(R.mipmap.pos).error(R.mipmap.pos);
        }

        @Override
        protected void findView(View convertView, ConfirmOrderChildHolder holder, StorelistBean.GoodsListBean t) {
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.lly_confirm_order_item = (LinearLayout) convertView.findViewById(R.id.lly_confirm_order_item);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_specs = (TextView) convertView.findViewById(R.id.txt_specs);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_icon = (TextView) convertView.findViewById(R.id.txt_icon);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
        }

        @Override
        protected View getConvertView(StorelistBean.GoodsListBean t, LayoutInflater inflater, int position) {
            View convertView = inflater.inflate(R.layout.order_confirm_childitem, null);
            return convertView;
        }

        @Override
        protected ConfirmOrderChildHolder getHolder() {
            ConfirmOrderChildHolder holder = new ConfirmOrderChildHolder();
            return holder;
        }

        @Override
        protected void refreshView(int position, StorelistBean.GoodsListBean item, View convertView, ConfirmOrderChildHolder holder) {
            // Glide is given the adapter's getContext() and the shared options, so every image
            // falls back to the same placeholder.
            Glide.with(getContext()).load(item.getGoods_image_url()).apply(options).into(holder.img);
            holder.txt_name.setText(item.getGoods_name());
            // An empty or null spec becomes an empty string, so the text left by the row's
            // previous item is cleared.
            holder.txt_specs.setText(!TextUtils.isEmpty(item.getGoods_spec()) ? item.getGoods_spec() : "");
            // Price and quantity are formatted inline; for example, price "59.00" and count 2 show
            // as "￥59.00" and "2件".
            holder.txt_price.setText("￥" + item.getGoods_price());
            holder.txt_number.setText(item.getGoods_num() + "件");
        }
    }
}
