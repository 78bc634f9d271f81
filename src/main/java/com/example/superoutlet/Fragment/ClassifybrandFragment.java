/*
 * Shows a brand list handed in by its creator as a three-column grid and opens
 * ClassifyDetailsActivity when the adapter reports a click. The adapter's string goes to the
 * activity as the "id" extra. The list field is final and is assigned by whichever constructor
 * runs.
 */
package com.example.superoutlet.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.superoutlet.Activity.ClassifyDetailsActivity;
import com.example.superoutlet.Adapter.ClassifybrandAdapter;
import com.example.superoutlet.Base.BaseFragment;
import com.example.superoutlet.Bean.ClassifybrandBean;
import com.example.superoutlet.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ClassifybrandFragment extends BaseFragment {

    private RecyclerView mRv;
    /**
     * Final and assigned by both constructors; the list passed in is kept as given, not copied.
     */
    private final List<ClassifybrandBean.DatasBean.BrandListBean> mList;
    private ClassifybrandAdapter mClassifybrandAdapter;

    /**
     * Used when the system re-creates the fragment; the brand list is not saved, so the grid then
     * starts empty.
     */
    public ClassifybrandFragment() {
        this.mList = new ArrayList<>();
    }

    @SuppressLint("ValidFragment")
    public ClassifybrandFragment(List<ClassifybrandBean.DatasBean.BrandListBean> mList) {
        this.mList = mList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classifybrand, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRv = (RecyclerView) view.findViewById(R.id.classifybrand_rv);
        mClassifybrandAdapter = new ClassifybrandAdapter(mList);
        // Three columns per row, so seven brands fill rows of 3, 3 and 1.
        mRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRv.setAdapter(mClassifybrandAdapter);

        mClassifybrandAdapter.setOnClicklistener(new ClassifybrandAdapter.OnClicklistener() {
            @Override
            public void Clicklistener(String data) {
                Intent intent = new Intent(getContext(), ClassifyDetailsActivity.class);
                intent.putExtra("id",data);
                startActivity(intent);
            }
        });

    }
}
