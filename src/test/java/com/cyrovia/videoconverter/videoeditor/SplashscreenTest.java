/*
 * Tests the home screen and its side pages. One test starts a local promo-app server and checks
 * the grid of promoted apps, the banner, the store links they open and the start button. The
 * others build the screen with no network, then check the privacy page and the exit dialog shown
 * on back. The @After hook stops any server a test started, so none outlives its test.
 */
package com.cyrovia.videoconverter.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovia.videoconverter.videoeditor.host.PromoAppsServer;
import com.evnelia.mynameringtonemaker.Soakjhd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    /**
     * Set only by the test that needs the promo server, and left null by the others.
     */
    private PromoAppsServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // Stopping the server here runs even when an assertion fails partway through a test.
            server.stop();
        }
    }

    @Test
    public void startShowsPromotedAppsAndOpensTheirStoreLinks() throws Exception {
        // Quick Pen is installed (its store link ends in &hl=en); this app and the banner entry (a
        // link without "=") are not grid entries either.
        PackageInfo installed = new PackageInfo();
        // Marking this package installed is what must keep its entry out of the grid.
        installed.packageName = "com.promo.quickpen";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        server = PromoAppsServer.start();
        Activity home = StartApp.launch(server);

        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyler_grid_ads);
        List<String> names = new ArrayList<String>();
        // Reads only the children the RecyclerView has laid out, in on-screen order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.appname_gridview_ads)).getText().toString());
        }
        // Eight names, in the server's order, with the installed app and the banner entry left
        // out.
        assertEquals(Arrays.asList("Music Box", "Ludo", "Photo Frame", "Call Block", "Wall Pix", "Voice Lab",
                "Drum Pad", "GIF Maker"), names);
        ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.android_gridview_image_ads);
        // The cast fails unless a bitmap was set on the icon; the pixel at (1,1) must equal the
        // expected ARGB value.
        assertEquals(0xFFE53935, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1));
        assertEquals("Call Block", ((TextView) home.findViewById(R.id.topadname)).getText().toString());

        // Child 2 is "Photo Frame", so its store page is expected.
        grid.getChildAt(2).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.promo.photoframe", store.getDataString());
        home.findViewById(R.id.lineartopAd).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.promo.callblock",
                shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.button).performClick();
        assertEquals(Soakjhd.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home screen with the host offline (Robolectric's host is online by default). */
    private static Splashscreen offlineHome() {
        // A null active network makes the host look offline to this screen.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return Robolectric.buildActivity(Splashscreen.class).setup().get();
    }

    @Test
    public void privacyControlOpensPolicyPageThatBackCloses() throws Exception {
        Splashscreen home = offlineHome();
        home.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyActi.class.getName(), privacy.getComponent().getClassName());

        PrivacyActi page = Robolectric.buildActivity(PrivacyActi.class, privacy).setup().get();
        assertEquals("file:///android_asset/privacypolicy.html",
                shadowOf((WebView) page.findViewById(R.id.webContent)).getLastLoadedUrl());
        // The page the WebView loads must be a real asset with the policy heading in it.
        assertTrue(new String(page.getAssets().open("privacypolicy.html").readAllBytes(), "UTF-8")
                .contains("<h2>Privacy Policy</h2>"));
        page.findViewById(R.id.btnBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backWithoutNetworkAsksBeforeExit() {
        Splashscreen home = offlineHome();
        home.onBackPressed();

        // With no network, back starts no other screen.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Exit?", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Rate Us", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // The screen stays open until the user answers the dialog.
        assertFalse(home.isFinishing());
    }
}
