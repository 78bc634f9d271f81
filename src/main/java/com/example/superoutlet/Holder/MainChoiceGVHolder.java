/*
 * Holds one grid cell's views: an image, five text views and a layout, the same set of fields as
 * ConfirmOrderChildHolder.
 */
package com.example.superoutlet.Holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainChoiceGVHolder {
	public ImageView img;
	public TextView txt_name;
	public TextView txt_number;
	public TextView txt_price;
	public TextView txt_specs;
	public TextView txt_icon;
	public LinearLayout lly;
}
