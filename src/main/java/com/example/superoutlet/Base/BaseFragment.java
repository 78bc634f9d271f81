/*
 * Base for the app's fragments. Its transfer overloads start activities through the fragment, so
 * results come back to this fragment's onActivityResult. Except for the seven-argument form, each
 * overload turns an exception into a toast plus a log line; that form only logs. The shared toast
 * is cancelled when the view is destroyed, when the fragment is destroyed, and when it is
 * detached.
 */
package com.example.superoutlet.Base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.example.superoutlet.Utils.StringUtils;
import com.example.superoutlet.Utils.ToastUtil;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {


    /**
     * Only calls super; subclasses override it to read results from the transfer calls.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void transfer(Class<?> cls) {
        try {
            // The host activity is the Intent's context; request code 0.
            Intent intent = new Intent(this.getActivity(), cls);
            startActivityForResult(intent, 0);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseFragment.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
        }
    }

    /**
     * Puts one String extra under key and uses request code 0.
     */
    public void transfer(Class<?> cls, String key, String str) {
        try {
            Intent intent = new Intent(this.getActivity(), cls);
            intent.putExtra(key, str);
            startActivityForResult(intent, 0);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseFragment.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
    }
    }

    /**
     * Behaves exactly like transfer(cls, key, str, code) below.
     */
    public void transfer2(Class<?> cls, String key, String str, int code) {
        try {
            Intent intent = new Intent(this.getActivity(), cls);
            intent.putExtra(key, str);
            startActivityForResult(intent, code);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseFragment.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
        }
    }


    /**
     * The boolean value comes before its key here: isLogin is stored under string.
     */
    public void transfer(Class<?> cls, boolean isLogin, String string) {
        try {
            Intent intent = new Intent(this.getActivity(), cls);
            intent.putExtra(string, isLogin);
            startActivityForResult(intent, 0);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseFragment.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
    }
  
    }


    /**
     * The Serializable value comes before its key: cont is stored under string.
     */
    public void transfer(Class<?> cls, Serializable cont, String string) {
        try {
            Intent intent = new Intent(this.getActivity(), cls);
            intent.putExtra(string, cont);
            startActivityForResult(intent, 0);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseFragment.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
    }
    

    }

    public void transfer(Class<?> cls, int requestCode) {
        try {
            Intent intent = new Intent(this.getActivity(), cls);
            startActivityForResult(intent, requestCode);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseFragment.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
        }
    }

    public void transfer(Class<?> cls, String key, String str, int code) {
        try {
            Intent intent = new Intent(this.getActivity(), cls);
            intent.putExtra(key, str);
            startActivityForResult(intent, code);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseFragment.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
    }
    }

    /**
     * The request code comes first and the key last: cont is stored under string.
     */
    public void transfer(Class<?> cls, int requestCode, Serializable cont, String string) {
        try {
            Intent intent = new Intent(this.getActivity(), cls);
            intent.putExtra(string, cont);
            startActivityForResult(intent, requestCode);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseFragment.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
        }
    

    }


    public void transfer(Class<?> cls, String key1, String obj1, String key2, String obj2, int requestCode) {
        try {
            Intent intent;
            intent = new Intent(this.getActivity(), cls);
            intent.putExtra(key1, obj1);
            intent.putExtra(key2, obj2);
            startActivityForResult(intent, requestCode);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseFragment.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
        }
    }


    /**
     * Each value comes before its key: pageL goes under key, originl under key2 and target under
     * key3; a failure is only logged, with no toast.
     */
    public void transfer(Class<?> cls, String pageL, String key, String originl, String key2, String target, String key3) {
        try {
            Intent intent;
            intent = new Intent(this.getActivity(), cls);
            intent.putExtra(key, pageL);
            intent.putExtra(key2, originl);
            intent.putExtra(key3, target);
            startActivityForResult(intent, 0);
        }catch (Exception e){
            Log.e("transfer", e.toString());
        }
    }

    /**
     * 字符串为null、空或"null"时返回nullhint
     */
    public static String getUnNullString(String str, String nullhint) {
        // Same rule as in BaseActivity: null, "" and "null" give nullhint, any other string is
        // returned as is.
        return str == null || TextUtils.isEmpty(str) || "null".equals(str)?nullhint: str;
    }


    public void doToast(String str) {
        // A null str throws at trim() before the check runs.
        if (!StringUtils.isNull(str.trim())) {
            ToastUtil.getInstance().showToast(this.getActivity(), str);
        }
    }

    public void doToast(int resId) {
        // Resource id 0 is never a valid resource, so it is skipped rather than shown.
        if (resId != 0) {
            ToastUtil.getInstance().showToast(this.getActivity(), resId);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any toast when the fragment itself is destroyed.
        ToastUtil.getInstance().cancleToast();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also cancelled when only the view is torn down, since a fragment can lose its view
        // without being destroyed.
        ToastUtil.getInstance().cancleToast();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A last cancel when the fragment leaves its activity.
        ToastUtil.getInstance().cancleToast();
    }
}
