package com.example.superoutlet.Utils;

import com.example.superoutlet.Base.MyApplication;

import java.io.File;

public class FileUtils {

    /**
     * The path of a file in the app's log folder on the storage card (or the data folder).
     */
    public static String GetDirPath(String fileName) {
        return MyApplication.GetStorePath() + File.separator + "SuperOutlet" + File.separator + fileName;
    }
}
