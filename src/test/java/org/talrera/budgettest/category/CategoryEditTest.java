/*
 * Robolectric tests that drive the category editor of MainActivity and check the result in both
 * the database, through DatabaseHelper, and the rendered category rows. Each test instance starts
 * a fresh activity and notes how many categories exist before any step runs, so expected sizes are
 * relative to that count. The tests add, reject, rename and delete categories. A rename or delete
 * goes through the latest alert dialog, and assertRenumbered checks afterwards that the orders
 * still run 1, 2, 3 with no gaps.
 */
package org.talrera.budgettest.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.talrera.budgettest.Screens.click;
import static org.talrera.budgettest.Screens.entry;
import static org.talrera.budgettest.Screens.idle;
import static org.talrera.budgettest.Screens.list;
import static org.talrera.budgettest.Screens.menuBudget;
import static org.talrera.budgettest.Screens.rowText;
import static org.talrera.budgettest.Screens.start;
import static org.talrera.budgettest.Screens.text;
import static org.talrera.budgettest.Screens.toast;
import static org.talrera.budgettest.Screens.type;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import java.sql.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import org.talrera.budgettest.MainActivity;
import org.talrera.budgettest.R;
import org.talrera.budgettest.db.BudgetCategory;
import org.talrera.budgettest.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class CategoryEditTest {

    private final MainActivity activity = start();
    private final DatabaseHelper db = new DatabaseHelper(activity);
    /**
     * Read while the instance is built, before any test action, so it counts only the categories
     * present at start; the tests expect seeded, seeded + 1 or seeded - 1.
     */
    private final int seeded = db.getCategoryCount();

    /**
     * Goes through the budget menu, then the modify button, and returns the category list so tests
     * can tap its rows by index.
     */
    private RecyclerView openCategories() {
        menuBudget(activity);
        click(activity, R.id.categoryModifyButton);
        return list(activity, R.id.categoryList);
    }

    /**
     * The order is typed as text, so an empty string tests a missing order. The same button
     * confirms an edit once a row is selected.
     */
    private void add(String order, String title) {
        type(activity, R.id.categoryOrderEditText, order);
        type(activity, R.id.categoryDescriptionEditText, title);
        click(activity, R.id.addCategoryImageButton);
    }

    /**
     * Presses the positive button of the most recent dialog, then calls idle() before the caller
     * reads toasts or the database.
     */
    private void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Index i must hold order i + 1, so three categories must read 1, 2, 3; a gap or a repeat
     * fails.
     */
    private static void assertRenumbered(List<BudgetCategory> categories) {
        for (int i = 0; i < categories.size(); i++) {
            assertEquals(i + 1, categories.get(i).getCategoryOrder());
        }
    }

    /**
     * Returns the resource id the button's drawable came from, which tells the add icon apart from
     * the done icon.
     */
    private int addButtonImage() {
        return shadowOf(((ImageButton) activity.findViewById(R.id.addCategoryImageButton)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void addsACategoryAtTheHeadOfTheList() {
        openCategories();
        assertEquals(R.drawable.ic_add_black_24dp, addButtonImage());
        // With the fields still empty, this first click only has to bring up the description
        // field.
        click(activity, R.id.addCategoryImageButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.categoryDescriptionEditText).getVisibility());

        // Order 0 comes before every seeded category, so Books lands at index 0 and is shown
        // renumbered as 1.
        add("0", "Books");
        assertEquals("Category created", toast());
        List<BudgetCategory> categories = db.getAllCategories();
        assertEquals(seeded + 1, categories.size());
        assertEquals("Books", categories.get(0).getTitle());
        assertRenumbered(categories);
        RecyclerView rows = list(activity, R.id.categoryList);
        assertEquals("1", rowText(rows, 0, R.id.order));
        assertEquals("Books", rowText(rows, 0, R.id.title));
    }

    @Test
    public void refusesAMissingOrderABlankTitleAndATitleThatExists() {
        openCategories();
        add("", "Books");
        assertEquals("Please enter a valid order", toast());
        add("3", "  ");
        assertEquals("Please enter a valid title", toast());
        // Dining out is one of the seeded titles, so this is a duplicate name.
        add("3", "Dining out");
        assertEquals("Failed to create category - categories must have a unique name.", toast());
        // None of the three rejected attempts may have written a row.
        assertEquals(seeded, db.getCategoryCount());
    }

    @Test
    public void renamesTheTappedCategory() {
        // Row 2 of the seeded list is Groceries; tapping it loads it into the form and switches
        // the button to the done icon.
        openCategories().getChildAt(2).performClick();
        assertEquals("Groceries", text(activity, R.id.categoryDescriptionEditText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deleteCategoryImageButton).getVisibility());
        assertEquals(R.drawable.ic_done_black_24dp, addButtonImage());

        // Order 0 moves the category to the head, but nothing changes until the dialog is
        // answered; afterwards it holds order 1.
        add("0", "Food shopping");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answerYes();
        assertEquals("Category updated", toast());
        List<BudgetCategory> categories = db.getAllCategories();
        assertEquals(seeded, categories.size());
        assertEquals(1, db.getBudgetCategory("Food shopping").getCategoryOrder());
        assertRenumbered(categories);
    }

    @Test
    public void deletesTheTappedCategoryAfterCountingItsEntries() {
        // Two entries with different dates give the delete dialog a count of 2 to report.
        entry(activity, "Lunch", "-12", "Dining out", Date.valueOf("2026-01-05"));
        entry(activity, "Dinner", "-30", "Dining out", Date.valueOf("2025-06-05"));
        // The count of 2 in the message matches the two Dining out entries added above.
        openCategories().getChildAt(3).performClick();
        click(activity, R.id.deleteCategoryImageButton);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith("There are 2 entries with this category"));

        answerYes();
        assertEquals("Category removed", toast());
        List<BudgetCategory> categories = db.getAllCategories();
        assertEquals(seeded - 1, categories.size());
        // Deleting index 3 shifts the next category up into that slot, in the database and in the
        // list alike.
        assertEquals("Uncategorized Income", categories.get(3).getTitle());
        assertRenumbered(categories);
        assertEquals("Uncategorized Income", rowText(list(activity, R.id.categoryList), 3, R.id.title));
    }
}
