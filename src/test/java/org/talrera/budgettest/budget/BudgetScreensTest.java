/*
 * Seeds entries dated today and one year back, then opens the budget screen from the menu. It
 * checks the per-category spending, the month total, and the amount left with its colour, and how
 * these reload when another year or month is picked. It also sets the month's budget and a
 * category's budget, and follows a category row to its entries and an entry row to the edit form.
 */
package org.talrera.budgettest.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.talrera.budgettest.Screens.click;
import static org.talrera.budgettest.Screens.entry;
import static org.talrera.budgettest.Screens.idle;
import static org.talrera.budgettest.Screens.list;
import static org.talrera.budgettest.Screens.menuBudget;
import static org.talrera.budgettest.Screens.rowText;
import static org.talrera.budgettest.Screens.shown;
import static org.talrera.budgettest.Screens.start;
import static org.talrera.budgettest.Screens.text;
import static org.talrera.budgettest.Screens.toast;
import static org.talrera.budgettest.Screens.type;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.sql.Date;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.talrera.budgettest.EntryFragment;
import org.talrera.budgettest.MainActivity;
import org.talrera.budgettest.R;
import org.talrera.budgettest.budget.summary.BudgetSummaryFragmentListFragment;
import org.talrera.budgettest.db.DatabaseHelper;
import org.talrera.budgettest.db.MonthlyBudget;

@RunWith(RobolectricTestRunner.class)
public class BudgetScreensTest {

    private final MainActivity activity = start();
    /**
     * Entries dated now fall in the month and year the budget screen opens on.
     */
    private final Date today = new Date(System.currentTimeMillis());

    /**
     * The same day a given number of years earlier, which the year spinner reaches at position 1.
     */
    private static Date yearsBack(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        return new Date(c.getTimeInMillis());
    }

    /**
     * Reads the colour of the remaining-amount background, which the screen sets as a
     * ColorDrawable.
     */
    private int leftColour() {
        return ((ColorDrawable) activity.findViewById(R.id.monthlyBudgetTotalAmountLeft).getBackground()).getColor();
    }

    @Test
    public void summarisesTheMonthByCategoryAndReloadsForAnotherMonthOrYear() {
        entry(activity, "Lunch", "-12.75", "Dining out", today);
        entry(activity, "Coffee", "-3.50", "Dining out", today);
        entry(activity, "Veg", "-40", "Groceries", today);
        // Dated a year back, so it stays out of this month's summary.
        entry(activity, "Cab", "-7", "Taxi", yearsBack(1));
        menuBudget(activity);

        RecyclerView rows = list(activity, R.id.budgetSummaryList);
        Map<String, String> spent = new HashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            spent.put(rowText(rows, i, R.id.category), rowText(rows, i, R.id.currentAmount));
        }
        // Only categories with entries this month get a row: two here.
        assertEquals(2, spent.size());
        // -12.75 + -3.50 = -16.25; the check uses contains because the currency text depends on
        // the locale.
        assertTrue(spent.get("Dining out").contains("16.25"));
        assertTrue(spent.get("Groceries").contains("40.00"));
        // -16.25 + -40 = -56.25. With no budget set, the amount left equals the total and shows
        // red, 0xFFFF0000.
        assertEquals("-56.25", text(activity, R.id.monthlyBudgetTotalAmount));
        assertEquals("-56.25", text(activity, R.id.monthlyBudgetTotalAmountLeft));
        assertEquals(0xFFFF0000, leftColour());

        ((Spinner) activity.findViewById(R.id.categoryYearSpinner)).setSelection(1);
        // Year position 1 is last year, where the Taxi entry is the only one.
        idle();
        rows = list(activity, R.id.budgetSummaryList);
        assertEquals(1, rows.getChildCount());
        assertEquals("Taxi", rowText(rows, 0, R.id.category));

        Spinner month = activity.findViewById(R.id.categoryMonthSpinner);
        // The modulo wraps December (11) to January (0). Either way the one-year-back entry lies
        // in another month, so no rows remain.
        month.setSelection((month.getSelectedItemPosition() + 1) % 12);
        idle();
        assertEquals(0, list(activity, R.id.budgetSummaryList).getChildCount());
    }

    @Test
    public void theMonthTotalKeepsItsCents() {
        entry(activity, "Lunch", "-12.75", "Dining out", today);
        entry(activity, "Coffee", "-3.50", "Dining out", today);
        entry(activity, "Bus", "-4.10", "Taxi", yearsBack(1));
        entry(activity, "Cab", "-12.34", "Taxi", yearsBack(1));
        menuBudget(activity);
        // -12.75 + -3.50 = -16.25, printed with its two decimals.
        assertEquals("-16.25", text(activity, R.id.monthlyBudgetTotalAmount));

        ((Spinner) activity.findViewById(R.id.categoryYearSpinner)).setSelection(1);
        idle();
        // -4.10 + -12.34 = -16.44; a total carrying floating-point digits beyond the cents would
        // fail this check.
        assertEquals("-16.44", text(activity, R.id.monthlyBudgetTotalAmount));
    }

    @Test
    public void setsTheMonthsBudget() {
        entry(activity, "Lunch", "-12.75", "Dining out", today);
        entry(activity, "Coffee", "-3.50", "Dining out", today);
        menuBudget(activity);

        // A blank or non-numeric budget is refused with the same message.
        for (String amount : new String[] {"", "abc"}) {
            type(activity, R.id.monthlyBudgetWrapperBudgetAmount, amount);
            click(activity, R.id.monthlyBudgetAmountButton);
            assertEquals("Please enter a valid amount", toast());
        }

        type(activity, R.id.monthlyBudgetWrapperBudgetAmount, "500");
        click(activity, R.id.monthlyBudgetAmountButton);
        assertEquals("Entry updated", toast());
        // 500 + -16.25 = 483.75 left, which turns the background green, 0xFF00FF00.
        assertEquals("483.75", text(activity, R.id.monthlyBudgetTotalAmountLeft));
        assertEquals(0xFF00FF00, leftColour());
        // 16.25 of 500 is 3.25 per cent, and the bar shows 3.
        assertEquals(3, ((ProgressBar) activity.findViewById(R.id.monthlyBudgetProgressBar)).getProgress());
        Calendar now = Calendar.getInstance();
        DatabaseHelper db = new DatabaseHelper(activity);
        // The budget is stored under a month from 1 to 12, hence the added one to Calendar.MONTH.
        MonthlyBudget stored = db.getMonthlyBudget(now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        assertEquals(500, stored.getAmount().doubleValue(), 0);
        // The same stored budget is found again by its id.
        assertEquals(500, db.getMonthlyBudget(stored.getId()).getAmount().doubleValue(), 0);
    }

    @Test
    public void opensACategoryForTheMonthAndSetsItsBudget() {
        entry(activity, "Lunch", "-12.75", "Dining out", today);
        entry(activity, "Coffee", "-3.50", "Dining out", today);
        menuBudget(activity);
        // Dining out is the only category with entries, so it is the first and only row.
        list(activity, R.id.budgetSummaryList).getChildAt(0).performClick();
        idle();

        assertTrue(shown(activity) instanceof BudgetSummaryFragmentListFragment);
        assertEquals("Dining out", text(activity, R.id.budgetTextView));
        assertEquals(2, list(activity, R.id.monthlyBudgetList).getChildCount());
        // The category screen shows the spending total as $16.25, without the stored minus.
        assertEquals("$16.25", text(activity, R.id.categoryBudgetTotalAmount));

        for (String amount : new String[] {"", "abc"}) {
            type(activity, R.id.budgetAmountEditText, amount);
            click(activity, R.id.budgetSummarySetAmountButton);
            assertEquals("Please enter a valid amount", toast());
        }

        type(activity, R.id.budgetAmountEditText, "200");
        click(activity, R.id.budgetSummarySetAmountButton);
        assertEquals("Entry updated", toast());
        // 200 - 16.25 = 183.75 left; Color.GREEN is the same 0xFF00FF00 checked on the month
        // screen.
        assertEquals("$183.75", text(activity, R.id.categoryBudgetTotalAmountLeft));
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.categoryBudgetTotalAmountLeft).getBackground()).getColor());
        // The amount is saved as the category's monthly budget.
        assertEquals(200, new DatabaseHelper(activity).getBudgetCategory("Dining out").getMonthlyBudgetAmount().doubleValue(), 0);
    }

    @Test
    public void opensAnEntryOfTheCategoryForEditing() {
        entry(activity, "Lunch", "-12.75", "Dining out", today);
        menuBudget(activity);
        list(activity, R.id.budgetSummaryList).getChildAt(0).performClick();
        idle();
        list(activity, R.id.monthlyBudgetList).getChildAt(0).performClick();
        idle();

        assertTrue(shown(activity) instanceof EntryFragment);
        assertEquals("Lunch", text(activity, R.id.editTextTitle));
        // As in the entry tests, the form shows the amount without its sign, and opens in edit
        // mode.
        assertEquals("12.75", text(activity, R.id.editTextAmount));
        assertTrue(activity.findViewById(R.id.editEntryButton).isShown());
    }
}
