/*
 * Runs one number-grid puzzle card. The player fills eight answer fields, either by typing or by
 * tapping the digit buttons 1 to 9, which write into the focused field, while a chronometer counts
 * up from when the screen opens. Every text change in any field rereads all eight values in a
 * fixed order and compares them with three accepted sequences. The first match measures the
 * elapsed time, stores a score row through MatrixDbHelper, and hands the card number, values and
 * time to Result before finishing. A touch on any field or digit button marks the card as started,
 * and from then on Back and Up ask for confirmation before leaving, while the chronometer base
 * survives recreation through the saved instance state.
 */
package com.elletra.matrixnine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.elletra.matrixnine.data.MatrixDbHelper;
import com.elletra.matrixnine.data.MatrixProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the single TextWatcher for all eight fields, so afterTextChanged runs after an edit in
 * any of them without knowing which one changed; that is why it rereads every field each time.
 */
public class Card10 extends AppCompatActivity implements TextWatcher {

    public static final String CARD_NUMBER = ".cardNumber";
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    /**
     * The answer cells, in the order afterTextChanged reads them (edit_1 to edit_4, then edit_6 to
     * edit_9); the accepted sequences are written in this same order, so reordering either side
     * breaks the match.
     */
    EditText edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8, edit_9;
    /**
     * Digit buttons; each bnN writes the digit N into whichever answer field currently holds
     * focus.
     */
    Button bn1, bn2, bn3, bn4, bn5, bn6, bn7, bn8, bn9;
    /**
     * Set just before saveScore together with currentDate; saveScore reads both fields, so they
     * must be assigned before it is called.
     */
    String formattedTime;
    String currentDate;
    private MatrixDbHelper dbHelper;
    /**
     * Card label read from the layout's card_number view in onCreate; it goes into the stored
     * score row and into the Result extras.
     */
    String cardNumber;
    /**
     * Holds the chronometer base restored from saved state; in onCreate a local Chronometer of the
     * same name shadows it, so there it is reached as this.simpleChronometer.
     */
    long simpleChronometer;
    /**
     * Becomes true on the first touch of any answer field or digit button and is never reset here;
     * while it is false, Back and Up leave without showing the discard dialog.
     */
    private boolean mNumberHasSet = false;
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            // Any touch counts, even one that ends up changing no value.
            mNumberHasSet = true;
            // Returning false lets the touch go on to the view's own handling, so fields still
            // take focus and buttons still receive their clicks.
            return false;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The saved value is a base on the SystemClock.elapsedRealtime timeline, not an
            // elapsed duration; it can only be applied once the Chronometer view exists further
            // down.
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }

        // The layout must be set before any findViewById below, or those lookups find no views.
        setContentView(R.layout.activity_card10);

        // Helper that saveScore uses to insert score rows.
        dbHelper = new MatrixDbHelper(this);
        TextView textView = findViewById(R.id.card_number);
        // The label comes from whatever the layout shows, so each card's identity in the score
        // table depends on that view's text.
        cardNumber = textView.getText().toString();
        // Initialize the Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar gives onCreateOptionsMenu and the home item a
        // bar to appear in.
        setSupportActionBar(toolbar);

        final Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);

        // Without saved state the chronometer keeps the base it got when the layout was inflated,
        // so the count runs from roughly when the screen opened.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

            edit_1 = findViewById(R.id.edit_1);
            // Both typed text and button-written text reach afterTextChanged through this watcher;
            // the touch listener only records that the card has been started.
            edit_1.addTextChangedListener(this);
            edit_1.setOnTouchListener(mTouchListener);
            edit_2 = findViewById(R.id.edit_2);
            edit_2.addTextChangedListener(this);
            edit_2.setOnTouchListener(mTouchListener);
            edit_3 = findViewById(R.id.edit_3);
            edit_3.addTextChangedListener(this);
            edit_3.setOnTouchListener(mTouchListener);
            edit_4 = findViewById(R.id.edit_4);
            edit_4.addTextChangedListener(this);
            edit_4.setOnTouchListener(mTouchListener);
            edit_6 = findViewById(R.id.edit_6);
            edit_6.addTextChangedListener(this);
            edit_6.setOnTouchListener(mTouchListener);
            edit_7 = findViewById(R.id.edit_7);
            edit_7.addTextChangedListener(this);
            edit_7.setOnTouchListener(mTouchListener);
            edit_8 = findViewById(R.id.edit_8);
            edit_8.addTextChangedListener(this);
            edit_8.setOnTouchListener(mTouchListener);
            edit_9 = findViewById(R.id.edit_9);
            edit_9.addTextChangedListener(this);
            edit_9.setOnTouchListener(mTouchListener);

            // Initialize Button Numbers
            bn1 = findViewById(R.id.bn1);
            // Buttons share the same touch listener, so tapping a digit marks the card as started
            // even when no field has focus.
            bn1.setOnTouchListener(mTouchListener);
            bn2 = findViewById(R.id.bn2);
            bn2.setOnTouchListener(mTouchListener);
            bn3 = findViewById(R.id.bn3);
            bn3.setOnTouchListener(mTouchListener);
            bn4 = findViewById(R.id.bn4);
            bn4.setOnTouchListener(mTouchListener);
            bn5 = findViewById(R.id.bn5);
            bn5.setOnTouchListener(mTouchListener);
            bn6 = findViewById(R.id.bn6);
            bn6.setOnTouchListener(mTouchListener);
            bn7 = findViewById(R.id.bn7);
            bn7.setOnTouchListener(mTouchListener);
            bn8 = findViewById(R.id.bn8);
            bn8.setOnTouchListener(mTouchListener);
            bn9 = findViewById(R.id.bn9);
            bn9.setOnTouchListener(mTouchListener);

            // Assign ClickListeners to Buttons
            bn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each check writes only into a focused field; normally at most one view holds
                    // focus, so one field receives the digit, and with no field focused the tap
                    // changes nothing. setText replaces the whole content, so a field keeps only
                    // the latest digit, and the change fires afterTextChanged.
                    if (edit_1.isFocused()) {
                        edit_1.setText("1");
                    }
                    if (edit_2.isFocused()) {
                        edit_2.setText("1");
                    }
                    if (edit_3.isFocused()) {
                        edit_3.setText("1");
                    }
                    if (edit_4.isFocused()) {
                        edit_4.setText("1");
                    }
                    if (edit_6.isFocused()) {
                        edit_6.setText("1");
                    }
                    if (edit_7.isFocused()) {
                        edit_7.setText("1");
                    }
                    if (edit_8.isFocused()) {
                        edit_8.setText("1");
                    }
                    if (edit_9.isFocused()) {
                        edit_9.setText("1");
                    }
                }
            });

            // Same pattern as bn1 with the digit 2; the listeners for 3 to 9 below repeat it and
            // differ only in the digit written.
            bn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edit_1.isFocused()) {
                        edit_1.setText("2");
                    }
                    if (edit_2.isFocused()) {
                        edit_2.setText("2");
                    }
                    if (edit_3.isFocused()) {
                        edit_3.setText("2");
                    }
                    if (edit_4.isFocused()) {
                        edit_4.setText("2");
                    }
                    if (edit_6.isFocused()) {
                        edit_6.setText("2");
                    }
                    if (edit_7.isFocused()) {
                        edit_7.setText("2");
                    }
                    if (edit_8.isFocused()) {
                        edit_8.setText("2");
                    }
                    if (edit_9.isFocused()) {
                        edit_9.setText("2");
                    }
                }
            });

            bn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edit_1.isFocused()) {
                        edit_1.setText("3");
                    }
                    if (edit_2.isFocused()) {
                        edit_2.setText("3");
                    }
                    if (edit_3.isFocused()) {
                        edit_3.setText("3");
                    }
                    if (edit_4.isFocused()) {
                        edit_4.setText("3");
                    }
                    if (edit_6.isFocused()) {
                        edit_6.setText("3");
                    }
                    if (edit_7.isFocused()) {
                        edit_7.setText("3");
                    }
                    if (edit_8.isFocused()) {
                        edit_8.setText("3");
                    }
                    if (edit_9.isFocused()) {
                        edit_9.setText("3");
                    }
                }
            });

            bn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edit_1.isFocused()) {
                        edit_1.setText("4");
                    }
                    if (edit_2.isFocused()) {
                        edit_2.setText("4");
                    }
                    if (edit_3.isFocused()) {
                        edit_3.setText("4");
                    }
                    if (edit_4.isFocused()) {
                        edit_4.setText("4");
                    }
                    if (edit_6.isFocused()) {
                        edit_6.setText("4");
                    }
                    if (edit_7.isFocused()) {
                        edit_7.setText("4");
                    }
                    if (edit_8.isFocused()) {
                        edit_8.setText("4");
                    }
                    if (edit_9.isFocused()) {
                        edit_9.setText("4");
                    }
                }
            });

            bn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edit_1.isFocused()) {
                        edit_1.setText("5");
                    }
                    if (edit_2.isFocused()) {
                        edit_2.setText("5");
                    }
                    if (edit_3.isFocused()) {
                        edit_3.setText("5");
                    }
                    if (edit_4.isFocused()) {
                        edit_4.setText("5");
                    }
                    if (edit_6.isFocused()) {
                        edit_6.setText("5");
                    }
                    if (edit_7.isFocused()) {
                        edit_7.setText("5");
                    }
                    if (edit_8.isFocused()) {
                        edit_8.setText("5");
                    }
                    if (edit_9.isFocused()) {
                        edit_9.setText("5");
                    }
                }
            });

            bn6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edit_1.isFocused()) {
                        edit_1.setText("6");
                    }
                    if (edit_2.isFocused()) {
                        edit_2.setText("6");
                    }
                    if (edit_3.isFocused()) {
                        edit_3.setText("6");
                    }
                    if (edit_4.isFocused()) {
                        edit_4.setText("6");
                    }
                    if (edit_6.isFocused()) {
                        edit_6.setText("6");
                    }
                    if (edit_7.isFocused()) {
                        edit_7.setText("6");
                    }
                    if (edit_8.isFocused()) {
                        edit_8.setText("6");
                    }
                    if (edit_9.isFocused()) {
                        edit_9.setText("6");
                    }
                }
            });

            bn7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edit_1.isFocused()) {
                        edit_1.setText("7");
                    }
                    if (edit_2.isFocused()) {
                        edit_2.setText("7");
                    }
                    if (edit_3.isFocused()) {
                        edit_3.setText("7");
                    }
                    if (edit_4.isFocused()) {
                        edit_4.setText("7");
                    }
                    if (edit_6.isFocused()) {
                        edit_6.setText("7");
                    }
                    if (edit_7.isFocused()) {
                        edit_7.setText("7");
                    }
                    if (edit_8.isFocused()) {
                        edit_8.setText("7");
                    }
                    if (edit_9.isFocused()) {
                        edit_9.setText("7");
                    }
                }
            });

            bn8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edit_1.isFocused()) {
                        edit_1.setText("8");
                    }
                    if (edit_2.isFocused()) {
                        edit_2.setText("8");
                    }
                    if (edit_3.isFocused()) {
                        edit_3.setText("8");
                    }
                    if (edit_4.isFocused()) {
                        edit_4.setText("8");
                    }
                    if (edit_6.isFocused()) {
                        edit_6.setText("8");
                    }
                    if (edit_7.isFocused()) {
                        edit_7.setText("8");
                    }
                    if (edit_8.isFocused()) {
                        edit_8.setText("8");
                    }
                    if (edit_9.isFocused()) {
                        edit_9.setText("8");
                    }
                }
            });

            // Last digit button; any new button would need its own listener written the same way
            // to reach the focused field.
            bn9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edit_1.isFocused()) {
                        edit_1.setText("9");
                    }
                    if (edit_2.isFocused()) {
                        edit_2.setText("9");
                    }
                    if (edit_3.isFocused()) {
                        edit_3.setText("9");
                    }
                    if (edit_4.isFocused()) {
                        edit_4.setText("9");
                    }
                    if (edit_6.isFocused()) {
                        edit_6.setText("9");
                    }
                    if (edit_7.isFocused()) {
                        edit_7.setText("9");
                    }
                    if (edit_8.isFocused()) {
                        edit_8.setText("9");
                    }
                    if (edit_9.isFocused()) {
                        edit_9.setText("9");
                    }
                }
            });
        }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the base rather than the shown time, so after recreation setBase resumes from the
        // original start and time spent during recreation is still counted; the key must match the
        // one read back in onCreate.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Left empty because the check needs the final field contents, which only afterTextChanged
     * sees.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Three accepted sequences, each given in field order; for example edit_1=6, edit_2=3,
        // edit_3=9, edit_4=7, edit_6=5, edit_7=1, edit_8=8 and edit_9=4 matches correctNumbers.
        List<String> correctNumbers = Arrays.asList("6", "3", "9", "7", "5", "1", "8", "4");
        List<String> correctNumbers1 = Arrays.asList("1", "8", "4", "7", "5", "6", "3", "9");
        List<String> correctNumbers2 = Arrays.asList("4", "5", "9", "7", "3", "1", "8", "6");
        ArrayList<String> numberValues = new ArrayList<String>();
        // Looks the views up again by id instead of using the fields; the ids and their order here
        // must stay in step with the accepted sequences above.
        EditText[] editTexts = new EditText[] {
                findViewById(R.id.edit_1),
                findViewById(R.id.edit_2),
                findViewById(R.id.edit_3),
                findViewById(R.id.edit_4),
                findViewById(R.id.edit_6),
                findViewById(R.id.edit_7),
                findViewById(R.id.edit_8),
                findViewById(R.id.edit_9)
        };
        for (EditText t : editTexts) {
            // An empty field gives an empty string and a field holding several characters gives a
            // longer string, so any unfinished or overfilled grid fails all three equality checks.
            numberValues.add(t.getText().toString());
        }

        // Go to result activity if the order is correct
        if (numberValues.equals(correctNumbers)) {

            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // Subtracting the base from elapsedRealtime gives milliseconds since the count
            // started; wrapping that in a Date lets formatTime use SimpleDateFormat, e.g. 65,000
            // ms formats as "01:05".
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            // Wall-clock time of the solve, as day-month-year with a 24-hour clock, in the
            // device's default zone and locale.
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            // Must run after formattedTime and currentDate are set, since saveScore reads both
            // fields.
            saveScore();
            // This activity finishes once Result is started, so a later edit cannot save the same
            // solve again.
            Intent result = new Intent(this, Result.class);
            // Extras travel under the keys "CARD_NUMBER", "numberValues" and "formattedTime";
            // anything reading them must use these exact strings.
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();

        } else if (numberValues.equals(correctNumbers1)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            saveScore();
            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();
        } else if (numberValues.equals(correctNumbers2)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            saveScore();
            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();
        }

    }
    /**
     * Builds one score row from the card label, the formatted time and the timestamp, and inserts
     * it through the helper created in onCreate; each solve adds a new row.
     */
    private void saveScore() {
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        dbHelper.insertScore(card);
    }
    /**
     * Expects a Date that holds an elapsed duration in milliseconds counted from time zero, not a
     * calendar instant.
     */
    private String formatTime(Date timeObject) {

        // Hours show only from the first hour on. 3,725,000 ms (62:05) prints as "1:02:05".
        SimpleDateFormat timeFormat = new SimpleDateFormat( // the format of your date
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // Without UTC the device's zone offset would be added to the duration; in a zone 30
        // minutes ahead, 65,000 ms would print as "31:05" instead of "01:05".
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return timeFormat.format(timeObject);
    }
    /**
     * Inflates menu_card1 for this card; returning true makes the menu show.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = false;

        // Score, About and Help each open their activity and set the flag; share and home return
        // straight from their own cases, and any other item goes to the superclass.
        switch (item.getItemId()) {

            case R.id.action_score:

                Intent score = new Intent(this, Score.class);

                startActivity(score);

                handled = true;

                break;

            case R.id.action_about:

                Intent about = new Intent(this, About.class);

                startActivity(about);

                handled = true;

                break;

            case R.id.action_help:

                Intent help = new Intent(this, Help.class);

                startActivity(help);

                handled = true;

                break;

            case R.id.action_share:

                // ACTION_SENDTO with a mailto: URI limits the matching apps to ones that handle
                // email.
                Intent share = new Intent(Intent.ACTION_SENDTO);

                share.setData(Uri.parse("mailto:"));

                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));

                // resolveActivity returns null when no installed app can take the intent; skipping
                // startActivity then avoids an ActivityNotFoundException.
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
                // Unlike the other items, this returns the superclass result rather than the
                // handled flag.
                return super.onOptionsItemSelected(item);

            case android.R.id.home:
                // Before any touch there is nothing to lose, so Up goes straight to the parent
                // activity without asking.
                if (!mNumberHasSet) {
                    NavUtils.navigateUpFromSameTask(this);
                    return true;
                }
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Runs only when the player picks discard in the dialog.
                                NavUtils.navigateUpFromSameTask(Card10.this);
                            }
                        };
                showUnsavedChangesDialog(discardButtonClickListener);
                // Reports the item as handled even though leaving now waits on the dialog choice.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached only after the Score, About or Help cases, so the value returned here is always
        // true.
        return handled;
    }
    @Override
    public void onBackPressed() {
        // Mirrors the Up handling, except that discarding calls finish() and returns to the screen
        // below in the task rather than navigating up.
        if (!mNumberHasSet) {
            super.onBackPressed();
            return;
        }
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                };
        showUnsavedChangesDialog(discardButtonClickListener);
    }
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // Shared by Back and Up: the positive button runs the listener the caller passes in, so
        // the same dialog leads to different exits.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        // Keep playing only dismisses the dialog, leaving the fields, the started flag and the
        // running chronometer as they were.
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        // show does not wait for a choice; the method returns at once, and the choice arrives
        // later through the button listeners.
        alertDialog.show();
    }
}
