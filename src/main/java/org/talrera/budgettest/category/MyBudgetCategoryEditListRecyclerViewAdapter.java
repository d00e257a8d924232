/*
 * Lists categories for editing, each row showing the category's order number and title. Tapping a
 * row passes that category to whichever ListAdapterListener was given to the constructor.
 */
package org.talrera.budgettest.category;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.talrera.budgettest.R;
import org.talrera.budgettest.db.BudgetCategory;

/**
 * {@link RecyclerView.Adapter} that shows each category's order and title and hands a tapped
 * category to the {@link ListAdapterListener} for editing.
 */
public class MyBudgetCategoryEditListRecyclerViewAdapter extends RecyclerView.Adapter<MyBudgetCategoryEditListRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as passed; the row count and the binds read it directly.
     */
    private final List<BudgetCategory> mValues;
    private final ListAdapterListener mListener;

    public MyBudgetCategoryEditListRecyclerViewAdapter(List<BudgetCategory> items, ListAdapterListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, and left to RecyclerView to attach.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_budgetcategoryeditlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder because views are recycled and the click must report the row bound
        // now.
        holder.mItem = mValues.get(position);
        // Concatenating with an empty string turns the int into text. Passing the int straight to
        // setText would look it up as a string resource id instead.
        holder.mOrderView.setText("" + holder.mItem.getCategoryOrder());
        holder.mTitleView.setText(holder.mItem.getTitle());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps no-ops.
                if (null != mListener) {
                    mListener.setData(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Callback that receives the category the user tapped.
     */
    public interface ListAdapterListener {
        void setData(BudgetCategory budgetCategory);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mOrderView;
        public final TextView mTitleView;
        public BudgetCategory mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mOrderView = view.findViewById(R.id.order);
            mTitleView = view.findViewById(R.id.title);
        }
    }
}
