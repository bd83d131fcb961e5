package com.elletra.matrixnine.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper for playing matrix app.
 */
public class MatrixDbHelper extends SQLiteOpenHelper {

    //Database`s name
    private static final String DATABASE_NAME = "achievements.db";

    //Database`s version
    private static final int DATABASE_VERSION = 1;

    //TAG for logging
    public static final String LOG_TAG = MatrixDbHelper.class.getSimpleName();

    /**
     * Constructor
     *
     * @param context of the app
     */
    public MatrixDbHelper(Context context) {
        // The table is created on the first getWritableDatabase or getReadableDatabase call, and
        // only if achievements.db does not yet exist. A null factory gives default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //create database
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // create Database string
        String SQL_CREATE_TIMES_TABLE = "CREATE TABLE " +
                MatrixContract.MatrixEntry.TABLE_NAME + " (" +
                MatrixContract.MatrixEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                MatrixContract.MatrixEntry.COLUMN_CARD_NUMBER + " TEXT, " +
                MatrixContract.MatrixEntry.COLUMN_CARD_TIME + " TEXT, " +
                MatrixContract.MatrixEntry.COLUMN_DATE + " TEXT);";

        // Execute SQLiteDatabase by creating table
        sqLiteDatabase.execSQL(SQL_CREATE_TIMES_TABLE);
    }

    //upgrade database
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Insert data from user to database
     * with help of provider`s object
     * for manipulating with the data
     */
    public void insertScore(MatrixProvider provider) {
        // initialize database
        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // All three values go into TEXT columns as given. A null getter result is stored as SQL
        // NULL.
        values.put(MatrixContract.MatrixEntry.COLUMN_CARD_NUMBER, provider.getCardNumber());
        values.put(MatrixContract.MatrixEntry.COLUMN_CARD_TIME, provider.getCardTime());
        values.put(MatrixContract.MatrixEntry.COLUMN_DATE, provider.getDate());

        // _ID is assigned by AUTOINCREMENT. insert returns the new row id, or -1 on error, and
        // does not throw.
        database.insert(MatrixContract.MatrixEntry.TABLE_NAME, null, values);
    }

    /**
     * Read data from the database
     *
     * @return Cursor
     */
    public Cursor readScores() {
        // This may return the same instance as getWritableDatabase.
        SQLiteDatabase db = this.getReadableDatabase();

        //Columns to read
        String[] projection = {
                MatrixContract.MatrixEntry._ID,
                MatrixContract.MatrixEntry.COLUMN_CARD_NUMBER,
                MatrixContract.MatrixEntry.COLUMN_CARD_TIME,
                MatrixContract.MatrixEntry.COLUMN_DATE,
        };

        // Query the database
        Cursor cursor = db.query(MatrixContract.MatrixEntry.TABLE_NAME,
                projection, null, null, null, null, null);

        // The caller owns this cursor and must close it. With no selection and no orderBy, every
        // row is returned in no guaranteed order.
        return cursor;
    }
}
