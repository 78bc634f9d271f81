/*
 * Lists saved invoice headers, each with a title, content and a check box mirroring the bean's
 * checked flag. Selection and deletion are not applied by the adapter. A tap flips the flag on the
 * bean and then, like a delete tap, passes the invoice id to the OnReceiveDataFromInvListener,
 * leaving any redraw or removal to it.
 */
package com.example.superoutlet.Adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.superoutlet.Bean.InvListData;
import com.example.superoutlet.Holder.InvoiceHolder;
import com.example.superoutlet.R;

public class InvoiceAdapter extends ViewHolderListAdapter<InvListData.DatasBean.InvoiceListBean, InvoiceHolder> {
    private Activity context;
    private OnReceiveDataFromInvListener mDataListener;
    public InvoiceAdapter(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void findView(View view, InvoiceHolder holder, InvListData.DatasBean.InvoiceListBean t) {
        holder.cb = (CheckBox) view.findViewById(R.id.cb);
        holder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
        holder.txtContent = (TextView) view.findViewById(R.id.txt_content);
        holder.btnDel = (ImageView) view.findViewById(R.id.btn_del);
        holder.ll_item_inv = (LinearLayout) view.findViewById(R.id.ll_item_inv);
    }

    @Override
    protected View getConvertView(InvListData.DatasBean.InvoiceListBean t, LayoutInflater inflater, int position) {
        View view = inflater.inflate(R.layout.item_inv, null);
        return view;
    }

    @Override
    protected InvoiceHolder getHolder() {
        InvoiceHolder holder = new InvoiceHolder();
        return holder;
    }

    @Override
    protected void refreshView(int position, InvListData.DatasBean.InvoiceListBean item, View view, InvoiceHolder holder) {
        holder.txtTitle.setText(getUnNullString(item.getInv_title(), ""));
        holder.txtContent.setText(getUnNullString(item.getInv_content(), ""));
        // Restored on every bind so a reused row shows this invoice's state, not the previous
        // one's.
        holder.cb.setChecked(item.isChecked());
        //删除发票
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteInv(item.getInv_id());
            }
        });

        //设置选择发票
        holder.ll_item_inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps and check box taps both toggle the same flag, so false becomes true and
                // true becomes false, then report the id. The check box also toggles itself
                // visually, and the new flag value matches it.
                item.setChecked(!item.isChecked());
                refreshView(item.getInv_id());
            }
        });
        //设置是否选择发票
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(!item.isChecked());
                refreshView(item.getInv_id());
            }
        });
    }

    private void deleteInv(String id){
        // setmDataListener must be called before any delete or selection tap, as this call is made
        // without a null check.
        mDataListener.onDeletInv(id);
    }

    private void refreshView(String id) {
        mDataListener.onRefreshView(id);
    }

    public void setmDataListener(OnReceiveDataFromInvListener mDataListener) {
        this.mDataListener = mDataListener;
    }

    /**
     * Receives the invoice id for a delete request, and for a selection change after the bean's
     * flag has already been flipped.
     */
    public interface OnReceiveDataFromInvListener{
        void onDeletInv(String id);
        void onRefreshView(String id);
    }
}
