/*
 * Runs one number card of the game: eight input fields get digits from nine on-screen buttons, and
 * every text change checks the fields against two accepted answers. A chronometer started in
 * onCreate times the attempt, and its base survives recreation through onSaveInstanceState. When
 * the fields match, afterTextChanged formats the elapsed time and the current date, stores them
 * with the card number through saveScore, opens Result with the entered values and finishes. Any
 * touch on a field or button sets a flag that makes Up and Back ask before leaving.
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
 * Registers itself as the TextWatcher of all eight fields, so afterTextChanged runs after any edit
 * of any of them, including the edits made by the digit buttons.
 */
public class Card9 extends AppCompatActivity implements TextWatcher {

    /**
     * Created in onCreate before any field gets its watcher, so it already exists whenever
     * afterTextChanged reaches saveScore.
     */
    private MatrixDbHelper dbHelper;
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();
    /**
     * Chronometer base in elapsedRealtime milliseconds, filled only from the saved Bundle; on a
     * first start it stays zero and is not used.
     */
    long simpleChronometer;
    /**
     * Set in afterTextChanged just before saveScore and the Result launch, which read them;
     * formattedTime holds mm:ss or H:mm:ss, and currentDate holds dd-MM-yyyy HH:mm:ss in the
     * device time zone.
     */
    String formattedTime;
    String currentDate;
    /**
     * The eight answer fields; there is no edit_5, and afterTextChanged reads them in the order 1,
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
     * Digit buttons: each bnN writes the digit N into whichever field has focus.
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
     * Turns true on the first touch of any field or button and is never reset; it is not put in
     * the saved Bundle, so a recreated card starts with false.
     */
    private boolean mNumberHasSet = false;
    public static final String CARD_NUMBER = ".cardNumber";
    /**
     * Taken from the text that the layout's card_number TextView shows; it goes into the stored
     * score and the Result extra.
     */
    String cardNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The restored value goes into the long field, which onCreate then sets as the base of
        // the Chronometer, a separate local view in onCreate and afterTextChanged.
        if (savedInstanceState != null) {
            simpleChronometer = savedInstanceState.getLong("simpleChronometer");
        }
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_card9);

        // Database helper used to store scores
        dbHelper = new MatrixDbHelper(this);

        TextView textView = findViewById(R.id.card_number);
        cardNumber = textView.getText().toString();

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);

        // чтобы замерить время воспользуемся Chronometer
        Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
        // Started on every creation; with no saved state the base stays at the moment the view was
        // built, so timing begins with the card.
        simpleChronometer.start(); // запускаем секундомер
        // A recreated card goes on from the base kept by onSaveInstanceState.
        if (savedInstanceState != null) {
            simpleChronometer.setBase(this.simpleChronometer);
        }

        // Each field gets this activity as text watcher and the shared touch listener; that
        // listener is a field initializer, so it already exists here even though it is declared
        // further down.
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

        // Buttons only get the touch listener here; their click listeners follow.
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

        // Writes "1" into the focused field. The checks are independent, but only one view holds
        // focus at a time, so at most one field changes, and none does if no field has focus.
        // setText replaces the whole content and fires afterTextChanged, which may end the card.
        bn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edit_1.isFocused()) { //здесь указываем проверить на который EditText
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

        // Same pattern as bn1, writing "2" into the focused field.
        bn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edit_1.isFocused()) { //здесь указываем проверить на который EditText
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

        // Same pattern as bn1, writing "3".
        bn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edit_1.isFocused()) { //здесь указываем проверить на который EditText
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

        // Same pattern as bn1, writing "4".
        bn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edit_1.isFocused()) { //здесь указываем проверить на который EditText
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

        // Same pattern as bn1, writing "5".
        bn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edit_1.isFocused()) { //здесь указываем проверить на который EditText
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

        // Same pattern as bn1, writing "6".
        bn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edit_1.isFocused()) { //здесь указываем проверить на который EditText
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

        // Same pattern as bn1, writing "7".
        bn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edit_1.isFocused()) { //здесь указываем проверить на который EditText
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

        // Same pattern as bn1, writing "8".
        bn8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edit_1.isFocused()) { //здесь указываем проверить на который EditText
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

        // Same pattern as bn1, writing "9".
        bn9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edit_1.isFocused()) { //здесь указываем проверить на который EditText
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
        // The base is an elapsedRealtime value, and that clock keeps running through recreation,
        // so the restored timer also counts the time spent being recreated. For example, a base of
        // 10,000 ms restored at 70,000 ms shows 01:00.
        outState.putLong("simpleChronometer",
                ((Chronometer) findViewById(R.id.simpleChronometer)).getBase());
    }

    /**
     * Required by TextWatcher; the check runs only in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Required by TextWatcher and left empty for the same reason.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Accepted answer, one entry per field in the order read below. A match needs every field
        // to hold exactly that string, so a field left unfilled or holding extra characters never
        // matches.
        List<String> correctNumbers = Arrays.asList("3", "2", "9",
                "5", "6", "8",
                "4", "7");
        // Second accepted answer; matching either list ends the card the same way.
        List<String> correctNumbers1 = Arrays.asList("3", "5", "8",
                "2", "4", "9",
                "6", "7");

        // Rebuilt on every change from all eight fields, not just the edited one, because the
        // Editable argument does not say which field changed.
        ArrayList<String> numberValues = new ArrayList<>();

        // Ids are visited from field 1 to 4 and then 6 to 9, which lines them up with the answer
        // lists.
        for (int i : new int[]{R.id.edit_1, R.id.edit_2, R.id.edit_3,
                R.id.edit_4, R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9}) {
            // Looked up by id each time rather than through the edit_ fields; both refer to the
            // same views.
            EditText t = findViewById(i);
            numberValues.add(t.getText().toString());
        }

        // List.equals compares size and then the elements pairwise, so the ArrayList can equal the
        // fixed-size list from Arrays.asList.
        if (numberValues.equals(correctNumbers)) {
            // получаем текущее время в таком формате: 00:00
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // Elapsed milliseconds since the chronometer base are wrapped in a Date and formatted
            // as "mm:ss". For example, 83,000 ms gives "01:23".
            // Hours come in front once there are any, so 3,723,000 ms gives "1:02:03".
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);

            // получаем текущую дату
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());

            // сохраняем время и дату прохождения карты
            saveScore();
            // Launched only after the score is stored. The extra keys are the literal strings used
            // here, and Result must read the same ones. finish then removes this card, so Back
            // from Result does not return to a solved card.
            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime",formattedTime);
            startActivity(result);
            finish();
        } else if (numberValues.equals(correctNumbers1)) {
            // получаем текущее время в таком формате: 00:00
            Chronometer simpleChronometer = findViewById(R.id.simpleChronometer);
            // Same steps as for the first answer: elapsed time since the base, formatted, date
            // taken, score saved, then Result opened.
            Date timeObject = new Date(SystemClock.elapsedRealtime() - simpleChronometer.getBase());
            formattedTime = formatTime(timeObject);

            // получаем текущую дату
            currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());

            // сохраняем время и дату прохождения карты
            saveScore();
            Intent result = new Intent(this, Result.class);
            result.putExtra("CARD_NUMBER", cardNumber);
            result.putStringArrayListExtra("numberValues", numberValues);
            result.putExtra("formattedTime",formattedTime);
            startActivity(result);
            finish();
        }
    }

    private void saveScore() {
        // Builds a record from the card number, time and date that afterTextChanged set, and hands
        // it to the helper. Call this only after those fields are set, or they are still null.
        MatrixProvider card = new MatrixProvider(cardNumber, formattedTime, currentDate);
        dbHelper.insertScore(card);
    }

    // метод переводит долгий формат даты в строку вида 00:00
    private String formatTime(Date timeObject) {
        // Minutes and seconds, and hours in front once the value has any.
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                timeObject.getTime() < DateUtils.HOUR_IN_MILLIS ? "mm:ss" : "H:mm:ss", Locale.getDefault());
        // UTC keeps the elapsed value from being shifted by the device time zone. In a zone at
        // UTC+3, 3,723,000 ms would otherwise show 4:02:03 instead of 1:02:03, and a zone with a
        // half-hour offset would shift the minutes as well.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(timeObject);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_card1.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_card1, menu);
        // Returning true makes the menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            // этот пункт меню добавлен для создания стрелки "Вверх"
            case android.R.id.home:
                // условие, какое сообщение выводить в зависимости от того,
                // внесли пользователем какие-то изменения или не внесли
                if (!mNumberHasSet) {
                    // Nothing has been touched yet, so leave at once.
                    NavUtils.navigateUpFromSameTask(this);
                    return true;
                }
                // если изменения имели место быть, то выводим сообщение о несохраненных изменениях
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Discard goes up to the parent activity, just as the untouched
                                // case does.
                                NavUtils.navigateUpFromSameTask(Card9.this);
                            }
                        };

                // показываем диалог о несохраненных изменениях
                showUnsavedChangesDialog(discardButtonClickListener);
                // The event is consumed whether or not the user leaves; the dialog decides.
                return true;
            case R.id.action_share:
                // поделиться приложением
                Intent share = new Intent(Intent.ACTION_SENDTO);
                share.setData(Uri.parse("mailto:")); // only email apps should handle this
                share.putExtra(Intent.EXTRA_EMAIL, new String[]{""}); // empty recipient list
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // resolveActivity gives null when no app handles mailto, and startActivity would
                // then throw ActivityNotFoundException, so in that case the share is skipped.
                if (share.resolveActivity(getPackageManager()) != null) {
                    this.startActivity(share);
                }
                // Unlike the other items, this one returns the superclass result instead of true.
                return super.onOptionsItemSelected(item);
            case R.id.action_help:
                // открыть новый макет помощи
                Intent help = new Intent(this, Help.class);
                startActivity(help);
                return true;
            case R.id.action_score:
                // открыть макет лучшие результаты
                Intent score = new Intent(this, Score.class);
                startActivity(score);
                return true;
            case R.id.action_about:
                // открыть макет об игре
                Intent about = new Intent(this, About.class);
                startActivity(about);
                return true;
        }
        // Items not handled above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by all fields and buttons. It fires for every motion event, so a touch that changes
     * nothing still sets the flag.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mNumberHasSet = true;
            // Returning false leaves the event unconsumed, so the view still takes focus and
            // delivers clicks as usual.
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // если изменения в карте не вносились, то вызываем метод обратного нажатия как обычно
        if (!mNumberHasSet) {
            // The return skips the dialog path below once the default back handling has run.
            super.onBackPressed();
            return;
        }

        // в противном случае, если есть несохраненные изменения, выводим диалоговое окно
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // пользователь нажал на кнопку "Отмена" в диалоговом окне,
                        // поэтому закрываем текущий экран редактирования
                        finish();
                    }
                };

        // Покажем диалоговое окно о несохраненных изменениях
        showUnsavedChangesDialog(discardButtonClickListener);
    }

    // метод показывает диалоговое окно, если в карту вносились какие-то изменения
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // создаем AlertDialog.Builder и устанавливаем сообщение и обработчики нажатия для кнопок
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button runs the caller's listener, so the same dialog serves Back, which
        // finishes, and Up, which goes to the parent.
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_playing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Пользователь нажал кнопку "Продолжить", поэтому закрываем диалоговое окно
                // и продолжаем игру
                if (dialog != null) {
                    // Dismissing leaves the card, the timer and the flag as they were, so play
                    // continues and the next Back or Up asks again.
                    dialog.dismiss();
                }
            }
        });

        // создаем и отображаем AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
