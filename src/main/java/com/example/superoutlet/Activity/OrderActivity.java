package com.example.superoutlet.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.example.superoutlet.Base.BaseActivity;
import com.example.superoutlet.Fragment.PhysicalOrderFragment;
import com.example.superoutlet.Fragment.VirtualOrderFragment;
import com.example.superoutlet.R;

/**
 * My orders: the physical-order tabs and the virtual-order tabs, switched by two buttons. The
 * physical tabs open on the tab of the int extra "index" (1 wait-pay, 2 wait-receive, 3 wait-take,
 * 4 wait-evaluate; none or 0 all), which PhysicalOrderFragment reads from this activity's intent.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvPhysical;
    private TextView tvVirtual;
    private Fragment[] fragments;
    private int current = -1;

    @Override
    protected int getContentView() {
        return R.layout.activity_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void init() {
        tvPhysical = (TextView) findViewById(R.id.tv_physical_order);
        tvVirtual = (TextView) findViewById(R.id.tv_virtual_order);
        tvPhysical.setOnClickListener(this);
        tvVirtual.setOnClickListener(this);
        Fragment physical = getSupportFragmentManager().findFragmentByTag("physical_order");
        Fragment virtual = getSupportFragmentManager().findFragmentByTag("virtual_order");
        fragments = new Fragment[]{physical != null ? physical : new PhysicalOrderFragment(),
                virtual != null ? virtual : new VirtualOrderFragment()};
        show(0);
    }

    @Override
    protected void initTheme() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_physical_order:
                show(0);
                break;
            case R.id.tv_virtual_order:
                show(1);
                break;
        }
    }

    /** Shows fragment i, adding it the first time; the other one is hidden and keeps its state. */
    private void show(int i) {
        if (i == current) {
            return;
        }
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        if (fragments[1 - i].isAdded()) {
            trx.hide(fragments[1 - i]);
        }
        if (fragments[i].isAdded()) {
            trx.show(fragments[i]);
        } else {
            trx.add(R.id.order_container, fragments[i], i == 0 ? "physical_order" : "virtual_order");
        }
        trx.commit();
        current = i;
        tvPhysical.setSelected(i == 0);
        tvVirtual.setSelected(i == 1);
        tvPhysical.setTextColor(getResources().getColor(i == 0 ? R.color.red1 : R.color.black));
        tvVirtual.setTextColor(getResources().getColor(i == 1 ? R.color.red1 : R.color.black));
    }
}
