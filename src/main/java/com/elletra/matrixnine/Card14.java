/*
 * Runs one timed number puzzle card: eight input cells sit around an empty centre, a nine-button
 * numpad writes digits into whichever cell has focus, and a chronometer counts up from when the
 * card opens. Every text change re-reads all eight cells in a fixed order and compares them with
 * two accepted answers. On a match it formats the elapsed time, stores a score row with the card
 * number and the current date, opens the result screen, and closes this card. Any touch on a cell
 * or button sets a flag, and once it is set, leaving by Back or Up first shows a discard dialog.
 * The chronometer base is kept across recreation through the saved instance state.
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
 * The activity is the TextWatcher for all eight cells, so each of its three callbacks runs for a
 * change in any cell, but only afterTextChanged does any work.
 */
public class Card14 extends AppCompatActivity implements TextWatcher {
    /* Events cardNumber and formattedTime from the user's scor are stored in a SQLite database*/
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    public static final String CARD_NUMBER = ".cardNumber";
    /**
     * Chronometer base restored from the bundle, on the SystemClock.elapsedRealtime timeline in
     * milliseconds. Inside onCreate a local Chronometer with the same name hides this field, which
     * is why the field is reached there as this.simpleChronometer.
     */
    long simpleChronometer;
    /**
     * Both this and currentDate must be assigned before saveScore runs, because saveScore reads
     * them from these fields rather than taking parameters.
     */
    String formattedTime;

    String currentDate;
    /**
     * Taken from the text of the layout's card_number view in onCreate, so the stored score
     * carries whatever that view shows.
     */
    String cardNumber;

    /**
     * Created in onCreate and used only by saveScore to write a score row.
     */
    private MatrixDbHelper dbHelper;
    /**
     * Set once the user has touched any input field or numpad button
     */
    private boolean mNumberHasSet = false;
    /**
     * OnTouchListener that listens for any user touches on a View
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            mNumberHasSet = true;
            // Returning false leaves the touch unconsumed, so the cell still takes focus and the
            // button still gets its click; the listener only records that play has started.
            return false;
        }
    };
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
     * There is no edit_5. These eight cells are read in the same order as the ids array in
     * afterTextChanged, and that order decides which answer entry each cell is compared with.
     */
    EditText edit_1;
    EditText edit_2;
    EditText edit_3;
    EditText edit_4;
    EditText edit_6;
    EditText edit_7;
    EditText edit_8;
    EditText edit_9;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved chronometer base is read back into the long field after recreation.
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        // The layout has to be set before any findViewById call, otherwise every lookup below
        // returns null.
        setContentView(R.layout.activity_card14);
        dbHelper = new MatrixDbHelper(this);
        TextView textView = findViewById(R.id.card_number);
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        // On first creation the chronometer keeps the base it got when the layout was inflated, so
        // the time counts from then. After recreation the saved base replaces it, so time spent
        // during recreation is still counted.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }
        edit_1 = findViewById(R.id.edit_1);
        // Adding the watcher here means typing from the soft keyboard is checked the same way as
        // numpad input.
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
        // Giving the buttons the touch listener means a numpad press alone counts as a change for
        // the Back and Up dialogs, even when no cell is focused.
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

    /* Defines the behaviour of every button on the numpad */
        bn1.setOnClickListener(new View.OnClickListener() {
            // Only one view holds focus at a time, so at most one cell gets the digit, and nothing
            // happens if no cell is focused. setText replaces the whole content, so a cell holds
            // just this one digit, and it fires afterTextChanged, so this press can complete the
            // card.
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

        // Same pattern as bn1, writing "2" into the focused cell.
        bn2.setOnClickListener(new View.OnClickListener() {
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

        // Last numpad button, writing "9". Every button follows the same focus check, so adding a
        // cell means adding it to all nine listeners and to the ids array.
        bn9.setOnClickListener(new View.OnClickListener() {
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
        // The base is stored rather than the elapsed time. elapsedRealtime keeps running while the
        // activity is recreated, so setting the old base again lets the display continue without a
        // reset.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Left empty; only the state after a change matters for the check.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /* the afterTextChanded checks if the numberValues list content matches any of the List containers
    * with the correct combinations that can be used as "solutions" for the matrix */

    public void afterTextChanged(Editable s) {

        List<String> correctNumbers;
        // List.equals compares size and then each element in order, so a fixed-size list from
        // Arrays.asList can be compared directly with the ArrayList built below.
        correctNumbers = Arrays.asList("4", "1", "9", "3", "6", "8", "7", "5");
        List<String> correctNumbers1;
        correctNumbers1 = Arrays.asList("3", "1", "8", "4", "7", "9", "5", "6");

        ArrayList<String> numberValues = new ArrayList<String>();


        // Position i of this array is checked against position i of each answer list, so
        // reordering the ids would stop both answers from matching.
        int[] ids = new int[]{
                R.id.edit_1,
                R.id.edit_2,
                R.id.edit_3,
                R.id.edit_4,
                R.id.edit_6,
                R.id.edit_7,
                R.id.edit_8,
                R.id.edit_9
        };
        for (int id : ids) {
            EditText t = findViewById(id);
            // An empty cell adds "", and multi-digit text typed from the keyboard such as "12" is
            // added as it is, so neither can equal an answer list.
            numberValues.add(t.getText().toString());
        }

        // Example: cells edit_1 to edit_9 holding 4, 1, 9, 3, 6, 8, 7, 5 give numberValues [4, 1,
        // 9, 3, 6, 8, 7, 5], which equals the first list and takes this branch.
        if (numberValues.equals(correctNumbers)) {

            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            long timeNow = SystemClock.elapsedRealtime();
            // Example: with a base of 1,000,000 and a current value of 1,075,000, timeElapsed is
            // 75,000 ms, which formatTime turns into "01:15".
            long timeElapsed = timeNow - simpleChronometer.getBase();
            // The duration is wrapped as a millisecond offset from the epoch, so it can be printed
            // with SimpleDateFormat as a time of day in UTC.
            Date timeObject = new Date(timeElapsed);
            formattedTime = formatTime(timeObject);
            // Wall-clock date and time in the device's default zone and locale, day first with a
            // 24-hour clock. It is stored with the score, unlike the elapsed time.
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            // The score is written before the result screen starts, using the three fields set
            // just above.
            saveScore();
            Intent result = new Intent(Card14.this, Result.class);
            // The result screen has to read the literal key "CARD_NUMBER", along with
            // "numberValues" and "formattedTime".
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);

            // This activity finishes, so the solved grid cannot be saved again.
            startActivity(result);
            finish();
        } else if (numberValues.equals(correctNumbers1)) {

            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            long timeNow = SystemClock.elapsedRealtime();
            long timeElapsed = timeNow - simpleChronometer.getBase();
            Date timeObject = new Date(timeElapsed);
            formattedTime = formatTime(timeObject);
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            saveScore();
            // GO TO RESULT ACTIVITY
            Intent result = new Intent(Card14.this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();
        }
    }

    private void saveScore() {
        // Arguments are given in the order card number, elapsed time, then date.
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        dbHelper.insertScore(card);
    }

    /* Converts the time taken by the user in MM:SS */

    private String formatTime(Date timeObject) {
        // Hours are printed only once there are any: 75,000 ms gives "01:15", and 3,725,000 ms
        // (1 h 2 min 5 s) gives "1:02:05".
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // In UTC the epoch-based Date prints as a plain duration. A local zone with a half-hour
        // offset would shift the minutes, and any non-zero offset would shift the hours in the
        // H:mm:ss form.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        // Returning true makes the menu show in the toolbar.
        return true;
    }

    /* handle actions when items from the menu are selected.
    * 5 possible options*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option
        switch (item.getItemId()) {
            case R.id.action_score:
                // Score, Help and About open on top of this card without finishing it, so the
                // chronometer and the touch flag are still there on return.
                Intent startScore = new Intent(this, Score.class);
                startActivity(startScore);
                return true;
            case R.id.action_help:
                Intent startHelp = new Intent(this, Help.class);
                startActivity(startHelp);
                return true;
            case R.id.action_share:
                // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. The
                // recipient is left empty for the user to fill in, and the subject and body come
                // from string resources.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));

                // verify that the resolveActivity of the Intent isn't null
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    // resolveActivity returns null when no app handles the intent. Starting it
                    // anyway would throw ActivityNotFoundException, so in that case nothing opens.
                    startActivity(emailIntent);
                }
                return super.onOptionsItemSelected(item);
            case R.id.action_about:
                Intent startAbout = new Intent(this, About.class);
                startActivity(startAbout);
                return true;
            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:
                // If the card hasn't changed, continue with navigating up to parent activity
                if (!mNumberHasSet) {
                    // With no touch recorded, this goes straight to the parent activity that the
                    // manifest declares, with no dialog.
                    NavUtils.navigateUpFromSameTask(Card14.this);
                    return true;
                }
                // otherwise, set up a dialog to warn the user before
                // navigating back to the parent activity

                // create a click listener to handle the user confirming that
                // changes should be discarded
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialogInterface, int i) {
                                // user clicked 'Discard' button, navigate to parent activity
                                NavUtils.navigateUpFromSameTask(Card14.this);
                            }
                        };

                // Show a dialog thatwatches for user's touches to confirm/ discard his choice
                showUnsavedChangesDialog(discardButtonClickListener);
                // Returns at once while the dialog is showing. Navigation happens only if Discard
                // is clicked, and Keep playing leaves the card open with the timer running.
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If no changes were made, go back to previous activity
        if (!mNumberHasSet) {
            // Nothing in this class clears the flag, so after the first touch every Back press
            // asks before leaving.
            super.onBackPressed();
            return;
        }
        // otherwise, set up dialog to warn user
        // create a click listener to handle the user choosing to "Discard" his choice
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    // Discard only finishes this card, so no score is saved and the entered digits
                    // are lost.
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // go to previous activity
                        finish();
                    }
                };
        // Show a dialog that watches the user's touches to confirm/cancel
        showUnsavedChangesDialog(discardButtonClickListener);
    }

    /**
     * Show a dialog that warns the user that there are unsaved changes that will
     * be lost if they continue leaving the editor.
     *
     * @param discardButtonClickListener is the click listener for what to do when
     *                                   the user confirms they want to discard their changes
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // create an << AlertDialog.Builder >> to initially display the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // set some informative text as the <<AlertDialog.Builder dialog>> message
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        // add the "Discard" button and the click listener's behaviour to the description dialog
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        // add the "Keep playing" button and return to the textEdit if the user touches it
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            // Discard's action comes from the caller (finish for Back, navigate up for Up), while
            // Keep playing always just dismisses the dialog.
            public void onClick(DialogInterface dialog, int id) {
                // user clicked the "Keep playing" button, so dismiss the dialog and continue playing
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        // show does not block. The caller has already returned, and the chosen button's listener
        // does the leaving or the staying.
        alertDialog.show();
    }
}
