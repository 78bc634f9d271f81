/*
 * Holds one invoice row's views: a delete image, title and content text, the item layout and a
 * checkbox.
 */
package com.example.superoutlet.Holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InvoiceHolder {
	public ImageView btnDel;
	public TextView txtTitle;
	public TextView txtContent;
	public LinearLayout ll_item_inv;
	public CheckBox cb;

}
