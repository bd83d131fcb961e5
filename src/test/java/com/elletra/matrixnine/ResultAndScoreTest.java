/*
 * Robolectric tests for the two screens that show results. The first solves Card1 with the
 * CardTest helpers and passes the intent Card1 starts to Result as its launch intent, then reads
 * the texts Result shows. The second stores two rows through MatrixDbHelper and checks that Score
 * lists them in insertion order. It then checks that tapping a row shows that row's fields in a
 * toast.
 */
package com.elletra.matrixnine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.matrixnine.data.MatrixDbHelper;
import com.elletra.matrixnine.data.MatrixProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultAndScoreTest {

    /**
     * The cast throws if the id names a view that is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void resultShowsWhatTheSolvedCardSent() {
        Card1 card = Robolectric.buildActivity(Card1.class).setup().get();
        CardTest.tapIn(card, CardTest.CARD1_GRID);
        Intent sent = shadowOf(card).getNextStartedActivity();

        Result result = Robolectric.buildActivity(Result.class, sent).setup().get();
        View screen = result.getWindow().getDecorView();
        assertEquals("Card 1 solved", text(screen, R.id.result_card_number));
        assertEquals("6 4 9 8 3 2 7 5", text(screen, R.id.result_numbers));
        // The simulated clock is not advanced between setting up the card and the last tap, so the
        // test expects zero elapsed time.
        assertEquals("Time 00:00", text(screen, R.id.result_time));
    }

    @Test
    public void scoreListsEveryStoredScoreAndATapShowsItsRow() {
        // Robolectric gives each test a fresh application, so this database starts empty, and the
        // count of 2 below relies on that.
        MatrixDbHelper db = new MatrixDbHelper(RuntimeEnvironment.getApplication());
        db.insertScore(new MatrixProvider("3", "01:05", "01-02-2026 10:11:12"));
        db.insertScore(new MatrixProvider("17", "12:40", "03-04-2026 20:21:22"));

        Score score = Robolectric.buildActivity(Score.class).setup().get();
        ListView list = score.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        // Passing null as convertView makes the adapter inflate a new row view.
        View second = adapter.getView(1, null, list);
        assertEquals("17", text(second, R.id.card_number));
        assertEquals("12:40", text(second, R.id.time));
        assertEquals("03-04-2026 20:21:22", text(second, R.id.date_time));
        assertEquals("3", text(adapter.getView(0, null, list), R.id.card_number));

        // This row was never attached to the list, so a click reaches only a listener set on the
        // row view itself, not the list's item-click listener.
        second.performClick();
        assertEquals("Card 17, 12:40, 03-04-2026 20:21:22", ShadowToast.getTextOfLatestToast());
    }
}
