/*
 * Holds public references to one goods row's views: an image, five text views and the item layout,
 * for direct assignment by code filling that row.
 */
package com.example.superoutlet.Holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmOrderChildHolder {
	public ImageView img;
	public TextView txt_name;
	public TextView txt_number;
	public TextView txt_price;
	public TextView txt_specs;
	public TextView txt_icon;
	public LinearLayout lly_confirm_order_item;

}
