/*
 * Shows one month's budget: month and year spinners pick the month, a RecyclerView lists the
 * BudgetWrapper rows DatabaseHelper returns for it, and a header shows the stored budget, the
 * month's total, the amount left, a percent bar and per-day averages. Every reload goes through
 * initializeAdapter, which rebuilds the list and then calls getMonthlyBudget to fetch, or create
 * with amount zero, the month's MonthlyBudget row and fill the header. Spinner changes and a
 * successful save both end in that reload. The other two buttons swap in the category editor or
 * the report list. The spinners and last-selected positions are static, shared by every instance.
 */
package org.talrera.budgettest.budget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.talrera.budgettest.R;
import org.talrera.budgettest.category.BudgetCategoryEditListFragment;
import org.talrera.budgettest.db.DatabaseHelper;
import org.talrera.budgettest.db.MonthlyBudget;
import org.talrera.budgettest.reports.BudgetReportListFragment;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link
 * OnListFragmentInteractionListener} interface.
 */
public class BudgetCategoryFragmentList extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count that onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when no arguments were given, which makes initializeAdapter use a one-column
     * LinearLayoutManager.
     */
    private int mColumnCount = 1;
    /**
     * Set in onAttach and cleared in onDetach; handed to each new adapter so taps on a row reach
     * the host activity.
     */
    private OnListFragmentInteractionListener mListener;
    private static final String LOG_TAG ="BudgetCategoryFragment";

    /**
     * Static, so each onCreateView reassigns these to the newest view's spinners and every
     * instance reads the same ones.
     */
    private static Spinner monthSpinner;
    private static Spinner yearSpinner;
    RecyclerView recyclerView;

    private static Button monthlyBudgetAmountButton;
    private Button categoryModifyButton;
    private Button budgetReportButton;
    private EditText monthlyBudgetWrapperBudgetAmount;
    private TextView monthlyBudgetTotalAmount;
    private TextView monthlyBudgetTotalAmountLeft;
    private TextView monthlyBudgetAnalytics;
    private ProgressBar monthlyBudgetProgressBar;
    /**
     * The row last read by getMonthlyBudget or setMonthlyBudget; the header values are computed
     * from it.
     */
    private MonthlyBudget monthlyBudget;

    /**
     * Positions last handled by the spinner listeners, starting at 0. Being static they outlive a
     * fragment instance, so a listener reloads only when the position differs from the one stored
     * here.
     */
    static private int currentYearItem = 0;
    static private int currentMonthItem = 0;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BudgetCategoryFragmentList() {

    }

    /**
     * newInstance puts the column count in the arguments so it survives the fragment being
     * recreated by the fragment manager.
     */
    @SuppressWarnings("unused")
    public static BudgetCategoryFragmentList newInstance(int columnCount) {
        BudgetCategoryFragmentList fragment = new BudgetCategoryFragmentList();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With arguments present but no column-count key, getInt gives 0, which
            // initializeAdapter also treats as a single-column list.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_budgetcategory_list, container, false);

        monthSpinner = view.findViewById(R.id.categoryMonthSpinner);
        yearSpinner = view.findViewById(R.id.categoryYearSpinner);

        // Must run before initializeAdapter, which reads the spinner selections to pick the month
        // and year.
        setSpinners();

        recyclerView = view.findViewById(R.id.budgetSummaryList);

        monthlyBudgetWrapperBudgetAmount = view.findViewById(R.id.monthlyBudgetWrapperBudgetAmount);
        // Cleared here and filled by getMonthlyBudget when initializeAdapter runs below.
        monthlyBudgetWrapperBudgetAmount.setText("");
        monthlyBudgetTotalAmount = view.findViewById(R.id.monthlyBudgetTotalAmount);
        monthlyBudgetTotalAmountLeft = view.findViewById(R.id.monthlyBudgetTotalAmountLeft);
        monthlyBudgetProgressBar = view.findViewById(R.id.monthlyBudgetProgressBar);
        // A maximum of 100 lets getMonthlyBudget set the spent percentage directly as progress.
        monthlyBudgetProgressBar.setMax(100);
        monthlyBudgetAnalytics = view.findViewById(R.id.monthlyBudgetAnalytics);

        // Runs only after every header view above is found, since getMonthlyBudget writes to all
        // of them.
        initializeAdapter();


        monthlyBudgetAmountButton = view.findViewById(R.id.monthlyBudgetAmountButton);
        monthlyBudgetAmountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMonthlyBudget();
            }
        });

        categoryModifyButton = view.findViewById(R.id.categoryModifyButton);
        categoryModifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryFragment();
            }
        });

        budgetReportButton = view.findViewById(R.id.budgetReportButton);
        budgetReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportFragment();
            }
        });

        return view;
    }

    /**
     * Replaces whatever the activity shows in category_summary_frame with a new category editor;
     * addToBackStack lets Back return to this list.
     */
    private void showCategoryFragment() {
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment= new BudgetCategoryEditListFragment();
        transaction.replace(R.id.category_summary_frame, fragment).addToBackStack(null).commit();
    }

    /**
     * Same swap as showCategoryFragment, but with a new report list in the same container.
     */
    private void showReportFragment() {
        FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment= new BudgetReportListFragment();
        transaction.replace(R.id.category_summary_frame, fragment).addToBackStack(null).commit();
    }

    private void setMonthlyBudget() {
        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
        // Spinner position 0 to 11 becomes month 1 to 12, the numbering the database calls use.
        int intMonth = monthSpinner.getSelectedItemPosition()+1;
        // Year items are the year strings built in setSpinners, so they parse straight to an int.
        int intYear = Integer.parseInt((String) yearSpinner.getSelectedItem());
        // The row normally exists already, because getMonthlyBudget creates any missing row for
        // the selected month on each reload.
        monthlyBudget = db.getMonthlyBudget(intMonth, intYear);
        // Joining with an empty string turns the Editable into a String. An empty or non-numeric
        // field is turned away with a toast.
        BigDecimal bdAmount;
        try {
            double dAmount = Double.parseDouble(""+monthlyBudgetWrapperBudgetAmount.getText());
            bdAmount = new BigDecimal(dAmount);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "Please enter a valid amount", Toast.LENGTH_LONG).show();
            return;
        }
        monthlyBudget.setAmount(bdAmount);
        // updateMonthlyBudget returns a count; above zero counts as saved, and initializeAdapter
        // then redraws the list and header with the new amount.
        int updateCount = db.updateMonthlyBudget(monthlyBudget);
        if (updateCount > 0) {
            Toast.makeText(getActivity(), "Entry updated", Toast.LENGTH_SHORT).show();
            initializeAdapter();
        }
        else {
            Toast.makeText(getActivity(), "There was an error updating this entry - no id from database on update", Toast.LENGTH_LONG).show();
        }
    }

    private void getMonthlyBudget() {
        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
        int intMonth = monthSpinner.getSelectedItemPosition()+1;
        int intYear = Integer.parseInt((String) yearSpinner.getSelectedItem());
        monthlyBudget = db.getMonthlyBudget(intMonth, intYear);
        if (monthlyBudget == null) {
            // No budget stored for this month yet: create an empty one
            monthlyBudget = new MonthlyBudget();
            monthlyBudget.setMonth(intMonth);
            monthlyBudget.setYear(intYear);
            monthlyBudget.setAmount(new BigDecimal(0));
            db.createMonthlyBudget(monthlyBudget);
        }
        // Shows the stored amount in the input so it can be edited and saved with the button.
        monthlyBudgetWrapperBudgetAmount.setText(monthlyBudget.getAmount().toString());
        BigDecimal totalSpentForMonth = new BigDecimal(db.getEntryTotalsByMonthYear(intMonth, intYear));
        // The double sum holds its exact binary value, so it is rounded to two decimal places:
        // -16.44 would otherwise throw ArithmeticException.
        totalSpentForMonth = totalSpentForMonth.setScale(2, RoundingMode.HALF_EVEN);
        monthlyBudgetTotalAmount.setText(totalSpentForMonth.toString());
        BigDecimal totalAmountLeft;
        // The month total is added to a positive budget and subtracted from a negative one. With a
        // budget of 500.00 and a total of -120.50, the amount left is 379.50.
        if (monthlyBudget.getAmount().doubleValue() < 0) {
            totalAmountLeft = monthlyBudget.getAmount().subtract(totalSpentForMonth);
        } else {
            totalAmountLeft = monthlyBudget.getAmount().add(totalSpentForMonth);
        }
        monthlyBudgetTotalAmountLeft.setText(totalAmountLeft.toString());
        // Signs are dropped so the bar shows size only: 120.50 of 500.00 gives 24.1, drawn as 24.
        // A zero budget, as on a newly created row, makes this Infinity, or NaN when the total is
        // zero too, which the int cast below turns into Integer.MAX_VALUE or 0.
        double spentPercent = (Math.abs(totalSpentForMonth.doubleValue())/Math.abs(monthlyBudget.getAmount().doubleValue()))*100;
        if (totalAmountLeft.doubleValue() < 0) {
            // Red when the amount left is below zero, green otherwise.
            monthlyBudgetTotalAmountLeft.setBackgroundColor(Color.RED);
        } else {
            monthlyBudgetTotalAmountLeft.setBackgroundColor(Color.GREEN);
        }
        monthlyBudgetProgressBar.setProgress((int) spentPercent);

        // Today's date, used both for day counts and to tell whether the selected month is the
        // current one.
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // On the 10th of a 30-day month this gives 20; on the last day it is 0 and the per-day
        // amount left falls back to zero.
        int daysLeft = daysInMonth-day;
        BigDecimal avgPerDay = totalSpentForMonth;
        if (day > 0) {
            // The month total divided by today's day number, e.g. -120.50 over 10 days gives
            // -12.05.
            avgPerDay = avgPerDay.divide(new BigDecimal(day), 2, RoundingMode.HALF_EVEN);
        } else {
            avgPerDay = new BigDecimal(0);
        }
        // setScale without a rounding mode only pads here: divide already returns scale 2, and a
        // zero gains two trailing zeros, so nothing needs rounding.
        avgPerDay = avgPerDay.setScale(2);

        BigDecimal avgPerDayLeft;
        if (daysLeft > 0) {
            // 379.50 over 20 days is 18.975, which HALF_EVEN rounds to 18.98 because the kept
            // digit 7 is odd.
            avgPerDayLeft = totalAmountLeft.divide(new BigDecimal(daysLeft), 2, RoundingMode.HALF_EVEN);
        } else {
            avgPerDayLeft = new BigDecimal(0);
        }
        avgPerDayLeft = avgPerDayLeft.setScale(2);

        int gmonth = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so 1 is added before comparing with the 1-to-12 selected
        // month. Only the current month of the current year counts.
        if ((gmonth+1) == intMonth && c.get(Calendar.YEAR) == intYear) {
            // getCurrencyInstance formats with the device's default locale and currency.
            monthlyBudgetAnalytics.setText("Avg spent/day " +
                    NumberFormat.getCurrencyInstance().format(avgPerDay.doubleValue()) + ".  " +
                    "Avg left/day " +
                    NumberFormat.getCurrencyInstance().format(avgPerDayLeft.doubleValue()) + ". " +
                    "Days left " + daysLeft);
        } else {
            BigDecimal avgPerDayPrevious;
            // Another month is averaged over its own length.
            c.set(intYear, intMonth - 1, 1);
            if (day > 0) {
                // After the set call above, getActualMaximum gives the selected month's length, so
                // -300.00 in a 30-day month gives -10.00. This branch also runs for future months.
                avgPerDayPrevious = totalSpentForMonth.divide(new BigDecimal(c.getActualMaximum(Calendar.DAY_OF_MONTH)), 2, RoundingMode.HALF_EVEN);
            } else {
                avgPerDayPrevious = new BigDecimal(0);
            }
            monthlyBudgetAnalytics.setText("Avg spent/day " +
                    NumberFormat.getCurrencyInstance().format(avgPerDayPrevious.doubleValue()) + ".");
        }

    }

    private void initializeAdapter() {
        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
        int intMonth = monthSpinner.getSelectedItemPosition()+1;
        int intYear = Integer.parseInt((String) yearSpinner.getSelectedItem());
        List<BudgetWrapper> budgetWrapperList = db.getBudgetByMonth(intMonth, intYear);
        // The recycler's own context is used to build the layout managers.
        Context context = recyclerView.getContext();

        if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
        // A fresh adapter is built on every reload, so the list always matches the month now
        // selected.
        recyclerView.setAdapter(new MyBudgetCategoryRecyclerViewAdapter(budgetWrapperList, mListener));
        // Item decorations pile up across calls, so the divider is added only the first time.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
        getMonthlyBudget();
        // Closes the keyboard left open after typing an amount, as this also runs after a save.
        hideKeyboard(getActivity());
    }

    private void setSpinners() {

        List<String> years = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        int gyear = c.get(Calendar.YEAR);
        int gmonth = c.get(Calendar.MONTH);

        // Four years, from two back to one ahead, so index 2 is the current year.
        years.add(""+(gyear-2));
        years.add(""+(gyear-1));
        years.add(""+gyear);
        years.add(""+(gyear+1));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, years);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(dataAdapter);
        yearSpinner.setSelection(2);

        // Indexes 0 to 11 match Calendar.MONTH, so setSelection(gmonth) below picks the current
        // month.
        List<String> months = new ArrayList<>();
        months.add("January");
        months.add("February");
        months.add("March");
        months.add("April");
        months.add("May");
        months.add("June");
        months.add("July");
        months.add("August");
        months.add("September");
        months.add("October");
        months.add("November");
        months.add("December");
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners report their selection once laid out, so comparing with the stored
                // position keeps a repeat of the same position from reloading.
                if (currentYearItem != position) {
                    initializeAdapter();
                    getMonthlyBudget();
                    currentYearItem = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> mDataAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_item, months);
        mDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(mDataAdapter);
        monthSpinner.setSelection(gmonth);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same guard as the year spinner, keyed on the month position.
                if (currentMonthItem != position) {
                    initializeAdapter();
                    currentMonthItem = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener must be in place before onCreateView, because initializeAdapter passes it
        // to the adapter.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // Fails straight away when the host activity does not implement the interface.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached fragment no longer holds the activity.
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
         * Called with the BudgetWrapper of the row the user interacted with in the list.
         */
        void onListFragmentInteraction(BudgetWrapper item);
    }
    /**
     * Uses the focused view's window token to close the soft keyboard; with no focused view it
     * does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getWindow().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
