package com.elletra.matrixnine.data;

import android.provider.BaseColumns;

/**
 * Names shared by the CREATE TABLE text, the query projection and the adapter. A rename here does
 * not change a database file that already exists.
 */
public final class MatrixContract {

    // Private constructor to prevent
    // someone to accidentally instantiate the contract class
    private MatrixContract() {
    }

    public static final class MatrixEntry implements BaseColumns {
        // database table name
        public static final String TABLE_NAME = "scores";

        // column names
        // ID
        public static final String _ID = BaseColumns._ID;
        //Name of card in cell
        public static final String COLUMN_CARD_NUMBER = "cardNumber";
        //Time matrix completed
        public static final String COLUMN_CARD_TIME = "cardTime";
        //Date time of player`s effort
        public static final String COLUMN_DATE = "date";
    }
}
