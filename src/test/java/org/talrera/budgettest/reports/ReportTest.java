/*
 * Robolectric tests for the budget report, which groups entries into ranges picked from
 * reportRangeSpinner. Entries are dated relative to today through monthsBack, so each one falls
 * into the same ranges whatever day the tests run. titlesFor selects a range and pulls the title
 * out of each row's text. The tests cover which entries each range shows, the row format, opening
 * a row for editing and the plain-text report fragment.
 */
package org.talrera.budgettest.reports;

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

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.talrera.budgettest.EntryFragment;
import org.talrera.budgettest.MainActivity;
import org.talrera.budgettest.R;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private final MainActivity activity = start();

    /** Today moved back by whole months, then set to the given day of that month (0 for its last). */
    private static Date monthsBack(int months, int day) {
        // Setting day 1 before moving back keeps the month step on a day every month has. For
        // example, from 15 March, monthsBack(1, 0) goes to 1 March, then 1 February, then that
        // February's last day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -months);
        c.set(Calendar.DAY_OF_MONTH, day == 0 ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : day);
        return new Date(c.getTimeInMillis());
    }

    /**
     * Selects the range, then idles so the list reflects it before the rows are read.
     */
    private List<String> titlesFor(int range) {
        ((Spinner) activity.findViewById(R.id.reportRangeSpinner)).setSelection(range);
        idle();
        RecyclerView rows = list(activity, R.id.budgetSummaryList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = rowText(rows, i, R.id.content);
            // Takes the text between "Title:" (6 characters) and " amount:", so "…Title:Lunch
            // amount:$-12.50" yields "Lunch".
            titles.add(row.substring(row.indexOf("Title:") + 6, row.indexOf(" amount:")));
        }
        return titles;
    }

    private void openReport() {
        menuBudget(activity);
        click(activity, R.id.budgetReportButton);
    }

    @Test
    public void listsTheEntriesOfTheChosenRangeAndOpensOneForEditing() {
        Date today = new Date(System.currentTimeMillis());
        entry(activity, "Lunch", "-12.5", "Dining out", today);
        entry(activity, "Books", "-30", "School/Books", monthsBack(1, 10));
        entry(activity, "Old rent", "-900", "Rent/Mortgage", monthsBack(48, 1));
        openReport();

        RecyclerView rows = list(activity, R.id.budgetSummaryList);
        // The default range shows only today's entry.
        assertEquals(1, rows.getChildCount());
        // The amount -12.5 is printed with two decimals and the dollar sign ahead of the minus.
        assertEquals("Dining out Date: " + today + " Title:Lunch amount:$-12.50", rowText(rows, 0, R.id.content));
        assertEquals(Arrays.asList("Books"), titlesFor(1));
        // Range 4 includes the entry from 48 months back; rows come in the order listed here, not
        // by date.
        assertEquals(Arrays.asList("Lunch", "Old rent", "Books"), titlesFor(4));

        // Row 1 is Old rent, following the order asserted just above.
        list(activity, R.id.budgetSummaryList).getChildAt(1).performClick();
        idle();
        assertTrue(shown(activity) instanceof EntryFragment);
        assertEquals("Old rent", text(activity, R.id.editTextTitle));
        assertTrue(activity.findViewById(R.id.editEntryButton).isShown());
    }

    @Test
    public void theTextReportShowsTheChosenRange() {
        Date today = new Date(System.currentTimeMillis());
        entry(activity, "Lunch", "-12.5", "Dining out", today);
        entry(activity, "Old rent", "-900", "Rent/Mortgage", monthsBack(48, 1));
        // Puts BudgetReportFragment straight into the frame instead of reaching it through the
        // menu.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.category_summary_frame, new BudgetReportFragment()).commit();
        idle();
        // The default range yields one line, ending in a newline, for today's entry.
        assertEquals("Dining out Date: " + today + " Title:Lunch amount:$-12.50\n", text(activity, R.id.reportTextView));

        ((Spinner) activity.findViewById(R.id.reportRangeSpinner)).setSelection(4);
        idle();
        assertTrue(text(activity, R.id.reportTextView).contains("Title:Old rent amount:$-900.00"));
    }

    @Test
    public void eachRangeRunsFromTheFirstOfItsEarliestMonth() {
        // Each entry sits on the first or the last day of a month, so the range edges can be read
        // from the results.
        entry(activity, "a", "-1", "ATM", monthsBack(1, 0));
        entry(activity, "b", "-1", "ATM", monthsBack(1, 1));
        entry(activity, "c", "-1", "ATM", monthsBack(3, 1));
        entry(activity, "d", "-1", "ATM", monthsBack(4, 0));
        entry(activity, "e", "-1", "ATM", monthsBack(12, 1));
        entry(activity, "f", "-1", "ATM", monthsBack(13, 0));
        entry(activity, "g", "-1", "ATM", monthsBack(0, 1));
        openReport();

        // Range 0 is the current month only, so it holds g, which is dated the first of this
        // month.
        assertEquals(Arrays.asList("g"), titlesFor(0));
        // Range 1 is the previous month alone, from its first day (b) to its last (a).
        assertEquals(Arrays.asList("a", "b"), titlesFor(1));
        // Range 2 reaches back to the first of the month three back, so it includes c but not d,
        // the last day of the month four back.
        assertEquals(Arrays.asList("g", "a", "b", "c"), titlesFor(2));
        // Range 3 reaches the first of the month twelve back, so it includes e but not f from
        // thirteen months back.
        assertEquals(Arrays.asList("g", "a", "b", "c", "d", "e"), titlesFor(3));
        assertEquals(7, titlesFor(4).size());
    }
}
