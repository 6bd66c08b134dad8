/*
 * Robolectric tests for adding, listing, deleting and editing contributions to one stored goal.
 * The screens find their goal through the static Utils.GoalID, which each test sets before
 * building them. The results are checked in the database: contribution rows come from
 * getContributionFromGoalID, and the goal's contributed_amount is recomputed on every change. The
 * reminder alarm is checked through the AlarmManager shadow.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.MoneyBoxFree.ui.AddContribution;
import com.cyroza.MoneyBoxFree.ui.Contributions;
import com.cyroza.MoneyBoxFree.ui.EditContribution;
import com.cyroza.MoneyBoxFree.utils.Utils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

public class ContributionTest extends AppTestBase {

    private String goalColumn(String goalId, String column) throws Exception {
        // Reads one column of the goal's single row; getJSONObject(0) throws if the goal no longer
        // exists.
        return Utils.cur2JsonArray(db.getDataFromID("tbl_goal", goalId)).getJSONObject(0).getString(column);
    }

    private JSONArray contributions(String goalId) {
        return Utils.cur2JsonArray(db.getContributionFromGoalID(goalId));
    }

    /** Types an amount on a fresh AddContribution and presses done. */
    private AddContribution add(String amount) {
        // A fresh screen is built for every call, and the header button is the save action.
        AddContribution screen = Robolectric.buildActivity(AddContribution.class).setup().get();
        ((EditText) screen.findViewById(R.id.txt_amount_add_contribution)).setText(amount);
        screen.findViewById(R.id.header_img_right_1).performClick();
        return screen;
    }

    @Test
    public void addContributionChecksAmountStoresItAndRecomputesTotalAndReminder() throws Exception {
        String id = addGoal("Bike", "200", "EUR", dayFromToday(30), app.getString(R.string.Daily_nt));
        ContentValues reminder = new ContentValues();
        reminder.put("reminder", "true");
        // The reminder flag is set directly so that saving a contribution has an alarm to
        // reschedule or drop.
        db.getWritableDatabase().update("tbl_goal", reminder, "id=?", new String[]{id});
        Utils.GoalID = id;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        assertFalse(add("").isFinishing());
        // An empty amount has its own message, separate from the one for malformed input.
        assertEquals(app.getString(R.string.pls_ent_amount_cont), lastDialogText());
        for (String invalid : new String[]{"-", ".", "-."}) {
            assertFalse(add(invalid).isFinishing());
            assertEquals(app.getString(R.string.pls_ent_valid_amount), lastDialogText());
        }
        assertEquals(0, contributions(id).length());

        assertTrue(add("100").isFinishing());
        assertTrue(add("50.5").isFinishing());
        assertEquals(2, contributions(id).length());
        assertEquals(id, contributions(id).getJSONObject(1).getString("goal_id"));
        // 100 plus 50.5 gives 150.5 of the 200 target, so the goal is open and one reminder alarm
        // is scheduled.
        assertEquals(150.5, Double.parseDouble(goalColumn(id, "contributed_amount")), 1e-9);
        assertEquals(1, alarms.getScheduledAlarms().size());

        add("49.5");
        // 49.5 more brings the total to exactly 200, and the alarm is expected to be gone.
        assertEquals(200, Double.parseDouble(goalColumn(id, "contributed_amount")), 1e-9);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void contributionsListShowsRowsAndDeleteRecomputesTotal() throws Exception {
        String id = addGoal("Bike", "500", "EUR", dayFromToday(30), app.getString(R.string.Daily_nt));
        contribute(id, "100");
        contribute(id, "20");
        Utils.GoalID = id;
        // The list screen also reads the goal's currency from Utils.GoalCurrency to format
        // amounts.
        Utils.GoalCurrency = "EUR";
        Contributions screen = Robolectric.buildActivity(Contributions.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.recycle_list_contribution);

        assertEquals(View.GONE, screen.findViewById(R.id.linear_empty_contribution).getVisibility());
        assertEquals(2, list.getChildCount());
        // text() finds the first matching view, which is the 100 row, formatted with sign, two
        // decimals and currency.
        assertEquals("+ 100.00 EUR", text(screen, R.id.tv_amount_item_contribution));
        assertEquals("gift", text(screen, R.id.tv_notes_item_contribution));
        // A quick swipe over a row: the row takes the touch-down, the list's swipe-back sees only the rest.
        fling(list, list.getChildAt(0), true);
        assertFalse(screen.isFinishing());
        // Opening a row and at once swiping it shut slides the row, while the list still holds it.
        fling(list, list.getChildAt(0), false);
        fling(list, list.getChildAt(0), true);
        assertFalse(screen.isFinishing());

        // Deleting the 100 row leaves one contribution, and the total is recomputed to 20.
        list.getChildAt(0).findViewById(R.id.tv_delete_item_contribution).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, contributions(id).length());
        assertEquals(20, Double.parseDouble(goalColumn(id, "contributed_amount")), 1e-9);
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.tv_delete_item_contribution).performClick();
        ShadowLooper.idleMainLooper();
        // After the last delete the total reads "0.0", not "0.00", and the empty view replaces the
        // list.
        assertEquals("0.0", goalColumn(id, "contributed_amount"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_empty_contribution).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void editContributionShowsItAndSavesNewAmount() throws Exception {
        String id = addGoal("Bike", "500", "EUR", dayFromToday(30), app.getString(R.string.Daily_nt));
        contribute(id, "100");
        contribute(id, "20");
        Utils.GoalID = id;
        // The first stored contribution, amount 100, is handed to the edit screen through the
        // contribution_id extra.
        String contributionId = contributions(id).getJSONObject(0).getString("id");

        EditContribution screen = Robolectric.buildActivity(EditContribution.class,
                new Intent(app, EditContribution.class).putExtra("contribution_id", contributionId)).setup().get();
        // The amount is shown as stored ("100") together with the note "gift" that contribute()
        // writes.
        assertEquals("100", text(screen, R.id.txt_amount_edit_contribution));
        assertEquals("gift", text(screen, R.id.txt_comment_edit_contribution));

        ((EditText) screen.findViewById(R.id.txt_amount_edit_contribution)).setText("250");
        screen.findViewById(R.id.header_img_right_1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("250", contributions(id).getJSONObject(0).getString("amount"));
        assertEquals(dayFromToday(0), contributions(id).getJSONObject(0).getString("date"));
        // The amount is saved as typed, the date is today, and the total becomes 250 + 20 = 270.
        assertEquals(270, Double.parseDouble(goalColumn(id, "contributed_amount")), 1e-9);
    }
}
