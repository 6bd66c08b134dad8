package com.cyroza.MoneyBoxFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.ContributionModel;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.utils.Utils;

import currencyapi.CurrencyApiServer;

import java.nio.file.Paths;
import java.util.Date;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: the app as a device holds it (a signing certificate), the currency
 * API stand-in on this machine as the HTTP proxy, tutorials already seen and today's rate
 * refresh already done (tests that need them undo that), and helpers that store goals.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static CurrencyApiServer currencyApi;

    protected Application app;
    protected DatabaseHandler db;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        if (currencyApi == null) {
            currencyApi = CurrencyApiServer.start(0, Paths.get("stubs/currency-api/rates.json"));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(currencyApi.port()));

        Utils.GoalID = "";
        for (String tutorial : new String[]{"tutorial_MainActivity", "tutorial_AddGoal", "tutorial_OverviewGoal"}) {
            Utils.setStringPreference(app, tutorial, "true");
        }
        Utils.setStringPreference(app, "current_date", Utils.convertDateToStringUS(new Date(), app.getString(R.string.date_format_type_1)));
        db = new DatabaseHandler(app);
    }

    /** A date `days` from today in the stored form. */
    protected String dayFromToday(int days) {
        return Utils.convertDateToStringUS(new Date(System.currentTimeMillis() + days * 86_400_000L), app.getString(R.string.date_format_type_1));
    }

    /** Stores a goal as AddGoal does, with no reminder, and returns its id. */
    protected String addGoal(String title, String amount, String currency, String targetDate, String frequency) {
        GoalModel goal = new GoalModel();
        goal.setTitle(title);
        goal.setImage("");
        goal.setAmount(amount);
        goal.setCurrency(currency);
        goal.setCreateDate(dayFromToday(0));
        goal.setTargetDate(targetDate);
        goal.setSavingAcc("Bank");
        goal.setSavingFrequency(frequency);
        goal.setReminder("false");
        goal.setReminderDate("");
        goal.setReminderDay("");
        goal.setReminderTime("09:30");
        goal.setCompletedStatus("");
        goal.setContributedAmount("0.00");
        db.insertGoalTable(goal);
        return String.valueOf(db.getCurrentHighestID());
    }

    /** Stores a contribution with the note "gift" and recomputes the goal's total, as the app does. */
    protected void contribute(String goalId, String amount) {
        ContributionModel contribution = new ContributionModel();
        contribution.setGoalId(goalId);
        contribution.setAmount(amount);
        contribution.setDate(dayFromToday(0));
        contribution.setNotes("gift");
        db.insertContributionTable(contribution);
        db.updateContAmountGoalTable(goalId);
    }

    /** Gives a stored goal a picture, as AddGoal stores one. */
    protected void givePicture(String goalId) {
        ContentValues values = new ContentValues();
        values.put("image", Utils.BitMapToString(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        db.getWritableDatabase().update("tbl_goal", values, "id=?", new String[]{goalId});
    }

    /** Binds one row holder of `list` to row `from`, then to row `to`: whether view `imageId` still shows row `from`'s picture. */
    protected boolean reboundRowKeepsPicture(RecyclerView list, int imageId, int from, int to) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, from);
        Object picture = ((ImageView) holder.itemView.findViewById(imageId)).getDrawable();
        adapter.onBindViewHolder(holder, to);
        return picture == ((ImageView) holder.itemView.findViewById(imageId)).getDrawable();
    }

    /** The content text of the dialog shown last (MaterialDialog). */
    protected String lastDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((MaterialDialog) dialog).getContentView().getText().toString();
    }

    /**
     * A quick 200 px fling, 100 ms long, handed to `root` as the window hands it on: it starts over
     * the left part of `over`, at half its height, and goes right or left.
     */
    protected void fling(View root, View over, boolean right) {
        int[] rootAt = new int[2];
        int[] overAt = new int[2];
        root.getLocationInWindow(rootAt);
        over.getLocationInWindow(overAt);
        float fromX = overAt[0] - rootAt[0] + (right ? 10 : 210);
        float toX = fromX + (right ? 200 : -200);
        float y = overAt[1] - rootAt[1] + over.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    fromX + (toX - fromX) * i / 5, y, 0));
        }
    }

    protected String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
