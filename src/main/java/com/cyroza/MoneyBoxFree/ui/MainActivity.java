/*
 * Shows the savings goals that are not yet finished and sends the header buttons to settings,
 * completed goals, adding a goal and sorting. Each onResume reloads every goal from the database.
 * It splits them into completed and active by comparing the contributed amount with the target
 * amount, then applies the stored sort choice. When the show_total preference is on, it converts
 * all active goals into the master currency using cached exchange rates and draws one combined
 * progress bar. The rates are fetched when the stored date differs from today, and saved as a JSON
 * preference that calculateAndShowTotal reads. Free users who already have two goals see an
 * upgrade dialog instead of the add screen.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atownsend.swipeopenhelper.SwipeOpenItemTouchHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.adapter.GoalListAdapter;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.ProgressBarAnimation;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.cyroza.MoneyBoxFree.volley.VolleySingleton;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kobakei.ratethisapp.RateThisApp;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick tells the sources apart by comparing the
 * clicked view with each header frame and button.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    FrameLayout framelayout_list_goal;
    LinearLayout linear_empty_activity_main;
    Button btn_add_goal_activity_main;
    RecyclerView recycle_list_goal;
    GoalListAdapter goalListAdapter;
    /**
     * This field is static, so it is shared across instances. It is null until an interstitial
     * loads, and it is set back to null after that ad is dismissed or fails to show.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * goalList holds only active goals and is the same list object given to the adapter, so it
     * must be changed in place and followed by notifyDataSetChanged. completedGoalList holds goals
     * whose contributions reached the target.
     */
    private List<GoalModel> goalList, completedGoalList;
    /**
     * Both values are read from preferences on every resume. Changing them elsewhere takes effect
     * only after the next onResume.
     */
    String masterCurrency, sortOrder;
    SwipeOpenItemTouchHelper swipeHelper;
    /**
     * These are sums in the master currency, reset and rebuilt inside calculateAndShowTotal.
     */
    float totalGoalAmountMaster = 0, totalContributeAmountMaster = 0;
    LinearLayout linear_total_goal_master;
    ProgressBar progressbar_goal_total_master;
    ImageView img_progress_crop, img_create_goal, img_lock;
    View view_progress;
    LinearLayout create_goal, ll_list_goal;
    DatabaseHandler databaseHandler;
    TextView tv_amount_goal_total_master;
    /**
     * Holds one code per active goal, made of the goal's currency followed by the master currency.
     * Here it is only used for its size and for logging.
     */
    ArrayList<String> CurrencyCodeslist;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.v("getDisplayLanguage", "....." + Locale.getDefault().getDisplayLanguage());
        Log.v("getLanguage()", "....." + Locale.getDefault().getLanguage());
        Log.v("toString", "....." + Locale.getDefault().toString());
        Log.v("getDisplayCountry", "....." + Locale.getDefault().getDisplayCountry());

        // Create database...
        databaseHandler = new DatabaseHandler(this);
        // Opens the database at startup, before onResume queries the goal table.
        databaseHandler.getWritableDatabase();

        // START | END lets a list row be swiped open in either horizontal direction.
        swipeHelper = new SwipeOpenItemTouchHelper(new SwipeOpenItemTouchHelper.SimpleCallback(ItemTouchHelper.START | ItemTouchHelper.END));

        // find and set view...
        ((ImageView) findViewById(R.id.header_img_left_1)).setImageResource(R.drawable.ic_setting);
        ((ImageView) findViewById(R.id.header_img_left_2)).setImageResource(R.drawable.ic_completed_goals);
        ((ImageView) findViewById(R.id.header_img_right_1)).setImageResource(R.drawable.ic_add_goal);
        ((ImageView) findViewById(R.id.header_img_right_2)).setImageResource(R.drawable.ic_filter);


        // All four header frames share this activity's onClick.
        findViewById(R.id.header_frame_left_1).setOnClickListener(this);
        findViewById(R.id.header_frame_left_2).setOnClickListener(this);
        findViewById(R.id.header_frame_right_1).setOnClickListener(this);
        findViewById(R.id.header_frame_right_2).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText(getString(R.string.goals));

        framelayout_list_goal = (FrameLayout) findViewById(R.id.framelayout_list_goal);
        linear_empty_activity_main = (LinearLayout) findViewById(R.id.linear_empty_activity_main);
        btn_add_goal_activity_main = (Button) findViewById(R.id.btn_add_goal_activity_main);
        create_goal = (LinearLayout) findViewById(R.id.create_goal);
        img_create_goal = (ImageView) findViewById(R.id.img_create_goal);
        img_lock = (ImageView) findViewById(R.id.img_lock);
        ll_list_goal = (LinearLayout) findViewById(R.id.ll_list_goal);

        // set Listener...
        btn_add_goal_activity_main.setOnClickListener(this);
        create_goal.setOnClickListener(this);

        // set setting for List goal...
        recycle_list_goal = (RecyclerView) findViewById(R.id.recycle_list_goal);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycle_list_goal.setLayoutManager(layoutManager);

        // find and set view...
        linear_total_goal_master = (LinearLayout) findViewById(R.id.linear_total_goal_master);
        progressbar_goal_total_master = (ProgressBar) findViewById(R.id.progressbar_goal_total_master);
        tv_amount_goal_total_master = (TextView) findViewById(R.id.tv_amount_goal_total_master);
        img_progress_crop = (ImageView) findViewById(R.id.img_progress_crop);
        view_progress = findViewById(R.id.view_progress);

        // Initializing the arraylist...
        goalList = new ArrayList<>();
        completedGoalList = new ArrayList<>();
        CurrencyCodeslist = new ArrayList<>();
        // The adapter receives goalList itself, so later rebuilds in onResume show up after
        // notifyDataSetChanged without a new adapter.
        goalListAdapter = new GoalListAdapter(this, goalList);
        recycle_list_goal.setAdapter(goalListAdapter);
        swipeHelper.attachToRecyclerView(recycle_list_goal);
        // Starts with no rows left swiped open.
        swipeHelper.closeAllOpenPositions();

        Utils.cur2JsonArray(databaseHandler.getAllDataFromTable("tbl_goal")).toString();
        Log.i("isConnectingToInternet.", "....." + Utils.isConnectingToInternet(MainActivity.this));


        // Advertise ads code init
        mAdView = findViewById(R.id.adView);
        // initialize Interstitial ads
        requestNewInterstitial();

        // Tutorial Screen Show
        showTutorialScreen();

        // Rate APP dialog
        // Custom condition: 5 days and 3 launches
        RateThisApp.Config config = new RateThisApp.Config(5, 3);
        // The config has to be registered before RateThisApp counts this launch and checks whether
        // the rate dialog is due.
        RateThisApp.init(config);

        // Monitor launch times and interval from installation
        RateThisApp.onCreate(this);
        // Show a dialog if criteria is satisfied
        RateThisApp.showRateDialogIfNeeded(this);

        // The comparison ignores case, so the value is rewritten only when the stored string
        // differs. Nothing in this class reads this preference.
        if (!Utils.getStringPreference(MainActivity.this, "version_name", "").equalsIgnoreCase("1.6")) {
            Utils.setStringPreference(MainActivity.this, "version_name", "1.6");

        }

        // For get Hash Key...
        try {
            // Logs a Base64 SHA digest of each signing certificate of the installed package. The
            // DEFAULT Base64 flag adds a trailing newline to each logged value.
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest is created for each signature, so each logged hash covers one
                // certificate only.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Either failure is only logged, and startup goes on.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    // Wrap the base context with ViewPump
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Rebuilds all list, total and lock state from the database each time the screen returns.
     * removeGoal also calls this directly to refresh after a delete.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Load banner Ads
        Utils.loadBannerAds(this, mAdView);
        MyApplication.logEvent("List of Uncompleted Goals", null);

        //get preference of master currency and show data accordingly
        masterCurrency = Utils.getStringPreference(MainActivity.this, "master_currency", "RUB");
        // The default "abc" matches neither sort branch below, so goals keep database order until
        // the user picks a sort.
        sortOrder = Utils.getStringPreference(MainActivity.this, "alphabetic", "abc");
        Log.d("Printpreference", "<><>" + sortOrder);

        // Clearing all three lists first stops repeated resumes from adding duplicate rows.
        // goalList must be cleared in place because the adapter holds it.
        goalList.clear();
        completedGoalList.clear();
        CurrencyCodeslist.clear();

        // Gson turns the JSON array of goal rows into GoalModel objects using the TypeToken's
        // generic list type.
        Gson gson = new Gson();

        // Convert goal json response to list of goal using gson Typetoken
        List<GoalModel> goalArrayList = gson.fromJson(Utils.cur2JsonArray(databaseHandler.getAllDataFromTable("tbl_goal")).toString(), new TypeToken<List<GoalModel>>() {
        }.getType());

        // Amounts are stored as strings and parsed to floats, so a non-numeric amount throws here.
        // A goal is completed when contributed >= target. For example, 500 contributed toward 500
        // is completed, while 499.5 stays active.
        for (GoalModel model : goalArrayList) {
            float goal_amount = Float.parseFloat(model.getAmount());
            float cont_amount = Float.parseFloat(model.getContributedAmount());
            if (cont_amount >= goal_amount) {
                completedGoalList.add(model);
            } else {
                // The list is re-sorted after each add, so when the loop ends it is fully sorted
                // by title. String.compareTo is case-sensitive, so "Zoo" comes before "apple"
                // because 'Z' (90) is less than 'a' (97).
                if (sortOrder.equals("alphabetically")) {
                    goalList.add(model);
                    Collections.sort(goalList, new Comparator<GoalModel>() {
                        public int compare(GoalModel obj1, GoalModel obj2) {
                            return obj1.getTitle().compareTo(obj2.getTitle());
                        }
                    });

                } else if (sortOrder.equals("duedate")) {
                    goalList.add(model);
                    // Target dates are parsed with the same date_format_type_1 pattern and
                    // compared as Dates, so the earliest due date comes first.
                    Collections.sort(goalList, new Comparator<GoalModel>() {
                        public int compare(GoalModel obj1, GoalModel obj2) {
                            return Utils.convertStringToDateUS(obj1.getTargetDate(), getString(R.string.date_format_type_1)).compareTo(Utils.convertStringToDateUS(obj2.getTargetDate(), getString(R.string.date_format_type_1)));
                        }
                    });
                } else {
                    // Any other sort value leaves goals in the order the database returned them.
                    goalList.add(model);
                }
                // Only active goals add a code here. With a goal in EUR and master RUB, the entry
                // is "EURRUB".
                CurrencyCodeslist.add(model.getCurrency() + masterCurrency);
            }
        }

        // The total bar is only changed when at least one active goal exists.
        if (CurrencyCodeslist.size() > 0) {
            Log.i("CurrencyCodeslist...", "...." + CurrencyCodeslist.toString());
            // show_total defaults to the false string, so the total stays hidden until it has been
            // set to the true string, in any letter case.
            if (Utils.getStringPreference(this, "show_total", getString(R.string.false_str)).equalsIgnoreCase(getString(R.string.true_str))) {
                calculateAndShowTotal();
            } else {
                linear_total_goal_master.setVisibility(View.GONE);
                // Bottom padding is removed because the bar is hidden. calculateAndShowTotal puts
                // back 100dp of padding when it shows the bar.
                ll_list_goal.setPadding(0, 0, 0, 0);
            }
        }

        // Notifies once, after goalList is fully rebuilt and sorted.
        goalListAdapter.notifyDataSetChanged();

        // When there are no active goals, the list frame is hidden and the empty-state layout is
        // shown, even if completed goals exist.
        if (goalList.size() == 0) {
            framelayout_list_goal.setVisibility(View.GONE);
            linear_empty_activity_main.setVisibility(View.VISIBLE);
        } else {
            framelayout_list_goal.setVisibility(View.VISIBLE);
            linear_empty_activity_main.setVisibility(View.GONE);
        }
        // Completed goals count toward the limit. For example, one active plus one completed makes
        // 2, which is more than 1, so a user without the true upgrade_to_pro value sees the locked
        // create icon.
        if ((goalList.size() + completedGoalList.size()) > 1) {
            if (Utils.getStringPreference(this, "upgrade_to_pro", getString(R.string.false_str)).equalsIgnoreCase(getString(R.string.true_str))) {
                img_create_goal.setBackgroundResource(R.drawable.add_goal_ic);
                img_lock.setVisibility(View.GONE);
            } else {
                img_create_goal.setBackgroundResource(R.drawable.create_goal_lock_ic);
                img_lock.setVisibility(View.VISIBLE);
            }
        } else {
            img_create_goal.setBackgroundResource(R.drawable.add_goal_ic);
            img_lock.setVisibility(View.GONE);
        }

        // Rates are refreshed only while online, and only when the stored current_date string
        // differs from today formatted with date_format_type_1. The new date is stored right after
        // the request is queued.
        if (Utils.isConnectingToInternet(MainActivity.this)) {
            // Refresh exchange rates once per day
            if (!Utils.getStringPreference(this, "current_date", "").equalsIgnoreCase(Utils.convertDateToStringUS(new Date(), getString(R.string.date_format_type_1)))) {
                convertCurrencyNewAPIVolley();
                Utils.setStringPreference(this, "current_date", Utils.convertDateToStringUS(new Date(), getString(R.string.date_format_type_1)));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // findViewById returns the same view objects, so an identity comparison identifies the
        // header frame that was tapped.
        if (view == findViewById(R.id.header_frame_left_1)) {
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            // The settings screen is started before the interstitial helper is called.
            Utils.loadInterstitialAds(this);
        } else if (view == findViewById(R.id.header_frame_left_2)) {
            // With no completed goals, a dialog is shown instead of opening an empty completed
            // screen.
            if (completedGoalList.size() == 0) {
                Utils.showTitleDialog(MainActivity.this, getString(R.string.goal), getString(R.string.no_goal_completed));
            } else {
                startActivity(new Intent(MainActivity.this, CompletedGoal.class));
            }
            Utils.loadInterstitialAds(this);
        } else if (view == findViewById(R.id.header_frame_right_1) || view == btn_add_goal_activity_main) {
            // Only an upgrade_to_pro value equal to the false string (the default) blocks adding.
            // With 2 or more goals in total, the upgrade dialog opens. Any other stored value lets
            // the user add freely.
            if (Utils.getStringPreference(this, "upgrade_to_pro", getString(R.string.false_str)).equalsIgnoreCase(getString(R.string.false_str))) {
                if ((goalList.size() + completedGoalList.size()) >= 2) {
                    upgradeDialog();
                } else {
                    startActivity(new Intent(this, AddGoal.class));
                }
            } else {
                startActivity(new Intent(this, AddGoal.class));
            }
            Utils.loadInterstitialAds(this);
        } else if (view == findViewById(R.id.header_frame_right_2)) {
            sortingDialogView();
            MyApplication.logEvent("Goal Sorting", null);
        } else if (view == create_goal) {
            if ((goalList.size() + completedGoalList.size()) > 1) {
                if (Utils.getStringPreference(this, "upgrade_to_pro", getString(R.string.false_str)).equalsIgnoreCase(getString(R.string.true_str))) {
                    startActivity(new Intent(this, AddGoal.class));
                } else {
                    upgradeDialog();
                }
            } else {
                startActivity(new Intent(this, AddGoal.class));
            }
        }
    }

    /**
     * Cancels the goal's alarm, deletes its contributions, then deletes the goal row. It then
     * calls onResume directly so lists, totals and the lock icon are rebuilt from the database
     * straight away.
     */
    public void removeGoal(String goal_id) {
        //Cancel This Alarm
        AlarmService.cancelAlarm(MainActivity.this, goal_id);
        // Deleting Contributions
        databaseHandler.deleteContributionFromGoalId(goal_id);
        // Delete Goal
        databaseHandler.deleteGoalId(goal_id);
        // update list view...
        onResume();
    }

    /**
     * The dialog cannot be cancelled, so only Yes or No closes it. Yes dismisses the dialog first
     * and then removes the goal with the captured id.
     */
    public void deleteGoalDialog(final String goal_id) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(MainActivity.this);
        dialogBuilder.title(getString(R.string.app_name));
        dialogBuilder.titleGravity(GravityEnum.CENTER);
        dialogBuilder.content(getString(R.string.sure_to_delete));
        dialogBuilder.cancelable(false);
        dialogBuilder.positiveText(getString(R.string.yes));
        dialogBuilder.positiveColor(Color.parseColor("#303F9F"));
        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                removeGoal(goal_id);
            }
        });
        dialogBuilder.negativeText(getString(R.string.no));
        dialogBuilder.negativeColor(Color.parseColor("#303F9F"));
        dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.show();
    }

    public void sortingDialogView() {

        // A plain Dialog is styled by hand: no title, transparent window, fixed width, and placed
        // at the bottom.
        final Dialog sortingDialog = new Dialog(this);
        //Get screen width
        Double screen_width = Double.valueOf(Utils.getScreenWidth(MainActivity.this)) * 0.90;

        //Remove dialog boundary and background color
        sortingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the shapes in sorting_type's own layout show.
        sortingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Initialize xml
        sortingDialog.setContentView(R.layout.sorting_type);
        sortingDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The width and height are set after setContentView, on the dialog's window.
        sortingDialog.getWindow().setLayout(screen_width.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);


        sortingDialog.setCanceledOnTouchOutside(true);
        // Tapping outside the dialog or pressing back closes it without changing the sort.
        sortingDialog.setCancelable(true);

        TextView tv_due_date_sort_type = (TextView) sortingDialog.findViewById(R.id.tv_due_date_sort_type);
        TextView tv_alphabetically_sort_type = (TextView) sortingDialog.findViewById(R.id.tv_alphabetically_sort_type);
        TextView tv_cancel_sort_type = (TextView) sortingDialog.findViewById(R.id.tv_cancel_sort_type);


        tv_due_date_sort_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "duedate" under the "alphabetic" key so later resumes sort the same way.
                // It also sorts the current list at once so the change shows without a reload.
                Utils.setStringPreference(MainActivity.this, "alphabetic", "duedate");
                Collections.sort(goalList, new Comparator<GoalModel>() {
                    public int compare(GoalModel obj1, GoalModel obj2) {
                        return Utils.convertStringToDateUS(obj1.getTargetDate(), getString(R.string.date_format_type_1)).compareTo(Utils.convertStringToDateUS(obj2.getTargetDate(), getString(R.string.date_format_type_1)));
                    }
                });
                goalListAdapter.notifyDataSetChanged();
                sortingDialog.dismiss();
            }
        });

        tv_alphabetically_sort_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "alphabetically" under the same key and sorts the shown list by title
                // right away, using the same case-sensitive comparison as onResume.
                Utils.setStringPreference(MainActivity.this, "alphabetic", "alphabetically");
                Collections.sort(goalList, new Comparator<GoalModel>() {
                    public int compare(GoalModel obj1, GoalModel obj2) {
                        return obj1.getTitle().compareTo(obj2.getTitle());
                    }
                });
                goalListAdapter.notifyDataSetChanged();
                sortingDialog.dismiss();
            }
        });

        tv_cancel_sort_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the sort preference and list order
                // unchanged.
                sortingDialog.dismiss();
            }
        });
        sortingDialog.show();
    }

    /**
     * Fetches live exchange quotes with a GET request. When the response's success flag is true,
     * it saves the quotes object as a JSON string under exchange_rate. calculateAndShowTotal looks
     * up keys such as "USDEUR", so every rate it uses is relative to USD.
     */
    public void convertCurrencyNewAPIVolley() {
        String url = "http://apilayer.net/api/live?access_key=YOUR_ACCESS_KEY";
        url = url.replace(" ", "+");
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("Site: " + "\n" + "response: " + response);
                            JSONObject object = new JSONObject(response);
                            // A missing success or quotes field throws a JSONException, which the
                            // catch below only logs. When success is false, the previously saved
                            // rates stay in place.
                            boolean status = object.getBoolean("success");
                            if (status) {
                                JSONObject quotes = object.getJSONObject("quotes");
                                Utils.setStringPreference(MainActivity.this, "exchange_rate", quotes.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Of the network-type errors, only NoConnectionError queues the request again, and
                // only while the device still reports a connection.
                if (error instanceof NetworkError || error instanceof NoConnectionError || error instanceof TimeoutError) {
                    if (error instanceof NoConnectionError) {
                        if (Utils.isConnectingToInternet(MainActivity.this)) {
                            convertCurrencyNewAPIVolley();
                        }

                    }
                }

            }
        }) {
        };
        // Sets an initial timeout argument of 0, and the library's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes to the app-wide queue held by VolleySingleton.
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    // Call Interstial Google Ads
    private void requestNewInterstitial() {
        // Loads one interstitial into the static field. After that ad is dismissed or fails to
        // show, the field is cleared and the next one is requested, so one loaded ad is kept at a
        // time.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("Ad:", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                requestNewInterstitial();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                requestNewInterstitial();
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("Ad:", loadAdError.toString());
                        // A failed load leaves the field null, and this callback does not retry.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * The dialog cannot be cancelled. Upgrade opens the settings screen and logs the click, and
     * Cancel dismisses the dialog.
     */
    public void upgradeDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(MainActivity.this);
        dialogBuilder.title(getString(R.string.goal));
        dialogBuilder.titleGravity(GravityEnum.CENTER);
        dialogBuilder.content(getString(R.string.only_two_active_goals_msg));
        dialogBuilder.cancelable(false);
        dialogBuilder.positiveText(getString(R.string.upgrade));
        dialogBuilder.positiveColor(Color.parseColor("#303F9F"));
        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                MyApplication.logEvent("Click Upgrade on message box", null);
            }
        });
        dialogBuilder.negativeText(getString(R.string.Cancel));
        dialogBuilder.negativeColor(Color.parseColor("#303F9F"));
        dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Shows the tutorial only while the flag equals the false string, then stores the true string,
     * so it appears on the first start only.
     */
    public void showTutorialScreen() {
        if (Utils.getStringPreference(this, "tutorial_MainActivity", getString(R.string.false_str)).equalsIgnoreCase(getString(R.string.false_str))) {
            startActivity(new Intent(MainActivity.this, MainActivityTutorial.class));
            Utils.setStringPreference(this, "tutorial_MainActivity", getString(R.string.true_str));
        }
    }

    /**
     * Builds a one-layer rounded rectangle with a 20dp radius on every corner, filled with the
     * light progress color. The layer inset is zero on all sides.
     */
    public Drawable drawbg() {
        float radius_drawable_1 = Utils.getSizefromDp(MainActivity.this, 20);
        // RoundRectShape takes eight values as x/y radius pairs for the top-left, top-right,
        // bottom-right and bottom-left corners.
        float[] outerRadius1 = new float[]{radius_drawable_1, radius_drawable_1, radius_drawable_1, radius_drawable_1, radius_drawable_1,
                radius_drawable_1, radius_drawable_1, radius_drawable_1};
        int color = ContextCompat.getColor(this, R.color.blue_light_progress);

        RoundRectShape rr1 = new RoundRectShape(outerRadius1, null, null);
        ShapeDrawable sd1 = new ShapeDrawable(rr1);
        sd1.getPaint().setColor(color);


        Drawable background = new LayerDrawable(new Drawable[]{sd1});
        ((LayerDrawable) background).setLayerInset(0, 0, 0, 0, 0);
        return background;
    }

    public Drawable drawbg2() {
        float radius_drawable_left = Utils.getSizefromDp(MainActivity.this, 7);
        float radius_drawable_right = Utils.getSizefromDp(MainActivity.this, 14);
        Log.i("radiusLeft.....", ".." + radius_drawable_left + "....radiusRight..." + radius_drawable_right);

        // Each corner pair uses a 7dp horizontal and a 14dp vertical radius, so the corners are
        // elliptical rather than circular.
        float[] outerRadius1 = new float[]{radius_drawable_left, radius_drawable_right, radius_drawable_left, radius_drawable_right, radius_drawable_left,
                radius_drawable_right, radius_drawable_left, radius_drawable_right};
        int color = ContextCompat.getColor(this, R.color.blue_dark_progress);

        RoundRectShape rr1 = new RoundRectShape(outerRadius1, null, null);
        ShapeDrawable sd1 = new ShapeDrawable(rr1);
        sd1.getPaint().setColor(color);


        Drawable background = new LayerDrawable(new Drawable[]{sd1});
        ((LayerDrawable) background).setLayerInset(0, 0, 0, 0, 0);
        return background;
    }

    /**
     * Converts each active goal into the master currency through USD rates: amount × USD→master ÷
     * USD→goal. For example, with USDRUB = 90 and USDEUR = 0.9, a 100 EUR goal becomes 10000 RUB,
     * and 45 EUR contributed becomes 4500, giving 45% progress.
     */
    public void calculateAndShowTotal() {
        try {
            // An empty exchange_rate preference or a missing currency key throws a JSONException.
            // That leaves the bar's visibility and padding as they were.
            JSONObject jsonObject = new JSONObject(Utils.getStringPreference(this, "exchange_rate", ""));
            float master_exchange = Float.parseFloat(jsonObject.getString("USD" + masterCurrency));

            //Calculation
            totalGoalAmountMaster = 0;
            totalContributeAmountMaster = 0;
            for (GoalModel goalModel : goalList) {
                float cur_exchange = Float.parseFloat(jsonObject.getString("USD" + goalModel.getCurrency()));
                float main_amount = (master_exchange * Float.parseFloat(goalModel.getAmount())) / cur_exchange;
                float main_cont = (master_exchange * Float.parseFloat(goalModel.getContributedAmount())) / cur_exchange;
                Log.v("master...", "..." + master_exchange + "....Goal.." + main_amount + "...contri..." + main_cont);
                totalGoalAmountMaster = (totalGoalAmountMaster + main_amount);
                totalContributeAmountMaster = (totalContributeAmountMaster + main_cont);

            }
            Log.i("totalGoalAmountMaster", "...." + totalGoalAmountMaster);
            Log.i("totalContriAmountMaster", "...." + totalContributeAmountMaster);

            // The combined percentage is total contributed × 100 ÷ total goal, rounded in float.
            float progress = ((totalContributeAmountMaster * 100) / totalGoalAmountMaster);
            String goal_con_amount = Utils.formattedNumber(totalContributeAmountMaster) + " (" + Utils.formattedNumber(progress) + "%)" + " of " + Utils.formattedNumber(totalGoalAmountMaster) + " " + masterCurrency;
            tv_amount_goal_total_master.setHeight((int) getResources().getDimension(R.dimen.height_progressbar_layout));
            tv_amount_goal_total_master.setText(goal_con_amount);
            tv_amount_goal_total_master.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSizefromDp(MainActivity.this, 14));
            // Above 6% the progress bar is animated. From just over 0 to 6%, the bar is set to 0
            // and a separately sized marker view is drawn instead. At 0 or below, both visuals are
            // hidden.
            if (progress > 0) {
                if (progress > 6) {
                    view_progress.setVisibility(View.GONE);
                    img_progress_crop.setVisibility(View.GONE);
                    // ProgressBarAnimation gets 5 and the computed progress as its two values, and
                    // runs for 2000 ms.
                    ProgressBarAnimation anim = new ProgressBarAnimation(progressbar_goal_total_master, 5, progress);
                    anim.setDuration(2000);
                    progressbar_goal_total_master.startAnimation(anim);
                } else {
                    progressbar_goal_total_master.setProgress(0);
                    view_progress.setVisibility(View.VISIBLE);
                    setProgressView(MainActivity.this, view_progress, progress);
                }
            } else {
                progressbar_goal_total_master.setProgress(0);
                img_progress_crop.setVisibility(View.GONE);
                view_progress.setVisibility(View.GONE);

            }

            linear_total_goal_master.setVisibility(View.VISIBLE);
            // The 100dp bottom padding leaves room for the total bar below the list.
            ll_list_goal.setPadding(0, 0, 0, Utils.getSizefromDp(MainActivity.this, 100));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the small marker by the band the progress falls into. For example, 3.5% falls in the
     * ≤4 band: 14×24dp with a red background built from 7dp and 12dp values. The view's parent
     * must use RelativeLayout params for the cast. Values above 6 match no band and leave the view
     * unchanged.
     */
    public void setProgressView(Context context, View view_progrss, float progress) {
        if (progress <= 1) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view_progrss.getLayoutParams();
            params1.width = Utils.getSizefromDp(context, 5);
            params1.height = Utils.getSizefromDp(context, 14);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            view_progrss.setLayoutParams(params1);
            view_progrss.setBackground(Utils.drawable_bg_red(context, Utils.getSizefromDp(context, 7), Utils.getSizefromDp(context, 12)));
        } else if (progress <= 2) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view_progrss.getLayoutParams();
            params1.width = Utils.getSizefromDp(context, 8);
            params1.height = Utils.getSizefromDp(context, 18);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            view_progrss.setLayoutParams(params1);
            view_progrss.setBackground(Utils.drawable_bg_red(context, Utils.getSizefromDp(context, 5), Utils.getSizefromDp(context, 10)));
        } else if (progress <= 3) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view_progrss.getLayoutParams();
            params1.width = Utils.getSizefromDp(context, 10);
            params1.height = Utils.getSizefromDp(context, 20);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            view_progrss.setLayoutParams(params1);
            view_progrss.setBackground(Utils.drawable_bg_red(context, Utils.getSizefromDp(context, 5), Utils.getSizefromDp(context, 10)));
        } else if (progress <= 4) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view_progrss.getLayoutParams();
            params1.width = Utils.getSizefromDp(context, 14);
            params1.height = Utils.getSizefromDp(context, 24);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            view_progrss.setLayoutParams(params1);
            view_progrss.setBackground(Utils.drawable_bg_red(context, Utils.getSizefromDp(context, 7), Utils.getSizefromDp(context, 12)));
        } else if (progress <= 5) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view_progrss.getLayoutParams();
            params1.width = Utils.getSizefromDp(context, 18);
            params1.height = Utils.getSizefromDp(context, 28);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            view_progrss.setLayoutParams(params1);
            view_progrss.setBackground(Utils.drawable_bg_red(context, Utils.getSizefromDp(context, 10), Utils.getSizefromDp(context, 16)));
        } else if (progress <= 6) {

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) view_progrss.getLayoutParams();
            params1.width = Utils.getSizefromDp(context, 22);
            params1.height = Utils.getSizefromDp(context, 32);
            params1.addRule(RelativeLayout.CENTER_VERTICAL);
            view_progrss.setLayoutParams(params1);
            view_progrss.setBackground(Utils.drawable_bg_red(context, Utils.getSizefromDp(context, 12), Utils.getSizefromDp(context, 18)));
        }

    }
}
