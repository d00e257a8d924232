/*
 * Drives the entry form on a freshly started MainActivity through the Screens helpers, then reads
 * what was saved back through DatabaseHelper. It covers adding spending and income, rejected
 * input, picking a date, the quick dining-out button, attaching a receipt photo and a device
 * without a camera. It also edits an entry and then deletes it. JUnit builds a new instance for
 * each test, so every test gets its own activity. The tests rely on starting from an empty entries
 * table, for example when reading ids 1 to 3.
 */
package org.talrera.budgettest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.talrera.budgettest.Screens.click;
import static org.talrera.budgettest.Screens.idle;
import static org.talrera.budgettest.Screens.text;
import static org.talrera.budgettest.Screens.toast;
import static org.talrera.budgettest.Screens.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import org.talrera.budgettest.db.BudgetEntry;
import org.talrera.budgettest.db.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class EntryFragmentTest {

    private final MainActivity activity = Screens.start();
    /**
     * Opened on the activity, so it reads the same database the form writes.
     */
    private final DatabaseHelper db = new DatabaseHelper(activity);

    /**
     * Only sets the fields; nothing is saved until the add button is clicked.
     */
    private void fill(String title, String amount) {
        type(activity, R.id.editTextTitle, title);
        type(activity, R.id.editTextAmount, amount);
    }

    @Test
    public void addsAnExpenseAsNegativeAndIncomeAsPositive() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the added one. The button shows M/D/YYYY without
        // leading zeros, for example 3/9/2025.
        String shown = (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.YEAR);
        assertEquals(shown, text(activity, R.id.dateButton));

        fill("Coffee", "4.50");
        ((Spinner) activity.findViewById(R.id.categorySpinner)).setSelection(3);
        type(activity, R.id.editTextDescription, "Morning");
        // Spinner position 3 is the seeded Dining out category, as the saved entry shows. The
        // form's default type is expense, so the 4.50 is stored as -4.5.
        click(activity, R.id.addEntryButton);
        assertEquals("Entry saved", toast());
        // A successful save clears the title so the form is ready for the next entry.
        assertEquals("", text(activity, R.id.editTextTitle));

        // Typed as -12.50 but marked income, the entry is stored as +12.5, so the sign typed is
        // ignored and the radio buttons alone decide it.
        fill("Pay", "-12.50");
        ((RadioButton) activity.findViewById(R.id.incomeRadioButton)).setChecked(true);
        click(activity, R.id.addEntryButton);

        List<BudgetEntry> entries = db.getAllEntries();
        assertEquals(2, entries.size());
        // Nothing here depends on the order getAllEntries returns, so each entry is picked by its
        // title.
        BudgetEntry coffee = entries.get(0).getTitle().equals("Coffee") ? entries.get(0) : entries.get(1);
        BudgetEntry pay = entries.get(0) == coffee ? entries.get(1) : entries.get(0);
        assertEquals(-4.5, coffee.getAmount().doubleValue(), 0);
        assertEquals("Dining out", coffee.getCategory());
        assertEquals("Morning", coffee.getDescription());
        // Compared as yyyy-mm-dd text, so the time of day the entry was saved does not matter.
        assertEquals(new Date(today.getTimeInMillis()).toString(), coffee.getDate().toString());
        assertEquals(12.5, pay.getAmount().doubleValue(), 0);
    }

    @Test
    public void refusesAMissingTitleOrAnInvalidAmount() {
        // Here the amount is valid, yet the title message is the one shown.
        fill("", "4");
        click(activity, R.id.addEntryButton);
        assertEquals("Please enter a title", toast());

        // Blank text, zero and non-numeric text all get the same message, so zero counts as
        // invalid.
        for (String amount : new String[] {"", "0", "abc"}) {
            fill("Coffee", amount);
            click(activity, R.id.addEntryButton);
            assertEquals("Please enter a valid amount", toast());
        }
        // None of the rejected attempts wrote a row.
        assertEquals(0, db.getEntryCount());
    }

    @Test
    public void storesTheDatePickedInTheDialog() {
        click(activity, R.id.dateButton);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A leap day, with Calendar.FEBRUARY as month 1. It must show as 2/29/2024 and be stored
        // as 2024-02-29.
        picker.updateDate(2024, Calendar.FEBRUARY, 29);
        // The picked date takes effect only through the positive button, and idling runs the
        // callback it posts.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2/29/2024", text(activity, R.id.dateButton));

        fill("Rent", "900");
        click(activity, R.id.addEntryButton);
        assertEquals("2024-02-29", db.getAllEntries().get(0).getDate().toString());
    }

    @Test
    public void quickDiningOutStoresASpendingEntry() {
        // A blank field, a padded " 5 " and a lone "." are all rejected by the quick field.
        for (String amount : new String[] {"", " 5 ", "."}) {
            type(activity, R.id.quickAmountTextView, amount);
            click(activity, R.id.addDiningOutButton);
            assertEquals("Please enter a valid amount", toast());
        }
        assertEquals(0, db.getEntryCount());

        type(activity, R.id.quickAmountTextView, "20");
        click(activity, R.id.addDiningOutButton);
        assertEquals("Dining out entry saved", toast());
        BudgetEntry entry = db.getAllEntries().get(0);
        assertEquals("Dining out", entry.getCategory());
        // The quick button files the amount under Dining out as spending, so 20 becomes -20.
        assertEquals(-20, entry.getAmount().doubleValue(), 0);
    }

    /**
     * Native graphics mode is asked for so the bitmap drawn and compressed below is a real image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takesAReceiptPhotoKeepsItsPathAndShowsIt() throws IOException {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        click(activity, R.id.addReceptButton);
        // A cancelled capture leaves no receipt, so the next saved entry has no image location.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        fill("Socks", "5");
        click(activity, R.id.addEntryButton);
        assertNull(db.getBudgetEntry(1).getImageLocation());

        click(activity, R.id.addReceptButton);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names a content URI as its output. The OK result below carries no
        // data, so the photo is found only through this URI.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.example.budgettest.provider", output.getAuthority());

        // The camera app writes its photo through the granted URI, then answers OK.
        try (OutputStream photo = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // Once the capture succeeds, the receipt button appears so the photo can be viewed before
        // saving.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.receiptImageButton).getVisibility());

        click(activity, R.id.receiptImageButton);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(output, view.getData());
        // The viewer is handed the same content URI with read permission granted, as another app
        // cannot open it otherwise.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        fill("Shoes", "60");
        click(activity, R.id.addEntryButton);
        String path = db.getBudgetEntry(2).getImageLocation();
        // The stored location is a path whose last part matches the URI's file name rather than
        // the URI itself.
        assertTrue(path, path.endsWith(output.getLastPathSegment()));

        // Saving clears the receipt: the button hides again and the following entry has no image.
        assertEquals(View.GONE, activity.findViewById(R.id.receiptImageButton).getVisibility());
        fill("Hat", "15");
        click(activity, R.id.addEntryButton);
        assertNull(db.getBudgetEntry(3).getImageLocation());
    }

    @Test
    public void saysSoWhenThereIsNoCamera() {
        // Without a camera feature, a toast explains why and no capture activity is started.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        click(activity, R.id.addReceptButton);
        assertEquals("This device does not have a camera.", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editsAnEntryThenDeletesIt() {
        // Written straight to the database, then opened the way MainActivity opens an entry tapped
        // in a report.
        BudgetEntry milk = Screens.entry(activity, "Milk", "-12.34", "Groceries", Date.valueOf("2025-03-09"));
        activity.onListFragmentInteractionBudget(milk);
        idle();
        assertEquals("Milk", text(activity, R.id.editTextTitle));
        // A stored -12.34 is shown as 12.34, since the form shows the amount without its sign, and
        // March 9 shows as 3/9/2025.
        assertEquals("12.34", text(activity, R.id.editTextAmount));
        assertEquals("3/9/2025", text(activity, R.id.dateButton));
        assertEquals("Groceries", ((Spinner) activity.findViewById(R.id.categorySpinner)).getSelectedItem());
        // In edit mode the add button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.addEntryButton).getVisibility());

        type(activity, R.id.editTextTitle, "Milk and bread");
        click(activity, R.id.editEntryButton);
        assertEquals("Entry updated", toast());
        BudgetEntry updated = db.getBudgetEntry(milk.getId());
        assertEquals("Milk and bread", updated.getTitle());
        // Updating keeps the spending sign and the original date while changing only the title.
        assertEquals(-12.34, updated.getAmount().doubleValue(), 0);
        assertEquals("2025-03-09", updated.getDate().toString());
        // After the update, the form returns to add mode.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addEntryButton).getVisibility());

        activity.onListFragmentInteractionBudget(updated);
        idle();
        click(activity, R.id.deleteEntryButton);
        // Deleting asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Entry deleted", toast());
        assertEquals(0, db.getEntryCount());

        // After the delete the form adds new entries again, as spending by default.
        fill("Eggs", "3");
        click(activity, R.id.addEntryButton);
        assertEquals("Entry saved", toast());
        BudgetEntry eggs = db.getAllEntries().get(0);
        assertEquals("Eggs", eggs.getTitle());
        assertEquals(-3, eggs.getAmount().doubleValue(), 0);
    }
}
