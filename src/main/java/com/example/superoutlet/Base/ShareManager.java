/*
 * Wraps one SharedPreferences file in static fields: the constructor opens it, then the static
 * getters and setters read and write the key string and the login flag. The static methods throw
 * NullPointerException until some instance has been constructed, and each new instance rebinds the
 * shared fields.
 */
package com.example.superoutlet.Base;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareManager {

    private static SharedPreferences share;
    private static SharedPreferences.Editor editor;

    private ShareManager() {
    }

    public void clear() {
        editor.clear().commit();
    }

    public ShareManager(Context context) {
        share = context.getSharedPreferences(ShareContents.key,
                context.MODE_PRIVATE);//share 持久化
        editor = share.edit();
    }

    //  用于获取标志key
    public static String getkey() {
        // Returns an empty string when no key is stored.
        return share.getString(ShareContents.key, "");
    }

    //    存储标志key
    public static void setkey(String Home) {

        // commit writes synchronously, so a following getkey sees the new value.
        editor.putString(ShareContents.key, Home).commit();

    }

    //  用于获取标志login
    public static boolean getlogin() {
        return share.getBoolean(ShareContents.login, false);
    }

    //  存储标志login
    public static void setlogin(boolean Wx) {

        editor.putBoolean(ShareContents.login, Wx).commit();
    }

}
