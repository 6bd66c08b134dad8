/*
 * Provides a screen that records one contribution toward the goal whose id is held in
 * Utils.GoalID, with an amount, an optional note and a date. The date is shown in a
 * locale-dependent format but saved as a separate US-formatted string, and both onCreate and the
 * date picker keep the two in step. On confirmation, onClick writes the contribution row and then
 * updates the goal's contributed amount. After those two writes it reschedules or cancels the
 * goal's reminder alarm, logs an analytics event and leaves the screen. A right swipe on the main
 * layout or the cancel button leaves without saving.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.ContributionModel;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.OnSwipeTouchListener;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddContribution extends AppCompatActivity implements View.OnClickListener {

    EditText txt_amount_add_contribution;
    EditText txt_comment_add_contribution;
    TextView tv_date_add_contribution;

    DatabaseHandler databaseHandler;
    /**
     * Holds the selected date formatted with the US locale, and this value is the one stored with
     * the contribution, independent of the displayed text.
     */
    String target_date_US;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contribution);
        databaseHandler = new DatabaseHandler(this);
        databaseHandler.getWritableDatabase();

        ((ImageView)findViewById(R.id.header_img_left_1)).setImageResource(R.drawable.ic_cancel);
        ((ImageView)findViewById(R.id.header_img_right_1)).setImageResource(R.drawable.ic_done);
        // The cancel listener sits on the left frame while the confirm listener sits on the right
        // image itself, and onClick matches against these exact ids.
        findViewById(R.id.header_frame_left_1).setOnClickListener(this);
        findViewById(R.id.header_img_right_1).setOnClickListener(this);
        ((TextView)findViewById(R.id.header_title)).setText(getString(R.string.add_contribution));
        txt_amount_add_contribution = (EditText)findViewById(R.id.txt_amount_add_contribution);
        txt_comment_add_contribution = (EditText)findViewById(R.id.txt_comment_add_contribution);
        tv_date_add_contribution = (TextView) findViewById(R.id.tv_date_add_contribution);
        Date date = new Date();
        String target_Date = Utils.convertDateToStringDefault(date, getString(R.string.date_format_type_1));
        String language = Locale.getDefault().getLanguage();
        // For Chinese-language devices only the displayed date uses the Chinese pattern, while
        // target_date_US below always uses date_format_type_1 with the US locale.
        if(language.equalsIgnoreCase("zh")){
            target_Date = Utils.convertDateToStringDefault(date, getString(R.string.date_format_type_chinese_3));
        }
        tv_date_add_contribution.setText(target_Date);
        target_date_US = Utils.convertDateToStringUS(date, getString(R.string.date_format_type_1));
        tv_date_add_contribution.setOnClickListener(this);

        mAdView = (AdView) findViewById(R.id.adView);
        Utils.loadBannerAds(this, mAdView);

        MyApplication.logEvent("Add Contributions towards Goal", null);

        swipeToBack();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        // Each click is routed by comparing the clicked view's identity with the views looked up
        // by id.
        if(view == findViewById(R.id.header_frame_left_1)){
            onBackPressed();
        }else if(view == findViewById(R.id.header_img_right_1)){
            String contAmount = txt_amount_add_contribution.getText().toString();
            String comments = txt_comment_add_contribution.getText().toString().trim();
            // An empty amount is rejected before any database write.
            if(contAmount.isEmpty()) {
                Utils.showTitleDialog(this, getString(R.string.contributions), getString(R.string.pls_ent_amount_cont));
            }
            else if(contAmount.equalsIgnoreCase("-") || contAmount.equalsIgnoreCase(".") || contAmount.equalsIgnoreCase("-.")) {
                Utils.showTitleDialog(this, getString(R.string.contributions), getString(R.string.pls_ent_valid_amount));
            }
            else{
                // The contribution is linked to the goal through the shared static Utils.GoalID,
                // so that value must be set before this screen is opened.
                ContributionModel contributionModel = new ContributionModel();
                contributionModel.setGoalId(Utils.GoalID);
                contributionModel.setAmount(contAmount);
                contributionModel.setNotes(comments);
                contributionModel.setDate(target_date_US);
                databaseHandler.insertContributionTable(contributionModel);
                // The goal table is updated only after the contribution row is inserted, and the
                // alarm is rescheduled or cancelled only after both writes are done.
                databaseHandler.updateContAmountGoalTable(Utils.GoalID);
                AlarmService.rescheduleOrCancelAlarmForGoal(this, Utils.GoalID);
                // The highest contribution id is read after the insert and is sent with the goal
                // id as text values in the analytics map.
                String contributionNumber = String.valueOf(databaseHandler.getCurrentHighestContributionID());
                Map<String, String> map = new HashMap<String, String>();
                map.put("Contribution Number",contributionNumber);
                map.put("Number for Goal", Utils.GoalID);
                MyApplication.logEvent("New Contribution Added", map);

                // Leaving the screen here means the user gets no confirmation beyond returning to
                // the previous screen.
                onBackPressed();

            }
        }else if(view == findViewById(R.id.tv_date_add_contribution)){
            openDatePicker();
        }
    }

    public void openDatePicker(){
        // The picker always opens at today's date, not at the date that was previously selected.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearOfEvent, int monthOfYear, int dayOfMonth) {
                Calendar newCal = Calendar.getInstance();
                // DatePicker months are zero-based just like Calendar months, so they are passed
                // through unchanged, and the time of day stays at the current time because only
                // year, month and day are set.
                newCal.set(yearOfEvent, monthOfYear, dayOfMonth);
                Date selectedDate = new Date(newCal.getTimeInMillis());
                String language = Locale.getDefault().getLanguage();
                if(language.equalsIgnoreCase("zh")){
                    tv_date_add_contribution.setText(Utils.convertDateToStringDefault(selectedDate, getString(R.string.date_format_type_chinese_3)));
                }
                else{
                    tv_date_add_contribution.setText(Utils.convertDateToStringDefault(selectedDate, getString(R.string.date_format_type_1)));
                }
                // The stored US-formatted date is refreshed together with the displayed text, so
                // that saving uses the date the user picked.
                target_date_US = Utils.convertDateToStringUS(selectedDate, getString(R.string.date_format_type_1));
            }
        },year,month,day);

        datePickerDialog.show();
    }

    // Swipe right to go back
    public void swipeToBack(){
        // The swipe listener is attached to the root layout, so a right swipe anywhere on it acts
        // like cancel and nothing is saved.
        findViewById(R.id.linear_main_layout).setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                onBackPressed();
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled and asks whether to share the given goal, and both
     * buttons dismiss it and then leave this screen.
     */
    public void shareGoalDialog(final String goalID){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getString(R.string.goal));
        builder.titleGravity(GravityEnum.CENTER);
        builder.content(getString(R.string.do_you_want_sahre));
        builder.cancelable(false);
        builder.positiveText(getString(R.string.share));
        builder.positiveColor(Color.parseColor("#303F9F"));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                // The share screen receives the goal id under the "goal_id" extra before this
                // activity backs out.
                Intent intent = new Intent(AddContribution.this, ShareGoalActivity.class);
                intent.putExtra("goal_id", goalID);
                startActivity(intent);
                onBackPressed();
            }
        });
        builder.negativeText(getString(R.string.cancel));
        builder.negativeColor(Color.parseColor("#303F9F"));
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        builder.show();
    }
}
