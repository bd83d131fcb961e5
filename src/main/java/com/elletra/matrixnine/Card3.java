/*
 * Runs one puzzle card in which eight cells (edit_1 to edit_4 and edit_6 to edit_9) are filled by
 * nine digit buttons, each writing its digit into whichever cell has focus. Every text change in
 * any cell triggers afterTextChanged, which reads all eight cells in a fixed order and compares
 * them with a fixed answer sequence. On a match it turns the chronometer's elapsed time into a
 * string, saves a score row through MatrixDbHelper, starts Result with the card number, the
 * entered digits and the time, and finishes. The chronometer base is kept across recreation
 * through onSaveInstanceState and onCreate. A shared touch listener sets mNumberHasSet, which
 * makes Back and Up ask before leaving.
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

public class Card3 extends AppCompatActivity implements TextWatcher {

    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();

    public static final String CARD_NUMBER = ".cardNumber";

    /**
     * Created in onCreate and used only by saveScore to insert the finished game's row.
     */
    private MatrixDbHelper dbHelper;
    /**
     * Holds the chronometer base read back from saved state; onCreate declares a local Chronometer
     * with the same name, so the restore has to use this.simpleChronometer.
     */
    long simpleChronometer;
    /**
     * Both strings are filled in afterTextChanged just before saveScore reads them, so that order
     * must stay.
     */
    String formattedTime;
    String currentDate;

    EditText edit_1;
    EditText edit_2;
    EditText edit_3;
    EditText edit_4;
    EditText edit_6;
    EditText edit_7;
    EditText edit_8;
    EditText edit_9;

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
     * Taken once from the card_number TextView's text at creation; it goes into the score row and
     * into the Result extras.
     */
    String cardNumber;

    /**
     * False until the first touch on any cell or button, and nothing in this class sets it back to
     * false.
     */
    private boolean mNumberHasSet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base is in SystemClock.elapsedRealtime terms, so restoring it lets the timer count
        // on from the original start, including the time spent while the activity was being
        // recreated.
        if (savedInstanceState != null){
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        setContentView(R.layout.activity_card3);

        dbHelper = new MatrixDbHelper (this);

        TextView numberView = findViewById(R.id.card_number);
        cardNumber = (numberView.getText().toString());

        //find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.toolbar);

        //Sets the Toolbar to act as the ActionBar for this activity window
        setSupportActionBar(toolbar);

        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer); // initiate a chronometer
        // A new Chronometer's base defaults to the elapsedRealtime at its creation, so a fresh
        // card counts from zero; setting the base below while running just moves the displayed
        // count.
        simpleChronometer.start(); // start a chronometer
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        // Each cell registers this activity as its TextWatcher, so a change in any one of them
        // re-checks the whole grid, and the touch listener records that play has started.
        edit_1 = findViewById(R.id.edit_1);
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

        // The buttons share the same touch listener, so pressing a digit also counts as input for
        // the leave-confirmation check.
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

        // The listener writes its digit into the focused cell, and with no focused cell nothing
        // changes. setText replaces the whole content, so a cell holds only the last digit
        // pressed, and each write fires afterTextChanged.
        bn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(edit_1.isFocused())
                    edit_1.setText("1");
                if(edit_2.isFocused())
                    edit_2.setText("1");
                if(edit_3.isFocused())
                    edit_3.setText("1");
                if(edit_4.isFocused())
                    edit_4.setText("1");
                if(edit_6.isFocused())
                    edit_6.setText("1");
                if(edit_7.isFocused())
                    edit_7.setText("1");
                if(edit_8.isFocused())
                    edit_8.setText("1");
                if(edit_9.isFocused())
                    edit_9.setText("1");
            }
        });
        bn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(edit_1.isFocused())
                    edit_1.setText("2");
                if(edit_2.isFocused())
                    edit_2.setText("2");
                if(edit_3.isFocused())
                    edit_3.setText("2");
                if(edit_4.isFocused())
                    edit_4.setText("2");
                if(edit_6.isFocused())
                    edit_6.setText("2");
                if(edit_7.isFocused())
                    edit_7.setText("2");
                if(edit_8.isFocused())
                    edit_8.setText("2");
                if(edit_9.isFocused())
                    edit_9.setText("2");
            }
        });
        bn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(edit_1.isFocused())
                    edit_1.setText("3");
                if(edit_2.isFocused())
                    edit_2.setText("3");
                if(edit_3.isFocused())
                    edit_3.setText("3");
                if(edit_4.isFocused())
                    edit_4.setText("3");
                if(edit_6.isFocused())
                    edit_6.setText("3");
                if(edit_7.isFocused())
                    edit_7.setText("3");
                if(edit_8.isFocused())
                    edit_8.setText("3");
                if(edit_9.isFocused())
                    edit_9.setText("3");
            }
        });
        bn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(edit_1.isFocused())
                    edit_1.setText("4");
                if(edit_2.isFocused())
                    edit_2.setText("4");
                if(edit_3.isFocused())
                    edit_3.setText("4");
                if(edit_4.isFocused())
                    edit_4.setText("4");
                if(edit_6.isFocused())
                    edit_6.setText("4");
                if(edit_7.isFocused())
                    edit_7.setText("4");
                if(edit_8.isFocused())
                    edit_8.setText("4");
                if(edit_9.isFocused())
                    edit_9.setText("4");
            }
        });
        bn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(edit_1.isFocused())
                    edit_1.setText("5");
                if(edit_2.isFocused())
                    edit_2.setText("5");
                if(edit_3.isFocused())
                    edit_3.setText("5");
                if(edit_4.isFocused())
                    edit_4.setText("5");
                if(edit_6.isFocused())
                    edit_6.setText("5");
                if(edit_7.isFocused())
                    edit_7.setText("5");
                if(edit_8.isFocused())
                    edit_8.setText("5");
                if(edit_9.isFocused())
                    edit_9.setText("5");
            }
        });
        bn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(edit_1.isFocused())
                    edit_1.setText("6");
                if(edit_2.isFocused())
                    edit_2.setText("6");
                if(edit_3.isFocused())
                    edit_3.setText("6");
                if(edit_4.isFocused())
                    edit_4.setText("6");
                if(edit_6.isFocused())
                    edit_6.setText("6");
                if(edit_7.isFocused())
                    edit_7.setText("6");
                if(edit_8.isFocused())
                    edit_8.setText("6");
                if(edit_9.isFocused())
                    edit_9.setText("6");
            }
        });
        bn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(edit_1.isFocused())
                    edit_1.setText("7");
                if(edit_2.isFocused())
                    edit_2.setText("7");
                if(edit_3.isFocused())
                    edit_3.setText("7");
                if(edit_4.isFocused())
                    edit_4.setText("7");
                if(edit_6.isFocused())
                    edit_6.setText("7");
                if(edit_7.isFocused())
                    edit_7.setText("7");
                if(edit_8.isFocused())
                    edit_8.setText("7");
                if(edit_9.isFocused())
                    edit_9.setText("7");
            }
        });
        bn8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(edit_1.isFocused())
                    edit_1.setText("8");
                if(edit_2.isFocused())
                    edit_2.setText("8");
                if(edit_3.isFocused())
                    edit_3.setText("8");
                if(edit_4.isFocused())
                    edit_4.setText("8");
                if(edit_6.isFocused())
                    edit_6.setText("8");
                if(edit_7.isFocused())
                    edit_7.setText("8");
                if(edit_8.isFocused())
                    edit_8.setText("8");
                if(edit_9.isFocused())
                    edit_9.setText("8");
            }
        });
        // Same pattern as the other buttons: button N writes the digit N into the focused cell.
        bn9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(edit_1.isFocused())
                    edit_1.setText("9");
                if(edit_2.isFocused())
                    edit_2.setText("9");
                if(edit_3.isFocused())
                    edit_3.setText("9");
                if(edit_4.isFocused())
                    edit_4.setText("9");
                if(edit_6.isFocused())
                    edit_6.setText("9");
                if(edit_7.isFocused())
                    edit_7.setText("9");
                if(edit_8.isFocused())
                    edit_8.setText("9");
                if(edit_9.isFocused())
                    edit_9.setText("9");
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the chronometer base is stored; the cells' texts are left to the framework's own
        // view state handling.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Required by TextWatcher and unused; all checking happens after the change is applied.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * This runs after every edit to any of the eight fields, including edits made by the digit
     * buttons. A matching grid is saved once: the card finishes after starting Result.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Определяем список с последовательностью, которую нужно ввести для завершения игры
        List<String> correctNumbers = Arrays.asList("8", "2", "9", "7", "4", "3", "5", "6");
        // Collected fresh on every call, so the check always sees the current text of all eight
        // cells, not only the one that changed.
        ArrayList<String> numberValues = new ArrayList<>();
        // This order is the order the answer list is compared in. The first answer entry "8"
        // belongs to edit_1 and the last entry "6" to edit_9.
        int[] ids = new int[] {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4,
                R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9};
        // findViewById is repeated on every keystroke rather than reusing the fields. A cell left
        // empty gives "" and a cell with more than one character gives a longer string, and
        // neither can equal a single-digit entry.
        for (int id: ids)
        {
            EditText ed = findViewById(id);
            numberValues.add(ed.getText().toString());
        }
        //Если введенный пользователем список совпадет с нашим списком, игра завершается
        if (numberValues.equals(correctNumbers)){
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // Elapsed milliseconds are now minus base. For example, base 100000 and now 165000
            // give a Date of 65000 ms, which formatTime turns into 01:05.
            Date date = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase()); //Получаем время
            formattedTime = formatTime(date); //Форматируем время
            // Uses the device's local time zone, unlike formatTime, because this is a wall-clock
            // timestamp rather than a duration.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            currentDate = df.format(Calendar.getInstance().getTime());
            // Must run after formattedTime and currentDate are set, since MatrixProvider is built
            // from those fields.
            saveScore(); //Сохраняем короткую информацию об игре: номер карты, затрачено времени и дата
            Intent result = new Intent (this, Result.class);
            // The key is the literal "CARD_NUMBER", and Result has to read it under exactly that
            // string.
            result.putExtra("CARD_NUMBER", cardNumber); //Передаем номер карты
            result.putStringArrayListExtra("numberValues", numberValues); //Передаем выбранные цифры
            result.putExtra("formattedTime", formattedTime); //Передаем время прохождения
            startActivity(result);
            // Finishing removes the solved card from the back stack, so Back from Result does not
            // return to it.
            finish();
        }
    }
    /**
     * Builds a MatrixProvider from the card number, time and date strings and hands it to the
     * helper. The score is stored only through this path.
     */
    private void saveScore (){
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        dbHelper.insertScore(card);
    }
    //Форматирование времени
    private String formatTime(Date time) {
        // The mm field is minute-of-hour, so hours come in front from the first hour on.
        // 3725000 ms (1 h 2 min 5 s) shows as 1:02:05.
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                time.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // Formatting in UTC makes the Date read as a plain duration. In a local zone, an offset
        // such as +3 h would add 3 to the H field, and half-hour offsets would also shift the
        // minutes.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Durations of 24 h or more wrap, because H is the hour of the day.
        return timeFormat.format(time);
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

            // Up navigation follows the same rule as Back: it leaves at once before any touch and
            // asks afterwards.
            case android.R.id.home:
                // Если пользователь ничего не касался, просто переходим к родительской активности
                if (!mNumberHasSet) {
                    // Navigate back to parent activity
                    NavUtils.navigateUpFromSameTask(this);
                    // Falls through to the final return true, which marks the item as handled.
                    break;
                }

                //В противном случае предупреждаем, что изменения могут быть утеряны
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Переходим к родительской активности
                                NavUtils.navigateUpFromSameTask(Card3.this);
                            }
                        };
                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                // Leaving is left to the dialog's positive button; Keep playing only closes the
                // dialog.
                break;

            case R.id.action_share:
                // Create the e-mail message
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                // A mailto: URI with ACTION_SENDTO limits the choice to email apps.
                sendIntent.setData(Uri.parse("mailto:"));
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.comment));
                // Start the activity if it can be handled
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(sendIntent);
                }
                // Unlike the other items this returns the superclass result instead of true, and
                // mNumberHasSet is not checked here.
                return super.onOptionsItemSelected(item);

            case R.id.action_score:
                // Score, About and Help open on top of the card without finishing it, so the
                // chronometer keeps running meanwhile.
                Intent score = new Intent (this, Score.class);
                startActivity(score);
                break;

            case R.id.action_about:
                Intent about = new Intent (this, About.class);
                startActivity(about);
                break;

            case R.id.action_help:
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                break;

            //При прочих нажатиях на пункты меню - стандартное поведение
            default:
                // Items not listed above get the standard AppCompatActivity handling.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Mirrors the Up case: before any touch the default Back runs, and after one a confirmation
     * dialog is shown.
     */
    @Override
    public void onBackPressed() {

        // Если пользователь ничего не касался, продолжаем стандартное поведение
        if (!mNumberHasSet) {
            super.onBackPressed();
            // The return stops the dialog from also being shown after the default Back has run.
            return;
        }

        // В противном случае предупреждаем пользователя, что изменения могут быть утеряны.
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    // Discarding finishes the activity, so no score is saved for an unsolved card.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Закрываем активность
                        finish();
                    }
                };
        // Shows dialog that there are unsaved changes
        showUnsavedChangesDialog(discardButtonClickListener);
    }

    /*
     * Слушатель касаний: отмечает, что пользователь начал ввод
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Any touch event counts, including a touch that ends without a change to a cell.
            mNumberHasSet = true;
            // Returning false leaves the event unconsumed, so the view still takes focus, places
            // the cursor or fires its click. Returning true would stop the digit buttons' clicks
            // from firing.
            return false;
        }
    };

    /*
    * Show a dialog that warns the user there are unsaved changes that will be lost
    * if they continue leaving the editor.
    */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners
        // for the positive and negative buttons on the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message and both button labels come from string resources, and the positive button
        // runs whichever discard action the caller passed.
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        // The negative button leaves the activity and its chronometer as they were.
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Пользователь решил продолжить игру - закрываем диалоговое окно
                if (dialog != null) {
                    // The null check guards the dismiss call, so no crash can come from here.
                    dialog.dismiss();
                }
            }
        });

        // Show the alert dialog
        AlertDialog alertDialog = builder.create();
        // The dialog is created and shown on each request, and no reference to it is kept.
        alertDialog.show();
    }
}
