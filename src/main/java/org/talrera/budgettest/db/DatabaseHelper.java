/*
 * Stores budget data in one SQLite database with three tables: categories, dated spending entries,
 * and one budget amount per month and year. Most public methods get the database from
 * SQLiteOpenHelper, run a single insert, update, delete or query, and then close the cursor. Query
 * methods copy cursor rows into BudgetCategory, BudgetEntry, MonthlyBudget or BudgetWrapper
 * objects. An entry refers to its category only by the title text, and the monthly reports join
 * the two tables on that text. Dates are stored as year-month-day text; the month and year filters
 * split it with SQLite strftime, and the readers parse it back with java.sql.Date.valueOf.
 */
package org.talrera.budgettest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talrera.budgettest.budget.BudgetWrapper;

/**
 * SQLiteOpenHelper creates the tables the first time getReadableDatabase or getWritableDatabase
 * opens a database file that does not exist yet, and calls onUpgrade when DATABASE_VERSION is
 * higher than the version stored in the file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The log tag is the fully qualified class name, and several queries below are written to the
     * log at error level with it.
     */
    private static final String LOG = DatabaseHelper.class.getName();

    /**
     * Raising this number makes the next open call onUpgrade, which drops all three tables, so
     * every stored entry, category and budget is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "budgetManager";

    /**
     * Each of the three tables has an "id" INTEGER PRIMARY KEY, so SQLite assigns the row ids that
     * the insert methods return.
     */
    private static final String TABLE_ENTRIES = "entries";
    private static final String TABLE_CATEGORIES = "categories";
    private static final String TABLE_BUDGETS = "monthly_budget";

    private static final String KEY_ENTRY_ID = "id";
    private static final String KEY_ENTRY_TITLE = "title";
    private static final String KEY_ENTRY_AMOUNT = "amount";
    /**
     * This column holds a category title as text, not a category id, and it is the only link
     * between an entry and its category.
     */
    private static final String KEY_ENTRY_CATEGORY = "category";
    private static final String KEY_ENTRY_DESCRIPTION = "description";
    /**
     * Values in this column are written as year-month-day text, so text comparison and ORDER BY on
     * it follow calendar order, and strftime can pull out the month and year.
     */
    private static final String KEY_ENTRY_DATE = "item_date";
    private static final String KEY_ENTRY_IMAGE_LOCATION = "image_location";

    private static final String KEY_CATEGORY_ID = "id";
    private static final String KEY_CATEGORY_TITLE = "title";
    private static final String KEY_CATEGORY_MONTHLY_AMOUNT = "monthly_amount";
    /**
     * The column is declared REAL but is read back with getInt, so any fractional part is dropped:
     * a stored 3.0 reads as 3.
     */
    private static final String KEY_CATEGORY_ORDER = "category_order";

    private static final String KEY_MONTHLY_BUDGET_ID = "id";
    private static final String KEY_MONTHLY_BUDGET_MONTH ="month";
    private static final String KEY_MONTHLY_BUDGET_YEAR ="year";
    private static final String KEY_MONTHLY_BUDGET_AMOUNT ="amount";

    // Table Create Statements
    private static final String CREATE_TABLE_CATEGORIES = "CREATE TABLE "
            + TABLE_CATEGORIES + "(" + KEY_CATEGORY_ID + " INTEGER PRIMARY KEY,"
            + KEY_CATEGORY_TITLE + " TEXT,"
            + KEY_CATEGORY_MONTHLY_AMOUNT + " REAL DEFAULT 0,"
            + KEY_CATEGORY_ORDER + " REAL DEFAULT 0, UNIQUE (" + KEY_CATEGORY_TITLE + ")" + ")";

    /**
     * The category column has no foreign key, so an entry can name a title that is not in the
     * categories table; such entries still come back from the entry queries but are left out of
     * the INNER JOIN reports.
     */
    private static final  String CREATE_TABLE_ENTRIES = "CREATE TABLE "
            + TABLE_ENTRIES +"(" + KEY_ENTRY_ID + " INTEGER PRIMARY KEY,"
            + KEY_ENTRY_TITLE + " TEXT,"
            + KEY_ENTRY_AMOUNT + " REAL, "
            + KEY_ENTRY_CATEGORY + " TEXT, "
            + KEY_ENTRY_DESCRIPTION + " TEXT, "
            + KEY_ENTRY_DATE + " DATETIME, "
            + KEY_ENTRY_IMAGE_LOCATION + " TEXT"
            + " )";

    /**
     * The UNIQUE pair means at most one budget row can exist for a given month and year, which
     * getMonthlyBudget(int, int) relies on when it reads only the first row.
     */
    private static final String CREATE_TABLE_MONTHLY_BUDGET = "CREATE TABLE "
            + TABLE_BUDGETS +"(" + KEY_MONTHLY_BUDGET_ID + " INTEGER PRIMARY KEY,"
            + KEY_MONTHLY_BUDGET_MONTH + " INTEGER,"
            + KEY_MONTHLY_BUDGET_YEAR + " INTEGER , "
            + KEY_MONTHLY_BUDGET_AMOUNT + " REAL , "
            + " UNIQUE (" + KEY_MONTHLY_BUDGET_YEAR +
            "," + KEY_MONTHLY_BUDGET_MONTH + ")" + ")";

    /**
     * seedBudgetCategory inserts these titles in array order, so the first title gets
     * category_order 1, the second gets 2, and so on, and getAllCategories returns them in that
     * same order.
     */
    private String category_name[] = {"Uncategorized Expense","Salaries/Tip","Groceries","Dining out","Uncategorized Income","School/Books","School/Supplies","School/Parking","School/Misc","Administrative","Airline","Alcohol","ATM","Charity","Clothing","Communications (Telephone, Internet)","Computer Software","Contributions","Copays","Credits","Dues, Publications, Subscriptions",
        "Education","Entertainment","Equipment","Equipment/Furniture","Fees","Food","Furnishings","Gas/Electric","Gasoline","Gifts","Health Medical","Healthcare - HSA Spending Account","Hobby","Home Repair","Hotel","Housing","Income","Internet","Inventory",
        "Landscaping","Maintenance","Medical","Miscellaneous","Mortgage/Rent","Office","Other","Other Income","Out of Pocket","Parking","Personal Care","Personal Travel/Vacation","Pets","Phone","Political Contributions","Postage & Shipping","Prescriptions",
        "Principal Loan/Line Payment","Property Expense","Property Income","Rent/Mortgage","Salaries/Wages","Savings Goals","Supplies","Taxi","Transfer Between Accounts","Travel","Travel & Entertainment","TV","Uber","Utilities","Vehicle Expense","Water"
    };

    private String orig_category_name[] = {"Uncategorized Expense","Salaries/Tip","Food","Dining out","Uncategorized Income","School/Books","School/Supplies","School/Parking","School/Misc",
            "Administrative","Airline","Alcohol","ATM","Bad Debts","Banking Fees & Charges","Book Transfer","Bus/Taxi Service","Business","Car Rental","Charity","Clothing","Communications (Telephone, Internet)",
            "Computer Software","Conference","Contract Labor","Contributions","Copays","Copy Services","Credits","Currency Conversion Fees","Dining Out","Dues, Publications, Subscriptions","Education",
            "Employment Benefits","Employment Taxes","Employment/Staffing","Entertainment","Equipment","Equipment/Furniture","Federal Tax Payments","Fees","Fees and Charges","Fees/Service Change Income","Financial Services","Food","Fuel","Furnishings","Gas/Electric","Gasoline","General Liability",
            "Gift","Gifts","Groceries","Health Medical","Healthcare - HSA Spending Account","Hobby","Home Office","Home Repair","Hotel","Housing","Income","Income from Sold Equipment","Insurance","Interest Expense","Interest Income","Internet","Inventory","Investment","Investment Expense","Investment Income","Landscaping","Licenses and Fees","Life Insurance",
            "Local Tax Payments","Maintenance","Maintenance & Repairs","Marketing/Advertising","Materials","Meals","Medical","Miscellaneous","Mortgage/Rent","Office","Operations Income","Other","Other Income","Out of Pocket","Parking","Personal Care","Personal Travel/Vacation","Pets","Petty Cash","Phone","Political Contributions","Postage & Shipping",
            "Prescriptions","Principal Loan/Line Payment","Promotional/Printing","Property Expense","Property Income","Publications","Purchased Equipment","Purchased Furniture","Purchased Property","Rent/Mortgage","Rental","Rental Income",
            "Returned Merchandise","Salaries/Wages","Salaries/Tip","Savings Goals","Supplies","Tax Preparation Services","Tax Refund","Taxes","Taxi","Training/Education","Transfer Between Accounts","Transportation/Taxi"
            ,"Transportation/Uber","Travel","Travel & Entertainment","TV","Utilities","Vehicle Expense","Water"
    };

    /**
     * The database is opened with the default cursor factory (null), and nothing is opened until
     * the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is first created, and it creates the three tables empty;
     * the categories table gets rows only when seedBudgetCategory runs or createCategory is
     * called.
     */
    @Override
    public void onCreate(SQLiteDatabase db){

        // creating required tables
        db.execSQL(CREATE_TABLE_CATEGORIES);
        db.execSQL(CREATE_TABLE_ENTRIES);
        db.execSQL(CREATE_TABLE_MONTHLY_BUDGET);
    }
    /**
     * Discards all data rather than migrating it: after the three DROPs it rebuilds the schema and
     * seeds categories through the db it is given, because the helper's own getWritableDatabase
     * cannot be used while the database is still opening.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUDGETS);

        // create new tables
        onCreate(db);
        seedBudgetCategory(db);
    }

    /**
     * Create Category
     * */

    public long createCategory(BudgetCategory budgetCategory){
        // Inserts one category row and returns the new row id. SQLiteDatabase.insert returns -1
        // instead of throwing when the row is rejected, for example when the title already exists
        // under the UNIQUE constraint.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_TITLE, budgetCategory.getTitle());
        // The BigDecimal amount is stored as a double, so any precision a double cannot hold is
        // lost; a null amount makes doubleValue throw.
        values.put(KEY_CATEGORY_MONTHLY_AMOUNT, budgetCategory.getMonthlyBudgetAmount().doubleValue());
        values.put(KEY_CATEGORY_ORDER, budgetCategory.getCategoryOrder());

        // insert row to the database
        long category_id = db.insert(TABLE_CATEGORIES, null, values);
        return category_id;
    }
    /**
     *  get category
     */
    public BudgetCategory getBudgetCategory (long category_id){
        // A row with this id must exist. If none does, moveToFirst leaves the cursor before any
        // row and the first getInt throws instead of returning an empty object.
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is a long, so concatenating it into the SQL text cannot change the shape of the
        // query.
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORIES
                + " WHERE " + KEY_CATEGORY_ID + " = " + category_id;
        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        BudgetCategory bc = new BudgetCategory();
        bc.setId(c.getInt(c.getColumnIndex(KEY_CATEGORY_ID)));
        bc.setTitle(c.getString(c.getColumnIndex(KEY_CATEGORY_TITLE)));
        // new BigDecimal(double) keeps the exact binary value of the REAL column: a stored 0.1
        // becomes 0.1000000000000000055511151231257827..., not 0.1.
        bc.setMonthlyBudgetAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_CATEGORY_MONTHLY_AMOUNT))));
        bc.setCategoryOrder(c.getInt(c.getColumnIndex(KEY_CATEGORY_ORDER)));

        c.close();
        return bc;
    }
    /*
    * Get Budget Category by name
    * */
    public BudgetCategory getBudgetCategory(String category) {
        // Looks up a category by exact title. Titles are UNIQUE, so at most one row matches, and
        // the same rule as the id lookup applies: a title that is not found makes the first cursor
        // read throw.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORIES + " WHERE "
                + KEY_CATEGORY_TITLE + " = ?";

        Log.e(LOG, selectQuery);

        // The title is passed as a bound argument, so quotes in a title such as "Postage &
        // Shipping" need no escaping.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(category)});

        if (c != null)
            c.moveToFirst();

        BudgetCategory bc = new BudgetCategory();
        bc.setId(c.getInt(c.getColumnIndex(KEY_CATEGORY_ID)));
        bc.setTitle(c.getString(c.getColumnIndex(KEY_CATEGORY_TITLE)));
        bc.setMonthlyBudgetAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_CATEGORY_MONTHLY_AMOUNT))));
        bc.setCategoryOrder(c.getInt(c.getColumnIndex(KEY_CATEGORY_ORDER)));

        c.close();

        return bc;
    }

    /**
     * getting all Categorys
     * */
    public List<BudgetCategory> getAllCategories() {

        // Builds a BudgetCategory for every row, in ascending category_order; an empty table gives
        // an empty list because moveToFirst returns false.
        List<BudgetCategory> budgetCategories = new ArrayList<BudgetCategory>();

        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORIES + " ORDER BY "
                + KEY_CATEGORY_ORDER + " ASC ";

        Log.e(LOG, selectQuery);

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {

                BudgetCategory bc = new BudgetCategory();
                bc.setId(c.getInt(c.getColumnIndex(KEY_CATEGORY_ID)));
                bc.setTitle(c.getString(c.getColumnIndex(KEY_CATEGORY_TITLE)));
                bc.setMonthlyBudgetAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_CATEGORY_MONTHLY_AMOUNT))));
                bc.setCategoryOrder(c.getInt(c.getColumnIndex(KEY_CATEGORY_ORDER)));

                // adding to list
                budgetCategories.add(bc);
            } while (c.moveToNext());
        }
        c.close();

        return budgetCategories;

    }
    /**
     * getting all Categories as Strings for Spinners, etc
     * */
    public List<String> getAllCategoriesAsStrings() {

        List<String> budgetCategories = new ArrayList<String>();

        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORIES + " ORDER BY "
                + KEY_CATEGORY_ORDER + " ASC ";

        Log.e(LOG, selectQuery);

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {

                // Only the titles are collected, in the same order as getAllCategories, so index i
                // here matches index i of that list.
                budgetCategories.add(c.getString(c.getColumnIndex(KEY_CATEGORY_TITLE)));
            } while (c.moveToNext());
        }
        c.close();

        return budgetCategories;

    }

    /*
    * Getting category count
    * */
    public int getCategoryCount(){
        // Counts the rows by fetching all of them and asking the cursor for its size, not with SQL
        // COUNT.
        String countQuery = "SELECT  * FROM " + TABLE_CATEGORIES;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Updating a Budget Category
     * */
    public int updateBudgetCategory(BudgetCategory budgetCategory) {
        // Finds the row by id and rewrites all four columns, including id with the same value, and
        // returns the number of rows changed: 1 when the id exists, 0 when it does not. Renaming
        // the title here leaves entries that used the old title unchanged, so they no longer join
        // to this category.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_CATEGORY_ID, budgetCategory.getId());
        values.put(KEY_CATEGORY_TITLE, budgetCategory.getTitle());
        values.put(KEY_CATEGORY_MONTHLY_AMOUNT, budgetCategory.getMonthlyBudgetAmount().doubleValue());
        values.put(KEY_CATEGORY_ORDER, budgetCategory.getCategoryOrder());

        // updating row
        return db.update(TABLE_CATEGORIES, values, KEY_CATEGORY_ID + " = ?",
                new String[]{String.valueOf(budgetCategory.getId())});
    }

    /**
     * Updating a list of Budget Categories
     * */
    public int updateBudgetCategorys(List<BudgetCategory> budgetCategoryList) {
        // Updates each category in turn. The updates are not in a transaction, so rows that were
        // updated stay changed even when the method reports failure.
        SQLiteDatabase db = this.getWritableDatabase();

        int updateCount = 0;

        for (BudgetCategory budgetCategory:budgetCategoryList) {
            ContentValues values = new ContentValues();
            values.put(KEY_CATEGORY_ID, budgetCategory.getId());
            values.put(KEY_CATEGORY_TITLE, budgetCategory.getTitle());
            values.put(KEY_CATEGORY_MONTHLY_AMOUNT, budgetCategory.getMonthlyBudgetAmount().doubleValue());
            values.put(KEY_CATEGORY_ORDER, budgetCategory.getCategoryOrder());

            // updating row
            updateCount += db.update(TABLE_CATEGORIES, values, KEY_CATEGORY_ID + " = ?",
                    new String[] { String.valueOf(budgetCategory.getId()) });
        }

        // The result is all or nothing: the list size when every id matched one row, otherwise 0.
        // For example, with three categories of which one id is missing, the count is 2, so the
        // method returns 0 even though two rows changed. An empty list also returns 0.
        if (updateCount != budgetCategoryList.size()) updateCount = 0;
        return updateCount;
    }

    /**
     * Deleting a budget category
     * */
    public long deleteBudgetCategory(long category_id) {
        // Returns the number of rows deleted, 0 or 1. Entries that use this category's title are
        // not touched.
        SQLiteDatabase db = this.getWritableDatabase();

        // now delete the category
        return db.delete(TABLE_CATEGORIES, KEY_CATEGORY_ID + " = ?",
                new String[] { String.valueOf(category_id) });
    }

    /**
     * getting category budget current and category budget by month
     *
     */
    public List<BudgetWrapper> getBudgetByMonth(int month) {

        // The month is zero-padded to match strftime('%m'), which always yields two digits: a
        // month of 3 becomes "03".
        String mth = String.format("%02d", month);

        List<BudgetWrapper> budgetWrapperList = new ArrayList<BudgetWrapper>();

        // Sums entry amounts per category title for that month in every year. It joins on title to
        // get each category's monthly_amount as the budget and sorts by that budget, largest
        // first. Categories with no entries that month, and entries whose title has no category
        // row, produce no wrapper.
        String selectQuery = "SELECT a.category as category, sum(a.amount) as monthly_amount,"
                + " b.monthly_amount as category_amount from " + TABLE_ENTRIES + " a INNER JOIN " + TABLE_CATEGORIES + " b "
                + " ON a." + KEY_ENTRY_CATEGORY + " = b." + KEY_CATEGORY_TITLE + " WHERE strftime ('%m',a." + KEY_ENTRY_DATE + ")"
                + " = '"+ mth +"' GROUP BY a.category order by category_amount DESC ";

        Log.e(LOG, selectQuery);

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                BudgetWrapper bw = new BudgetWrapper();
                bw.setCategory(c.getString(c.getColumnIndex("category")));
                // monthly_amount here is the alias for the summed entry amounts, not the
                // categories column of the same name; category_amount carries that column's value.
                BigDecimal monthlyAmount = new BigDecimal(c.getDouble(c.getColumnIndex("monthly_amount")));
                BigDecimal categoryAmount = new BigDecimal(c.getDouble(c.getColumnIndex("category_amount")));

                // This overload does not set month or year on the wrapper.
                bw.setBudgetAmount(categoryAmount);
                bw.setCurrentAmount(monthlyAmount);

                // adding to list
                budgetWrapperList.add(bw);
            } while (c.moveToNext());
        }
        c.close();
        return budgetWrapperList;

    }
    /**
     * getting category budget current and category budget by month and year
     *
     */
    public List<BudgetWrapper> getBudgetByMonth(int _month, int _year) {

        // Pads the month to two digits and the year to four, because strftime('%Y') returns four
        // digits: a year of 987 becomes "0987".
        String mth = String.format("%02d", _month);
        String year = String.format("%04d", _year);

        List<BudgetWrapper> budgetWrapperList = new ArrayList<BudgetWrapper>();

        // Same report as getBudgetByMonth(int), but limited to one year as well as one month.
        String selectQuery = "SELECT a.category as category, sum(a.amount) as monthly_amount,"
                + " b.monthly_amount as category_amount from " + TABLE_ENTRIES + " a INNER JOIN " + TABLE_CATEGORIES + " b "
                + " ON a." + KEY_ENTRY_CATEGORY + " = b." + KEY_CATEGORY_TITLE + " WHERE strftime ('%m',a." + KEY_ENTRY_DATE + ")"
                + " = '"+ mth +"' AND strftime ('%Y',a." + KEY_ENTRY_DATE + ")"
                + " = '"+ year +"' GROUP BY a.category order by category_amount DESC ";


        Log.e(LOG, selectQuery);

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                BudgetWrapper bw = new BudgetWrapper();
                bw.setCategory(c.getString(c.getColumnIndex("category")));
                BigDecimal monthlyAmount = new BigDecimal(c.getDouble(c.getColumnIndex("monthly_amount")));
                BigDecimal categoryAmount = new BigDecimal(c.getDouble(c.getColumnIndex("category_amount")));

                bw.setBudgetAmount(categoryAmount);
                bw.setCurrentAmount(monthlyAmount);
                // Each wrapper records the month and year the totals cover, as passed in and not
                // padded.
                bw.setMonth(_month);
                bw.setYear(_year);
                // adding to list
                budgetWrapperList.add(bw);
            } while (c.moveToNext());
        }
        c.close();
        return budgetWrapperList;

    }

    /**
     * Returns every entry of one month and year, largest amount first.
     */
    public List<BudgetEntry> getEntriesByMonthYear(int _month, int _year){
        String mth = String.format("%02d", _month);
        String year = String.format("%04d", _year);

        List<BudgetEntry> budgetEntries = new ArrayList<BudgetEntry>();
        // The padded month and year are built from ints, so placing them in the SQL as quoted
        // literals cannot change the query. Rows whose item_date strftime cannot read give NULL
        // and never match.
        String selectQuery = "SELECT * FROM " + TABLE_ENTRIES + " WHERE strftime ('%m',"+ KEY_ENTRY_DATE +")"
                + " = " + "'"+ mth +"'" + " AND strftime ('%Y'," + KEY_ENTRY_DATE +")"
                + " = " + "'"+ year +"' "
                + " ORDER BY "
                + KEY_ENTRY_AMOUNT + " DESC ";

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        if (c.moveToFirst()){
            do{
                BudgetEntry be = new BudgetEntry();
                be.setId(c.getInt(c.getColumnIndex(KEY_ENTRY_ID)));
                be.setTitle(c.getString(c.getColumnIndex(KEY_ENTRY_TITLE)));;
                be.setAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_ENTRY_AMOUNT))));;
                be.setCategory(c.getString(c.getColumnIndex(KEY_ENTRY_CATEGORY)));;
                be.setDescription(c.getString(c.getColumnIndex(KEY_ENTRY_DESCRIPTION)));;

                // Date.valueOf needs item_date as year-month-day text and throws
                // IllegalArgumentException for anything else, including a NULL column.
                be.setDate(Date.valueOf(c.getString(c.getColumnIndex(KEY_ENTRY_DATE))));
                be.setImageLocation(c.getString(c.getColumnIndex(KEY_ENTRY_IMAGE_LOCATION)));;

                // adding to list
                budgetEntries.add(be);

            }while (c.moveToNext());

        }
        c.close();
        return budgetEntries;
    }
    /*
    * Gets entries between two dates, sorted by category
    * */
    public List<BudgetEntry> getEntriesByMonthYearCategory(String startDate, String endDate){


        // Returns entries whose item_date lies between the two bounds inclusive, grouped by
        // category title in ascending order and newest first within each category.
        List<BudgetEntry> budgetEntries = new ArrayList<BudgetEntry>();
        // The bounds are compared as text, which matches calendar order only when they use the
        // same zero-padded year-month-day form as the stored dates.
        String selectQuery = "SELECT *  FROM " + TABLE_ENTRIES + " WHERE " + KEY_ENTRY_DATE + " >= "
                + "?" + "  AND " + KEY_ENTRY_DATE + "<= " + "?" + " ORDER BY " +
                KEY_ENTRY_CATEGORY + ", " +  KEY_ENTRY_DATE + " DESC " ;


        // String.valueOf turns a null bound into the text "null", which is then compared like any
        // other string.
        Cursor c = this.getReadableDatabase().rawQuery(selectQuery,
                new String[]{String.valueOf(startDate), String.valueOf(endDate)});

        if (c.moveToFirst()){
            do{
                BudgetEntry be = new BudgetEntry();
                be.setId(c.getInt(c.getColumnIndex(KEY_ENTRY_ID)));
                be.setTitle(c.getString(c.getColumnIndex(KEY_ENTRY_TITLE)));;
                be.setAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_ENTRY_AMOUNT))));;
                be.setCategory(c.getString(c.getColumnIndex(KEY_ENTRY_CATEGORY)));;
                be.setDescription(c.getString(c.getColumnIndex(KEY_ENTRY_DESCRIPTION)));;

                be.setDate(Date.valueOf(c.getString(c.getColumnIndex(KEY_ENTRY_DATE))));
                be.setImageLocation(c.getString(c.getColumnIndex(KEY_ENTRY_IMAGE_LOCATION)));;

                // adding to list
                budgetEntries.add(be);

            }while (c.moveToNext());

        }
        c.close();
        return budgetEntries;
    }
    /**
     * Total of entry amounts for a month and year
     */

    public double getEntryTotalsByMonthYear(int _month, int _year){
        // Adds up the amounts of all entries in one month and year, using the same padded filter
        // as getEntriesByMonthYear.
        String mth = String.format("%02d", _month);
        String year = String.format("%04d", _year);

        // SUM without GROUP BY always yields exactly one row, which is NULL when no entry matches.
        String selectQuery = "SELECT SUM(" + KEY_ENTRY_AMOUNT + ") as total FROM " + TABLE_ENTRIES + " WHERE strftime ('%m',"+ KEY_ENTRY_DATE +")"
                + " = " + "'"+ mth +"'" + " AND strftime ('%Y'," + KEY_ENTRY_DATE +")"
                + " = " + "'"+ year +"' ";

        double total = 0;
        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        if (c.getCount() < 1){
            return total;
        } else {
            if (c != null) {
                c.moveToFirst();
            }
            // getDouble keeps the cents of the REAL sum: entries of 12.75 and 3.50 total 16.25.
            // A NULL total reads as 0.
            total = c.getDouble(c.getColumnIndex("total"));
            c.close();
            return total;
        }



    }
    /**
     * Entries for a month and year and category
     */

    public List<BudgetEntry> getEntriesByMonthYearCategory(int _month, int _year, String category){
        // Like getEntriesByMonthYear, but also limited to one category title, matched exactly and
        // case-sensitively by SQLite's default comparison.
        String mth = String.format("%02d", _month);
        String year = String.format("%04d", _year);

        List<BudgetEntry> budgetEntries = new ArrayList<BudgetEntry>();
        String selectQuery = "SELECT * FROM " + TABLE_ENTRIES + " WHERE strftime ('%m',"+ KEY_ENTRY_DATE +")"
                + " = " + "'"+ mth +"'" + " AND strftime ('%Y'," + KEY_ENTRY_DATE +")"
                + " = " + "'"+ year +"' "
                + " AND " + KEY_ENTRY_CATEGORY + " = ?"
                + " ORDER BY "
                + KEY_ENTRY_AMOUNT + " DESC ";

        // Only the category is bound; the month and year are already inside the SQL text.
        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(category)});

        if (c.moveToFirst()){
            do{
                BudgetEntry be = new BudgetEntry();
                be.setId(c.getInt(c.getColumnIndex(KEY_ENTRY_ID)));
                be.setTitle(c.getString(c.getColumnIndex(KEY_ENTRY_TITLE)));;
                be.setAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_ENTRY_AMOUNT))));;
                be.setCategory(c.getString(c.getColumnIndex(KEY_ENTRY_CATEGORY)));;
                be.setDescription(c.getString(c.getColumnIndex(KEY_ENTRY_DESCRIPTION)));;

                be.setDate(Date.valueOf(c.getString(c.getColumnIndex(KEY_ENTRY_DATE))));
                be.setImageLocation(c.getString(c.getColumnIndex(KEY_ENTRY_IMAGE_LOCATION)));;

                // adding to list
                budgetEntries.add(be);

            }while (c.moveToNext());

        }
        c.close();
        return budgetEntries;
    }


    /*
    * This populates the categories table with the categories
    * */
    public void seedBudgetCategory(SQLiteDatabase db) {
        // Inserts each title from category_name with category_order 1, 2, 3 and so on.
        // monthly_amount takes its default of 0. Titles already present are rejected by the UNIQUE
        // constraint, and insert returns -1 for them without throwing, so a repeat run adds only
        // the missing titles. It writes through the database it is handed, so onUpgrade can seed
        // the database that is still opening.

        List<String> categoryList = Arrays.asList(category_name);

        int i = 1;
        for (String title:categoryList) {
            ContentValues values = new ContentValues();

            values.put(KEY_CATEGORY_TITLE, title);
            values.put(KEY_CATEGORY_ORDER, i++);

            // insert row
            db.insert(TABLE_CATEGORIES, null, values);
        }

    }



    /*
    * entries methods
    * */

    /**
     * Inserting a new entry
     *
     */
    public long createEntry(BudgetEntry budgetEntry){
        // Inserts one entry and returns its new row id, or -1 if SQLite rejects the row.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ENTRY_TITLE, budgetEntry.getTitle());
        // The amount is stored as a double, and a null amount makes doubleValue throw.
        values.put(KEY_ENTRY_AMOUNT, budgetEntry.getAmount().doubleValue());
        values.put(KEY_ENTRY_CATEGORY, budgetEntry.getCategory());
        values.put(KEY_ENTRY_DESCRIPTION, budgetEntry.getDescription());
        // The date is stored as its toString text, and every reader needs year-month-day form. A
        // null date is stored as the text "null", which strftime cannot read and Date.valueOf
        // rejects.
        values.put(KEY_ENTRY_DATE, String.valueOf(budgetEntry.getDate()));
        values.put(KEY_ENTRY_IMAGE_LOCATION, budgetEntry.getImageLocation());

        // insert row to the database
        long entry_id = db.insert(TABLE_ENTRIES, null, values);
        return entry_id;

    }


    /**
     *  getting entry by id
     */
    public BudgetEntry getBudgetEntry (long entry_id){
        // Like getBudgetCategory(long), this needs the id to exist; otherwise the first cursor
        // read throws.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_ENTRIES
                + " WHERE " + KEY_ENTRY_ID + " = " + entry_id;
        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        BudgetEntry be = new BudgetEntry();
        be.setId(c.getInt(c.getColumnIndex(KEY_ENTRY_ID)));
        be.setTitle(c.getString(c.getColumnIndex(KEY_ENTRY_TITLE)));;
        be.setAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_ENTRY_AMOUNT))));;
        be.setCategory(c.getString(c.getColumnIndex(KEY_ENTRY_CATEGORY)));;
        be.setDescription(c.getString(c.getColumnIndex(KEY_ENTRY_DESCRIPTION)));;

        // Parses item_date back with Date.valueOf, so the row must hold year-month-day text.
        be.setDate(Date.valueOf(c.getString(c.getColumnIndex(KEY_ENTRY_DATE))));
        be.setImageLocation(c.getString(c.getColumnIndex(KEY_ENTRY_IMAGE_LOCATION)));;
        c.close();

        return be;
    }

    /**
     * getting all entries
     * */
    public List<BudgetEntry> getAllEntries(){
        // Returns every entry, newest date first, because year-month-day text sorts the same way
        // as the dates.
        List<BudgetEntry> budgetEntries = new ArrayList<BudgetEntry>();
        String selectQuery = "SELECT  * FROM " + TABLE_ENTRIES + " ORDER BY " + KEY_ENTRY_DATE + " DESC";

        Log.e(LOG, selectQuery);

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        if (c.moveToFirst()){
            do{
                BudgetEntry be = new BudgetEntry();
                be.setId(c.getInt(c.getColumnIndex(KEY_ENTRY_ID)));
                be.setTitle(c.getString(c.getColumnIndex(KEY_ENTRY_TITLE)));;
                be.setAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_ENTRY_AMOUNT))));;
                be.setCategory(c.getString(c.getColumnIndex(KEY_ENTRY_CATEGORY)));;
                be.setDescription(c.getString(c.getColumnIndex(KEY_ENTRY_DESCRIPTION)));;

                be.setDate(Date.valueOf(c.getString(c.getColumnIndex(KEY_ENTRY_DATE))));
                be.setImageLocation(c.getString(c.getColumnIndex(KEY_ENTRY_IMAGE_LOCATION)));;

                // adding to list
                budgetEntries.add(be);

            }while (c.moveToNext());

        }
        c.close();
        return budgetEntries;

    }
    /**
     * getting all entries by month
     * */
    public List<BudgetEntry> getAllEntriesByMonth(int month){
        // Matches the month in every year and has no ORDER BY, so the rows come back in whatever
        // order SQLite returns them.
        List<BudgetEntry> budgetEntries = new ArrayList<BudgetEntry>();

        String mth = String.format("%02d", month);
        // Only the padded month goes into the SQL, so entries from the same month of different
        // years are mixed together.
        String selectQuery = "SELECT * FROM " + TABLE_ENTRIES + " where strftime ('%m',"+ KEY_ENTRY_DATE +")" +" = " + "'"+ mth +"'";
        Log.e(LOG, selectQuery);

        Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);

        if (c.moveToFirst()){
            do{
                BudgetEntry be = new BudgetEntry();
                be.setId(c.getInt(c.getColumnIndex(KEY_ENTRY_ID)));
                be.setTitle(c.getString(c.getColumnIndex(KEY_ENTRY_TITLE)));;
                be.setAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_ENTRY_AMOUNT))));;
                be.setCategory(c.getString(c.getColumnIndex(KEY_ENTRY_CATEGORY)));;
                be.setDescription(c.getString(c.getColumnIndex(KEY_ENTRY_DESCRIPTION)));;

                be.setDate(Date.valueOf(c.getString(c.getColumnIndex(KEY_ENTRY_DATE))));
                be.setImageLocation(c.getString(c.getColumnIndex(KEY_ENTRY_IMAGE_LOCATION)));;

                // adding to list
                budgetEntries.add(be);

            }while (c.moveToNext());

        }
        c.close();
        return budgetEntries;

    }

    /**
     * Getting entry count
     */
    public int getEntryCount(){
        // Counts entries by fetching every row, the same way getCategoryCount does.
        String countQuery = "SELECT  * FROM " + TABLE_ENTRIES;
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * updating single entry
     */
    public int updateBudgetEntry(BudgetEntry budgetEntry){
        // Rewrites every column of the entry with the matching id and returns 1, or 0 if no row
        // has that id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ENTRY_ID, budgetEntry.getId());
        values.put(KEY_ENTRY_TITLE, budgetEntry.getTitle());
        values.put(KEY_ENTRY_AMOUNT, budgetEntry.getAmount().doubleValue());
        values.put(KEY_ENTRY_CATEGORY, budgetEntry.getCategory());
        values.put(KEY_ENTRY_DESCRIPTION, budgetEntry.getDescription());
        // Calls toString on the date directly, so a null date throws here before anything is
        // written.
        values.put(KEY_ENTRY_DATE, budgetEntry.getDate().toString());
        values.put(KEY_ENTRY_IMAGE_LOCATION, budgetEntry.getImageLocation());

        //updating row
        return db.update(TABLE_ENTRIES, values, KEY_ENTRY_ID + " = ?",
                new String[]{String.valueOf(budgetEntry.getId())});
    }

    /**
     * Deleting a budget entry
     */
    public int deleteBudgetEntry(long entry_id) {
        // Returns the number of entries deleted, 0 or 1.
        SQLiteDatabase db = this.getWritableDatabase();

        // now delete the entry
        return db.delete(TABLE_ENTRIES, KEY_ENTRY_ID + " = ?",
                new String[] { String.valueOf(entry_id) });
    }
    /*
    * monthly budget database stuff
    * */
    /**
     * create a monthly budget
     * */
    public long createMonthlyBudget(MonthlyBudget monthlyBudget){
        // Returns the new row id, or -1 when a budget already exists for the same year and month.
        // In that case the existing row keeps its amount, and updateMonthlyBudget is needed to
        // change it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MONTHLY_BUDGET_MONTH, monthlyBudget.getMonth());
        values.put(KEY_MONTHLY_BUDGET_YEAR, monthlyBudget.getYear());
        values.put(KEY_MONTHLY_BUDGET_AMOUNT, monthlyBudget.getAmount().doubleValue());

        // insert row to the database
        long budget_id = db.insert(TABLE_BUDGETS, null, values);
        return budget_id;
    }

    /**
     *  get Monthly Budget by id
     */
    public MonthlyBudget getMonthlyBudget(long budget_id){
        // Unlike the category and entry lookups, this returns null when no row has the id, because
        // the fields are read only when the cursor has a row.
        MonthlyBudget mb = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_BUDGETS
                + " WHERE " + KEY_MONTHLY_BUDGET_ID + " = " + budget_id;
        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        // The count check guards the reads, since moveToFirst on an empty cursor leaves no current
        // row.
        if (c.getCount() >= 1) {
            mb = new MonthlyBudget();
            mb.setId(c.getInt(c.getColumnIndex(KEY_MONTHLY_BUDGET_ID)));
            mb.setMonth(c.getInt(c.getColumnIndex(KEY_MONTHLY_BUDGET_MONTH)));
            mb.setYear(c.getInt(c.getColumnIndex(KEY_MONTHLY_BUDGET_YEAR)));
            mb.setAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_MONTHLY_BUDGET_AMOUNT))));
        }
        c.close();

        return mb;
    }
    /**
     *  get Monthly Budget by month and year
     */
    public MonthlyBudget getMonthlyBudget(int month, int year) {
        // Returns the single budget for that month and year, or null if none exists; the UNIQUE
        // pair means at most one row can match.
        MonthlyBudget mb = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Month and year are stored as INTEGER, so they are compared as plain numbers, with none
        // of the zero padding the entry queries use.
        String selectQuery = "SELECT  * FROM " + TABLE_BUDGETS
                + " WHERE " + KEY_MONTHLY_BUDGET_MONTH + " = " + month
                + " AND " + KEY_MONTHLY_BUDGET_YEAR + " = " + year;
        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        if (c.getCount() >= 1) {
            mb = new MonthlyBudget();
            mb.setId(c.getInt(c.getColumnIndex(KEY_MONTHLY_BUDGET_ID)));
            mb.setMonth(c.getInt(c.getColumnIndex(KEY_MONTHLY_BUDGET_MONTH)));
            mb.setYear(c.getInt(c.getColumnIndex(KEY_MONTHLY_BUDGET_YEAR)));
            mb.setAmount(new BigDecimal(c.getDouble(c.getColumnIndex(KEY_MONTHLY_BUDGET_AMOUNT))));
        }
        c.close();

        return mb;
    }

    /*
    * update a single monthly budget
    * */
    public int updateMonthlyBudget(MonthlyBudget monthlyBudget) {
        // Matches the row by id and rewrites month, year and amount, returning 1 or 0. Moving a
        // budget to a month and year that another row already holds conflicts with the UNIQUE
        // pair.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MONTHLY_BUDGET_ID, monthlyBudget.getId());
        values.put(KEY_MONTHLY_BUDGET_MONTH, monthlyBudget.getMonth());
        values.put(KEY_MONTHLY_BUDGET_YEAR, monthlyBudget.getYear());
        values.put(KEY_MONTHLY_BUDGET_AMOUNT, monthlyBudget.getAmount().doubleValue());

        // updating row
        return db.update(TABLE_BUDGETS, values, KEY_MONTHLY_BUDGET_ID + " = ?",
                new String[]{String.valueOf(monthlyBudget.getId())});
    }



}
