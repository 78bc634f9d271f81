/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk.BDAutoUpdateSDK), which no registry
 * serves. Written from the app's calls: Baidu's update service can't be reached here, so a check always
 * answers "no update".
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    /** Checks for an update with the SDK's own UI: reports no update, then that the check is complete. */
    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback, boolean useHttps) {
        callback.onNoUpdateFound();
        callback.onCheckComplete();
    }
}
