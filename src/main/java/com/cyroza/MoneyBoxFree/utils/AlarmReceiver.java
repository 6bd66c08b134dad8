/*
 * Handles a goal's reminder alarm when it fires, using the extras that AlarmService put on the
 * intent. It reads the goal id and message, posts a notification with the message that opens the
 * splash screen when tapped, and then loads that goal's row from the database. The row is turned
 * into a GoalModel and handed back to AlarmService.scheduleAlarm, which sets the next reminder.
 * Each alarm is one-shot, so this step is what keeps a goal's reminders repeating.
 */
package com.cyroza.MoneyBoxFree.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.ui.Splashscreen;
import com.google.gson.Gson;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * A new handler is created on every broadcast; the field does not carry state between
     * broadcasts.
     */
    DatabaseHandler databaseHandler;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        databaseHandler = new DatabaseHandler(context);
        databaseHandler.getWritableDatabase();
        Log.i("onReceive....", "...onReceive.." + System.currentTimeMillis());
        // getExtras() is assumed non-null here; the alarm intents built by scheduleAlarm carry
        // both goal_id and notif_msg.
        Log.i("onReceive....", "...goalID...." + intent.getExtras().getString("goal_id"));
        Log.i("onReceive....", "...NotifMSG...." + intent.getExtras().getString("notif_msg"));

        String goalID = intent.getExtras().getString("goal_id");
        String msg=intent.getExtras().getString("notif_msg");

        sendNotification(context,msg);


        //----- schedule the next reminder for this goal
        JSONArray goalArray = Utils.cur2JsonArray(databaseHandler.getDataFromID("tbl_goal", goalID));
        // Closed only after the cursor has been converted to JSON, so the row is read while the
        // database is still open.
        databaseHandler.close();
        JSONObject jsonObject = null;
        try {
            // Only the first row is used; the goal id is expected to match a single row of
            // tbl_goal.
            jsonObject = goalArray.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GoalModel goalItem = new Gson().fromJson(jsonObject.toString(), GoalModel.class);
        // scheduleAlarm checks the goal's reminder setting itself, so a goal whose reminder was
        // switched off gets no further alarm from this point.
        AlarmService.scheduleAlarm(context,goalItem);


    }

    private void sendNotification(Context context, String msg) {
        Intent intent = new Intent(context, Splashscreen.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK makes the
        // tap start a fresh task with the splash screen at its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All reminders share this content intent, so it stays usable after a tap.
        PendingIntent pintent = createPendingIntentGetActivity(context, 0, intent, 0);
        Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.app_ic)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setSound(defaultRingtone)
                .setContentIntent(pintent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id means each reminder appears as its own notification instead of replacing the
        // previous one.
        notificationManager.notify(new Random().nextInt(), mBuilder.build());


    }
    private PendingIntent createPendingIntentGetActivity(Context context, int requestCode, Intent intent, int flags) {
        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there; older versions get the flags unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }
    }
}
