/*
 * Holds one savings goal: title, picture, target, currency, dates, saving plan and reminder
 * settings, all as text. EditGoal reads a row into it and fills its screen from it; on save it
 * sets the creation date and passes the model to the update call.
 */
package com.cyroza.MoneyBoxFree.model;

import com.google.gson.annotations.SerializedName;

/**
 * One tbl_goal row. Rows reach it through Utils.cur2JsonArray and Gson, so the JSON names are
 * the table's column names; every value, the id included, is text.
 */
public class GoalModel {

    /**
     * Kept as text; Utils.GoalID holds the same form when a goal is open.
     */
    private String id;
    private String title;
    /**
     * Holds a Base64 PNG that Utils.StringToBitMap turns back into a bitmap; EditGoal treats an
     * empty value as no picture.
     */
    private String image;
    private String amount;
    private String currency;
    /**
     * On edit, EditGoal copies this from the stored goal, so editing never changes it.
     */
    @SerializedName("create_date")
    private String createDate;
    /**
     * EditGoal parses it with date_format_type_1 in Locale.US, then shows it in the device's
     * locale.
     */
    @SerializedName("target_date")
    private String targetDate;
    @SerializedName("saving_acc")
    private String savingAcc;
    /**
     * Holds the stored form of the frequency; Utils.getFrequencyForUI maps it to the shown name.
     */
    @SerializedName("saving_frequency")
    private String savingFrequency;
    /**
     * EditGoal treats it as on when it equals true_str, ignoring case.
     */
    private String reminder;
    /**
     * Checked first by EditGoal; when it is empty, reminderDay is used instead.
     */
    @SerializedName("reminder_date")
    private String reminderDate;
    /**
     * Holds a Calendar.DAY_OF_WEEK number as text (1 Sunday to 7 Saturday), which
     * Utils.getStrDayFromNumber names.
     */
    @SerializedName("reminder_day")
    private String reminderDay;
    @SerializedName("reminder_time")
    private String reminderTime;
    @SerializedName("completed_status")
    private String completedStatus;
    @SerializedName("contributed_amount")
    private String contributedAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTargetDate() {
        return targetDate;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    public String getSavingAcc() {
        return savingAcc;
    }

    public void setSavingAcc(String savingAcc) {
        this.savingAcc = savingAcc;
    }

    public String getSavingFrequency() {
        return savingFrequency;
    }

    public void setSavingFrequency(String savingFrequency) {
        this.savingFrequency = savingFrequency;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public String getReminderDay() {
        return reminderDay;
    }

    public void setReminderDay(String reminderDay) {
        this.reminderDay = reminderDay;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getCompletedStatus() {
        return completedStatus;
    }

    public void setCompletedStatus(String completedStatus) {
        this.completedStatus = completedStatus;
    }

    public String getContributedAmount() {
        return contributedAmount;
    }

    public void setContributedAmount(String contributedAmount) {
        this.contributedAmount = contributedAmount;
    }
}
