/*
 * Robolectric tests that drive the card screens the way a player does: focus a cell, click a digit
 * button, then read back the stored score rows and the Intent sent to Result. Cards are built by
 * class name from Card1 to Card20, so the nth entry of FIRST_GRIDS belongs to Card n. Advancing
 * the main looper with idleFor moves the clock that each card's chronometer reads, which is how
 * exact times such as 01:23 can be asserted. Several tests count all stored rows, so each one
 * needs to start with an empty database.
 */
package com.elletra.matrixnine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elletra.matrixnine.data.MatrixContract.MatrixEntry;
import com.elletra.matrixnine.data.MatrixDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    /**
     * The order is 1 to 4, then 6 to 9, the same as the cards' check order; tapIn pairs index i
     * here with index i of a grid.
     */
    static final int[] CELLS = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4,
            R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9};
    /**
     * Index d-1 holds the button for digit d, so "7" gives 7 - 1 = 6 and picks bn7.
     */
    static final int[] DIGITS = {R.id.bn1, R.id.bn2, R.id.bn3, R.id.bn4, R.id.bn5,
            R.id.bn6, R.id.bn7, R.id.bn8, R.id.bn9};
    /** Card1's first accepted grid, in cell order. */
    static final List<String> CARD1_GRID = Arrays.asList("6", "4", "9", "8", "3", "2", "7", "5");

    /** Focuses each cell in turn and taps the digit button for it; "" leaves the cell alone. */
    static void tapIn(Activity card, List<String> digits) {
        // Focus comes first because a digit button writes only into the focused cell. performClick
        // skips the touch listener, so tapping this way never sets the unsaved-changes flag.
        for (int i = 0; i < CELLS.length; i++) {
            // An empty entry skips the cell, so a later call can change one cell and keep the
            // rest, as the Card1 grid test does.
            if (!digits.get(i).isEmpty()) {
                card.findViewById(CELLS[i]).requestFocus();
                card.findViewById(DIGITS[Integer.parseInt(digits.get(i)) - 1]).performClick();
            }
        }
    }

    /**
     * Counts the rows readScores yields and closes the cursor before returning.
     */
    static int storedScores() {
        Cursor cursor = new MatrixDbHelper(RuntimeEnvironment.getApplication()).readScores();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void touch(Activity card, int viewId) {
        // A single ACTION_DOWN is enough to run the card's touch listener, which sets the flag
        // that makes Up and Back ask before leaving.
        card.findViewById(viewId).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Taps the Up button of the card's toolbar. */
    private static void pressUp(Activity card) {
        Toolbar toolbar = card.findViewById(R.id.toolbar);
        // Every ImageButton child is clicked, which covers the navigation button the toolbar shows
        // for Up.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The showing check makes sure the dialog comes from the latest press and not one already
        // dismissed.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets work posted by the button, such as dismiss or finish, run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void solvingACardStoresTheScoreAndOpensResult() {
        Card1 card = Robolectric.buildActivity(Card1.class).setup().get();
        // Robolectric's clock moves with the looper, so elapsedRealtime minus the base is 83000
        // ms: 1 minute 23 seconds, formatted as 01:23.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(83));
        tapIn(card, CARD1_GRID);

        Cursor cursor = new MatrixDbHelper(card).readScores();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("1", cursor.getString(cursor.getColumnIndex(MatrixEntry.COLUMN_CARD_NUMBER)));
        assertEquals("01:23", cursor.getString(cursor.getColumnIndex(MatrixEntry.COLUMN_CARD_TIME)));
        String date = cursor.getString(cursor.getColumnIndex(MatrixEntry.COLUMN_DATE));
        // Only the shape dd-MM-yyyy HH:mm:ss is checked, since the value depends on the current
        // date.
        assertTrue(date, date.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        cursor.close();

        // getNextStartedActivity removes the Intent it returns, so a second call would give the
        // next one or null.
        Intent result = shadowOf(card).getNextStartedActivity();
        assertEquals(Result.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("CARD_NUMBER"));
        assertEquals(CARD1_GRID, result.getStringArrayListExtra("numberValues"));
        assertEquals("01:23", result.getStringExtra("formattedTime"));
    }

    /** The first accepted grid of cards 1 to 20. */
    static final String[] FIRST_GRIDS = {"64983275", "94862357", "82974356", "63479825",
            "48536972", "72954638", "63927548", "32947865", "32956847", "63975184", "71956834",
            "58391467", "84537916", "41936875", "35849176", "51974638", "59482167",
            "25716984", "26359718", "26951387"};

    /**
     * n must name an existing class Card1 to Card20, or Class.forName throws and the test fails.
     */
    static ActivityController<? extends Activity> openCard(int n) throws Exception {
        return Robolectric.buildActivity(
                Class.forName("com.elletra.matrixnine.Card" + n).asSubclass(Activity.class)).setup();
    }

    /** Taps in card n's first grid and returns the time sent to Result. */
    static String solve(Activity card, int n) {
        // Splitting on an empty pattern gives one-character strings, so "58391467" becomes
        // 5,8,3,9,1,4,6,7, one per cell.
        tapIn(card, Arrays.asList(FIRST_GRIDS[n - 1].split("")));
        // If the grid is not accepted, nothing is started and this line throws on the null Intent.
        return shadowOf(card).getNextStartedActivity().getStringExtra("formattedTime");
    }

    @Test
    public void everyCardTimesASolveInUtcWhateverTheLocalZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is five and a half hours ahead of UTC, so a formatter left in local time would
        // show 65000 ms as 30:05 instead of 01:05.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            for (int n = 1; n <= 20; n++) {
                Activity card = openCard(n).get();
                // Each card is built after the previous card's idle, so its chronometer counts
                // only the 65 s that follow.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
                assertEquals("card " + n, "01:05", solve(card, n));
            }
        } finally {
            // Restoring the zone in finally keeps a failing card from leaving the change in place
            // for later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void everyCardKeepsItsClockWhenRecreatedAndItsHoursWhenSolvedLate() throws Exception {
        for (int n = 1; n <= 20; n++) {
            ActivityController<? extends Activity> controller = openCard(n);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
            // recreate() passes through onSaveInstanceState, so the new instance keeps the old
            // base and still reads 01:05 instead of starting again near 00:00.
            controller.recreate();
            assertEquals("card " + n, "01:05", solve(controller.get(), n));

            Activity card = openCard(n).get();
            // 3725 s is 1 h 2 min 5 s. At an hour or more the pattern switches to H:mm:ss, giving
            // 1:02:05 with no leading zero on the hour.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3725));
            assertEquals("card " + n, "1:02:05", solve(card, n));
        }
    }

    @Test
    public void everyCardClosesOnceSolvedSoItsGridCannotScoreAgain() throws Exception {
        for (int n = 1; n <= 20; n++) {
            Activity card = openCard(n).get();
            solve(card, n);
            // The finish() that follows starting Result is what makes isFinishing true.
            assertTrue("card " + n, card.isFinishing());
        }
        // Twenty solves leave exactly twenty rows, one per card.
        assertEquals(20, storedScores());
    }

    @Test
    public void anUnsolvedGridStoresNothingAndOpensNothing() {
        Card1 card = Robolectric.buildActivity(Card1.class).setup().get();
        // typed rather than tapped; the last cell stays empty
        for (int i = 0; i < 7; i++) {
            ((EditText) card.findViewById(CELLS[i])).setText(CARD1_GRID.get(i));
        }
        // Setting text directly still runs the text watcher, but with the eighth cell empty the
        // lists differ, so nothing is saved or started.
        assertEquals(0, storedScores());
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void aDigitButtonWritesOnlyIntoTheFocusedCell() {
        Card1 card = Robolectric.buildActivity(Card1.class).setup().get();
        // Only edit_6 has focus, so bn7 writes 7 there and every other cell stays empty.
        card.findViewById(R.id.edit_6).requestFocus();
        card.findViewById(R.id.bn7).performClick();
        for (int cell : CELLS) {
            String expected = cell == R.id.edit_6 ? "7" : "";
            assertEquals(expected, ((EditText) card.findViewById(cell)).getText().toString());
        }
    }

    @Test
    public void card1TakesTheMendedThirdGridAndNotTheOneWithTwoTwos() {
        Card1 card = Robolectric.buildActivity(Card1.class).setup().get();
        // This grid has 2 in both the second and seventh cells and is not accepted.
        tapIn(card, Arrays.asList("7", "2", "6", "9", "8", "5", "2", "4"));
        assertNull(shadowOf(card).getNextStartedActivity());

        // Only the seventh cell changes, to 3, while the other seven keep their digits, and this
        // grid is accepted.
        tapIn(card, Arrays.asList("", "", "", "", "", "", "3", ""));
        assertEquals(Result.class.getName(),
                shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, storedScores());
    }

    @Test
    public void tile12OpensCard12WhichSolvesWithItsGrid() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.card_12).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The card is built from the Intent the tile sent, so any extras that Intent carries reach
        // Card12.
        Activity card = Robolectric.buildActivity(Card12.class, open).setup().get();
        List<String> grid = Arrays.asList("5", "8", "3", "9", "1", "4", "6", "7");
        tapIn(card, grid);

        Cursor cursor = new MatrixDbHelper(card).readScores();
        assertTrue(cursor.moveToFirst());
        // 12 comes from the card_number text in Card12's layout, not from the Intent.
        assertEquals("12", cursor.getString(cursor.getColumnIndex(MatrixEntry.COLUMN_CARD_NUMBER)));
        cursor.close();
        Intent result = shadowOf(card).getNextStartedActivity();
        assertEquals("12", result.getStringExtra("CARD_NUMBER"));
        assertEquals(grid, result.getStringArrayListExtra("numberValues"));
        // Only the mm:ss shape is checked, since no looper time is advanced before the solve.
        assertTrue(result.getStringExtra("formattedTime").matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void backLeavesAnUntouchedCardAndAsksOnceTouched() {
        Card1 untouched = Robolectric.buildActivity(Card1.class).setup().get();
        // Nothing has been touched, so the flag is still false and Back finishes at once with no
        // dialog.
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        Card1 card = Robolectric.buildActivity(Card1.class).setup().get();
        // A touch on a digit button sets the flag even though no digit is written.
        touch(card, R.id.bn4);
        card.onBackPressed();
        // Keep playing only dismisses the dialog, and the flag stays set, so the next Back asks
        // again.
        press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(card.isFinishing());

        card.onBackPressed();
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(card.isFinishing());
    }

    @Test
    public void upGoesHomeFromAnUntouchedCardAndAsksOnceTouched() {
        Card1 untouched = Robolectric.buildActivity(Card1.class).setup().get();
        pressUp(untouched);
        assertEquals(MainActivity.class.getName(),
                shadowOf(untouched).getNextStartedActivity().getComponent().getClassName());

        Card1 card = Robolectric.buildActivity(Card1.class).setup().get();
        touch(card, R.id.edit_2);
        pressUp(card);
        // Once the card has been touched, Up shows the dialog before starting anything, so no
        // Intent is queued yet.
        assertNull(shadowOf(card).getNextStartedActivity());
        press(shownDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(card.isFinishing());

        pressUp(card);
        press(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        // Discard calls navigateUpFromSameTask, which starts MainActivity and finishes the card.
        assertEquals(MainActivity.class.getName(),
                shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertTrue(card.isFinishing());
    }

    @Test
    public void cardMenuOpensScoreHelpAndAbout() {
        Card1 card = Robolectric.buildActivity(Card1.class).setup().get();
        // select returns the Intent started for a menu item; each item opens a different screen.
        assertEquals(Score.class.getName(), MainActivityTest.select(card, R.id.action_score).getComponent().getClassName());
        assertEquals(Help.class.getName(), MainActivityTest.select(card, R.id.action_help).getComponent().getClassName());
        assertEquals(About.class.getName(), MainActivityTest.select(card, R.id.action_about).getComponent().getClassName());
    }
}
