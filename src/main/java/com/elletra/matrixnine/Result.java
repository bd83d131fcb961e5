package com.elletra.matrixnine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Shows a solved card: its number, the eight digits entered and the time it took.
 */
public class Result extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The cards send these three extras under these literal keys
        Intent intent = getIntent();
        TextView cardNumber = findViewById(R.id.result_card_number);
        cardNumber.setText(getString(R.string.result_card, intent.getStringExtra("CARD_NUMBER")));
        TextView numbers = findViewById(R.id.result_numbers);
        numbers.setText(TextUtils.join(" ", intent.getStringArrayListExtra("numberValues")));
        TextView time = findViewById(R.id.result_time);
        time.setText(getString(R.string.result_time, intent.getStringExtra("formattedTime")));
    }
}
