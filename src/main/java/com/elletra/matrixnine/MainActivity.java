/*
 * Serves as the app's home screen. It inflates the main layout, installs the toolbar as the action
 * bar, and wires twenty card views so that a tap on card N starts the CardN activity. The toolbar
 * then hosts the options menu built in onCreateOptionsMenu. onOptionsItemSelected sends each menu
 * choice to another screen of the app, to the store listing, or to an email composer. No state is
 * kept between calls, and every handler builds a fresh Intent when it fires.
 */
package com.elletra.matrixnine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompatActivity sets up its compatibility support in super.onCreate, so this call must
        // come before setContentView and setSupportActionBar.
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below. Otherwise those lookups
        // return null and the first setOnClickListener throws a NullPointerException.
        setContentView(R.layout.activity_main);

        // find, cast and set action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // After this call the toolbar carries the options menu and title, which requires the
        // activity theme to have no window action bar of its own.
        setSupportActionBar(toolbar);

        // set OnClickListeners for 20 cards
        TextView card1 = findViewById(R.id.card_1);
        // Each listener is an anonymous inner class, so MainActivity.this is needed for the
        // Context; a plain this would be the listener itself. The pairing is fixed by number:
        // card_1 opens Card1, and so on up to card_20 opening Card20. Adding a card needs a layout
        // id, a CardN activity and a matching block here.
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit Intent naming the class only opens this app's own activity, and that
                // activity must be declared in the manifest or startActivity throws
                // ActivityNotFoundException.
                Intent card1Intent = new Intent(MainActivity.this, Card1.class);
                startActivity(card1Intent);
            }
        });

        TextView card2 = findViewById(R.id.card_2);
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card2Intent = new Intent(MainActivity.this, Card2.class);
                startActivity(card2Intent);
            }
        });

        TextView card3 = findViewById(R.id.card_3);
        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card3Intent = new Intent(MainActivity.this, Card3.class);
                startActivity(card3Intent);
            }
        });

        TextView card4 = findViewById(R.id.card_4);
        card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card4Intent = new Intent(MainActivity.this, Card4.class);
                startActivity(card4Intent);
            }
        });

        TextView card5 = findViewById(R.id.card_5);
        card5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card5Intent = new Intent(MainActivity.this, Card5.class);
                startActivity(card5Intent);
            }
        });

        TextView card6 = findViewById(R.id.card_6);
        card6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card6Intent = new Intent(MainActivity.this, Card6.class);
                startActivity(card6Intent);
            }
        });

        TextView card7 = findViewById(R.id.card_7);
        card7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card7Intent = new Intent(MainActivity.this, Card7.class);
                startActivity(card7Intent);
            }
        });

        TextView card8 = findViewById(R.id.card_8);
        card8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card8Intent = new Intent(MainActivity.this, Card8.class);
                startActivity(card8Intent);
            }
        });

        TextView card9 = findViewById(R.id.card_9);
        card9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card9Intent = new Intent(MainActivity.this, Card9.class);
                startActivity(card9Intent);
            }
        });

        TextView card10 = findViewById(R.id.card_10);
        card10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card10Intent = new Intent(MainActivity.this, Card10.class);
                startActivity(card10Intent);
            }
        });

        TextView card11 = findViewById(R.id.card_11);
        card11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card11Intent = new Intent(MainActivity.this, Card11.class);
                startActivity(card11Intent);
            }
        });

        TextView card12 = findViewById(R.id.card_12);
        card12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card12Intent = new Intent(MainActivity.this, Card12.class);
                startActivity(card12Intent);
            }
        });

        TextView card13 = findViewById(R.id.card_13);
        card13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card13Intent = new Intent(MainActivity.this, Card13.class);
                startActivity(card13Intent);
            }
        });

        TextView card14 = findViewById(R.id.card_14);
        card14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card14Intent = new Intent(MainActivity.this, Card14.class);
                startActivity(card14Intent);
            }
        });

        TextView card15 = findViewById(R.id.card_15);
        card15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card15Intent = new Intent(MainActivity.this, Card15.class);
                startActivity(card15Intent);
            }
        });

        TextView card16 = findViewById(R.id.card_16);
        card16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card16Intent = new Intent(MainActivity.this, Card16.class);
                startActivity(card16Intent);
            }
        });

        TextView card17 = findViewById(R.id.card_17);
        card17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card17Intent = new Intent(MainActivity.this, Card17.class);
                startActivity(card17Intent);
            }
        });

        TextView card18 = findViewById(R.id.card_18);
        card18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card18Intent = new Intent(MainActivity.this, Card18.class);
                startActivity(card18Intent);
            }
        });

        TextView card19 = findViewById(R.id.card_19);
        card19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card19Intent = new Intent(MainActivity.this, Card19.class);
                startActivity(card19Intent);
            }
        });

        // The last of the twenty blocks; a view id missing from activity_main would make
        // findViewById return null and crash onCreate here.
        TextView card20 = findViewById(R.id.card_20);
        card20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent card20Intent = new Intent(MainActivity.this, Card20.class);
                startActivity(card20Intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown; returning false would keep it hidden.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean returnValue = true;

        // returnValue stays true for every case handled here, which tells the framework the click
        // is consumed. Only the default case replaces it with the superclass's answer.
        switch (item.getItemId()) {
            case R.id.action_rate:
                // go to play market
                // and rate the app
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.action_share:
                // open email app
                Intent iEmail = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with mailto: data limits the handlers to apps that compose mail,
                // rather than every app that can share text.
                iEmail.setData(Uri.parse("mailto:"));
                // set "to" address
                iEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                // set "subject" and text "to" of the letter
                iEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The subject comes from the app_name string resource and the body from the
                // comment string resource.
                iEmail.putExtra(Intent.EXTRA_TEXT, getString(R.string.comment));
                // only start if some app can handle the email intent
                if (iEmail.resolveActivity(getPackageManager()) != null) {
                    // resolveActivity found a handler, so this startActivity cannot throw
                    // ActivityNotFoundException. When no handler exists, nothing opens and the
                    // method still returns true.
                    startActivity(iEmail);
                }
                break;
            // A switch matches by label, so default runs only for ids not listed anywhere in it,
            // wherever it sits. Its cases below still work because each one ends in break.
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
            case R.id.action_help:
                // go to Help - HOW TO PLAY screen
                Intent help = new Intent(MainActivity.this, Help.class);
                startActivity(help);
                break;
            case R.id.action_score:
                // go to view Score screen
                Intent score = new Intent(MainActivity.this, Score.class);
                startActivity(score);
                break;
            case R.id.action_about:
                // go to About screen
                Intent about = new Intent(MainActivity.this, About.class);
                startActivity(about);
                break;
        }
        // Reports whether the selected item was handled, as decided in the switch above.
        return returnValue;
    }
}
