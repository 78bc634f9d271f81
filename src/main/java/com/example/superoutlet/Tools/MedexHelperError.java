package com.example.superoutlet.Tools;

import android.util.Log;

/**
 * Error log of the app.
 */
public class MedexHelperError {

    public static void WriteLog(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
