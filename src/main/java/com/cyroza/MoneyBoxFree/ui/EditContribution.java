/*
 * Lets the user change the amount, note and date of one stored contribution and save them.
 * onCreate reads the contribution id from the launching intent, and setView fills the fields from
 * that database row. The date is kept twice: the on-screen text follows the device locale, while
 * target_date_US holds the stored US-format string that is saved. Tapping save writes the row back
 * using the goal in the shared Utils.GoalID, refreshes that goal's record, reschedules its alarm
 * and closes the screen.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.ContributionModel;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.OnSwipeTouchListener;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditContribution extends AppCompatActivity implements View.OnClickListener {

    DatabaseHandler databaseHandler;
    EditText txt_amount_edit_contribution,txt_comment_edit_contribution;
    TextView tv_date_edit_contribution;
    /**
     * target_date_US always holds a date in the date_format_type_1 pattern written with US
     * conventions, whatever the screen shows; it stays null unless setView or the picker sets it.
     * contribution_id stays empty when the intent has no id.
     */
    String target_date_US,contribution_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_contribution);
        databaseHandler = new DatabaseHandler(this);
        databaseHandler.getWritableDatabase();

        //header
        ((ImageView)findViewById(R.id.header_img_left_1)).setImageResource(R.drawable.ic_cancel);
        ((ImageView)findViewById(R.id.header_img_right_1)).setImageResource(R.drawable.ic_done);
        // The left button listens on its frame but the right one on its image, and onClick
        // compares against these same ids, so the two must change together.
        findViewById(R.id.header_frame_left_1).setOnClickListener(this);
        findViewById(R.id.header_img_right_1).setOnClickListener(this);
        ((TextView)findViewById(R.id.header_title)).setText(getString(R.string.edit_contribution));

        txt_amount_edit_contribution = findViewById(R.id.txt_amount_edit_contribution);
        txt_comment_edit_contribution = findViewById(R.id.txt_comment_edit_contribution);
        tv_date_edit_contribution = findViewById(R.id.tv_date_edit_contribution);
        tv_date_edit_contribution.setOnClickListener(this);

        //get data from intent
        if (getIntent().getExtras() !=null && getIntent().getExtras().containsKey("contribution_id")){
            contribution_id = getIntent().getExtras().getString("contribution_id");
            setView();
        }

        MyApplication.logEvent("Edit Contribution towards Goal",null);

        swipeToBack();
    }

    //wrap context for ViewPump
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onClick(View v) {
        // findViewById returns the same view instance each time, so comparing references is enough
        // to tell which control was tapped.
        if (v==findViewById(R.id.header_frame_left_1)){//back press
            onBackPressed();
        }
        else if (v==findViewById(R.id.header_img_right_1)){//save press
            String strAmount = txt_amount_edit_contribution.getText().toString();
            String strNotes = txt_comment_edit_contribution.getText().toString().trim();

            // The amount is kept as typed and stored as a string. Only the empty string and the
            // lone partial entries "-", "." and "-." are rejected here; any other text is saved
            // unchanged.
            if (strAmount.isEmpty()){
                Utils.showTitleDialog(this,getString(R.string.contributions),getString(R.string.pls_ent_amount_cont));
            }
            else if (strAmount.equalsIgnoreCase("-") || strAmount.equalsIgnoreCase(".") || strAmount.equalsIgnoreCase("-.")){
                Utils.showTitleDialog(this,getString(R.string.contributions),getString(R.string.pls_ent_valid_amount));
            }
            else {
                ContributionModel contributionModel = new ContributionModel();
                // The goal comes from the shared Utils.GoalID, not from the contribution row, so
                // it must already name this contribution's goal.
                contributionModel.setGoalId(Utils.GoalID);
                contributionModel.setAmount(strAmount);
                contributionModel.setNotes(strNotes);
                contributionModel.setDate(target_date_US);

                databaseHandler.updateContributionTable(contribution_id,contributionModel);
                // Runs after the contribution row is written, so the goal update reads the new
                // amount and date.
                databaseHandler.updateContAmountGoalTable(Utils.GoalID);

                // Comes after both table updates so the alarm is worked out from the goal's
                // current stored state.
                AlarmService.rescheduleOrCancelAlarmForGoal(this, Utils.GoalID);

                onBackPressed();
            }
        }
        else if (v==findViewById(R.id.tv_date_edit_contribution)){ //date picker
            openDatePicker();
        }
    }

    //open date picker
    public void openDatePicker(){
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the date already chosen, parsed back from the US-format string.
        // Calendar months are zero-based, which is also what DatePickerDialog takes and returns.
        calendar.setTime(Utils.convertStringToDateUS(target_date_US,getString(R.string.date_format_type_1)));
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // Only the year, month and day are replaced; the time of day from getInstance
                // stays but is not part of the saved date string.
                calendar.set(year,month,day);
                Date dateSelected = new Date(calendar.getTimeInMillis());
                // Chinese locales get their own display pattern. The stored value below always
                // uses date_format_type_1 in US form, so what is saved does not depend on the
                // locale.
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")){
                    tv_date_edit_contribution.setText(Utils.convertDateToStringDefault(dateSelected,getString(R.string.date_format_type_chinese_3)));
                }
                else{
                    tv_date_edit_contribution.setText(Utils.convertDateToStringDefault(dateSelected,getString(R.string.date_format_type_1)));
                }
                target_date_US = Utils.convertDateToStringUS(dateSelected,getString(R.string.date_format_type_1));
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    //update values for UI
    public void setView(){
        // Looks up the row in tbl_contribution by id, turns the cursor into a JSON array and maps
        // its first object onto ContributionModel with Gson, matching JSON keys to fields by name.
        JSONArray jsonArray = Utils.cur2JsonArray(databaseHandler.getDataFromID("tbl_contribution",contribution_id));
        JSONObject jsonObj = null;
        try {
            jsonObj = jsonArray.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ContributionModel contributionModel = new Gson().fromJson(jsonObj.toString(),ContributionModel.class);

        txt_amount_edit_contribution.setText(contributionModel.getAmount());
        // Puts the cursor after the last digit so the user can edit the amount straight away.
        txt_amount_edit_contribution.setSelection(txt_amount_edit_contribution.getText().length());
        txt_comment_edit_contribution.setText(contributionModel.getNotes());

        //date format changes
        String strDate =  Utils.convertDateToStringDefault(Utils.convertStringToDateUS(contributionModel.getDate(),this.getString(R.string.date_format_type_1)),this.getString(R.string.date_format_type_1));
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")){
            strDate =  Utils.convertDateToStringDefault(Utils.convertStringToDateUS(contributionModel.getDate(),this.getString(R.string.date_format_type_1)),this.getString(R.string.date_format_type_chinese_3));
        }
        tv_date_edit_contribution.setText(strDate);
        // Keeping the stored string as it is means a save without opening the picker writes back
        // the original date unchanged.
        target_date_US = contributionModel.getDate();
    }

    // swipe to back
    public void swipeToBack(){
        // A right swipe on the main layout acts like the cancel button and leaves without saving.
        findViewById(R.id.linear_main_layout).setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
                onBackPressed();
            }
        });
    }
}
