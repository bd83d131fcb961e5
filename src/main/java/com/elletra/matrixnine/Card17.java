/*
 * Runs one number-grid card: eight entry fields are filled from nine digit buttons, and a running
 * chronometer times the attempt. Every change to any field makes afterTextChanged reread all eight
 * values in a fixed order and compare them with two accepted sequences. On a match it formats the
 * elapsed time, stores a score row through MatrixDbHelper, opens Result with the entries and time,
 * and closes the card. Any touch on a field or button marks the card as started, after which Back
 * and Up ask for confirmation before leaving. The chronometer base is saved across recreation so
 * the timer keeps running.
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

public class Card17 extends AppCompatActivity implements TextWatcher {

    public static final String CARD_NUMBER = ".cardNumber";
    /**
     * Taken from the card_number TextView's layout text, then stored with the score and passed to
     * Result.
     */
    String cardNumber;
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    /**
     * Set just before saveScore, which reads it; holds the elapsed time as "mm:ss" or "H:mm:ss".
     */
    String formattedTime;
    /**
     * Completion moment in the device locale and time zone as "dd-MM-yyyy HH:mm:ss", set just
     * before saveScore.
     */
    String currentDate;
    /**
     * Holds the chronometer base read from the saved Bundle, in SystemClock.elapsedRealtime
     * milliseconds, until onCreate applies it to the view.
     */
    long simpleChronometer;

    private MatrixDbHelper dbHelper;


    /**
     * Becomes true on the first touch of any field or digit button and is not set back to false in
     * this class; it decides whether leaving the card needs the discard dialog.
     */
    private boolean mNumberHasSet = false;


    EditText edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8, edit_9;
    Button bn1, bn2, bn3, bn4, bn5, bn6, bn7, bn8, bn9;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The Bundle is null on a first launch, so the field keeps 0 and the timer counts from
        // when the view was created.
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        setContentView(R.layout.activity_card17);
        // One helper per activity instance; saveScore writes through it.
        dbHelper = new MatrixDbHelper(this);

        // Must run after setContentView, since findViewById returns null before the layout is
        // inflated.
        TextView textView = findViewById(R.id.card_number);
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This local hides the long field of the same name, which is why the restore below uses
        // this.simpleChronometer.
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        // The activity itself is the shared watcher for all eight fields, so afterTextChanged
        // cannot tell which field changed and rereads them all.
        edit_1 = findViewById(R.id.edit_1);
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

        // Digit buttons get the touch listener too, so pressing one counts as starting the card
        // even if no field was touched first.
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

        // Each digit button writes its digit into whichever field has focus; if none of the eight
        // is focused the click does nothing. setText replaces the content and triggers
        // afterTextChanged, so a click can complete the card. bn2 to bn9 follow the same pattern
        // with their own digit.
        bn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_1.isFocused()) edit_1.setText("1");
                if (edit_2.isFocused()) edit_2.setText("1");
                if (edit_3.isFocused()) edit_3.setText("1");
                if (edit_4.isFocused()) edit_4.setText("1");
                if (edit_6.isFocused()) edit_6.setText("1");
                if (edit_7.isFocused()) edit_7.setText("1");
                if (edit_8.isFocused()) edit_8.setText("1");
                if (edit_9.isFocused()) edit_9.setText("1");

            }
        });

        bn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_1.isFocused()) edit_1.setText("2");
                if (edit_2.isFocused()) edit_2.setText("2");
                if (edit_3.isFocused()) edit_3.setText("2");
                if (edit_4.isFocused()) edit_4.setText("2");
                if (edit_6.isFocused()) edit_6.setText("2");
                if (edit_7.isFocused()) edit_7.setText("2");
                if (edit_8.isFocused()) edit_8.setText("2");
                if (edit_9.isFocused()) edit_9.setText("2");
            }
        });

        bn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_1.isFocused()) edit_1.setText("3");
                if (edit_2.isFocused()) edit_2.setText("3");
                if (edit_3.isFocused()) edit_3.setText("3");
                if (edit_4.isFocused()) edit_4.setText("3");
                if (edit_6.isFocused()) edit_6.setText("3");
                if (edit_7.isFocused()) edit_7.setText("3");
                if (edit_8.isFocused()) edit_8.setText("3");
                if (edit_9.isFocused()) edit_9.setText("3");
            }
        });

        bn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_1.isFocused()) edit_1.setText("4");
                if (edit_2.isFocused()) edit_2.setText("4");
                if (edit_3.isFocused()) edit_3.setText("4");
                if (edit_4.isFocused()) edit_4.setText("4");
                if (edit_6.isFocused()) edit_6.setText("4");
                if (edit_7.isFocused()) edit_7.setText("4");
                if (edit_8.isFocused()) edit_8.setText("4");
                if (edit_9.isFocused()) edit_9.setText("4");
            }
        });

        bn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_1.isFocused()) edit_1.setText("5");
                if (edit_2.isFocused()) edit_2.setText("5");
                if (edit_3.isFocused()) edit_3.setText("5");
                if (edit_4.isFocused()) edit_4.setText("5");
                if (edit_6.isFocused()) edit_6.setText("5");
                if (edit_7.isFocused()) edit_7.setText("5");
                if (edit_8.isFocused()) edit_8.setText("5");
                if (edit_9.isFocused()) edit_9.setText("5");
            }
        });

        bn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_1.isFocused()) edit_1.setText("6");
                if (edit_2.isFocused()) edit_2.setText("6");
                if (edit_3.isFocused()) edit_3.setText("6");
                if (edit_4.isFocused()) edit_4.setText("6");
                if (edit_6.isFocused()) edit_6.setText("6");
                if (edit_7.isFocused()) edit_7.setText("6");
                if (edit_8.isFocused()) edit_8.setText("6");
                if (edit_9.isFocused()) edit_9.setText("6");
            }
        });

        bn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_1.isFocused()) edit_1.setText("7");
                if (edit_2.isFocused()) edit_2.setText("7");
                if (edit_3.isFocused()) edit_3.setText("7");
                if (edit_4.isFocused()) edit_4.setText("7");
                if (edit_6.isFocused()) edit_6.setText("7");
                if (edit_7.isFocused()) edit_7.setText("7");
                if (edit_8.isFocused()) edit_8.setText("7");
                if (edit_9.isFocused()) edit_9.setText("7");
            }
        });

        bn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_1.isFocused()) edit_1.setText("8");
                if (edit_2.isFocused()) edit_2.setText("8");
                if (edit_3.isFocused()) edit_3.setText("8");
                if (edit_4.isFocused()) edit_4.setText("8");
                if (edit_6.isFocused()) edit_6.setText("8");
                if (edit_7.isFocused()) edit_7.setText("8");
                if (edit_8.isFocused()) edit_8.setText("8");
                if (edit_9.isFocused()) edit_9.setText("8");
            }
        });

        bn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_1.isFocused()) edit_1.setText("9");
                if (edit_2.isFocused()) edit_2.setText("9");
                if (edit_3.isFocused()) edit_3.setText("9");
                if (edit_4.isFocused()) edit_4.setText("9");
                if (edit_6.isFocused()) edit_6.setText("9");
                if (edit_7.isFocused()) edit_7.setText("9");
                if (edit_8.isFocused()) edit_8.setText("9");
                if (edit_9.isFocused()) edit_9.setText("9");
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the base rather than the elapsed time keeps the count correct after recreation,
        // because elapsedRealtime keeps advancing while the activity is rebuilt, so the time spent
        // recreating is still counted.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both lists must keep the same order as the ids array below, because List.equals compares
        // element by element; a field still empty reads as "" and can never match.
        final List<String> correctNumbers = Arrays.asList("5", "9", "4", "8", "2", "1", "6", "7");
        final List<String> correctNumbers1 = Arrays.asList("7", "6", "1", "9", "8", "4", "2", "5");
        // An ArrayList is needed because putStringArrayListExtra accepts only that type.
        ArrayList<String> numberValues = new ArrayList<String>();
        EditText n;


        // Position in this array pairs each field with the same position in both lists above: with
        // 5, 9, 4, 8, 2, 1, 6, 7 entered into edit_1, edit_2, edit_3, edit_4, edit_6, edit_7,
        // edit_8, edit_9 in that order, the first list matches.
        int[] ids = new int[] {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9};
        for (int id : ids) {
            n = findViewById(id);
            numberValues.add(n.getText().toString());
        }

        // Either accepted sequence leads to the same steps; the time and date must be set before
        // saveScore, which reads both fields.
        if (numberValues.equals(correctNumbers)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // The difference is in milliseconds since the chronometer's base, and "mm:ss" shows
            // minutes and seconds, with hours only from the first hour on; 75,000 ms is "01:15".
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            saveScore();
            Intent result = new Intent(this, Result.class);
            // The extras use these literal keys, so whatever reads them must use the same
            // spellings; the CARD_NUMBER constant is not used here.
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            // Finishing removes the solved card from the back stack, so going back from Result
            // does not return to it.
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
        }
    }

    private void saveScore() {

        // The provider object bundles card number, time and date into the row that insertScore
        // writes.
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);

        dbHelper.insertScore(card);
    }

    private String formatTime(Date timeObject) {
        // The threshold is one hour in milliseconds: 3,725,000 ms is past it, so "H:mm:ss" gives
        // "1:02:05".
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // The Date carries a duration, not a clock time, so formatting must ignore the device
        // zone; in a zone at UTC+05:30 a 0 ms duration formatted as "mm:ss" would otherwise read
        // "30:00".
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu show in the toolbar.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // Before any touch there is nothing to lose, so Up leaves at once without a
                // dialog.
                if (!mNumberHasSet) {
                    NavUtils.navigateUpFromSameTask(this);
                    return true;
                }
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Up from the dialog goes through NavUtils, while Back's discard
                                // only finishes this activity.
                                NavUtils.navigateUpFromSameTask(Card17.this);
                            }
                        };
                showUnsavedChangesDialog(discardButtonClickListener);
                return true;
            }
            case R.id.action_help: {
                // Help, Score and About each open on top of this card without finishing it, so the
                // chronometer view is kept when returning.
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                return true;
            }
            case R.id.action_share: {
                // ACTION_SENDTO with a "mailto:" URI limits the choice to email apps; the
                // resolveActivity check avoids the ActivityNotFoundException that startActivity
                // throws when no such app exists.
                Intent share = new Intent(Intent.ACTION_SENDTO);
                share.setData(Uri.parse("mailto:"));
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
                // Unlike the other cases, this one returns the superclass result rather than true.
                return super.onOptionsItemSelected(item);
            }

            case R.id.action_score: {
                Intent score = new Intent(this, Score.class);
                startActivity(score);
                return true;
            }
            case R.id.action_about: {
                Intent about = new Intent(this, About.class);
                startActivity(about);
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed () {
        // Back behaves normally until the card has been touched; after that it goes through the
        // discard dialog.
        if (!mNumberHasSet) {
            super.onBackPressed();
        }
        else {
            DialogInterface.OnClickListener discardButtonClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Finishing only closes this card; the timer is not saved and no score
                            // is written.
                            Card17.this.finish();
                        }
                    };
            showUnsavedChangesDialog(discardButtonClickListener);
        }
    }


    /**
     * The caller supplies the discard action, so one dialog serves both Back (which finishes) and
     * Up (which navigates up).
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners
        // for the positive and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        // Choosing to keep playing only closes the dialog; mNumberHasSet stays true, so the next
        // Back or Up asks again.
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep playing" button, so dismiss the dialog
                // and continue playing
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Created as an instance initializer, so it is already non-null when onCreate assigns it to
     * the views.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mNumberHasSet = true;
            // Returning false leaves the event unconsumed, so the view still handles it normally:
            // fields still take focus and the digit buttons' onClick still fires.
            return false;
        }
    };
}
