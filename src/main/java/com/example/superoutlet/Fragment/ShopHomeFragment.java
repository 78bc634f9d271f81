/*
 * Shows a given list of recommended goods in a vertical RecyclerView through ShopHomeAdapter. The
 * list comes in through the constructor and goes to the adapter by reference. The no-argument
 * constructor, which Android uses when it recreates a fragment, gives an empty list instead.
 */
package com.example.superoutlet.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.Adapter.ShopHomeAdapter;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Bean.ShopHomeBean;
import com.example.superoutlet.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ShopHomeFragment extends BaseFragment {
    private View view;
    private RecyclerView mRv;
    private List<ShopHomeBean.DatasBean.RecGoodsListBean> mRec_goods_list;

    public ShopHomeFragment() {
        this.mRec_goods_list = new ArrayList<>();
    }

    @SuppressLint("ValidFragment")
    public ShopHomeFragment(List<ShopHomeBean.DatasBean.RecGoodsListBean> mRec_goods_list) {
        this.mRec_goods_list = mRec_goods_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_home,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRv = (RecyclerView) view.findViewById(R.id.rv);
        // A new adapter is made for each created view, over the list given at construction.
        ShopHomeAdapter mShopHomeAdapter = new ShopHomeAdapter(mRec_goods_list);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mShopHomeAdapter);
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter lets it drop its pending requests.
        mRv.setAdapter(null);
        super.onDestroyView();
    }
}
