/*
 * Turns each row of a score cursor into a list item showing the card number, time and date. A tap
 * on that item reports the row's _ID back to the Score activity that created the adapter.
 */
package com.elletra.matrixnine;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.elletra.matrixnine.data.MatrixContract;

public class MatrixCursorAdapter extends CursorAdapter {
    protected TextView numberTextView;
    protected TextView timeTextView;
    protected TextView dateTextView;
    private Score activity;

    public MatrixCursorAdapter(Score context, Cursor c) {
        // Flags 0 turn off automatic requery and content observing, so the list only changes when
        // the adapter is handed a new cursor.
        super(context, c, 0);

        activity = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself. CursorAdapter calls newView
        // only when no recycled row exists, but calls bindView every time.
        return LayoutInflater.from(context).inflate(R.layout.score_list, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // find TextViews
        numberTextView = view.findViewById(R.id.card_number);
        timeTextView = view.findViewById(R.id.time);
        dateTextView = view.findViewById(R.id.date_time);

        // find columns
        int cardNumberColumnIndex = cursor.getColumnIndex(MatrixContract.MatrixEntry.COLUMN_CARD_NUMBER);
        int cardTimeColumnIndex = cursor.getColumnIndex(MatrixContract.MatrixEntry.COLUMN_CARD_TIME);
        int dateColumnIndex = cursor.getColumnIndex(MatrixContract.MatrixEntry.COLUMN_DATE);

        // get and set values from columns to TextView
        String number = cursor.getString(cardNumberColumnIndex);
        String time = cursor.getString(cardTimeColumnIndex);
        String date = cursor.getString(dateColumnIndex);
        numberTextView.setText(number);
        timeTextView.setText(time);
        dateTextView.setText(date);

        // Get the item id for the current score
        final long itemId = cursor.getLong(cursor.getColumnIndex(MatrixContract.MatrixEntry._ID));

        // Set the OnClickListener to the view
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemId was read while the cursor sat on this row and is captured as final, so it
                // stays correct after the cursor moves on. Rebinding a recycled view replaces this
                // listener with one for the new row.
                activity.clickOnViewItem(itemId);
            }
        });
    }
}
