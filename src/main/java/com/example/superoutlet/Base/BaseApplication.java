/*
 * Records the main-thread Handler, the application Context, the main thread's id and its Thread
 * object in static fields during onCreate, and makes them available through static getters. Before
 * onCreate runs, these getters return null or 0.
 */
package com.example.superoutlet.Base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

public class BaseApplication extends Application {




	private static Handler mMainHandler;
	private static int mMainThreadID;
	private static Context mMainContext;
	protected static Thread mMainThread;

	@Override
	public void onCreate() {
		super.onCreate();
		// A Handler built with no Looper binds to the current thread's Looper, which here is the
		// main thread.
		mMainHandler = new Handler();
		mMainContext=this;
		mMainThreadID = Process.myTid();
		mMainThread = Thread.currentThread();

	}

	//获取主线程的handler
	public static Handler getMainHandler(){
		return mMainHandler;
	}
	//获取全局Context
	public static Context getMainContext() {
		return mMainContext;
	}
	//获取主线程id
	public static int getMainThreadID() {
		return mMainThreadID;
	}
	//获取主线程
	public static Thread getMainThread() {
		return mMainThread;
	}
}
