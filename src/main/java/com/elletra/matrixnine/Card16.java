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
 * Screen for one card: eight entry fields (edit_1 to edit_4 and edit_6 to edit_9, with no edit_5),
 * a keypad of nine buttons and a running timer. The activity is the TextWatcher for all eight
 * fields, so any change in any of them rechecks the whole grid.
 */
public class Card16 extends AppCompatActivity implements TextWatcher {

    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    private MatrixDbHelper dbHelper;

    long simpleChronometer;
    String cardNumber;
    String currentDate;
    String formattedTime;


    /**
     * Becomes true on the first touch of any field or keypad button and is never reset. While it
     * is true, back and up show the discard dialog.
     */
    private boolean mNumberHasSet = false;
    public static final String CARD_NUMBER = ".cardNumber";

    Button bn1, bn2, bn3, bn4, bn5, bn6, bn7, bn8, bn9;

    /**
     * Only these eight fields are read and compared. The ids array in afterTextChanged must list
     * them in this same order.
     */
    EditText edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8, edit_9;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Get the previous state of the Chronometer
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }

        setContentView(R.layout.activity_card16);

        // Create instance of DbHelper
        dbHelper = new MatrixDbHelper(this);

        TextView textView = findViewById(R.id.card_number);
        // Taken from the layout text, not from the intent. This value is stored with the score and
        // passed on to Result.
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Opening Chronometer field
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);

        // Start the Chronometer
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        // EditText fields the numbers are entered into
        edit_1 = findViewById(R.id.edit_1);
        // Fires for typed input and for setText from the keypad, so a keypad press can complete
        // the grid.
        edit_1.addTextChangedListener(this);
        // The same listener is set on every field and button, so touching anything counts as a
        // change for the discard prompt.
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

        // Virtual number buttons show on the screen
        bn1 = findViewById(R.id.bn1);
        // A keypad touch sets mNumberHasSet even when no field has focus and the click writes
        // nothing.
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

        // Set each button corresponding to a number on a virtual keypad
        bn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the focused field is written, so at most one field changes per press.
                // setText replaces the text, so a field keeps one digit. If no field has focus,
                // the press does nothing.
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

        // Set each button corresponding to a number on a virtual keypad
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

        // Set each button corresponding to a number on a virtual keypad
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

        // Set each button corresponding to a number on a virtual keypad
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

        // Set each button corresponding to a number on a virtual keypad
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

        // Set each button corresponding to a number on a virtual keypad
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

        // Set each button corresponding to a number on a virtual keypad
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

        // Set each button corresponding to a number on a virtual keypad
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

        // Set each button corresponding to a number on a virtual keypad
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


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // These numbers must match the order the numbers are entered in the EditText fields
        List<String> correctNumbers = Arrays.asList("5", "1", "9", "7", "4", "6", "3", "8");

        // Second accepted arrangement, in the same field order. Either list counts as solved.
        List<String> correctNumbers1 = Arrays.asList("8", "1", "6", "4", "7", "9", "3", "5");

        // An empty list to store the numbers in
        ArrayList<String> numberValues = new ArrayList<>();

        // Store numbers in numberValues ArrayList
        final int[] ids = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4,
                R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9};
        for (int id : ids) {
            EditText t = findViewById(id);
            numberValues.add(t.getText().toString());
        }

        // List.equals compares element by element in order, so the ArrayList can be compared with
        // the fixed-size Arrays.asList list.
        if (numberValues.equals(correctNumbers)) {

            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);

            // Elapsed milliseconds since the chronometer base. The base is never set here, so it
            // is the time the view was first created. Wrapping the value in a Date lets "mm:ss"
            // print it. For example, 83,000 ms prints as "01:23".
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());

            formattedTime = formatTime(timeObject);

            // Wall-clock date and time of the solve, in 24-hour form, for example "05-03-2024
            // 14:07:09". It is stored with the score.
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                    .format(Calendar.getInstance().getTime());

            // formattedTime and currentDate must be set before this call, because saveScore reads
            // them from fields. The card finishes after starting Result, so one solve saves one
            // score.
            saveScore();

            Intent result = new Intent(this, Result.class);
            // Extras are read by these literal keys, not by the CARD_NUMBER constant.
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();
        } else if (numberValues.equals(correctNumbers1)) {

            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);

            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());

            formattedTime = formatTime(timeObject);

            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault())
                    .format(Calendar.getInstance().getTime());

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
     * Method to insert data from the provided time variables into the database
     */
    private void saveScore() {
        // Create a MatrixProvider object, passing in card number, time and date
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        // Insert the card object in the database by calling the instance of the SQLite Open Helper
        dbHelper.insertScore(card);
    }


    /**
     * Method to format an elapsed time as minutes and seconds
     *
     * @param timeObject the elapsed time
     * @return return a String in format mm:ss that represents the time in minutes and seconds
     */
    private String formatTime(Date timeObject) {
        // Format the time to mm:ss
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Hours are printed only once there are any. For example, 61 minutes 5 seconds prints as
        // "1:01:05".
        return timeFormat.format(timeObject);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_card1.xml file.
        // This adds menu items to the toolbar
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar menu
        switch (item.getItemId()) {
            case R.id.action_score:
                Intent score = new Intent(this, Score.class);
                startActivity(score);
                return true;
            case R.id.action_share:
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The
                // recipient is left empty.
                Intent share = new Intent(Intent.ACTION_SENDTO);
                share.setData(Uri.parse("mailto:"));
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // Without this check, startActivity would throw ActivityNotFoundException on a
                // device with no app for mailto:. In that case the menu press does nothing.
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
                // Unlike the other items, this case falls through to super.onOptionsItemSelected
                // instead of returning true.
                break;
            case R.id.action_help:
                // Open Help.java
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                return true;
            case R.id.action_about:
                // Open About.java
                Intent about = new Intent(this, About.class);
                startActivity(about);
                return true;
            // Up arrow in the toolbar. It follows the same discard rule as the back button.
            case android.R.id.home:
                // If the number hasn't changed, continue with navigating home
                if (!mNumberHasSet) {
                    NavUtils.navigateUpFromSameTask(Card16.this);
                    return true;
                }

                // Otherwise if there are unsaved changes, setup a dialog to warn the user.
                // Create a click listener to handle the user confirming that
                // changes should be discarded.
                DialogInterface.OnClickListener discardButtonClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                                    // User clicked "Discard" button, navigate up to parent activity.
                        NavUtils.navigateUpFromSameTask(Card16.this);
                    }
                };
                // Show a dialog that tells the user there are unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is called when the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        // If the number hasn't changed, continue with handling back button press
        if (!mNumberHasSet) {
            // No field or button has been touched yet, so the screen closes without asking.
            super.onBackPressed();
            return;
        }

        // Otherwise if there are unsaved changes, setup a dialog to warn the user.
        // Create a click listener to handle the user confirming that
        // changes should be discarded.
        DialogInterface.OnClickListener discardButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // User clicked "Discard" button, close the current activity.
                finish();
            }
        };
        // Show a dialog that notifies the user they have unsaved changes
        showUnsavedChangesDialog(discardButtonClickListener);
    }


    /**
     * Show a dialog that warns the user there are unsaved changes that will
     * be lost if they continue leaving the editor.
     *
     * @param discardButtonClickListener is the click listener for what to
     *                                   do when the user confirms discarding their changes
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners
        // for the positive and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        // Only closes the dialog. The chronometer keeps running and the entries stay as they are.
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep playing" button, so dismiss the dialog
                // and continue playing the game
                if (dialog != null) {
                    // The null check makes a call with a null dialog do nothing.
                    dialog.dismiss();
                }
            }
        });

        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // OnTouchListener attached to all the user input fields to detect if they
    // have been touched or modified, if so mNumberHasSet is true
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        // Marks the game as touched and nothing else.
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            mNumberHasSet = true;
            // Returning false lets the event go on to the view's own handling. Returning true
            // would stop fields from taking focus and buttons from firing onClick.
            return false;
        }
    };
}
