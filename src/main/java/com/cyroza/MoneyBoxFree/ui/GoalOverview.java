/*
 * Shows one savings goal in detail: image, title, target date, amount saved with a progress
 * indicator, saving account, frequency, reminder, and how much must be saved per period to reach
 * the target. The goal id comes from the intent into the shared Utils.GoalID, and setView reloads
 * everything from the database on every onResume, so changes made in the edit, add-contribution
 * and contributions screens opened from here show up on return. setView also stores the goal's
 * currency in Utils.GoalCurrency for those screens. A tutorial screen opens on the first visit
 * only, tracked by a string preference.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.utils.OnSwipeTouchListener;
import com.cyroza.MoneyBoxFree.utils.ProgressBarAnimation;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoalOverview extends AppCompatActivity implements View.OnClickListener {

    DatabaseHandler databaseHandler;
    ImageView img_goal_overview;
    TextView tv_title_goal_overview,tv_date_goal_overview,tv_amount_goal_overview,tv_account_goal_overview,tv_frequency_goal_overview;
    TextView tv_reminder_time_goal_overview,tv_amount_need_goal_overview;
    ProgressBar progressbar_goal_overview;
    LinearLayout linear_contribution_goal_overview;
    ImageView img_progress_crop_goal_item;
    View view_progress;
    /**
     * Banner ad view; Utils.loadBannerAds fills it in onCreate.
     */
    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overview_goal);
        databaseHandler = new DatabaseHandler(this);
        databaseHandler.getWritableDatabase();
        // Kept in a static field so other screens can reach this activity while it lives.
        Utils.GoalOverviewContext = this;

        //header
        ((ImageView)findViewById(R.id.header_img_left_1)).setImageResource(R.drawable.ic_back);
        ((ImageView)findViewById(R.id.header_img_right_1)).setImageResource(R.drawable.ic_edit);
        ((ImageView)findViewById(R.id.header_img_right_2)).setImageResource(R.drawable.ic_add_contribution);
        ((ImageView)findViewById(R.id.header_img_right_3)).setImageResource(R.drawable.ic_share1);
        // Pads the title by 60 dp on both sides, leaving room for the header icons next to it.
        findViewById(R.id.header_title).setPadding(Utils.getSizefromDp(this,60),0,Utils.getSizefromDp(this,60),0);

        img_goal_overview = findViewById(R.id.img_goal_overview);
        tv_title_goal_overview = findViewById(R.id.tv_title_goal_overview);
        tv_date_goal_overview = findViewById(R.id.tv_date_goal_overview);
        progressbar_goal_overview = findViewById(R.id.progressbar_goal_overview);
        tv_amount_goal_overview = findViewById(R.id.tv_amount_goal_overview);
        tv_account_goal_overview = findViewById(R.id.tv_account_goal_overview);
        tv_frequency_goal_overview = findViewById(R.id.tv_frequency_goal_overview);
        tv_reminder_time_goal_overview = findViewById(R.id.tv_reminder_time_goal_overview);
        tv_amount_need_goal_overview = findViewById(R.id.tv_amount_need_goal_overview);
        linear_contribution_goal_overview = findViewById(R.id.linear_contribution_goal_overview);

        img_progress_crop_goal_item = findViewById(R.id.img_progress_crop_goal_item);
        view_progress = findViewById(R.id.view_progress);

        // The three right-hand header buttons listen on their frames, and onClick compares against
        // the same frame ids.
        findViewById(R.id.header_frame_left_1).setOnClickListener(this);
        findViewById(R.id.header_frame_right_1).setOnClickListener(this);
        findViewById(R.id.header_frame_right_2).setOnClickListener(this);
        findViewById(R.id.header_frame_right_3).setOnClickListener(this);
        linear_contribution_goal_overview.setOnClickListener(this);


        mAdView = (AdView) findViewById(R.id.adView);
        Utils.loadBannerAds(this,mAdView);

        //get goal id from intent
        if (getIntent().getExtras() !=null && getIntent().getExtras().containsKey("goal_id")){
            // Without this extra, Utils.GoalID keeps the value it already had, and setView shows
            // that goal.
            Utils.GoalID = getIntent().getExtras().getString("goal_id");
        }

        // Runs in onCreate, before the first onResume, and so once per launch of this screen at
        // most; the preference limits it to the first visit ever.
        showTutorialScreen();
        swipeToBack();
    }

    //wrap context for ViewPump
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the field still points at this instance, so a newer GoalOverview that
        // has already replaced it is not wiped.
        if (Utils.GoalOverviewContext == this) {
            Utils.GoalOverviewContext = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.logEvent("Goal Overview",null);
        // Loading in onResume instead of onCreate redraws the goal whenever the user returns from
        // the edit, add-contribution or contributions screens.
        setView();
    }

    @Override
    public void onClick(View v) {
        if (v==findViewById(R.id.header_frame_left_1)){//back press
            onBackPressed();
        }
        else if (v==findViewById(R.id.header_frame_right_1)){//edit press
            // No goal id is put in this intent; the goal is the one in Utils.GoalID. The share
            // screen below is the only one that gets the id as an extra.
            startActivity(new Intent(this,EditGoal.class));
            Utils.loadInterstitialAds(this);
        }
        else if (v==findViewById(R.id.header_frame_right_2)){//add press
            startActivity(new Intent(this,AddContribution.class));
            Map<String,String> paramsHashMap = new HashMap<String,String>();
            paramsHashMap.put("From Goal Overview","AddContribution");
            MyApplication.logEvent("Add Contribution",paramsHashMap);
            Utils.loadInterstitialAds(this);
        }
        else if (v==findViewById(R.id.header_frame_right_3)) {//share press
            Intent i = new Intent(this, ShareGoalActivity.class);
            i.putExtra("goal_id", Utils.GoalID);
            startActivity(i);
            MyApplication.logEvent("Click Share on Goal view",null);
        }
        else if (v==linear_contribution_goal_overview){
            startActivity(new Intent(this,Contributions.class));
            Utils.loadInterstitialAds(this);
        }
    }

    public void setView(){
        // With no goal id there is nothing to load, and the views keep their layout defaults.
        if (Utils.GoalID.isEmpty()){
            return;
        }


        JSONArray jsonArray = Utils.cur2JsonArray(databaseHandler.getDataFromID("tbl_goal",Utils.GoalID));
        JSONObject jsonObj = null;
        try {
            jsonObj = jsonArray.getJSONObject(0);
        } catch (JSONException e) {
            // No stored goal has this id any more: there is nothing to show.
            e.printStackTrace();
            // finish() and return stop the rest of setView from running with no goal data.
            finish();
            return;
        }
        GoalModel goalModel = new Gson().fromJson(jsonObj.toString(),GoalModel.class);

        //save current currency for add/edit contribution/savings
        Utils.GoalCurrency = goalModel.getCurrency();
        // The image is stored as a string and turned into a Bitmap by Utils.StringToBitMap; an
        // empty string leaves the layout's default image in place.
        if (!goalModel.getImage().isEmpty()){
            Bitmap bitmap = Utils.StringToBitMap(goalModel.getImage());
            img_goal_overview.setImageBitmap(bitmap);
        }

        tv_title_goal_overview.setText(goalModel.getTitle());
        // Parses the stored US-format target date and formats it again in the device locale. Other
        // locales show the "by" text followed by the date; Chinese locales replace the whole
        // string with the Chinese pattern and no prefix.
        String newDate = Utils.convertDateToStringDefault(Utils.convertStringToDateUS(goalModel.getTargetDate(),this.getString(R.string.date_format_type_1)),this.getString(R.string.date_format_type_1));
        String strDate = getString(R.string.by) + newDate;
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")){
            strDate = Utils.convertDateToStringDefault(Utils.convertStringToDateUS(goalModel.getTargetDate(),this.getString(R.string.date_format_type_1)),this.getString(R.string.date_format_type_chinese_3));
        }
        tv_date_goal_overview.setText(strDate);

        //amount progress bar set up
        float targetAmount = Float.parseFloat(goalModel.getAmount());
        float contributAmount = Float.parseFloat(goalModel.getContributedAmount());
        float contributePercent = (contributAmount*100)/targetAmount;
        String strContri = Utils.formattedNumber(contributAmount) + " (" + Utils.formattedNumber(contributePercent) + "%) of " + Utils.formattedNumber(targetAmount) + " " + goalModel.getCurrency();
        // Sets a fixed height and a 14 dp text size, converted to pixels, so the label fits the
        // progress layout.
        tv_amount_goal_overview.setHeight((int)getResources().getDimension(R.dimen.height_progressbar_layout));
        tv_amount_goal_overview.setText(strContri);
        tv_amount_goal_overview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSizefromDp(this,14));

        // Three cases. Above 6% the bar animates from 5 to the percentage over 2000 ms and the
        // small marker is hidden. From just above 0 up to 6% the bar stays at 0 and view_progress
        // is shown, sized by setProgressView. At 0 or below, the bar is emptied and both markers
        // are hidden.
        if(contributePercent > 0){
            if (contributePercent>6){
                view_progress.setVisibility(View.GONE);
                img_progress_crop_goal_item.setVisibility(View.GONE);

                ProgressBarAnimation anim = new ProgressBarAnimation(progressbar_goal_overview,5,contributePercent);
                anim.setDuration(2000);
                progressbar_goal_overview.startAnimation(anim);
            }
            else {
                progressbar_goal_overview.setProgress(0);
                view_progress.setVisibility(View.VISIBLE);
                setProgressView(this,view_progress,contributePercent);
            }
        }else {
            progressbar_goal_overview.setProgress(0);
            img_progress_crop_goal_item.setVisibility(View.GONE);
            view_progress.setVisibility(View.GONE);
        }


        tv_account_goal_overview.setText(goalModel.getSavingAcc());

        tv_frequency_goal_overview.setText(Utils.getFrequencyForUI(this,goalModel.getSavingFrequency()));
        // A reminder equal to the false_str resource means none is set. Otherwise the text depends
        // on frequency: daily reminders show only the time, weekly and bi-weekly ones show a
        // weekday name built from the stored day number, and every other frequency shows an
        // ordinal day of the month.
        if (goalModel.getReminder().equalsIgnoreCase(getString(R.string.false_str))){
            tv_reminder_time_goal_overview.setText(getString(R.string.reminder_not_set));
        }
        else {
            if (goalModel.getSavingFrequency().equalsIgnoreCase(getString(R.string.Daily_nt))){
                tv_reminder_time_goal_overview.setText(getString(R.string.everyday) + getString(R.string.at) + goalModel.getReminderTime());
            }
            else if (goalModel.getSavingFrequency().equalsIgnoreCase(getString(R.string.Weekly_nt)) || goalModel.getSavingFrequency().equalsIgnoreCase(getString(R.string.Bi_weekly_nt))){
                tv_reminder_time_goal_overview.setText(Utils.getStrDayFromNumber(this,goalModel.getReminderDay()) + getString(R.string.at) + goalModel.getReminderTime());
            }
            else {
                // Integer.parseInt needs getReminderDate to hold a plain whole number when this
                // branch is reached.
                tv_reminder_time_goal_overview.setText(Utils.ordinal(Integer.parseInt(goalModel.getReminderDate())) + getString(R.string.day_of_month) + goalModel.getReminderTime());
            }
        }

        //calculate amount need/contribution predefined frequency amount

        Date currentDate = Utils.convertStringToDateUS(Utils.convertDateToStringUS(new Date(),this.getString(R.string.date_format_type_1)),this.getString(R.string.date_format_type_1));
        Date targetedDate = Utils.convertStringToDateUS(goalModel.getTargetDate(),this.getString(R.string.date_format_type_1));
        Log.i("Locale.getDefault()....","...."+Locale.getDefault()+"...US..."+Locale.US);
        Log.i("currentDate.....","..targetedDate....."+currentDate +"......"+targetedDate);

        // A target date of today gives compareTo 0, so it still counts as on time; only earlier
        // dates are shown as overdue.
        if (targetedDate.compareTo(currentDate)>=0){
            long diff = Days.daysBetween(new LocalDate(currentDate), new LocalDate(targetedDate)).getDays();

            long diff_in_weeks = Weeks.weeksBetween(new LocalDate(currentDate), new LocalDate(targetedDate)).getWeeks();

            long diff_in_months = Months.monthsBetween(new LocalDate(currentDate), new LocalDate(targetedDate)).getMonths();


            Log.i("true....","..JODA.Days...."+"diff...."+diff+"...Week..."+diff_in_weeks+"...Month..."+diff_in_months);

            // Each branch divides what is left (target minus saved) by the number of whole periods
            // until the target date.
            if (goalModel.getSavingFrequency().equalsIgnoreCase(getString(R.string.Not_Planned_nt))){
                tv_amount_need_goal_overview.setText(getString(R.string.yet_not_planned));
            }
            else if (goalModel.getSavingFrequency().equalsIgnoreCase(getString(R.string.Daily_nt))){
                // The +1 counts today as well. From the 1st to the 10th of a month is 9 days + 1 =
                // 10, so 500 left gives 50 per day; a target of today gives 1 day.
                long numOfDays = Days.daysBetween(new LocalDate(currentDate), new LocalDate(targetedDate)).getDays()+1;
                Log.i("numOfDays....","....numOfDays...."+numOfDays);

                float amount = (targetAmount - contributAmount)/numOfDays;
                tv_amount_need_goal_overview.setText(Utils.formattedNumber(amount) + " " + goalModel.getCurrency() + "/" + getString(R.string.Daily));
            }
            else if (goalModel.getSavingFrequency().equalsIgnoreCase(getString(R.string.Weekly_nt))) {
                long weeksDiff = Weeks.weeksBetween(new LocalDate(currentDate), new LocalDate(targetedDate)).getWeeks();
                // weeksBetween counts only whole weeks, so less than 7 days gives 0, which is
                // replaced by 1 and puts the whole remainder in one week. 20 days gives 2 weeks,
                // so 300 left gives 150 per week.
                float amountPerWeek = (targetAmount - contributAmount)/(weeksDiff==0?1:weeksDiff);
                tv_amount_need_goal_overview.setText(Utils.formattedNumber(amountPerWeek) + " " + goalModel.getCurrency() + "/" + getString(R.string.Weekly));
            }
            else if (goalModel.getSavingFrequency().equalsIgnoreCase(getString(R.string.Bi_weekly_nt))){
                long weeksDiff = Weeks.weeksBetween(new LocalDate(currentDate), new LocalDate(targetedDate)).getWeeks();
                // Integer halving drops an odd week: 5 weeks gives 2 bi-weekly periods, and 1 week
                // gives 0, which then becomes 1.
                weeksDiff = weeksDiff/2;
                float amountPerBiWeek = (targetAmount - contributAmount)/(weeksDiff==0?1:weeksDiff);
                tv_amount_need_goal_overview.setText(Utils.formattedNumber(amountPerBiWeek) + " " + goalModel.getCurrency() + "/" + getString(R.string.Bi_weekly));
            }
            else {
                // Every frequency not matched above ends up here and is shown per month. Only
                // whole months count, so a target 45 days away is 1 month, and under a month gives
                // 0, which becomes 1.
                long monthsDiff = Months.monthsBetween(new LocalDate(currentDate), new LocalDate(targetedDate)).getMonths();
                float amountPerMonth = (targetAmount - contributAmount)/(monthsDiff==0?1:monthsDiff);
                tv_amount_need_goal_overview.setText(Utils.formattedNumber(amountPerMonth) + " " + goalModel.getCurrency() + "/" + getString(R.string.Monthly));
            }
        }
        else {
            //overdue goal
            tv_amount_need_goal_overview.setText(getString(R.string.goal_overdue));
        }

    }

    public void showTutorialScreen(){
        // The preference defaults to the false_str value, so a missing key opens the tutorial; it
        // is then set to true_str and never opens again.
        if(Utils.getStringPreference(this,"tutorial_OverviewGoal",getString(R.string.false_str)).equalsIgnoreCase(getString(R.string.false_str))){
            startActivity(new Intent(GoalOverview.this,GoalOverviewTutorial.class));
            Utils.setStringPreference(this,"tutorial_OverviewGoal",getString(R.string.true_str));
        }
    }

    // swipe to back
    public void swipeToBack(){
        // A right swipe on the main layout acts like the back button.
        findViewById(R.id.linear_main_layout).setOnTouchListener(new OnSwipeTouchListener(GoalOverview.this) {
            public void onSwipeRight() {
                onBackPressed();
            }
        });
    }

    // progress_view set  view as per % of contributed
    public void setProgressView(Context context, View view, float progress) {

        // Sizes view_progress in steps of 1% up to 6%, each step making the view taller and wider
        // and changing the two sizes passed to Utils.drawable_bg. For example, 2.5% falls in the
        // third step: 10 by 20 dp. Above 6 nothing is changed. The view's parent must be a
        // RelativeLayout, or this cast throws ClassCastException.
        if (progress <= 1) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
            param.width = Utils.getSizefromDp(context, 5);
            param.height = Utils.getSizefromDp(context, 14);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(param);
            view.setBackground(Utils.drawable_bg(context,Utils.getSizefromDp(context, 7),Utils.getSizefromDp(context, 12)));
        } else if (progress <= 2) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
            param.width = Utils.getSizefromDp(context, 8);
            param.height = Utils.getSizefromDp(context, 18);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(param);
            view.setBackground(Utils.drawable_bg(context,Utils.getSizefromDp(context, 5),Utils.getSizefromDp(context, 10)));

        } else if (progress <= 3) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
            param.width = Utils.getSizefromDp(context, 10);
            param.height = Utils.getSizefromDp(context, 20);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(param);
            view.setBackground(Utils.drawable_bg(context,Utils.getSizefromDp(context, 5),Utils.getSizefromDp(context, 10)));


        } else if (progress <= 4) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
            param.width = Utils.getSizefromDp(context, 14);
            param.height = Utils.getSizefromDp(context, 24);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(param);
            view.setBackground(Utils.drawable_bg(context,Utils.getSizefromDp(context, 7),Utils.getSizefromDp(context, 12)));

        } else if (progress <= 5) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
            param.width = Utils.getSizefromDp(context, 18);
            param.height = Utils.getSizefromDp(context, 28);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(param);

            view.setBackground(Utils.drawable_bg(context,Utils.getSizefromDp(context, 10),Utils.getSizefromDp(context, 16)));

        } else if (progress <= 6) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
            param.width = Utils.getSizefromDp(context, 22);
            param.height = Utils.getSizefromDp(context, 32);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(param);

            view.setBackground(Utils.drawable_bg(context,Utils.getSizefromDp(context, 12),Utils.getSizefromDp(context, 18)));

        }
    }
}
