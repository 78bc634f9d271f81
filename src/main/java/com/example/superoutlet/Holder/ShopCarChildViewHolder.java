/*
 * Holds one cart item row's views: a selection checkbox, the goods image plus delete, add and
 * subtract images, five text views and the item layout.
 */
package com.example.superoutlet.Holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShopCarChildViewHolder {
    public CheckBox cb_child;
    public ImageView img,img_delete,img_add,img_sub;
    public TextView txt_name;
    public TextView txt_number;
    public TextView txt_price;
    public TextView txt_specs;
    public TextView txt_icon;
    public LinearLayout lly_shopcar_item;
}
