/*
 * Lists the score rows that readScores returns through a cursor adapter. When a row is tapped, it
 * looks that row up again by its _ID and shows the card number, time and date in a short toast.
 * The helper created in onCreate is kept in a field because clickOnViewItem reuses it, so that
 * method must not run before onCreate.
 */
package com.elletra.matrixnine;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Toast;

import com.elletra.matrixnine.data.MatrixContract.MatrixEntry;
import com.elletra.matrixnine.data.MatrixDbHelper;

/**
 * Lists every stored score; a tapped row shows its card number, time and date.
 */
public class Score extends AppCompatActivity {

    private MatrixDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dbHelper = new MatrixDbHelper(this);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new MatrixCursorAdapter(this, dbHelper.readScores()));
    }

    /**
     * Called by MatrixCursorAdapter with the _ID of the tapped row.
     */
    public void clickOnViewItem(long id) {
        // The ? placeholder is bound to the id's string form, and null columns return every column
        // of the table.
        Cursor cursor = dbHelper.getReadableDatabase().query(MatrixEntry.TABLE_NAME, null,
                MatrixEntry._ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
        // An id with no matching row leaves moveToFirst false, so nothing is shown.
        if (cursor.moveToFirst()) {
            // score_row is filled with three strings in this order: card number, time, date.
            String text = getString(R.string.score_row,
                    cursor.getString(cursor.getColumnIndex(MatrixEntry.COLUMN_CARD_NUMBER)),
                    cursor.getString(cursor.getColumnIndex(MatrixEntry.COLUMN_CARD_TIME)),
                    cursor.getString(cursor.getColumnIndex(MatrixEntry.COLUMN_DATE)));
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
    }
}
