/*
 * Base for the app's activities that fixes the startup order. onCreate is final and always runs:
 * no-title window, content view from getContentView, ButterKnife binding, registration with
 * AppManager, initData with the saved state, then init; initTheme runs on every resume. The
 * transfer overloads start another activity for a result and turn any exception into a toast and a
 * log line instead of a crash. A touch outside the focused EditText hides the soft keyboard, and
 * any pending toast is cancelled on destroy.
 */
package com.example.superoutlet.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.superoutlet.Utils.ToastUtil;

import java.io.Serializable;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * 点击EditText以外区域时是否隐藏键盘
     */
    protected boolean isShouldHideInput = true;

    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        initData(savedInstanceState);
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs again each time the activity returns to the foreground, for example after an
        // activity started through transfer finishes.
        initTheme();
    }


    public void doToast(String str) {
        ToastUtil.getInstance().showToast(this, str);
    }

    public void doToast(int resId) {
        ToastUtil.getInstance().showToast(this, resId);
    }


    /**
     * 布局资源
     */
    protected abstract int getContentView();

    /**
     * 初始化Intent改变主题的数据
     */
    protected abstract void initData(Bundle savedInstanceState);


    /**
     * 主题业务逻辑
     */
    protected abstract void init();

    protected abstract void initTheme();

    /**
     * Uses request code 0; a failure such as an activity class not declared in the manifest is
     * caught here and shows a toast.
     */
    public void transfer(Class<?> cls) {
        try {
            Intent intent = new Intent(this, cls);
            startActivityForResult(intent, 0);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseActivity.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
        }
    }

    /**
     * Same as the one-argument form, but the caller picks the request code.
     */
    public void transfer(Class<?> cls, int i) {
        try {
            Intent intent = new Intent(this, cls);
            startActivityForResult(intent, i);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseActivity.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
        }
    }

    /**
     * Puts one Serializable extra under the key and uses request code 0.
     */
    public void transfer(Class<?> cls, String key, Serializable obj) {
        Intent intent;
        try {
            intent = new Intent(this, cls);
            intent.putExtra(key, obj);
            startActivityForResult(intent, 0);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseActivity.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
    }
    }

    /**
     * Puts one String extra under key1 and uses request code 0.
     */
    public void transfer(Class<?> cls, String key1, String obj1) {
        Intent intent;
          try {



          intent = new Intent(this, cls);
            intent.putExtra(key1, obj1);
            startActivityForResult(intent, 0);
        }catch (Exception e){
              com.example.superoutlet.Base.BaseActivity.this.doToast("该功能尚未开发,敬请期待");
              Log.e("transfer", e.toString());
          }
    }

    /**
     * Puts two boolean extras and uses the caller's request code.
     */
    public void transfer(Class<?> cls, String key1, boolean obj1, String key2, boolean obj2, int rerquestCode) {
        Intent intent;
        try {



        intent = new Intent(this, cls);
        intent.putExtra(key1, obj1);
        intent.putExtra(key2, obj2);
        startActivityForResult(intent, rerquestCode);
    } catch (Exception e) {
        com.example.superoutlet.Base.BaseActivity.this.doToast("该功能尚未开发,敬请期待");
        Log.e("transfer", e.toString());
    }
}

    /**
     * Puts two String extras and uses the caller's request code.
     */
    public void transfer(Class<?> cls, String key1, String obj1, String key2, String obj2, int requestCode) {
        Intent intent;
        try {



            intent = new Intent(this, cls);
            intent.putExtra(key1, obj1);
            intent.putExtra(key2, obj2);
            startActivityForResult(intent, requestCode);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseActivity.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
    }
    }

    /**
     * Puts one Serializable extra and uses the caller's request code.
     */
    public void transfer(Class<?> cls, String key, Serializable obj, int i) {
        Intent intent;
        try {
            intent = new Intent(this, cls);
            intent.putExtra(key, obj);
            startActivityForResult(intent, i);
        }catch (Exception e){
            com.example.superoutlet.Base.BaseActivity.this.doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
            }
    }

    /**
     * 根据不同的view返回他们的字符串
     */
    public String getStringByUI(View view) {
        // Both branches give the trimmed text; any view that is not a TextView gives "".
        if (view instanceof EditText) {
            return ((EditText) view).getText().toString().trim();
        } else if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * 字符串为null、空或"null"时返回nullhint
     */
    public static String getUnNullString(String str, String nullhint) {
        // Examples: null, "" and the literal "null" all return nullhint, while "  " is returned
        // unchanged because it is not trimmed.
        return str == null || TextUtils.isEmpty(str) || "null".equals(str)?nullhint: str;
    }

    /*对EditText失去焦点，隐藏键盘操作*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so moves and lifts inside the same gesture
        // never hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The geometry check comes first and returns false for a null focus, so v is non-null
            // when its window token is read.
            if (isShouldHideInput(v, ev) && isShouldHideInput()) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclasses can override this or clear the field to keep the keyboard open on outside taps.
     */
    protected boolean isShouldHideInput() {
        return isShouldHideInput;
    }

    private boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            // Example: a field at (100,200) sized 300x80 counts as touched only when 100<x<400 and
            // 200<y<280; a touch exactly on an edge counts as outside and hides the keyboard.
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A focus that is null or not an EditText never triggers hiding.
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A view not attached to a window has no token, so nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Cancels the shared toast so it does not stay on screen after this activity is gone.
        ToastUtil.getInstance().cancleToast();
    }
    /**
     * Defaults to false, so this class asks for no login unless a subclass overrides it.
     */
    protected boolean isNeedLogin() {
        return false;
    }


}
