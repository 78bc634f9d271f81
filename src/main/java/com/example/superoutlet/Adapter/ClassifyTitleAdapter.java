/*
 * Shows a list of title strings as a single-choice column in which only the row at thisPosition is
 * highlighted with a grey background and red text. The other rows get a white background and black
 * text. A tap reports the row's index to the registered listener but does not change thisPosition.
 * The highlight moves only after setThisPosition is called and the rows are bound again.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.R;

import java.util.ArrayList;
import java.util.List;

public class ClassifyTitleAdapter extends RecyclerView.Adapter {

    private List<String> mList;
    private Context mContext;
    private OnClicklistener mOnClicklistener;
    /**
     * Defaults to 0, so the first row is highlighted until setThisPosition is called.
     */
    private int thisPosition;
    /**
     * Filled in the constructor with 0 to size-1, so id.get(position) equals position; e.g. three
     * titles give [0, 1, 2]. It reflects the list size at construction only.
     */
    private ArrayList<Integer> id = new ArrayList<>();

    public ClassifyTitleAdapter(ArrayList<String> mList){
        this.mList = mList;
        for (int i = 0;i<mList.size();i++){
            id.add(i);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // View.inflate with a null root does not resolve the item layout's parameters against the
        // RecyclerView.
        View view  = View.inflate(mContext, R.layout.item_classtitle,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.Classify_title.setText(mList.get(position));
        // Both branches set background and text color, because a recycled holder may still carry
        // the highlight from another row.
        if (position == getthisPosition()){
            holder1.Classify_title.setBackgroundResource(R.color.grey);
            // ARGB color values: 0xffff0000 is opaque red, 0xffffffff opaque white and 0xff000000
            // opaque black.
            holder1.Classify_title.setTextColor(0xffff0000);
        }else{
            holder1.Classify_title.setBackgroundColor(0xffffffff);
            holder1.Classify_title.setTextColor(0xff000000);
        }
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistener.Clicklistener(id.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    public void setOnClicklistener(OnClicklistener OnClicklistener) {
        this.mOnClicklistener = OnClicklistener;
    }

    public interface OnClicklistener{
        void  Clicklistener(int id);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView Classify_title;

        public ViewHolder(View itemView) {
            super(itemView);
            Classify_title = (TextView) itemView.findViewById(R.id.Classify_title);
        }
    }
}
