/*
 * Lists the contributions made toward the goal whose id is held in the static Utils.GoalID, and
 * shows an empty-state view when there are none. onCreate sets up the header, the RecyclerView
 * with its swipe-open helper and adapter, a banner ad and the swipe-to-back listeners. onResume
 * reloads contributionList from the database each time the screen is shown. The header's add
 * button opens AddContribution, and when that screen closes this one resumes and reloads.
 * removeContribution deletes one row, updates the goal table for the current goal and reschedules
 * or cancels its alarm, then reruns onResume.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atownsend.swipeopenhelper.SwipeOpenItemTouchHelper;

import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.adapter.ContributionListAdapter;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.ContributionModel;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.OnSwipeTouchListener;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the two header frames itself. onClick matches the clicked view against each frame.
 */
public class Contributions extends AppCompatActivity implements View.OnClickListener {

    DatabaseHandler databaseHandler;
    RecyclerView recycle_list_contribution;
    LinearLayout linear_empty_contribution;
    AdView mAdView;
    SwipeOpenItemTouchHelper swipeHelper;

    /**
     * The adapter holds this same instance, so onResume refills it with clear and addAll rather
     * than assigning a new list.
     */
    private List<ContributionModel> contributionList;

    ContributionListAdapter contributionListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contributions);

        databaseHandler = new DatabaseHandler(Contributions.this);
        databaseHandler.getWritableDatabase();

        swipeHelper = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END));

        ((ImageView) findViewById(R.id.header_img_left_1)).setImageResource(R.drawable.ic_back);
        ((ImageView) findViewById(R.id.header_img_right_1)).setImageResource(R.drawable.ic_add_goal);

        ((TextView) findViewById(R.id.header_title)).setText(getString(R.string.contributions));

        findViewById(R.id.header_frame_left_1).setOnClickListener(this);
        findViewById(R.id.header_frame_right_1).setOnClickListener(this);

        recycle_list_contribution = findViewById(R.id.recycle_list_contribution);
        recycle_list_contribution.setLayoutManager(new LinearLayoutManager(Contributions.this));

        contributionList = new ArrayList<>();
        contributionListAdapter = new ContributionListAdapter(Contributions.this, contributionList);
        recycle_list_contribution.setAdapter(contributionListAdapter);
        swipeHelper.attachToRecyclerView(recycle_list_contribution);
        swipeHelper.closeAllOpenPositions();

        linear_empty_contribution = findViewById(R.id.linear_empty_contribution);

        //ADMOB
        mAdView = findViewById(R.id.adView);
        Utils.loadBannerAds(Contributions.this, mAdView);

        swipeToBack();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // Closes the handler opened in onCreate before the activity is torn down.
        databaseHandler.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics
        MyApplication.logEvent("List of Contributions towards Goal", null);

        contributionList.clear();
        Gson gson = new Gson();
        // Queries by Utils.GoalID on each resume, so the list follows whatever goal id that static
        // field holds when the screen is shown.
        List<ContributionModel> tempContList = gson.fromJson(Utils.cur2JsonArray(databaseHandler.getContributionFromGoalID(Utils.GoalID)).toString(), new TypeToken<List<ContributionModel>>() {
        }.getType());
        contributionList.addAll(tempContList);
        contributionListAdapter.notifyDataSetChanged();

        // With no contributions, the list is hidden and the empty-state layout is shown; otherwise
        // the reverse. Exactly one of the two is visible.
        if (contributionList.size() == 0) {
            recycle_list_contribution.setVisibility(View.GONE);
            linear_empty_contribution.setVisibility(View.VISIBLE);
        } else {
            recycle_list_contribution.setVisibility(View.VISIBLE);
            linear_empty_contribution.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == findViewById(R.id.header_frame_left_1)) {
            onBackPressed();

        } else if (v == findViewById(R.id.header_frame_right_1)) {

            startActivity(new Intent(Contributions.this, AddContribution.class));

            // Analytics
            Map<String, String> params = new HashMap<>();
            params.put("From Contribution List", "AddContribution");
            // The event gets one parameter whose key names the source screen and whose value names
            // the screen being opened.
            MyApplication.logEvent("Add Contribution", params);

            //START AD
            Utils.loadInterstitialAds(Contributions.this);
        }
    }

    // FUNCTION /////////////////////////////////

    public void removeContribution(String contributionId) {

        // The goal-table update that follows runs after this row is gone, so whatever it derives
        // from the goal's contributions no longer includes this one.
        databaseHandler.deleteContributionId(contributionId);
        databaseHandler.updateContAmountGoalTable(Utils.GoalID);

        AlarmService.rescheduleOrCancelAlarmForGoal(Contributions.this, Utils.GoalID);

        // Reruns onResume to reload the list and toggle the empty-state view. This also logs the
        // list analytics event again.
        onResume();
    }

    // SWIPE TO BACK
    public void swipeToBack() {

        // Right swipe goes back from anywhere on the screen but the rows.
        findViewById(R.id.linear_main_layout).setOnTouchListener(new OnSwipeTouchListener(Contributions.this) {
            @Override
            public void onSwipeRight() {
                onBackPressed();
            }
        });

        // The list gets its own listener, because touches over the list go to the list rather than
        // to the layout behind it. A swipe that starts on a row slides the row instead.
        recycle_list_contribution.setOnTouchListener(new OnSwipeTouchListener(Contributions.this) {
            @Override
            public void onSwipeRight() {
                onBackPressed();
            }
        });

    }
}
