/*
 * Each test starts PromoAppsServer and launches the app through StartApp.launch, which returns
 * once the home grid shows its icons. It then reaches the exit screen by pressing Back on home.
 * The tests check which of the two screens finish after the exit screen's No, Yes and a double
 * Back.
 */
package com.cyrovia.videoconverter.videoeditor.Commonclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cyrovia.videoconverter.videoeditor.R;
import com.cyrovia.videoconverter.videoeditor.StartApp;
import com.cyrovia.videoconverter.videoeditor.host.PromoAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdScreenTest {

    private PromoAppsServer server;
    private Activity home;

    @Before
    public void startHome() throws Exception {
        server = PromoAppsServer.start();
        home = StartApp.launch(server);
    }

    /**
     * Runs even when a test fails, so the server does not outlive its test.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /** Back on the home screen, as a user presses it; returns the exit screen it opened. */
    private AdScreen back() {
        home.onBackPressed();
        // Robolectric only records which activities were started, so the exit screen is built by
        // hand from the intent that home started.
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(AdScreen.class.getName(), exit.getComponent().getClassName());
        return Robolectric.buildActivity(AdScreen.class, exit).setup().get();
    }

    @Test
    public void backOpensExitScreenWhoseYesClosesTheAppAndNoClosesOnlyItself() {
        AdScreen exit = back();
        RecyclerView grid = (RecyclerView) exit.findViewById(R.id.recyler_grid_ads);
        // The exit screen lists as many promoted apps as the home grid does.
        assertEquals(((RecyclerView) home.findViewById(R.id.recyler_grid_ads)).getAdapter().getItemCount(),
                grid.getAdapter().getItemCount());

        exit.findViewById(R.id.no).performClick();
        // Runs the work the click posted to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertFalse(home.isFinishing());

        exit = back();
        exit.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void twoBacksWithinTwoSecondsCloseTheApp() {
        AdScreen exit = back();
        exit.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next Back counts as a first press again
        // and leaves the screen open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        exit.onBackPressed();
        assertFalse(exit.isFinishing());

        // This Back comes 1500 ms after the previous one, inside the window, so it closes the exit
        // screen and home with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        exit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertTrue(home.isFinishing());
    }
}
