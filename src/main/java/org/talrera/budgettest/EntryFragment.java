/*
 * Provides one form for adding a budget entry, or for editing and deleting an existing one, and
 * saves through DatabaseHelper. newInstance packs an entry into the fragment arguments;
 * onCreateView reads them back, fills the fields and switches to edit mode, and otherwise starts
 * in add mode with today's date. The sign of the amount records the kind of entry: expenses are
 * stored negative and income positive. The form views, the chosen date and the edit flag live in
 * static fields, so the nested DatePickerFragment can read and write the date, and every instance
 * shares them. A receipt photo is taken by the camera app into a file exposed through a
 * FileProvider, and its path is kept with the entry.
 */
package org.talrera.budgettest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talrera.budgettest.db.BudgetEntry;
import org.talrera.budgettest.db.DatabaseHelper;

public class EntryFragment extends Fragment {
	private static final String LOG_TAG = "EntryFragment";
	/**
	 * Edit mode is shared by every instance. The constructor clears it, and onCreateView sets it
	 * from whether arguments are present.
	 */
	private static boolean isEditMode = false;
	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;
	private Button addEntryButton;
	private Button editEntryButton;
	private Button addDiningOutButton;
	private Button addTipButton;
	private Button addReceptButton;
	private Button deleteEntryButton;
	/**
	 * The form fields are static and are rebound on each onCreateView, so they always point at the
	 * most recently created view.
	 */
	private static EditText editTextAmount;
	private static EditText editTextTitle;
	private static EditText editTextDescription;
	private static EditText quickAmountTextView;
	/**
	 * DatePickerFragment.onDateSet updates this button without any reference to the fragment,
	 * which is why it is static.
	 */
	private static Button editDateButton;
	/**
	 * The selected date as year, zero-based Calendar.MONTH and day, shared with DatePickerFragment
	 * and read by every save path. For example, month 2 and day 7 show on the button as 3/7
	 * followed by the year.
	 */
	private static int gyear;
	private static int gmonth;
	private static int gday;
	/**
	 * Category names in spinner order, filled by loadSpinnerData. In edit mode the stored category
	 * is looked up here to choose the spinner position.
	 */
	private static List<String> lables;
	private static Spinner categorySpinner;
	
	private RadioGroup amountRadioGroup;
	private RadioButton expenseRadioButton;
	private RadioButton incomeRadioButton;
	private ImageView imageView;
	private ImageButton receiptImageButton;

	private OnFragmentInteractionListener mListener;
	private Pattern pattern;
	private Matcher matcher;
	private static final String DATE_PATTERN = "(0?[1-9]|1[012])[/.-](0?[1-9]|[12][0-9]|3[01])[/.-](19|20)\\d\\d";
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Authority passed to FileProvider.getUriForFile both when taking and when viewing a photo. It
	 * has to match a provider declared for the app, or getUriForFile throws.
	 */
	private static final String CAPTURE_IMAGE_FILE_PROVIDER = "com.example.budgettest.provider";
	/**
	 * Absolute path of the receipt file for the entry on screen, or null when there is none. It is
	 * set from the arguments or from a finished capture, and cleared by resetValues.
	 */
	private String receiptImagePath;
	/**
	 * File created for the capture in progress. It is static and is copied into receiptImagePath
	 * only when the camera returns RESULT_OK.
	 */
	static File imagePath;

	/**
	 * Clearing the shared edit flag and the arguments makes a plain new instance an add form;
	 * newInstance sets arguments afterwards.
	 */
	public EntryFragment() {
		super();
		setIsEditMode(false); // edit mode is a static setting shared by all
								// instances of this fragment
		setArguments(null);

	}

	/**
	 * Copies the entry into a Bundle so the fragment can be rebuilt from its arguments. The amount
	 * goes in as a double and is turned back into a two-decimal BigDecimal in onCreateView. The id
	 * is needed later by updateEntry and deleteEntry.
	 */
	protected static EntryFragment newInstance(BudgetEntry budgetEntry) {
		EntryFragment fragment = new EntryFragment();
		Bundle args = new Bundle();
		args.putString("title", budgetEntry.getTitle());
		args.putString("description", budgetEntry.getDescription());
		args.putLong("dateLong", budgetEntry.getDate().getTime());
		args.putString("category", budgetEntry.getCategory());
		args.putString("imageLocation", budgetEntry.getImageLocation());
		args.putDouble("amount", budgetEntry.getAmount().doubleValue());
		args.putLong("id", budgetEntry.getId());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_entry, container, false);

		editTextTitle = view.findViewById(R.id.editTextTitle);
		editTextDescription = view
				.findViewById(R.id.editTextDescription);
		editTextAmount = view.findViewById(R.id.editTextAmount);
		// Leaving the amount field hides the soft keyboard.
		editTextAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(getActivity());
				}

			}

		});
		View layout = view.findViewById(R.id.entryFragmentFrame);
		// Touching the background hides the keyboard. Returning false leaves the touch unconsumed,
		// so other handling still runs.
		layout.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(getActivity());
		        return false;
		    }
		});
		
		quickAmountTextView = view.findViewById(R.id.quickAmountTextView);

		// Defaults to today; the edit branch below overwrites these with the stored date.
		Calendar c = Calendar.getInstance();
		gyear = c.get(Calendar.YEAR);
		gmonth = c.get(Calendar.MONTH);
		gday = c.get(Calendar.DAY_OF_MONTH);

		expenseRadioButton = view
				.findViewById(R.id.expenseRadioButton);
		incomeRadioButton = view
				.findViewById(R.id.incomeRadioButton);
		amountRadioGroup = view
				.findViewById(R.id.amountRadioGroup);
		amountRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
					}
				});

		categorySpinner = view.findViewById(R.id.categorySpinner);
		// Must run before the edit branch, which looks up the stored category in lables.
		loadSpinnerData();

		editDateButton = view.findViewById(R.id.dateButton);
		editDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDatePickerDialog(v);
			}
		});

		// Set before the isEditMode() check further down, which decides which buttons show.
		setIsEditMode(getArguments() != null);
		if (getArguments() != null) {
			editTextTitle.setText(getArguments().getString("title"));
			editTextDescription.setText(getArguments().getString("description"));

			// The double from the bundle is rounded half up to two places, so a stored -12.34
			// comes back as -12.34 even though the double is not exact. Its sign picks expense or
			// income, and only the absolute value goes into the field.
			BigDecimal amount = new BigDecimal(getArguments().getDouble(
					"amount")).setScale(2, BigDecimal.ROUND_HALF_UP);

			if (amount.signum() == -1) {
				expenseRadioButton.setChecked(true);
			} else {
				incomeRadioButton.setChecked(true);
			}

			editTextAmount.setText("" + amount.abs());

			// indexOf returns -1 for a category not in the list, and the spinner then keeps its
			// default position.
			int spinnerPosition = lables.indexOf(getArguments().getString(
					"category"));
			if (spinnerPosition > -1) {
				categorySpinner.setSelection(spinnerPosition);
			}
			long entryDate = getArguments().getLong("dateLong");
			c.setTimeInMillis(entryDate);
			gyear = c.get(Calendar.YEAR);
			gmonth = c.get(Calendar.MONTH);
			gday = c.get(Calendar.DAY_OF_MONTH);
			receiptImagePath=getArguments().getString("imageLocation");
		}

		// Calendar months run from 0, hence the +1 when the date is shown as month/day/year.
		editDateButton.setText(gmonth + 1 + "/" + gday + "/" + gyear);

		addEntryButton = view.findViewById(R.id.addEntryButton);
		editEntryButton = view.findViewById(R.id.editEntryButton);
		deleteEntryButton = view.findViewById(R.id.deleteEntryButton);

		addDiningOutButton = view.findViewById(R.id.addDiningOutButton);
		addTipButton = view.findViewById(R.id.addTipButton);
		addReceptButton = view.findViewById(R.id.addReceptButton);
	
		
		addReceptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// dispatchTakePictureIntent handles a failed file creation itself; this catch
					// only logs.
					dispatchTakePictureIntent();
				} catch (IOException e) {
					Log.e(LOG_TAG, "Exception " + e);
					e.printStackTrace();
				}
			}
		});

		
		addEntryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isValidInputData()) {
					addEntry();
				}
			}
		});
		// Edit mode swaps Add for Edit and Delete and hides the quick-add controls, which always
		// create new entries.
		if (isEditMode()) {
			addEntryButton.setVisibility(Button.GONE);
			editEntryButton.setVisibility(Button.VISIBLE);
			deleteEntryButton.setVisibility(Button.VISIBLE);
			editEntryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isValidInputData()) {
						updateEntry();
					}
				}
			});
			deleteEntryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog diaBox = AskOption();
					diaBox.show();

				}
			});
			addDiningOutButton.setVisibility(Button.GONE);
			addTipButton.setVisibility(Button.GONE);
			quickAmountTextView.setVisibility(View.GONE);
		} else {
			resetValues();
			addTipButton.setVisibility(Button.GONE);
			addTipButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					quickAddTip();
				}
			});
			addDiningOutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					quickAddDiningOut();
				}
			});
		}
		imageView = view.findViewById(R.id.receiptImageView);
		if (receiptImagePath != null) {
			imageView.setImageURI(Uri.parse(receiptImagePath));
		} else {
			imageView.setImageURI(null);
		}

	
		receiptImageButton = view.findViewById(R.id.receiptImageButton);
		
		// The thumbnail button is shown here only when the entry already has a receipt; otherwise
		// its visibility stays as the layout sets it.
		if (receiptImagePath!=null){
		 receiptImageButton.setImageURI(Uri.parse(receiptImagePath));
		 receiptImageButton.setVisibility(Button.VISIBLE);
		}
		
		receiptImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					viewImage(v);
			}
		});

		
		return view;
	}

	/**
	 * Returns true only when the title is non-blank and the amount is non-blank, not exactly "0",
	 * and parses as a BigDecimal. Each failure shows a toast and returns false. The parse uses the
	 * untrimmed text, so "5" passes while " 5" is rejected.
	 */
	private boolean isValidInputData() {
		boolean rv = false;
		if (editTextTitle.getText().toString().trim().length() < 1) {
			Toast.makeText(getActivity(), "Please enter a title", Toast.LENGTH_LONG)
					.show();
		} else if (editTextAmount.getText().toString().trim().length() < 1) {
			Toast.makeText(getActivity(), "Please enter a valid amount",
					Toast.LENGTH_LONG).show();
		} else if (editTextAmount.getText().toString().trim().equals("0")) {
			Toast.makeText(getActivity(), "Please enter a valid amount",
					Toast.LENGTH_LONG).show();
		} else {
				try {
					// Parsed only to test the format; addEntry or updateEntry parses the text
					// again.
					BigDecimal amount = new BigDecimal(editTextAmount.getText()
							.toString());
					rv = true;
				} catch (NumberFormatException ex) {
					Toast.makeText(getActivity(), "Please enter a valid amount",
							Toast.LENGTH_LONG).show();
				}
		}
		return rv;

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener; any other host fails at attach time with
		// a RuntimeException.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * Shows the picker, which reads and writes the shared static date fields rather than returning
	 * a value.
	 */
	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getActivity().getSupportFragmentManager(),
				"datePicker");
	}

	/**
	 * Needs no reference to EntryFragment, because it reads the date from the static fields and
	 * writes it back to them and to editDateButton.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Opens on the currently chosen date, with the month zero-based as DatePickerDialog
			// expects.
			return new DatePickerDialog(getActivity(), this, gyear, gmonth, gday);

		}

		/**
		 * The month arrives zero-based and is stored that way; only the button text adds one.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			gyear = year;
			gday = day;
			gmonth = month;
			editDateButton.setText(gmonth + 1 + "/" + gday + "/" + gyear);
		}
	}

	/**
	 * Reads category names from the database into lables and binds them to the spinner. The list
	 * order defines the spinner positions, so position 0 is what resetValues selects.
	 */
	private void loadSpinnerData() {
		// database handler
		DatabaseHelper db = new DatabaseHelper(getActivity()
				.getApplicationContext());

		// Spinner Drop down elements
		lables = db.getAllCategoriesAsStrings();

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, lables);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		categorySpinner.setAdapter(dataAdapter);
	}

	/**
	 * Saves a tip from the quick amount field with a fixed title and category, the optional
	 * description and the chosen date, then resets the form on success. Unlike the dining-out
	 * path, the sign is kept as typed, so 20 is stored as +20.
	 */
	private void quickAddTip() {
		if (quickAmountTextView.getText().toString().trim().length() < 1) {
			Toast.makeText(getActivity(), "Please enter a valid amount",Toast.LENGTH_LONG)
					.show();
		} else {
			// ########### ADD AMOUNT
			DatabaseHelper db = new DatabaseHelper(getActivity()
					.getApplicationContext());
			BudgetEntry budgetEntry = new BudgetEntry();
			// The tip amount is stored with the sign as typed. Text that is not a number, spaces
			// around it included, is turned away like an empty field.
			BigDecimal amount;
			try {
				amount = new BigDecimal(quickAmountTextView.getText().toString());
			} catch (NumberFormatException ex) {
				Toast.makeText(getActivity(), "Please enter a valid amount",Toast.LENGTH_LONG).show();
				return;
			}
			budgetEntry.setAmount(amount);
			
			// ########## SET DESCRIPTION
			if (editTextDescription != null
					&& editTextDescription.getText().toString().trim().length() > 0) {
				budgetEntry.setDescription(editTextDescription.getText().toString().trim());
			}
			
			// ########## SET TITLE
			budgetEntry.setTitle("Tip");
			
			// ########## SET CATEGORY
			budgetEntry.setCategory("Salaries/Tip");
	
			// ########## SET ENTRY DATE
			Calendar c = Calendar.getInstance();
			// Only the date fields are set, so the stored time of day is the current clock time.
			c.set(Calendar.YEAR, gyear);
			c.set(Calendar.MONTH, gmonth);
			c.set(Calendar.DAY_OF_MONTH, gday);
			budgetEntry.setDate(new java.sql.Date(c.getTimeInMillis()));

			// ########## CREATE ENTRY IN DB
			long id = db.createEntry(budgetEntry);
			// The return of createEntry is treated as the new row id. Anything not positive counts
			// as failure, and the form is kept as it is.
			if (id > 0) {
				Toast.makeText(getActivity(), "Tip entry saved", Toast.LENGTH_SHORT).show();
				resetValues();
			} else {
				Toast.makeText(getActivity(), "There was an error saving this entry - no id from database on insert",Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Follows the same flow as quickAddTip but stores an expense. A positive amount is multiplied
	 * by -1, so 18.50 becomes -18.50, while a negative or zero amount is kept. No receipt path is
	 * attached.
	 */
	private void quickAddDiningOut() {
		if (quickAmountTextView.getText().toString().trim().length() < 1) {
			Toast.makeText(getActivity(), "Please enter a valid amount",Toast.LENGTH_LONG)
					.show();
		} else {
			// ########### ADD AMOUNT
			DatabaseHelper db = new DatabaseHelper(getActivity()
					.getApplicationContext());
			BudgetEntry budgetEntry = new BudgetEntry();
			BigDecimal amount;
			try {
				amount = new BigDecimal(quickAmountTextView.getText().toString());
			} catch (NumberFormatException ex) {
				Toast.makeText(getActivity(), "Please enter a valid amount",Toast.LENGTH_LONG).show();
				return;
			}
			if (amount.compareTo( new BigDecimal(0))>0) {
				amount=amount.multiply(new BigDecimal(-1));
			}
			budgetEntry.setAmount(amount);
			
			// ########## SET DESCRIPTION
			if (editTextDescription != null
					&& editTextDescription.getText().toString().trim().length() > 0) {
				budgetEntry.setDescription(editTextDescription.getText().toString().trim());
			}
			
			// ########## SET TITLE
			budgetEntry.setTitle("Dining Out");
			
			// ########## SET CATEGORY
			budgetEntry.setCategory("Dining out");
	
			// ########## SET ENTRY DATE
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, gyear);
			c.set(Calendar.MONTH, gmonth);
			c.set(Calendar.DAY_OF_MONTH, gday);
			budgetEntry.setDate(new java.sql.Date(c.getTimeInMillis()));

			// ########## CREATE ENTRY IN DB
			long id = db.createEntry(budgetEntry);
			if (id > 0) {
				Toast.makeText(getActivity(), "Dining out entry saved", Toast.LENGTH_SHORT).show();
				resetValues();
			} else {
				Toast.makeText(getActivity(), "There was an error saving this entry - no id from database on insert",Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Builds a new entry from the full form. The sign follows the radio buttons whatever was
	 * typed: with Expense checked, 25 and -25 both become -25; otherwise both become 25. The entry
	 * is saved, and the form is reset when a positive id comes back.
	 */
	private void addEntry() {
		// ########### ADD AMOUNT
		DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		BudgetEntry budgetEntry = new BudgetEntry();
		// isValidInputData has already checked that this text parses, so no NumberFormatException
		// is expected here.
		BigDecimal amount = new BigDecimal(editTextAmount.getText().toString());
		if (expenseRadioButton.isChecked()) {
			if (amount.signum() == 1) {
				amount = amount.negate();
			}
		} else {
			if (amount.signum() == -1) {
				amount = amount.negate();
			}
		}
		budgetEntry.setAmount(amount);
		
		// ########## SET DESCRIPTION
		if (editTextDescription != null
				&& editTextDescription.getText().toString().trim().length() > 0) {
			budgetEntry.setDescription(editTextDescription.getText().toString().trim());
		}
		
		// ########## SET TITLE
		budgetEntry.setTitle(editTextTitle.getText().toString().trim());
		
		// ########## SET CATEGORY
		budgetEntry.setCategory(categorySpinner.getSelectedItem().toString());

		// ########## SET ENTRY DATE
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, gyear);
		c.set(Calendar.MONTH, gmonth);
		c.set(Calendar.DAY_OF_MONTH, gday);
		budgetEntry.setDate(new java.sql.Date(c.getTimeInMillis()));
		
		// ########## SET RECEIPT IMAGE PATH
		if (receiptImagePath!=null){
			budgetEntry.setImageLocation(receiptImagePath);
		}

		// ########## CREATE ENTRY IN DB
		long id = db.createEntry(budgetEntry);
		if (id > 0) {
			Toast.makeText(getActivity(), "Entry saved", Toast.LENGTH_SHORT).show();
			resetValues();
		} else {
			Toast.makeText(getActivity(), "There was an error saving this entry - no id from database on insert", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rebuilds the entry with the id from the arguments and the same sign and field rules as
	 * addEntry, then writes it with updateBudgetEntry. A positive result counts as success and
	 * returns to the previous screen through onBackPressed instead of resetting the form. It is
	 * reached only from the Edit button, which shows only when arguments exist.
	 */
	private void updateEntry() {
		// ########### ADD AMOUNT
		DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		BudgetEntry budgetEntry = new BudgetEntry();
		budgetEntry.setId(getArguments().getLong("id"));
		BigDecimal amount = new BigDecimal(editTextAmount.getText().toString());
		if (expenseRadioButton.isChecked()) {
			if (amount.signum() == 1) {
				amount = amount.negate();
			}
		} else {
			if (amount.signum() == -1) {
				amount = amount.negate();
			}
		}
		budgetEntry.setAmount(amount);
		
		// ########## SET DESCRIPTION
		if (editTextDescription != null
				&& editTextDescription.getText().toString().trim().length() > 0) {
			budgetEntry.setDescription(editTextDescription.getText().toString().trim());
		}
		
		// ########## SET TITLE
		budgetEntry.setTitle(editTextTitle.getText().toString().trim());
		
		// ########## SET CATEGORY
		budgetEntry.setCategory(categorySpinner.getSelectedItem().toString());
		
		// ########## SET RECEIPT IMAGE PATH
		if (receiptImagePath!=null){
			budgetEntry.setImageLocation(receiptImagePath);
		}
		
		// ########## SET ENTRY DATE
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, gyear);
		c.set(Calendar.MONTH, gmonth); // 0 based
		c.set(Calendar.DAY_OF_MONTH, gday);
		budgetEntry.setDate(new java.sql.Date(c.getTimeInMillis()));

		// ####### Update DB
		long id = db.updateBudgetEntry(budgetEntry);
		if (id > 0) {
			Toast.makeText(getActivity(), "Entry updated", Toast.LENGTH_SHORT)
					.show();
			getActivity().onBackPressed();
		} else {
			Toast.makeText(
					getActivity(),
					"There was an error updating this entry - no id from database on update",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Deletes by the id from the arguments. Exactly one removed row counts as success, after which
	 * resetValues turns the same view into an empty add form. Any other count is shown in the
	 * error toast.
	 */
	private void deleteEntry() {
		DatabaseHelper db = new DatabaseHelper(getActivity()
				.getApplicationContext());
		int count = db.deleteBudgetEntry(getArguments().getLong("id"));
		if (count == 1) {
			Toast.makeText(getActivity(), "Entry deleted", Toast.LENGTH_SHORT)
					.show();
			resetValues();
		} else {
			Toast.makeText(getActivity(),
					"There was an error deleting entry, delete count " + count,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds, without showing, a Yes/No confirmation that names the title and amount; only Yes
	 * calls deleteEntry.
	 */
	private AlertDialog AskOption() {
		AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
				// set message, title, and icon
				.setTitle("Delete")
				.setMessage("Do you want to delete " + editTextTitle.getText() + " for $ " + editTextAmount.getText())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								deleteEntry();
								dialog.dismiss();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		return deleteDialog;

	}

	/**
	 * This puts the form back to add mode. Fields and the receipt are emptied, the first category is
	 * selected, the date becomes today, the add button shows, and edit and delete are hidden.
	 */
	private void resetValues() {
		receiptImagePath = null;
		// Null when called from onCreateView, which looks this button up only after calling
		// resetValues.
		if (receiptImageButton != null) {
			receiptImageButton.setVisibility(Button.GONE);
		}
		editTextDescription.setText("");
		editTextTitle.setText("");
		editTextAmount.setText("");
		quickAmountTextView.setText("");
		// Position 0 is the first name loaded by loadSpinnerData.
		categorySpinner.setSelection(0);
		addEntryButton.setVisibility(Button.VISIBLE);
		editEntryButton.setVisibility(Button.GONE);
		deleteEntryButton.setVisibility(Button.GONE);
		

		Calendar c = Calendar.getInstance();
		gyear = c.get(Calendar.YEAR);
		gmonth = c.get(Calendar.MONTH);
		gday = c.get(Calendar.DAY_OF_MONTH);
		editDateButton.setText(gmonth + 1 + "/" + gday + "/" + gyear);

		setIsEditMode(false);
		hideKeyboard(getActivity());
	}

	// ################################ CAMERA

	protected void dispatchTakePictureIntent() throws IOException {
		Context context = getActivity();
		PackageManager pm = context.getPackageManager();
		File photoFile = null;
		Uri photoURI = null;
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Toast.makeText(getActivity(), "This device does not have a camera.",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				ex.printStackTrace();
				Toast.makeText(getActivity(), "The receipt photo could not be stored.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (photoFile != null) {
				photoURI = FileProvider.getUriForFile(getActivity(),
						CAPTURE_IMAGE_FILE_PROVIDER, photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			}

			// Called on the fragment, so the result comes back to this fragment's onActivityResult
			// with REQUEST_IMAGE_CAPTURE.
			startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);

		}
	}

	/**
	 * Creates an empty .jpg in the app's external Pictures directory with a timestamped prefix.
	 * createTempFile adds a unique part between prefix and suffix, so two captures in the same
	 * second do not clash.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new java.util.Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir=getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		// Kept aside until the camera answers OK, so a cancelled capture leaves the receipt as it was
		imagePath = image;
		return image;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture keeps the previous receipt. On success the path of the
		// remembered file becomes the receipt, and the thumbnail button is shown.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_IMAGE_CAPTURE) {
			receiptImagePath = imagePath.getAbsolutePath();
			receiptImageButton.setImageURI(FileProvider.getUriForFile(getActivity(),CAPTURE_IMAGE_FILE_PROVIDER, new File(receiptImagePath)));
			receiptImageButton.setVisibility(Button.VISIBLE);
		}
	}

	
	
	// ###### view image

	public void viewImage(View view) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri photoURI = FileProvider.getUriForFile(getActivity(),CAPTURE_IMAGE_FILE_PROVIDER, new File(receiptImagePath));
		intent.setDataAndType(photoURI, "image/*");
		startActivity(intent);
	}
	
	
	// ################# KEYBOARD
	public static void hideKeyboard(Activity activity) {
		View v = activity.getWindow().getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	
	// Edit mode is kept in a static field rather than in the fragment arguments
	public static boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * Called by the constructor, onCreateView and resetValues. Because the field is static, a
	 * change here affects every EntryFragment.
	 */
	public static void setIsEditMode(boolean isEditMode) {
		EntryFragment.isEditMode = isEditMode;
	}

}
