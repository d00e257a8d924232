/*
 * Lists every budget category and lets the user add, edit or remove one through two text fields
 * and two image buttons. The fragment switches between an insert mode and an edit mode. In insert
 * mode the add button creates a category from the fields. setData, the adapter's
 * ListAdapterListener callback, fills the fields, shows the delete button, and makes the add
 * button open an update confirmation instead. Updates and deletions go through a dialog that
 * reports how many entries carry the category's title. After any successful create, update or
 * delete, all categories are renumbered 1, 2, 3 and saved, and initializeAdapter reloads the list
 * and returns the screen to insert mode.
 */
package org.talrera.budgettest.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import org.talrera.budgettest.R;
import org.talrera.budgettest.db.BudgetCategory;
import org.talrera.budgettest.db.BudgetEntry;
import org.talrera.budgettest.db.DatabaseHelper;

/**
 * A fragment listing budget categories, in which categories can be added,
 * edited and removed.
 */
public class BudgetCategoryEditListFragment extends Fragment implements MyBudgetCategoryEditListRecyclerViewAdapter.ListAdapterListener{

    /**
     * Argument key read in onCreate; newInstance is the only code shown that sets it.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private final String LOG_TAG = "BudgetCatEditListFrag";
    private int mColumnCount = 1;
    RecyclerView recyclerView;
    EditText categoryOrderEditText;
    EditText categoryDescriptionEditText;
    ImageButton addCategoryImageButton;
    ImageButton deleteCategoryImageButton;
    /**
     * The category chosen through setData; it stays null until then. Edit mode and the visible
     * delete button are reached only through setData, so the dialogs and updateCategory always
     * find a category here.
     */
    private BudgetCategory budgetCategory = null;
    /**
     * When true, the add button creates a new category; when false, it asks to update the one in
     * budgetCategory. setData sets it to false and initializeAdapter sets it back to true.
     */
    boolean insertMode = true;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BudgetCategoryEditListFragment() {
    }

    @SuppressWarnings("unused")
    public static BudgetCategoryEditListFragment newInstance(int columnCount) {
        BudgetCategoryEditListFragment fragment = new BudgetCategoryEditListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_budgetcategoryeditlist_list, container, false);
        recyclerView = view.findViewById(R.id.categoryList);
        categoryOrderEditText = view.findViewById(R.id.categoryOrderEditText);
        categoryDescriptionEditText = view.findViewById(R.id.categoryDescriptionEditText);
        // Both inputs stay hidden until the add button is pressed or a category is selected.
        categoryOrderEditText.setVisibility(View.INVISIBLE);
        categoryDescriptionEditText.setVisibility(View.INVISIBLE);
        addCategoryImageButton = view.findViewById(R.id.addCategoryImageButton);
        addCategoryImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In insert mode the first press usually only reveals the empty fields.
                // addCategory then fails to parse the empty order and shows a toast, so a second
                // press with filled-in fields creates the category.
                if (insertMode) {
                    // add category
                    addCategory();
                } else {
                    //update category
                    AlertDialog diaBox = AskForUpdate();
                    diaBox.show();

                }
            }
        });

        deleteCategoryImageButton = view.findViewById(R.id.deleteCategoryImageButton);
        deleteCategoryImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ask for delete
                AlertDialog diaBox = AskForDelete();
                // The dialog is built on each press, so its entry count reflects the database at
                // that moment.
                diaBox.show();
            }
        });
        // Hidden until setData selects a category, since deleting needs one.
        deleteCategoryImageButton.setVisibility(View.GONE);
        initializeAdapter();
        return view;
    }

    /**
     * Saves the edited order and title into the selected category through updateBudgetCategory.
     * The order must parse as an int, and the title must contain at least one non-space character;
     * the title is stored untrimmed. Every update sets the monthly budget amount to 0. Entries
     * filed under the old title are not touched here.
     */
    private void updateCategory() {

        String s = categoryOrderEditText.getText().toString();
        int categoryOrder;
        try {
            categoryOrder = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "Please enter a valid order ", Toast.LENGTH_LONG).show();
            return;
        }
        String categoryTitle = categoryDescriptionEditText.getText().toString();
        if (!(categoryTitle.trim().length() >= 1)) {
            Toast.makeText(getActivity(), "Please enter a valid title ", Toast.LENGTH_LONG).show();
        } else {
            budgetCategory.setCategoryOrder(categoryOrder);
            budgetCategory.setTitle(categoryTitle);
            budgetCategory.setMonthlyBudgetAmount(new BigDecimal(0));
            DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
            // A positive count is treated as success; any other value only shows a toast and keeps
            // edit mode.
            long updateCount = db.updateBudgetCategory(budgetCategory);
            if (updateCount > 0) {
                Toast.makeText(getActivity(), "Category updated", Toast.LENGTH_LONG).show();
                // Renumbers all categories in the order getAllCategories returns them and writes
                // them back. Orders with gaps or repeats, such as 1, 5, 5, become 1, 2, 3.
                List<BudgetCategory> budgetList = db.getAllCategories();
                long counter = 1;
                for (BudgetCategory bCategory : budgetList) {
                    bCategory.setCategoryOrder(counter++);
                }
                db.updateBudgetCategorys(budgetList);
                initializeAdapter();
            } else {
                Toast.makeText(getActivity(), "Failed to create category - categories must have a unique name. ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reveals the input fields, then tries to build a category from them. The order is parsed
     * before the title is checked, so empty fields always give the order toast first. A new
     * category starts with a monthly budget of 0. A return of 0 or less from createCategory is
     * reported as a failure, and the typed values stay in the fields.
     */
    private void addCategory() {

        categoryOrderEditText.setVisibility(View.VISIBLE);
        categoryDescriptionEditText.setVisibility(View.VISIBLE);
        String s = categoryOrderEditText.getText().toString();
        int categoryOrder;
        try {
            categoryOrder = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(),"Please enter a valid order ",Toast.LENGTH_LONG).show();
            return;
        }
        String categoryTitle = categoryDescriptionEditText.getText().toString();
        if (categoryTitle.trim().length() >= 1) {
            // This local shadows the budgetCategory field, so adding never changes the category
            // selected for editing.
            BudgetCategory budgetCategory = new BudgetCategory();
            budgetCategory.setCategoryOrder(categoryOrder);
            budgetCategory.setTitle(categoryTitle);
            budgetCategory.setMonthlyBudgetAmount(new BigDecimal(0));
            DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
            if (db.createCategory(budgetCategory) > 0) {
                Toast.makeText(getActivity(), "Category created", Toast.LENGTH_LONG).show();
                // The same renumbering as after an update, making orders consecutive from 1 again.
                List<BudgetCategory> budgetList = db.getAllCategories();
                long counter = 1;
                for (BudgetCategory bCategory : budgetList) {
                    bCategory.setCategoryOrder(counter++);
                }
                db.updateBudgetCategorys(budgetList);
                initializeAdapter();
            } else {
                Toast.makeText(getActivity(), "Failed to create category - categories must have a unique name. ", Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(getActivity(),"Please enter a valid title ",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Switches to edit mode for the given category. It shows both inputs and the delete button,
     * fills the fields from the category, keeps the category in budgetCategory, and swaps the add
     * icon for a done icon.
     */
    @Override
    public void setData(BudgetCategory budgetCategory) {

        deleteCategoryImageButton.setVisibility(View.VISIBLE);
        categoryOrderEditText.setVisibility(View.VISIBLE);
        categoryDescriptionEditText.setVisibility(View.VISIBLE);
        categoryDescriptionEditText.setText(budgetCategory.getTitle());
        categoryOrderEditText.setText(""+budgetCategory.getCategoryOrder());
        this.budgetCategory = budgetCategory;
        addCategoryImageButton.setImageResource(R.drawable.ic_done_black_24dp);
        insertMode = false;

    }

    /**
     * Builds, but does not show, a delete confirmation. It loads every entry and counts those
     * whose category string exactly equals the selected title. A count of 1 or more adds a
     * singular or plural note; 0 adds nothing. Yes runs deleteCategory, and No only closes the
     * dialog.
     */
    private AlertDialog AskForDelete() {

        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
        List<BudgetEntry> entryList = db.getAllEntries();
        String categoryTitle = budgetCategory.getTitle();
        Iterator<BudgetEntry> iterator = entryList.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            BudgetEntry budgetEntry = iterator.next();
            if (budgetEntry.getCategory().equals(categoryTitle)) {
                count++;
            }
        }
        String message = "Do you want to delete " + budgetCategory.getTitle()+"?";
        if (count == 1) {
            message+=" There is " + count + " entry with this category";
        }
        if (count > 1) {
            message+=" There are " + count + " entries with this category";
        }
        AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                //set message, title, and icon
                .setTitle("Delete")
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteCategory();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        return deleteDialog;

    }

    /**
     * Counts matching entries the same way as AskForDelete, with a message saying that those
     * entries keep their old category. Yes runs updateCategory, which reads the fields as they are
     * at that moment.
     */
    private AlertDialog AskForUpdate() {

        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
        List<BudgetEntry> entryList = db.getAllEntries();
        String categoryTitle = budgetCategory.getTitle();
        Iterator<BudgetEntry> iterator = entryList.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            BudgetEntry budgetEntry = iterator.next();
            if (budgetEntry.getCategory().equals(categoryTitle)) {
                count++;
            }
        }
        String message = "Do you want to update " + budgetCategory.getTitle()+"?";
        if (count == 1) {
            message+=" There is " + count + " entry with this category that will not be changed";
        }
        if (count > 1) {
            message+=" There are " + count + " entries with this category that will not be changed (orphaned)";
        }
        AlertDialog updateDialog = new AlertDialog.Builder(getActivity())
                //set message, title, and icon
                .setTitle("Update")
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        updateCategory();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        return updateDialog;

    }

    /**
     * Deletes the selected category by id. On success it renumbers the remaining categories from 1
     * and reloads; otherwise it shows a toast and stays in edit mode.
     */
    private void deleteCategory() {

        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
        if (db.deleteBudgetCategory(budgetCategory.getId()) > 0) {
            Toast.makeText(getActivity(),"Category removed",Toast.LENGTH_LONG).show();
            List<BudgetCategory> budgetList = db.getAllCategories();
            long counter = 1;
            for (BudgetCategory bCategory : budgetList){
                bCategory.setCategoryOrder(counter++);
            }
            db.updateBudgetCategorys(budgetList);
            initializeAdapter();
        }else {
            Toast.makeText(getActivity(),"Failed to remove category ",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reloads all categories into a new adapter, passing this fragment as its ListAdapterListener,
     * and then resets the screen to insert mode.
     */
    private void initializeAdapter(){
        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
        List<BudgetCategory> budgetList = db.getAllCategories();
        // Set the adapter
        Context context = recyclerView.getContext();
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        recyclerView.setAdapter(new MyBudgetCategoryEditListRecyclerViewAdapter(budgetList,this));
        // add a divider after each item for more visual clarity
        if (recyclerView.getItemDecorationCount() == 0) {
            // Added only on the first load, since this method runs again after every change.
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }

        // reset the input fields back to insert mode
        categoryOrderEditText.setVisibility(View.INVISIBLE);
        // Together with the lines below, this undoes what setData set up: the fields are hidden
        // and cleared, delete is hidden, and the add icon is restored.
        categoryDescriptionEditText.setVisibility(View.INVISIBLE);

        hideKeyboard(getActivity());
        insertMode = true;
        categoryOrderEditText.setText("");
        categoryDescriptionEditText.setText("");
        deleteCategoryImageButton.setVisibility(View.GONE);
        addCategoryImageButton.setImageResource(R.drawable.ic_add_black_24dp);
        hideKeyboard(getActivity());
    }

    /**
     * Hides the soft keyboard through the focused view's window token; it does nothing when no
     * view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View v = activity.getWindow().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
