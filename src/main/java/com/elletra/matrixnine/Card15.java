/*
 * Runs one timed puzzle card: eight text cells are checked after every edit against two accepted
 * digit arrangements. Cells are filled by typing or by nine digit buttons that write into
 * whichever cell has focus. A chronometer starts in onCreate, and its base survives recreation
 * through onSaveInstanceState. On a match, the elapsed time and current date are stored through
 * MatrixDbHelper, and Result is opened with the card label, the entered digits and the time. Any
 * touch on a cell or button marks the card as changed, after which back and up ask for
 * confirmation before leaving.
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
 * The activity is its own TextWatcher, so one afterTextChanged serves all eight cells registered
 * in onCreate.
 */
public class Card15 extends AppCompatActivity implements TextWatcher {

    public static final String CARD_NUMBER = ".cardNumber";
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    /**
     * Copied from the card_number view's text in onCreate; it is the label saved with the score
     * and sent to Result.
     */
    String cardNumber;
    /**
     * Only these eight cells take input; the digit buttons and afterTextChanged both cover exactly
     * these eight.
     */
    EditText edit_1, edit_2, edit_3, edit_4,
            edit_6, edit_7, edit_8, edit_9;
    /**
     * Digit buttons one to nine; each writes its own digit into the focused cell.
     */
    Button bn1, bn2, bn3, bn4, bn5, bn6, bn7, bn8, bn9;
    /**
     * Set in afterTextChanged just before saveScore reads them, so they hold values only once a
     * solve has happened.
     */
    String formattedTime, currentDate;
    /**
     * Holds the chronometer base restored from the saved Bundle; it is read only in onCreate,
     * where a local Chronometer variable of the same name hides it.
     */
    long simpleChronometer;
    private MatrixDbHelper dbHelper;
    /**
     * Becomes true on the first touch of any cell or button and is never reset; onBackPressed and
     * the up action check it to decide whether to ask first.
     */
    private boolean mNumberHasSet = false;
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {

            mNumberHasSet = true;
            // Returning false leaves the event unconsumed, so cells still take focus and buttons
            // still receive their clicks.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restored instance, the chronometer base is read back into this field before the
        // layout is set.
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        setContentView(R.layout.activity_card15);
        // Kept for saveScore, which inserts the finished score through it.
        dbHelper = new MatrixDbHelper(this);

        TextView textView = findViewById(R.id.card_number);
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, which then hosts the menu inflated in
        // onCreateOptionsMenu.
        setSupportActionBar(toolbar);

        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        // Calling start before setBase does no harm, because both the shown and the measured time
        // are computed from the base, not from the moment of starting.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        edit_1 = findViewById(R.id.edit_1);
        // Each cell gets the same watcher and touch listener, so a change in any one cell
        // re-checks all eight.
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

        bn1 = findViewById(R.id.bn1);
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

        // Each button listener tests every cell and writes only where isFocused is true. Only one
        // view in the window holds focus at a time, so normally one cell is written, and none if
        // no cell has focus. setText replaces the whole content, so the cell ends with a single
        // digit, and afterTextChanged runs the check.
        bn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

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

        // Same pattern as bn1 with the digit 2; the buttons that follow differ only in the digit
        // they write.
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
        // The base is an elapsedRealtime value, which keeps counting across recreation. Putting it
        // back in onCreate therefore lets the shown time carry on without a reset.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Only afterTextChanged does any work; this callback and onTextChanged are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every change in any cell, including those made by the digit buttons. It rebuilds
     * the full eight-value list each time rather than tracking which cell changed.
     */
    @Override
    public void afterTextChanged(Editable s) {

        // Two accepted arrangements. List.equals compares element by element in order, so a match
        // needs each cell to hold exactly its single-digit string.
        List<String> correctNumbers = Arrays.asList("3", "5", "8", "4",
                "9", "1", "7", "6");
        List<String> correctNumbers1 = Arrays.asList("1", "7", "6", "4",
                "9", "3", "5", "8");
        ArrayList<String> numberValues = new ArrayList<>();

        // There is no edit_5, so the list holds eight entries. Its order must stay aligned with
        // correctNumbers and correctNumbers1.
        int[] ids = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4,
                R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9};

        for (int id : ids) {
            // Looked up by id on each call rather than through the fields, giving the eight views
            // in the order of ids.
            EditText t = findViewById(id);
            // An empty cell adds "" and a cell with extra characters adds its whole text, so
            // either case makes both comparisons fail and the card stays open.
            numberValues.add(t.getText().toString());
        }

        // Checked after every keystroke; while the grid is incomplete or wrong, neither branch
        // runs.
        if (numberValues.equals(correctNumbers)) {

            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // Elapsed time is now minus the chronometer base. With a base of 5,000 ms and
            // elapsedRealtime at 3,730,000 ms, the Date holds 3,725,000 ms, which formatTime shows
            // as "1:02:05".
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            String pattern = "dd-MM-yyyy HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            // The wall-clock moment of the solve, in the device's default time zone, kept as text
            // to be stored with the score.
            currentDate = simpleDateFormat.format(Calendar.getInstance().getTime());

            // This card finishes after starting Result, so the same solve is saved once.
            saveScore();

            Intent result = new Intent(Card15.this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            // Result receives the entered digits and the formatted time along with the card label.
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);

            startActivity(result);
            finish();

        } else if (numberValues.equals(correctNumbers1)) {

            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            String pattern = "dd-MM-yyyy HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            currentDate = simpleDateFormat.format(Calendar.getInstance().getTime());

            saveScore();

            Intent result = new Intent(Card15.this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);

            startActivity(result);
            finish();
        }
    }

    // for saving the data
    private void saveScore() {
        // Reads formattedTime and currentDate from the fields, so it must run after
        // afterTextChanged has set both.
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        dbHelper.insertScore(card);
    }

    /**
     * Minutes and seconds, with hours in front once there are any. For example, 125,000 ms
     * becomes "02:05".
     */
    private String formatTime(Date timeObject) {
        // Below one hour the hour field is dropped; from 3,600,000 ms upward, "H:mm:ss" is used.
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // The Date carries a duration, not a moment. Formatting it in UTC keeps the local zone
        // offset out, so 3,725,000 ms prints as "1:02:05" instead of being shifted by the zone's
        // hours.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }

    // Initialize the contents of the Activity's options menu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu options from the res/menu/menu_card1.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and the three screen actions return true directly, while share breaks out to the
        // superclass call at the end.
        switch (item.getItemId()) {

            // If the button {BACK} was clicked.
            case android.R.id.home:
                // If change was not made, navigate to the parent activity.
                if (!mNumberHasSet) {
                    // With nothing touched, the card goes straight to its parent without a dialog.
                    NavUtils.navigateUpFromSameTask(Card15.this);
                    return true;
                }
                // Create a click listener to handle what
                // should happen when you click the {Discard} button.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            // User clicked {Discard} button, navigate up.
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Discard on the up path goes to the parent activity, whereas
                                // Discard on the back path only finishes this card.
                                NavUtils.navigateUpFromSameTask(Card15.this);
                            }
                        };
                // Show a dialog that notifies the user they have unsaved changes,
                // which the click listener is set to the discard button.
                showUnsavedChangesDialog(discardButtonClickListener);
                return true;
            // Send email.
            // Respond to {Share} menu option click.
            case R.id.action_share:
                Intent share = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a mailto: URI limits the handlers to email apps; the
                // recipient array holds one empty address.
                share.setData(Uri.parse("mailto:"));
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));

                // Without this check, startActivity throws when no app can handle the intent; here
                // the item simply does nothing in that case.
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
                // Leaves the switch, so super.onOptionsItemSelected below supplies the return
                // value.
                break;
            // Respond to {Score} menu option click.
            case R.id.action_score:
                // Score, Help and About open on top of this card without finishing it. The card
                // keeps its entries, and since the chronometer base is unchanged, time spent on
                // those screens still counts.
                Intent score = new Intent(Card15.this, Score.class);
                startActivity(score);
                return true;
            // Respond to {Help} menu option click.
            case R.id.action_help:
                Intent help = new Intent(Card15.this, Help.class);
                startActivity(help);
                return true;
            // Respond to {About} menu option click.
            case R.id.action_about:

                Intent about = new Intent(Card15.this, About.class);
                startActivity(about);
                return true;
        }
        // Unhandled item ids, and share, are passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is called when the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        // If change was not made, navigate to the
        // Activity which was before.
        if (!mNumberHasSet) {
            // No touch yet, so back behaves normally with no confirmation.
            super.onBackPressed();
            return;
        }

        // Create a click listener to handle what
        // should happen when you click the {Discard} button.
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {

                    // Discard from back only closes this card, returning to whatever activity is
                    // below it in the stack.
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // User clicked {Discard} button, close the current activity.
                        finish();
                    }
                };

        // Show dialog, that there are unsaved changes.
        showUnsavedChangesDialog(discardButtonClickListener);
    }

    /**
     * Shared by the back and up paths: the caller supplies what Discard does. Keep playing only
     * dismisses the dialog, leaving the card, its entries and the chronometer as they were.
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {

        // Create an {AlertDialog.Builder} and set the message,
        // and click listeners for the positive and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the {Keep playing} button, so dismiss the dialog
                // and continue playing the game.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Create and show the {AlertDialog}.
        AlertDialog alertDialog = builder.create();
        // show returns at once, and the chosen action runs later in a button listener, so both
        // callers return before the user decides.
        alertDialog.show();
    }
}
