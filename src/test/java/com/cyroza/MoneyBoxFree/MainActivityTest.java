package com.cyroza.MoneyBoxFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.ui.AddGoal;
import com.cyroza.MoneyBoxFree.ui.MainActivity;
import com.cyroza.MoneyBoxFree.ui.MainActivityTutorial;
import com.cyroza.MoneyBoxFree.ui.SettingsActivity;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends AppTestBase {

    /**
     * Idling the main looper after setup runs what the screen posted during creation, so dialogs
     * and list contents are in place when the tests look.
     */
    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The text of view `id` in each row, bound by the screen's own adapter. */
    private List<String> rows(MainActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recycle_list_goal);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        // A fresh holder is created and bound for every position, so rows are read without laying
        // out the list and whether or not they would fit on screen.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Null when nothing was started; Robolectric hands out each started intent once, so a second
     * call sees only a later start.
     */
    private String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private String daily() {
        return app.getString(R.string.Daily_nt);
    }

    @Test
    public void listsActiveGoalsWithProgressAndShowsEmptyStateWithOnlyCompletedGoals() {
        // Car is a quarter funded; Bike is fully funded, which makes it a completed goal left out
        // of the list.
        String car = addGoal("Car", "1000", "EUR", dayFromToday(60), daily());
        contribute(car, "250");
        String done = addGoal("Bike", "100", "USD", dayFromToday(30), daily());
        contribute(done, "100");

        MainActivity activity = open();
        assertEquals(Arrays.asList("Car"), rows(activity, R.id.tv_title_goal_item));
        assertEquals(Arrays.asList("250 (25%) of 1,000 EUR"), rows(activity, R.id.tv_amount_goal_item));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.framelayout_list_goal).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_empty_activity_main).getVisibility());
        // Ads never load here: the ad calls leave the screen working and no interstitial is held.
        assertNull(MainActivity.mInterstitialAd);
        activity.findViewById(R.id.header_frame_left_2).performClick();
        // With a completed goal stored, this header button starts the completed goals screen,
        // named here as a string.
        assertEquals("com.cyroza.MoneyBoxFree.ui.CompletedGoal", started(activity));

        // The remaining 750 completes Car, so no goal is active and the empty state replaces the
        // list.
        contribute(car, "750");
        activity = open();
        assertEquals(0, rows(activity, R.id.tv_title_goal_item).size());
        assertEquals(View.GONE, activity.findViewById(R.id.framelayout_list_goal).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_empty_activity_main).getVisibility());

        db.deleteGoalId(car);
        db.deleteGoalId(done);
        activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_empty_activity_main).getVisibility());
        // With no goals at all, the same button shows a dialog rather than starting a screen.
        activity.findViewById(R.id.header_frame_left_2).performClick();
        assertEquals(app.getString(R.string.no_goal_completed), lastDialogText());
    }

    @Test
    public void firstRunOpensTutorialOnceAndRateDialogComesAfterFiveDaysAndThreeLaunches() {
        Utils.setStringPreference(app, "tutorial_MainActivity", "false");
        // The install date is set five days and one hour back, so more than five full days have
        // passed.
        app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit()
                .putLong("install_date", System.currentTimeMillis() - 5 * 86_400_000L - 3_600_000L).commit();

        // The first launch starts the tutorial, the second starts nothing.
        assertEquals(MainActivityTutorial.class.getName(), started(open()));
        assertNull(started(open()));
        // Launches 1 and 2: no rate dialog yet; launch 3 after five days: the dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        open();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void freeTierAllowsTwoGoalsThenOffersUpgradeUnlessPro() {
        // With one goal, each of the three add buttons starts AddGoal.
        addGoal("Car", "1000", "EUR", dayFromToday(60), daily());
        MainActivity activity = open();
        for (int id : new int[]{R.id.header_frame_right_1, R.id.btn_add_goal_activity_main, R.id.create_goal}) {
            activity.findViewById(id).performClick();
            assertEquals(AddGoal.class.getName(), started(activity));
        }

        // A completed goal counts towards the two.
        String done = addGoal("Bike", "100", "USD", dayFromToday(30), daily());
        contribute(done, "100");
        activity = open();
        // With two goals stored, each add button starts nothing and shows the limit message
        // instead.
        for (int id : new int[]{R.id.header_frame_right_1, R.id.btn_add_goal_activity_main, R.id.create_goal}) {
            activity.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(started(activity));
            assertEquals(app.getString(R.string.only_two_active_goals_msg), lastDialogText());
        }
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's positive action leads to the settings screen.
        assertEquals(SettingsActivity.class.getName(), started(activity));

        // With upgrade_to_pro set to "true" the limit no longer applies.
        Utils.setStringPreference(app, "upgrade_to_pro", "true");
        activity = open();
        // The latest dialog is noted before the clicks, so the last assertion shows that none of
        // them opened a new one.
        Dialog upgrade = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.header_frame_right_1, R.id.btn_add_goal_activity_main, R.id.create_goal}) {
            activity.findViewById(id).performClick();
            assertEquals(AddGoal.class.getName(), started(activity));
        }
        assertSame(upgrade, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sortDialogOrdersByTitleOrDueDateAndTheOrderIsKept() {
        addGoal("Car", "100", "EUR", dayFromToday(30), daily());
        addGoal("Bike", "100", "EUR", dayFromToday(90), daily());
        addGoal("Apple", "100", "EUR", dayFromToday(60), daily());
        MainActivity activity = open();
        // Before any sort choice the rows keep the order in which the goals were stored.
        assertEquals(Arrays.asList("Car", "Bike", "Apple"), rows(activity, R.id.tv_title_goal_item));

        // Parallel arrays: the dialog choice, the value stored under the "alphabetic" key for
        // either choice, and the expected order; by due date it is Car at 30 days, Apple at 60,
        // Bike at 90.
        int[] choices = {R.id.tv_alphabetically_sort_type, R.id.tv_due_date_sort_type};
        String[] stored = {"alphabetically", "duedate"};
        List<List<String>> orders = Arrays.asList(Arrays.asList("Apple", "Bike", "Car"), Arrays.asList("Car", "Apple", "Bike"));
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.header_frame_right_2).performClick();
            Dialog sorting = ShadowDialog.getLatestDialog();
            sorting.findViewById(choices[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Choosing closes the dialog and reorders the open list without reopening the screen.
            assertFalse(sorting.isShowing());
            assertEquals(stored[i], Utils.getStringPreference(app, "alphabetic", ""));
            assertEquals(orders.get(i), rows(activity, R.id.tv_title_goal_item));
            // A fresh screen reads the stored choice and lists the goals in the same order.
            activity = open();
            assertEquals(orders.get(i), rows(activity, R.id.tv_title_goal_item));
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void totalPanelConvertsActiveGoalsIntoMasterCurrency() {
        Utils.setStringPreference(app, "show_total", "true");
        Utils.setStringPreference(app, "master_currency", "EUR");
        // Quotes are per US dollar: a EUR amount is half the USD one, and a RUB amount is a
        // hundred times it. So Car's 100 USD is 50 EUR and Flat's 1000 RUB is 10 USD or 5 EUR,
        // together 55 EUR; the 50 USD saved are 25 EUR, and 25 of 55 is 45.45%.
        Utils.setStringPreference(app, "exchange_rate", "{\"USDEUR\":0.5,\"USDUSD\":1,\"USDRUB\":100}");
        String car = addGoal("Car", "100", "USD", dayFromToday(30), daily());
        contribute(car, "50");
        // Car gets a picture so the rebinding check below has one that could be left behind.
        givePicture(car);
        addGoal("Flat", "1000", "RUB", dayFromToday(60), daily());
        // Done is fully funded, so it counts as completed.
        contribute(addGoal("Done", "900", "RUB", dayFromToday(60), daily()), "900");

        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_total_goal_master).getVisibility());
        // 50 USD + 1000 RUB = 55 EUR, of which 25 EUR saved; the completed goal is left out.
        assertEquals("25 (45.45%) of 55 EUR", text(activity, R.id.tv_amount_goal_total_master));
        // 14 dp on a screen of density 2.
        assertEquals(28f, ((TextView) activity.findViewById(R.id.tv_amount_goal_total_master)).getTextSize(), 0f);
        RecyclerView list = activity.findViewById(R.id.recycle_list_goal);
        // The row's amount uses the same 28 px size as the total.
        assertEquals(28f, ((TextView) list.getChildAt(0).findViewById(R.id.tv_amount_goal_item)).getTextSize(), 0f);
        // A row recycled from Car to Flat, which has no picture, does not keep Car's.
        assertFalse(reboundRowKeepsPicture(list, R.id.img_goal_item, 0, 1));

        // Switching show_total off hides the panel on the next launch.
        Utils.setStringPreference(app, "show_total", "false");
        assertEquals(View.GONE, open().findViewById(R.id.linear_total_goal_master).getVisibility());

        // A currency without a stored rate leaves the panel hidden rather than breaking the screen.
        Utils.setStringPreference(app, "show_total", "true");
        // The stored quotes have no USDGBP entry.
        addGoal("Trip", "100", "GBP", dayFromToday(60), daily());
        assertEquals(View.GONE, open().findViewById(R.id.linear_total_goal_master).getVisibility());
    }

    @Test
    public void deletingAGoalRemovesItsContributionsAndCancelsItsAlarm() throws Exception {
        String car = addGoal("Car", "1000", "EUR", dayFromToday(60), daily());
        contribute(car, "250");
        addGoal("Bike", "100", "EUR", dayFromToday(30), daily());
        // Rewriting Car with its reminder switched on, daily at 09:30, lets the alarm service
        // schedule one alarm for it.
        GoalModel reminder = new GoalModel();
        reminder.setTitle("Car");
        reminder.setImage("");
        reminder.setAmount("1000");
        reminder.setCurrency("EUR");
        reminder.setCreateDate(dayFromToday(0));
        reminder.setTargetDate(dayFromToday(60));
        reminder.setSavingAcc("Bank");
        reminder.setSavingFrequency(daily());
        reminder.setReminder("true");
        reminder.setReminderDate("");
        reminder.setReminderDay("");
        reminder.setReminderTime("09:30");
        db.updateGoalTable(car, reminder);
        AlarmService.rescheduleOrCancelAlarmForGoal(app, car);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        MainActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycle_list_goal);
        // The holder exists only once the list is laid out; if it is not yet, measuring and laying
        // out the list at exactly 1080 by 1920 px creates the visible rows.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        if (row == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            row = list.findViewHolderForAdapterPosition(0);
        }
        // The row's delete link asks for confirmation first; only the dialog's positive action
        // deletes.
        row.itemView.findViewById(R.id.tv_delete_goal_item).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.sure_to_delete), lastDialogText());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Deleting removes the goal row, its contributions and its scheduled alarm, and the open
        // list then shows only Bike.
        assertEquals(0, Utils.cur2JsonArray(db.getDataFromID("tbl_goal", car)).length());
        assertEquals(0, Utils.cur2JsonArray(db.getContributionFromGoalID(car)).length());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(Arrays.asList("Bike"), rows(activity, R.id.tv_title_goal_item));
    }

    @Test
    public void dailyRefreshStoresQuotesFromTheCurrencyApi() throws Exception {
        // An old quote marks whether the refresh stored anything; an empty current_date makes this
        // launch refresh.
        Utils.setStringPreference(app, "exchange_rate", "{\"USDEUR\":0.5}");
        Utils.setStringPreference(app, "current_date", "");
        open();
        // The date is updated at once, before any reply arrives.
        assertEquals(dayFromToday(0), Utils.getStringPreference(app, "current_date", ""));
        // Up to 200 rounds of 50 ms, 10 s in all: the reply comes back asynchronously, and idling
        // the looper lets the screen handle it; the loop ends once the stored quotes change.
        for (int i = 0; i < 200 && Utils.getStringPreference(app, "exchange_rate", "").equals("{\"USDEUR\":0.5}"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        JSONObject quotes = new JSONObject(Utils.getStringPreference(app, "exchange_rate", ""));
        assertEquals(0.8452, quotes.getDouble("USDEUR"), 1e-9);
        assertEquals(58.569599, quotes.getDouble("USDRUB"), 1e-9);

        // Every currency the app offers keeps a rate: a goal in NZD totals in PLN.
        Utils.setStringPreference(app, "show_total", "true");
        Utils.setStringPreference(app, "master_currency", "PLN");
        // The contribution is exactly half the NZD target, hence the 50%; the total needs quotes
        // for both NZD and PLN to show.
        contribute(addGoal("Trip", "1462.398", "NZD", dayFromToday(30), daily()), "731.199");
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_total_goal_master).getVisibility());
        assertEquals("1,777.8 (50%) of 3,555.6 PLN", text(activity, R.id.tv_amount_goal_total_master));
    }

    @Test
    public void failedRateReplyKeepsTheStoredRates() throws Exception {
        AtomicInteger answered = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port; every request gets status 200 with a
        // body reporting failure, and each reply is counted.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"success\":false,\"error\":{\"code\":101}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answered.incrementAndGet();
        });
        server.start();
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        try {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            Utils.setStringPreference(app, "exchange_rate", "{\"USDEUR\":0.5}");
            Utils.setStringPreference(app, "current_date", "");
            open();
            // Waits up to 10 s for the request, then asserts exactly one was made.
            for (int i = 0; i < 200 && answered.get() == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, answered.get());
            // Half a second of looper idling gives any handling of the reply time to run before
            // the stored quotes are compared.
            for (int i = 0; i < 10; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals("{\"USDEUR\":0.5}", Utils.getStringPreference(app, "exchange_rate", ""));
        } finally {
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
            // stop(0) shuts the server down without waiting for open exchanges.
            server.stop(0);
        }
    }
}
