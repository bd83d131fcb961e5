/*
 * Runs one number-grid card as a timed puzzle: eight input fields (there is no edit_5) are filled
 * from the keyboard or from nine digit buttons that write into whichever field has focus. The
 * activity watches all eight fields itself, and after every text change it reads them back in a
 * fixed order and compares that list with two solution lists, one the reverse of the other. A
 * match reads the chronometer started in onCreate, stores the card number, elapsed time and
 * current date through MatrixDbHelper, then opens Result and finishes. Any touch on a field or
 * button marks the card as in play, so Up and Back then ask before leaving. The chronometer base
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
 * The activity is its own TextWatcher, so one afterTextChanged serves all eight fields; the other
 * two TextWatcher callbacks are left empty.
 */
public class Card5 extends AppCompatActivity implements TextWatcher {

    /**
     * One listener instance is shared by all eight fields and all nine buttons, so touching any of
     * them marks the card as started.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            mNumberHasSet = true;
            // Returning false leaves the event unconsumed, so the field still takes focus and the
            // button still gets its click; returning true would block both.
            return false;
        }
    };

    /**
     * Starts false and is only ever set to true, by the touch listener. It is not written in
     * onSaveInstanceState, so a recreated card starts with it false again.
     */
    private boolean mNumberHasSet = false;

    /**
     * Database helper that will provide us access to the database
     */
    private MatrixDbHelper dbHelper;

    /**
     * The Result intent below uses the literal "CARD_NUMBER" as its extra key, not this value.
     */
    public static final String CARD_NUMBER = ".cardNumber";
    /**
     * Tag for the log messages
     */
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();

    /**
     * Button bnN writes the digit N into the focused field.
     */
    Button bn1, bn2, bn3, bn4, bn5, bn6, bn7, bn8, bn9;
    /**
     * Read back in afterTextChanged in the order 1, 2, 3, 4, 6, 7, 8, 9, which is the order the
     * solution lists follow.
     */
    EditText edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8, edit_9;
    /**
     * formattedTime and currentDate are assigned only on a winning entry, right before saveScore
     * reads them. cardNumber comes from the layout text in onCreate.
     */
    String formattedTime, currentDate, cardNumber;
    /**
     * Holds the chronometer base read from the saved state; it is only used when onCreate gets a
     * non-null bundle.
     */
    long simpleChronometer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve the saved values first, before using its variables to set the UI elements
        if (savedInstanceState != null) {
            // This restores the long field. The Chronometer below is a local variable with the
            // same name and takes this field as its base.
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_card5);

        // Get instance of the database
        dbHelper = new MatrixDbHelper(this);

        // Get card number from text id and turn it into a string
        TextView textView = findViewById(R.id.card_number);
        // The card number is whatever text the layout shows in card_number; it is passed to Result
        // and stored with the score.
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Chronometer simpleChronometer =
                findViewById(R.id.simpleChronometer);
        // On a fresh card the base is not changed here, so the timer counts from the value the
        // view already holds.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            // For example, a base of 10,000 ms saved before a rotation, restored when
            // elapsedRealtime reads 70,000, makes the timer go on showing 01:00 rather than
            // restarting at 00:00.
            simpleChronometer.setBase(this.simpleChronometer);
        }

        // Input field comportment
        edit_1 = findViewById(R.id.edit_1);
        // Each field reports to this activity, so any edit, typed or set by a button, runs the
        // solution check in afterTextChanged.
        edit_1.addTextChangedListener(this);
        // Merely touching a field counts as play, even if nothing is entered.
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
        // Button comportment
        bn1 = findViewById(R.id.bn1);
        // Buttons also set the flag, even when no field has focus and the click writes nothing.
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


        // Each digit handler tests the eight fields in turn and writes its digit into the one that
        // has focus. If no field has focus, the click does nothing.
        bn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_1.isFocused()) {
                    // setText replaces the whole content, so a field holds one digit, and it calls
                    // afterTextChanged at once, which can end the card on this click.
                    edit_1.setText("1");
                }
                if(edit_2.isFocused()) {
                    edit_2.setText("1");
                }
                if(edit_3.isFocused()) {
                    edit_3.setText("1");
                }
                if(edit_4.isFocused()) {
                    edit_4.setText("1");
                }
                if(edit_6.isFocused()) {
                    edit_6.setText("1");
                }
                if(edit_7.isFocused()) {
                    edit_7.setText("1");
                }
                if(edit_8.isFocused()) {
                    edit_8.setText("1");
                }
                if(edit_9.isFocused()) {
                    edit_9.setText("1");
                }
            }
        });
        bn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_1.isFocused()) {
                    edit_1.setText("2");
                }
                if(edit_2.isFocused()) {
                    edit_2.setText("2");
                }
                if(edit_3.isFocused()) {
                    edit_3.setText("2");
                }
                if(edit_4.isFocused()) {
                    edit_4.setText("2");
                }
                if(edit_6.isFocused()) {
                    edit_6.setText("2");
                }
                if(edit_7.isFocused()) {
                    edit_7.setText("2");
                }
                if(edit_8.isFocused()) {
                    edit_8.setText("2");
                }
                if(edit_9.isFocused()) {
                    edit_9.setText("2");
                }
            }
        });
        bn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_1.isFocused()) {
                    edit_1.setText("3");
                }
                if(edit_2.isFocused()) {
                    edit_2.setText("3");
                }
                if(edit_3.isFocused()) {
                    edit_3.setText("3");
                }
                if(edit_4.isFocused()) {
                    edit_4.setText("3");
                }
                if(edit_6.isFocused()) {
                    edit_6.setText("3");
                }
                if(edit_7.isFocused()) {
                    edit_7.setText("3");
                }
                if(edit_8.isFocused()) {
                    edit_8.setText("3");
                }
                if(edit_9.isFocused()) {
                    edit_9.setText("3");
                }
            }
        });
        bn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_1.isFocused()) {
                    edit_1.setText("4");
                }
                if(edit_2.isFocused()) {
                    edit_2.setText("4");
                }
                if(edit_3.isFocused()) {
                    edit_3.setText("4");
                }
                if(edit_4.isFocused()) {
                    edit_4.setText("4");
                }
                if(edit_6.isFocused()) {
                    edit_6.setText("4");
                }
                if(edit_7.isFocused()) {
                    edit_7.setText("4");
                }
                if(edit_8.isFocused()) {
                    edit_8.setText("4");
                }
                if(edit_9.isFocused()) {
                    edit_9.setText("4");
                }
            }
        });
        bn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_1.isFocused()) {
                    edit_1.setText("5");
                }
                if(edit_2.isFocused()) {
                    edit_2.setText("5");
                }
                if(edit_3.isFocused()) {
                    edit_3.setText("5");
                }
                if(edit_4.isFocused()) {
                    edit_4.setText("5");
                }
                if(edit_6.isFocused()) {
                    edit_6.setText("5");
                }
                if(edit_7.isFocused()) {
                    edit_7.setText("5");
                }
                if(edit_8.isFocused()) {
                    edit_8.setText("5");
                }
                if(edit_9.isFocused()) {
                    edit_9.setText("5");
                }
            }
        });
        bn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_1.isFocused()) {
                    edit_1.setText("6");
                }
                if(edit_2.isFocused()) {
                    edit_2.setText("6");
                }
                if(edit_3.isFocused()) {
                    edit_3.setText("6");
                }
                if(edit_4.isFocused()) {
                    edit_4.setText("6");
                }
                if(edit_6.isFocused()) {
                    edit_6.setText("6");
                }
                if(edit_7.isFocused()) {
                    edit_7.setText("6");
                }
                if(edit_8.isFocused()) {
                    edit_8.setText("6");
                }
                if(edit_9.isFocused()) {
                    edit_9.setText("6");
                }
            }
        });
        bn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_1.isFocused()) {
                    edit_1.setText("7");
                }
                if(edit_2.isFocused()) {
                    edit_2.setText("7");
                }
                if(edit_3.isFocused()) {
                    edit_3.setText("7");
                }
                if(edit_4.isFocused()) {
                    edit_4.setText("7");
                }
                if(edit_6.isFocused()) {
                    edit_6.setText("7");
                }
                if(edit_7.isFocused()) {
                    edit_7.setText("7");
                }
                if(edit_8.isFocused()) {
                    edit_8.setText("7");
                }
                if(edit_9.isFocused()) {
                    edit_9.setText("7");
                }
            }
        });
        bn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_1.isFocused()) {
                    edit_1.setText("8");
                }
                if(edit_2.isFocused()) {
                    edit_2.setText("8");
                }
                if(edit_3.isFocused()) {
                    edit_3.setText("8");
                }
                if(edit_4.isFocused()) {
                    edit_4.setText("8");
                }
                if(edit_6.isFocused()) {
                    edit_6.setText("8");
                }
                if(edit_7.isFocused()) {
                    edit_7.setText("8");
                }
                if(edit_8.isFocused()) {
                    edit_8.setText("8");
                }
                if(edit_9.isFocused()) {
                    edit_9.setText("8");
                }
            }
        });
        bn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edit_1.isFocused()) {
                    edit_1.setText("9");
                }
                if(edit_2.isFocused()) {
                    edit_2.setText("9");
                }
                if(edit_3.isFocused()) {
                    edit_3.setText("9");
                }
                if(edit_4.isFocused()) {
                    edit_4.setText("9");
                }
                if(edit_6.isFocused()) {
                    edit_6.setText("9");
                }
                if(edit_7.isFocused()) {
                    edit_7.setText("9");
                }
                if(edit_8.isFocused()) {
                    edit_8.setText("9");
                }
                if(edit_9.isFocused()) {
                    edit_9.setText("9");
                }
            }
        });
    }

    /**
     * Only the chronometer base is kept; field contents and the touch flag are not stored here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read at the top of onCreate. The base is an elapsedRealtime
        // value, which is why restoring it keeps the elapsed time continuous.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Empty because only the finished text matters; the check runs in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * The Editable argument is not used: every call reads all eight fields again, so the check
     * does not depend on which field changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Number sets which are the solutions
        List<String> correctNumbers =  Arrays.asList("4","8","5","3", "6","9","7","2");
        // The second list is the first in reverse order, so both orientations of the same grid
        // count as a win.
        List<String> correctNumbers1 =  Arrays.asList("2","7","9","6", "3","5","8","4");

        // Collecting all entered values and adding them to one list
        ArrayList<String> numberValues = new ArrayList<String>();
        // Ids of the edits
        int[] ids = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_6, R.id.edit_7,
                R.id.edit_8, R.id.edit_9};
        // The ids array order sets the list order: index 0 is edit_1 and index 4 is edit_6,
        // matching the positions in the solution lists.
        for(int id : ids) {
            EditText t = findViewById(id);
            // An empty field adds "" and a field holding two digits adds both, so neither can
            // match; a win needs all eight fields to hold exactly the right single digit.
            numberValues.add(t.getText().toString());
        }
        // If the added values equal the solution --> Win
        if (numberValues.equals(correctNumbers)) {
            // Retrieve the time being in the Chronometer
            Chronometer simpleChronometer =
                    findViewById(R.id.simpleChronometer);
            // Turn the elapsed time into a date object
            Date timeObject = new Date(SystemClock.elapsedRealtime() -
                    simpleChronometer.getBase());
            // Format the above date
            formattedTime = formatTime(timeObject);
            // Format the current date
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            // This is the wall-clock date and time in the device's default time zone, unlike
            // formattedTime, which is a duration.
            currentDate = dateFormat.format(Calendar.getInstance().getTime());
            // formattedTime and currentDate must be assigned before this call, because saveScore
            // reads both fields. The card finishes after starting Result, so pressing the same
            // digit into a field that already holds it cannot save the solve again.
            saveScore();
            // Result receives the card number, the eight entered values in field order, and the
            // formatted time under these literal keys.
            Intent result = new Intent(Card5.this, com.elletra.matrixnine.Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            // Finishing here closes the card once Result has been started, so a later edit cannot
            // reach this branch again.
            finish();
        }
        // If the added values equal the solution backwards --> Win
        if (numberValues.equals(correctNumbers1)) {
            // Retrieve the time being in the Chronometer
            Chronometer simpleChronometer =
                    findViewById(R.id.simpleChronometer);
            // Turn the elapsed time into a date object
            Date timeObject = new Date(SystemClock.elapsedRealtime() -
                    simpleChronometer.getBase());
            // Format the above date
            formattedTime = formatTime(timeObject);
            // Format the current date
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            currentDate = dateFormat.format(Calendar.getInstance().getTime());
            // As above, formattedTime and currentDate are set first because saveScore reads both
            // fields.
            saveScore();
            Intent result = new Intent(Card5.this, com.elletra.matrixnine.Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();
        }
    }

    /**
     * Helper method to insert the values into the database
     */
    private void saveScore() {
        // Create the score entry
        MatrixProvider card = new
                MatrixProvider(cardNumber, formattedTime, currentDate);
        // Insert card into the database
        dbHelper.insertScore(card);
    }

    /**
     * Minutes and seconds, with hours in front once there are any. For example, 3,912,000 ms
     * (1 h 5 min 12 s) prints as "1:05:12".
     */
    private String formatTime(Date timeObject) {
        // Under one hour only minutes and seconds print: 125,000 ms gives "02:05". From one hour
        // on, the hour is added: 3,600,000 ms gives "1:00:00".
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // The Date holds a duration counted from the epoch, so it must be formatted in UTC. In a
        // zone two hours ahead, 125,000 ms would otherwise show an hour of 2 and take the "mm:ss"
        // branch with the hour dropped.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is menu_card1; the item ids checked in onOptionsItemSelected come from
        // it.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Holds the result of the default branch; every other handled item returns directly.
        boolean back = true;
        int id = item.getItemId();
        // Share opens an email composer with the app name as subject and the comment string as
        // body.
        if (id == R.id.action_share) {

            // Use the email pick activity if possible
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            // A mailto: URI with ACTION_SENDTO limits the chooser to apps that handle email.
            sendIntent.setData(Uri.parse("mailto:"));
            sendIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{""});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.comment));
            // Only launch the app if an Activity can handle the intent
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                // Without the resolveActivity check, startActivity would throw
                // ActivityNotFoundException on a device with no email app.
                startActivity(sendIntent);
            }

            // Share hands back the superclass result instead of true, whether or not a composer
            // opened.
            return super.onOptionsItemSelected(item);
        }
        if (R.id.action_help == id) {
            Intent helpIntent = new Intent(this, Help.class);
            startActivity(helpIntent);
            // Returning true marks the item as handled; Help, Score and About each start their own
            // screen and leave this card running beneath it.
            return true;
        }
        if (R.id.action_score == id) {
            Intent scoreIntent = new Intent(this, Score.class);
            startActivity(scoreIntent);
            return true;
        }
        if (R.id.action_about == id) {
            Intent aboutIntent = new Intent(this, About.class);
            startActivity(aboutIntent);
            return true;
        }
        // If anyone selects Up
        switch (item.getItemId()) {
            // Up from the toolbar comes here only after every menu item above has been checked.
            case android.R.id.home:
                // With no touch on a field or button yet, Up leaves at once without asking.
                if (!mNumberHasSet) {
                    // NavUtils goes to the parent activity declared for this activity.
                    NavUtils.navigateUpFromSameTask(Card5.this);
                    return true;
                }
                // Otherwise if there are unsaved changes, setup a dialog to warn the user.
                // Create a click listener to handle the user confirming that changes should be discarded.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // User clicked "Discard" button, navigate to parent activity.
                                NavUtils.navigateUpFromSameTask(Card5.this);
                            }
                        };
                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                // The item counts as handled as soon as the dialog shows; leaving happens only if
                // the player picks Discard.
                return true;
            default:
                // Any other item falls through to the superclass, whose answer is returned below.
                back = super.onOptionsItemSelected(item);
        }
        return back;
    }

    @Override
    public void onBackPressed() {
        // Back uses the same touch flag as Up: an untouched card closes normally.
        if (!mNumberHasSet) {
            super.onBackPressed();
            return;
    }

    // Otherwise if there are unsaved changes, setup a dialog to warn the user.
    // Create a click listener to handle the user confirming that changes should be discarded.
    DialogInterface.OnClickListener discardButtonClickListener =
        new DialogInterface.OnClickListener() {
        // Unlike the Up path, Discard here only finishes this card, returning to whatever screen
        // is below it in the back stack.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // User clicked "Discard" button, close the current activity.
            finish();
        }
    };

    // Show dialog that there are unsaved changes
    showUnsavedChangesDialog(discardButtonClickListener);
}

    /**
     * Shared by Up and Back: the caller passes the action for Discard, while Keep playing always
     * just closes the dialog. A new dialog is built on each call.
     */
    private void showUnsavedChangesDialog(DialogInterface.OnClickListener
                                                  discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners for the
        // positive and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        // The positive button runs the caller's listener, so the same dialog text serves both
        // leaving paths.
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_playing, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked the "Keep playing" button, so dismiss the dialog
                        // and continue playing.
                        if (dialog != null) {
                            // Dismissing leaves the card, its fields and its running chronometer
                            // untouched.
                            dialog.dismiss();
                        }
                    }
                });
        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
