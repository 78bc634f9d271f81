/*
 * Shows the fixed fragment_my_platform layout with no data loading, listeners or state;
 * onCreateView only inflates it without attaching it to the container.
 */
package com.example.superoutlet.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.R;

public class MyPlatformFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_my_platform, container, false);
    }
}
