/*
 * Shows one product-details bean as a fixed list of four rows of different kinds: goods and
 * shipping info, the checked specification, a review summary with a nested review list, and the
 * store's name and credit scores. getItemViewType maps positions 0 to 3 onto view types 1 to 4,
 * onCreateViewHolder inflates a layout and holder for each type, and onBindViewHolder fills that
 * holder from the matching section of the shared bean. Each row reports taps through its own
 * listener interface. The click handlers read the listener field at tap time, so a setter called
 * after binding still takes effect.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.superoutlet.Bean.CommodityDetails2Bean;
import com.example.superoutlet.R;

import java.util.List;

/**
 * 商品详情适配器
 */
public class CommodityDetails3Adapter extends RecyclerView.Adapter {
    /**
     * Taken from the parent in onCreateViewHolder and used during binding for the nested review
     * list's layout manager and divider, so it is set once the first holder has been created.
     */
    private Context mContext;
    /**
     * Receives taps on the first row's rl3 area, with that row's position, which is 0.
     */
    private OnClicklistener mOnClicklistener;
    /**
     * The one bean all four rows read from; it is held by reference, so changes made to it appear
     * the next time a row is bound.
     */
    private CommodityDetails2Bean mDatas;


    public CommodityDetails3Adapter(CommodityDetails2Bean datas) {
        mDatas = datas;
    }

    /**
     * 引入视图
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // i comes from getItemViewType, so it is 1 to 4 here; any other value falls through to the
        // last branch and gets the store layout.
        if (i == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_commoditydetails_one, viewGroup, false);
            return new ViewHolder(view);
        }else if (i == 2){
            View  view = LayoutInflater.from(mContext).inflate(R.layout.item_commoditydetails_two, viewGroup, false);
            return new ViewHolder2(view);
        }else if (i == 3){
            View  view = LayoutInflater.from(mContext).inflate(R.layout.item_commoditydetails_shree, viewGroup, false);
            return new ViewHolder3(view);
        }else {
            View  view = LayoutInflater.from(mContext).inflate(R.layout.item_commoditydetails_four, viewGroup, false);
            return new ViewHolder4(view);
        }
    }


    /**
     * Chooses the branch by recomputing the view type from the position, which matches the holder
     * class because both come from getItemViewType; each branch casts the holder, reads its
     * section of mDatas and attaches a click handler that reports the bound position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == 1) {
            ViewHolder viewHolder1 = (ViewHolder) viewHolder;
            viewHolder1.name.setText(mDatas.getGoods_content().getGoods_name());
            viewHolder1.jingle.setText(mDatas.getGoods_content().getGoods_jingle());
            viewHolder1.price.setText("¥ "+mDatas.getGoods_content().getGoods_price());
            viewHolder1.GoodsSalenum.setText(mDatas.getGoods_content().getGoods_salenum());
            viewHolder1.AreaName.setText(mDatas.getGoods_hair_info().getArea_name());
            viewHolder1.IfStoreCn.setText(mDatas.getGoods_hair_info().getIf_store_cn());
            viewHolder1.Content.setText(mDatas.getGoods_hair_info().getContent());
            // The anonymous handler looks up mOnClicklistener when tapped, not when bound.
            viewHolder1.rl3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClicklistener.Clicklistener(position);
                }
            });
        } else if (getItemViewType(position)==2){
            final ViewHolder2 viewHolder2 = (ViewHolder2) viewHolder;
            List<CommodityDetails2Bean.SpecBean> spec = mDatas.getSpec();
            // Every checked child in every spec group overwrites the label, so the last checked
            // child wins: groups [S, M checked] and [Red checked] show "尺寸：Red". If nothing is
            // checked, the text is left as the layout or an earlier bind set it.
            if (spec != null && spec.size() > 0) {
                for (int i = 0; i < spec.size(); i++) {
                    List<CommodityDetails2Bean.SpecBean.ChildBean> child = spec.get(i).getChild();
                    for (int j = 0; j < child.size(); j++) {
                        if (child.get(j).isChecked()) {
                            viewHolder2.moren.setText("尺寸："+child.get(j).getLabel());
                        }
                    }
                }
            }

            // rl2 is hidden on every bind of this row.
            viewHolder2.rl2.setVisibility(View.GONE);
            viewHolder2.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClicklistenerTwo.ClicklistenerTwo(position);
                }
            });
        }else if (getItemViewType(position)==3){
            ViewHolder3 viewHolder3 = (ViewHolder3) viewHolder;
            // The count is the size of the review list, so three reviews show "(3人评价）".
            viewHolder3.num.setText("("+mDatas.getGoods_eval_list().size() +"人评价）");
            // A new nested adapter over the same review list is created on every bind of this row.
            CommodityDetailsEvaluate2Adapter commodityDetailsEvaluate2Adapter = new CommodityDetailsEvaluate2Adapter(mDatas.getGoods_eval_list());
            viewHolder3.rv.setLayoutManager(new LinearLayoutManager(mContext));
            // A rebound or recycled holder already has its divider, so without this check each
            // bind would add another divider.
            if (viewHolder3.rv.getItemDecorationCount() == 0) {
                viewHolder3.rv.addItemDecoration(new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL));
            }
            viewHolder3.rv.setAdapter(commodityDetailsEvaluate2Adapter);

            viewHolder3.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClicklistenerShree.ClicklistenerShree(position);
                }
            });
        }else {
            ViewHolder4 viewHolder4 = (ViewHolder4) viewHolder;
            // The three numbers are the description, service and delivery credits from the store's
            // credit section.
            viewHolder4.store_name.setText(mDatas.getStore_info().getStore_name());
            viewHolder4.describenum.setText(mDatas.getStore_info().getStore_credit().getStore_desccredit().getCredit());
            viewHolder4.servenum.setText(mDatas.getStore_info().getStore_credit().getStore_servicecredit().getCredit());
            viewHolder4.speednum.setText(mDatas.getStore_info().getStore_credit().getStore_deliverycredit().getCredit());
            viewHolder4.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClicklistenerFour.ClicklistenerFour(position);
                }
            });
        }
    }

    public void setOnClicklistener(OnClicklistener onClicklistener) {
        mOnClicklistener = onClicklistener;
    }

    public interface OnClicklistener {
        void Clicklistener(int position);
    }

    @Override
    public int getItemCount() {
        // Always four rows, one per view type, however much data the bean holds.
        return 4;
    }


    @Override
    public int getItemViewType(int position) {

        // Maps 0→1, 1→2, 2→3, 3→4; 0 is returned only for positions past 3, which getItemCount
        // never yields.
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        }else if (position == 2) {
            return 3;
        }else if (position == 3) {
            return 4;
        }
        return 0;
    }

    /**
     * Holder for type 1; the views are found once here so that binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name,jingle,price,GoodsSalenum, AreaName,IfStoreCn,Content;
        private RelativeLayout rl3;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            jingle = itemView.findViewById(R.id.jingle);
            price = itemView.findViewById(R.id.price);
            GoodsSalenum = itemView.findViewById(R.id.GoodsSalenum);
            AreaName = itemView.findViewById(R.id.AreaName);
            IfStoreCn = itemView.findViewById(R.id.IfStoreCn);
            Content = itemView.findViewById(R.id.Content);
            rl3 = itemView.findViewById(R.id.rl3);
        }
    }


    private OnClicklistenerTwo mOnClicklistenerTwo;

    public void setOnClicklistenerTwo(OnClicklistenerTwo onClicklistenerTwo) {
        mOnClicklistenerTwo = onClicklistenerTwo;
    }

    public interface OnClicklistenerTwo {
        void ClicklistenerTwo(int position);
    }

    /**
     * Holder for type 2: moren shows the checked spec, rl is the tap target, and rl2 is hidden
     * during binding.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        private TextView moren;
        private RelativeLayout rl2,rl;

        public ViewHolder2(@NonNull View itemView) {
            super(itemView);
            moren = itemView.findViewById(R.id.moren);
            rl2 = itemView.findViewById(R.id.rl2);
            rl = itemView.findViewById(R.id.rl);
        }
    }

    private OnClicklistenerShree mOnClicklistenerShree;

    public void setOnClicklistenerShree(OnClicklistenerShree onClicklistenerShree) {
        mOnClicklistenerShree = onClicklistenerShree;
    }

    public interface OnClicklistenerShree {
        void ClicklistenerShree(int position);
    }

    /**
     * Holder for type 3; rv hosts the nested review list and num shows the review count.
     */
    class ViewHolder3 extends RecyclerView.ViewHolder {
        private RecyclerView rv;
        private TextView haoping_num,num;

        public ViewHolder3(@NonNull View itemView) {
            super(itemView);
            haoping_num = itemView.findViewById(R.id.haoping_num);
            num = itemView.findViewById(R.id.num);
            rv = itemView.findViewById(R.id.rv);
        }
    }


    private OnClicklistenerFour mOnClicklistenerFour;

    public void setOnClicklistenerFour(OnClicklistenerFour onClicklistenerFour) {
        mOnClicklistenerFour = onClicklistenerFour;
    }

    public interface OnClicklistenerFour {
        void ClicklistenerFour(int position);
    }

    /**
     * Holder for type 4, the store name and its three credit values.
     */
    class ViewHolder4 extends RecyclerView.ViewHolder {
        TextView store_name,describenum,servenum,speednum;

        public ViewHolder4(@NonNull View itemView) {
            super(itemView);
            store_name = itemView.findViewById(R.id.store_name);
            describenum = itemView.findViewById(R.id.describenum);
            servenum = itemView.findViewById(R.id.servenum);
            speednum = itemView.findViewById(R.id.speednum);
        }
    }
}
