/*
 * Keeps one process-wide stack of activities: addActivity pushes, and the three finishActivity
 * forms remove and finish one instance, every instance of one class, or all of them. The stack is
 * static, so the static and instance methods all work on the same stack.
 */
package com.example.superoutlet.Base;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the open activities, so that any of them, or all, can be finished from anywhere.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove drops only the first matching entry, so an activity added twice keeps
            // its second entry.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Uses Iterator.remove, because removing from activityStack directly inside this loop
        // would throw ConcurrentModificationException.
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            // equals on the Class matches that exact class only, not its subclasses.
            if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public static void finishActivity() {
        // pop takes the most recently added activity first, so activities finish in reverse order
        // of adding.
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
