/*
 * Preference key names used by ShareManager; "key" also names its preferences file.
 */
package com.example.superoutlet.Base;

public class ShareContents {
    public static String key = "key";
    public static String login = "login";
}
