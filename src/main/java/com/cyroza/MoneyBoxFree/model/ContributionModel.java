/*
 * Holds one contribution row: its goal, amount, date and notes, all as text, filled by Gson from a
 * row turned into JSON.
 */
package com.cyroza.MoneyBoxFree.model;

import com.google.gson.annotations.SerializedName;

/**
 * One tbl_contribution row, read like GoalModel: JSON names are the column names.
 */
public class ContributionModel {

    /**
     * Has no setter, so it is only ever set by Gson from a stored row.
     */
    private String id;
    /**
     * Holds the id of the goal this contribution belongs to, as text.
     */
    @SerializedName("goal_id")
    private String goalId;
    private String amount;
    private String date;
    private String notes;

    public String getId() {
        return id;
    }

    public String getGoalId() {
        return goalId;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
