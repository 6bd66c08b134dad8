/*
 * Lists the goals whose contributed amount has reached their target, with header buttons to go
 * back or to open a sort dialog. onCreate wires the header, the RecyclerView with its adapter and
 * swipe-open helper, a banner ad and the swipe-to-back gesture. onResume then rebuilds
 * completedGoalList from every row of the goal table, so the list is fresh each time the screen
 * comes to the foreground. The adapter holds this same list object, so every update clears or
 * sorts it in place and then notifies the adapter. removeGoal deletes a goal together with its
 * contributions and alarm, then reruns onResume to reload.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atownsend.swipeopenhelper.SwipeOpenItemTouchHelper;

import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.adapter.CompletedGoalListAdapter;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.OnSwipeTouchListener;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for both header frames. onClick tells them apart by comparing the
 * clicked view with each frame.
 */
public class CompletedGoal extends AppCompatActivity implements View.OnClickListener {

    DatabaseHandler databaseHandler;
    RecyclerView recycle_list_completed_goal;
    SwipeOpenItemTouchHelper swipeHelper;
    /**
     * Filled only in onResume and sorted in place by the dialog. The adapter was built on this
     * exact instance, so a new list assigned here would leave the adapter showing stale rows.
     */
    private List<GoalModel> completedGoalList;
    AdView mAdView;

    CompletedGoalListAdapter completedGoalListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completed_goal);

        databaseHandler = new DatabaseHandler(CompletedGoal.this);
        // Opens the database once up front. The same handler is then reused by onResume and
        // removeGoal.
        databaseHandler.getWritableDatabase();

        // START | END lets a row be swiped open in either horizontal direction.
        swipeHelper = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END));

        ((ImageView) findViewById(R.id.header_img_left_1)).setImageResource(R.drawable.ic_cancel);
        ((ImageView) findViewById(R.id.header_img_right_1)).setImageResource(R.drawable.ic_filter);

        findViewById(R.id.header_frame_left_1).setOnClickListener(this);
        findViewById(R.id.header_frame_right_1).setOnClickListener(this);

        ((TextView) findViewById(R.id.header_title)).setText(getString(R.string.completed_goals));

        recycle_list_completed_goal = findViewById(R.id.recycle_list_completed_goal);
        recycle_list_completed_goal.setLayoutManager(new LinearLayoutManager(CompletedGoal.this));

        completedGoalList = new ArrayList<>();
        completedGoalListAdapter = new CompletedGoalListAdapter(CompletedGoal.this, completedGoalList);
        recycle_list_completed_goal.setAdapter(completedGoalListAdapter);
        swipeHelper.attachToRecyclerView(recycle_list_completed_goal);
        swipeHelper.closeAllOpenPositions();

        //ADMOB
        mAdView = findViewById(R.id.adView);
        Utils.loadBannerAds(CompletedGoal.this, mAdView);

        swipeToBack();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics
        MyApplication.logEvent("List of Completed Goals", null);

        // Cleared before refilling so that repeated resumes, including the direct call from
        // removeGoal, don't add duplicate rows.
        completedGoalList.clear();
        Gson gson = new Gson();
        // Every goal row is turned into a JSON array, and Gson maps each JSON key onto the
        // GoalModel field of the same name.
        List<GoalModel> tempGoalList = gson.fromJson(Utils.cur2JsonArray(databaseHandler.getAllDataFromTable("tbl_goal")).toString(), new TypeToken<List<GoalModel>>() {
        }.getType());

        // Only goals whose contributions reached the target amount
        for (GoalModel goalModel : tempGoalList) {
            float targetAmount = Float.parseFloat(goalModel.getAmount());
            float contAmount = Float.parseFloat(goalModel.getContributedAmount());
            // Amounts come back as strings and are compared as floats. A goal with target 500 and
            // contributions 500 counts as completed; one at 499.5 does not.
            if (contAmount >= targetAmount) {
                completedGoalList.add(goalModel);
            }
        }
        // Any sort chosen earlier is lost here, because the list is rebuilt in the order the query
        // returns.
        completedGoalListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Identity comparison works because these are the same view objects that received this
        // listener in onCreate.
        if (v == findViewById(R.id.header_frame_left_1)) {
            onBackPressed();

        } else if (v == findViewById(R.id.header_frame_right_1)) {
            sortingDialogView();

            // Analytics
            MyApplication.logEvent("Goal Sorting", null);
        }
    }

    // FUNCTION ///////////////////

    public void removeGoal(String goalId) {
        //cancel alarm
        AlarmService.cancelAlarm(CompletedGoal.this, goalId);

        //delete all contributions for this goal
        databaseHandler.deleteContributionFromGoalId(goalId);

        // Contributions and the alarm are removed before the goal row itself. The list is then
        // reloaded so that the removed goal disappears.
        databaseHandler.deleteGoalId(goalId);
        // Calling onResume directly also logs the list analytics event again.
        onResume();
    }

    public void sortingDialogView() {
        final Dialog sortingDialog = new Dialog(CompletedGoal.this);
        final double dialog_size = 0.9;
        // The dialog is 90% of the screen width. With a screen width of 1080 px, windowSize is
        // 972.0 and the window is set to 972 px wide.
        final double windowSize = Utils.getScreenWidth(CompletedGoal.this) * dialog_size;

        sortingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the sorting_type layout's own drawing is
        // visible, instead of the default dialog frame.
        sortingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        sortingDialog.setContentView(R.layout.sorting_type);

        Window window = sortingDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout((int) windowSize, WindowManager.LayoutParams.WRAP_CONTENT);

        sortingDialog.setCanceledOnTouchOutside(true);
        sortingDialog.setCancelable(true);

        final TextView tv_due_date_sort_type = sortingDialog.findViewById(R.id.tv_due_date_sort_type);
        final TextView tv_alphabetically_sort_type = sortingDialog.findViewById(R.id.tv_alphabetically_sort_type);
        TextView tv_cancel_sort_type = sortingDialog.findViewById(R.id.tv_cancel_sort_type);


        tv_due_date_sort_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sorts by earliest target date first. The sort works on the shared list in place,
                // so the adapter only needs to be notified.
                Collections.sort(completedGoalList, new Comparator<GoalModel>() {
                    @Override
                    public int compare(GoalModel m1, GoalModel m2) {
                        // Each comparison parses both date strings again with the
                        // date_format_type_1 pattern.
                        Date dt_m1 = Utils.convertStringToDateUS(m1.getTargetDate(), getString(R.string.date_format_type_1));
                        Date dt_m2 = Utils.convertStringToDateUS(m2.getTargetDate(), getString(R.string.date_format_type_1));
                        return dt_m1.compareTo(dt_m2);
                    }
                });
                completedGoalListAdapter.notifyDataSetChanged();
                sortingDialog.dismiss();
            }
        });

        tv_alphabetically_sort_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Collections.sort(completedGoalList, new Comparator<GoalModel>() {
                    @Override
                    public int compare(GoalModel m1, GoalModel m2) {
                        // String.compareTo is case-sensitive and compares UTF-16 code units, so
                        // "Zoo" sorts before "apple".
                        return m1.getTitle().compareTo(m2.getTitle());
                    }
                });
                completedGoalListAdapter.notifyDataSetChanged();
                sortingDialog.dismiss();
            }
        });

        tv_cancel_sort_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortingDialog.dismiss();
            }
        });

        sortingDialog.show();
    }

    // SWIPE TO BACK
    public void swipeToBack() {

        // A right swipe over the list goes back, unless it starts on a row, which it slides.
        recycle_list_completed_goal.setOnTouchListener(new OnSwipeTouchListener(CompletedGoal.this) {
            @Override
            public void onSwipeRight() {
                onBackPressed();
            }
        });

    }
}
