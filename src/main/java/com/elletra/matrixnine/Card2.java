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
 * Activity for one 3x3 number card. Only the eight outer cells are editable, with no edit_5, and
 * they are filled by typing or by the nine digit buttons. The card counts as solved when every
 * cell holds its expected digit, checked after each edit. A solve saves a score row and opens
 * Result.
 */
public class Card2 extends AppCompatActivity implements TextWatcher {

    // Log Tag
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();

    // Key for the card number
    public static final String CARD_NUMBER = ".cardNumber";

    // Create object from MatrixDbHelper class
    private MatrixDbHelper dbHelper;

    // Boolean number has set to be changed if a cell or a button has been touched
    private boolean mNumberHasSet = false;

    // String cardNumber to store the card number shown in the layout
    String cardNumber;

    // String formattedTime to store "Playing Time"
    String formattedTime;

    // String currentDate to store Date Time format from Calendar
    String currentDate;

    // long simpleChronometer restored from the saved instance state
    long simpleChronometer;

    // Create EditText objects
    EditText edit_1;
    EditText edit_2;
    EditText edit_3;
    EditText edit_4;
    EditText edit_6;
    EditText edit_7;
    EditText edit_8;
    EditText edit_9;

    // Create Buttons objects
    Button bn1;
    Button bn2;
    Button bn3;
    Button bn4;
    Button bn5;
    Button bn6;
    Button bn7;
    Button bn8;
    Button bn9;

    // If a cell or a button has been touched
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            // Any touch on a cell or digit button marks the card as changed, even if no value ends
            // up different. Nothing in this class resets the flag, so after the first touch,
            // leaving always asks for confirmation.
            mNumberHasSet = true;
            // Returning false lets the view still handle the touch, so cells take focus and
            // buttons still fire their click listeners.
            return false; }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check Saved Instance State
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_card2);

        // Initialize the dbHelper object
        dbHelper = new MatrixDbHelper(this);

        // Read the card number from the card_number TextView
        TextView textView = findViewById(R.id.card_number);
        // The card number comes from the layout text, so the layout decides which card the saved
        // score belongs to.
        cardNumber = textView.getText().toString();

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enables Chronometer
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        // Elapsed time is later measured against this Chronometer's base. The base is taken when
        // the view is created, so the time counts from when the layout was inflated.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        // Set up layout of number grid that user will fill the matrix with his/her entries:
        edit_1 = findViewById(R.id.edit_1);
        // Registering the activity as the watcher on every cell means an edit anywhere triggers
        // the full-grid check.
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
        // edit_5 is skipped because the centre cell is not part of the editable grid.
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

        // Set up layout of the Button grid that user will fill the matrix by pressing the buttons:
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

        /**
         * Determine what will happen when user presses the corresponding Button.
         * That button's corresponding value will be set on the focused matrix cell
         */
        // Button 1:
        bn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the focused cell receives the digit, and if no cell has focus the press
                // does nothing. At most one view in the window holds focus, so one press changes
                // at most one cell.
                if (edit_1.isFocused()) {
                    // setText fires the TextWatcher, so a button press can complete the card just
                    // as typing does.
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
        // Button 2:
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
        // Button 3:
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
        // Button 4:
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
        // Button 5:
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
        // Button 6:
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
        // Button 7:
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
        // Button 8:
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
        // Button 9:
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
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Override TextWatcher Interface, (requires to override both of the below unused methods)
     * that enables to detect the changes happened on editText grid
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Left empty on purpose. afterTextChanged rechecks all eight cells on every edit. It reads
     * them in the order edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8, edit_9 and
     * compares them index by index with the answer list, so both lists must keep the same order.
     * Values are compared as exact strings, so an empty cell, "09" or " 9" never matches "9".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // See, monitor and control all action happended on editText grid
    @Override
    public void afterTextChanged(Editable s) {

        // Answer, correct values of the eight editable cells of the matrix
        List<String> correctNumbers = Arrays.asList("9", "4", "8", "6", "2", "3", "5", "7");

        // All EditText entries will be stored on numberValues ArrayList
        ArrayList<String> numberValues = new ArrayList<>();

        // Below for loop scans all EditText cells
        for (int id : new int[]{R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_6,
                R.id.edit_7, R.id.edit_8, R.id.edit_9}) {

            // Read all EditText cells
            EditText t = findViewById(id);

            // Add EditText values into corresponding array list, one by one
            numberValues.add(t.getText().toString());

        }

        // If user's entries = answers
        if (numberValues.equals(correctNumbers)) {

            // Read the elapsed time from the Chronometer
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);

            // Create Date object from Chronometer
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());

            // Store the time taken to solve the matrix
            formattedTime = formatTime(timeObject);

            // Current date and time to be saved with the score
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            // formattedTime and currentDate must be set before saveScore(), because saveScore
            // reads both from fields rather than taking parameters. The date uses the device time
            // zone and default locale.
            currentDate = sdf.format(Calendar.getInstance().getTime());

            // Save date and time to SQL
            saveScore();

            // Send player to Result activity passing cardNumber, numberValues and formattedTime data
            Intent result = new Intent(this, Result.class);
            // The key is the literal "CARD_NUMBER", not the CARD_NUMBER constant (".cardNumber"),
            // so the receiving activity must read this exact literal.
            result.putExtra("CARD_NUMBER", cardNumber);
            // Values are in grid reading order without the centre cell, eight entries in total.
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            // This activity finishes after starting Result, so setting a solved cell again cannot
            // save the same solve twice.
            startActivity(result);
            finish();

        }
    }

    /**
     * Saves the Card number and the time taken solving the matrix to SQL data base
     */
    private void saveScore() {

        // Create a MatrixProvider object
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);

        // Insert the score by passing the values to database using insertScore method
        dbHelper.insertScore(card);
    }

    /**
     * Prepare the received parameter time to be printed as mm:ss
     */
    private String formatTime(Date timeObject) {
        // timeObject holds a duration in milliseconds. Read as an instant in UTC, its time of day
        // equals that duration.
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // The value is an elapsed duration, so it must not be shifted by the local time zone
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Hours are printed only once there are any. For example, 75,000 ms prints "01:15", and
        // 3,700,000 ms (1 h 1 min 40 s) prints "1:01:40".
        return timeFormat.format(timeObject);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_card1.xml file.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {
            case R.id.action_help:

                // Send user from the Card2 activity to Help activity by creating an Intent
                Intent help = new Intent(this, Help.class);
                startActivity(help);

                // Returning true marks the item as handled.
                return true;
            case R.id.action_score:

                // Send user from the Card2 activity to Score activity by creating an Intent
                Intent score = new Intent(this, Score.class);
                startActivity(score);

                return true;
            case R.id.action_about:

                // Send user from the Card2 activity to About activity by creating an Intent
                Intent about = new Intent(this, About.class);
                startActivity(about);

                return true;
            case R.id.action_share:

                /**
                 * Create Share intent with specific parameters
                 */
                Intent share = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle that
                // scheme.
                share.setData(Uri.parse("mailto:"));
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));

                // When share is pressed, user is presented with the list of apps which is able to send this information
                if (share.resolveActivity(getPackageManager()) != null) {
                    // Without the resolveActivity check, startActivity would throw
                    // ActivityNotFoundException when no app handles mailto. In that case the tap
                    // does nothing visible.
                    startActivity(share);
                }

                // Also passed on to the superclass handler
                break;
            case android.R.id.home:
                // If the card has not changed, continue with navigating up to parent activity
                if (!mNumberHasSet) {
                    // navigateUpFromSameTask needs a parent activity declared for Card2.
                    NavUtils.navigateUpFromSameTask(Card2.this);
                    // Returning true stops the Up press from also reaching the superclass.
                    return true;
                }

                // Otherwise if there are unsaved changes, setup a dialog to warn the user.
                // Create a click listener to handle the user confirming that
                // changes should be discarded.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // User clicked "Discard" button, navigate to parent activity.
                                NavUtils.navigateUpFromSameTask(Card2.this);
                            }
                        };

                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                // Returning true here does not navigate. Navigation only happens if the user picks
                // Discard in the dialog.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is called when the back button is pressed. If the matrix is not changed,
     * continue handling back button press. Otherwise, prompt user with Discard dialog.
     */
    @Override
    public void onBackPressed() {
        // If the card has not changed, continue with handling back button press
        if (!mNumberHasSet) {
            // The default back handling finishes the activity without asking.
            super.onBackPressed();
            // Return here so that the discard dialog is not shown as well.
            return;
        }

        // Otherwise, user has not finished playing, prompt user to verify their action
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // User clicked "Discard" button, close the current activity.
                        finish();
                    }
                };

        // Show dialog that there are unsaved changes
        showUnsavedChangesDialog(discardButtonClickListener);
    }

    /**
     * Show a dialog that warns the user there are unsaved changes that will be lost
     * if user continues with leaving the card.
     *
     * @param discardButtonClickListener is the click listener for what to do when
     *                                   the user confirms they want to discard their changes
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        // The caller's listener decides what Discard does: navigate up from the toolbar, or finish
        // on back press.
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked "Keep playing" button, dismiss the dialog and continue playing
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        // The dialog is not cancelable by flag here, so tapping outside or pressing back dismisses
        // it like "Keep playing".
        alertDialog.show();
    }
}
