/*
 * Shows a list of category entries handed in by its creator in a vertical RecyclerView and opens
 * ClassifyParticularsActivity when the adapter reports a click. The string the adapter passes to
 * the click callback is forwarded as the intent's "id" extra.
 */
package com.example.superoutlet.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.Activity.ClassifyParticularsActivity;
import com.example.superoutlet.Adapter.ClassifyAdapter;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Bean.ClassifyTabBean;
import com.example.superoutlet.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ClassifyDetailsFragment extends BaseFragment {

    private RecyclerView mRv;
    /**
     * Starts as an empty list, so the no-argument constructor, which the system uses when
     * re-creating the fragment, shows nothing instead of failing on null.
     */
    private List<ClassifyTabBean.DatasBean.ListBean.GcListBean> mList = new ArrayList<>();
    private ClassifyAdapter mClassifyAdapter;

    public ClassifyDetailsFragment() {
    }

    @SuppressLint("ValidFragment")
    public ClassifyDetailsFragment(List<ClassifyTabBean.DatasBean.ListBean.GcListBean> List) {
        // The list is stored as given, not copied, and handed straight to the adapter in initView.
        mList = List;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify_details, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRv = (RecyclerView) view.findViewById(R.id.rv);
        mClassifyAdapter = new ClassifyAdapter(mList);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mClassifyAdapter);

        mClassifyAdapter.setOnClicklistener(new ClassifyAdapter.OnClicklistener() {
            @Override
            public void Clicklistener(String currentPosition) {
                Intent intent = new Intent(getContext(), ClassifyParticularsActivity.class);
                intent.putExtra("id",currentPosition);
                startActivity(intent);
            }
        });
    }
}
