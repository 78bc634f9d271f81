/*
 * Builds a product details page as a fixed four-row RecyclerView from one CommodityDetailsBean.
 * Row 0 shows name, price and shipping info; row 1 shows the checked spec, service tags and store
 * name; row 2 shows the evaluation count and a nested evaluation list; row 3 shows store credit
 * scores. getItemViewType maps positions 0 to 3 onto view types 1 to 4, and onCreateViewHolder and
 * onBindViewHolder switch on that same type. Each row has its own click interface and setter, and
 * each callback receives the row's position.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.superoutlet.Bean.CommodityDetailsBean;
import com.example.superoutlet.R;

import java.util.ArrayList;
import java.util.List;

public class CommodityDetails2Adapter extends RecyclerView.Adapter {

    /**
     * Working buffer of service entries for row 1, cleared and refilled on each bind of that row.
     */
    private List<CommodityDetailsBean.GoodsContentBean.ContractlistBean.CitBean> mCitBeans = new ArrayList<>();
    private CommodityDetailsBean mDatas;
    private Context mContext;
    private OnClicklistener mOnClicklistener;
    private OnClicklistenerTwo mOnClicklistenerTwo;
    private OnClicklistenerShree mOnClicklistenerShree;
    private OnClicklistenerFour mOnClicklistenerFour;

    /**
     * Holds the bean without reading it; every row reads its fields only at bind time.
     */
    public CommodityDetails2Adapter(CommodityDetailsBean datas){
        this.mDatas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // The final else covers type 4 and also type 0, which getItemViewType returns for
        // positions outside 0 to 3.
        if (viewType==1){
            View view  = LayoutInflater.from(mContext).inflate(R.layout.item_commoditydetails_one, parent, false);
            return new ViewHolder(view);
        }else if (viewType==2){
            View view  = LayoutInflater.from(mContext).inflate(R.layout.item_commoditydetails_two, parent, false);
            return new ViewHolder2(view);
        }else if (viewType==3){
            View view  = LayoutInflater.from(mContext).inflate(R.layout.item_commoditydetails_shree, parent, false);
            return new ViewHolder3(view);
        }else{
            View view  = LayoutInflater.from(mContext).inflate(R.layout.item_commoditydetails_four, parent, false);
            return new ViewHolder4(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Branches on the view type rather than on position, so it matches the holder class
            // created for that type.
            if (getItemViewType(position)==1){
                ViewHolder holder1 = (ViewHolder)holder;
                holder1.name.setText(mDatas.getGoods_content().getGoods_name());
                holder1.jingle.setText(mDatas.getGoods_content().getGoods_jingle());
                // The price is prefixed with a currency sign and a space.
                holder1.price.setText("¥ "+mDatas.getGoods_content().getGoods_price());
                holder1.GoodsSalenum.setText(mDatas.getGoods_content().getGoods_salenum());
                holder1.AreaName.setText(mDatas.getGoods_hair_info().getArea_name());
                holder1.IfStoreCn.setText(mDatas.getGoods_hair_info().getIf_store_cn());
                holder1.Content.setText(mDatas.getGoods_hair_info().getContent());
                holder1.tianmao_price.setText("天猫价：¥ "+mDatas.getGoods_content().getTianmao_price());
                // OR-ing the strike flag into the current flags keeps any other paint flags
                // already set on the view.
                holder1.tianmao_price.getPaint().setFlags(holder1.tianmao_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
                // Only the rl3 area of row 0 reacts to taps, not the whole row.
                holder1.rl3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnClicklistener.Clicklistener(position);
                    }
                });
            }else if (getItemViewType(position)==2){
                ViewHolder2 holder1 = (ViewHolder2)holder;
                List<CommodityDetailsBean.SpecBean> spec = mDatas.getSpec();
                // Every checked child in every spec group writes its label into moren, so the last
                // checked one wins; e.g. two groups each with a checked child show the second
                // group's label. With no checked child the text is left as it was.
                if (spec!=null&&spec.size()>0){
                    for (int i = 0;i < spec.size();i++){
                        List<CommodityDetailsBean.SpecBean.ChildBean> child = spec.get(i).getChild();
                        for (int j = 0;j<child.size();j++){
                            if (child.get(j).isChecked()){
                                holder1.moren.setText("尺寸："+child.get(j).getLabel());
                            }
                        }
                    }
                }
                // Clearing first keeps repeated binds of row 1 from piling up duplicate entries.
                mCitBeans.clear();
                // Each of the ten contract flags that equals "1" appends its matching entry, in
                // order 1 to 10; e.g. only contract_2 and contract_5 set gives [$2, $5].
                if (mDatas.getGoods_content().getContract_1().equals("1")){
                    mCitBeans.add(mDatas.getGoods_content().getContractlist().get_$1());
                }
                if (mDatas.getGoods_content().getContract_2().equals("1")){
                    mCitBeans.add(mDatas.getGoods_content().getContractlist().get_$2());
                }
                if (mDatas.getGoods_content().getContract_3().equals("1")){
                    mCitBeans.add(mDatas.getGoods_content().getContractlist().get_$3());
                }
                if (mDatas.getGoods_content().getContract_4().equals("1")){
                    mCitBeans.add(mDatas.getGoods_content().getContractlist().get_$4());
                }
                if (mDatas.getGoods_content().getContract_5().equals("1")){
                    mCitBeans.add(mDatas.getGoods_content().getContractlist().get_$5());
                }
                if (mDatas.getGoods_content().getContract_6().equals("1")){
                    mCitBeans.add(mDatas.getGoods_content().getContractlist().get_$6());
                }
                if (mDatas.getGoods_content().getContract_7().equals("1")){
                    mCitBeans.add(mDatas.getGoods_content().getContractlist().get_$7());
                }
                if (mDatas.getGoods_content().getContract_8().equals("1")){
                    mCitBeans.add(mDatas.getGoods_content().getContractlist().get_$8());
                }
                if (mDatas.getGoods_content().getContract_9().equals("1")){
                    mCitBeans.add(mDatas.getGoods_content().getContractlist().get_$9());
                }
                if (mDatas.getGoods_content().getContract_10().equals("1")){
                    mCitBeans.add(mDatas.getGoods_content().getContractlist().get_$10());
                }
                holder1.shop.setText(mDatas.getStore_info().getStore_name());
                // A new SeverAdapter and a three-column grid are set on every bind; e.g. five
                // entries fill a row of three and a row of two.
                SeverAdapter mSeverAdapter = new SeverAdapter(mCitBeans);
                holder1.sever_rv.setLayoutManager(new GridLayoutManager(mContext,3));
                holder1.sever_rv.setAdapter(mSeverAdapter);
                // In row 1 only the rl area is clickable.
                holder1.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnClicklistenerTwo.ClicklistenerTwo(position);
                    }
                });
            }else if (getItemViewType(position)==3) {
                ViewHolder3 holder1 = (ViewHolder3)holder;
                // The count is the size of the evaluation list, wrapped in the surrounding text.
                holder1.num.setText("("+mDatas.getGoods_eval_list().size()+"人评价）");
                // The nested adapter and its vertical LinearLayoutManager are recreated every time
                // row 2 is bound.
                CommodityDetailsEvaluateAdapter mCommodityDetailsEvaluateAdapter = new CommodityDetailsEvaluateAdapter(mDatas.getGoods_eval_list());
                holder1.rv.setLayoutManager(new LinearLayoutManager(mContext));
                holder1.rv.setAdapter(mCommodityDetailsEvaluateAdapter);
                // Rows 2 and 3 take taps on the whole item view.
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnClicklistenerShree.ClicklistenerShree(position);
                    }
                });
            }else {
                ViewHolder4 holder4 = (ViewHolder4)holder;
                // Row 3 shows the store name followed by three credit values taken from the
                // store's credit object.
                holder4.store_name.setText(mDatas.getStore_info().getStore_name());
                // describenum shows the description credit, servenum the service credit and
                // speednum the delivery credit.
                holder4.describenum.setText(mDatas.getStore_info().getStore_credit().getStore_desccredit().getCredit());
                holder4.servenum.setText(mDatas.getStore_info().getStore_credit().getStore_servicecredit().getCredit());
                holder4.speednum.setText(mDatas.getStore_info().getStore_credit().getStore_deliverycredit().getCredit());
                holder4.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnClicklistenerFour.ClicklistenerFour(position);
                    }
                });
            }

    }

    public void setOnClicklistener(OnClicklistener OnClicklistener) {
        this.mOnClicklistener = OnClicklistener;
    }

    public void setOnClicklistenerTwo(OnClicklistenerTwo OnClicklistenerTwo) {
        this.mOnClicklistenerTwo = OnClicklistenerTwo;
    }

    public void setOnClicklistenerShree(OnClicklistenerShree OnClicklistenerShree) {
        this.mOnClicklistenerShree = OnClicklistenerShree;
    }

    public void setOnClicklistenerFour(OnClicklistenerFour OnClicklistenerFour) {
        this.mOnClicklistenerFour = OnClicklistenerFour;
    }

    @Override
    public int getItemCount() {
        // Always four rows, one per section, whatever the bean holds.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position ==0){
            return 1;
        }else if (position == 1){
            return 2;
        }else if (position ==2){
            return 3;
        }else if (position ==3){
            return 4;
        }
        // Not reached while getItemCount returns 4; for other positions it yields 0, which
        // onCreateViewHolder treats like type 4.
        return 0;
    }

    /**
     * Each of the four row click interfaces carries only the adapter position of the tapped row.
     */
    public interface OnClicklistener{
        void  Clicklistener(int position);
    }

    public interface OnClicklistenerTwo{
        void  ClicklistenerTwo(int position);
    }
    public interface OnClicklistenerShree{
        void  ClicklistenerShree(int position);
    }
    public interface OnClicklistenerFour{
        void ClicklistenerFour(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView jingle;
        TextView price;
        TextView GoodsSalenum;
        TextView AreaName;
        TextView IfStoreCn;
        TextView Content;
        RelativeLayout rl3;
        TextView tianmao_price;
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            jingle = (TextView) itemView.findViewById(R.id.jingle);
            price = (TextView) itemView.findViewById(R.id.price);
            GoodsSalenum = (TextView) itemView.findViewById(R.id.GoodsSalenum);
            AreaName = (TextView) itemView.findViewById(R.id.AreaName);
            IfStoreCn = (TextView) itemView.findViewById(R.id.IfStoreCn);
            Content = (TextView) itemView.findViewById(R.id.Content);
            rl3 = (RelativeLayout) itemView.findViewById(R.id.rl3);
            tianmao_price = (TextView) itemView.findViewById(R.id.tianmao_price);
        }
    }
    class ViewHolder2 extends RecyclerView.ViewHolder{
        RecyclerView sever_rv;
        TextView moren;
        TextView shop;
        RelativeLayout rl;
        public ViewHolder2(View itemView) {
            super(itemView);
            moren = (TextView) itemView.findViewById(R.id.moren);
            shop = (TextView) itemView.findViewById(R.id.shop);
            sever_rv = (RecyclerView) itemView.findViewById(R.id.sever_rv);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }

    class ViewHolder3 extends RecyclerView.ViewHolder{
        TextView haoping_num,num;
        RecyclerView rv;
        public ViewHolder3(View itemView) {
            super(itemView);
            haoping_num = (TextView) itemView.findViewById(R.id.haoping_num);
            num = (TextView) itemView.findViewById(R.id.num);
            rv = (RecyclerView) itemView.findViewById(R.id.rv);
            // The divider is added once, when the holder is built, so rebinding row 2 does not
            // stack more dividers.
            rv.addItemDecoration(new DividerItemDecoration(itemView.getContext(),DividerItemDecoration.VERTICAL));
        }
    }
    class ViewHolder4 extends RecyclerView.ViewHolder{
        TextView store_name;
        TextView describenum;
        TextView servenum;
        TextView speednum;
        public ViewHolder4(View itemView) {
            super(itemView);
            store_name = (TextView) itemView.findViewById(R.id.store_name);
            describenum = (TextView) itemView.findViewById(R.id.describenum);
            servenum = (TextView) itemView.findViewById(R.id.servenum);
            speednum = (TextView) itemView.findViewById(R.id.speednum);
        }
    }
}
