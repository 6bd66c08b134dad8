/*
 * Sets and cancels one-shot reminder alarms for saving goals. scheduleAlarm works out the next
 * trigger time from the goal's saving frequency, reminder time and day or date. It then sets a
 * wake-up alarm whose broadcast carries the goal id and a message for AlarmReceiver. The
 * PendingIntent request code is the goal id, so each goal has one alarm slot, and cancelAlarm
 * rebuilds the same intent to clear it. rescheduleOrCancelAlarmForGoal reloads a goal and either
 * cancels its alarm or schedules the next one, depending on whether the contributions have reached
 * the target.
 */
package com.cyroza.MoneyBoxFree.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.google.gson.Gson;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmService {

    public static void scheduleAlarm(Context context, GoalModel goalDetail) {


        // When the reminder is not enabled, nothing is scheduled and any alarm already set for
        // this goal is left untouched.
        if(goalDetail.getReminder().equalsIgnoreCase(context.getString(R.string.true_str))){
            // If the frequency matches none of the four branches, alarmDate stays 0 and the intent
            // carries no extras when the alarm is set below.
            long alarmDate = 0;
            //---- Intent For Broadcast

            Intent intent = new Intent(context, AlarmReceiver.class);


            if(goalDetail.getSavingFrequency().equalsIgnoreCase(context.getString(R.string.Daily_nt))){//=== Daily frequency

                // The reminder time is expected as "hour:minute", with the hour in 24-hour form
                // since it goes into HOUR_OF_DAY; a missing colon or a non-numeric part throws
                // here.
                String[] parts = goalDetail.getReminderTime().split(":");
                int hour = Integer.parseInt(parts[0]);
                int minute = Integer.parseInt(parts[1]);

                Calendar alarmStartTime = Calendar.getInstance();

                alarmStartTime.set(Calendar.HOUR_OF_DAY, hour);
                alarmStartTime.set(Calendar.MINUTE, minute);
                alarmStartTime.set(Calendar.SECOND, 0);
                alarmStartTime.set(Calendar.MILLISECOND, 0);

                Log.v("getTimeInMillis..", "...." + alarmStartTime.getTimeInMillis());
                Log.v("currentTimeMillis...", "...." + System.currentTimeMillis());



                // Example: at 20:00 with a reminder time of 08:30, today's 08:30 has passed, so
                // 86,400,000 ms are added and the alarm lands at 08:30 tomorrow.
                if (alarmStartTime.getTimeInMillis() > System.currentTimeMillis()) {
                    alarmDate = alarmStartTime.getTimeInMillis();
                } else {
                    alarmDate = alarmStartTime.getTimeInMillis() + (1000 * 60 * 60 * 24);
                }
                Log.i("alarmDate....", "..Daily..alarmDate.." + alarmDate);
                intent.putExtra("goal_id",goalDetail.getId());
                intent.putExtra("notif_msg",context.getString(R.string.add_Daily_contribution_to_goal) + "\"" + goalDetail.getTitle() + "\"");

            }else  if(goalDetail.getSavingFrequency().equalsIgnoreCase(context.getString(R.string.Weekly_nt))){//===== this for Week Feature

                String[] parts = goalDetail.getReminderTime().split(":");
                int hour = Integer.parseInt(parts[0]);
                int minute = Integer.parseInt(parts[1]);

                // The stored day is used directly as a Calendar DAY_OF_WEEK value, where 1 is
                // Sunday and 7 is Saturday; setting it moves the date within the current week.
                int dayOfWeek=Integer.parseInt(goalDetail.getReminderDay());
                Calendar alarmStartTime = Calendar.getInstance();
                alarmStartTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                alarmStartTime.set(Calendar.HOUR_OF_DAY, hour);
                alarmStartTime.set(Calendar.MINUTE, minute);
                alarmStartTime.set(Calendar.SECOND, 0);
                alarmStartTime.set(Calendar.MILLISECOND, 0);


                // Example: on a Wednesday with Monday as the reminder day, this week's Monday has
                // passed, so 604,800,000 ms (7 days, which still fits in an int) are added to
                // reach next Monday.
                if (alarmStartTime.getTimeInMillis() > System.currentTimeMillis()) {
                    alarmDate = alarmStartTime.getTimeInMillis();
                } else {
                    alarmDate = alarmStartTime.getTimeInMillis() + (1000 * 60 * 60 * 24 * 7);
                }
                Log.i("alarmDate....", "..Weekly..alarmDate.." + alarmDate);
                intent.putExtra("goal_id",goalDetail.getId());
                intent.putExtra("notif_msg",context.getString(R.string.add_Weekly_contribution_to_goal) + "\"" + goalDetail.getTitle() + "\"");

            }else  if(goalDetail.getSavingFrequency().equalsIgnoreCase(context.getString(R.string.Bi_weekly_nt))){//===== this for Bi Week Days Feature
                String[] parts = goalDetail.getReminderTime().split(":");
                int hour = Integer.parseInt(parts[0]);
                int minute = Integer.parseInt(parts[1]);

                int dayOfWeek=Integer.parseInt(goalDetail.getReminderDay());
                Calendar alarmStartTime = Calendar.getInstance();
                alarmStartTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                alarmStartTime.set(Calendar.HOUR_OF_DAY, hour);
                alarmStartTime.set(Calendar.MINUTE, minute);
                alarmStartTime.set(Calendar.SECOND, 0);
                alarmStartTime.set(Calendar.MILLISECOND, 0);

                if (alarmStartTime.getTimeInMillis() > System.currentTimeMillis()) {
                    alarmDate = alarmStartTime.getTimeInMillis();
                } else { alarmDate = alarmStartTime.getTimeInMillis() + (1000 * 60 * 60 * 24 * 7);   }
                // Example: if this week's reminder day is still ahead, the alarm lands a week
                // after it; if it has passed, the two additions put the alarm 14 days after that
                // past day.
                alarmDate = alarmDate+ (1000 * 60 * 60 * 24 * 7); // This for second time add seven days to fire alarm
                Log.i("alarmDate....", "..Bi_Weekly..alarmDate..." + alarmDate);
                intent.putExtra("goal_id",goalDetail.getId());
                intent.putExtra("notif_msg",context.getString(R.string.add_Bi_weekly_contribution_to_goal) + "\"" + goalDetail.getTitle() + "\"");

            }
            else  if(goalDetail.getSavingFrequency().equalsIgnoreCase(context.getString(R.string.Monthly_nt))){////===== this for Month Days Feature
                String[] parts = goalDetail.getReminderTime().split(":");
                int hour = Integer.parseInt(parts[0]);
                int minute = Integer.parseInt(parts[1]);


                // Calendar is lenient by default, so a day number past the end of the current
                // month rolls the date into the following month.
                int dayOfMonth=Integer.parseInt(goalDetail.getReminderDate());
                Calendar alarmStartTime = Calendar.getInstance();
                alarmStartTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                alarmStartTime.set(Calendar.HOUR_OF_DAY, hour);
                alarmStartTime.set(Calendar.MINUTE, minute);
                alarmStartTime.set(Calendar.SECOND, 0);
                alarmStartTime.set(Calendar.MILLISECOND, 0);

                if (alarmStartTime.getTimeInMillis() > System.currentTimeMillis()) {
                    alarmDate = alarmStartTime.getTimeInMillis();
                } else {
                    // The same day of the next month, whatever that month's length.
                    alarmStartTime.add(Calendar.MONTH, 1);
                    // The add works on the Calendar fields rather than a fixed millisecond count,
                    // so the month's length does not change the time of day.
                    alarmDate = alarmStartTime.getTimeInMillis();
                }
                Log.i("alarmDate....", "..Monthly..alarmDate.." + alarmDate);
                intent.putExtra("goal_id",goalDetail.getId());
                intent.putExtra("notif_msg",context.getString(R.string.add_Monthly_contribution_to_goal) + "\"" + goalDetail.getTitle() + "\"");

            }

                // FLAG_UPDATE_CURRENT replaces the extras on an existing PendingIntent for the
                // same goal. Because the PendingIntent matches, setting it again replaces that
                // goal's earlier alarm instead of adding a second one.
                PendingIntent sender = createPendingIntentGetBroadCast(context, Integer.parseInt(goalDetail.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP uses wall-clock time and wakes the device; set() is not exact on
                // newer Android versions, so delivery may come somewhat later.
                am.set(AlarmManager.RTC_WAKEUP, alarmDate, sender);


        }






   }

    public static void cancelAlarm(Context context,String goalID) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // PendingIntent matching ignores extras, so an intent with the same receiver class and the
        // goal id as request code finds the alarm that scheduleAlarm set.
        PendingIntent sender = createPendingIntentGetBroadCast(context, Integer.parseInt(goalID), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }


    public static void rescheduleOrCancelAlarmForGoal(Context context, String goalID) {
        DatabaseHandler db = new DatabaseHandler(context);
        db.getWritableDatabase();

        //----- get Goal Data
        JSONArray goalArray = Utils.cur2JsonArray(db.getDataFromID("tbl_goal", goalID));
        // Closed only after the cursor has been converted, for the same reason as in
        // AlarmReceiver.
        db.close();
        JSONObject jsonObject = null;
        try {
            jsonObject = goalArray.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GoalModel modelGoal = new Gson().fromJson(jsonObject.toString(), GoalModel.class);

        // Amounts are stored as strings and parsed as floats; a non-numeric value throws
        // NumberFormatException.
        float total_amount = Float.parseFloat(modelGoal.getAmount());
        float all_conts_amount_sum = Float.parseFloat(modelGoal.getContributedAmount());

        // Example: a target of "500" with "500" contributed cancels the alarm; with "499.5"
        // contributed, the next reminder is scheduled.
        if (all_conts_amount_sum >= total_amount) {
            // 1- Total contributions reached the goal target: stop the reminder
            cancelAlarm(context,goalID);

        } else {
            // 2- If it still not Achieved then re-add Alarm
            scheduleAlarm(context,modelGoal);
        }

    }


    /**
     * Same Android 12 mutability rule as the activity PendingIntent in AlarmReceiver, applied to
     * broadcasts.
     */
    private static PendingIntent createPendingIntentGetBroadCast(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
    }

}
