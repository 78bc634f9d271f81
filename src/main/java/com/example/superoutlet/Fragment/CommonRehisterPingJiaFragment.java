/*
 * Inflates the fragment_common_rehister_ping_jia layout and returns it after passing it to
 * initView, which performs no setup, so the fragment only shows that layout.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.R;

//普通注册
public class CommonRehisterPingJiaFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_rehister_ping_jia, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

    }
}
