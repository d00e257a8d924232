/*
 * Shows each entry as a single text line naming its category, date, title and amount. Tapping a
 * line passes the entry to the listener's budget callback, which MainActivity answers by opening
 * the entry form on it.
 */
package org.talrera.budgettest.reports;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.talrera.budgettest.R;
import org.talrera.budgettest.db.BudgetEntry;
import org.talrera.budgettest.reports.BudgetReportListFragment.OnListFragmentInteractionListener;

/**
 * {@link RecyclerView.Adapter} that shows one report line per entry and hands a tapped entry to
 * the {@link OnListFragmentInteractionListener}.
 */
public class MyBudgetReportListFragmentRecyclerViewAdapter extends RecyclerView.Adapter<MyBudgetReportListFragmentRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list, kept as passed and read live.
     */
    private final List<BudgetEntry> mValues;
    private final OnListFragmentInteractionListener mListener;

    public MyBudgetReportListFragmentRecyclerViewAdapter(List<BudgetEntry> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, since RecyclerView adds
        // the row.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_budgetreportlistfragment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are reused, so the bound entry is kept for the click listener.
        holder.mItem = mValues.get(position);
        // Worded as the report text: the amount rounded half up to two decimals.
        BigDecimal amount = BigDecimal.valueOf(holder.mItem.getAmount().doubleValue()).setScale(2, RoundingMode.HALF_UP);
        // An entry in Groceries dated 2025-03-09, titled Milk, with an amount of -12.345 reads
        // "Groceries Date: 2025-03-09 Title:Milk amount:$-12.35", since HALF_UP rounds the tie
        // away from zero. The dollar sign is fixed text rather than the locale's currency, and the
        // minus comes after it.
        holder.mContentView.setText(holder.mItem.getCategory() + " Date: " + holder.mItem.getDate()
                + " Title:" + holder.mItem.getTitle() + " amount:$" + amount);

        // Replaced on every bind so a recycled line reports only its current entry.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteractionBudget(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public BudgetEntry mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mContentView = view.findViewById(R.id.content);
        }
    }
}
