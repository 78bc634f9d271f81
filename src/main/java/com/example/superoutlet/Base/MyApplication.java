/*
 * Application class that, on startup, exposes itself through the static fields mContext and myApp.
 * It routes uncaught exceptions on the base class's mMainThread to a handler that saves the stack
 * trace to a file and kills the process. It also sets up preferences, the Retrofit ApiService and
 * several third-party SDKs, then sends one login-status request with the stored key; if the server
 * replies "0", it clears that key and the login flag. The static helpers for screen size,
 * preferences and the token read mContext, so they work only after onCreate has run.
 */
package com.example.superoutlet.Base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.example.superoutlet.Bean.LoginUnusualBean;
import com.example.superoutlet.Bean.UserInfo;
import com.example.superoutlet.Service.ApiService;
import com.example.superoutlet.Service.RetrofitManager;
import com.example.superoutlet.Tools.MedexHelperError;
import com.example.superoutlet.Utils.FileUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * 整个程序，整个线程的内容，一直存在的，单例的
 *
 */
public class MyApplication extends BaseApplication {

    private static final String TAG = "TAG";

    /**
     * Assigned in onCreate; every static helper that uses it throws NullPointerException if called
     * earlier.
     */
    public static Context mContext;

    public static MyApplication myApp;
    public static boolean isCheckedUpDate = false;
    public static int orderId;
    public static String[] storeId = new String[10];
    public static boolean isCheck = true;
    public static boolean isTip = false;
    public static boolean isToast = false;
    public static boolean isLoading = true;

    public static Boolean isInit = false;

    /**
     * Replaced with a new empty UserInfo on each onCreate, so getUserInfo returns null before
     * then.
     */
    private static UserInfo userInfo;//登录信息

    private Retrofit retrofit;

    private ApiService apiService;

    private ShareManager mShareManager;
    //首页的登录参数
    private String mMyName;

    /**
     * Casts the stored context, which onCreate sets to this instance; returns null before
     * onCreate.
     */
    public static MyApplication getMyApplication() {
        return ((MyApplication) mContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "注册时申请的APPID", false); //腾讯BUG观察
        Log.e("MyApplication", "onCreate()");
        mContext = this;

        //增加错误收集功能
        mMainThread.setUncaughtExceptionHandler(new MyUncaughExceptionHandler());

        userInfo = new UserInfo();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        if (Build.VERSION.SDK_INT >= 18)
            builder.detectFileUriExposure();
        StrictMode.setVmPolicy(builder.build());

        myApp = this;

        // The constructor binds ShareManager's static preference fields, so it must come before
        // the getkey read below and the setkey/setlogin calls in loadData.
        mShareManager = new ShareManager(MyApplication.this);
        // Read once at startup; later changes to the stored key do not update mMyName, so the
        // login check sends the value present at launch.
        mMyName = mShareManager.getkey();		//mMyName登录和返回首页的标记

        retrofit = RetrofitManager.getInstance().getRetrofit();
        apiService = retrofit.create(ApiService.class);
        // Must follow the creation of apiService; a null service would throw inside loadData and
        // only be logged by its catch.
        loadData();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false); //腾讯BUG观察

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");

        //第三方微信
        IWXAPI wxapi = null;
        wxapi = WXAPIFactory.createWXAPI(this, null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    //判断网络有没有连接
    public static boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi
        // wimax 网络）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getSystemService can return null, which is treated as no connection.
        if (connectivityManager == null) {
            return false;
        } else {
            // 检查是否有已连接的网络
            NetworkInfo[] net_info = connectivityManager.getAllNetworkInfo();
            if (net_info != null) {
                for (int i = 0; i < net_info.length; i++) {
                    if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends the stored key to getLoginUnusual on the io scheduler and handles the reply on the
     * main thread; network and HTTP failures arrive in onError, while the catch only sees
     * exceptions raised while building or subscribing the call.
     */
    private void loadData() {
        try {
            apiService.getLoginUnusual(mMyName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())//结果回到主线程处理
                    .subscribe(new Observer<LoginUnusualBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(LoginUnusualBean value) {
                            Log.e(TAG, "onNext: " + "value:" + value.toString());
                            // Only the exact string "0" resets the stored state; a null or any
                            // other value leaves the key and the login flag untouched.
                            if (value.getLogin() != null) {
                                if (value.getLogin().equals("0")) {
                                    //服务器返回未登录，清空key并标记为未登录
                                    mShareManager.setkey("");
                                    mShareManager.setlogin(false);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String errorMsg = "";
                            // errorMsg stays empty for errors other than HttpException and
                            // SocketTimeoutException, so only the prefix is logged.
                            if (e instanceof HttpException) {
                                HttpException httpException = (HttpException) e;
                                errorMsg = httpException.getMessage();
                            } else if (e instanceof SocketTimeoutException) {
                                errorMsg = "服务器响应超时";
                            }
                            Log.e(TAG, "onError: " + "errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "onComplete: ");
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "loadData: " + e.toString());
            MedexHelperError.WriteLog(TAG, e.toString());
        }
    }


    /**
     * Saves the throwable's stack trace to a per-hour file and then kills the process; the
     * throwable is not passed on to any previously installed handler.
     */
    private class MyUncaughExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            //保存信息
            //捕获异常信息，保存到手机里
            try {
                // The pattern has hour precision, so crashes within the same clock hour map to one
                // file name, and because PrintStream(File) truncates an existing file, the later
                // trace replaces the earlier one.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault());
                File file = new File(FileUtils.GetDirPath("MIH_Error" + sdf.format(new Date()) + ".txt"));

                // Creates missing parent directories first; without them the PrintStream
                // constructor would throw FileNotFoundException.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                //输出流关联文件
                PrintStream ps = new PrintStream(file);

                //保存异常信息到手机里
                ex.printStackTrace();

                ex.printStackTrace(ps);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Runs even when the file could not be opened, because the catch above only prints the
            // error.
            exit(); //关闭整个程序
        }
    }

    //  获取当前手机屏幕的像素宽度
    public static int getScreenWidth() { // 屏幕宽度（像素）

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Fills dm from the default display of the window service; getScreenHeight below repeats
        // the same steps and returns heightPixels instead.
        wm.getDefaultDisplay().getMetrics(dm);
// 宽度的像素
        return dm.widthPixels;
    }

    //  获取当前手机屏幕的像素高度
    public static int getScreenHeight() { // 屏幕高度（像素）
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    //获得储存卡路径
    public static String GetStorePath() {
        String path = "";
        // Uses the external storage root when it is mounted, otherwise the device data directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
            path = sdDir.toString();
        } else {
            File systemDir = Environment.getDataDirectory();
            path = systemDir.toString();
        }

        return path.trim();
    }

    public static boolean isGrantExternalRW(Activity activity) {
        // The request below asks for eight permissions, but only the two storage permissions
        // decide whether it is sent.
        Log.e("isGrantExternalRW", "--");

        // Below API 23 this always returns true. A request is sent when either external storage
        // permission is missing.
        if (android.os.Build.VERSION.SDK_INT >= 23 && (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            //获取所需要的权限
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.INTERNET,
                            Manifest.permission.CHANGE_WIFI_STATE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.READ_PHONE_STATE

                    },
                    111);
            // Returns false while the request is pending; the result arrives in the activity's
            // onRequestPermissionsResult with request code 111, so callers must check again there.
            return false;
        }
        return true;
    }

    //判断GPS是否开启
    public static final boolean isOPenGPS(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location being enabled does not count.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (gps) {
            return true;
        }
        return false;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    //关闭APP，杀死APP的进程
    public void exit() {
        //杀死APP进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static SharedPreferences getSP() {
        // Mode 0 is MODE_PRIVATE; this file is separate from the one ShareManager opens, so the
        // token and the login key live in different preference files.
        return mContext.getSharedPreferences("superOutlet", 0);
    }

    //token
    public static void saveToken(String data) {
        // commit writes synchronously and its boolean result is ignored.
        getSP().edit().putString("token", data).commit();
    }

    public static String getToken() {
        // Returns null when no token has been saved.
        return getSP().getString("token", null);
    }

}
