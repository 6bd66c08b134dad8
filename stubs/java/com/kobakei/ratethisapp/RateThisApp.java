// Stand-in for the RateThisApp library: counts launches and days since install, and asks once
// for a store rating when both thresholds are reached. After any answer it never asks again.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

    private static final String PREFS_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_ANSWERED = "answered";

    private static Config config = new Config(7, 10);

    public static class Config {

        private final int criteriaInstallDays;
        private final int criteriaLaunchTimes;

        public Config(int criteriaInstallDays, int criteriaLaunchTimes) {
            this.criteriaInstallDays = criteriaInstallDays;
            this.criteriaLaunchTimes = criteriaLaunchTimes;
        }
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    /** Remembers the install day on the first call and counts every call as a launch. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    /** Shows the rate dialog when both thresholds are reached and it was never answered. */
    public static boolean showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long installDate = prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        long installDays = (System.currentTimeMillis() - installDate) / (24L * 60 * 60 * 1000);
        if (prefs.getBoolean(KEY_ANSWERED, false)
                || installDays < config.criteriaInstallDays
                || prefs.getInt(KEY_LAUNCH_TIMES, 0) < config.criteriaLaunchTimes) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_ANSWERED, true).apply();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No store app on this device: nothing to open.
                        }
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_ANSWERED, true).apply();
                    }
                })
                .show();
        return true;
    }
}
