/*
 * Shows physical orders in five tabs, each backed by its own child fragment held in mFragments at
 * positions 0 to 4. The starting tab comes from the host activity's intent extra index. Each tab
 * tap moves the underline through selector and swaps the matching child into frame_container
 * through addhomeFragment. The tab ids, the list positions and the five underline views must stay
 * in the same order for a tap to show the right list.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.R;

import java.util.ArrayList;

public class PhysicalOrderFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvAllOrder;
    private TextView tvWaitPay;
    private TextView tvWaitReceived;
    private TextView tvWaitTaken;
    private TextView tvWaitEvaluate;
    private FrameLayout mFl;
    /**
     * Positions match the tab indexes: 0 all, 1 wait pay, 2 wait received, 3 wait taken, 4 wait
     * evaluate, filled in that order by addFragment.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mManager;
    private View line1;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private int mLastType = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_physical, null);
        tvAllOrder = view.findViewById(R.id.tv_all_order);
        tvWaitPay = view.findViewById(R.id.tv_wait_pay);
        tvWaitReceived = view.findViewById(R.id.tv_wait_received);
        tvWaitTaken = view.findViewById(R.id.tv_wait_taken);
        tvWaitEvaluate = view.findViewById(R.id.tv_wait_evaluate);
        mFl = view.findViewById(R.id.frame_container);
        line1 = view.findViewById(R.id.v_lin1);
        line2 = view.findViewById(R.id.v_lin2);
        line3 = view.findViewById(R.id.v_lin3);
        line4 = view.findViewById(R.id.v_lin4);
        line5 = view.findViewById(R.id.v_lin5);

        tvAllOrder.setOnClickListener(this);
        tvWaitPay.setOnClickListener(this);
        tvWaitReceived.setOnClickListener(this);
        tvWaitTaken.setOnClickListener(this);
        tvWaitEvaluate.setOnClickListener(this);
       // Starting tab, 0 when the activity was started without the extra. Values must be 0 to 4,
       // because addhomeFragment runs before the if chain and any other value makes mFragments.get
       // throw IndexOutOfBoundsException.
       int index= getActivity().getIntent().getIntExtra("index",0);
        // The list must be filled before addhomeFragment indexes into it.
        addFragment();
        addhomeFragment(index);

        // Maps the index back to a tab id so the underline matches the child shown; for example,
        // index 2 marks tv_wait_received.
        if (index==0) {
            selector(R.id.tv_all_order);
        }

        else if (index==1){
            selector(R.id.tv_wait_pay);
        }
        else if (index==2){
            selector(R.id.tv_wait_received);
        }
        else if (index==3){
            selector(R.id.tv_wait_taken);
        }
        else if (index==4){
            selector(R.id.tv_wait_evaluate);
        }


        return view;
    }


    private void addFragment() {
        mFragments.add(new OrderAllFragment());
        mFragments.add(new OrderWaitPayFragment());
        mFragments.add(new OrderWaitReceiveFragment());
        mFragments.add(new OrderWaitTakenFragment());
        mFragments.add(new OrderWaitEvaluationFragment());
    }

    @Override
    public void onClick(View v) {
        // Each tab calls selector and addhomeFragment with a matching id and index. The two calls
        // are independent, so their order within a case does not matter.
        switch (v.getId()) {
            case R.id.tv_all_order:
                addhomeFragment(0);
                selector(v.getId());
                break;
            case R.id.tv_wait_pay:
                selector(v.getId());
                addhomeFragment(1);
                break;

            case R.id.tv_wait_received:
                selector(v.getId());
                addhomeFragment(2);
                break;
            case R.id.tv_wait_taken:
                selector(v.getId());
                addhomeFragment(3);
                break;
            case R.id.tv_wait_evaluate:
                selector(v.getId());
                addhomeFragment(4);
                break;
            default:
                break;
        }
    }

    /**
     * Shows exactly one of the five underline views, the one under the tab with the given id, and
     * hides the rest with INVISIBLE so the tab row keeps its spacing; an unknown id changes
     * nothing.
     */
    private void selector(int id) {


        if (id == R.id.tv_all_order) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_wait_pay) {
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_wait_received) {
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.VISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_wait_taken) {
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.VISIBLE);
            line5.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_wait_evaluate) {
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Replaces whatever child sits in frame_container with the list entry at index, using the
     * child fragment manager so the children belong to this fragment. commit is asynchronous, so
     * the swap happens on a later main-thread pass.
     */
    private void addhomeFragment(int index) {
        mManager = getChildFragmentManager();
        FragmentTransaction transaction = mManager.beginTransaction();
        transaction.replace(R.id.frame_container, mFragments.get(index));
        transaction.commit();


    }

}
