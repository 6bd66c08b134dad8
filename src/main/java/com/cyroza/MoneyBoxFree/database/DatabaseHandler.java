/*
 * Stores savings goals and their contributions in two SQLite tables, linked by the contribution's
 * goal_id text column. Every column except id is TEXT, so amounts and dates travel as strings. A
 * goal's contributed_amount column is a cached total that only updateContAmountGoalTable rewrites,
 * so callers run it after changing a goal's contributions. The query methods return open cursors
 * that the caller must close.
 */
package com.cyroza.MoneyBoxFree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyroza.MoneyBoxFree.model.ContributionModel;
import com.cyroza.MoneyBoxFree.model.GoalModel;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "db_moneybox";
    /**
     * Version 1 with an empty onUpgrade, so any schema change needs a new version and upgrade code
     * together.
     */
    private static final int DATABASE_VERSION = 1;

    // Goal Table
    public static final String GOAL_TABLE = "tbl_goal";
    /**
     * Primary key column name shared by both tables; the id-based queries and deletes below rely
     * on it.
     */
    private static final String ID = "id";
    private static final String TITLE_GOAL= "title";
    private static final String IMAGE_GOAL = "image";
    private static final String AMOUNT_GOAL = "amount";
    private static final String CURRENCY_GOAL = "currency";
    private static final String CREATE_DATE_GOAL = "create_date";
    private static final String TARGET_DATE_GOAL = "target_date";
    private static final String SAVING_ACCOUNT_GOAL = "saving_acc";
    private static final String SAVING_FREQUENCY_GOAL = "saving_frequency";
    private static final String SAVING_REMINDER_GOAL = "reminder";
    private static final String REMINDER_DATE_GOAL = "reminder_date";
    private static final String REMINDER_DAY_GOAL = "reminder_day";
    private static final String REMINDER_TIME_GOAL = "reminder_time";
    private static final String COMPLETED_STATUS_GOAL = "completed_status";
    private static final String CONTRIBUTED_AMOUNT_GOAL = "contributed_amount";

    // Contribution Table
    public static final String CONTRIBUTION_TABLE = "tbl_contribution";
    private static final String GOAL_ID_CONTRIBUTION = "goal_id";
    private static final String AMOUNT_CONTRIBUTION = "amount";
    private static final String DATE_CONTRIBUTION = "date";
    private static final String NOTES_CONTRIBUTION = "notes";

    // Whole-table Sql Statement prefixes
    private static final String DELETE_ALL_ROW_SQL = "DELETE FROM ";
    /**
     * The table name is appended directly after this prefix; callers pass GOAL_TABLE or
     * CONTRIBUTION_TABLE.
     */
    private static final String SELECT_SQL = "SELECT * FROM ";

    // Goal Table Sql Statement
    private static final String CREATE_GOAL_TABLE = "CREATE TABLE IF NOT EXISTS " + GOAL_TABLE + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + TITLE_GOAL + " TEXT," + IMAGE_GOAL + " TEXT,"+AMOUNT_GOAL + " TEXT," + CURRENCY_GOAL + " TEXT,"+CREATE_DATE_GOAL + " TEXT,"+TARGET_DATE_GOAL + " TEXT,"+SAVING_ACCOUNT_GOAL + " TEXT,"+SAVING_FREQUENCY_GOAL + " TEXT," + SAVING_REMINDER_GOAL + " TEXT," + REMINDER_DATE_GOAL + " TEXT,"+REMINDER_DAY_GOAL + " TEXT,"+REMINDER_TIME_GOAL + " TEXT,"+COMPLETED_STATUS_GOAL + " TEXT,"+CONTRIBUTED_AMOUNT_GOAL + " TEXT"+")";

    // Contribution Table Sql Statement
    private static final String CREATE_CONTRIBUTION_TABLE = "CREATE TABLE IF NOT EXISTS " + CONTRIBUTION_TABLE + "("+ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + GOAL_ID_CONTRIBUTION + " TEXT," + AMOUNT_CONTRIBUTION + " TEXT,"+DATE_CONTRIBUTION+ " TEXT," + NOTES_CONTRIBUTION + " TEXT"+")";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; IF NOT EXISTS keeps a repeated run
        // harmless.
        db.execSQL(CREATE_GOAL_TABLE);
        db.execSQL(CREATE_CONTRIBUTION_TABLE);

    }

    // Insert Goal Table
    public void insertGoalTable(GoalModel goalModel)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(TITLE_GOAL, goalModel.getTitle());
        values.put(IMAGE_GOAL, goalModel.getImage());
        values.put(AMOUNT_GOAL, goalModel.getAmount());
        values.put(CURRENCY_GOAL, goalModel.getCurrency());
        values.put(CREATE_DATE_GOAL, goalModel.getCreateDate());
        values.put(TARGET_DATE_GOAL, goalModel.getTargetDate());
        values.put(SAVING_ACCOUNT_GOAL, goalModel.getSavingAcc());
        values.put(SAVING_FREQUENCY_GOAL, goalModel.getSavingFrequency());
        values.put(SAVING_REMINDER_GOAL, goalModel.getReminder());
        values.put(REMINDER_DATE_GOAL, goalModel.getReminderDate());
        values.put(REMINDER_DAY_GOAL, goalModel.getReminderDay());
        values.put(REMINDER_TIME_GOAL, goalModel.getReminderTime());
        values.put(COMPLETED_STATUS_GOAL, goalModel.getCompletedStatus());
        values.put(CONTRIBUTED_AMOUNT_GOAL, goalModel.getContributedAmount());

        // The id comes from AUTOINCREMENT; the row id returned by insert is discarded, so callers
        // use getCurrentHighestID to find it.
        db.insert(GOAL_TABLE, null, values);

    }

    // Insert Contribution Table
    public void insertContributionTable(ContributionModel contributionModel)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(GOAL_ID_CONTRIBUTION, contributionModel.getGoalId());
        values.put(AMOUNT_CONTRIBUTION, contributionModel.getAmount());
        values.put(DATE_CONTRIBUTION, contributionModel.getDate());
        values.put(NOTES_CONTRIBUTION, contributionModel.getNotes());

        db.insert(CONTRIBUTION_TABLE, null, values);

    }


    // Get All Data From Table

    public Cursor getAllDataFromTable(String table_name)
    {
        // The writable handle is used for reads too; the cursor stays open until the caller closes
        // it.
        SQLiteDatabase db = this.getWritableDatabase();

        String query = SELECT_SQL + table_name;

        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    // Get Row Data From Table By ID
    public Cursor getDataFromID(String table_name, String data_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        // Only the id is bound as a parameter; the table name is concatenated.
        Cursor cursor = db.rawQuery("SELECT * FROM "+table_name+" where id = ?", new String[] { data_id });

        return cursor;
    }

    // Get Contribution data from goal id

    public Cursor getContributionFromGoalID(String goal_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM "+CONTRIBUTION_TABLE+" where "+GOAL_ID_CONTRIBUTION+" = ?", new String[]{goal_id});

        return cursor;
    }


    /**
     * Writes every goal column except completed_status and contributed_amount, which keep their
     * stored values.
     */
    public void updateGoalTable(String goal_id, GoalModel model)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TITLE_GOAL, model.getTitle());
        values.put(IMAGE_GOAL, model.getImage());
        values.put(AMOUNT_GOAL, model.getAmount());
        values.put(CURRENCY_GOAL, model.getCurrency());
        values.put(CREATE_DATE_GOAL, model.getCreateDate());
        values.put(TARGET_DATE_GOAL, model.getTargetDate());
        values.put(SAVING_ACCOUNT_GOAL, model.getSavingAcc());
        values.put(SAVING_FREQUENCY_GOAL, model.getSavingFrequency());
        values.put(SAVING_REMINDER_GOAL, model.getReminder());
        values.put(REMINDER_DATE_GOAL, model.getReminderDate());
        values.put(REMINDER_DAY_GOAL, model.getReminderDay());
        values.put(REMINDER_TIME_GOAL, model.getReminderTime());

        db.update(GOAL_TABLE, values, "id=?", new String[]{goal_id});
    }

    public void updateContributionTable(String contribution_id, ContributionModel model)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(GOAL_ID_CONTRIBUTION, model.getGoalId());
        values.put(AMOUNT_CONTRIBUTION, model.getAmount());
        values.put(DATE_CONTRIBUTION, model.getDate());
        values.put(NOTES_CONTRIBUTION, model.getNotes());

        db.update(CONTRIBUTION_TABLE, values, "id=?", new String[]{contribution_id});
    }

    // Recalculate the contributed amount of a goal from its contributions
    public void updateContAmountGoalTable(String goal_id)
    {
        // No goal id matches no row, so there is nothing to update
        if (goal_id == null)
        {
            return;
        }

        SQLiteDatabase db = this.getWritableDatabase();

        // Only the row count is read, to choose between the two updates below.
        Cursor cursor = db.rawQuery("SELECT * FROM "+CONTRIBUTION_TABLE+" where goal_id = ?", new String[]{goal_id});

        if (cursor.getCount() <= 0)
        {
            // With no contributions the total is set to 0.0 rather than left at its old value.
            db.execSQL("UPDATE "+GOAL_TABLE+" set contributed_amount = 0.0 where id = ?", new Object[]{goal_id});
        } else
        {
            // SQLite's sum converts the numeric text amounts, for example "100" and "50.5" give
            // 150.5, which is then stored in the TEXT column.
            db.execSQL("UPDATE "+GOAL_TABLE+" set contributed_amount = (SELECT sum(amount) FROM "+CONTRIBUTION_TABLE+" where goal_id = ?) where id = ?", new Object[]{goal_id, goal_id});
        }
        cursor.close();
    }

    // Delete goal id from goal table
    public void deleteGoalId(String goal_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the goal row; its contributions and cached total are not touched here.
        db.delete(GOAL_TABLE, "id=?", new String[]{goal_id});
    }

    // Delete one row from contribution table
    public void deleteContributionId(String contribution_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CONTRIBUTION_TABLE, "id=?", new String[]{contribution_id});
    }

    public void deleteContributionFromGoalId(String goal_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every contribution of the goal; the goal's contributed_amount is not recomputed
        // here.
        db.delete(CONTRIBUTION_TABLE, "goal_id=?", new String[]{goal_id});
    }




    public int getCurrentHighestID(){
        SQLiteDatabase db = this.getWritableDatabase();
        // MAX gives the largest existing id, which can be below the next AUTOINCREMENT id if the
        // newest row was deleted; on an empty table MAX is NULL.
        Cursor cursor = db.rawQuery("SELECT MAX(id) FROM " + GOAL_TABLE, null);
        cursor.moveToFirst();
        int highestId = cursor.getInt(0);
        cursor.close();
        return highestId;
    }

    public int getCurrentHighestContributionID(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Same as getCurrentHighestID but for contribution rows.
        Cursor cursor = db.rawQuery("SELECT MAX(id) FROM " + CONTRIBUTION_TABLE, null);
        cursor.moveToFirst();
        int highestId = cursor.getInt(0);
        cursor.close();
        return highestId;
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
