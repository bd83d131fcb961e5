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

public class Card18 extends AppCompatActivity implements TextWatcher {

    private MatrixDbHelper dbHelper;
    String currentDate;
    /**
     * The Result intent below uses the literal key "CARD_NUMBER", not this constant's value.
     */
    public static final String CARD_NUMBER = ".cardNumber";
    /**
     * The tag takes the helper class's simple name, not this activity's.
     */
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    String cardNumber;
    long simpleChronometer;
    String formattedTime;

    EditText edit_1;
    EditText edit_2;
    EditText edit_3;
    EditText edit_4;
    EditText edit_6;
    EditText edit_7;
    EditText edit_8;
    EditText edit_9;
    /**
     * Becomes true on the first touch and is never reset here. Once it is true, back and up ask
     * for confirmation before leaving.
     */
    private boolean mNumberHasSet = false;

    Button bn1;
    Button bn2;
    Button bn3;
    Button bn4;
    Button bn5;
    Button bn6;
    Button bn7;
    Button bn8;
    Button bn9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the long field; the chronometer view below takes it as its base after it is
        // started.
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }

        setContentView(R.layout.activity_card18);

        //database helper for score database
        dbHelper = new MatrixDbHelper(this);

        // The card number is taken from the layout's text rather than from the starting intent. It
        // is both stored with the score and passed to Result.
        TextView textView = findViewById(R.id.card_number);
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This local Chronometer hides the long field of the same name, so start acts on the view.
        // afterTextChanged later reads this view's base.
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        edit_1 = findViewById(R.id.edit_1);
        // This activity is the text watcher for every cell, so a change in any cell triggers the
        // check in afterTextChanged.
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

        // Each digit button writes its digit into whichever cell has focus. Only one view holds
        // focus, so at most one cell changes; with no cell focused the click does nothing. setText
        // replaces the cell's whole text, so a cell filled by buttons holds a single digit.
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
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    //the view has been touched.
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            // Any touch on a cell or a digit button counts as progress. Returning false leaves the
            // event unconsumed, so focus changes and button clicks still happen.
            mNumberHasSet = true;
            return false;
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit to any of the eight cells, including the setText calls from the digit
     * buttons, so the whole board is re-checked on each change. The first change that leaves the
     * board in an accepted arrangement saves the score, starts Result and finishes this card.
     */
    @Override
    public void afterTextChanged(Editable s) {

        //the correct number shape is saved in an iterable list
        List<String> correctNumbers = Arrays.asList("2", "5", "7", "1", "6", "9", "8", "4");
        // A second accepted arrangement; filling the board either way counts as solved. List
        // equality compares element by element, so the order of the cells matters and "1 " or "01"
        // never equals "1".
        List<String> correctNumbers1 = Arrays.asList("2", "1", "9", "5", "8", "7", "6", "4");

        // number values set from edittext are saved in a String list
        final ArrayList<String> numberValues = new ArrayList<>();

        // This order must match the order of both accepted lists, which have one entry per cell
        // here and none for a centre cell. An empty cell yields "", so neither list can match
        // until all eight cells are filled.
        int[] ids = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9};

        for (int id : ids) {
            // Looks the cells up by id again; these are the same views held in the edit_ fields.
            EditText t = findViewById(id);
            numberValues.add(t.getText().toString());
        }

        // Check if user set index is as correct number
        if (numberValues.equals(correctNumbers)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // Elapsed play time is the current elapsedRealtime minus the chronometer's base,
            // wrapped in a Date only so it can be formatted. For example, 83,000 ms becomes
            // "01:23".
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());

            //get current time and date
            formattedTime = formatTime(timeObject);
            // Wall-clock time of the solve in day-month-year order with a 24-hour clock, stored
            // with the score.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            currentDate = dateFormat.format(Calendar.getInstance().getTime());

            //this method saves the final score to the database
            saveScore();

            //launch the Result activity
            Intent result = new Intent(Card18.this, Result.class);

            //add card number to be used in Result activity
            result.putExtra("CARD_NUMBER", cardNumber);

            //add user number values to be used in Result activity
            result.putStringArrayListExtra("numberValues", numberValues);

            //add formattedTime to be used in Result activity
            result.putExtra("formattedTime", formattedTime);

            //start the result activity
            startActivity(result);
            finish();
        } else if (numberValues.equals(correctNumbers1)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());

            //get current time and date
            formattedTime = formatTime(timeObject);
            // Same timing, date and save steps as the first accepted arrangement.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            currentDate = dateFormat.format(Calendar.getInstance().getTime());

            //this method saves the final score to the database
            saveScore();

            //launch the Result activity
            Intent result = new Intent(Card18.this, Result.class);

            //add card number to be used in Result activity
            result.putExtra("CARD_NUMBER", cardNumber);

            //add user number values to be used in Result activity
            result.putStringArrayListExtra("numberValues", numberValues);

            //add formattedTime to be used in Result activity
            result.putExtra("formattedTime", formattedTime);

            //start the result activity
            startActivity(result);
            finish();
        }
    }

    /**
     * this method saves the score to the score database
     */
    private void saveScore() {
        // Reads the fields set just before the call, so formattedTime and currentDate must be
        // assigned before saveScore runs. Otherwise the row gets null or stale values.
        MatrixProvider card = new MatrixProvider(cardNumber , formattedTime, currentDate);
        dbHelper.insertScore(card);
    }

    /**
     * this method formats the time to nearest second
     */
    private String formatTime(Date timeObject) {
        // Hours are printed only once there are any: 3,723,000 ms gives "1:02:03".
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }


    //define the card1's options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        // Returning true shows the menu. This card uses the same menu resource as the first card.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean returnValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                // With nothing touched yet, up goes straight to the parent activity. Otherwise the
                // user must confirm discarding before leaving.
                if (!mNumberHasSet) {
                    NavUtils.navigateUpFromSameTask(this);
                } else {
                    // Only the discard choice navigates up; keep playing just closes the dialog.
                    DialogInterface.OnClickListener discardButtonClickListener =
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // User clicked "Discard" button, navigate to parent activity.
                                    NavUtils.navigateUpFromSameTask(Card18.this);
                                }
                            };

                    // Show a dialog that notifies the user they have unsaved changes
                    showUnsavedChangesDialog(discardButtonClickListener);
                }
                return true;

            case R.id.action_help:
                //launch the help activity
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                return true;

            case R.id.action_score:
                //launch the score activity
                Intent score = new Intent(this, Score.class);
                startActivity(score);
                return true;

            case R.id.action_about:
                //launch the about activity
                Intent about = new Intent(this, About.class);
                startActivity(about);
                return true;

            case R.id.action_share:
                Intent comment = new Intent(Intent.ACTION_SENDTO);
                comment.setData(Uri.parse("mailto:")); // only email apps should handle this
                // The recipient list holds one empty entry, so the user picks the address in the
                // mail app.
                comment.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                comment.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                comment.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // Without an app that handles mailto, startActivity would throw, so the share item
                // silently does nothing instead.
                if (comment.resolveActivity(getPackageManager()) != null) {
                    startActivity(comment);
                }
                // Unlike the other items, share returns the superclass result instead of true.
                returnValue = super.onOptionsItemSelected(item);
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * This method is called when the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        // If no number has been set, continue with handling back button press
        if (!mNumberHasSet) {
            // Nothing touched, so back behaves normally with no dialog.
            super.onBackPressed();
            return;
        }

        // Otherwise if there are unsaved changes, setup a dialog to warn the user.
        // Create a click listener to handle the user confirming that
        // changes should be discarded.
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    // finish closes only this activity, unlike up, which goes to the parent.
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
        // for the postivie and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        // The positive button runs the caller's listener, so back finishes the activity while up
        // navigates to the parent.
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        // Keep playing only dismisses the dialog; the board, the flag and the running chronometer
        // stay as they were.
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep playing" button, so dismiss the dialog
                // and continue playing the game.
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
