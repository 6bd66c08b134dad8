/*
 * Checks how the app's screens close. Each of the three tutorial overlays must finish on a tap on
 * its root layout. Three form and share screens must finish on a fling one way over their content
 * and stay open on a fling the other way. The share screen needs a stored goal, so the test adds
 * one and passes its id as the goal_id extra.
 */
package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyroza.MoneyBoxFree.ui.AddContribution;
import com.cyroza.MoneyBoxFree.ui.AddGoal;
import com.cyroza.MoneyBoxFree.ui.AddGoalTutorial;
import com.cyroza.MoneyBoxFree.ui.GoalOverviewTutorial;
import com.cyroza.MoneyBoxFree.ui.MainActivityTutorial;
import com.cyroza.MoneyBoxFree.ui.ShareGoalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TutorialTest extends AppTestBase {

    @Test
    public void eachTutorialClosesOnATap() {
        // The class's simple name is the assertion message, so a failure names the tutorial that
        // stayed open.
        for (Class<? extends Activity> tutorial : new Class[]{MainActivityTutorial.class, AddGoalTutorial.class, GoalOverviewTutorial.class}) {
            Activity screen = Robolectric.buildActivity(tutorial).setup().get();
            assertFalse(screen.isFinishing());
            screen.findViewById(R.id.relative_main_layout).performClick();
            assertTrue(tutorial.getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void swipeRightOverTheContentGoesBackAndSwipeLeftDoesNot() {
        // ShareGoalActivity is given a goal so that it has a card to show.
        String id = addGoal("Bike", "1000", "EUR", dayFromToday(30), app.getString(R.string.Weekly_nt));
        Activity[] screens = {
                Robolectric.buildActivity(AddContribution.class).setup().get(),
                Robolectric.buildActivity(AddGoal.class).setup().get(),
                Robolectric.buildActivity(ShareGoalActivity.class, new Intent(app, ShareGoalActivity.class).putExtra("goal_id", id)).setup().get()};
        // A form row's label, and the share card: plain views in the middle of each screen's content.
        View[] contents = {
                (View) screens[0].findViewById(R.id.tv_date_add_contribution).getParent(),
                (View) screens[1].findViewById(R.id.tv_currency_add_goal).getParent(),
                screens[2].findViewById(R.id.relative_share_layout)};
        // The fling that must not close the screen comes first, because once a screen is finishing
        // it can no longer show that the other direction is ignored.
        for (int i = 0; i < screens.length; i++) {
            View window = screens[i].getWindow().getDecorView();
            fling(window, contents[i], false);
            assertFalse(screens[i].getLocalClassName(), screens[i].isFinishing());
            fling(window, contents[i], true);
            assertTrue(screens[i].getLocalClassName(), screens[i].isFinishing());
        }
    }
}
