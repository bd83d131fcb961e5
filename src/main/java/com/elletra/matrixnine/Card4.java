/*
 * Runs one timed puzzle card with eight number fields, filled by tapping nine digit buttons that
 * write into whichever field has focus. After every text change the activity reads the eight
 * fields in order and checks them against two accepted sequences. On a match it formats the
 * elapsed chronometer time, stores it with the card number and the current date through
 * MatrixDbHelper, and opens Result. Touching any field or button marks the card as started, and
 * from then on back and up navigation ask for confirmation in a dialog. The chronometer base is
 * saved and restored across recreation.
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
 * Klasa odpowiada za wyswietlenie layoutu karty 4 oraz odpowiednie zachowania interfejsu z elementami layoutu: pola tekstowe oraz przyciski liczb
 */
public class Card4 extends AppCompatActivity implements TextWatcher {

    public static final String CARD_NUMBER = ".cardNumber";
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();

    /**
     * The eight answer fields. There is no fifth field, so every loop and branch below skips from
     * 4 to 6.
     */
    EditText edit_1;
    EditText edit_2;
    EditText edit_3;
    EditText edit_4;
    //edit_5 czesc karty, brak pola tekstowego
    EditText edit_6;
    EditText edit_7;
    EditText edit_8;
    EditText edit_9;

    /**
     * The digit keypad. Each button writes its digit into the focused field only and never
     * appends, because setText replaces the whole content.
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
     * Read from the layout's card_number TextView in onCreate, not from the intent. It is both
     * sent to Result and stored with the score.
     */
    String cardNumber;
    /**
     * Both values are set in afterTextChanged just before saveScore, which reads them, so they
     * must be assigned first.
     */
    String formattedTime, currentDate;
    /**
     * Holds the chronometer base (an elapsedRealtime value) restored from the saved state. The
     * Chronometer local in onCreate has the same name, which is why that code reaches this field
     * through this.
     */
    long simpleChronometer;

    /**
     * Stays false until the first touch on any field or button. Back and up navigation leave
     * without asking while it is false, and show the discard dialog once it is true. It is never
     * reset to false.
     */
    private boolean mNumberHasSet = false;

    /**
     * Shared by all eight fields and all nine buttons, so a touch on any of them counts as the
     * card being started.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent mEvent) {
            mNumberHasSet = true;
            // Returning false leaves the touch unconsumed, so focus changes, typing and the button
            // click listeners still run normally.
            return false;
        }
    };

    /**
     * Created in onCreate and used only by saveScore to insert the finished result.
     */
    private MatrixDbHelper dbHelper;

    /**
     * W metodzie onCreate inicjalizowane sa wystepujace w layoucie obiekty oraz listenery odpowiedzialne za ich zachowanie oraz przejscia
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the saved base before the layout exists. The value is applied to the Chronometer
        // view further down, after it has been started.
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        setContentView(R.layout.activity_card4);

        // Created before any listener is attached, so saveScore can always reach it once a field
        // changes.
        dbHelper = new MatrixDbHelper(this);

        TextView textView = findViewById(R.id.card_number);
        cardNumber = textView.getText().toString();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //metody ktorne rozpoczynaja dzialanie zegara i inicjalizuja jego elementy
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        // Start is called first on both fresh and recreated screens. On a fresh screen the view's
        // own base applies, so timing begins about when the card opens.
        simpleChronometer.start();
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            // elapsedRealtime keeps counting across recreation, so the restored base still gives
            // the correct elapsed time, not a restart from zero.
            simpleChronometer.setBase(this.simpleChronometer);
        }

        //edittext edit_5 brak
        edit_1 = findViewById(R.id.edit_1);
        // The activity itself is the TextWatcher, so a change in any of the eight fields runs the
        // same afterTextChanged check over all of them.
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

        // Buttons get only the touch listener here. Their digit-writing click listeners follow
        // below.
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

        //onClickListener dostepny dla przyciskow wyswietlajacych liczby, przypisane, ze:
        //w ktore pole E.T. bedzie wpisana liczba po nacisnieciu przycisku decyduje isFocused()
        bn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the focused EditText is written, so at most one branch takes effect. If no
                // field has focus, for example after a tap outside, the press does nothing. The
                // setText call fires afterTextChanged, which may finish the card.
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
        // Same pattern as bn1 with the digit 2, and likewise for bn3 to bn9 below. Only the
        // written digit differs.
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
        // Only the chronometer base is stored explicitly. Field text and mNumberHasSet are not put
        // in outState here.
        super.onSaveInstanceState(outState);
        // The stored value is the view's current base. onCreate passes it back through setBase, so
        // elapsed time continues from before recreation.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Metoda sluzaca do obslugi TextWatcher
     *
     * @param s
     * @param start
     * @param count
     * @param after
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Metoda sluzaca do obslugi TextWatcher - Dzieki niej zmiana tekstu monitorowana jest podczas edycji
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Metoda obslugujaca zmiane tekstu - gdy osiagnie spodziewana wartosc przejscie do aktywnosci Result
     * <p/>
     * W aktywnosci Result zawarte sa informacje takie jak czas wykonania oraz nr karty.
     *
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {

        // The two accepted answers, in field order edit_1 to edit_4 followed by edit_6 to edit_9.
        // Either one counts as solved.
        List<String> correctNumbers = Arrays.asList("6", "3", "4", "7", "9", "8", "2", "5");
        List<String> correctNumbers1 = Arrays.asList("9", "3", "7", "4", "6", "5", "8", "2");

        // Rebuilt on every text change. An empty field contributes an empty string, so neither
        // answer can match until all eight fields are filled.
        ArrayList<String> numberValues = new ArrayList<String>();

        EditText edit;

        // The order here must match the order of the two answer lists, because List.equals
        // compares position by position.
        int[] ids = {
                R.id.edit_1,
                R.id.edit_2,
                R.id.edit_3,
                R.id.edit_4,
                //edittext edit_5 brak
                R.id.edit_6,
                R.id.edit_7,
                R.id.edit_8,
                R.id.edit_9
        };

        //dla kazdego identyfikatora z tablicy ids pobierz wartosc z edittext po identyfikatorze
        for (int id : ids) {
            // Looks each field up again by id instead of using the edit_ fields. The result is the
            // same views.
            edit = findViewById(id);
            numberValues.add(edit.getText().toString());
        }

        // ArrayList.equals accepts the fixed-size list from Arrays.asList, because List equality
        // needs only the same elements in the same order.
        if (numberValues.equals(correctNumbers)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            //roznica elapsedRealtime() i getBase() to czas w milisekundach od uruchomienia zegara
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);

            // The day-month-year plus 24-hour time format uses the device locale and time zone.
            // This is the wall-clock date saved with the score, unlike formattedTime, which is a
            // duration.
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).
                    format(Calendar.getInstance().getTime());
            // Runs after formattedTime and currentDate are set, because saveScore reads both
            // fields.
            saveScore();

            // Result receives the card number, the eight entered values and the formatted time
            // under the keys shown.
            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime", formattedTime);
            startActivity(result);
            // Finishing after startActivity means back from Result does not return to the solved
            // card, and the chronometer is not left running in the back stack.
            finish();
        } else if (numberValues.equals(correctNumbers1)) {
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            //roznica elapsedRealtime() i getBase() to czas w milisekundach od uruchomienia zegara
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);

            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).
                    format(Calendar.getInstance().getTime());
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
     * Metoda obslugujaca zapytanie do bazy danych
     */
    private void saveScore() {
        // The record holds the card number, the formatted duration and the date string, in that
        // order.
        MatrixProvider card = new MatrixProvider(
                cardNumber, //cardnumber
                formattedTime, //czas wykonania
                currentDate //data
        );

        // Writes one new row per solved card. Solving the same card again adds another row rather
        // than replacing the old one.
        dbHelper.insertScore(card);
    }

    /**
     * formatTime
     *
     * @param timeObject czas przyjmowany jest jako obiekt
     * @return zwracana jest suma czasu jako ciag znakow
     */
    private String formatTime(Date timeObject) {
        // Hours are printed only once there are any. For example, 95,000 ms gives "01:35", and
        // 3,700,000 ms (61 min 40 s) gives "1:01:40".
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // Without UTC, formatting a Date built from a duration would add the device's time-zone
        // offset to the hours and, for negative offsets, move the minutes too.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }

    /**
     * Metoda onCreateOptionsMenu odpowiedzialna za stworzenie menu
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The card reuses menu_card1, so the item ids handled below are those of that menu.
        getMenuInflater().inflate(R.menu.menu_card1, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Zachowanie zależne od wybranej pozycji menu
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The score, help and about cases return true directly. Share and any other item return
        // whatever the superclass gives.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_score:
                Intent score = new Intent(this, Score.class);
                startActivity(score);
                return handled;
            case R.id.action_help:
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                return handled;
            case R.id.action_about:
                Intent about = new Intent(this, About.class);
                startActivity(about);
                return handled;
            case R.id.action_share:
                // SENDTO with a mailto: URI limits the chooser to email apps. The subject is the
                // app name and the body is the comment string.
                Intent share = new Intent(Intent.ACTION_SENDTO);
                share.setData(Uri.parse("mailto:"));
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // The share intent starts only when some activity can handle it. Otherwise nothing
                // opens and the item is still passed to the superclass.
                if (share.resolveActivity(getPackageManager()) != null) {
                    startActivity(share);
                }
                // The share case returns the superclass result instead of true, unlike the other
                // explicit items.
                handled = super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
                // Up goes straight to the parent when nothing has been touched yet. After any
                // touch, the user must confirm discarding first.
                if (!mNumberHasSet) {
                    NavUtils.navigateUpFromSameTask(this);
                    return true;
                }
                // Discard navigates up to the parent declared for this activity, not just back. It
                // uses Card4.this because plain this refers to the listener.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                NavUtils.navigateUpFromSameTask(Card4.this);
                            }
                        };
                // Returns true immediately. Navigation happens later, only if the user picks
                // Discard.
                showUnsavedChangesDialog(discardButtonClickListener);
                return true;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // If the numbers hasn't changed, continue with handling back button press
        if (!mNumberHasSet) {
            // Nothing has been touched yet, so back behaves as normal and closes the card without
            // a prompt.
            super.onBackPressed();
            return;
        }

        // Otherwise if there are unsaved changes, setup a dialog to warn the user.
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // User clicked "Discard" button, close the current activity.
                        finish();
                    }
                };
        // Discard here only finishes this activity, whereas the up-button version navigates up to
        // the parent.
        showUnsavedChangesDialog(discardButtonClickListener);
    }
    /**
     * Builds and shows a two-button confirmation dialog. The positive Discard button runs
     * whichever listener the caller supplies (finish for back, navigate up for the home button),
     * and the negative Keep playing button just closes the dialog so the card and its running
     * chronometer carry on.
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        // Dismissing leaves the fields, the chronometer and mNumberHasSet unchanged, so the next
        // back or up press asks again.
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // A new dialog is built on each call, so repeated presses can stack dialogs if one is
        // already showing.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
