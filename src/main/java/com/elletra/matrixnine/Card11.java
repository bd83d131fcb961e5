/*
 * Runs one timed number card. Eight entry fields can be filled by typing or by nine digit buttons,
 * and after every edit they are checked against three accepted digit sequences. The activity is
 * its own TextWatcher, so each field change calls afterTextChanged, which rereads all eight fields
 * in a fixed order. On a full match it reads the chronometer, formats the elapsed time and the
 * current date, stores them with the card number through dbHelper, then opens Result and finishes.
 * A shared flag, set by touching any field or button, decides whether Back and Up leave at once or
 * first ask through a discard dialog.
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
 * Implements TextWatcher so the one activity instance can be added to all eight fields; only
 * afterTextChanged does any work.
 */
public class Card11 extends AppCompatActivity implements TextWatcher {

    /**
     * Created in onCreate and used only by saveScore to insert the finished card's row.
     */
    private MatrixDbHelper dbHelper;

    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    public static final String CARD_NUMBER = ".cardNumber";

    /**
     * Taken from the card_number text in the layout at creation, then sent both to the database
     * row and to Result.
     */
    String cardNumber;
    /**
     * Set just before saveScore, which reads them; formattedTime is also passed to Result as an
     * extra.
     */
    String currentDate;
    String formattedTime;

    /**
     * There is no edit_5; the eight fields, in the order listed here, are the positions compared
     * against each accepted sequence.
     */
    EditText edit_1, edit_2, edit_3, edit_4, edit_6, edit_7, edit_8, edit_9;

    Button bn1, bn2, bn3, bn4, bn5, bn6, bn7, bn8, bn9;

    /**
     * Holds the chronometer base read back from the saved state; local Chronometer variables in
     * onCreate and afterTextChanged share this name, so onCreate reaches the field through this.
     */
    long simpleChronometer;

    /**
     * One-way flag: nothing shown resets it, and onSaveInstanceState does not store it, so a
     * recreated activity starts with it false again.
     */
    private boolean mNumberHasSet = false;

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            mNumberHasSet = true;
            // Returning false leaves the event unconsumed, so after the flag is set the field
            // still takes focus and the button still gets its click.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the views exist; the value is applied to the chronometer further down, once
        // it has been found and started.
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        setContentView(R.layout.activity_card11);

        dbHelper = new MatrixDbHelper(this);

        TextView textView = findViewById(R.id.card_number);
        // The card number comes from whatever the layout shows, not from the launching intent.
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // used to capture time
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        // Started without setting a base, so timing counts from when the view was built; a new
        // activity instance, such as after rotation, takes the saved base below.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        edit_1 = findViewById(R.id.edit_1);
        // Every field shares this activity as its watcher and the same touch listener; a field
        // left unwired would neither trigger the answer check nor mark the card as touched.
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
        // Buttons get the touch listener too, so tapping a digit counts as a change even if no
        // field text changes.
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

        // Each digit button writes its digit into the field that currently has focus, replacing
        // any text there; if no field has focus, the tap changes nothing. The setText call fires
        // afterTextChanged, so a button tap can complete the card just as typing can.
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

        // Same pattern as bn1 with the digit 2; the nine listeners differ only in the digit they
        // write.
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

        // Last of the nine listeners; a change to which fields a button checks must be made in
        // every listener alike, or some digits would stop reaching that field.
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
        // Stores the base rather than the elapsed time; the base is on the
        // SystemClock.elapsedRealtime scale, so restoring it in onCreate keeps counting from the
        // original start, including the time the activity was being recreated.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Left empty because the TextWatcher interface requires it; all checking waits for the settled
     * text in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every change to any of the eight fields, including changes made by the digit
     * buttons. A field that is still empty contributes "", so no list can match until every field
     * holds a value. The first change that leaves all fields matching saves the score, opens the
     * result screen and finishes this card.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Three accepted answers, each listed in field order edit_1, edit_2, edit_3, edit_4,
        // edit_6, edit_7, edit_8, edit_9; for the first list, edit_1 must hold 7 and edit_9 must
        // hold 4.
        List<String> correctNumbers = Arrays.asList("7", "1", "9", "5", "6", "8", "3", "4");
        List<String> correctNumbers1 = Arrays.asList("4", "3", "8", "6", "5", "9", "1", "7");
        List<String> correctNumbers2 = Arrays.asList("7", "5", "8", "1", "3", "9", "6", "4");
        final ArrayList<String> numberValues = new ArrayList<>();
        // This id order must match the order of the accepted lists, since List.equals compares
        // element by element.
        int[] ids = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9};

        for (int id : ids) {

            // The fields are looked up again by id, and s is ignored, because any single edit can
            // be the one that completes the grid.
            EditText t = findViewById(id);
            numberValues.add(t.getText().toString());
        }

        // ArrayList.equals accepts the fixed-size list from Arrays.asList when the sizes match and
        // each pair of strings is equal; a field holding 71 or a digit with a space fails the
        // match.
        if (numberValues.equals(correctNumbers)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // Elapsed milliseconds are now minus the base; a card started 125 seconds ago gives
            // 125000, which formatTime turns into 02:05.
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            // The wall-clock date for the score row uses the device's default zone and locale,
            // unlike the elapsed time, which is formatted in UTC.
            currentDate = sdf.format(Calendar.getInstance().getTime());

            // Must run after formattedTime and currentDate are set, since saveScore builds its row
            // from those fields.
            saveScore();

            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            // Finishing removes this card from the back stack, so Back from Result does not return
            // to an already solved card.
            finish();

        } else if (numberValues.equals(correctNumbers1)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            currentDate = sdf.format(Calendar.getInstance().getTime());

            saveScore();

            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            finish();

        } else if (numberValues.equals(correctNumbers2)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            currentDate = sdf.format(Calendar.getInstance().getTime());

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
        // The row holds the card number, the formatted elapsed time and the finish date, in that
        // constructor order.
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        dbHelper.insertScore(card);
    }

    /**
     * Prints minutes and seconds, with hours in front once there are any. For example, 125000 ms
     * gives "02:05", and 3725000 ms (1 h 2 min 5 s) gives "1:02:05".
     */
    private String formatTime(Date timeObject) {
        // The pattern depends on the duration: under one hour, which is 3600000 ms, only minutes
        // and seconds are shown.
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // The duration is held as a Date counted from the epoch, so formatting in UTC keeps the
        // device's zone offset out of it; in a zone at UTC+1, 3725000 ms would otherwise print as
        // 2:02:05.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }

    // menu implementation
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu_card1 resource; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selected;
        switch (item.getItemId()) {
            case R.id.action_share:
                // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps; the subject
                // and body come from string resources.
                Intent share = new Intent(Intent.ACTION_SENDTO);
                share.setData(Uri.parse("mailto:"));

                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));

                // The intent is started only when some app resolves it, which avoids the
                // ActivityNotFoundException that startActivity throws when none does.
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
            // The share case has no break or return, so after the mail app starts, control
            // continues here and the result is whatever the superclass returns for action_share.
            default:
                selected = super.onOptionsItemSelected(item);
                break;
            // The help, score and about cases each open their screen and return true without
            // touching the timer or the touched flag; this card stays on the stack beneath them.
            case R.id.action_help:
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                return true;
            case R.id.action_score:
                Intent score = new Intent(this, Score.class);
                startActivity(score);
                return true;
            case R.id.action_about:
                Intent about = new Intent(this, About.class);
                startActivity(about);
                return true;
            // Respond to a click on the "Home" up button
            case android.R.id.home:
                // If the number hasn't changed, continue with navigating
                if (!mNumberHasSet) {
                    // Nothing was touched, so navigation happens at once; navigateUpFromSameTask
                    // goes to this activity's declared parent.
                    NavUtils.navigateUpFromSameTask(this);
                    return true;
                }

                // If there are unsaved changes, setup a dialog to warn the user.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Discarding here goes up to the parent, while the back path only
                                // finishes; neither path saves a score.
                                NavUtils.navigateUpFromSameTask(Card11.this);
                            }
                        };
                showUnsavedChangesDialog(discardButtonClickListener);
                return true;
        }
        return selected;
    }

    @Override
    public void onBackPressed() {
        // If no changes have been made, continue with handling back button press
        if (!mNumberHasSet) {
            // The default back handling finishes this activity.
            super.onBackPressed();
            return;
        }

        // Otherwise if there are unsaved changes, setup a dialog to warn the user.
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                };
        // Back waits until the user answers the dialog; choosing the keep_playing button leaves
        // the fields and the running chronometer as they were.
        showUnsavedChangesDialog(discardButtonClickListener);
    }

    /**
     * Shared by Back and Up: the caller supplies what the discard button does, while the negative
     * button only closes the dialog.
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Only closes the dialog; the card's fields, the touched flag and the timer are
                // left unchanged.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Create and show the alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
