/*
 * Runs when a broadcast arrives and, only for the boot-completed action, reads every row of the
 * goal table, turns the cursor into a JSON array and then, through Gson, into GoalModel objects.
 * Each goal whose contributed amount is still below its target amount gets an alarm scheduled
 * through AlarmService.
 */
package com.cyroza.MoneyBoxFree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.List;

// Re-schedules reminders for unfinished goals after the device boots
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BOOT_COMPLETED....", "....Intent...called..." + intent.getAction());
        // The action is compared case-insensitively, and any other action is only logged and then
        // ignored.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            Log.i("BOOT_COMPLETED....", "....BOOT_COMPLETED...called...");
            DatabaseHandler databaseHandler = new DatabaseHandler(context);
            databaseHandler.getWritableDatabase();
            Cursor cursor = databaseHandler.getAllDataFromTable("tbl_goal");
            JSONArray goalArray = Utils.cur2JsonArray(cursor);
            Gson gson = new Gson();
            // The TypeToken subclass keeps the generic List<GoalModel> type so that Gson can build
            // GoalModel elements despite type erasure.
            List<GoalModel> goalModelArrayList = gson.fromJson(goalArray.toString(), new TypeToken<List<GoalModel>>(){}.getType());
            for (GoalModel goalModel : goalModelArrayList) {
                // Both amounts are stored as text, so a null or non-numeric value makes parseFloat
                // throw and stops the loop for the remaining goals.
                float goalAmount = Float.parseFloat(goalModel.getAmount());
                float contributedAmount = Float.parseFloat(goalModel.getContributedAmount());
                // Goals that are already reached need no reminder
                if (contributedAmount >= goalAmount) {
                    continue;
                }
                AlarmService.scheduleAlarm(context, goalModel);
            }
        }
    }
}
