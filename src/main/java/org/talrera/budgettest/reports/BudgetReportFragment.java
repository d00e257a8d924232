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
import java.util.ArrayList;
import java.util.List;

import org.talrera.budgettest.R;
import org.talrera.budgettest.db.BudgetEntry;
import org.talrera.budgettest.db.DatabaseHelper;

/**
 * Shows budget entries as plain text. Choosing an entry in the range spinner reloads the text only
 * when the selected position changes.
 */
public class BudgetReportFragment extends Fragment {

    Spinner reportRangeSpinner;
    TextView reportTextView;
    private int currentSelection = -1;

    public BudgetReportFragment() {
        // Required empty public constructor
    }

    /**
     * param1 and param2 are never read, and the arguments Bundle is set empty.
     */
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

        reportRangeSpinner = (Spinner) view.findViewById(R.id.reportRangeSpinner);
        reportTextView = (TextView) view.findViewById(R.id.reportTextView);

        // Must run after the findViewById lookups, because setSpinners uses reportRangeSpinner.
        setSpinners();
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
        // Index 0 is "Current month", the first label added above.
        reportRangeSpinner.setSelection(0);

        reportRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // currentSelection starts at -1, so the first callback always loads the report.
                // Later callbacks for the same position skip the query.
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
     * The query uses the same fixed date strings whatever spinner position is chosen.
     */
    private void getReportBudget() {

        List<BudgetEntry> entryList = new DatabaseHelper(getActivity().getApplicationContext()).getEntriesByMonthYearCategory("2016-3-05", "2018-01-01");

        StringBuffer sb = new StringBuffer();
        for (BudgetEntry budgetEntry : entryList) {
            // The amount passes through double and is then rounded half up to two decimals. For
            // example, 19.999 prints as 20.00 and 7 prints as 7.00.
            BigDecimal amount = new BigDecimal(budgetEntry.getAmount().doubleValue());
            amount = amount.setScale(2, RoundingMode.HALF_UP);

            sb.append(budgetEntry.getCategory() + " Date: " + budgetEntry.getDate() + " Title:" + budgetEntry.getTitle() + " amount:$" + amount);
            sb.append("\n");
        }

        // Replaces any earlier report text completely.
        reportTextView.setText(sb.toString());
    }

}
