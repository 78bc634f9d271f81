/*
 * Holds one shop group's views: five text views, two optional-section layouts, an embedded list
 * for the group's items and a message edit field.
 */
package com.example.superoutlet.Holder;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.superoutlet.Ui.ListViewInScrollView;

public class ConfirmOrderGroupHolder {
    public TextView txt_shop_name, txt_manjian, txt_order_price, txt_mianyunfei, txt_shop_price;
    public LinearLayout lly_manjain, lly_mianyunfei;
    public ListViewInScrollView list_initem;
    public EditText edt_liuyan;
}
