/*
 * Stand-in for the Baidu auto-update SDK's UICheckUpdateCallback (com.baidu.autoupdatesdk), which no
 * registry serves. Written from the app's calls: BDAutoUpdateSDK.uiUpdateAction reports to it.
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

    /** The check found no newer version. */
    void onNoUpdateFound();

    /** The check is over, whatever it found. */
    void onCheckComplete();
}
