/*
 * Static helpers that start MainActivity and act on its views as a user would. Clicks and the
 * budget menu idle the main looper afterwards, so the work they post has run before the test reads
 * the screen. Typing only sets text, list gives every row a view by forcing a tall layout, and
 * entry writes an entry straight to the database.
 */
package org.talrera.budgettest;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.sql.Date;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import org.talrera.budgettest.db.BudgetEntry;
import org.talrera.budgettest.db.DatabaseHelper;

/** Drives MainActivity the way a person would: starts it, taps, types and reads its screens. */
public final class Screens {

    /**
     * Holds only static helpers, so it cannot be instantiated.
     */
    private Screens() {
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs what the main thread has queued, layout passes and posted selection callbacks included. */
    public static void idle() {
        // Advancing the paused looper's clock by 100 milliseconds also runs work posted with a
        // short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void menuBudget(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.budget);
        idle();
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(MainActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        // Trimmed so the comparisons in the tests ignore leading or trailing whitespace in a
        // message.
        return ShadowToast.getTextOfLatestToast().trim();
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.category_summary_frame);
    }

    /** The list's rows, laid out on a tall screen so that every row has a view. */
    public static RecyclerView list(MainActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // An exact height of 20000 pixels lays out a child for every row, so getChildCount equals
        // the row count. On a normal height only the visible rows would get views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    public static String rowText(RecyclerView list, int row, int id) {
        // The row index is the child index, which matches the data position only after list has
        // laid out every row from the top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    public static BudgetEntry entry(MainActivity activity, String title, String amount, String category, Date date) {
        BudgetEntry entry = new BudgetEntry();
        entry.setTitle(title);
        entry.setAmount(new BigDecimal(amount));
        entry.setCategory(category);
        entry.setDate(date);
        // The id from createEntry is stored on the entry so it can be opened for editing and
        // looked up again.
        entry.setId(new DatabaseHelper(activity).createEntry(entry));
        return entry;
    }
}
