/*
 * Holds one cart shop group's views: a group checkbox, shop name and two offer text views, their
 * two layouts and the embedded item list.
 */
package com.example.superoutlet.Holder;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.superoutlet.Ui.ListViewInScrollView;

public class ShopCarGroupViewHolder {
	public CheckBox cb_group;
	public TextView txt_shop_name, txt_manjian,txt_mianyunfei;
	public LinearLayout lly_manjain, lly_mianyunfei;
	public ListViewInScrollView list_initem;
}
