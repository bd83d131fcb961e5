/*
 * An Android screen for one puzzle card: a grid of eight number cells, labelled edit_1 to edit_9
 * with no edit_5, filled by tapping nine digit buttons while a cell has focus. Every text change
 * reads all eight cells in a fixed order and compares them with three accepted orders. On a match
 * it measures the time since the chronometer's base, saves the card number, that time and the
 * current date through MatrixDbHelper, opens Result and finishes. Any touch on a cell or button
 * sets a flag, and that flag makes Back and Up ask before leaving. The chronometer base is kept
 * across recreation through the saved-state Bundle.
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
 * Registers itself as the TextWatcher of every cell, so one afterTextChanged handles changes from
 * all eight without knowing which cell changed.
 */
public class Card19 extends AppCompatActivity implements TextWatcher {

    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    public static final String CARD_NUMBER = ".cardNumber";

    /**
     * Wall-clock time of solving, set only on a match and just before saveScore reads it.
     */
    String currentDate;
    /**
     * Read once in onCreate from the card_number label, so it holds whatever text the layout gives
     * that view.
     */
    String cardNumber;
    /**
     * Elapsed solving time as "mm:ss" or "H:mm:ss"; set on a match, then saved and sent to Result.
     */
    String formattedTime;

    /**
     * Carries the restored chronometer base from the Bundle to the view inside onCreate and is
     * used for nothing else. The local Chronometer of the same name in onCreate hides it, which is
     * why that code writes this.simpleChronometer.
     */
    long simpleChronometer;
    Button bn1, bn2, bn3, bn4, bn5, bn6, bn7, bn8, bn9;

    /**
     * The button handlers check these fields for focus, but afterTextChanged looks the cells up
     * again by id.
     */
    EditText edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8, edit_9;

    /**
     * Created in onCreate; saveScore needs it, so no grid match can be handled before onCreate has
     * run.
     */
    private MatrixDbHelper dbHelper;

    /**
     * Set by any touch on a cell or digit button, even one that changes no text, and never cleared
     * afterwards. It is not put in the saved state, so a recreated card starts with it false
     * again.
     */
    private boolean mNumberHasSet = false;


    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            mNumberHasSet = true;
            // Returning false lets the touch go on to the view, so cells still take focus and
            // buttons still fire their click listeners; returning true would block both.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Read before the layout exists; the value waits in the field until the chronometer is
        // found below.
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }

        setContentView(R.layout.activity_card19);


        dbHelper = new MatrixDbHelper(this);

        TextView textView = findViewById(R.id.card_number);
        // The card number is taken from the layout text, not from the launching Intent.
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        // start() only begins the ticking display; it keeps the base set when the view was
        // created.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        edit_1 = findViewById(R.id.edit_1);
        // Both setText from a button and typing go through this watcher, so either way can
        // complete the grid.
        edit_1.addTextChangedListener(Card19.this);
        // The same listener is shared by all cells and buttons; only the flag it sets matters, not
        // which view was touched.
        edit_1.setOnTouchListener(mTouchListener);

        edit_2 = findViewById(R.id.edit_2);
        edit_2.addTextChangedListener(Card19.this);
        edit_2.setOnTouchListener(mTouchListener);

        edit_3 = findViewById(R.id.edit_3);
        edit_3.addTextChangedListener(Card19.this);
        edit_3.setOnTouchListener(mTouchListener);

        edit_4 = findViewById(R.id.edit_4);
        edit_4.addTextChangedListener(Card19.this);
        edit_4.setOnTouchListener(mTouchListener);

        edit_6 = findViewById(R.id.edit_6);
        edit_6.addTextChangedListener(Card19.this);
        edit_6.setOnTouchListener(mTouchListener);

        edit_7 = findViewById(R.id.edit_7);
        edit_7.addTextChangedListener(Card19.this);
        edit_7.setOnTouchListener(mTouchListener);

        edit_8 = findViewById(R.id.edit_8);
        edit_8.addTextChangedListener(Card19.this);
        edit_8.setOnTouchListener(mTouchListener);

        edit_9 = findViewById(R.id.edit_9);
        edit_9.addTextChangedListener(Card19.this);
        edit_9.setOnTouchListener(mTouchListener);


        bn1 = findViewById(R.id.bn1);
        // Buttons get the touch listener too, so tapping a digit counts as a change for the Back
        // and Up prompts.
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

        // Writes the digit into whichever cell has focus, replacing its whole text. A window has
        // at most one focused view, so at most one cell changes, and if no cell has focus the
        // click does nothing.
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


        // The handlers for bn2 to bn9 match bn1 except for the digit written; a change to one
        // usually needs the same change in all nine.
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


        // A setText here can finish the activity through afterTextChanged before onClick returns.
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
        // The base is on the SystemClock.elapsedRealtime() scale, so a recreated card keeps
        // counting the time spent during recreation too.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Required by TextWatcher; all checking happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every change in any cell. setText fires it even when the new digit equals the old
     * one. The first change that leaves the grid in an accepted order saves the score, opens
     * Result and finishes this card.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Each accepted order lists the eight cells from edit_1 to edit_9, skipping edit_5. None
        // of them contains 4 or a repeated digit, so a grid with either can never match.
        final List<String> correctNumbers = Arrays.asList("2", "6", "3", "5", "9", "7", "1", "8");
        final List<String> correctNumbers1 = Arrays.asList("7", "1", "8", "5", "9", "2", "6", "3");
        final List<String> correctNumbers2 = Arrays.asList("2", "6", "9", "5", "3", "1", "7", "8");

        // Built fresh on each change, so it always reflects the current text of all eight cells.
        ArrayList<String> numberValues = new ArrayList<String>();

        EditText edit_1 = findViewById(R.id.edit_1);
        EditText edit_2 = findViewById(R.id.edit_2);
        EditText edit_3 = findViewById(R.id.edit_3);
        EditText edit_4 = findViewById(R.id.edit_4);
        // There is no edit_5, so list positions 4 to 7 hold cells edit_6 to edit_9. These locals
        // hide the fields of the same names.
        EditText edit_6 = findViewById(R.id.edit_6);
        EditText edit_7 = findViewById(R.id.edit_7);
        EditText edit_8 = findViewById(R.id.edit_8);
        EditText edit_9 = findViewById(R.id.edit_9);

        // The order added here must match the order of the three lists above; swapping two adds
        // would make the cells compare against the wrong positions.
        numberValues.add(edit_1.getText().toString());
        numberValues.add(edit_2.getText().toString());
        numberValues.add(edit_3.getText().toString());
        numberValues.add(edit_4.getText().toString());
        numberValues.add(edit_6.getText().toString());
        numberValues.add(edit_7.getText().toString());
        numberValues.add(edit_8.getText().toString());
        numberValues.add(edit_9.getText().toString());


        // List.equals compares element by element across List types, so an empty cell ("") or any
        // wrong position fails the match. The three lists differ, so at most one branch runs.
        if (numberValues.equals(correctNumbers)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // The Chronometer sets its base to SystemClock.elapsedRealtime() when it is created.
            // The time therefore counts from layout inflation in onCreate, not from the start()
            // call, and a recreated activity takes the saved base back in onCreate.
            long elapsedMillis = SystemClock.elapsedRealtime() - simpleChronometer.getBase();
            // The duration is wrapped in a Date only so formatTime can format it in UTC.
            Date timeObject = new Date(elapsedMillis);
            formattedTime = formatTime(timeObject);
            String pattern = "dd-MM-yyyy HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            Date date = Calendar.getInstance().getTime();
            // Formatted in the device's default time zone, unlike the duration above.
            currentDate = format.format(date);

            // Must come after formattedTime and currentDate are set, because saveScore reads both
            // fields.
            saveScore();

            Intent result = new Intent(Card19.this, Result.class);
            // The receiving activity has to read these same three keys; the grid goes as a String
            // ArrayList in cell order.
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            // This activity finishes, so the solved grid cannot be saved again.
            startActivity(result);
            finish();
        } else  if (numberValues.equals(correctNumbers1)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            long elapsedMillis = SystemClock.elapsedRealtime() - simpleChronometer.getBase();
            Date timeObject = new Date(elapsedMillis);
            formattedTime = formatTime(timeObject);
            String pattern = "dd-MM-yyyy HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            Date date = Calendar.getInstance().getTime();
            currentDate = format.format(date);

            saveScore();

            Intent result = new Intent(Card19.this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();
        } else if (numberValues.equals(correctNumbers2)){
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            long elapsedMillis = SystemClock.elapsedRealtime() - simpleChronometer.getBase();
            Date timeObject = new Date(elapsedMillis);
            formattedTime = formatTime(timeObject);
            String pattern = "dd-MM-yyyy HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            Date date = Calendar.getInstance().getTime();
            currentDate = format.format(date);

            saveScore();

            Intent result = new Intent(Card19.this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();
        }
    }

    /**
     * Bundles the three fields into one MatrixProvider and hands it to the helper; callers must
     * set the time and date first.
     */
    private void saveScore() {
        MatrixProvider card = new MatrixProvider(this.cardNumber, this.formattedTime, this.currentDate);
        dbHelper.insertScore(card);
    }

    /**
     * The switch at one hour keeps short times compact: 3,599,000 ms still shows "59:59", while
     * 3,600,000 ms shows "1:00:00".
     */
    private String formatTime(Date timeObject) {

        // Hours are shown only once there are any. 95,000 ms gives "01:35", and 3,725,000 ms
        // (1 h 2 min 5 s) gives "1:02:05".
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // The date holds an elapsed duration, so no local zone offset may be applied
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu appear in the toolbar.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Set only by the Score, Help and About cases; every other case returns directly.
        boolean handled;

        switch (item.getItemId()) {

            case R.id.action_score:
                Intent score = new Intent(this, Score.class);
                startActivity(score);
                handled = true;
                break;
            case R.id.action_help:
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                handled = true;
                break;
            case R.id.action_about:
                Intent about = new Intent(this, About.class);
                startActivity(about);
                handled = true;
                break;
            case R.id.action_share:
                // ACTION_SENDTO with a bare "mailto:" URI restricts the chooser to email apps, and
                // the text comes from string resources.
                Intent share = new Intent(Intent.ACTION_SENDTO);
                share.setData(Uri.parse("mailto:"));
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // Without this check startActivity would throw if no app can handle the email
                // intent; in that case the tap simply does nothing.
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
                // The share case returns the superclass result rather than marking the item
                // handled.
                return super.onOptionsItemSelected(item);

            case android.R.id.home:
                // If the number hasn't changed, continue with navigating up to parent activity.
                if (!mNumberHasSet) {
                    NavUtils.navigateUpFromSameTask(Card19.this);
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
                                NavUtils.navigateUpFromSameTask(Card19.this);
                            }
                        };

                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Reached only after the Score, Help or About cases, each of which sets handled to true.
        return handled;

    }


    @Override
    public void onBackPressed() {
        // If the number hasn't changed, continue with handling back button press
        if (!mNumberHasSet) {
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
     * Show a dialog that warns the user there are unsaved changes that will be lost
     * if they continue leaving the card.
     *
     * @param discardButtonClickListener is the click listener for what to do when
     *                                   the user confirms they want to discard their changes
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners
        // for the positive and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        // The caller chooses what Discard does: Up navigates to the parent, while Back only
        // finishes this card.
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        // Choosing this button leaves the grid, the flag and the chronometer as they were, so play
        // simply continues.
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep playing" button, so dismiss the dialog
                // and continue playing.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        // Shown once per call; Back or Up while the dialog is open builds and shows a new one.
        alertDialog.show();
    }


}
