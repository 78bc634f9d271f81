package com.example.superoutlet.Adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that keeps its own copy of the items and a holder per row. A row's view and holder
 * are made once (getConvertView, getHolder, findView) and kept as the view's tag; every getView
 * then only calls refreshView with the item at that position.
 */
public abstract class ViewHolderListAdapter<T, H> extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<T> listData = new ArrayList<>();

    public ViewHolderListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Appends a copy of the given items, so the caller may clear or reuse its list afterwards. A
     * null list adds nothing.
     */
    public void addListData(List<T> data) {
        if (data != null) {
            listData.addAll(data);
        }
    }

    public void clearListData() {
        listData.clear();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        H holder;
        if (convertView == null) {
            convertView = getConvertView(item, inflater, position);
            holder = getHolder();
            findView(convertView, holder, item);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        refreshView(position, item, convertView, holder);
        return convertView;
    }

    /**
     * 字符串为null、空或"null"时返回nullhint
     */
    public String getUnNullString(String str, String nullhint) {
        return TextUtils.isEmpty(str) || "null".equals(str) ? nullhint : str;
    }

    /** Looks up the row's views into the holder; called once per created row view. */
    protected abstract void findView(View view, H holder, T t);

    /** Inflates a new row view. */
    protected abstract View getConvertView(T t, LayoutInflater inflater, int position);

    protected abstract H getHolder();

    /** Shows the item in the row; called on every getView. */
    protected abstract void refreshView(int position, T item, View view, H holder);
}
