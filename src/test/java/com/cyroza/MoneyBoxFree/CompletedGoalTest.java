/*
 * Robolectric tests that build the completed-goals screen over goals stored through the base
 * class. Contributed amounts are written straight into tbl_goal, so each goal's reached or
 * unreached state is set exactly. The tests check which goals are listed and how they sort.
 * Deleting a row must remove the goal, its contributions and its alarm. A second test checks that
 * the main screen opens this screen only once some goal is reached.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.MoneyBoxFree.model.ContributionModel;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.ui.CompletedGoal;
import com.cyroza.MoneyBoxFree.ui.MainActivity;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class CompletedGoalTest extends AppTestBase {

    /**
     * Writes one column of one goal directly, without the app's recomputation, so a test can set
     * any contributed amount in any format such as "500.00" or "350".
     */
    private void update(String goalId, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        db.getWritableDatabase().update("tbl_goal", values, "id=?", new String[]{goalId});
    }

    private List<String> titles(CompletedGoal screen) {
        // Idling first lets adapter changes lay out. Only attached child views are read, so titles
        // come in screen order.
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.recycle_list_completed_goal);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title_goal_completed_item)).getText().toString());
        }
        return titles;
    }

    /**
     * Opens the sort dialog from the header and clicks the option inside it. No idle is needed
     * here because titles() idles before reading.
     */
    private void sortBy(CompletedGoal screen, int option) {
        screen.findViewById(R.id.header_frame_right_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    @Test
    public void listsOnlyReachedGoalsSortsThemAndDeletesOne() throws Exception {
        // Bike is exactly reached (500 of 500) and has a picture, Car is over its target (350 of
        // 300), and House is 0.01 short (899.99 of 900), so only Bike and Car should be listed.
        String bike = addGoal("Bike", "500", "EUR", dayFromToday(60), app.getString(R.string.Daily_nt));
        update(bike, "contributed_amount", "500.00");
        givePicture(bike);
        String car = addGoal("Car", "300", "EUR", dayFromToday(10), app.getString(R.string.Daily_nt));
        update(car, "contributed_amount", "350");
        String house = addGoal("House", "900", "EUR", dayFromToday(5), app.getString(R.string.Daily_nt));
        update(house, "contributed_amount", "899.99");

        update(bike, "reminder", "true");
        // The stored row is turned into a GoalModel through Gson and its alarm is scheduled
        // directly, so the delete below has one alarm to cancel.
        AlarmService.scheduleAlarm(app, new Gson().fromJson(Utils.cur2JsonArray(db.getDataFromID("tbl_goal", bike)).getJSONObject(0).toString(), GoalModel.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ContributionModel contribution = new ContributionModel();
        contribution.setGoalId(bike);
        contribution.setAmount("500");
        contribution.setDate(dayFromToday(0));
        contribution.setNotes("");
        // The contribution is inserted without recomputing the total, which stays 500.00; it
        // exists only so the delete can be seen removing it.
        db.insertContributionTable(contribution);

        CompletedGoal screen = Robolectric.buildActivity(CompletedGoal.class).setup().get();
        assertEquals(List.of("Bike", "Car"), titles(screen));
        sortBy(screen, R.id.tv_due_date_sort_type);
        // By due date Car (10 days ahead) comes before Bike (60 days ahead); alphabetical order
        // restores Bike first.
        assertEquals(List.of("Car", "Bike"), titles(screen));
        sortBy(screen, R.id.tv_alphabetically_sort_type);
        assertEquals(List.of("Bike", "Car"), titles(screen));

        RecyclerView list = screen.findViewById(R.id.recycle_list_completed_goal);
        // A row recycled from Bike to Car, which has no picture, does not keep Bike's.
        assertFalse(reboundRowKeepsPicture(list, R.id.img_goal_completed_item, 0, 1));
        // A quick swipe over a row: the row takes the touch-down, the list's swipe-back sees only the rest.
        fling(list, list.getChildAt(0), true);
        // The fling must not be taken as a swipe-back that closes the screen.
        assertFalse(screen.isFinishing());
        // The first row is Bike, so its goal, contribution and alarm should all disappear.
        list.getChildAt(0).findViewById(R.id.tv_delete_goal_completed_item).performClick();
        assertEquals(List.of("Car"), titles(screen));
        assertEquals(0, Utils.cur2JsonArray(db.getDataFromID("tbl_goal", bike)).length());
        assertEquals(0, Utils.cur2JsonArray(db.getContributionFromGoalID(bike)).length());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void goalsScreenOpensCompletedGoalsOnlyWhenOneIsReached() {
        String bike = addGoal("Bike", "500", "EUR", dayFromToday(60), app.getString(R.string.Daily_nt));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // With no goal reached, the header button shows no_goal_completed and starts nothing.
        main.findViewById(R.id.header_frame_left_2).performClick();
        assertEquals(app.getString(R.string.no_goal_completed), lastDialogText());
        assertNull(shadowOf(main).getNextStartedActivity());

        update(bike, "contributed_amount", "500");
        // Pausing and resuming makes the main screen reload goals, so the now-reached Bike makes
        // the same button start CompletedGoal.
        controller.pause().resume();
        main.findViewById(R.id.header_frame_left_2).performClick();
        assertEquals(CompletedGoal.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
