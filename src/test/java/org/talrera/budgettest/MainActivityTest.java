/*
 * Starts the whole activity to check that it opens on the entry form, that the category spinner
 * holds the seeded categories, and that the budget menu item swaps in the category summary. It
 * also checks that seeding runs only when the category table is empty, and that an upgrade builds
 * the tables again and seeds them afresh.
 */
package org.talrera.budgettest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import org.talrera.budgettest.budget.BudgetCategoryFragmentList;
import org.talrera.budgettest.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheEntryFormWithSeededCategoriesAndOpensBudget() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.category_summary_frame) instanceof EntryFragment);
        Spinner categories = activity.findViewById(R.id.categorySpinner);
        // The seeded list starts with Uncategorized Expense; Dining out may sit at any position.
        assertEquals("Uncategorized Expense", categories.getItemAtPosition(0));
        boolean diningOut = false;
        for (int i = 0; i < categories.getCount(); i++) {
            diningOut |= "Dining out".equals(categories.getItemAtPosition(i));
        }
        assertTrue(diningOut);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.budget));
        // The menu's replace is committed asynchronously, so the main looper is idled before the
        // frame is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.category_summary_frame) instanceof BudgetCategoryFragmentList);
    }

    @Test
    public void seedsOnlyAnEmptyDatabase() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DatabaseHelper db = new DatabaseHelper(activity);
        int seeded = db.getCategoryCount();
        db.deleteBudgetCategory(db.getBudgetCategory("Dining out").getId());

        // Relaunching after one category is deleted keeps the count one lower, because the table
        // is no longer empty and so is not seeded again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(seeded - 1, db.getCategoryCount());

        // Version 1 has nothing to upgrade from, so a helper that upgrades as it opens stands in for a
        // raised version: the tables are made again and seeded.
        DatabaseHelper upgrading = new DatabaseHelper(activity) {
            @Override
            public void onOpen(SQLiteDatabase opened) {
                onUpgrade(opened, 1, 2);
            }
        };
        // After the forced upgrade the full seeded count is back, deleted category included.
        assertEquals(seeded, upgrading.getCategoryCount());
    }
}
