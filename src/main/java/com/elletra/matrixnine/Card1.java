/*
 * Runs one number card where eight EditText fields are filled by tapping nine digit buttons, and
 * each edit is checked against three accepted arrangements. A digit button writes its digit into
 * whichever field has focus, and that setText reaches afterTextChanged, which reads all eight
 * fields in a fixed order. On a match it measures the time from the Chronometer base, stamps the
 * current date, stores a score row through MatrixDbHelper, opens Result with the values and closes
 * the card. Any touch on a field or button sets mNumberHasSet, and while it is set, Back and Up
 * ask through a dialog before leaving. The chronometer base is kept across recreation through the
 * saved-instance Bundle.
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
 * The activity is itself the TextWatcher for all eight fields, so one afterTextChanged serves
 * every field and gets no hint which field changed; it rereads all of them instead.
 */
public class Card1 extends AppCompatActivity implements TextWatcher {

    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    public static final String CARD_NUMBER = ".cardNumber";
    private MatrixDbHelper dbHelper;

    /**
     * Digit buttons 1 to 9; each writes its own digit into the focused field and also marks the
     * card as changed through mTouchListener.
     */
    Button bn1;
    Button bn2;
    Button bn3;
    Button bn4;
    Button bn5;
    Button bn6;
    Button bn7;
    Button bn8;
    Button bn9;
    /**
     * Answer fields, read in the order edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8,
     * edit_9 whenever the grid is checked.
     */
    EditText edit_1;
    EditText edit_2;
    EditText edit_3;
    EditText edit_4;
    EditText edit_6;
    EditText edit_7;
    EditText edit_8;
    EditText edit_9;
    /**
     * Chronometer base restored from the saved Bundle, in SystemClock.elapsedRealtime()
     * milliseconds; it is only read when savedInstanceState is not null, and a local Chronometer
     * in onCreate hides this name.
     */
    long simpleChronometer;
    /**
     * Text of the card_number TextView, read once in onCreate; it is stored with the score and
     * passed on to Result.
     */
    String cardNumber;
    /**
     * Set just before saveScore and read by it, so each score row gets the time of the solve that
     * triggered it.
     */
    String formattedTime;
    /**
     * Wall-clock date of the solve as dd-MM-yyyy HH:mm:ss, set together with formattedTime before
     * saveScore runs.
     */
    String currentDate;
    /**
     * Becomes true on the first touch of any field or button and is never reset here; Back and Up
     * show the discard dialog only while it is true.
     */
    private boolean mNumberHasSet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved base is read before the views exist; it is applied to the Chronometer further
        // down, once that view has been found.
        if (savedInstanceState != null){
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }

        setContentView(R.layout.activity_card1);

        // One helper per activity instance; saveScore uses it for the insert.
        dbHelper = new MatrixDbHelper(this);

        // The card number comes from the layout text, so the stored score and Result carry
        // whatever this layout shows.
        TextView textView = findViewById(R.id.card_number);
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Timer
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            // this.simpleChronometer names the long field here, because the local Chronometer
            // variable of the same name hides it.
            simpleChronometer.setBase(this.simpleChronometer);
        }

        //Number validation and NavUtils dialog for unsaved changes
        edit_1 = findViewById(R.id.edit_1);
        // Every field shares this activity as TextWatcher, so any change in any field triggers a
        // full check of the grid.
        edit_1.addTextChangedListener(this);
        // The touch listener only marks the card as changed and lets the touch through, so focus
        // and typing still work.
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

        // The buttons share the same touch listener, so pressing a digit also counts as an unsaved
        // change.
        bn1 = findViewById(R.id.bn1);
        bn1.setOnTouchListener(mTouchListener);

        bn2 = findViewById(R.id.bn2);
        bn2.setOnTouchListener(mTouchListener);

        bn3= findViewById(R.id.bn3);
        bn3.setOnTouchListener(mTouchListener);

        bn4= findViewById(R.id.bn4);
        bn4.setOnTouchListener(mTouchListener);

        bn5= findViewById(R.id.bn5);
        bn5.setOnTouchListener(mTouchListener);

        bn6= findViewById(R.id.bn6);
        bn6.setOnTouchListener(mTouchListener);

        bn7= findViewById(R.id.bn7);
        bn7.setOnTouchListener(mTouchListener);

        bn8= findViewById(R.id.bn8);
        bn8.setOnTouchListener(mTouchListener);

        bn9= findViewById(R.id.bn9);
        bn9.setOnTouchListener(mTouchListener);

        // Each field is tested in turn and at most one normally holds focus, so the digit lands in
        // the focused field and replaces its whole text; with no field focused the tap changes
        // nothing. The setText call fires afterTextChanged, which may finish the card right inside
        // this click.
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

        // bn2 to bn9 repeat the bn1 listener with their own digit, so a change to how a digit is
        // entered has to be made in all nine.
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
        // The base is in SystemClock.elapsedRealtime() terms, a clock that keeps running while the
        // activity is rebuilt, so putting it back makes the timer show the whole time since the
        // card began instead of restarting at zero.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Only afterTextChanged does any work; this and onTextChanged are empty to satisfy the
     * TextWatcher interface.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The Editable argument is not used, because a solve depends on all eight fields together
     * rather than on the one that changed.
     */
    @Override
    public void afterTextChanged(Editable s) {

        // Three accepted arrangements, each in the same field order as ids below; List.equals
        // compares element by element, so both order and exact strings count, and a field holding
        // "6 " or left empty fails the match.
        List<String> correctNumbers = Arrays.asList("6", "4", "9", "8", "3", "2", "7", "5");
        List<String> correctNumbers1 = Arrays.asList("7", "2", "8", "9", "6", "3", "5", "4");
        List<String> correctNumbers2 = Arrays.asList("7", "2", "6", "9", "8", "5", "3", "4");
        // Built fresh on every edit; an empty field adds "" so the list always has eight entries.
        ArrayList<String> numberValues = new ArrayList<>();
        EditText t;
        // edit_1 to edit_4, then edit_6 to edit_9; this order has to stay in step with the three
        // lists above and with the values Result receives.
        int[] ids = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9};
        for (int id : ids) {
            t = findViewById(id);
            numberValues.add(t.getText().toString());
        }

        // This runs after every edit to any of the eight fields, including a button's setText.
        // The first change that leaves the grid matching saves the score, starts Result and
        // finishes this card, so the same solve is not stored twice.
        if (numberValues.equals(correctNumbers)) {

            // The three branches differ only in which list matched; each does the same timing,
            // saving and navigation.
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // Elapsed milliseconds wrapped in a Date so SimpleDateFormat can print them; with a
            // base 65,000 ms in the past this is Date(65000), which formatTime prints in UTC as
            // "01:05".
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            // Hours are shown from the first hour on, so 3,725,000 ms (62:05) prints as "1:02:05".
            formattedTime = formatTime(timeObject);
            String formattedDate = "dd-MM-yyyy HH:mm:ss";
            // Date of the solve from the device clock in the default locale and time zone, unlike
            // the duration, which is formatted in UTC.
            currentDate = new SimpleDateFormat(formattedDate, Locale.getDefault()).format(Calendar.getInstance().getTime());

            // formattedTime and currentDate must be set before this call, because saveScore reads
            // those fields rather than taking parameters.
            saveScore();

            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            // Result gets the eight values in the same field order as ids.
            result.putStringArrayListExtra("numberValues", numberValues);
            //elapsedMillis formatted mm:ss
            result.putExtra("formattedTime", formattedTime);

            startActivity(result);
            // finish() after startActivity removes this card from the back stack, so Back from
            // Result does not return to the solved grid.
            finish();
        }else if (numberValues.equals(correctNumbers1)) {

            // Same steps as the first branch, for the second accepted arrangement.
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            String formattedDate = "dd-MM-yyyy HH:mm:ss";
            currentDate = new SimpleDateFormat(formattedDate, Locale.getDefault()).format(Calendar.getInstance().getTime());

            saveScore();

            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            //elapsedMillis formatted mm:ss
            result.putExtra("formattedTime", formattedTime);

            startActivity(result);
            finish();
        }else if (numberValues.equals(correctNumbers2)) {

            // Same steps again, for the third accepted arrangement.
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            String formattedDate = "dd-MM-yyyy HH:mm:ss";
            currentDate = new SimpleDateFormat(formattedDate, Locale.getDefault()).format(Calendar.getInstance().getTime());

            saveScore();

            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            //elapsedMillis formatted mm:ss
            result.putExtra("formattedTime", formattedTime);

            startActivity(result);
            finish();

        }

    }

    /**
     * A new formatter per call, so no SimpleDateFormat instance is shared. Formatting uses the
     * default locale and UTC, so the duration is not shifted by the local time zone.
     */
    private String formatTime(Date timeObject) {
        // Setting the date format mm:ss, with hours in front once an hour has passed
        String formattedPattern = timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss";
        // Example: 59 min 59 s is 3,599,000 ms, below HOUR_IN_MILLIS, and prints "59:59";
        // 3,600,000 ms switches to H:mm:ss and prints "1:00:00".
        SimpleDateFormat timeFormat = new SimpleDateFormat(formattedPattern, Locale.getDefault());
        // The Date holds a duration counted from the epoch, and in UTC Date(0) reads 00:00:00, so
        // the printed digits equal the elapsed time; in a zone such as UTC+2 the hours would come
        // out two too high.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }

    /**
     * Stores one row built from cardNumber, formattedTime and currentDate; callers set the last
     * two first.
     */
    private void saveScore() {

        // Create an object to insert to the database
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);

        // Insert object in the DB
        dbHelper.insertScore(card);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true lets the inflated menu be shown in the app bar.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {
            // Score, Help and About each open their screen and return true, so the event counts as
            // handled.
            case R.id.action_score:
                // Respond to a click on the "Score" menu option
                Intent score = new Intent(this, Score.class);
                startActivity(score);
                return true;
            case R.id.action_share:
                // ACTION_SENDTO with a mailto: URI limits the choice to mail apps; subject and
                // body come from string resources.
                Intent share = new Intent(Intent.ACTION_SENDTO);
                share.setData(Uri.parse("mailto:"));
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""}); // recipients
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // resolveActivity is null when no installed app can handle the intent; starting it
                // anyway would throw ActivityNotFoundException, so the share is skipped then.
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
                // Unlike the other items, this case breaks out of the switch and returns the
                // superclass result.
                break;
            case R.id.action_help:
                // Respond to a click on the "Help" menu option
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                return true;
            case R.id.action_about:
                // Respond to a click on the "About" menu option
                Intent about = new Intent(this, About.class);
                startActivity(about);
                return true;
            // The app bar Up arrow; it leaves at once only when nothing on the card was touched.
            case android.R.id.home:
                // If the card hasn't changed, continue with navigating up to parent activity.
                if (!mNumberHasSet) {
                    // Navigates to the parent activity declared for this one and closes this card.
                    NavUtils.navigateUpFromSameTask(this);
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
                                NavUtils.navigateUpFromSameTask(Card1.this);
                            }
                        };

                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                // Returning true marks Up as handled, so no navigation happens while the dialog is
                // open.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * One listener instance is shared by all eight fields and nine buttons.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            // If a touch event happens on the number button, the number edit text view has been modified.
            mNumberHasSet = true;
            // Returning false leaves the event unconsumed, so the view still takes focus, opens
            // its keyboard or fires its click.
            return false;
        }
    };

    /**
     * Back and Up follow the same rule and dialog; only the discard action differs, finish() here
     * and navigation to the parent for Up.
     */
    @Override
    public void onBackPressed() {
        // If the number hasn't changed, continue with handling back button press
        if (!mNumberHasSet) {
            // Nothing was touched, so the default back handling closes the card without asking.
            super.onBackPressed();
            return;
        }

        // Otherwise if there are unsaved changes, setup a dialog to warn the user.
        // Create a click listener to handle the user confirming that changes should be discarded.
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
     * Shared by Back and Up; the caller passes what Discard should do, while Keep playing only
     * dismisses.
     */
    private void showUnsavedChangesDialog(DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners
        // for the positive and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        // The positive button runs the caller's discard action.
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep playing" button, so dismiss the dialog
                // and continue editing the card.
                if (dialog != null) {
                    // Only the dialog closes; the card, its fields and the running timer stay as
                    // they are.
                    dialog.dismiss();
                }
            }
        });
        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        // show() returns at once; leaving happens later, and only if Discard is pressed.
        alertDialog.show();
    }
}
