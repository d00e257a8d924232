/*
 * Shows a plain-text list of budget entries for a date range picked from a spinner. onCreateView
 * inflates the layout and finds the spinner and text view, then setSpinners fills the spinner with
 * five range labels and listens for picks. Each pick of a new position calls getReportBudget. That
 * method turns the position into yyyy-MM-dd bounds, reads entries through DatabaseHelper and
 * writes one line per entry into the text view.
 */
package org.talrera.budgettest.reports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.talrera.budgettest.R;
import org.talrera.budgettest.db.BudgetEntry;
import org.talrera.budgettest.db.DatabaseHelper;

public class BudgetReportFragment extends Fragment {

    Spinner reportRangeSpinner;
    TextView reportTextView;
    /**
     * Starts at -1, which matches no spinner position, so the first selection event always runs a
     * query.
     */
    private int currentSelection = -1;

    public BudgetReportFragment() {
        // Required empty public constructor
    }

    public static BudgetReportFragment newInstance(String param1, String param2) {
        BudgetReportFragment fragment = new BudgetReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_budget_report, container, false);

        reportRangeSpinner = view.findViewById(R.id.reportRangeSpinner);
        reportTextView = view.findViewById(R.id.reportTextView);

        // Must come after the findViewById calls, since setSpinners uses reportRangeSpinner.
        setSpinners();
        return view;
    }

    private void setSpinners() {
        List<String> selectionLabels = new ArrayList<>();
        // The order of this list fixes the positions getReportBudget checks: 0 current month, 1
        // last month, 2 last 3 months, 3 last year, 4 All.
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
                // Picking the position already shown does nothing; getReportBudget reads the
                // spinner's own position rather than this argument.
                if (currentSelection != position) {
                    getReportBudget();
                    currentSelection = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Queries the range chosen in the spinner, with the same bounds as the report list: from the
     * first of the earliest month up to today, last month to its last day, and All without bounds.
     */
    private void getReportBudget() {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String endDate = format.format(c.getTime());
        // End stays today while start moves to the 1st of this month, which is the whole range for
        // position 0; on the 20th it covers the 1st to the 20th.
        c.set(Calendar.DAY_OF_MONTH, 1);
        int selected = reportRangeSpinner.getSelectedItemPosition();
        if (selected == 1) {
            c.add(Calendar.MONTH, -1);
            // Last month runs from its 1st to its last day, which is 30 for a 30-day month and 28
            // or 29 for February.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            endDate = format.format(c.getTime());
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (selected == 2) {
            // Only the start moves back, so in July the range is April 1st to today.
            c.add(Calendar.MONTH, -3);
        } else if (selected == 3) {
            c.add(Calendar.MONTH, -12);
        }
        String startDate = format.format(c.getTime());
        if (selected == 4) {
            startDate = "0000-01-01";
            endDate = "9999-12-31";
        }
        // A new DatabaseHelper is built for each query from the application context; getActivity
        // must be non-null, so this needs the fragment to be attached.
        List<BudgetEntry> entryList = new DatabaseHelper(getActivity().getApplicationContext()).getEntriesByMonthYearCategory(startDate, endDate);

        StringBuffer sb = new StringBuffer();
        for (BudgetEntry budgetEntry : entryList) {
            // The amount passes through the double's decimal form and is then rounded half up to
            // two decimals. For example, 19.999 prints as 20.00, 1.005 as 1.01 and 7 as 7.00.
            BigDecimal amount = BigDecimal.valueOf(budgetEntry.getAmount().doubleValue());
            amount = amount.setScale(2, RoundingMode.HALF_UP);

            sb.append(budgetEntry.getCategory() + " Date: " + budgetEntry.getDate() + " Title:" + budgetEntry.getTitle() + " amount:$" + amount);
            sb.append("\n");
        }

        // Replaces the whole previous report; when no entries match, the view is left empty.
        reportTextView.setText(sb.toString());
    }

}
