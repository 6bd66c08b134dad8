/*
 * Tests the goal reminders under Robolectric: AlarmService.scheduleAlarm must set one RTC_WAKEUP
 * alarm at the next reminder time for daily, weekly, bi-weekly and monthly goals, and none when
 * reminder is "false". AlarmReceiver must post a notification with the intent's message and set a
 * new alarm whose PendingIntent request code is the goal id. After boot, BootCompleteReceiver must
 * reschedule only the open goal with a reminder. Goals are either built in memory by goal() or
 * written to tbl_goal by storeGoal() through AppTestBase's addGoal and db. Every expected time
 * derives from now, read once per test in setUpAlarms.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.receiver.BootCompleteReceiver;
import com.cyroza.MoneyBoxFree.utils.AlarmReceiver;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.Utils;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class ReminderTest extends AppTestBase {

    /**
     * Durations in milliseconds; DAY is 86,400,000.
     */
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private ShadowAlarmManager alarms;
    private long now;

    @Before
    public void setUpAlarms() {
        // The shadow records each alarm set, so the tests can read its type, trigger time and
        // PendingIntent.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        now = System.currentTimeMillis();
    }

    private Calendar at(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /** The time truncated to its minute. */
    private long minute(long time) {
        // Reminder times keep only hour and minute, so expected times drop seconds and millis:
        // 125,000 gives 125,000 - 5,000 = 120,000.
        return time - time % MINUTE;
    }

    private GoalModel goal(String id, int frequency, String reminder, long time) {
        GoalModel goal = new GoalModel();
        goal.setId(id);
        goal.setTitle("Bike");
        goal.setSavingFrequency(app.getString(frequency));
        goal.setReminder(reminder);
        goal.setReminderTime(Utils.convertDateToStringUS(at(time).getTime(), app.getString(R.string.time_format_type_1)));
        // DAY_OF_WEEK runs 1 to 7 from Sunday; the reminder day and date are stored as those
        // numbers in text.
        goal.setReminderDay(String.valueOf(at(time).get(Calendar.DAY_OF_WEEK)));
        goal.setReminderDate(String.valueOf(at(time).get(Calendar.DAY_OF_MONTH)));
        return goal;
    }

    /** Schedules the goal's reminder, returns its single alarm time and cancels it again. */
    private long trigger(GoalModel goal) {
        AlarmService.scheduleAlarm(app, goal);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).type);
        // All tests reuse id "3", so each alarm is cancelled here; otherwise the next trigger
        // would find two alarms and fail the size check.
        AlarmService.cancelAlarm(app, goal.getId());
        assertEquals(0, alarms.getScheduledAlarms().size());
        return scheduled.get(0).triggerAtTime;
    }

    private String storeGoal(String title, String amount, String contributed, String reminder) {
        String id = addGoal(title, amount, "EUR", dayFromToday(30), app.getString(R.string.Daily_nt));
        ContentValues values = new ContentValues();
        values.put("contributed_amount", contributed);
        values.put("reminder", reminder);
        // addGoal sets neither contributed amount nor reminder, so both are written straight into
        // the row.
        db.getWritableDatabase().update("tbl_goal", values, "id=?", new String[]{id});
        return id;
    }

    @Test
    public void scheduleAlarmSetsTheNextReminderOfEachFrequency() {
        assertEquals(minute(now + HOUR), trigger(goal("3", R.string.Daily_nt, "true", now + HOUR)));
        // A daily time equal to minute(now) has already passed today, so it moves a whole day
        // ahead.
        assertEquals(minute(now) + DAY, trigger(goal("3", R.string.Daily_nt, "true", now)));
        // The reminder day is the weekday of the given time, the hour and minute those of now.
        GoalModel weekly = goal("3", R.string.Weekly_nt, "true", now);
        // The weekday three days ahead gives an alarm three days out at the same minute.
        weekly.setReminderDay(String.valueOf(at(now + 3 * DAY).get(Calendar.DAY_OF_WEEK)));
        assertEquals(minute(now) + 3 * DAY, trigger(weekly));
        // Today's weekday with a passed time waits a full week; bi-weekly below adds seven days to
        // each weekly result, giving 10 and 14.
        assertEquals(minute(now) + 7 * DAY, trigger(goal("3", R.string.Weekly_nt, "true", now)));
        weekly.setSavingFrequency(app.getString(R.string.Bi_weekly_nt));
        assertEquals(minute(now) + 10 * DAY, trigger(weekly));
        assertEquals(minute(now) + 14 * DAY, trigger(goal("3", R.string.Bi_weekly_nt, "true", now)));
        // A monthly reminder for today, two minutes ahead, still fires today.
        assertEquals(minute(now + 2 * MINUTE), trigger(goal("3", R.string.Monthly_nt, "true", now + 2 * MINUTE)));

        // A day of month already passed moves to the same day and time of the next month.
        Calendar nextMonth = at(minute(now));
        // Calendar.add keeps the day of month and clamps it to the month's length, so January 31
        // gives the last day of February.
        nextMonth.add(Calendar.MONTH, 1);
        assertEquals(nextMonth.getTimeInMillis(), trigger(goal("3", R.string.Monthly_nt, "true", now)));

        AlarmService.scheduleAlarm(app, goal("3", R.string.Daily_nt, "false", now + HOUR));
        // Reminder "false" sets no alarm; the zero count holds only because trigger cancelled
        // every earlier one.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmReceiverNotifiesAndRearms() {
        String id = storeGoal("Bike", "500", "100", "true");
        // The receiver reads the goal id and the message text from these extras.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("goal_id", id).putExtra("notif_msg", "Time to save"));

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Time to save", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.getScheduledAlarms().get(0).triggerAtTime > now);
        // The new alarm's request code is the numeric goal id.
        assertEquals(Integer.parseInt(id), shadowOf(alarms.getScheduledAlarms().get(0).operation).getRequestCode());
    }

    @Test
    public void bootReschedulesOnlyUnfinishedGoalsWithReminder() {
        // A goal fully saved (500 of 500) is finished and gets no alarm even with a reminder.
        storeGoal("Done", "500", "500", "true");
        String open = storeGoal("Bike", "500", "100", "true");
        storeGoal("Quiet", "500", "100", "false");

        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(1, alarms.getScheduledAlarms().size());
        // The one alarm belongs to the open goal, not to "Quiet", whose reminder is "false".
        assertEquals(Integer.parseInt(open), shadowOf(alarms.getScheduledAlarms().get(0).operation).getRequestCode());
    }
}
