/*
 * Shows a three-tab order screen in which each tab (all orders, awaiting payment, awaiting use)
 * has its own child fragment in frame_container and an underline view beneath it. onCreateView
 * wires the tab views, finds or creates the three children by tag, and commits a transaction that
 * shows only the first. onClick maps the tapped tab to an index, moves the underline through
 * selector, and hides the old child and shows the new one. The index and currentTabIndex fields
 * carry the selection between clicks.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.R;

public class VirtualOrderFragment extends BaseFragment implements View.OnClickListener{

    private TextView tvAllOrder, tvWaitPay, tvWaitUse;
    private View line1, line2, line3;
    /**
     * Positions in fragments must match positions in mTabs and the index values set in onClick,
     * because one index addresses both arrays.
     */
    private VirtualOrderAllFragment virtualOrderAllFragment;
    private VirtualOrderWaitPayFragment virtualOrderWaitPayFragment;
    private VirtualOrderWaitUseFragment virtualOrderWaitUseFragment;
    private BaseFragment[] fragments;
    // Tab
    private TextView[] mTabs;
    /**
     * Target tab chosen by the latest click; it stays unchanged if the clicked id matches no case.
     */
    private int index;
    // 当前选中Tab索引
    private int currentTabIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_virtual, null);
        tvAllOrder = view.findViewById(R.id.tv_all_order);
        tvWaitPay = view.findViewById(R.id.tv_wait_pay);
        tvWaitUse = view.findViewById(R.id.tv_wait_use);
        line1 = view.findViewById(R.id.v_lin1);
        line2 = view.findViewById(R.id.v_lin2);
        line3 = view.findViewById(R.id.v_lin3);
        tvAllOrder.setOnClickListener(this);
        tvWaitPay.setOnClickListener(this);
        tvWaitUse.setOnClickListener(this);

        mTabs = new TextView[3];
        mTabs[0] = tvAllOrder;
        mTabs[1] = tvWaitPay;
        mTabs[2] = tvWaitUse;

        // Only the first tag is checked, so if that child was restored, the other two are assumed
        // to have been restored with it.
        virtualOrderAllFragment = (VirtualOrderAllFragment) getChildFragmentManager().findFragmentByTag("virtual_order_all");
        boolean restored = virtualOrderAllFragment != null;
        if (restored) {
            virtualOrderWaitPayFragment = (VirtualOrderWaitPayFragment) getChildFragmentManager().findFragmentByTag("virtual_order_wait_pay");
            virtualOrderWaitUseFragment = (VirtualOrderWaitUseFragment) getChildFragmentManager().findFragmentByTag("virtual_order_wait_use");
        } else {
            virtualOrderAllFragment = new VirtualOrderAllFragment();
            virtualOrderWaitPayFragment = new VirtualOrderWaitPayFragment();
            virtualOrderWaitUseFragment = new VirtualOrderWaitUseFragment();
        }
        fragments = new BaseFragment[] { virtualOrderAllFragment, virtualOrderWaitPayFragment, virtualOrderWaitUseFragment};
        // Adds all three tabs' fragments once (reusing those restored by the fragment manager) and
        // shows only the first. Later switches only hide and show them, so each tab keeps its
        // views and state.
        FragmentTransaction initTrx = getChildFragmentManager().beginTransaction();
        if (!restored) {
            initTrx.add(R.id.frame_container, fragments[0], "virtual_order_all")
                    .add(R.id.frame_container, fragments[1], "virtual_order_wait_pay")
                    .add(R.id.frame_container, fragments[2], "virtual_order_wait_use");
        }
        initTrx.hide(fragments[1])
                .hide(fragments[2])
                .show(fragments[0])
                .commit();
        mTabs[0].setSelected(true);
        // Runs onClick with index 0 while currentTabIndex is already 0, so no transaction is made;
        // it only shows line1 and marks tab 0 selected.
        mTabs[0].performClick();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all_order:
                index = 0;
                selector(view.getId());
                break;
            case R.id.tv_wait_pay:
                index = 1;
                selector(view.getId());
                break;
            case R.id.tv_wait_use:
                index = 2;
                selector(view.getId());
                break;
            default:
                break;
        }

        FragmentTransaction trx = getChildFragmentManager()
                .beginTransaction();
        // Tapping the current tab skips the transaction, so a fragment is never hidden and
        // re-shown as itself.
        if (currentTabIndex != index) {
            trx.hide(fragments[currentTabIndex]);
            // All three children are added during onCreateView, so this untagged add applies only
            // if a child is somehow not attached.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.frame_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // Deselecting before selecting matters when both indexes are equal: for 1 → 1, tab 1 ends
        // up selected rather than cleared.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Makes exactly one underline visible for a known tab id and leaves all three unchanged for
     * any other id.
     */
    private void selector(int id) {
        if (id == R.id.tv_all_order) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_wait_pay) {
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_wait_use) {
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.VISIBLE);
        }
    }
}
