/*
 * Tests the goal editing screen on goals stored through the base class helpers. The first test
 * reaches the screen through the overview's edit button and checks the fields it fills from the
 * stored row. It then saves a new title and amount and checks the updated row and the single
 * rescheduled alarm. The second test switches a monthly reminder off and checks that saving leaves
 * no alarm. The screen finds its goal through Utils.GoalID, which opening the overview sets in the
 * first test and the second test sets itself.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.cyroza.MoneyBoxFree.ui.EditGoal;
import com.cyroza.MoneyBoxFree.ui.GoalOverview;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.Utils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

public class EditGoalTest extends AppTestBase {

    /** A stored goal with its reminder on, some savings and a creation date in the past. */
    private String goalWithReminder(String frequency, String day, String date) {
        // addGoal stores the reminder off, nothing saved and today's creation date; the update
        // below replaces those, so a save that reset them would show. Its bound values fill the
        // placeholders in order: day, date, creation date ten days back, id.
        String id = addGoal("Car", "5000.00", "EUR", dayFromToday(30), frequency);
        db.getWritableDatabase().execSQL("UPDATE tbl_goal SET reminder='true', reminder_day=?, reminder_date=?, reminder_time='12:00',"
                + " contributed_amount='100.00', create_date=? WHERE id=?", new Object[]{day, date, dayFromToday(-10), id});
        return id;
    }

    private JSONArray goals() {
        return Utils.cur2JsonArray(db.getAllDataFromTable("tbl_goal"));
    }

    /**
     * Robolectric's shadow of the app's AlarmManager records the alarms set and cancelled, so the
     * tests can count them.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * On this screen header_frame_right_1 saves; idling the main looper runs what the click posted
     * before the row and the alarms are checked.
     */
    private void save(EditGoal screen) {
        screen.findViewById(R.id.header_frame_right_1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void overviewEditOpensTheFilledGoalAndSaveUpdatesItsRow() throws Exception {
        // Reminder day 4 is Calendar.WEDNESDAY, so the screen shows Wednesday and the saved row
        // keeps 4.
        String id = goalWithReminder(app.getString(R.string.Weekly_nt), "4", "");
        GoalOverview overview = Robolectric.buildActivity(GoalOverview.class, new Intent(app, GoalOverview.class).putExtra("goal_id", id)).setup().get();
        overview.findViewById(R.id.header_frame_right_1).performClick();
        // Robolectric records the started intent instead of launching it; the screen is then built
        // from that intent.
        Intent opened = shadowOf(overview).getNextStartedActivity();
        assertEquals(EditGoal.class.getName(), opened.getComponent().getClassName());

        EditGoal screen = Robolectric.buildActivity(EditGoal.class, opened).setup().get();
        assertEquals(app.getString(R.string.edit_goal), text(screen, R.id.header_title));
        assertEquals("Car", text(screen, R.id.txt_title_add_goal));
        assertEquals("5000.00", text(screen, R.id.txt_amount_add_goal));
        assertEquals("EUR", text(screen, R.id.tv_currency_add_goal));
        assertEquals(dayFromToday(30), text(screen, R.id.tv_date_add_goal));
        assertEquals(app.getString(R.string.Weekly), text(screen, R.id.tv_frequency_add_goal));
        assertTrue(((ToggleButton) screen.findViewById(R.id.toggle_reminder_add_goal)).isChecked());
        assertEquals("Wednesday", text(screen, R.id.tv_reminder_day_date_add_goal));
        assertEquals("12:00", text(screen, R.id.tv_reminder_time_add_goal));

        ((EditText) screen.findViewById(R.id.txt_title_add_goal)).setText("New car");
        ((EditText) screen.findViewById(R.id.txt_amount_add_goal)).setText("6000");
        save(screen);

        JSONArray rows = goals();
        assertEquals(1, rows.length());
        JSONObject goal = rows.getJSONObject(0);
        assertEquals(id, goal.getString("id"));
        assertEquals("New car", goal.getString("title"));
        // The amount typed as 6000 is stored as 6000.00.
        assertEquals("6000.00", goal.getString("amount"));
        assertEquals(dayFromToday(30), goal.getString("target_date"));
        // Creation date and savings keep the values set at the start, not today's date or zero:
        // saveGoal copies the creation date from the goal it loaded.
        assertEquals(dayFromToday(-10), goal.getString("create_date"));
        assertEquals("100.00", goal.getString("contributed_amount"));
        assertEquals(String.valueOf(Calendar.WEDNESDAY), goal.getString("reminder_day"));

        // One alarm, not two: saving cancels the goal's old alarm before scheduling anew.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(id, shadowOf(alarm.operation).getSavedIntent().getStringExtra("goal_id"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK));
        // saveGoal ends with onBackPressed, so the screen is finishing.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchingTheReminderOffCancelsTheGoalsAlarm() throws Exception {
        Utils.GoalID = goalWithReminder(app.getString(R.string.Monthly_nt), "", "15");
        // Scheduled first, so there is an alarm for the save to cancel.
        AlarmService.rescheduleOrCancelAlarmForGoal(app, Utils.GoalID);
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Built without an intent: the screen loads the goal named by Utils.GoalID.
        EditGoal screen = Robolectric.buildActivity(EditGoal.class).setup().get();
        assertEquals(app.getString(R.string.Monthly), text(screen, R.id.tv_frequency_add_goal));
        assertEquals(app.getString(R.string.Reminder_Date), text(screen, R.id.tv_label_reminder_day_date_add_goal));
        assertEquals("15", text(screen, R.id.tv_reminder_day_date_add_goal));

        // The click unchecks the toggle and hides the reminder time row.
        screen.findViewById(R.id.toggle_reminder_add_goal).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.linear_reminder_time_add_goal).getVisibility());
        save(screen);

        JSONObject goal = goals().getJSONObject(0);
        assertEquals("false", goal.getString("reminder"));
        // Switching off keeps the stored reminder date; only the flag changes, and no alarm is
        // left.
        assertEquals("15", goal.getString("reminder_date"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
