/*
 * Lists the category groups. Each row shows a group name with a coloured dot and nests a
 * three-column grid of its sub-categories built by ClassifyDetailsAdapter. Tapping a sub-category
 * opens ClassifyParticularsActivity with that sub-category's id, while tapping the group name
 * passes the group id to the listener set through setOnClicklistener. The context captured at
 * holder creation supplies the drawables and starts the activity.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.superoutlet.Activity.ClassifyParticularsActivity;
import com.example.superoutlet.Bean.ClassifyTabBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;

import java.util.List;

import retrofit2.Retrofit;

/**
 * 分类产品
 * 父适配器
 */
public class ClassifyAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ClassifyTabBean.DatasBean.ListBean.GcListBean> mList;
    private OnClicklistener mOnClicklistener;
    /**
     * Holds the holder from the most recent bind and is overwritten on every onBindViewHolder
     * call.
     */
    private ViewHolder mHolder1;

    private Retrofit retrofit;
    private ApiService apiService;
    public ClassifyAdapter(List<ClassifyTabBean.DatasBean.ListBean.GcListBean> list) {
        mList = list;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_classifybrand2, parent, false);
        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        mHolder1= (ViewHolder) holder;
        //给不同的item设置不同的颜色
        switch (position % 12) {
            // The remainder cycles through twelve backgrounds, so the colours repeat every twelve
            // rows. For example, position 13 gives 13 % 12 = 1, which selects classify_tv_bg2.
            case 0:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg));
                break;
            case 1:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg2));
                break;
            case 2:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg3));
                break;
            case 3:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg4));
                break;
            case 4:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg5));
                break;
            case 5:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg6));
                break;
            case 6:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg7));
                break;
            case 7:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg8));
                break;
            case 8:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg9));
                break;
            case 9:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg10));
                break;
            case 10:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg11));
                break;
            case 11:
                mHolder1.mDian.setBackground(mContext.getDrawable(R.drawable.classify_tv_bg12));
                break;
            default:
                break;
        }
        mHolder1.mGc_name.setText(mList.get(position).getGc_name());
        // A new child adapter and GridLayoutManager are created on each bind, so a recycled row
        // replaces the previous group's grid with this group's children.
        final ClassifyDetailsAdapter adapter = new ClassifyDetailsAdapter(mList.get(position).getChild());
        mHolder1.mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
        mHolder1.mRecyclerView.setAdapter(adapter);
        /**
         * 发送id
         */
        adapter.setOnClickListener(new ClassifyDetailsAdapter.OnClickListener() {
            @Override
            public void onclicklistener(String id) {
                // The child passes its own gc_id, which travels to ClassifyParticularsActivity
                // under the extra key "id".
                Intent intent = new Intent(mContext, ClassifyParticularsActivity.class);
                intent.putExtra("id",id);
                mContext.startActivity(intent);
            }
        });
        // Only the group name is the tap target, not the whole row. The position is captured at
        // bind time, and mOnClicklistener must already be set.
        mHolder1.mGc_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClicklistener.Clicklistener(mList.get(position).getGc_id());
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list gives 0 rows instead of failing.
        return mList!=null?mList.size():0;
    }
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView mGc_name,mDian;
        RecyclerView mRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            mGc_name = itemView.findViewById(R.id.gc_name);
            mDian = itemView.findViewById(R.id.dian);
            mRecyclerView = itemView.findViewById(R.id.rv);
        }
    }
    public interface OnClicklistener{
        void Clicklistener(String id);
    }
    public void setOnClicklistener(OnClicklistener onClicklistener) {
        mOnClicklistener = onClicklistener;
    }
}
