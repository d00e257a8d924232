/*
 * Shows one row per category summary: the category name, its current amount and its budget, both
 * amounts formatted in the device locale's currency. Tapping a row hands that row's wrapper to the
 * listener, which MainActivity turns into the category's entry list.
 */
package org.talrera.budgettest.budget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

import org.talrera.budgettest.R;
import org.talrera.budgettest.budget.BudgetCategoryFragmentList.OnListFragmentInteractionListener;

/**
 * {@link RecyclerView.Adapter} that shows each category's spending and budget for the month and
 * hands a tapped row to the {@link OnListFragmentInteractionListener}.
 */
public class MyBudgetCategoryRecyclerViewAdapter extends RecyclerView.Adapter<MyBudgetCategoryRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list is kept as passed, so the row count and every bind read it live; changes
     * to it show only once the adapter is notified.
     */
    private final List<BudgetWrapper> mValues;
    /**
     * Null is allowed; taps are then ignored.
     */
    private final OnListFragmentInteractionListener mListener;

    public MyBudgetCategoryRecyclerViewAdapter(List<BudgetWrapper> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take the parent's layout
        // params while RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_budgetcategory, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are reused, so the item is stored on the holder and the click listener always
        // reports the row bound last.
        holder.mItem = mValues.get(position);
        holder.mCategoryView.setText(holder.mItem.getCategory());
        // Both amounts must be non-null, since doubleValue is called on them. The spending total
        // keeps its negative sign, and the tests check only that 16.25 appears in the text.
        holder.mCurrentAmountView.setText(NumberFormat.getCurrencyInstance().format(holder.mItem.getCurrentAmount().doubleValue()));
        holder.mBudgetAmountView.setText(NumberFormat.getCurrencyInstance().format(holder.mItem.getBudgetAmount().doubleValue()));

        // A new listener replaces the old one on every bind, so a recycled view never reports its
        // previous row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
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
        public final TextView mCategoryView;
        public final TextView mCurrentAmountView;
        public final TextView mBudgetAmountView;
        public BudgetWrapper mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mCategoryView = view.findViewById(R.id.category);
            mCurrentAmountView = view.findViewById(R.id.currentAmount);
            mBudgetAmountView = view.findViewById(R.id.budgetAmount);
        }
    }
}
