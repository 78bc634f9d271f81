/*
 * Handler base that holds its target only through a weak reference; get() returns null once that
 * target has been garbage-collected.
 */
package com.example.superoutlet.Base;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class BaseUIHandler<T> extends Handler {
    protected WeakReference<T> refInstance;

    protected BaseUIHandler(T refInstance)
    {
        this.refInstance = new WeakReference<>(refInstance);
    }

    protected T get()
    {
        return refInstance.get();
    }
}
