/*
 * Runs one puzzle card: eight digit cells, nine digit buttons and a running chronometer. The
 * buttons write into whichever cell has focus, and every edit to a cell calls afterTextChanged,
 * which reads all eight cells and compares them with three accepted layouts. On a match it
 * measures the elapsed time, stamps the current date and saves a score through dbHelper. It then
 * opens Result with the card number, the cell values and the time, and closes the card. Touching
 * any cell or button sets mNumberHasSet, after which back and up navigation ask for confirmation
 * before leaving.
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
 * The activity is itself the TextWatcher, so one instance watches all eight cells, and any change
 * in any of them runs the same full-grid check.
 */
public class Card6 extends AppCompatActivity implements TextWatcher {

    public final static String CARD_NUMBER = ".cardNumber";
    /**
     * formattedTime and currentDate are filled in by afterTextChanged just before saveScore reads
     * them, so saveScore depends on that order; cardNumber is read once from the layout in
     * onCreate.
     */
    String cardNumber, formattedTime, currentDate;
    /**
     * Holds the chronometer base restored from the saved bundle; it stays 0 on a fresh start and
     * is only applied when a bundle exists.
     */
    long simpleChronometer;
    /**
     * Eight cells and no edit_5; their order here matches the order used when the grid is read in
     * afterTextChanged.
     */
    EditText edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8, edit_9;
    Button bn1,bn2,bn3,bn4,bn5,bn6,bn7,bn8,bn9;
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    private MatrixDbHelper dbHelper;
    /**
     * Starts false and is only ever set to true, by mTouchListener; nothing here resets it, so
     * after the first touch every back or up press goes through the dialog.
     */
    private boolean mNumberHasSet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base is pulled from the bundle before the views exist and kept in the field until
        // the chronometer is found below.
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        setContentView(R.layout.activity_card6);

        // One helper per activity instance, used only by saveScore.
        dbHelper = new MatrixDbHelper(this);

        TextView textView = findViewById(R.id.card_number);
        // The card identifier is whatever text the layout puts in card_number, so the saved score
        // and the Result screen both carry that text.
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This local view shadows the long field of the same name, which is why the restored base
        // is read through this.simpleChronometer below.
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        // The chronometer base is an elapsedRealtime timestamp, and afterTextChanged subtracts it
        // from the current elapsedRealtime to get the time taken.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        edit_1 = findViewById(R.id.edit_1);
        // Registering the activity as watcher means both button input and keyboard typing trigger
        // the grid check.
        edit_1.addTextChangedListener(this);
        // The shared touch listener marks the card as started as soon as a cell is touched, even
        // before any digit is entered.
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
        // Buttons get the same touch listener, so pressing a digit also counts as progress for the
        // leave-confirmation dialog.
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


        // Each button writes its digit into the focused cell, replacing the cell's whole text, so
        // a cell filled by buttons holds one digit; if no cell has focus the click does nothing.
        // For example, with edit_3 focused, pressing bn7 sets edit_3 to "7", and that setText
        // fires afterTextChanged.
        bn1.setOnClickListener(new View.OnClickListener() {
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

        // Same focused-cell pattern as bn1, writing "2".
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

        // Same pattern, writing "3"; only the focused cell changes, and each check is independent,
        // so exactly one cell is written when one has focus.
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

        // Same pattern, writing "5".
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

        // Same pattern, writing "7".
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

        // Same pattern, writing "9"; this is the last button, and buttons only ever write the
        // digits 1 to 9.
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
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * One listener is shared by all cells and buttons; it reacts to every touch event, not only to
     * presses.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            mNumberHasSet = true;
            // Returning false leaves the event unconsumed, so the view still takes focus, shows
            // the keyboard or fires its click listener as usual.
            return false;
        }
    };

    /**
     * Only afterTextChanged does any work; this and onTextChanged exist to satisfy TextWatcher.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The Editable argument is ignored; each call re-reads every cell by id, so it does not matter
     * which cell changed.
     */
    public void afterTextChanged(Editable s) {
        // Each accepted layout lists the cells in the same order as the items array below: edit_1
        // to edit_4, then edit_6 to edit_9.
        List<String> correctNumbers = Arrays.asList("7", "2", "9", "5", "4", "6", "3", "8");
        List<String> correctNumbers1 = Arrays.asList("6", "3", "8", "5", "4", "7", "2", "9");
        List<String> correctNumbers2 = Arrays.asList("7", "4", "9", "3", "2", "6", "5", "8");
        ArrayList<String> numberValues = new ArrayList<String>();
        // Reordering this array would change which layout each list matches, since List.equals
        // compares element by element in order.
        EditText[] items = new EditText[]{
                findViewById(R.id.edit_1),
                findViewById(R.id.edit_2),
                findViewById(R.id.edit_3),
                findViewById(R.id.edit_4),
                findViewById(R.id.edit_6),
                findViewById(R.id.edit_7),
                findViewById(R.id.edit_8),
                findViewById(R.id.edit_9)
        };
        for(EditText item: items) {
            // An empty cell contributes an empty string, so no layout can match until all eight
            // cells hold text; a cell holding more than one character, typed from the keyboard,
            // also prevents a match.
            numberValues.add(item.getText().toString());
        }
        // The first change that leaves the grid in an accepted layout saves the score, starts
        // Result and finishes this card, so entering the same digit again saves nothing more.
        if(numberValues.equals(correctNumbers)){
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // The elapsed milliseconds are wrapped in a Date so they can be formatted as "mm:ss".
            // For example, 83,000 ms gives "01:23". Hours
            // are shown once there are any, so 3,723,000 ms gives "1:02:03".
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);

            // The date is formatted with the device's default locale and time zone, day first and
            // with a 24-hour clock.
            String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            currentDate = sdf.format(calendar.getTime());

            // Called after formattedTime and currentDate are set, because saveScore builds its row
            // from those fields.
            saveScore();
            final Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            // The values go to Result in cell order, so Result receives the same eight strings
            // that were compared.
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            // Finishing removes the solved card from the back stack, so going back from Result
            // does not return to it.
            finish();
        } else if(numberValues.equals(correctNumbers1)){
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);

            String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            currentDate = sdf.format(calendar.getTime());

            saveScore();
            final Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();
        } else if(numberValues.equals(correctNumbers2)){
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);

            String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            currentDate = sdf.format(calendar.getTime());

            saveScore();
            final Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();
        }
    }
    /**
     * Builds a MatrixProvider from the card number, time and date fields and passes it to the
     * helper's insertScore.
     */
    private void saveScore() {

        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        dbHelper.insertScore(card);

    }

    /**
     * Minutes and seconds are formatted, with whole hours in front once there are any.
     */
    private String formatTime(Date timeObject) {
        // The switch happens at exactly one hour: 3,599,000 ms uses "mm:ss" and gives "59:59",
        // while 3,600,000 ms uses "H:mm:ss" and gives "1:00:00".
        String TIME_FORMAT = timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss";
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        // The Date holds a duration, not a moment, so it is formatted in UTC; in any other zone
        // the hour field would include that zone's offset from UTC.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_card1.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {


            // Help, Score and About each open their screen and return true to mark the item as
            // handled.
            case R.id.action_help:
                final Intent help = new Intent(this, Help.class);
                startActivity(help);
                return true;
            case R.id.action_score:
                final Intent score = new Intent(this, Score.class);
                startActivity(score);
                return true;
            case R.id.action_about:
                final Intent about = new Intent(this, About.class);
                startActivity(about);
                return true;

            case R.id.action_share:
                // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps; the subject
                // is the app name and the body is the comment string.
                final Intent shareIntent = new Intent(Intent.ACTION_SENDTO);
                shareIntent.setData(Uri.parse("mailto:"));
                shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {""});
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // only email apps should handle this
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    // Reached only when resolveActivity found a handler; calling startActivity
                    // with no handler would throw ActivityNotFoundException.
                    startActivity(shareIntent);
                }
                // Unlike the other items, this case returns the superclass result instead of true
                // after starting the share.
                return super.onOptionsItemSelected(item);

            case android.R.id.home:
                // If no number has been set, continue with navigating up to the parent activity.
                if (!mNumberHasSet) {
                    // An untouched card goes straight to its parent without a prompt.
                    NavUtils.navigateUpFromSameTask(this);
                    return true;
                }
                // Otherwise if there are unsaved changes, setup a dialog to warn the user.
                // Create a click listener to handle the user confirming that
                // changes should be discarded.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // User clicked "Discard" button, navigate to parent activity
                                NavUtils.navigateUpFromSameTask(Card6.this);
                            }
                        };

                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                // True is returned as soon as the dialog is shown; navigation happens later, and
                // only if Discard is chosen.
                return true;

        }
        // Ids not matched above, or cases that fall out of the switch, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If no number has been set, continue with handling back button press
        if (!mNumberHasSet) {
            // With no touch yet, the default back behaviour runs and the card closes.
            super.onBackPressed();
            return;
        }

        // Otherwise if there are unsaved changes, setup a dialog to warn the user.
        // Create a click listener to handle the user confirming that changes should be discarded.
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    // Here Discard only finishes this activity, while the up-arrow path navigates
                    // to the parent, so the two exits can land on different screens.
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // User clicked "Discard" button, close the current activity.
                        finish();
                    }
                };

        // Show dialog that there are unsaved changes
        showUnsavedChangesDialog(discardButtonClickListener);
    }
    /**
     * Shared by back and up navigation: the caller supplies the Discard action, and the Keep
     * playing button only closes the dialog, leaving the cells and the chronometer running.
     */
    private void showUnsavedChangesDialog(DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners
        // for the positive and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep playing" button, so dismiss the dialog
                // and continue playing.
                if (dialog != null) {
                    // The null check guards the dismiss call; the card stays open either way.
                    dialog.dismiss();
                }
            }
        });

        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
