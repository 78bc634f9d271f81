/*
 * Renders a points log as RecyclerView rows, each showing a stage text, a description, the points
 * and the time of one log entry. The adapter only displays data: it registers no click handling
 * and reads the caller's list by reference on each bind.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.MyIntegralBean;
import com.example.superoutlet.R;

import java.util.List;

public class MyIntegralAdapter extends RecyclerView.Adapter {
    private List<MyIntegralBean.DatasBean.LogListBean> mList;
    private Context mContext;
    public MyIntegralAdapter(List<MyIntegralBean.DatasBean.LogListBean> list) {
        mList = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // A null parent here means the row root's layout_ attributes are not applied from the
        // RecyclerView.
        View view = View.inflate(mContext,R.layout.item_myintegral,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder viewholder=(ViewHolder)viewHolder;
        viewholder.title.setText(mList.get(i).getStagetext());
        viewholder.pl_desc.setText(mList.get(i).getPl_desc());
        // String concatenation turns any points value into text with a leading "+ ", e.g. 20 is
        // shown as "+ 20".
        viewholder.pl_points.setText("+ "+mList.get(i).getPl_points());
        viewholder.addtimetext.setText(mList.get(i).getAddtimetext());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; an empty list also yields zero through size().
        return (mList !=null)?mList.size():0;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView pl_desc;
        TextView pl_points;
        TextView addtimetext;
        public ViewHolder(View view) {
            super(view);
            title = (TextView)view.findViewById(R.id.title);
            pl_desc= (TextView)view.findViewById(R.id.pl_desc);
            pl_points= (TextView)view.findViewById(R.id.pl_points);
            addtimetext= (TextView)view.findViewById(R.id.addtimetext);

        }
    }
}
