/*
 * Shows one budget category for one month and year: the entries filed under it, how much of its
 * monthly budget has been spent and how much is left, a daily-spending line, and a field for
 * changing the budget amount. newInstance stores the category, month and year as arguments, and
 * onCreate reads them back. onCreateView binds the views and calls initializeAdapter, which loads
 * everything from DatabaseHelper and fills the screen. initializeAdapter also records the category
 * id in budgetId, which updateEntry needs when the set-amount button writes a new amount. After a
 * successful write, updateEntry calls initializeAdapter again so every figure is recomputed.
 */
package org.talrera.budgettest.budget.summary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import org.talrera.budgettest.R;
import org.talrera.budgettest.budget.BudgetWrapper;
import org.talrera.budgettest.db.BudgetCategory;
import org.talrera.budgettest.db.BudgetEntry;
import org.talrera.budgettest.db.DatabaseHelper;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class BudgetSummaryFragmentListFragment extends Fragment {

    /**
     * Argument key for the number of list columns. newInstance never sets it, so getInt returns 0
     * and initializeAdapter falls back to a single-column linear list.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    private static final String LOG_TAG = "BudgetSummaryListFrag";
    RecyclerView recyclerView;
    TextView budgetTextView;
    EditText budgetAmountEditText;
    Button budgetSummarySetAmountButton;
    /**
     * mMonth is 1 to 12, as the comparison with Calendar.MONTH + 1 in initializeAdapter assumes.
     */
    private int mMonth;
    private int mYear;
    private String mCategory;
    TextView categoryBudgetTotalAmount;
    TextView categoryBudgetTotalAmountLeft;
    ProgressBar categoryBudgetProgressBar;
    TextView monthlyCategoryBudgetAnalytics;
    /**
     * Id of the category row loaded by the last initializeAdapter call. updateEntry writes back to
     * this id, so it only works after initializeAdapter has run.
     */
    private long budgetId;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BudgetSummaryFragmentListFragment() {
    }

    /**
     * Only category, month and year are copied from the wrapper, under the same keys that onCreate
     * reads.
     */
    public static BudgetSummaryFragmentListFragment newInstance(BudgetWrapper budgetWrapper) {
        BudgetSummaryFragmentListFragment fragment = new BudgetSummaryFragmentListFragment();
        Bundle args = new Bundle();
        args.putString("category", budgetWrapper.getCategory());
        args.putInt("month", budgetWrapper.getMonth());
        args.putInt("year", budgetWrapper.getYear());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults (month and year 0, category null), so
        // no database rows will match.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mMonth = getArguments().getInt("month");
            mYear = getArguments().getInt("year");
            mCategory = getArguments().getString("category");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_budgetsummaryfragmentlist_list, container, false);
        recyclerView = view.findViewById(R.id.monthlyBudgetList);
        budgetTextView = view.findViewById(R.id.budgetTextView);
        budgetAmountEditText  = view.findViewById(R.id.budgetAmountEditText);
        budgetSummarySetAmountButton  = view.findViewById(R.id.budgetSummarySetAmountButton);
        budgetSummarySetAmountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update budget amount per category
                updateEntry();
            }
        });

        categoryBudgetTotalAmount = view.findViewById(R.id.categoryBudgetTotalAmount);
        categoryBudgetTotalAmountLeft = view.findViewById(R.id.categoryBudgetTotalAmountLeft);
        categoryBudgetProgressBar = view.findViewById(R.id.categoryBudgetProgressBar);
        monthlyCategoryBudgetAnalytics = view.findViewById(R.id.monthlyCategoryBudgetAnalytics);

        // Called only after every view is bound, since initializeAdapter writes to all of them.
        initializeAdapter();
        return view;
    }

    /**
     * Saves the typed amount as the category's monthly budget, taking the title from mCategory and
     * the id from budgetId. Empty or non-numeric text makes parseDouble throw, which shows a toast
     * and leaves the database untouched. A positive return from updateBudgetCategory is taken as
     * success and reloads the screen; anything else only shows an error toast.
     */
    private void updateEntry() {
        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
        BudgetCategory budgetCategory = new BudgetCategory();
        budgetCategory.setId(budgetId);
        BigDecimal amount;
        try {
            amount = new BigDecimal(Double.parseDouble(budgetAmountEditText.getText().toString()));
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(),"Please enter a valid amount ",Toast.LENGTH_LONG).show();
            return;
        }
        budgetCategory.setMonthlyBudgetAmount(amount);
        budgetCategory.setTitle(mCategory);
        int id = db.updateBudgetCategory(budgetCategory);
        if (id > 0){

            Toast.makeText(getActivity(),"Entry updated",Toast.LENGTH_SHORT).show();
            initializeAdapter();

        }else {

            Toast.makeText(getActivity(),"There was an error updating this entry - no id from database on update",Toast.LENGTH_LONG).show();

        }

    }

    private void initializeAdapter(){
        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
        db.getBudgetByMonth(mMonth, mYear);

        // Sums the amounts of the category's entries for the month as doubles. Entries may be
        // negative, so the totals below use the absolute value: entries summing to -150 against a
        // budget of 200 show 150 spent and 50 left.
        List<BudgetEntry> budgetEntryList = db.getEntriesByMonthYearCategory(mMonth, mYear, mCategory);
        double total = 0;
        for (BudgetEntry entry : budgetEntryList) {
            total += entry.getAmount().doubleValue();
        }
        BigDecimal totalSpent = new BigDecimal(total);
        BudgetCategory budgetCategory = db.getBudgetCategory(mCategory);
        // Kept for updateEntry, which needs the id of the category being edited.
        budgetId = budgetCategory.getId();

        budgetTextView.setText(budgetCategory.getTitle());
        // String concatenation shows the BigDecimal's toString form, so the field holds the plain
        // number without currency formatting.
        budgetAmountEditText.setText(""+budgetCategory.getMonthlyBudgetAmount());

        categoryBudgetTotalAmount.setText(NumberFormat.getCurrencyInstance().format(totalSpent.abs().doubleValue()));
        BigDecimal amountLeft = budgetCategory.getMonthlyBudgetAmount().subtract(totalSpent.abs());
        categoryBudgetTotalAmountLeft.setText(NumberFormat.getCurrencyInstance().format(amountLeft.doubleValue()));

        Calendar c = Calendar.getInstance();
        // days is today's day of the month and daysLeft is the number of days after today. On the
        // 10th of a 30-day month, days is 10 and daysLeft is 20.
        int days = c.get(Calendar.DAY_OF_MONTH);
        int numDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int daysLeft = (numDays - days);
        // The daily average divides totalSpent as summed, sign included, not its absolute value.
        // With 150 spent by the 10th it is 15.00, and 50 left over 20 days gives 2.50 left per
        // day.
        BigDecimal avgSpend = totalSpent;
        if (days > 0) {
            avgSpend = avgSpend.divide(new BigDecimal(days), 2, RoundingMode.HALF_EVEN);
        }
        else {
            avgSpend = new BigDecimal(0);
        }
        // setScale(2) needs no rounding mode here because each branch yields either a quotient
        // already at scale 2 or a zero, which only gains trailing zeros.
        avgSpend = avgSpend.setScale(2);
        BigDecimal avgLeftToSpend;
        if (daysLeft > 0) {
            avgLeftToSpend = (amountLeft.divide(new BigDecimal(daysLeft), 2, RoundingMode.HALF_EVEN));
        }
        else {
            avgLeftToSpend = new BigDecimal(0);
        }
        avgLeftToSpend = avgLeftToSpend.setScale(2);
        // Calendar.MONTH is zero-based, so adding 1 treats mMonth as 1 to 12. Days left are only
        // shown when the viewed month is the current month of the current year.
        if ((c.get(Calendar.MONTH) + 1) == mMonth && c.get(Calendar.YEAR) == mYear) {
            monthlyCategoryBudgetAnalytics.setText("Avg spent/day " + NumberFormat.getCurrencyInstance().format(avgSpend.doubleValue())
                    + ".  Avg left/day " + NumberFormat.getCurrencyInstance().format(avgLeftToSpend.doubleValue()) + ". Days left " + daysLeft);
        }
        else {
            BigDecimal avgSpendOverMonth;
            // Moves the calendar to the first day of the viewed month, converting mMonth back to
            // Calendar's zero-based months, so getActualMaximum returns that month's length rather
            // than the current month's.
            c.set(mYear, mMonth - 1, 1);
            if (days > 0) {
                // The viewed month is averaged over its own length. For example, 150 spent in a
                // 30-day month gives 5.00.
                avgSpendOverMonth = (totalSpent.divide(new BigDecimal(c.getActualMaximum(Calendar.DAY_OF_MONTH)), 2, RoundingMode.HALF_EVEN));
            } else {
                avgSpendOverMonth = new BigDecimal(0);
            }
            monthlyCategoryBudgetAnalytics.setText("Avg spent/day " + NumberFormat.getCurrencyInstance().format(avgSpendOverMonth.doubleValue()) + ".");
        }

        // Set the adapter
        Context context = recyclerView.getContext();
        // One column (including the default 0) gives a vertical list; larger counts give a grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        recyclerView.setAdapter(new MyBudgetSummaryFragmentListRecyclerViewAdapter(budgetEntryList, mListener));
        // add a divider after each item for more visual clarity
        if (recyclerView.getItemDecorationCount() == 0) {
            // initializeAdapter runs again after every saved amount, and the count check keeps a
            // new divider from being added on each reload.
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }

        // Percentage of the budget spent, using absolute values: 150 of 200 gives 75. With a zero
        // budget the double division yields Infinity, or NaN when nothing is spent, and the int
        // cast below turns these into Integer.MAX_VALUE and 0.
        double progress = (Math.abs(totalSpent.doubleValue())/Math.abs(budgetCategory.getMonthlyBudgetAmount().doubleValue()))*100;
        // Red marks an overspent category (negative amount left); green marks one still within
        // budget.
        if (amountLeft.doubleValue() < 0) {

            categoryBudgetTotalAmountLeft.setBackgroundColor(Color.RED);

        }else{

            categoryBudgetTotalAmountLeft.setBackgroundColor(Color.GREEN);

        }

        categoryBudgetProgressBar.setProgress((int) progress);

        // Closes the soft keyboard left open after editing the amount field.
        hideKeyboard(getActivity());

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity becomes the listener passed to the entry adapter. Attaching to any
        // other context throws, so the fragment cannot run without one.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Implemented by the host activity; the listener reaches the entry adapter through
         * initializeAdapter.
         */
        void onListFragmentInteractionWithEntry(BudgetEntry entry);
    }

    /**
     * Hides the soft keyboard using the window token of whichever view has focus. When no view has
     * focus there is no token, and nothing is done.
     */
    public static void hideKeyboard(Activity activity) {
        View v = activity.getWindow().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
