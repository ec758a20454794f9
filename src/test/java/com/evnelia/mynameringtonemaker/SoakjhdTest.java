/*
 * A Robolectric test of the Soakjhd choice screen reached from StartApp. A local PromoAppsServer
 * supplies the promoted apps, the start screen is launched against it, and the server is stopped
 * before the choice screen is built, so the promoted app must already have been fetched. The test
 * expects the screen to show that app's name and a sized icon, open its store link, and send the
 * mp4 and mp3 buttons to MainActivity and HomeScreenAudio.
 */
package com.evnelia.mynameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrovia.videoconverter.videoeditor.MainActivity;
import com.cyrovia.videoconverter.videoeditor.R;
import com.cyrovia.videoconverter.videoeditor.StartApp;
import com.cyrovia.videoconverter.videoeditor.host.PromoAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoakjhdTest {

    @Test
    public void choiceScreenShowsLastPromotedAppAndOpensVideoAndAudioTools() throws Exception {
        PromoAppsServer server = PromoAppsServer.start();
        Activity home = StartApp.launch(server);
        server.stop();
        home.findViewById(R.id.button).performClick();
        Soakjhd choice = Robolectric.buildActivity(Soakjhd.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals("GIF Maker", ((TextView) choice.findViewById(R.id.adappname)).getText().toString());
        ViewGroup.LayoutParams icon = choice.findViewById(R.id.adimage).getLayoutParams();
        assertTrue("icon is sized on a screen under 720 x 1280", icon.width > 0 && icon.height > 0);
        choice.findViewById(R.id.adbtn).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.promo.gifmaker",
                shadowOf(choice).getNextStartedActivity().getDataString());

        choice.findViewById(R.id.mp4).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        choice.findViewById(R.id.mp3).performClick();
        assertEquals(HomeScreenAudio.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());

        // With nothing installed to open the link, tapping the promoted app leaves the screen up.
        shadowOf(choice.getApplication()).checkActivities(true);
        choice.findViewById(R.id.adbtn).performClick();
        assertNull(shadowOf(choice).getNextStartedActivity());
    }
}
