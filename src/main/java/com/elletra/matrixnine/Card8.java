/*
 * Runs one timed puzzle card: the player focuses one of eight editable cells and taps a number
 * button, which writes that digit into the cell. Every change to a cell calls afterTextChanged,
 * which reads the eight cells in a fixed order and compares them with four accepted arrangements.
 * On a match it measures the time since the Chronometer base, formats it, stamps the current date,
 * stores a score row through MatrixDbHelper, then hands card number, values and time to Result and
 * finishes. The Chronometer base survives recreation through the saved Bundle. A shared touch
 * listener raises mNumberHasSet, which Up and Back check to choose between leaving at once and a
 * discard dialog.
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
 * The Matrix Nine game
 * The user fills the empty cells of the card with the numbers 1 to 9;
 * a matching arrangement is timed and saved as a score.
 *
 */
public class Card8 extends AppCompatActivity implements TextWatcher {
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    public static final String CARD_NUMBER = ".cardNumber";
    /**
     * Solve time text, written in afterTextChanged just before saveScore, which reads it; it stays
     * null until the first match.
     */
    String formattedTime;
    /**
     * Chronometer base read back from the saved Bundle; onCreate declares a local Chronometer with
     * the same name, so the field is reached there as this.simpleChronometer.
     */
    long simpleChronometer;
    /**
     * The eight editable cells; no edit_5 exists, so the fifth grid position is not among the
     * values read or checked.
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
     * Number buttons; button n writes the digit n into whichever cell has focus.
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
     * Card identifier taken from the card_number TextView's text in the layout; it becomes the
     * card key of the score row and is passed to Result.
     */
    String cardNumber;
    /**
     * Completion timestamp in dd-MM-yyyy HH:mm:ss, set in afterTextChanged before saveScore so the
     * row carries it.
     */
    String currentDate;
    /**
     * Created in onCreate and used only by saveScore to insert the score row.
     */
    private MatrixDbHelper dbHelper;
    // boolean flag to know if the user has set the number(s)
    private boolean mNumberHasSet = false;
    // onTouch listener that tells the activity the user is tapping any number
    // button or cell, so they probably have set some numbers
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            // Set on any touch, even one that changes nothing, and nothing in this class sets it
            // back to false, so after the first tap every Up or Back asks first.
            mNumberHasSet = true;
            // Returning false leaves the event unconsumed, so the cell still takes focus and the
            // button still gets its click.
            return false;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved base is only read here; it is applied to the Chronometer after the layout
        // exists.
        if(savedInstanceState != null){
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        // Must come before any findViewById, which returns null until the layout is set.
        setContentView(R.layout.activity_card8);
        dbHelper = new MatrixDbHelper(this);

        final TextView textView = findViewById(R.id.card_number);
        // The card number comes from the layout text, so the layout decides which card this
        // activity records scores for.
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A local that shadows the long field of the same name.
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);

        // On a fresh start the Chronometer's own base (elapsedRealtime when the widget was built)
        // is kept, so timing begins when the card opens.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            // Example: a base of 10,000 ms saved at elapsedRealtime 40,000 keeps the display at
            // 0:30 after rotation and lets it keep counting, instead of restarting at 0:00.
            simpleChronometer.setBase(this.simpleChronometer);
        }

        edit_1 = findViewById(R.id.edit_1);
        // Registering this activity as TextWatcher makes every cell change, typed or set by a
        // button, run afterTextChanged.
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
        // Buttons get only the touch listener here, so tapping one raises mNumberHasSet; their
        // click listeners come below.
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

        // Every click checks all eight cells for focus, and only the focused one is written; if
        // focus is on no cell, the tap changes nothing.
        bn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (edit_1.isFocused()) {
                    // Each setText fires afterTextChanged, so a button tap can end the game right
                    // here.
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

        // Same focus check as bn1, writing "2"; the listeners for bn3 to bn9 repeat this with
        // their own digit.
        bn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
            public void onClick(View view) {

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
        // Writes "4"; like every digit listener it replaces the cell's whole text, so a cell holds
        // a single digit after a button tap.
        bn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
            public void onClick(View view) {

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
            public void onClick(View view) {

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
            public void onClick(View view) {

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
            public void onClick(View view) {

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
        // Last digit listener; together bn1 to bn9 cover 1 to 9, the only values any accepted
        // arrangement uses.
        bn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
        // The base is an elapsedRealtime value, so it keeps counting across recreation, and
        // onCreate restores it under the same "simpleChronometer" key.
        super.onSaveInstanceState(outState);
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Unused TextWatcher callbacks; only afterTextChanged checks the card.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * This runs after every change to any of the eight cells, including setText from the number
     * buttons, so the tap that fills the last cell is the one that ends the game: the score is
     * saved, Result is started and this card finishes.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Accepted answers, in cell order edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8,
        // edit_9. List.equals matches element by element and by exact string, so an empty cell ""
        // or extra text such as "33" never matches.
        List<String> correctNumbers = Arrays.asList("3", "2", "9", "4", "7", "8", "6", "5");
        List<String> correctNumbers1 = Arrays.asList("3", "4", "8", "2", "6", "9", "7", "5");
        List<String> correctNumbers2 = Arrays.asList("2", "4", "9", "3", "5", "8", "7", "6");
        List<String> correctNumbers3 = Arrays.asList("2", "3", "8", "4", "7", "9", "5", "6");


        // Rebuilt on every call from the current cell texts, so it reflects the grid after the
        // change just made.
        ArrayList<String> numberValues = new ArrayList<>();
        EditText t;

        // The order of these ids must follow the order of the answer lists, or a correct grid
        // would fail to match.
        int[] ids = new int[]{R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4,
                R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9};
        for (int id : ids) {
            t = findViewById(id);
            numberValues.add(t.getText().toString());
        }
        // All four branches do the same work and differ only in the list matched; at most one can
        // match because the lists differ.
        if (numberValues.equals(correctNumbers)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);

            // Elapsed milliseconds wrapped as a Date from the epoch; formatTime reads it in UTC.
            // Example: 95,000 ms gives "01:35".
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());

            formattedTime = formatTime(timeObject);

            // Uses the device's default time zone and locale for the wall-clock stamp.
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());

            // Runs after formattedTime and currentDate are set, because saveScore reads both
            // fields.
            saveScore();


            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            // Result gets the eight cell strings in the same order as the ids array.
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            // Finishing removes the solved card, so Back from Result does not return to it.
            finish();

        } else if (numberValues.equals(correctNumbers1)){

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
        else if (numberValues.equals(correctNumbers2)){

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
        else if (numberValues.equals(correctNumbers3)){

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
        // The row holds card number, time text and date text; insertScore in MatrixDbHelper writes
        // it.
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        dbHelper.insertScore(card);
    }

    /**
     * Formats with "mm:ss", so only minutes and seconds are shown until a whole hour has passed;
     * from then on the hours come in front.
     */
    private String formatTime(Date timeObject) {
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // UTC keeps the epoch-based Date from being shifted by the device's zone offset. Example:
        // 3,725,000 ms reaches the hour limit of 3,600,000 and formats as "1:02:05", while
        // 3,599,000 ms formats as "59:59".
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch sets this, except the Up path with a pending dialog, which returns directly.
        boolean result;

        switch (item.getItemId()) {
            case R.id.action_help:
                // Help, score and about each open their screen on top of the card, so the
                // Chronometer keeps its base and timing goes on while they show.
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                result = true;
                break;
            case R.id.action_score:
                Intent score = new Intent(this, Score.class);
                startActivity(score);
                result = true;
                break;
            case R.id.action_about:
                Intent about = new Intent(this, About.class);
                startActivity(about);
                result = true;
                break;
            case R.id.action_share:
                // ACTION_SENDTO with a mail scheme limits the chooser to email apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // Starting with no matching app would throw ActivityNotFoundException, so the
                // share is skipped when no activity resolves.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                result = super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
                // With no tap yet, Up goes straight to the parent activity.
                if(!mNumberHasSet){
                    NavUtils.navigateUpFromSameTask(this);
                    result = true;
                    break;
                }

                // Otherwise if there are unsaved changes, setup a dialog to warn the user.
                // Create a click listener to handle the user confirming that
                // changes should be discarded.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // User clicked "Discard" button, navigate to parent activity.
                                NavUtils.navigateUpFromSameTask(Card8.this);
                            }
                        };

                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                // Returns here because result is not set on this path; the actual navigation waits
                // for the dialog's discard button.
                return true;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
    @Override
    public void onBackPressed() {
        // If no numbers have been set, continue with handling back button press
        if (!mNumberHasSet) {
            // With nothing touched, Back keeps its normal behaviour.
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
     * if they continue leaving the game.
     *
     * @param discardButtonClickListener is the click listener for what to do when
     *                                   the user confirms they want to discard their changes
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners
        // for the positive and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button runs the listener given by the caller, so Up and Back share this
        // dialog but leave in different ways.
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep playing" button, so dismiss the dialog
                // and continue playing.
                if (dialog != null) {
                    // Dismissing only closes the dialog; the card, its cells and the running
                    // Chronometer stay as they were.
                    dialog.dismiss();
                }
            }
        });

        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        // show returns at once; leaving the card happens only in the discard listener.
        alertDialog.show();
    }
}
