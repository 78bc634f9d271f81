package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.superoutlet.R;

import java.util.List;

/**
 * Image-text details of a goods item: one full-width image row per image address taken from the
 * goods body HTML.
 */
public class DetailsAdapter extends RecyclerView.Adapter {

    private List<String> mList;
    private Context mContext;

    public DetailsAdapter(List<String> list) {
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        // Inflated against the list so the row keeps the layout's full width.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_details, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Glide.with(mContext).load(mList.get(position)).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
        }
    }
}
