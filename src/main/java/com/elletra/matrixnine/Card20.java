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
 * One puzzle card with eight digit fields, filled by typing or by the nine digit buttons. After
 * every change, the fields are checked against four accepted solutions. Solving the card stores
 * the time and date and opens Result, and leaving after any touch asks for confirmation first.
 */
public class Card20 extends AppCompatActivity implements TextWatcher {

    public static final String CARD_NUMBER = ".cardNumber";
    /**
     * TAG for the log messages
     */
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    /*
     * Button for user input
     */
    Button bn1, bn2, bn3, bn4, bn5, bn6, bn7, bn8, bn9;

    /*
     * EditText for user input
     */
    EditText edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8, edit_9;

    /*
     * To get the time needed for solving the puzzle from Chronometer
     */
    long simpleChronometer;

    /**
     * Formatted time that user needed to solve the puzzle
     */
    String formattedTime;

    /**
     * To get the current date
     */
    String currentDate;

    /** The card number that user choose */
    String cardNumber;

    /*
     * Use database helper to pass card data to database
     */
    private MatrixDbHelper dbHelper;

    /**
     * Boolean flag that keeps track of whether the card has been edited (true) or not (false)
     */
    private boolean mNumberHasSet = false;

    /**
     * OnTouchListener that listens for any user touches on a View, implying that they are modifying
     * the view, and we change the mNumberHasSet boolean to true.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            // Any touch on a field or digit button counts as an edit, even if no value changes.
            // Nothing in this class sets the flag back to false.
            mNumberHasSet = true;
            // Returning false leaves the event unconsumed, so a field still takes focus and a
            // button still receives its click after the flag is set.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Get the chronometer's base, which the solving time is measured from, from
         * savedInstanceState
         */
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }

        setContentView(R.layout.activity_card20);

        /*
         * Create a new MatrixDbHelper instance, so code interact with the database
         */
        dbHelper = new MatrixDbHelper(this);

        /*
         * Get the card number that user choose from TextView
         */
        TextView cardNumberView = findViewById(R.id.card_number);
        // The card number is whatever text the layout shows in card_number. The same string is
        // stored with the score and sent to Result.
        cardNumber = cardNumberView.getText().toString();

        /*
         * Set up the toolbar as the app bar
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*
         * Get the time needed to solve the puzzle from Chronometer
         */
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        // A Chronometer takes the current elapsed real time as its base when it is created, and
        // afterTextChanged measures from that base. Timing therefore counts from layout inflation,
        // and a recreated activity takes the saved base below. This local shadows the long
        // field of the same name.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        /**
         * Setup mNumberHasSet OnTouchListeners
         */
        edit_1 = findViewById(R.id.edit_1);
        // Every change to any field, whether typed or set by a digit button, calls
        // afterTextChanged, which rechecks all eight fields at once.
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

        /**
         * Setup bnOnTouchListeners
         */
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
         * When user clicks on bn1, it will set 1 to the focused edit text element
         */
        bn1.setOnClickListener(new View.OnClickListener() {

            // At most one field has focus, so at most one branch runs; if no field has focus, the
            // click changes nothing. setText replaces the whole content, and the other digit
            // buttons follow the same rule with their own digit.
            @Override
            public void onClick(View v) {

                /**
                 *  Check whether edit_1 element has focus or not, if it does, it will set 1
                 */
                if (edit_1.isFocused()) {
                    // This setText fires afterTextChanged right away, so the digit that completes
                    // a solution immediately saves the score and opens Result.
                    edit_1.setText("1");
                }

                /**
                 *  Same as edit_1 does
                 */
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

        /**
         * When user clicks on bn2, it will set 2 to the focused edit text element
         */
        bn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 *  Check whether edit_1 element has focus or not, if it does, it will set 2
                 */
                if (edit_1.isFocused()) {
                    edit_1.setText("2");
                }

                /**
                 *  Same as edit_1 does
                 */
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

        /**
         * When user clicks on bn3, it will set 3 to the focused edit text element
         */
        bn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 *  Check whether edit_1 element has focus or not, if it does, it will set 3
                 */
                if (edit_1.isFocused()) {
                    edit_1.setText("3");
                }

                /**
                 *  Same as edit_1 does
                 */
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

        /**
         * When user clicks on bn4, it will set 4 to the focused edit text element
         */
        bn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 *  Check whether edit_1 element has focus or not, if it does, it will set 4
                 */
                if (edit_1.isFocused()) {
                    edit_1.setText("4");
                }

                /**
                 *  Same as edit_1 does
                 */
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

        /**
         * When user clicks on bn5, it will set 5 to the focused edit text element
         */
        bn5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 *  Check whether edit_1 element has focus or not, if it does, it will set 5
                 */
                if (edit_1.isFocused()) {
                    edit_1.setText("5");
                }

                /**
                 *  Same as edit_1 does
                 */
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

        /**
         * When user clicks on bn6, it will set 6 to the focused edit text element
         */
        bn6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 *  Check whether edit_1 element has focus or not, if it does, it will set 6
                 */
                if (edit_1.isFocused()) {
                    edit_1.setText("6");
                }

                /**
                 *  Same as edit_1 does
                 */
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

        /**
         * When user clicks on bn7, it will set 7 to the focused edit text element
         */
        bn7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 *  Check whether edit_1 element has focus or not, if it does, it will set 7
                 */
                if (edit_1.isFocused()) {
                    edit_1.setText("7");
                }

                /**
                 *  Same as edit_1 does
                 */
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

        /**
         * When user clicks on bn8, it will set 8 to the focused edit text element
         */
        bn8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 *  Check whether edit_1 element has focus or not, if it does, it will set 8
                 */
                if (edit_1.isFocused()) {
                    edit_1.setText("8");
                }

                /**
                 *  Same as edit_1 does
                 */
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

        /**
         * When user clicks on bn9, it will set 9 to the focused edit text element
         */
        bn9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 *  Check whether edit_1 element has focus or not, if it does, it will set 9
                 */
                if (edit_1.isFocused()) {
                    edit_1.setText("9");
                }

                /**
                 *  Same as edit_1 does
                 */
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * After the user writes to the number array, it checks
     * if it completes the puzzle
     */

    @Override
    public void afterTextChanged(Editable s) {

        /*
         * Puzzle's correct solutions.
         */
        final List<String> correctNumbers = Arrays.asList("2", "6", "9", "5", "1", "3", "8", "7");
        // Any of these lists completes the card just as correctNumbers does. Each is compared in
        // the same field order, and every match runs the same save-and-open steps.
        final List<String> correctNumbers1 = Arrays.asList("3", "8", "7", "2", "1", "5", "9", "6");
        final List<String> correctNumbers2 = Arrays.asList("3", "9", "5", "1", "2", "7", "8", "6");
        final List<String> correctNumbers3 = Arrays.asList("1", "7", "3", "5", "6", "9", "2", "8");

        /**
         * Values the user entered in the fields
         */
        ArrayList<String> numberValues = new ArrayList<>();
        // This order must match the order of all four solution lists, because List.equals compares
        // element by element. There is no edit_5 field, so each list has exactly eight entries.
        int[] ids = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_6,
                R.id.edit_7, R.id.edit_8, R.id.edit_9};

        for (int id : ids) {

            // Cast to EditText to use the 'getText()' method
            EditText t = findViewById(id);
            // The raw text is taken with nothing trimmed or parsed. An empty field adds "", and
            // any extra character makes the value differ, so the grid matches only when each field
            // holds exactly the expected single digit.
            numberValues.add(t.getText().toString());
        }

        /*
         * This checks user's current number array to check the correct solution.
         */

        if (numberValues.equals(correctNumbers)) {

            /**
             * Get the elapsed time
             */
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // The elapsed milliseconds are wrapped in a Date only so formatTime can print them.
            // For example, 75000 ms prints as "01:15".
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);

            /**
             * To format the date
             */
            SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

            /**
             * Instantiate calendar data
             */
            Calendar c = Calendar.getInstance();
            // Both formattedTime and currentDate must be assigned before saveScore runs, because
            // saveScore reads these fields rather than taking arguments. The date is written day
            // first, in the device locale and time zone.
            currentDate = formatDate.format(c.getTime());

            /*
             * Save card data to database
             */
            saveScore();

            /**
             * Call result activity and pass the card number that user choose and array
             */
            Intent cardResult = new Intent(this, Result.class);
            // The extra key is the literal "CARD_NUMBER", not the value of the CARD_NUMBER
            // constant, so Result has to read this same literal.
            cardResult.putExtra("CARD_NUMBER", cardNumber);
            // The values go in field order, edit_1 through edit_9 without edit_5, which is the
            // same order used for the comparison.
            cardResult.putStringArrayListExtra("numberValues", numberValues);
            cardResult.putExtra("formattedTime", formattedTime);
            // This activity finishes, so a later text change cannot save the same solve again.
            startActivity(cardResult);
            finish();

            /*
             * This checks user's current number array to check the correct solution.
             * It uses a permutation array.
             */
        } else if (numberValues.equals(correctNumbers1)) {
            /**
             * Get the elapsed time
             */
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);


            /**
             * To format the date
             */
            SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

            /**
             * Instantiate calendar data
             */
            Calendar c = Calendar.getInstance();
            currentDate = formatDate.format(c.getTime());

            /*
             * Save card data to database
             */
            saveScore();

            /**
             * Call result activity and pass the card number that user choose and array
             */
            Intent cardResult = new Intent(this, Result.class);
            cardResult.putExtra("CARD_NUMBER", cardNumber);
            cardResult.putStringArrayListExtra("numberValues", numberValues);
            cardResult.putExtra("formattedTime", formattedTime);
            startActivity(cardResult);
            finish();

            /**
             * This checks user's current number array to check the correct solution.
             * It uses a permutation array.
             */
        } else if (numberValues.equals(correctNumbers2)) {
            /**
             * Get the elapsed time
             */
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);


            /**
             * To format the date
             */
            SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

            /**
             * Instantiate calendar data
             */
            Calendar c = Calendar.getInstance();
            currentDate = formatDate.format(c.getTime());

            /**
             * Save card data to database
             */
            saveScore();

            /**
             * Call result activity and pass the card number that user choose and array
             */
            Intent cardResult = new Intent(this, Result.class);
            cardResult.putExtra("CARD_NUMBER", cardNumber);
            cardResult.putStringArrayListExtra("numberValues", numberValues);
            cardResult.putExtra("formattedTime", formattedTime);
            startActivity(cardResult);
            finish();

            /**
             * This checks user's current number array to check the correct solution.
             * It uses a permutation array.
             */
        } else if (numberValues.equals(correctNumbers3)) {
            /**
             * Get the elapsed time
             */
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);


            /**
             * To format the date
             */
            SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

            /**
             * Instantiate calendar data
             */
            Calendar c = Calendar.getInstance();
            currentDate = formatDate.format(c.getTime());

            /**
             * Save card data to database
             */
            saveScore();

            /**
             * Call result activity and pass the card number that user choose and array
             */
            Intent cardResult = new Intent(this, Result.class);
            cardResult.putExtra("CARD_NUMBER", cardNumber);
            cardResult.putStringArrayListExtra("numberValues", numberValues);
            cardResult.putExtra("formattedTime", formattedTime);
            startActivity(cardResult);
            finish();
        }
    }

    /*
     * Format the elapsed time as minutes and seconds
     * that user can display in score activity
     */
    private String formatTime(Date timeObject) {

        /**
         * Format the date
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Hours are printed only once there are any. For example, 3900000 ms (65 minutes) prints
        // as "1:05:00".
        return timeFormat.format(timeObject);
    }

    /*
     * This helper function saves the game's data to the database.
     */
    private void saveScore() {

        // Each call builds a new MatrixProvider from the current field values and passes it to
        // insertScore. Calling this before afterTextChanged sets the time and date would pass null
        // for both.
        MatrixProvider currentStats = new MatrixProvider(cardNumber, formattedTime, currentDate);
        dbHelper.insertScore(currentStats);
    }

    /**
     * Get the menu we have created
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_card1.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        // Returning true makes the inflated menu show in the app bar.
        return true;
    }

    /**
     * This method is called when item in AppBar is clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {
            // Respond to a click on the "Help" menu option
            case R.id.action_help:
                Intent gameRules = new Intent(this, Help.class);
                startActivity(gameRules);
                return true;
            // Respond to a click on the "Score" menu option
            case R.id.action_score:
                Intent scoreBoardIntent = new Intent(this, Score.class);
                startActivity(scoreBoardIntent);
                return true;
            // Respond to a click on the "About" menu option
            case R.id.action_about:
                Intent about = new Intent(this, About.class);
                startActivity(about);
                return true;
            /**
             * Respond to a click on the "Home" menu option
             */
            case android.R.id.home:
                // If the Card has not changed, continue with navigating up to parent activity.
                if (!mNumberHasSet) {
                    // With no touches recorded, Up leaves at once with no dialog.
                    NavUtils.navigateUpFromSameTask(Card20.this);
                    return true;
                }

                // Otherwise if there are unsaved changes, setup a dialog to warn the user.
                // Create a click listener to handle the user confirming that
                // changes should be discarded.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // User clicked "Discard" button, navigate to parent activity.
                                NavUtils.navigateUpFromSameTask(Card20.this);
                            }
                        };

                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                // Returning true stops the superclass from also handling Home while the dialog is
                // open; leaving happens only through the Discard listener.
                return true;
            // Respond to a click on the "Share" menu option
            case R.id.action_share:
                Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle email.
                sendEmail.setData(Uri.parse("mailto:"));
                sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                sendEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sendEmail.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // resolveActivity returns null when no app can handle the intent, and starting it
                // then would throw ActivityNotFoundException, so the share is skipped silently.
                if (sendEmail.resolveActivity(getPackageManager()) != null) {
                    startActivity(sendEmail);
                }
        }
        // Unmatched items reach the superclass handler. Share has no return of its own, so it also
        // ends up here after starting the mail app.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is called when the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        // If the Card has not changed, continue with handling back button press
        if (!mNumberHasSet) {
            // With no touches recorded, back behaves as usual and closes the card with no dialog.
            super.onBackPressed();
            return;
        }

        // Otherwise if there are unsaved changes, setup a dialog to warn the user.
        // Create a click listener to handle the user confirming that changes should be discarded.
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    // Discard finishes this activity, which drops the entered digits and the
                    // running time without saving them.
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
     * if they continue leaving the editor.
     *
     * @param discardButtonClickListener is the click listener for what to do when
     *                                   the user confirms they want to discard their changes
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners
        // for the positive and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button runs the action supplied by the caller. The negative button only
        // closes the dialog, so the fields and the timer stay as they are.
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep playing" button, so dismiss the dialog and continue playing.
                if (dialog != null) {
                    // The dialog passed to the listener is checked before dismissing, so the
                    // listener never dereferences a null dialog.
                    dialog.dismiss();
                }
            }
        });

        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
