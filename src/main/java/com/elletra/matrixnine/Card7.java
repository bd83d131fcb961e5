/*
 * An activity for one puzzle card with eight digit cells and nine digit keys, plus a chronometer
 * that runs from the moment the card opens. Tapping a key writes its digit into whichever cell has
 * focus. Each text change gathers all eight cells in a fixed order and compares them with two
 * accepted arrangements. On a match it formats the elapsed time, stores a score row through
 * MatrixDbHelper, opens Result with the board and time, and finishes. Any touch on a cell or key
 * sets a flag, and from then on back and up navigation ask before leaving.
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
 * Registers itself as the TextWatcher for every cell, so one afterTextChanged handles changes from
 * all eight of them.
 */
public class Card7 extends AppCompatActivity implements TextWatcher {
    public static final String CARD_NUMBER = ".cardNumber";
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    /**
     * Digit keys; each one's click handler writes its own digit into the focused cell.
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
     * The eight input cells. There is no edit_5, and afterTextChanged reads them in the order 1,
     * 2, 3, 4, 6, 7, 8, 9.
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
     * Chronometer base read back from the saved state; onCreate only applies it when that state
     * exists.
     */
    long simpleChronometer;
    /**
     * Set just before saveScore and also sent to Result, so both see the same text.
     */
    String formattedTime;
    String currentDate;
    /**
     * Taken from the card_number view's text in the layout, then written to the score row and
     * passed to Result.
     */
    String cardNumber;
    /**
     * Created in onCreate and used only by saveScore.
     */
    private MatrixDbHelper dbHelper;
    /**
     * Becomes true on the first touch of any cell or key. Nothing in this class clears it, so
     * after that every back or up press shows the discard dialog.
     */
    private boolean mNumberHasSet = false;
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            mNumberHasSet = true;
            // Returning false leaves the touch unconsumed, so the cell still gains focus and the
            // key still gets its click; returning true would block both.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The long is read before the chronometer view exists and is applied to it further down.
        if (null != savedInstanceState) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        setContentView(R.layout.activity_card7);

        dbHelper = new MatrixDbHelper(this);
        TextView textView = findViewById(R.id.card_number);
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This local Chronometer shadows the long field of the same name, so the restore below has
        // to use this.simpleChronometer to reach the saved base.
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        edit_1 = findViewById(R.id.edit_1);
        // Typing a digit and pressing a key both change the text, so either path reaches
        // afterTextChanged.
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

        // Keys get the same touch listener as the cells, so pressing a key marks the card as
        // changed even if no cell has focus and nothing is written.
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

        // Every key handler checks all eight cells in turn. Only a focused cell can change, and if
        // no cell has focus the tap does nothing.
        bn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_1.isFocused()) {
                    // setText replaces the cell's whole content and calls afterTextChanged at
                    // once, so the tap that completes a correct board leads directly to saving and
                    // opening Result.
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
                }            }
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
        // Saves the base under the same key that onCreate reads. The base is measured on the
        // elapsedRealtime clock, which keeps running across recreation, so the restored card shows
        // the full elapsed time.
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

        // Each list holds eight entries, one for each cell in the order of ids below. A board
        // counts as solved only when every position matches.
        List<String> correctNumbers = Arrays.asList("6", "3", "9", "2", "7", "5", "4", "8");
        List<String> correctNumbers1 = Arrays.asList("5", "4", "8", "2", "7", "6", "3", "9");

        // Built again on every change, so the check always uses the current text of all eight
        // cells and does not depend on which cell changed.
        ArrayList<String> numberValues = new ArrayList<>();
        // The order here must match the order of both lists above; changing one without the other
        // makes that arrangement impossible to match.
        int[] ids = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9};
        for (int id : ids) {
            EditText t = findViewById(id);
            // An empty cell adds "", which equals no entry, so no match is possible until all
            // eight cells are filled.
            numberValues.add(t.getText().toString());
        }

        // List.equals compares elements in order regardless of list type, so the ArrayList can be
        // compared with the Arrays.asList list. The first text change that leaves the board
        // matching saves the score row, starts Result and finishes this card.
        if (numberValues.equals(correctNumbers)) {
            // Reads the running chronometer. Its base is a time on the elapsedRealtime clock, so
            // subtracting it from the current elapsedRealtime gives the milliseconds played.
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // The elapsed milliseconds become a Date so they can be formatted as "mm:ss". For
            // example, 125000 ms shows as "02:05". Hours are shown once there are any.
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            // Local date and time in the device's time zone, formatted day-month-year followed by
            // a 24-hour clock, stored alongside the score.
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            // Must come after formattedTime and currentDate are assigned, because saveScore reads
            // both fields.
            saveScore();
            // Result receives the board under the keys "CARD_NUMBER", "numberValues" and
            // "formattedTime", so any reader must use these same strings.
            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            // Removes this card from the back stack, so going back from Result does not return to
            // the solved board.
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

    /**
     * Writes one row built from the card number, the formatted time and the finish timestamp.
     */
    private void saveScore() {
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        dbHelper.insertScore(card);
    }

    /**
     * Treats the elapsed milliseconds as an instant after the epoch and formats only its
     * time-of-day fields.
     */
    private String formatTime(Date timeObject) {
        // Below HOUR_IN_MILLIS, which is 3,600,000, minutes and seconds are shown. At 3,725,000 ms
        // the "H:mm:ss" pattern gives "1:02:05".
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // Without UTC, the default zone's offset would be added when formatting and the hour, or
        // the minutes in zones with a half-hour offset, would be shifted.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The day part is never printed, so 90,000,000 ms, which is 25 hours, formats as
        // "1:00:00".
        return timeFormat.format(timeObject);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_card1.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        // Returning true makes the inflated menu appear in the app bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {
            case R.id.action_help:
                // Help, About and Score each start over this card without finishing it, so the
                // chronometer keeps running while they are open.
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                return true;
            case R.id.action_about:
                Intent about = new Intent(this, About.class);
                startActivity(about);
                return true;
            case R.id.action_score:
                Intent score = new Intent(this, Score.class);
                startActivity(score);
                return true;
            case R.id.action_share:
                // ACTION_SENDTO with a mailto: URI is only handled by email apps; the subject and
                // body come from string resources.
                Intent share = new Intent(Intent.ACTION_SENDTO);
                share.setData(Uri.parse("mailto:"));
                // Passes a single empty address, leaving the recipient for the user to fill in.
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));

                // Without this check, startActivity would throw ActivityNotFoundException on a
                // device that has no email app.
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
                // After the share starts, the method returns the superclass result instead of a
                // fixed true.
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                // If the number hasn't changed, continue with navigating up to parent activity
                if (!mNumberHasSet) {
                    // Starts the parent activity and finishes this card, so the current board and
                    // time are dropped.
                    NavUtils.navigateUpFromSameTask(Card7.this);
                    return true;
                }
                // Otherwise if there are unsaved changes, setup a dialog to warn the user.
                // Create a click listener to handle the user confirming that
                // discard changes.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // User clicked "Discard" button, navigate to parent activity.
                                NavUtils.navigateUpFromSameTask(Card7.this);
                            }
                        };
                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                // Returns true straight away; the actual navigation only happens later if the user
                // taps Discard.
                return true;
        }
        // Items that none of the cases match are passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If the number hasn't changed, continue with handling back button press
        if (!mNumberHasSet) {
            // Default back handling closes the card without a prompt.
            super.onBackPressed();
            // Returning here keeps the dialog code below from running when nothing has been
            // touched.
            return;
        }
        // Otherwise if there are unsaved changes, setup a dialog to warn the user.
        // Create a click listener to handle the user confirming that changes should be discarded.
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    // Here Discard calls finish, which returns to the previous screen, while on
                    // the up path Discard navigates to the parent instead.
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
        // The chronometer is not paused, so time keeps counting while this dialog is open.
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        // The caller decides what Discard does, which lets back and up share this one dialog.
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        // Keep playing only closes the dialog and leaves the board, the flag and the timer
        // unchanged.
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep playing" button, so dismiss the dialog
                // and continue editing the number.
                if (dialog != null) {
                    // The null check only guards against a missing dialog; when one is present,
                    // dismissing it returns the user to the board.
                    dialog.dismiss();
                }
            }
        });
        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        // show() returns straight away, and the chosen button's listener runs later on the UI
        // thread.
        alertDialog.show();
    }
}
