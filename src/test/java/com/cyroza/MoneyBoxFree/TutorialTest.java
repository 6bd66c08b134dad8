package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyroza.MoneyBoxFree.ui.AddContribution;
import com.cyroza.MoneyBoxFree.ui.AddGoalTutorial;
import com.cyroza.MoneyBoxFree.ui.GoalOverviewTutorial;
import com.cyroza.MoneyBoxFree.ui.MainActivityTutorial;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TutorialTest extends AppTestBase {

    /** A fling from x=fromX to x=toX along one line, 100 ms long. */
    private void fling(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        float y = 300;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void eachTutorialClosesOnATap() {
        for (Class<? extends Activity> tutorial : new Class[]{MainActivityTutorial.class, AddGoalTutorial.class, GoalOverviewTutorial.class}) {
            Activity screen = Robolectric.buildActivity(tutorial).setup().get();
            assertFalse(screen.isFinishing());
            screen.findViewById(R.id.relative_main_layout).performClick();
            assertTrue(tutorial.getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void swipeRightGoesBackAndSwipeLeftDoesNot() {
        Activity screen = Robolectric.buildActivity(AddContribution.class).setup().get();
        View layout = screen.findViewById(R.id.linear_main_layout);
        fling(layout, 450, 50);
        assertFalse(screen.isFinishing());
        fling(layout, 50, 450);
        assertTrue(screen.isFinishing());
    }
}
