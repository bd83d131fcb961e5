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
 * One puzzle card with eight editable cells and nine digit buttons. A button writes its digit into
 * whichever cell has focus. When every cell holds its expected digit, the game time and date are
 * saved and Result is opened.
 */
public class Card12 extends AppCompatActivity implements TextWatcher {
    public static final String CARD_NUMBER = ".cardNumber";
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    long simpleChronometer;
    String cardNumber;
    EditText edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8, edit_9;
    Button bn1, bn2, bn3, bn4, bn5, bn6, bn7, bn8, bn9;
    String formattedTime;
    String currentDate;
    private MatrixDbHelper dbHelper;
    /**
     * This flag decides whether leaving the screen goes straight out or shows the unsaved-changes
     * dialog first.
     */
    private boolean mNumberHasSet = false;
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            // Any touch on a cell or digit button counts as the game having been started. Nothing
            // resets the flag, so every later Up or Back asks for confirmation.
            mNumberHasSet = true;
            // Returning false leaves the touch unconsumed, so focus changes and click listeners
            // still run.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        setContentView(R.layout.activity_card12);
        dbHelper = new MatrixDbHelper(this);
        // Read the card number from the layout
        TextView textView = findViewById(R.id.card_number);
        // The card number comes from the layout's text, so it is what gets stored in the score row
        // and sent to Result.
        cardNumber = textView.getText().toString();
        // Set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Start count of time
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        // The chronometer is started without setting a base, so afterTextChanged measures the time
        // from whatever base the view already has.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }
        // Find a reference to the edit_field in the layout
        edit_1 = findViewById(R.id.edit_1);
        // The activity itself is the watcher, so typing in any cell or pressing a digit button
        // re-runs the full check in afterTextChanged.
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
        // Find a reference to the Buttons in the layout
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
        // Set listener on a button
        bn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the focused cell receives the digit. If no cell has focus, the press
                // changes nothing. setText replaces the cell's content, so a button press leaves
                // exactly one digit there and triggers afterTextChanged.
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
        super.onSaveInstanceState(outState);
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each entry must line up with the cell at the same index in ids below, because the check
        // compares the two lists position by position. An empty cell gives "", so the check cannot
        // pass until all eight cells are filled.
        List<String> correctNumbers = Arrays.asList("5", "8", "3", "9", "1", "4", "6", "7");
        ArrayList<String> numberValues = new ArrayList<>();
        // There is no edit_5 cell, so this order (1 to 4, then 6 to 9) must match both
        // correctNumbers and the fields wired up in onCreate.
        int[] ids = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_6, R.id.edit_7,
                R.id.edit_8, R.id.edit_9};
        for (int id : ids) {
            EditText t = findViewById(id);
            numberValues.add(t.getText().toString());
        }
        // This runs after every text change in any cell. A match finishes this card, so the same
        // solve is saved once.
        if (numberValues.equals(correctNumbers)) {
            // Retrieves a number of milliseconds between a current time and time the Chronometer
            // started. And pass value into formatTime() to format value in mm:ss format
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // The elapsed milliseconds since the chronometer's base are wrapped in a Date only so
            // they can be formatted. For example, 83500 ms becomes "01:23". Hours show only from
            // the first hour on.
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            // Format the date of the played game in the form DD-MM-YYYY hh:mm:ss
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            // Save the game results
            saveScore();
            // Pass value card number, game time and collected numbers to the Result-class
            Intent intent = new Intent(this, Result.class);
            // The extra key is the literal "CARD_NUMBER", not the value of the CARD_NUMBER
            // constant. Result has to read these same three keys.
            intent.putExtra("CARD_NUMBER", cardNumber);
            intent.putStringArrayListExtra("numberValues", numberValues);
            intent.putExtra("formattedTime", formattedTime);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Save a record of the played game into the database
     */
    private void saveScore() {
        // Create a record with the card number, game time and game date
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        // Insert a new row for a played game into the database
        dbHelper.insertScore(card);
    }

    /**
     * Formats a duration that has been wrapped in a Date as minutes and seconds.
     */
    private String formatTime(Date timeObject) {
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case R.id.action_score:
                Intent result = new Intent(this, Score.class);
                startActivity(result);
                return true;
            case android.R.id.home:
                // If the game has not been set, navigate to parent activity.
                if (!mNumberHasSet) {
                    NavUtils.navigateUpFromSameTask(this);
                    return true;
                }
                // Otherwise, there are unsaved changes, setup a dialog to warn the user.
                // Create a click listener to handle the user confirming that
                // changes should be discarded.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // User clicked "Discard" button, navigate to parent activity.
                                NavUtils.navigateUpFromSameTask(Card12.this);
                            }
                        };
                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                return true;
            case R.id.action_about:
                result = new Intent(this, About.class);
                startActivity(result);
                return true;
            case R.id.action_help:
                result = new Intent(this, Help.class);
                startActivity(result);
                return true;
            // This case has no return of its own, so after the email app is started it falls
            // through to the superclass call below.
            case R.id.action_share:
                // Create a new intent to send the comment
                Intent commentIntent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
                commentIntent.setData(Uri.parse("mailto:"));
                commentIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                commentIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                commentIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // Verify that the intent wll resolve to an activity
                if (commentIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(commentIntent);
                }
        }
        // Reached for the share item and for any item id not handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // If the number hasn't set, continue with handling back button press
        if (!mNumberHasSet) {
            super.onBackPressed();
            return;
        }
        // Create a click listener to handle the user
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // User clicked "Discard" button, close the current activity
                        finish();
                    }
                };
        // Show a dialog that notifies the user they have unsaved changes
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
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        // The positive button runs the caller's discard action, which is different for Up and
        // Back. The negative button only closes the dialog, so the game and its timer carry on.
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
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
        alertDialog.show();
    }
}
