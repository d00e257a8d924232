/*
 * Hosts all screens in one activity and routes each list tap to the next screen. The first launch
 * checks the shared database through DatabaseHelper and seeds categories into an empty table
 * before the entry form is added. From there, the options menu's budget item opens the
 * per-category summary. A tapped summary row opens that category's entries, and an entry tapped in
 * that list or in a report opens the entry form on it. Every screen after the first goes through
 * show, so Back steps through them in reverse order.
 */
package org.talrera.budgettest;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import org.talrera.budgettest.budget.BudgetCategoryFragmentList;
import org.talrera.budgettest.budget.BudgetWrapper;
import org.talrera.budgettest.budget.summary.BudgetSummaryFragmentListFragment;
import org.talrera.budgettest.db.BudgetEntry;
import org.talrera.budgettest.db.DatabaseHelper;
import org.talrera.budgettest.reports.BudgetReportListFragment;

/**
 * The start: opens on the entry form and shows every other screen in the same frame, on the back
 * stack.
 */
public class MainActivity extends FragmentActivity implements
        EntryFragment.OnFragmentInteractionListener,
        BudgetCategoryFragmentList.OnListFragmentInteractionListener,
        BudgetSummaryFragmentListFragment.OnListFragmentInteractionListener,
        BudgetReportListFragment.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // DatabaseHelper.onCreate leaves the categories empty, so a new database is seeded here.
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // Seeding only on a zero count keeps a relaunch from adding the categories twice. A
        // category the user deleted also stays deleted, as the test that relaunches after removing
        // Dining out checks.
        if (db.getCategoryCount() == 0) {
            db.seedBudgetCategory(db.getWritableDatabase());
        }

        // A bundle is present only when the activity is recreated, and the fragment manager then
        // restores the frame's fragment itself. Adding here again would stack a second entry form
        // over the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.category_summary_frame, new EntryFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the budget item is handled here; any other item falls through to the framework's
        // default handling.
        if (item.getItemId() == R.id.budget) {
            show(new BudgetCategoryFragmentList());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The fragment is replaced rather than added, so one screen shows at a time, and the unnamed
     * back-stack entry lets Back undo the replacement.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.category_summary_frame, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onListFragmentInteraction(BudgetWrapper item) {
        // A category row of the monthly summary opens the entry list built from that row's
        // wrapper.
        show(BudgetSummaryFragmentListFragment.newInstance(item));
    }

    @Override
    public void onListFragmentInteractionWithEntry(BudgetEntry entry) {
        // Entries tapped in a category's list and entries tapped in a report both open the same
        // prefilled entry form, which the tests show in edit mode with the add button hidden.
        show(EntryFragment.newInstance(entry));
    }

    @Override
    public void onListFragmentInteractionBudget(BudgetEntry item) {
        show(EntryFragment.newInstance(item));
    }
}
