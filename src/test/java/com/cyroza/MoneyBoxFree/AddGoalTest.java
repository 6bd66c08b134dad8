/*
 * Robolectric tests that drive the goal-entry screen through its views and then check the stored
 * goal and its alarm. Each test types into fields, clicks header, rows and dialogs, then reads
 * rows back from tbl_goal as JSON. Reminder alarms are checked through the AlarmManager shadow.
 * Picks made on the icon and currency screens reach AddGoal through its static fields, and the
 * screen shows them only after a pause and resume.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.cyroza.MoneyBoxFree.model.CurrencyModel;
import com.cyroza.MoneyBoxFree.ui.AddGoal;
import com.cyroza.MoneyBoxFree.ui.CurrencyActivity;
import com.cyroza.MoneyBoxFree.ui.PredefineIcon;
import com.cyroza.MoneyBoxFree.utils.Utils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class AddGoalTest extends AppTestBase {

    /**
     * Reads every row of tbl_goal through the base class's database handler, so length() is the
     * number of stored goals.
     */
    private JSONArray goals() {
        return Utils.cur2JsonArray(db.getAllDataFromTable("tbl_goal"));
    }

    private void type(AddGoal screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Idling the main looper after the click lets posted work such as showing a dialog run before
     * the test reads the latest dialog or a view.
     */
    private void click(AddGoal screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a frequency in the frequency dialog the frequency row opens. */
    private void chooseFrequency(AddGoal screen, int optionId) {
        click(screen, R.id.tv_frequency_add_goal);
        // The option view is looked up inside whichever dialog was shown last, so the frequency
        // row must be clicked first.
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only VISIBLE counts, so an INVISIBLE or GONE view both read as not shown.
     */
    private boolean shown(AddGoal screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void invalidTitleOrAmountShowsItsMessageAndStoresNothing() {
        AddGoal screen = Robolectric.buildActivity(AddGoal.class).setup().get();
        // Each case is title, amount and expected message: a title of only spaces counts as
        // missing, and the fraction 0.5 is expected to be refused just like "-", "." and "-.".
        String[][] cases = {
                {"  ", "100", app.getString(R.string.pls_ent_title)},
                {"Car", "", app.getString(R.string.pls_ent_amount)},
                {"Car", "-", app.getString(R.string.pls_ent_valid_amount)},
                {"Car", ".", app.getString(R.string.pls_ent_valid_amount)},
                {"Car", "-.", app.getString(R.string.pls_ent_valid_amount)},
                {"Car", "0.5", app.getString(R.string.pls_ent_valid_amount)},
        };
        // One screen serves all cases, so both fields are retyped each time; the title/amount pair
        // labels a failing case.
        for (String[] c : cases) {
            type(screen, R.id.txt_title_add_goal, c[0]);
            type(screen, R.id.txt_amount_add_goal, c[1]);
            click(screen, R.id.header_frame_right_1);
            assertEquals(c[0] + "/" + c[1], c[2], lastDialogText());
        }
        // After six refused saves no row exists and the screen is still open.
        assertEquals(0, goals().length());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void validWeeklyGoalWithReminderIsStoredAndItsAlarmSet() throws Exception {
        // The master currency preference is set before the screen is built, so the screen's
        // default currency is EUR.
        Utils.setStringPreference(app, "master_currency", "EUR");
        AddGoal screen = Robolectric.buildActivity(AddGoal.class).setup().get();
        assertEquals("EUR", text(screen, R.id.tv_currency_add_goal));
        type(screen, R.id.txt_title_add_goal, "Car");
        type(screen, R.id.txt_amount_add_goal, "12345678.9");
        type(screen, R.id.txt_account_add_goal, "Bank");
        chooseFrequency(screen, R.id.tv_weekly_frequency);
        assertEquals(app.getString(R.string.Weekly), text(screen, R.id.tv_frequency_add_goal));

        // Weekly shows both the day row, labelled Reminder_Day with Monday preselected, and the
        // time row.
        click(screen, R.id.toggle_reminder_add_goal);
        assertTrue(((ToggleButton) screen.findViewById(R.id.toggle_reminder_add_goal)).isChecked());
        assertTrue(shown(screen, R.id.linear_reminder_day_date_add_goal) && shown(screen, R.id.linear_reminder_time_add_goal));
        assertEquals(app.getString(R.string.Reminder_Day), text(screen, R.id.tv_label_reminder_day_date_add_goal));
        assertEquals("Monday", text(screen, R.id.tv_reminder_day_date_add_goal));

        // The time picker starts from the shown time and writes back "HH:mm".
        click(screen, R.id.tv_reminder_time_add_goal);
        // The latest alert dialog is the TimePickerDialog, so updateTime plus its positive button
        // stands in for the user choosing 12:05.
        TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateTime(12, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("12:05", text(screen, R.id.tv_reminder_time_add_goal));

        click(screen, R.id.header_frame_right_1);

        JSONArray rows = goals();
        assertEquals(1, rows.length());
        JSONObject goal = rows.getJSONObject(0);
        assertEquals("Car", goal.getString("title"));
        // The typed amount 12345678.9 is stored with two decimals as 12345678.90.
        assertEquals("12345678.90", goal.getString("amount"));
        assertEquals("EUR", goal.getString("currency"));
        // No target date was picked, so both target and create date are expected to be today in
        // the stored date form.
        assertEquals(dayFromToday(0), goal.getString("target_date"));
        assertEquals(dayFromToday(0), goal.getString("create_date"));
        assertEquals("Bank", goal.getString("saving_acc"));
        // The stored frequency is the Weekly_nt string, not the Weekly text shown on screen.
        assertEquals(app.getString(R.string.Weekly_nt), goal.getString("saving_frequency"));
        assertEquals("true", goal.getString("reminder"));
        // The weekday is stored as the Calendar.MONDAY constant written as a string, and the month
        // date stays empty for a weekly reminder.
        assertEquals(String.valueOf(Calendar.MONDAY), goal.getString("reminder_day"));
        assertEquals("", goal.getString("reminder_date"));
        assertEquals("12:05", goal.getString("reminder_time"));
        assertEquals("0.00", goal.getString("contributed_amount"));
        // An image is stored even though no icon or photo was chosen.
        assertFalse(goal.getString("image").isEmpty());

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm's PendingIntent carries goal_id equal to the new row's id, which ties the
        // alarm to the stored goal.
        assertEquals(goal.getString("id"), shadowOf(alarm.operation).getSavedIntent().getStringExtra("goal_id"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // The alarm must fall on a Monday in the future. The next Monday at 12:05 is at most seven
        // days and a few hours away, so an eight-day bound covers every starting weekday.
        assertTrue(alarm.triggerAtTime < System.currentTimeMillis() + 8 * 86_400_000L);
        // A successful save finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reminderNeedsAFrequencyAndMonthlyAsksForADate() throws Exception {
        AddGoal screen = Robolectric.buildActivity(AddGoal.class).setup().get();
        ToggleButton toggle = screen.findViewById(R.id.toggle_reminder_add_goal);

        // Turning the reminder on before any frequency is chosen shows pls_sel_freq and leaves the
        // toggle unchecked with both reminder rows hidden.
        click(screen, R.id.toggle_reminder_add_goal);
        assertEquals(app.getString(R.string.pls_sel_freq), lastDialogText());
        assertFalse(toggle.isChecked());
        assertFalse(shown(screen, R.id.linear_reminder_day_date_add_goal) || shown(screen, R.id.linear_reminder_time_add_goal));

        // Daily needs only a time, so the day/date row stays hidden while the time row shows.
        chooseFrequency(screen, R.id.tv_daily_frequency);
        click(screen, R.id.toggle_reminder_add_goal);
        assertFalse(shown(screen, R.id.linear_reminder_day_date_add_goal));
        assertTrue(shown(screen, R.id.linear_reminder_time_add_goal));

        // Switching to monthly while the reminder is on brings the row back, now labelled
        // Reminder_Date with date 1 preselected.
        chooseFrequency(screen, R.id.tv_monthly_frequency);
        assertTrue(shown(screen, R.id.linear_reminder_day_date_add_goal));
        assertEquals(app.getString(R.string.Reminder_Date), text(screen, R.id.tv_label_reminder_day_date_add_goal));
        assertEquals("1", text(screen, R.id.tv_reminder_day_date_add_goal));

        // Not Planned switches the reminder off again.
        chooseFrequency(screen, R.id.tv_notplanned_frequency);
        assertFalse(toggle.isChecked());
        assertFalse(shown(screen, R.id.linear_reminder_day_date_add_goal) || shown(screen, R.id.linear_reminder_time_add_goal));

        // The reminder is turned on again because Not Planned switched it off.
        chooseFrequency(screen, R.id.tv_monthly_frequency);
        click(screen, R.id.toggle_reminder_add_goal);
        type(screen, R.id.txt_title_add_goal, "House");
        type(screen, R.id.txt_amount_add_goal, "20000");
        click(screen, R.id.header_frame_right_1);
        JSONObject goal = goals().getJSONObject(0);
        assertEquals(app.getString(R.string.Monthly_nt), goal.getString("saving_frequency"));
        assertEquals("1", goal.getString("reminder_date"));
        // A monthly reminder stores its date and leaves reminder_day empty.
        assertEquals("", goal.getString("reminder_day"));
        long trigger = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime;
        // Day 1 of a month is never more than about 31 days ahead, so the alarm must land within
        // 32 days.
        assertTrue(trigger > System.currentTimeMillis() && trigger < System.currentTimeMillis() + 32 * 86_400_000L);
    }

    @Test
    public void iconAndCurrencyPickedOnTheirScreensShowOnResume() {
        // The controller is kept so the screen can be paused and resumed after the other screens
        // have made their picks.
        ActivityController<AddGoal> controller = Robolectric.buildActivity(AddGoal.class).setup();
        AddGoal screen = controller.get();

        click(screen, R.id.img_add_goal);
        AlertDialog photoChoice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the photo-choice dialog only starts PredefineIcon; Robolectric records the
        // intent but does not run that activity.
        shadowOf(photoChoice).clickOnItem(0);
        assertEquals(PredefineIcon.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // PredefineIcon is built separately, and clicking position 2 writes the static
        // AddGoal.goalIcon, which is expected to be icon_car.
        PredefineIcon icons = Robolectric.buildActivity(PredefineIcon.class).setup().get();
        ((ListView) icons.findViewById(R.id.listview_predefine_icon)).performItemClick(null, 2, 2);
        assertEquals(R.drawable.icon_car, (int) AddGoal.goalIcon);
        assertTrue(icons.isFinishing());

        // The currency row likewise only starts CurrencyActivity, which is then built and used on
        // its own.
        click(screen, R.id.tv_currency_add_goal);
        assertEquals(CurrencyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        CurrencyActivity currencies = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        ListView list = currencies.findViewById(R.id.listview_currency);
        // The adapter is scanned for JPY and the last matching position is kept.
        int jpy = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CurrencyModel) list.getAdapter().getItem(i)).getCurrencycode().equals("JPY")) {
                jpy = i;
            }
        }
        list.performItemClick(null, jpy, jpy);

        // Pausing and resuming makes AddGoal show the picks it holds in static fields: JPY as
        // currency, and the add-icon label gone now that an icon is set.
        controller.pause().resume();
        assertEquals("JPY", text(screen, R.id.tv_currency_add_goal));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_add_icon_photo_add_goal).getVisibility());
    }
}
