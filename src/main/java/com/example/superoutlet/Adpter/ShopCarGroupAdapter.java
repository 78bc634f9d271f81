/*
 * Renders a shopping cart as a list of store groups, each row holding a nested list of that
 * store's goods drawn by the inner ShopCarChildAdapter. Every checkbox, tap, delete and quantity
 * button only updates the beans' checked flags or reports to the one listener given through
 * setmDataListener; all server and screen changes are left to that listener. Each click handler
 * calls the listener directly, so it must be set before the user can click. A group's box is
 * recomputed from its goods on every refresh: it shows checked only when the store has goods and
 * all of them are checked.
 */
package com.example.superoutlet.Adpter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.superoutlet.Bean.ShopCarListData;
import com.example.superoutlet.Holder.ShopCarChildViewHolder;
import com.example.superoutlet.Holder.ShopCarGroupViewHolder;
import com.example.superoutlet.R;
import com.example.superoutlet.Ui.ListViewInScrollView;
import com.example.superoutlet.Utils.DialogUtil;

import java.util.List;

/**
 * Binds one CartListBean per row: store name, free-freight note, first promotion note, and a child
 * adapter for the store's goods.
 */
public class ShopCarGroupAdapter extends ViewHolderListAdapter<ShopCarListData.DatasBean.CartListBean, ShopCarGroupViewHolder> {
    private static final String TAG = "ShopCarGroupAdapter";
    Context context;
    /**
     * The receiver of every cart action from both the group rows and the nested goods rows.
     */
    private OnReceiveDataFromShopCarListener mDataListener;
    /**
     * onTransActivity gets a goods id, onCheckBoxAction a row position, onEditGoods the cart id,
     * the current quantity, the goods id and whether plus or minus was pressed, and onDeletGoods a
     * cart id once deletion is confirmed.
     */
    public interface OnReceiveDataFromShopCarListener {
        public void onTransActivity(int id);
        public void onCheckBoxAction(int position);
        public void onEditGoods(int cartid,int quantity, int goodscommonid,boolean isAdd);
        public void onDeletGoods(int cartid);
    }

    /**
     * Kept for the delete confirmation dialog, which is given this Activity rather than the
     * Context passed to the superclass.
     */
    Activity activity;
    public ShopCarGroupAdapter(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void findView(View convertView, ShopCarGroupViewHolder holder, ShopCarListData.DatasBean.CartListBean item) {
        holder.cb_group = (CheckBox) convertView.findViewById(R.id.cb_group);
        holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
        holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
        holder.lly_mianyunfei = (LinearLayout) convertView.findViewById(R.id.lly_mianyunfei);
        holder.lly_manjain = (LinearLayout) convertView.findViewById(R.id.lly_manjian);
        holder.txt_mianyunfei = (TextView) convertView.findViewById(R.id.txt_mianyunfei);
        holder.txt_manjian = (TextView) convertView.findViewById(R.id.txt_manjian);
    }

    @Override
    protected View getConvertView(ShopCarListData.DatasBean.CartListBean item, LayoutInflater inflater, int resource) {

        // The resource argument is ignored, so every group row uses fragment_shopcar_listitem,
        // inflated with no parent.
        return inflater.inflate(R.layout.fragment_shopcar_listitem, null);
    }

    @Override
    protected ShopCarGroupViewHolder getHolder() {
        return new ShopCarGroupViewHolder();
    }

    @Override
    protected void refreshView(final int position, final ShopCarListData.DatasBean.CartListBean item, View convertView, ShopCarGroupViewHolder holder) {
        Log.e(TAG, "refreshView: ShopCarGroupAdapter position:"+position );
        List<ShopCarListData.DatasBean.CartListBean.GoodsBean> goods = item.getGoods();
        // Trace: goods [checked, unchecked] stops at the second bean and gives false; [checked,
        // checked] gives true; a null or empty list stays false.
        boolean childChecked = false;  //没有子项时组为未选中
        //组下的子项全部选中时，组才是选中状态
        if(goods != null && goods.size()>0){
            childChecked = true;
            for(ShopCarListData.DatasBean.CartListBean.GoodsBean bean:goods){
                if(!bean.isChecked()){
                    childChecked = false;
                    break;
                }
            }
        }
        // setChecked does not fire an OnClickListener, so restoring the derived state here writes
        // nothing back to the beans.
        holder.cb_group.setChecked(childChecked);
        // A click sets the group's own flag to the box's new state and copies it to every child. With no goods the
        // listener is not called.
        holder.cb_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the CheckBox has already toggled, so isChecked() is the
                // state the user just chose.
                item.setChecked(((CheckBox) v).isChecked());
                Log.e(TAG, "onClick: 点击后cb_group.isChecked2:"+ item.isChecked());
                List<ShopCarListData.DatasBean.CartListBean.GoodsBean> goods = item.getGoods();
                if(goods != null && goods.size()>0){
                    //拿到该组下的子项
                    for(int i=0;i<goods.size();i++){
                        //将该组下的子项根据组的选中状态设置好选中状态
                        goods.get(i).setChecked(item.isChecked());
                    }
                    // Stores the same list back on the group after its beans were updated in
                    // place.
                    item.setGoods(goods);   //将子项重新封装给组，更新
                    //通知数据发生变化
                    mDataListener.onCheckBoxAction(position);
                }
            }
        });
        //创建子项的适配器
        ShopCarChildAdapter adapter = new ShopCarChildAdapter(getContext());
        // A new child adapter is built on every refresh; child clicks flip the flags of the goods
        // beans it is given, and the group box reads those flags again on its next refresh.
        adapter.addListData(item.getGoods());
        holder.list_initem.setAdapter(adapter);
        // Makes the nested list redraw with the goods just added.
        adapter.notifyDataSetChanged();
        holder.txt_shop_name.setText(getUnNullString(item.getStore_name(),""));
        // The free-freight strip is shown only when that text is non-empty; otherwise it is
        // removed from the layout.
        if(!TextUtils.isEmpty(item.getFree_freight())){
            holder.txt_mianyunfei.setText(item.getFree_freight());
            holder.lly_mianyunfei.setVisibility(View.VISIBLE);
        }else{
            holder.lly_mianyunfei.setVisibility(View.GONE);
        }
        // Only the first promotion's description is shown, even when the list holds several.
        if (item.getMansong() != null && item.getMansong().size() > 0) {
            holder.txt_manjian.setText(item.getMansong().get(0).getDesc());
            holder.lly_manjain.setVisibility(View.VISIBLE);
        } else {
            holder.lly_manjain.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static, so its click handlers reach the outer adapter's listener and activity.
     */
    class ShopCarChildAdapter extends ViewHolderListAdapter<ShopCarListData.DatasBean.CartListBean.GoodsBean, ShopCarChildViewHolder> {
        private RequestOptions options;
        public ShopCarChildAdapter(Context context) {
            super(context);
            // The same image is used while loading and when loading fails.
            options = new RequestOptions();
            options.placeholder(R.mipmap.pos);
            options.error(R.mipmap.pos);
        }

        @Override
        protected void findView(View convertView, ShopCarChildViewHolder holder, ShopCarListData.DatasBean.CartListBean.GoodsBean item) {
            holder.cb_child = (CheckBox) convertView.findViewById(R.id.cb_child);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.lly_shopcar_item = (LinearLayout) convertView.findViewById(R.id.lly_shopcar_item);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_specs = (TextView) convertView.findViewById(R.id.txt_specs);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_icon = (TextView) convertView.findViewById(R.id.txt_icon);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.img_sub = (ImageView) convertView.findViewById(R.id.img_sub);
            holder.img_add = (ImageView) convertView.findViewById(R.id.img_add);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
        }

        @Override
        protected View getConvertView(ShopCarListData.DatasBean.CartListBean.GoodsBean item, LayoutInflater inflater, int resource) {
            return inflater.inflate(R.layout.fragment_shopcar_listitem_item, null);
        }

        @Override
        protected ShopCarChildViewHolder getHolder() {
            return new ShopCarChildViewHolder();
        }

        @Override
        protected void refreshView(final int position, final ShopCarListData.DatasBean.CartListBean.GoodsBean item, View convertView, ShopCarChildViewHolder holder) {
            // Set from the bean on each refresh because row views are reused for other goods.
            holder.cb_child.setChecked(item.isChecked());
            Log.e(TAG, "refreshView: ShopCarChildAdapter position:"+position );
            holder.cb_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the bean's own flag rather than reading the box; the position passed
                    // on is the goods row within its store, not the store's row position.
                    item.setChecked(!item.isChecked());
                    //通知数据发生变化
                    mDataListener.onCheckBoxAction(position);
                }
            });
            holder.lly_shopcar_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Integer.parseInt on the goods id throws NumberFormatException in the click
                    // if the id is null or not numeric.
                    mDataListener.onTransActivity(Integer.parseInt(item.getGoods_id()));
                      }
            });
            Glide.with(getContext()).load(item.getGoods_image_url()).apply(options).into(holder.img);
            holder.txt_name.setText(item.getGoods_name());
            holder.txt_specs.setText(TextUtils.isEmpty(item.getGoods_spec()) ? "" : item.getGoods_spec());
            // INVISIBLE keeps the badge's space, so names and prices line up whether or not the
            // goods are a flash sale.
            if (item.isIfrobbuy()) {
                holder.txt_icon.setText("抢购");
                holder.txt_icon.setVisibility(View.VISIBLE);
            } else {
                holder.txt_icon.setVisibility(View.INVISIBLE);
            }
            holder.txt_price.setText("￥" + item.getGoods_price());
            holder.txt_number.setText(item.getGoods_num());

            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told to delete only when the user answers yes; any other
                    // answer does nothing.
                    DialogUtil.alertIosDialog(activity, "系统提示", "确认删除吗?", new DialogUtil.DialogAlertListener() {
                        @Override
                        public void yes() {
                            mDataListener.onDeletGoods(Integer.parseInt(item.getCart_id()));
                        }
                    });
                }
            });



           holder.img_sub.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Passes the current quantity, not a new one, with isAdd false; working out the
                   // decreased amount is left to the listener.
                   mDataListener.onEditGoods(Integer.parseInt(item.getCart_id()),Integer.parseInt(item.getGoods_num()),Integer.parseInt(item.getGoods_id()),false);

                       }
           });

            holder.img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same call as the minus button but with isAdd true.
                    mDataListener.onEditGoods(Integer.parseInt(item.getCart_id()),Integer.parseInt(item.getGoods_num()),Integer.parseInt(item.getGoods_id()),true);

                }
            });
        }
    }

    /**
     * Must be called before the user can click, since every handler above calls the listener
     * directly.
     */
    public void setmDataListener(OnReceiveDataFromShopCarListener mDataListener) {
        this.mDataListener = mDataListener;
    }
}
