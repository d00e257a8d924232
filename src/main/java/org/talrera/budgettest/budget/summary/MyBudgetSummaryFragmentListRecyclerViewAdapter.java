/*
 * Lists the entries of one category, each row showing the entry's date, title and amount. Tapping
 * a row passes that entry to the listener's entry callback, which MainActivity answers by opening
 * the entry form on it.
 */
package org.talrera.budgettest.budget.summary;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

import org.talrera.budgettest.R;
import org.talrera.budgettest.budget.summary.BudgetSummaryFragmentListFragment.OnListFragmentInteractionListener;
import org.talrera.budgettest.db.BudgetEntry;

/**
 * {@link RecyclerView.Adapter} that shows a category's entries for one month and hands a tapped
 * entry to the {@link OnListFragmentInteractionListener}.
 */
public class MyBudgetSummaryFragmentListRecyclerViewAdapter extends RecyclerView.Adapter<MyBudgetSummaryFragmentListRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list, kept as passed and read live by the row count and every bind.
     */
    private final List<BudgetEntry> mValues;
    private final OnListFragmentInteractionListener mListener;

    public MyBudgetSummaryFragmentListRecyclerViewAdapter(List<BudgetEntry> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but RecyclerView attaches the row, hence false.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_budgetsummaryfragmentlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are recycled, so the holder keeps the bound entry for its click listener.
        holder.mItem = mValues.get(position);
        // java.sql.Date's toString gives yyyy-mm-dd, so an entry from March 9, 2025 shows as
        // 2025-03-09; the date must not be null.
        holder.mDateView.setText(holder.mItem.getDate().toString());
        holder.mTitleView.setText(holder.mItem.getTitle());
        // The stored sign is kept, so spending such as -12.75 is formatted as a negative amount in
        // the locale's currency.
        holder.mAmountView.setText(NumberFormat.getCurrencyInstance().format(holder.mItem.getAmount().doubleValue()));

        // Rebinding replaces the listener, so a reused row reports only its current entry.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing.
                if (null != mListener) {
                    mListener.onListFragmentInteractionWithEntry(holder.mItem);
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
        public final TextView mDateView;
        public final TextView mTitleView;
        public final TextView mAmountView;
        public BudgetEntry mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDateView = view.findViewById(R.id.date);
            mTitleView = view.findViewById(R.id.title);
            mAmountView = view.findViewById(R.id.amount);
        }
    }
}
