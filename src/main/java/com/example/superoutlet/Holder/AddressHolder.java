/*
 * Holds public references to one row's views, an image, a name, address, mobile, default flag and
 * edit and delete labels, filled directly by whoever builds the row.
 */
package com.example.superoutlet.Holder;

import android.widget.ImageView;
import android.widget.TextView;

public class AddressHolder {
	public ImageView img;
	public TextView txtName; // 姓名
	public TextView txtAddress; // 地址
	public TextView txtMobile; // 电话
	public TextView txtIsDefault; //默认地址
	public TextView txtEdit;
	public TextView txtDelete;

}
