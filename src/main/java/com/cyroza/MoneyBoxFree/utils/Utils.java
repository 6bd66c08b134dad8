/*
 * Static helpers the screens share. They keep the open goal in static fields and key-value
 * settings as strings in one private preferences file. They turn cursor rows into JSON for Gson,
 * and convert dates with Locale.US for storage and with the device locale for display. They also
 * map stored frequencies and day numbers to shown text, encode and crop bitmaps, and show dialogs
 * and ads.
 */
package com.cyroza.MoneyBoxFree.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.ui.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: the current goal, preferences, database rows as JSON, dates,
 * numbers, bitmaps, dialogs and ads.
 */
public class Utils {

    /**
     * The goal open on the overview screen; the contribution screens work on it.
     */
    public static String GoalID = "";
    public static String GoalCurrency = "";
    public static Context GoalOverviewContext;

    /**
     * The only preferences file used here, opened privately; keys such as "show_total" and
     * "master_currency" live in it.
     */
    private static final String PREFERENCES = "MoneyBoxPreferences";

    //==== Preferences: every value is kept as a string

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void setStringPreference(Context context, String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read straight after sees the new value.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Every row as a JSON object of column name to its text, then the cursor is closed.
     */
    public static JSONArray cur2JsonArray(Cursor cursor) {
        JSONArray rows = new JSONArray();
        // Starts from the cursor's current position; a fresh cursor sits before the first row, so
        // every row is read, and an empty result gives an empty array.
        while (cursor.moveToNext()) {
            JSONObject row = new JSONObject();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                try {
                    // Every column is read as text, so numbers arrive as strings; a NULL column
                    // gives a null value, and org.json then leaves that key out, so the Gson field
                    // stays null.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            rows.put(row);
        }
        // Closes the cursor, so callers must not use it afterwards.
        cursor.close();
        return rows;
    }

    //==== Dates: the US forms store and compare, the Default forms show

    public static Date convertStringToDateUS(String date, String format) {
        try {
            // Locale.US keeps month names and digits the same whatever the device language, so
            // stored dates always parse.
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Returns null when the text does not match the format; callers get no exception.
            return null;
        }
    }

    public static String convertDateToStringUS(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static String convertDateToStringDefault(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    //==== Numbers and sizes

    /**
     * Grouped thousands and at most two decimals: 1234.5 gives "1,234.5", 25 gives "25".
     */
    public static String formattedNumber(float number) {
        // Symbols come from the device locale, so a German device gives "1.234,5"; rounding is
        // half-even, so 0.125 gives "0.12".
        return new DecimalFormat("#,##0.##").format(number);
    }

    public static int getSizefromDp(Context context, int dp) {
        // Scales by screen density and rounds; for example, 16 dp at density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        // Gives the width in pixels for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 1st, 2nd, 3rd, 4th ... 11th, 12th, 13th ... 21st, 22nd ...
     */
    public static String ordinal(int number) {
        String[] suffixes = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // Checks 11 to 13 first because they take "th" despite their last digit; for example, 112
        // gives "112th", while 23 takes "rd" from the table.
        if (number % 100 >= 11 && number % 100 <= 13) {
            return number + "th";
        }
        return number + suffixes[number % 10];
    }

    //==== Frequencies and week days: stored values and shown ones

    private static final int[] FREQUENCIES_DB = {R.string.Not_Planned_nt, R.string.Daily_nt, R.string.Weekly_nt, R.string.Bi_weekly_nt, R.string.Monthly_nt};
    /**
     * Parallel to FREQUENCIES_DB: index i of one matches index i of the other, so both must keep
     * the same order and length.
     */
    private static final int[] FREQUENCIES_UI = {R.string.Not_Planned, R.string.Daily, R.string.Weekly, R.string.Bi_weekly, R.string.Monthly};

    public static String getFrequencyForUI(Context context, String frequencyDB) {
        return mapString(context, frequencyDB, FREQUENCIES_DB, FREQUENCIES_UI);
    }

    public static String getFrequencyForDB(Context context, String frequencyUI) {
        return mapString(context, frequencyUI, FREQUENCIES_UI, FREQUENCIES_DB);
    }

    private static String mapString(Context context, String value, int[] from, int[] to) {
        for (int i = 0; i < from.length; i++) {
            // Matches ignoring case; a value found in neither table is returned unchanged.
            if (context.getString(from[i]).equalsIgnoreCase(value)) {
                return context.getString(to[i]);
            }
        }
        return value;
    }

    /**
     * days_of_week runs Monday to Sunday; the stored day is Calendar.DAY_OF_WEEK (1 Sunday ... 7
     * Saturday), so "Monday" gives "2".
     */
    public static String getDayNumFromStr(Context context, String day) {
        String[] days = context.getResources().getStringArray(R.array.days_of_week);
        for (int i = 0; i < days.length; i++) {
            if (days[i].equalsIgnoreCase(day)) {
                // For example, Sunday is index 6, so (6 + 1) % 7 + 1 = 1, and Saturday is index 5,
                // giving 7; a name not in the array gives "".
                return String.valueOf((i + 1) % 7 + 1);
            }
        }
        return "";
    }

    public static String getStrDayFromNumber(Context context, String dayNumber) {
        // Inverse of getDayNumFromStr: "2" gives (2 + 5) % 7 = 0, Monday, and "1" gives 6, Sunday;
        // text that is not a number throws NumberFormatException.
        return context.getResources().getStringArray(R.array.days_of_week)[(Integer.parseInt(dayNumber) + 5) % 7];
    }

    //==== Drawables of the small-progress marker

    public static Drawable drawable_bg(Context context, int radiusX, int radiusY) {
        return roundDrawable(ContextCompat.getColor(context, R.color.blue_dark_progress), radiusX, radiusY);
    }

    public static Drawable drawable_bg_red(Context context, int radiusX, int radiusY) {
        return roundDrawable(Color.parseColor("#E53935"), radiusX, radiusY);
    }

    private static Drawable roundDrawable(int color, float radiusX, float radiusY) {
        // Holds one x and one y radius per corner, for all four corners; with no inner shape the
        // rectangle is filled.
        float[] radii = {radiusX, radiusY, radiusX, radiusY, radiusX, radiusY, radiusX, radiusY};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    //==== Bitmaps

    public static String BitMapToString(Bitmap bitmap) {
        // PNG is lossless and ignores the quality value; Base64.DEFAULT inserts line breaks, which
        // the decoder below accepts.
        return Base64.encodeToString(getByteArrayFromBitmap(null, bitmap), Base64.DEFAULT);
    }

    public static Bitmap StringToBitMap(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        // Returns null when the bytes do not form an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] getByteArrayFromBitmap(Context context, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Draws a view of fixed size (its layout params) into a new bitmap.
     */
    public static Bitmap loadBitmapFromView(View view) {
        // The layout params must hold positive pixel sizes; MATCH_PARENT or WRAP_CONTENT are
        // negative and make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Draws a laid-out view, as it shows now, into a new bitmap.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Paints white first so transparent parts of the view come out white; the view must
        // already be laid out with a non-zero size.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Draws the circle first; SRC_IN then keeps the bitmap's pixels only where the circle is.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Copies the top-left square, not the centre: a 200×100 bitmap gives a 100×100 circle cut
        // from its left half.
        canvas.drawBitmap(bitmap, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
        return output;
    }

    //==== Dialogs

    public static void showTitleDialog(Context context, String title, String message) {
        // Has one OK button and no callback, so pressing it only closes the dialog.
        new MaterialDialog.Builder(context)
                .title(title)
                .titleGravity(GravityEnum.CENTER)
                .content(message)
                .positiveText(android.R.string.ok)
                .positiveColor(Color.parseColor("#303F9F"))
                .show();
    }

    /**
     * Tells that a permission was denied and offers this app's page in the system settings.
     */
    public static void OpenSettingPermissionDialog(final Context context) {
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.app_name))
                .titleGravity(GravityEnum.CENTER)
                .content(context.getString(R.string.permission_needed))
                .positiveText(context.getString(R.string.open_settings))
                .positiveColor(Color.parseColor("#303F9F"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The package URI opens this app's own page in the system's app settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .negativeText(context.getString(R.string.Cancel))
                .negativeColor(Color.parseColor("#303F9F"))
                .show();
    }

    //==== Device

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, so that case reports false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Throws NameNotFoundException when the package is absent, and that becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The currency list asset: one {"currencycode", "currencyname"} object per currency.
     */
    public static String loadJSONFromAsset(Context context) {
        // Try-with-resources closes the stream on every path.
        try (InputStream stream = context.getAssets().open("currency_list.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
            // Decodes only after all bytes are gathered, so a UTF-8 character split across two
            // 4096-byte reads still decodes correctly.
            return bytes.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null when the asset cannot be read.
            return null;
        }
    }

    //==== Ads

    public static void loadBannerAds(Context context, AdView adView) {
        // Sends a request with no extra options.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial that MainActivity keeps, once one has loaded.
     */
    public static void loadInterstitialAds(Activity activity) {
        if (MainActivity.mInterstitialAd != null) {
            MainActivity.mInterstitialAd.show(activity);
        }
    }
}
