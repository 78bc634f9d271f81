/*
 * Holds one order group's views: shop name, an embedded item list, goods count, price, freight,
 * payment, points and lock text, two right-side action labels, order state and a delete label.
 */
package com.example.superoutlet.Holder;

import android.widget.TextView;

import com.example.superoutlet.Ui.ListViewInScrollView;

public class OrderGroupViewHolder {
	public TextView txt_shop_name;
	public ListViewInScrollView list_initem;
	public TextView txt_goods_num;
	public TextView txt_order_price;
	public TextView tv_order_freight;
	public TextView tv_order_pay;
	public TextView tv_order_jifen;//可用积分
	public TextView tv_order_jifendikou;//可抵扣
	public TextView tv_order_lock;//锁定中
	public TextView tv_order_right1;
	public TextView tv_order_right2;
	public TextView tv_order_state;//订单状态
    public TextView tv_order_dele;//删除订单
}
