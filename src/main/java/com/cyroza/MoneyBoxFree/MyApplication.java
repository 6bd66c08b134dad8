package com.cyroza.MoneyBoxFree;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * The application. logEvent is the app's analytics call: it writes the event and its parameters
 * to the log.
 */
public class MyApplication extends Application {

    static final String TAG = "Analytics";

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, params == null ? event : event + " " + params);
    }
}
