/*
 * Draws the options of one product specification as selectable labels. A child whose isChecked
 * flag is set is shown in white text on red; every other child uses the label's original text
 * colors on the line color. The adapter only reads the flag, so changing the selection and
 * refreshing happen outside it. Tapping a label sends that child's id as a string to the
 * registered callback.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.CommodityDetails2Bean;
import com.example.superoutlet.R;

import java.util.List;

public class Popspec2Adapter extends RecyclerView.Adapter {
    /**
     * The reference is fixed at construction, but getItemCount still treats a null list as zero
     * rows.
     */
    private final List<CommodityDetails2Bean.SpecBean.ChildBean> mList;
    private Context mContext;

    public Popspec2Adapter(List<CommodityDetails2Bean.SpecBean.ChildBean> child) {
        mList = child;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        View view = View.inflate(mContext,R.layout.item_popspec,null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder viewholder=(ViewHolder)viewHolder;
        //list集合判断默认
        if (mList.get(i).isChecked()){
            // Both branches set the label so that a recycled holder always shows the current
            // child's text.
            viewholder.popspec.setText(mList.get(i).getLabel());
            viewholder.popspec.setTextColor(mContext.getResources().getColor(R.color.white));
            viewholder.popspec.setBackgroundResource(R.color.red);
        }else {
            viewholder.popspec.setText(mList.get(i).getLabel());
            // Restores the colors saved when the holder was created; a recycled holder may still
            // carry the white text of a checked row.
            viewholder.popspec.setTextColor(viewholder.defaultTextColors);
            viewholder.popspec.setBackgroundResource(R.color.line);
        }
        //点击条目回传规格id
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is turned into text by appending an empty string, e.g. an id of 12 is
                // passed on as "12".
                mOnClicklistener.Clicklistener(mList.get(i).getId()+"");
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mList==null||mList.size()==0){
            return 0;
        }else {
            return mList.size();
        }
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView popspec;
        /**
         * The layout's own text colors, saved before any bind changes them so that unchecked rows
         * can go back to them.
         */
        ColorStateList defaultTextColors;
        public ViewHolder(View view) {
            super(view);
            popspec= view.findViewById(R.id.popspec);
            defaultTextColors = popspec.getTextColors();
        }
    }
    /**
     * Callback that receives the id of the tapped specification child as a string.
     */
    public interface OnClicklistener{
        void Clicklistener(String i);
    }
    private OnClicklistener mOnClicklistener;
    public void  setOnClicklistener(OnClicklistener onClicklistener){
        mOnClicklistener = onClicklistener;
    }

}
