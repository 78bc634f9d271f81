/*
 * Fills a grid of featured goods, each cell showing the product image, name and sale price;
 * tapping a cell opens LoadWebViewActivity on the product's detail page.
 */
package com.example.superoutlet.Adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.superoutlet.Activity.LoadWebViewActivity;
import com.example.superoutlet.Bean.MainDatasBean;
import com.example.superoutlet.Holder.MainChoiceGVHolder;
import com.example.superoutlet.R;

public class MainChioceAdapter extends ViewHolderListAdapter<MainDatasBean.IndexBean.GoodsBean.ItemBeanXX, MainChoiceGVHolder> {
    Context context;
    private RequestOptions options = new RequestOptions();

    public MainChioceAdapter(Context context) {
        super(context);
        this.context = context;
        // The placeholder and error image are the same mipmap, so a cell shows it both while
        // loading and if the image fails.
        options.placeholder(R.mipmap.pos).error(R.mipmap.pos);
    }

    @Override
    protected void findView(View view, MainChoiceGVHolder holder, MainDatasBean.IndexBean.GoodsBean.ItemBeanXX t) {
        holder.img = (ImageView) view.findViewById(R.id.img);
        holder.lly = (LinearLayout) view.findViewById(R.id.lly_main_choice);
        holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
        holder.txt_price = (TextView) view.findViewById(R.id.txt_price);
    }

    @Override
    protected View getConvertView(MainDatasBean.IndexBean.GoodsBean.ItemBeanXX t, LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_mainchioce_gv, null);
    }

    @Override
    protected MainChoiceGVHolder getHolder() {
        return new MainChoiceGVHolder();
    }

    @Override
    protected void refreshView(int position, MainDatasBean.IndexBean.GoodsBean.ItemBeanXX item, View view, MainChoiceGVHolder holder) {
        Glide.with(getContext()).load(item.getGoods_image()).apply(options).into(holder.img);
        holder.txt_name.setText(getUnNullString(item.getGoods_name(), ""));
        // The price is shown with a ￥ prefix; for example, "128.00" becomes "￥128.00".
        holder.txt_price.setText("￥" + getUnNullString(item.getGoods_sale_price(), ""));

        // The listener is replaced on every bind so a reused cell always opens the goods it
        // currently shows.
        holder.lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail page is loaded as a web page. Its URL is passed in the "url" extra,
                // built from a fixed product-detail address with goods_id appended; for example,
                // id 1024 gives a URL ending in goods_id=1024.
                Intent intent = new Intent(context, LoadWebViewActivity.class);
                intent.putExtra("url", "https://mall.example/mobile/html/product_detail.html?goods_id=" + item.getGoods_id());
                context.startActivity(intent);
            }
        });
    }
}
