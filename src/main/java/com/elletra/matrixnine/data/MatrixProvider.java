package com.elletra.matrixnine.data;

/**
 * Holds a score entered by the user
 * before it is stored in the database
 */
public class MatrixProvider {
    //Name of card in cell
    private final String cardNumber;
    //Time matrix completed
    private final String formattedTime;
    //Date time of player`s effort
    private final String currentDate;

    /**
     * The three strings are stored as passed, with no null check or reformatting, and cannot
     * change afterwards.
     */
    public MatrixProvider(String cardNumber, String formattedTime, String currentDate) {
        this.cardNumber = cardNumber;
        this.formattedTime = formattedTime;
        this.currentDate = currentDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Returns formattedTime, which insertScore writes to COLUMN_CARD_TIME.
     */
    public String getCardTime() {
        return formattedTime;
    }

    /**
     * Returns currentDate, which insertScore writes to COLUMN_DATE.
     */
    public String getDate() {
        return currentDate;
    }

    @Override
    public String toString() {
        return "MatrixProvider{" +
                "cardNumber='" + cardNumber + '\'' +
                ", formattedTime='" + formattedTime + '\'' +
                ", currentDate='" + currentDate + '\'' +
                '}';
    }
}
