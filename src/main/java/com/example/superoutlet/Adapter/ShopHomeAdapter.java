/*
 * Shows a store's home page as two rows: row 0 holds the store's top goods, fetched from the
 * server into a nested staggered grid, and row 1 holds the recommended goods from mList in a
 * nested two-column grid. getItemCount reports 2 whenever mList is non-empty, and getItemViewType
 * maps position 0 to type 1 and every other position to type 2. Both onCreateViewHolder and
 * onBindViewHolder branch on that type. Binding row 0 fires a getShopcoll request, and the two
 * radio buttons re-issue it with a different ordering; each successful response installs a fresh
 * ShopTopAdapter. Every request subscription goes into mDisposables, which is cleared when the
 * adapter is detached.
 */
package com.example.superoutlet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.example.superoutlet.Bean.ShopCollTobBean;
import com.example.superoutlet.Bean.ShopHomeBean;
import com.example.superoutlet.R;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.View.GridDividerItemDecoration;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class ShopHomeAdapter extends RecyclerView.Adapter {

    /**
     * Recommended goods, also used as the source of store_id for every request; the top row binds
     * at position 0, so the store id comes from mList.get(0).
     */
    private List<ShopHomeBean.DatasBean.RecGoodsListBean> mList;
    /**
     * Set from the parent in onCreateViewHolder, so it is only available once a holder has been
     * created; the second row's GridLayoutManager depends on that.
     */
    private Context mContext;
    private OnClicklistener mOnClicklistener;
    private OnClicklistenerTwo mOnClicklistenerTwo;
    /**
     * Both retrofit and apiService are rebuilt on every bind from the RetrofitManager singleton;
     * the click handlers use whichever apiService the latest bind left here.
     */
    private Retrofit retrofit;
    private ApiService apiService;
    /**
     * The top-row holder from the latest bind; response callbacks and click handlers read this
     * field when they run, not the holder they were created alongside.
     */
    private ViewHolder mHolder1;
    /**
     * Collects each request's Disposable so onDetachedFromRecyclerView can cancel them all at
     * once.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public ShopHomeAdapter(List<ShopHomeBean.DatasBean.RecGoodsListBean> mList) {
        this.mList = mList;

    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
         // Cached here for inflation in both branches and for later use in onBindViewHolder.
         mContext = viewGroup.getContext();
        // Type 1 is produced only for position 0, so only the first row gets the layout with the
        // radio buttons.
        if (i == 1){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shophome_one, viewGroup, false);
            return new ViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_shophome_two, viewGroup, false);
            ViewHolder2 holder2 = new ViewHolder2(view);
            // The divider is added once when the holder is created, not on bind, so rebinding a
            // recycled holder does not stack decorations.
            holder2.mRv.addItemDecoration(new GridDividerItemDecoration(mContext));
            return holder2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        // Row 0 loads the store's top goods over the network; any other row is filled locally from
        // mList.
        if (getItemViewType(position) == 1){

            mHolder1 = (ViewHolder) holder;

            try {
                final Map<String, String> map = new HashMap<>();
                // For a store id of s1 the request parameters are {store_id=s1,
                // ordertype=collectdesc, num=3}, which asks for three goods ordered by collection
                // count.
                map.put("store_id",mList.get(position).getStore_id());
                map.put("ordertype","collectdesc");
                map.put("num","3");

                // The request runs on the io scheduler and the result is delivered on the Android
                // main thread, because onNext touches views.
                apiService.getShopcoll(map).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ShopCollTobBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.e("TAG", "onSubscribe: " );
                                mDisposables.add(d);
                            }

                            @Override
                            public void onNext(ShopCollTobBean value) {
                                Log.e("TAG", "onNext: value:"+value.toString() );
                                // Only code 200 replaces the nested list; any other code leaves
                                // whatever the top row showed before.
                                if (value.getCode() == 200){

                                    List<ShopCollTobBean.DatasBean.GoodsListBean> list = value.getDatas().getGoods_list();
                                    ShopTopAdapter adapter = new ShopTopAdapter(list);

                                    // Each response builds a new two-column vertical staggered
                                    // grid and a new ShopTopAdapter instead of updating the
                                    // existing ones.
                                    StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
                                    mHolder1.mRv.setLayoutManager(gridLayoutManager);
                                    mHolder1.mRv.setAdapter(adapter);

                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only HTTP errors and socket timeouts produce a message; any
                                // other Throwable logs an empty string.
                                String errorMsg = "";
                                if (e instanceof HttpException) {//   HTTP错误
                                    errorMsg = ((HttpException) e).getMessage();
                                } else if (e instanceof SocketTimeoutException) {//   服务器未响应
                                    errorMsg = "服务器响应超时";
                                }

                                Log.e("TAG", "onError: errorMsg:" + errorMsg);
                            }

                            @Override
                            public void onComplete() {

                                Log.e("TAG", "onComplete: " );
                            }
                        });
            }catch (Exception e){

                // Any exception thrown while building or subscribing to the request is logged to
                // Logcat and through MedexHelperError instead of propagating out of the bind.
                Log.e("TAG", "loadData: "+e.toString());
                MedexHelperError.WriteLog("TAG",e.toString());
            }


            // Re-issues the same collectdesc request as the initial load, so this button returns
            // the top row to the collection ordering.
            mHolder1.shop_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Map<String, String> map = new HashMap<>();
                        map.put("store_id",mList.get(position).getStore_id());
                        map.put("ordertype","collectdesc");
                        map.put("num","3");

                        apiService.getShopcoll(map).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<ShopCollTobBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        Log.e("TAG", "onSubscribe: " );
                                        mDisposables.add(d);
                                    }

                                    @Override
                                    public void onNext(ShopCollTobBean value) {
                                        Log.e("TAG", "onNext: value:"+value.toString() );
                                        if (value.getCode() == 200){

                                            List<ShopCollTobBean.DatasBean.GoodsListBean> list = value.getDatas().getGoods_list();
                                            ShopTopAdapter adapter = new ShopTopAdapter(list);

                                            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
                                            mHolder1.mRv.setLayoutManager(gridLayoutManager);
                                            mHolder1.mRv.setAdapter(adapter);

                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        String errorMsg = "";
                                        if (e instanceof HttpException) {//   HTTP错误
                                            errorMsg = ((HttpException) e).getMessage();
                                        } else if (e instanceof SocketTimeoutException) {//   服务器未响应
                                            errorMsg = "服务器响应超时";
                                        }

                                        Log.e("TAG", "onError: errorMsg:" + errorMsg);
                                    }

                                    @Override
                                    public void onComplete() {

                                        Log.e("TAG", "onComplete: " );
                                    }
                                });
                    }catch (Exception e){

                        Log.e("TAG", "loadData: "+e.toString());
                        MedexHelperError.WriteLog("TAG",e.toString());
                    }

                }
            });

            // Issues the same request with ordertype salenumdesc, so this button switches the top
            // row to goods ordered by sales count, still three items.
            mHolder1.commodity_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        final Map<String, String> map = new HashMap<>();
                        map.put("store_id",mList.get(position).getStore_id());
                        map.put("ordertype","salenumdesc");
                        map.put("num","3");

                        apiService.getShopcoll(map).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<ShopCollTobBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        Log.e("TAG", "onSubscribe: " );
                                        mDisposables.add(d);
                                    }

                                    @Override
                                    public void onNext(ShopCollTobBean value) {
                                        Log.e("TAG", "onNext: value:"+value.toString() );
                                        if (value.getCode() == 200){

                                            List<ShopCollTobBean.DatasBean.GoodsListBean> list = value.getDatas().getGoods_list();
                                            ShopTopAdapter adapter = new ShopTopAdapter(list);

                                            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
                                            mHolder1.mRv.setLayoutManager(gridLayoutManager);
                                            mHolder1.mRv.setAdapter(adapter);

                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        String errorMsg = "";
                                        if (e instanceof HttpException) {//   HTTP错误
                                            errorMsg = ((HttpException) e).getMessage();
                                        } else if (e instanceof SocketTimeoutException) {//   服务器未响应
                                            errorMsg = "服务器响应超时";
                                        }

                                        Log.e("TAG", "onError: errorMsg:" + errorMsg);
                                    }

                                    @Override
                                    public void onComplete() {

                                        Log.e("TAG", "onComplete: " );
                                    }
                                });
                    }catch (Exception e){
                        Log.e("TAG", "loadData: "+e.toString());
                        MedexHelperError.WriteLog("TAG",e.toString());
                    }

                }
            });

        }else {

            // The second row shows the whole mList through ShopRecommendAdapter; a new adapter and
            // GridLayoutManager are created on every bind.
            ViewHolder2 holder2 = (ViewHolder2) holder;

            ShopRecommendAdapter adapter = new ShopRecommendAdapter(mList);
            holder2.mRv.setLayoutManager(new GridLayoutManager(mContext,2));
            holder2.mRv.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        // With 5 recommended goods this returns 2 rows; with a null or empty list it returns 0, so
        // no row is bound and no request is made.
        return mList != null && mList.size() > 0 ? 2 : 0;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // clear() disposes every pending subscription but leaves the container usable, so requests
        // made after a reattach can still be added.
        mDisposables.clear();
    }

    public void setOnClicklistener  (OnClicklistener mOnClicklistener) {
        this.mOnClicklistener = mOnClicklistener;
    }
    public void setOnClicklistenerTwo  (OnClicklistenerTwo mOnClicklistenerTwo) {
        this.mOnClicklistenerTwo = mOnClicklistenerTwo;
    }

    // First row shows the store's top goods, the second the recommended goods
    @Override
    public int getItemViewType(int position) {

        // Values 1 and 2 are the only types onCreateViewHolder and onBindViewHolder distinguish.
        if (position == 0){
            return 1;
        }else {
            return 2;
        }
    }

    public interface OnClicklistener{
        void Clicklistener(int code);
    }

    public interface OnClicklistenerTwo{
        void ClicklistenerTwo(int code);
    }

     /**
      * Holder for the top row: the nested list plus the two radio buttons that choose the
      * ordering.
      */
     class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView mRv;
        RadioButton shop_home,commodity_all;
        public ViewHolder(View inflate) {
            super(inflate);
            mRv = inflate.findViewById(R.id.rv);
            shop_home = inflate.findViewById(R.id.shop_home);
            commodity_all = inflate.findViewById(R.id.commodity_all);
        }
    }

     /**
      * Holder for the recommended row, which has only the nested list.
      */
     class ViewHolder2 extends RecyclerView.ViewHolder {

        RecyclerView mRv;
        public ViewHolder2(View inflate) {
            super(inflate);
            mRv = inflate.findViewById(R.id.rv);
        }
    }



}
