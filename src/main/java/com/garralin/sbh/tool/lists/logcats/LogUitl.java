/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.garralin.sbh.tool.lists.logcats;

import android.util.Log;

/**
 * Debug log.
 */
public class LogUitl {
    private static final String TAG = "LogUitl";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
