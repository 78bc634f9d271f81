/*
 * Voucher page that only inflates fragment_my_voucher without attaching it to the container; it
 * holds no state and does no loading or click handling.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.R;

/**
 * 代金券
 */

public class MyVoucherFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_my_voucher, container, false);
    }
}
