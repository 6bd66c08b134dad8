/*
 * Tests the goal overview screen opened with a goal_id extra. It checks the details and reminder
 * text the screen shows, the screens its header and contribution buttons start, that it finishes
 * once its goal is deleted, and the amount still needed per saving period. Goals are stored
 * through the base helpers, then rewritten column by column. After each change the tests pause and
 * resume the activity and expect the resumed screen to show the rewritten row.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import com.cyroza.MoneyBoxFree.ui.AddContribution;
import com.cyroza.MoneyBoxFree.ui.Contributions;
import com.cyroza.MoneyBoxFree.ui.GoalOverview;
import com.cyroza.MoneyBoxFree.ui.ShareGoalActivity;
import com.cyroza.MoneyBoxFree.utils.Utils;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class GoalOverviewTest extends AppTestBase {

    private ActivityController<GoalOverview> open(String goalId) {
        // setup runs the activity through creation, start and resume; the controller is returned
        // so a test can pause and resume it later.
        return Robolectric.buildActivity(GoalOverview.class, new Intent(app, GoalOverview.class).putExtra("goal_id", goalId)).setup();
    }

    /** Rewrites columns of a stored goal: column, value, column, value ... */
    private void update(String goalId, String... columnsAndValues) {
        // Arguments go in pairs, column at an even index and its value after it, so update(id,
        // "reminder", "true", "reminder_day", "2") sets two columns; an odd count throws at the
        // missing value.
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        db.getWritableDatabase().update("tbl_goal", values, "id=?", new String[]{goalId});
    }

    /**
     * Months are added before days; Calendar.add clamps the day to the new month's length, so 31
     * January plus one month gives the last day of February.
     */
    private String date(int months, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return Utils.convertDateToStringUS(calendar.getTime(), app.getString(R.string.date_format_type_1));
    }

    /** The amount-needed text after returning to the screen with the goal's frequency and target changed. */
    private String need(ActivityController<GoalOverview> overview, String goalId, int frequency, String targetDate) {
        // Frequencies are stored as the _nt string resources; the screen shows them through their
        // display strings, as Weekly_nt showing Weekly.
        update(goalId, "saving_frequency", app.getString(frequency), "target_date", targetDate);
        overview.pause().resume();
        return text(overview.get(), R.id.tv_amount_need_goal_overview);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void showsGoalDetailsReminderAndOpensItsScreens() {
        String id = addGoal("Bike", "1000", "EUR", date(0, 30), app.getString(R.string.Weekly_nt));
        update(id, "contributed_amount", "100");
        ActivityController<GoalOverview> controller = open(id);
        GoalOverview overview = controller.get();

        assertEquals(id, Utils.GoalID);
        assertEquals("Bike", text(overview, R.id.tv_title_goal_overview));
        assertEquals("by " + date(0, 30), text(overview, R.id.tv_date_goal_overview));
        // 100 saved of 1000 is 10%; whole amounts show without decimals and with a grouping comma.
        assertEquals("100 (10%) of 1,000 EUR", text(overview, R.id.tv_amount_goal_overview));
        // 14 dp on a screen of density 2.
        assertEquals(28f, ((TextView) overview.findViewById(R.id.tv_amount_goal_overview)).getTextSize(), 0f);
        assertEquals("Bank", text(overview, R.id.tv_account_goal_overview));
        assertEquals(app.getString(R.string.Weekly), text(overview, R.id.tv_frequency_goal_overview));
        assertEquals(app.getString(R.string.reminder_not_set), text(overview, R.id.tv_reminder_time_goal_overview));

        // Reminder day numbers follow Calendar's days, 2 being Monday and 7 Saturday; a daily
        // reminder ignores the day, and a monthly one uses reminder_date with an ordinal.
        update(id, "reminder", "true", "reminder_day", "2");
        controller.pause().resume();
        assertEquals("Monday at 09:30", text(overview, R.id.tv_reminder_time_goal_overview));
        update(id, "saving_frequency", app.getString(R.string.Bi_weekly_nt), "reminder_day", "7");
        controller.pause().resume();
        assertEquals("Saturday at 09:30", text(overview, R.id.tv_reminder_time_goal_overview));
        update(id, "saving_frequency", app.getString(R.string.Daily_nt));
        controller.pause().resume();
        assertEquals("Everyday at 09:30", text(overview, R.id.tv_reminder_time_goal_overview));
        update(id, "saving_frequency", app.getString(R.string.Monthly_nt), "reminder_date", "3");
        controller.pause().resume();
        assertEquals("3rd day of month at 09:30", text(overview, R.id.tv_reminder_time_goal_overview));

        // header_frame_right_2 opens AddContribution, the contributions row opens their list, and
        // header_frame_right_3 opens sharing with the goal's id.
        overview.findViewById(R.id.header_frame_right_2).performClick();
        assertEquals(AddContribution.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
        overview.findViewById(R.id.linear_contribution_goal_overview).performClick();
        assertEquals(Contributions.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
        overview.findViewById(R.id.header_frame_right_3).performClick();
        Intent share = shadowOf(overview).getNextStartedActivity();
        assertEquals(ShareGoalActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(id, share.getStringExtra("goal_id"));

        // The goal was deleted meanwhile: back on the screen there is nothing to show.
        db.deleteGoalId(id);
        controller.pause().resume();
        assertTrue(overview.isFinishing());
    }

    @Test
    public void amountNeededPerPeriodCountsWholePeriodsLeft() {
        // A 1000 target minus 100 saved leaves 900. With the target 9 days ahead the daily figure
        // is 900/10, and with the target today it is 900/1, so the target day itself counts.
        String id = addGoal("Car", "1000", "EUR", date(0, 9), app.getString(R.string.Daily_nt));
        update(id, "contributed_amount", "100");
        ActivityController<GoalOverview> overview = open(id);

        assertEquals("90 EUR/Daily", text(overview.get(), R.id.tv_amount_need_goal_overview));
        assertEquals("900 EUR/Daily", need(overview, id, R.string.Daily_nt, date(0, 0)));
        // Weekly: 20 days hold two whole weeks, giving 450; 6 days hold none, yet one period is
        // still counted, giving all 900. Bi-weekly and monthly follow alike with 35 and 13 days,
        // then two months and three days against 20 days.
        assertEquals("450 EUR/Weekly", need(overview, id, R.string.Weekly_nt, date(0, 20)));
        assertEquals("900 EUR/Weekly", need(overview, id, R.string.Weekly_nt, date(0, 6)));
        assertEquals("450 EUR/Bi-weekly", need(overview, id, R.string.Bi_weekly_nt, date(0, 35)));
        assertEquals("900 EUR/Bi-weekly", need(overview, id, R.string.Bi_weekly_nt, date(0, 13)));
        assertEquals("450 EUR/Monthly", need(overview, id, R.string.Monthly_nt, date(2, 3)));
        assertEquals("900 EUR/Monthly", need(overview, id, R.string.Monthly_nt, date(0, 20)));
        // A target date already past reads as overdue instead of an amount.
        assertEquals(app.getString(R.string.goal_overdue), need(overview, id, R.string.Monthly_nt, date(0, -1)));
        // A goal with no plan shows no amount, whatever its target date.
        assertEquals(app.getString(R.string.yet_not_planned), need(overview, id, R.string.Not_Planned_nt, date(0, 30)));
    }
}
