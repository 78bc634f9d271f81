/*
 * Holds one order goods row's views: the item layout, an image and name, price and number text
 * views.
 */
package com.example.superoutlet.Holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OrderChildViewHolder {
	public LinearLayout lly_order_item;
	public ImageView img;
	public TextView txt_name;
	public TextView txt_price;
	public TextView txt_number;
}
