package com.example.superoutlet.Base;

/**
 * App-wide switches: whether the app is closing, and whether this is the first run (kept in the
 * app's preferences).
 */
public class SystemEnv {

    private static final String FIRST_RUN = "first_run";
    private static boolean finish;

    public static boolean isFinish() {
        return finish;
    }

    public static void setFinish(boolean value) {
        finish = value;
    }

    public static boolean isFirstRun() {
        return MyApplication.getSP().getBoolean(FIRST_RUN, true);
    }

    public static void setFirstRun(boolean value) {
        MyApplication.getSP().edit().putBoolean(FIRST_RUN, value).commit();
    }

    /**
     * 退出程序：关闭所有页面并结束进程
     */
    public static void systemOut() {
        finish = true;
        AppManager.finishActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
