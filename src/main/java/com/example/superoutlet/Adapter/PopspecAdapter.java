/*
 * Turns the children of one specification from the commodity details into tappable labels. The
 * selected look comes only from each child's isChecked flag: checked children get white text on a
 * red background, and unchecked ones get the original text colors on the line color. The adapter
 * never sets that flag itself. A tap sends the child's id, converted to a string, to the callback
 * set through setOnClicklistener.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Bean.CommodityDetailsBean;
import com.example.superoutlet.R;

import java.util.List;

public class PopspecAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction; the size checks in getItemCount still allow it to be null.
     */
    private final List<CommodityDetailsBean.SpecBean.ChildBean> mList;
    private Context mContext;

    public PopspecAdapter(List<CommodityDetailsBean.SpecBean.ChildBean> child) {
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

            // The label is set in both branches so that a reused holder never keeps an earlier
            // child's text.
            viewholder.popspec.setText(mList.get(i).getLabel());
            viewholder.popspec.setTextColor(mContext.getResources().getColor(R.color.white));
            viewholder.popspec.setBackgroundResource(R.color.red);
        }else {
            viewholder.popspec.setText(mList.get(i).getLabel());
            // Needed because a recycled holder may have been painted white by a checked child; the
            // saved colors undo that.
            viewholder.popspec.setTextColor(viewholder.defaultColors);
            viewholder.popspec.setBackgroundResource(R.color.line);
        }
        //点击条目回传规格id
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending an empty string converts the id to text, e.g. 7 becomes "7".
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
         * Captured from the freshly inflated label before any bind recolors it, which makes it a
         * reliable default for unchecked children.
         */
        final ColorStateList defaultColors;
        public ViewHolder(View view) {
            super(view);
            popspec= view.findViewById(R.id.popspec);
            defaultColors = popspec.getTextColors();
        }
    }
    /**
     * Receives the id of the tapped child as a string.
     */
    public interface OnClicklistener{
        void Clicklistener(String i);
    }
    private OnClicklistener mOnClicklistener;
    public void  setOnClicklistener(OnClicklistener onClicklistener){
        mOnClicklistener = onClicklistener;
    }

}
