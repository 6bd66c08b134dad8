/*
 * Collects the fields of a new savings goal on one form and saves it, scheduling its reminder
 * through AlarmService. onCreate resets two shared static values, loads a currency list sorted by
 * code and fills in defaults. Picker dialogs and the pages reached from here (crop, currency,
 * icon) write their choices back into the form's views or fields, and onResume re-applies the
 * static icon and currency choices when the user returns. The header's done button validates the
 * title and amount, reads every view into a GoalModel and passes it to saveGoal, which inserts it,
 * takes the new id, schedules the alarm and leaves the screen.
 */
package com.cyroza.MoneyBoxFree.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyroza.MoneyBoxFree.MyApplication;
import com.cyroza.MoneyBoxFree.R;
import com.cyroza.MoneyBoxFree.database.DatabaseHandler;
import com.cyroza.MoneyBoxFree.model.CurrencyModel;
import com.cyroza.MoneyBoxFree.model.GoalModel;
import com.cyroza.MoneyBoxFree.utils.AlarmService;
import com.cyroza.MoneyBoxFree.utils.OnSwipeTouchListener;
import com.cyroza.MoneyBoxFree.utils.Utils;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AddGoal extends AppCompatActivity implements View.OnClickListener
{
    ImageView img_add_goal;
    EditText txt_title_add_goal, txt_amount_add_goal, txt_account_add_goal;
    TextView tv_currency_add_goal, tv_date_add_goal, tv_label_reminder_day_date_add_goal, tv_reminder_day_date_add_goal, tv_reminder_time_add_goal ;
    TextView tv_frequency_add_goal;
    ToggleButton toggle_reminder_add_goal;
    LinearLayout linear_reminder_day_date_add_goal, linear_reminder_time_add_goal;

    /**
     * Static, so they outlive one instance of this screen and are reachable from other classes;
     * goalIcon 0 means "no predefined icon" and currencyPosition -1 means "no currency picked",
     * and onCreate resets both so a choice from an earlier visit does not carry over.
     */
    public static Integer goalIcon, currencyPosition;
    /**
     * Request code that onActivityResult also accepts as an image-pick result, sending the
     * returned Uri into the same crop step as the crop library's own pick request.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * target_date_US holds the target date in the US-locale format that is saved, kept apart from
     * the text shown in tv_date_add_goal, which may use a Chinese date format.
     */
    String img_path = "", target_date_US;

    /**
     * Sorted by currency code in loadCurrencyToList; onResume indexes it with currencyPosition, so
     * that position refers to this sorted order.
     */
    ArrayList<CurrencyModel> currencyList;
    DatabaseHandler databaseHandler;

    AdView  mAdView;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_goal);

        // Requesting the writable database here opens it once up front; onDestroy closes the
        // handler.
        databaseHandler= new DatabaseHandler(this);
        databaseHandler.getWritableDatabase();

        goalIcon = 0;
        currencyPosition = -1;

        img_add_goal = (ImageView)findViewById(R.id.img_add_goal);
        txt_title_add_goal = (EditText)findViewById(R.id.txt_title_add_goal);
        txt_amount_add_goal = (EditText)findViewById(R.id.txt_amount_add_goal);
        tv_currency_add_goal = (TextView)findViewById(R.id.tv_currency_add_goal);
        tv_date_add_goal = (TextView)findViewById(R.id.tv_date_add_goal);
        txt_account_add_goal = (EditText)findViewById(R.id.txt_account_add_goal);
        tv_frequency_add_goal = (TextView)findViewById(R.id.tv_frequency_add_goal);
        toggle_reminder_add_goal = (ToggleButton)findViewById(R.id.toggle_reminder_add_goal);
        tv_label_reminder_day_date_add_goal = (TextView)findViewById(R.id.tv_label_reminder_day_date_add_goal);
        tv_reminder_day_date_add_goal = (TextView)findViewById(R.id.tv_reminder_day_date_add_goal);
        tv_reminder_time_add_goal = (TextView)findViewById(R.id.tv_reminder_time_add_goal);
        linear_reminder_day_date_add_goal = (LinearLayout)findViewById(R.id.linear_reminder_day_date_add_goal);
        linear_reminder_time_add_goal = (LinearLayout)findViewById(R.id.linear_reminder_time_add_goal);


         /**==========================================================================================
         *                                HEADER VIEW
         * =========================================================================================
         */
        ((ImageView)findViewById(R.id.header_img_left_1)).setImageResource(R.drawable.ic_cancel);
        ((ImageView)findViewById(R.id.header_img_right_1)).setImageResource(R.drawable.ic_done);
        (findViewById(R.id.header_frame_left_1)).setOnClickListener(this);
        (findViewById(R.id.header_frame_right_1)).setOnClickListener(this);
        TextView headerTitle = ((TextView)findViewById(R.id.header_title));
        headerTitle.setText(getString(R.string.add_goal));


        loadCurrencyToList();
        // Starts with the currency code kept under "master_currency", falling back to "RUB" when
        // that preference is not set.
        tv_currency_add_goal.setText(Utils.getStringPreference(this, "master_currency", "RUB"));

        // The shown date is only for display and uses the device locale, switching to a Chinese
        // format when the language is "zh"; the value actually saved is target_date_US below,
        // built from the same moment in the US locale.
        String defaultDate = Utils.convertDateToStringDefault(new Date(), getString(R.string.date_format_type_1));
        String langData=Locale.getDefault().getLanguage();
        if(langData.equalsIgnoreCase("zh")) {
            defaultDate = Utils.convertDateToStringDefault(new Date(), getString(R.string.date_format_type_chinese_3));
        }
        tv_date_add_goal.setText(defaultDate);
        target_date_US= Utils.convertDateToStringUS(new Date(), getString(R.string.date_format_type_1));

        // Today's time in time_format_type_1 is the default reminder time; openTimePicker later
        // splits this text on ':' to seed its dialog, so the format must give hour and minute as
        // integers before and after the first colon.
        String defaultTime= Utils.convertDateToStringUS(new Date(), getString(R.string.time_format_type_1));
        tv_reminder_time_add_goal.setText(defaultTime);


        img_add_goal.setOnClickListener(this);
        tv_currency_add_goal.setOnClickListener(this);
        tv_date_add_goal.setOnClickListener(this);
        tv_frequency_add_goal.setOnClickListener(this);
        toggle_reminder_add_goal.setOnClickListener(this);
        tv_reminder_day_date_add_goal.setOnClickListener(this);
        tv_reminder_time_add_goal.setOnClickListener(this);


        mAdView = findViewById(R.id.adView);
        Utils.loadBannerAds(AddGoal.this, mAdView);

        // Opens the tutorial page only on the first visit; swipeToBack then lets a right swipe on
        // the main layout act as the back button.
        showTutorialScreen();

        swipeToBack();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context with ViewPump lets it intercept view inflation for this
        // activity; it has to happen in attachBaseContext, before any layout is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy()
    {
        databaseHandler.close();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every return to this screen, so the event is logged on each resume, not just
        // once per creation.
        MyApplication.logEvent("Add Goal",null);

        // A nonzero goalIcon is treated as a drawable resource id: the icon is decoded and shown
        // and the "add photo" hint is hidden. handleCrop resets it to 0 so that a cropped photo is
        // not replaced by an earlier icon here, because onActivityResult runs before onResume.
        if(goalIcon != 0)
        {
            final Bitmap bMap = BitmapFactory.decodeResource(getResources(), goalIcon);
            img_add_goal.setImageBitmap(bMap);
            (findViewById(R.id.tv_add_icon_photo_add_goal)).setVisibility(View.GONE);
            MyApplication.logEvent("Photo Set",null);
        }

        // Re-applies the chosen currency each time the screen resumes, reading the code at
        // currencyPosition in the sorted list.
        if(currencyPosition != -1)
            tv_currency_add_goal.setText(currencyList.get(currencyPosition).getCurrencycode());
    }



    @Override
    public void onClick(View view)
    {
        // Header frames are matched by comparing the clicked view with findViewById results; the
        // other controls are compared with the fields set in onCreate.
        if(view == findViewById(R.id.header_frame_left_1))
            onBackPressed();

        else if(view == findViewById(R.id.header_frame_right_1))
        {
            String goalTitle = txt_title_add_goal.getText().toString().trim();
            String amount = txt_amount_add_goal.getText().toString();

            // Checks run in order and the first failure shows its dialog and stops: empty title,
            // empty amount, then the lone "-", "." and "-." strings, which Float.parseFloat would
            // reject, and finally amounts below 1. For example, "0.5" fails the last check and "2"
            // passes.
            if(goalTitle.isEmpty())
                Utils.showTitleDialog(this , getString(R.string.goal) , getString(R.string.pls_ent_title));

            else if(amount.isEmpty())
                Utils.showTitleDialog(this , getString(R.string.goal) , getString(R.string.pls_ent_amount));

            else if( amount.equalsIgnoreCase("-") || amount.equalsIgnoreCase(".") || amount.equalsIgnoreCase("-.") )
                Utils.showTitleDialog(this , getString(R.string.contributions) , getString(R.string.pls_ent_valid_amount));
            else if(Float.parseFloat(amount) <1)
                Utils.showTitleDialog(this , getString(R.string.goal) , getString(R.string.pls_ent_valid_amount));

            else
            {
                GoalModel goalModel = new GoalModel();
                // The image is taken from whatever the image view currently draws, whether a
                // cropped photo, a predefined icon or the default picture, turned into a bitmap
                // and then into a string.
                goalModel.setImage(Utils.BitMapToString(Utils.loadBitmapFromView(img_add_goal)));
                goalModel.setTitle(goalTitle);
                // Locale.US forces a '.' decimal separator and two places, so "1234.567" is stored
                // as "1234.57" and "12.5" as "12.50" on any device locale; the contributed amount
                // below is stored as "0.00" the same way.
                goalModel.setAmount(String.format(Locale.US,"%.2f", Double.parseDouble(amount)));   //..To keep number format same
                goalModel.setCurrency(tv_currency_add_goal.getText().toString());
                goalModel.setCreateDate(Utils.convertDateToStringUS(new Date(), getString(R.string.date_format_type_1)));
                goalModel.setTargetDate(target_date_US);
                goalModel.setSavingAcc(txt_account_add_goal.getText().toString());
                // The shown frequency label is converted to its database form by
                // Utils.getFrequencyForDB, and the reminder flag is stored as the string "true" or
                // "false".
                goalModel.setSavingFrequency(Utils.getFrequencyForDB(this, tv_frequency_add_goal.getText().toString()));
                goalModel.setReminder(String.valueOf(toggle_reminder_add_goal.isChecked()));

                // The label text, which setReminderLayout sets, decides which reminder field is
                // filled: "Reminder Date" keeps the day-of-month number and clears the day,
                // otherwise the weekday name is turned into a day number and the date is cleared.
                if( tv_label_reminder_day_date_add_goal.getText().toString().equalsIgnoreCase(getString(R.string.Reminder_Date)))
                {
                    goalModel.setReminderDate(tv_reminder_day_date_add_goal.getText().toString());
                    goalModel.setReminderDay("");
                }
                else
                {
                    goalModel.setReminderDay(Utils.getDayNumFromStr(this, tv_reminder_day_date_add_goal.getText().toString()));
                    goalModel.setReminderDate("");
                }

                goalModel.setReminderTime(tv_reminder_time_add_goal.getText().toString());
                goalModel.setCompletedStatus("");
                goalModel.setContributedAmount(String.format(Locale.US,"%.2f", Float.parseFloat("0"))); //..To keep number format same


                saveGoal(goalModel);
            }
        }

        else if(view == img_add_goal)
            selectImage();

        else if(view == tv_currency_add_goal)
            startActivity(new Intent(this , CurrencyActivity.class));

        else if(view == tv_date_add_goal)
            openDatePicker();

        else if(view == tv_frequency_add_goal)
            selectFrequency();

        else if(view == toggle_reminder_add_goal)
            setReminderLayout();

        else if(view == tv_reminder_day_date_add_goal)
        {
            // Weekly and bi-weekly reminders use a weekday picker; any other label means a
            // day-of-month number.
            if( tv_label_reminder_day_date_add_goal.getText().toString().equalsIgnoreCase(getString(R.string.Reminder_Day)))
                openWeekDayPicker();
            else
                openNumberPicker();   //....Date
        }

        else if(view == tv_reminder_time_add_goal)
            openTimePicker();
    }


    /**
     * Stores a new goal, built from the checked form, and schedules its reminder.
     */
    public void saveGoal(GoalModel goalModel)
    {
        // After the insert, the highest id the handler reports is taken as the new goal's id and
        // set on the model before scheduling, so the alarm is built from a model that carries its
        // id; the same id is logged in the analytics event.
        databaseHandler.insertGoalTable(goalModel);

        String next_goalID= String.valueOf(databaseHandler.getCurrentHighestID());
        Log.i("next_goalID....", "...." +next_goalID);
        goalModel.setId(next_goalID);

        AlarmService.scheduleAlarm(this , goalModel);

        Map<String, String> goalInformation = new HashMap<>();
        goalInformation.put("Goal Number", next_goalID);
        goalInformation.put("Description", goalModel.getTitle());
        MyApplication.logEvent("New Goal Added" , goalInformation);

        // Leaves the form once the goal is stored and its alarm scheduled.
        onBackPressed();
    }


    public void selectImage()
    {
        // The chosen option is identified by comparing its label with the same string resources,
        // so the array text and the comparisons must stay in step.
        final CharSequence[] options = { getString(R.string.predefine_icon), getString(R.string.Album), getString(R.string.Cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(AddGoal.this);
        builder.setTitle(getString(R.string.Select_Photo));
        builder.setItems(options, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (options[which].equals(getString(R.string.predefine_icon)))
                {
                    // Opens the predefined icon page; any icon chosen there is shown only through
                    // the static goalIcon, which onResume reads when this screen comes back.
                    startActivity(new Intent(AddGoal.this , PredefineIcon.class));
                    MyApplication.logEvent("Select Predefind Icon",null);
                }
                else if (options[which].equals(getString(R.string.Album)))
                    Crop.pickImage(AddGoal.this);

                else if (options[which].equals(getString(R.string.Cancel)))
                    dialog.dismiss();
            }
        });
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A pick returning RESULT_OK goes on to cropping; a crop result is passed on whatever its
        // result code, because handleCrop checks RESULT_OK itself.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK)  //  .....For Choose photo from gallery
            beginCrop(data.getData());

        else if (requestCode == Crop.REQUEST_CROP)
            handleCrop(resultCode, data);

        else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)
            beginCrop(data.getData());
    }

    private void beginCrop(Uri source)
    {
        // Every crop writes to the same "cropped" file in the cache directory, overwriting the
        // previous one; asSquare makes the crop square before handleCrop makes it round.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result)
    {
        if (resultCode == RESULT_OK)
        {
            Bitmap bitmap = null;
            try
            {
                // Reads the cropped file back through the content resolver, shows it as a circle
                // scaled to fill the view, and hides the hint text. On an IOException the stack
                // trace is printed and the view keeps its previous image.
                InputStream stream = getContentResolver().openInputStream(Crop.getOutput(result));
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                img_add_goal.setImageBitmap(Utils.getCircleBitmap(bitmap));
                img_add_goal.setScaleType(ImageView.ScaleType.FIT_XY);
                (findViewById(R.id.tv_add_icon_photo_add_goal)).setVisibility(View.GONE);

                // Clears any earlier predefined icon so onResume, which runs after this result,
                // does not draw that icon over the new photo.
                goalIcon = 0;
                MyApplication.logEvent("Photo Set",null);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }


    public void loadCurrencyToList()
    {
        currencyList = new ArrayList<>();
        try
        {
            // The asset text is parsed as a JSONArray and then turned back into a string for Gson,
            // so malformed JSON raises JSONException before anything is added and the list stays
            // empty.
            JSONArray jsonArray= new JSONArray(Utils.loadJSONFromAsset(this));
            List<CurrencyModel> currencyModels = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CurrencyModel>>() {}.getType());
            currencyList.addAll(currencyModels);
            Collections.sort(currencyList, new Comparator<CurrencyModel>()
            {
                @Override
                public int compare(CurrencyModel o1, CurrencyModel o2)
                {
                    // Orders currencies by code, for example "EUR" before "USD".
                    return o1.getCurrencycode().compareTo(o2.getCurrencycode());
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }



    public void openDatePicker()
    {
        // The dialog opens on today's date rather than on the date already chosen.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

// date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        Calendar calendar = Calendar.getInstance();
                        // Calendar and DatePicker both use zero-based months (March is 2), so the
                        // values pass straight through; the current time of day is kept, and only
                        // the date part is formatted.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        Date stDate = new Date(calendar.getTimeInMillis());

                        String langData=Locale.getDefault().getLanguage();
                        if(langData.equalsIgnoreCase("zh"))
                            tv_date_add_goal.setText(Utils.convertDateToStringDefault(stDate, getString(R.string.date_format_type_chinese_3)));
                        else
                            tv_date_add_goal.setText(Utils.convertDateToStringDefault(stDate, getString(R.string.date_format_type_1)));

                        target_date_US=Utils.convertDateToStringUS(stDate, getString(R.string.date_format_type_1));
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }



    public void openTimePicker()
    {
        // Splits the shown time on ':' and parses the first two parts as hour and minute, for
        // example "09:30" gives 9 and 30; the final false asks for a 12-hour clock in the dialog.
        String[] tempstimeArray = tv_reminder_time_add_goal.getText().toString().split(":");
        final int hour = Integer.parseInt(tempstimeArray[0]);
        final int min = Integer.parseInt(tempstimeArray[1]);

        TimePickerDialog timePickerDialog;
        timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
            {
                // Today's date with the picked hour and minute is formatted back to
                // time_format_type_1 in the US locale, so the text keeps the shape that this
                // method and saveGoal read.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);

                Date updatedTime = new Date(calendar.getTimeInMillis());
                tv_reminder_time_add_goal.setText(Utils.convertDateToStringUS(updatedTime, getString(R.string.time_format_type_1)));
            }
        }, hour, min, false);
        timePickerDialog.show();
    }


    public void openNumberPicker()
    {
        final NumberPicker numberPicker;

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.Custom_NumberPicker);
        numberPicker = new NumberPicker(contextThemeWrapper);

        // Day-of-month range 1 to 31; the current text is parsed as the starting value, which
        // holds once setReminderLayout has written "1" for monthly reminders.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(31);
        numberPicker.setValue(Integer.parseInt(tv_reminder_day_date_add_goal.getText().toString()));
        // Blocking descendant focus keeps the picker's inner text field from opening the keyboard,
        // so values change only by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Select Month");
        // Not cancelable and with only an "Ok" button, so the dialog closes only through that
        // button, which copies the value into the view.
        alert.setCancelable(false);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                tv_reminder_day_date_add_goal.setText(String.valueOf(numberPicker.getValue()));
            }
        });

        alert.setView(numberPicker);
        alert.show();
    }

    public void openWeekDayPicker()
    {
        final NumberPicker weekDayPicker;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.Custom_NumberPicker);
        weekDayPicker = new NumberPicker(contextThemeWrapper);

        // Picker values are indexes into the days_of_week array, shown through setDisplayedValues;
        // the starting index is the position of the current text in that array, and "Ok" writes
        // the array entry back as text.
        final String[] listOfDays = getResources().getStringArray(R.array.days_of_week);
        weekDayPicker.setMinValue(0);
        weekDayPicker.setMaxValue(listOfDays.length - 1);
        weekDayPicker.setDisplayedValues(listOfDays);
        weekDayPicker.setValue(Arrays.asList(listOfDays).indexOf(tv_reminder_day_date_add_goal.getText().toString()));   //..... .indexOf() get index of the given value in the arraylist
        weekDayPicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Select Day");
        alert.setCancelable(false);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int i)
            {
                tv_reminder_day_date_add_goal.setText(listOfDays[weekDayPicker.getValue()]);
            }
        });

        alert.setView(weekDayPicker);
        alert.show();
    }


    public void selectFrequency()
    {
        final Dialog dialog = new Dialog(this);
        // The frequency sheet sits at the bottom of the screen at 90% of the screen width, for
        // example 972 pixels on a 1080-pixel screen, and can be dismissed by tapping outside it.
        double width = Utils.getScreenWidth(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.frequency_layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout((int) (width * .9), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        TextView tv_notplanned = (TextView) dialog.findViewById(R.id.tv_notplanned_frequency);
        TextView tv_daily = (TextView) dialog.findViewById(R.id.tv_daily_frequency);
        TextView tv_weekly = (TextView) dialog.findViewById(R.id.tv_weekly_frequency);
        TextView tv_biweekly = (TextView) dialog.findViewById(R.id.tv_biweekly_frequency);
        TextView tv_monthly = (TextView) dialog.findViewById(R.id.tv_monthly_frequency);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel_frequency);

        tv_notplanned.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // "Not planned" turns the reminder off and hides both reminder rows directly,
                // since a reminder without a frequency is rejected in setReminderLayout.
                tv_frequency_add_goal.setText(getString(R.string.Not_Planned));
                toggle_reminder_add_goal.setChecked(false);
                linear_reminder_day_date_add_goal.setVisibility(View.GONE);
                linear_reminder_time_add_goal.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        tv_daily.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tv_frequency_add_goal.setText(getString(R.string.Daily));
                // Re-running the layout after each frequency change resets the day or date row to
                // that frequency's default when the reminder is on.
                setReminderLayout();
                dialog.dismiss();
            }
        });

        tv_weekly.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tv_frequency_add_goal.setText(getString(R.string.Weekly));
                setReminderLayout();
                dialog.dismiss();
            }
        });

        tv_biweekly.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tv_frequency_add_goal.setText(getString(R.string.Bi_weekly));
                setReminderLayout();
                dialog.dismiss();
            }
        });

        tv_monthly.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                tv_frequency_add_goal.setText(getString(R.string.Monthly));
                setReminderLayout();
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    public void setReminderLayout()
    {
        // With the reminder on: "Not planned" unchecks the toggle again and asks for a frequency;
        // daily shows only the time row; weekly and bi-weekly show the day row preset to Monday;
        // any other frequency, such as monthly, shows the date row preset to "1". Turning the
        // reminder off hides both rows.
        if(toggle_reminder_add_goal.isChecked())
        {
            if( tv_frequency_add_goal.getText().toString().equalsIgnoreCase(getString(R.string.Not_Planned)))
            {
                toggle_reminder_add_goal.setChecked(false);
                Utils.showTitleDialog(this , getString(R.string.alert) , getString(R.string.pls_sel_freq));
            }
            else if( tv_frequency_add_goal.getText().toString().equalsIgnoreCase(getString(R.string.Daily)))
            {
                linear_reminder_day_date_add_goal.setVisibility(View.GONE);
                linear_reminder_time_add_goal.setVisibility(View.VISIBLE);
            }
            else
            {
                linear_reminder_day_date_add_goal.setVisibility(View.VISIBLE);
                linear_reminder_time_add_goal.setVisibility(View.VISIBLE);

                if(tv_frequency_add_goal.getText().toString().equalsIgnoreCase(getString(R.string.Weekly))|| tv_frequency_add_goal.getText().toString().equalsIgnoreCase(getString(R.string.Bi_weekly)))
                {
                    tv_label_reminder_day_date_add_goal.setText(getString(R.string.Reminder_Day));
                    tv_reminder_day_date_add_goal.setText(getString(R.string.Monday));
                }
                else
                {
                    tv_label_reminder_day_date_add_goal.setText(getString(R.string.Reminder_Date));
                    tv_reminder_day_date_add_goal.setText("1");
                }
            }

        }
        else
        {
            linear_reminder_day_date_add_goal.setVisibility(View.GONE);
            linear_reminder_time_add_goal.setVisibility(View.GONE);
        }
    }


    public void showTutorialScreen()
    {
        // The flag is a string preference compared with the false string; it is set to true right
        // after the tutorial page is started, so the tutorial opens only once.
        String isTutorialSeen= Utils.getStringPreference(this, "tutorial_AddGoal", getString(R.string.false_str));
        if(isTutorialSeen.equalsIgnoreCase(getString(R.string.false_str)))
        {
            startActivity(new Intent(this, AddGoalTutorial.class));
            Utils.setStringPreference(this, "tutorial_AddGoal", getString(R.string.true_str));
        }
    }

    public void swipeToBack()
    {
        (findViewById(R.id.linear_main_layout)).setOnTouchListener(new OnSwipeTouchListener(this)
        {
            // A right swipe on the main layout does the same as the back button.
            public void onSwipeRight()
            {
                onBackPressed();
            }
        });
    }



    public void shareGoalDialog(final String goalID)
    {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getString(R.string.goal));
        builder.titleGravity(GravityEnum.CENTER);
        builder.content(getString(R.string.do_you_want_sahre));
        // Not cancelable, so the user must pick share or cancel; both paths dismiss the dialog and
        // then leave this screen with onBackPressed, and share first opens ShareGoalActivity with
        // the goal id under "goal_id".
        builder.cancelable(false);

        builder.positiveText(getString(R.string.share));
        builder.positiveColor(Color.parseColor("#303F9F")); //....for Indigo_700 color
        builder.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
            {
                dialog.dismiss();
                Intent intent = new Intent(AddGoal.this , ShareGoalActivity.class);
                intent.putExtra("goal_id",goalID);
                startActivity(intent);
                onBackPressed();
            }
        });

        builder.negativeText(getString(R.string.cancel));
        builder.negativeColor(Color.parseColor("#303F9F")); //....for Indigo_700 color
        builder.onNegative(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
            {
                dialog.dismiss();
                onBackPressed();
            }
        });

        builder.show();
    }
}
