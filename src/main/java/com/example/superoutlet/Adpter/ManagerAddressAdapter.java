/*
 * Lists the user's delivery addresses with name, phone and full address. It marks the one whose id
 * matches the addressId given at construction and highlights the default one. Editing starts
 * ModifyAddressActivity for a result on the hosting Activity. Delete and set-default taps only
 * pass the address id to the OnReceiveDataFromAddressListener; the adapter never changes the list
 * itself.
 */
package com.example.superoutlet.Adpter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.superoutlet.Activity.ModifyAddressActivity;
import com.example.superoutlet.Bean.AddressBean;
import com.example.superoutlet.Holder.AddressHolder;
import com.example.superoutlet.R;
import com.example.superoutlet.Ui.PullToRefreshListView;

public class ManagerAddressAdapter extends ViewHolderListAdapter<AddressBean, AddressHolder> {
    private Activity context;
    private PullToRefreshListView mPullListView;
    /**
     * Id of the currently chosen address; the row with the same address_id shows the img marker.
     */
    private String addressId;//选择的地址
    private OnReceiveDataFromAddressListener mDataListener;

    public ManagerAddressAdapter(Activity context, PullToRefreshListView mPullListView, String addressId) {
        super(context);
        this.context = context;
        this.mPullListView = mPullListView;
        this.addressId = addressId;
    }

    @Override
    protected void findView(View view, final AddressHolder holder, final AddressBean item) {
        holder.img = (ImageView) view.findViewById(R.id.img);
        holder.txtName = (TextView) view.findViewById(R.id.txt_name);
        holder.txtMobile = (TextView) view.findViewById(R.id.txt_mobile);
        holder.txtAddress = (TextView) view.findViewById(R.id.txt_address);
        holder.txtEdit = (TextView) view.findViewById(R.id.txt_edit);
        holder.txtDelete = (TextView) view.findViewById(R.id.txt_delete);
        holder.txtIsDefault = (TextView) view.findViewById(R.id.txt_is_default);
    }

    @Override
    protected View getConvertView(AddressBean t, LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.activity_manager_address_list_item, null);
    }

    @Override
    protected AddressHolder getHolder() {
        return new AddressHolder();
    }

    @Override
    protected void refreshView(int position, AddressBean item, View view, AddressHolder holder) {
        holder.txtName.setText(getUnNullString(item.getTrue_name(), ""));
        holder.txtMobile.setText(getUnNullString(item.getMob_phone(), ""));
        // Area and street are joined without a separator; for example, area "Area X" and street
        // "No. 5" show as "Area XNo. 5".
        holder.txtAddress.setText(getUnNullString(item.getArea_info(), "") + getUnNullString(item.getAddress(), ""));
        // Visibility is set in both branches because rows are reused; address_id must be non-null
        // here, since equals is called on it.
        if (item.getAddress_id().equals(addressId)) {
            holder.img.setVisibility(View.VISIBLE);
        } else {
            holder.img.setVisibility(View.GONE);
        }
        // Only the string "1" counts as default; comparing from the literal side keeps a null
        // is_default from throwing and treats it as not default.
        if ("1".equals(item.getIs_default())) {
            holder.txtIsDefault.setSelected(true);
        } else {
            holder.txtIsDefault.setSelected(false);
        }
        //设置默认地址
        holder.txtIsDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultAddress(item.getAddress_id());
            }
        });
        //修改地址
        holder.txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModifyAddressActivity.class);
                // The bean travels as an intent extra, so AddressBean must be Serializable or
                // Parcelable; the result returns to the Activity's onActivityResult with request
                // code 0.
                intent.putExtra("address", item);
                context.startActivityForResult(intent, 0);
            }
        });
        //删除地址
        holder.txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(item.getAddress_id());
            }
        });
    }

    /**
     * 删除地址
     */
    private void deleteAddress(String id) {
        // setmDataListener must be called before any delete or set-default tap, as the listener is
        // used without a null check.
        mDataListener.onDeletAddress(id);
    }

    /**
     * 设置默认地址
     */
    private void setDefaultAddress(String addrId) {
        mDataListener.onDefaultAddress(addrId);
    }

    public void setmDataListener(OnReceiveDataFromAddressListener mDataListener) {
        this.mDataListener = mDataListener;
    }

    public interface OnReceiveDataFromAddressListener {
        void onDeletAddress(String id);

        void onDefaultAddress(String id);
    }

}
