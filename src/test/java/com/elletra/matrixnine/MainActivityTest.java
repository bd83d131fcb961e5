/*
 * Robolectric tests for the home activity: each test gets a freshly set-up MainActivity and checks
 * its twenty numbered tiles, the toolbar menu, and the intent that each tile or menu item starts.
 * The two static helpers let the tests inspect outcomes. installAppFor makes the shadow package
 * manager resolve a chosen intent. select fires a menu item and returns the intent it started. The
 * rate and share tests use installAppFor first, so that the activity's behaviour depends on which
 * intents resolve.
 */
package com.elletra.matrixnine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * activity that setup() has carried through create, start and resume.
     */
    private final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Lets the package manager resolve intent, as an installed app would. */
    static void installAppFor(Intent intent) {
        // The package and class names need not exist; the shadow package manager only needs some
        // match to return for this exact intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "some.app";
        info.activityInfo.name = "some.app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Selects a menu item and returns what it started, or null. */
    static Intent select(android.app.Activity activity, int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so each call sees only what the last selection started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeScreenShowsTwentyTilesUnderItsToolbar() {
        // menu_main shows in the toolbar once it is the action bar
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // findItem returns null unless menu_main was inflated into this toolbar.
        assertNotNull(toolbar.getMenu().findItem(R.id.action_rate));
        for (int n = 1; n <= 20; n++) {
            // getIdentifier returns 0 for a missing card_n id, so findViewById gives null and the
            // cast line fails the test.
            int id = home.getResources().getIdentifier("card_" + n, "id", home.getPackageName());
            assertEquals(String.valueOf(n), ((TextView) home.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void eachTileOpensItsOwnCard() throws Exception {
        for (int n = 1; n <= 20; n++) {
            int id = home.getResources().getIdentifier("card_" + n, "id", home.getPackageName());
            // Reading the started intent right after each click keeps the queue to one intent per
            // tile.
            home.findViewById(id).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            // Class.forName throws if a CardN class is missing, which fails the test before the
            // names are compared.
            assertEquals(Class.forName("com.elletra.matrixnine.Card" + n).getName(),
                    started.getComponent().getClassName());
        }
    }

    @Test
    public void rateOpensTheMarketPageOfThisApp() {
        Intent rate = select(home, R.id.action_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // No app is installed for this URI, yet the intent is still recorded, because Robolectric
        // does not check resolution unless checkActivities is turned on.
        assertEquals(Uri.parse("market://details?id=com.elletra.matrixnine"), rate.getData());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAMarketApp() {
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.elletra.matrixnine");
        installAppFor(new Intent(Intent.ACTION_VIEW, web));
        // With checking on, starting an unresolvable intent throws; the market URI resolves to
        // nothing here, so the test expects the activity to recover by starting the web URI that
        // installAppFor made resolvable.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, select(home, R.id.action_rate).getData());
    }

    @Test
    public void shareOpensAnEmailAppOnlyWhereOneResolves() {
        // checkActivities is off in this test, so a null result means the activity itself chose
        // not to start anything when no mail app resolves.
        assertNull(select(home, R.id.action_share));

        installAppFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        Intent share = select(home, R.id.action_share);
        assertEquals(Intent.ACTION_SENDTO, share.getAction());
        assertEquals(home.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.comment), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeMenuOpensHelpAboutAndScore() {
        Intent help = select(home, R.id.action_help);
        // The started intent is passed in as Help's launch intent, so Help sees whatever extras
        // the menu action put on it.
        Help helpScreen = Robolectric.buildActivity(Help.class, help).setup().get();
        assertEquals(helpScreen.getString(R.string.help_text),
                ((TextView) helpScreen.findViewById(R.id.help_text)).getText().toString());

        Intent about = select(home, R.id.action_about);
        About aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
        assertEquals("Matrix Nine", ((TextView) aboutScreen.findViewById(R.id.about_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) aboutScreen.findViewById(R.id.about_version)).getText().toString());

        // Only the target class is checked; Score itself is not built here.
        assertEquals(Score.class.getName(), select(home, R.id.action_score).getComponent().getClassName());
    }
}
