package com.cyroza.MoneyBoxFree.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Edits the goal open on the overview (Utils.GoalID). It is AddGoal's screen, with the same checks
 * and pickers, filled with the goal's fields; saving updates the goal's row, then reschedules or
 * cancels its reminder. CurrencyActivity and PredefineIcon hand it currencyPosition and goalIcon,
 * which it shares with AddGoal.
 */
public class EditGoal extends AddGoal
{
    GoalModel editedGoal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.header_title)).setText(getString(R.string.edit_goal));

        editedGoal = new Gson().fromJson(Utils.cur2JsonArray(databaseHandler.getDataFromID("tbl_goal", Utils.GoalID)).optJSONObject(0).toString(), GoalModel.class);

        if (!editedGoal.getImage().isEmpty())
        {
            img_add_goal.setImageBitmap(Utils.StringToBitMap(editedGoal.getImage()));
            (findViewById(R.id.tv_add_icon_photo_add_goal)).setVisibility(View.GONE);
        }
        txt_title_add_goal.setText(editedGoal.getTitle());
        txt_amount_add_goal.setText(editedGoal.getAmount());
        tv_currency_add_goal.setText(editedGoal.getCurrency());

        target_date_US = editedGoal.getTargetDate();
        Date targetDate = Utils.convertStringToDateUS(target_date_US, getString(R.string.date_format_type_1));
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh"))
            tv_date_add_goal.setText(Utils.convertDateToStringDefault(targetDate, getString(R.string.date_format_type_chinese_3)));
        else
            tv_date_add_goal.setText(Utils.convertDateToStringDefault(targetDate, getString(R.string.date_format_type_1)));

        txt_account_add_goal.setText(editedGoal.getSavingAcc());
        tv_frequency_add_goal.setText(Utils.getFrequencyForUI(this, editedGoal.getSavingFrequency()));

        // setReminderLayout shows the rows for the frequency and puts its default day or date,
        // which the goal's own day or date then replaces.
        toggle_reminder_add_goal.setChecked(editedGoal.getReminder().equalsIgnoreCase(getString(R.string.true_str)));
        setReminderLayout();
        if (!editedGoal.getReminderDate().isEmpty())
            tv_reminder_day_date_add_goal.setText(editedGoal.getReminderDate());
        else if (!editedGoal.getReminderDay().isEmpty())
            tv_reminder_day_date_add_goal.setText(Utils.getStrDayFromNumber(this, editedGoal.getReminderDay()));
        tv_reminder_time_add_goal.setText(editedGoal.getReminderTime());
    }

    /**
     * Updates the goal's row; its creation date and contributions stay as they were.
     */
    @Override
    public void saveGoal(GoalModel goalModel)
    {
        goalModel.setCreateDate(editedGoal.getCreateDate());
        databaseHandler.updateGoalTable(Utils.GoalID, goalModel);

        // The old alarm goes first, so a reminder switched off leaves none behind.
        AlarmService.cancelAlarm(this, Utils.GoalID);
        AlarmService.rescheduleOrCancelAlarmForGoal(this, Utils.GoalID);

        Map<String, String> goalInformation = new HashMap<>();
        goalInformation.put("Goal Number", Utils.GoalID);
        goalInformation.put("Description", goalModel.getTitle());
        MyApplication.logEvent("Edit Goal", goalInformation);

        onBackPressed();
    }
}
