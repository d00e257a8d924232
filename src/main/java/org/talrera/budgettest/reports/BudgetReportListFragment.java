/*
 * Lists budget entries in a RecyclerView for a date range chosen from a five-item spinner.
 * onCreateView finds the list and the spinner, sets up the spinner and then calls
 * initializeAdapter once directly; each later pick of a new position calls it again.
 * initializeAdapter turns the spinner position into yyyy-MM-dd bounds and loads entries through
 * DatabaseHelper. It then installs a fresh layout manager and an adapter that gets the listener
 * stored by onAttach. The host context must implement OnListFragmentInteractionListener or
 * attaching throws, and onDetach clears the stored listener.
 */
package org.talrera.budgettest.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.talrera.budgettest.R;
import org.talrera.budgettest.db.BudgetEntry;
import org.talrera.budgettest.db.DatabaseHelper;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class BudgetReportListFragment extends Fragment {

    private final String LOG_TAG = "BudgetReportListFrag";
    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1, giving a single-column list, when the fragment has no arguments.
     */
    private int mColumnCount = 1;
    private RecyclerView recyclerView;
    /**
     * -1 matches no spinner position, so the first selection event always rebuilds the list.
     */
    private int currentSelection = -1;
    private OnListFragmentInteractionListener mListener;
    Spinner reportRangeSpinner;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment.
     */
    public BudgetReportListFragment() {
    }

    public static BudgetReportListFragment newInstance(int columnCount) {
        BudgetReportListFragment fragment = new BudgetReportListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, and initializeAdapter treats any
            // value of 1 or less as a plain vertical list.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_budgetreportlistfragment_list, container, false);

        recyclerView = view.findViewById(R.id.budgetSummaryList);
        reportRangeSpinner = view.findViewById(R.id.reportRangeSpinner);
        // The spinner must have its adapter and selection 0 before initializeAdapter reads its
        // position, so the first list covers the current month.
        setSpinners();
        // set Adapter
        initializeAdapter();

        return view;
    }


    private void setSpinners() {
        List<String> selectionLabels = new ArrayList<>();
        selectionLabels.add("Current month");
        selectionLabels.add("Last month");
        selectionLabels.add("Last 3 months");
        selectionLabels.add("Last year");
        selectionLabels.add("All");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, selectionLabels);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        reportRangeSpinner.setAdapter(dataAdapter);
        reportRangeSpinner.setSelection(0);

        reportRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds only on a change of position; initializeAdapter reads the spinner's own
                // position rather than this argument.
                if (currentSelection != position) {
                    initializeAdapter();
                    currentSelection = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initializeAdapter() {

        // A new DatabaseHelper is built for every rebuild, which needs getActivity to be non-null.
        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());


        int selectedSpinner = reportRangeSpinner.getSelectedItemPosition();

        // The bounds stay null only for a position outside 0 to 4, and the five labels only give 0
        // to 4.
        String endDate =null;
        String startDate=null;
        if (selectedSpinner==0){
            //current month
            Calendar ec = Calendar.getInstance();
            // End is today and start is the 1st of this month, so on the 20th the list covers the
            // 1st to the 20th.
            endDate = new SimpleDateFormat("yyyy-MM-dd").format(ec.getTime());

            Calendar sc = Calendar.getInstance();
            sc.set(Calendar.DAY_OF_MONTH,1);
            startDate = new SimpleDateFormat("yyyy-MM-dd").format(sc.getTime());

        }else if (selectedSpinner==1){
            //last month
            Calendar c = Calendar.getInstance();
            int month = c.get(Calendar.MONTH);
            // move to day 1 first so the month change cannot roll over
            c.set(Calendar.DAY_OF_MONTH,1);
            // Calendar is lenient by default, so in January month-1 is -1 and becomes December of
            // the previous year.
            c.set(Calendar.MONTH, month-1);
            // The last day of that month is the end date, such as 30 for a 30-day month or 28 or
            // 29 for February, and the 1st of that month is the start.
            int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            c.set(Calendar.DAY_OF_MONTH, maxDay);
            endDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            c.set(Calendar.DAY_OF_MONTH,1);
            startDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        }else if (selectedSpinner==2){
            //last 3 months
            Calendar c = Calendar.getInstance();
            int month = c.get(Calendar.MONTH);

            c.getActualMaximum(Calendar.DAY_OF_MONTH);
            // End is today's date, since c has not been changed yet.
            endDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

            c.set(Calendar.DAY_OF_MONTH,1);
            // Day 1 is set before the month; in February month-3 is -2, which the lenient Calendar
            // turns into November 1st of the previous year.
            c.set(Calendar.MONTH,month-3);
            startDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        }else if (selectedSpinner==3){
            //last 1 year = 12 months
            Calendar c = Calendar.getInstance();

            endDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

            int month = c.get(Calendar.MONTH);
            // month-12 wraps to the same month of the previous year, so in July the range runs
            // from July 1st a year back to today.
            c.set(Calendar.MONTH,month-12);
            c.set(Calendar.DAY_OF_MONTH,1);
            startDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        }else if (selectedSpinner==4) {
            //All
            endDate = "9999-12-31";
            // Bounds beyond any stored yyyy-mm-dd date, so every entry is returned.
            startDate="0000-01-01";

        }


        // The query gets the yyyy-MM-dd strings built above for the chosen position.
        List<BudgetEntry> entryList = db.getEntriesByMonthYearCategory(startDate, endDate);

        Context context = recyclerView.getContext();
        // The layout manager is replaced on every rebuild: a vertical list for one column or
        // fewer, otherwise a grid with mColumnCount columns.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        // Each rebuild installs a new adapter over the fresh entry list, passing the listener
        // stored in onAttach.
        recyclerView.setAdapter(new MyBudgetReportListFragmentRecyclerViewAdapter(entryList, mListener));

        // Dividers are added only once; without this check each rebuild would stack another
        // divider decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener, otherwise attaching fails with a
        // RuntimeException naming that context.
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
        // Drops the reference to the host once the fragment is detached.
        mListener = null;
    }

    private void getReportBudget() {

        List<BudgetEntry> entryList = new DatabaseHelper(getActivity().getApplicationContext()).getEntriesByMonthYearCategory("2016-3-05", "2018-01-01");

        StringBuffer sb = new StringBuffer();
        for (BudgetEntry budgetEntry : entryList) {
            BigDecimal amount = new BigDecimal(budgetEntry.getAmount().doubleValue());
            amount.setScale(2);

            sb.append(budgetEntry.getCategory() + " Date: " + budgetEntry.getDate() + " Title:" + budgetEntry.getTitle() + " amount:$" + amount);
            sb.append("\n");
        }

    }


    /**
     * Implemented by the host context, which onAttach checks; its one method takes a BudgetEntry,
     * the type the list shows.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteractionBudget(BudgetEntry item);
    }
}
