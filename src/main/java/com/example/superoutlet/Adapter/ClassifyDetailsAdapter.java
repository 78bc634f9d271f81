/*
 * Shows the sub-category names of one group as grid cells. A tap passes the tapped child's gc_id
 * to the single listener set with setOnClickListener. ClassifyAdapter creates one instance per
 * bound group and uses that id to open ClassifyParticularsActivity.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.ClassifyTabBean;
import com.example.superoutlet.R;

import java.util.List;

/**
 * 每个分类的小标题
 */
public class ClassifyDetailsAdapter extends RecyclerView.Adapter {

    private List<ClassifyTabBean.DatasBean.ListBean.GcListBean.ChildBean> mList;
    private Context mContext;
    private OnClickListener mOnClickListener;

    public ClassifyDetailsAdapter(List<ClassifyTabBean.DatasBean.ListBean.GcListBean.ChildBean> list) {
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // The context is taken from the parent here and is kept in mContext.
        View view = View.inflate(mContext, R.layout.item_classifydetails, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ClassifyDetailsAdapter.ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mDetails.setText(mList.get(position).getGc_name());
        // The listener is called without a null check, so it must be registered before a tap. The
        // index used is the position captured at this bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOnClickListener.onclicklistener(mList.get(position).getGc_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null child list gives an empty grid.
        return mList != null ? mList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mDetails;

        public ViewHolder(View itemView) {
            super(itemView);
            mDetails = itemView.findViewById(R.id.details);
        }
    }
    public interface OnClickListener{
        void onclicklistener(String id);
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
