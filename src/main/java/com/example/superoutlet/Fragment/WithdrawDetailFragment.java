/*
 * Inflates the withdraw detail layout (attachToRoot false, so the container is not joined here)
 * and, in initView, keeps a reference to its RecyclerView in a field.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.R;

public class WithdrawDetailFragment extends BaseFragment {

    private RecyclerView mWithdrawDetailRv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_detail,container,false);
        initView(view);
        return view;
    }
    private void initView(View view){
        mWithdrawDetailRv = (RecyclerView)view.findViewById(R.id.withdraw_detail_rv);
    }
}
