/*
 * Robolectric tests that drive the video side of the app through its screens: the Soakjhd and
 * MainActivity menus, GallaryListActivity's album list, GallaryPhotosActivity's grid and list of
 * videos, and MyVideoPlayer. Before each test, three real one-second videos are written under
 * external storage with set modification times and registered through TestSupport.scan. The static
 * lists Splashscreen.add1_100 and FileUtils.cursorData are emptied at that point, since they
 * outlive a single test. Tests set static fields such as MainActivity.selectgallery,
 * MainActivity.yourChoice and MyVideoPlayer.filePathAfterCut before building the screen expected
 * to read them. They learn where a click led from the next started intent that the shadow activity
 * recorded.
 */
package com.cyrovia.videoconverter.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnevel.GallaryListActivity;
import com.dalnevel.GallaryPhotosActivity;
import com.dalnevel.model.MediaType;
import com.dalnevel.model.Utils;
import com.dalnevel.util.FileUtils;
import com.evnelia.mynameringtonemaker.Soakjhd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The video tools menu, the video albums and videos, and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoGalleryTest {

    /**
     * trip1 and trip2 sit in Movies/Trip at 1000 and 3000 ms past the base time, and cam sits in
     * DCIM/Camera at 2000 ms.
     */
    private File trip1;
    private File trip2;
    private File cam;
    /**
     * Holds the content URI that TestSupport.scan returned for each video, keyed by file; the
     * album test compares it with the URI the loader records.
     */
    private final HashMap<File, Uri> uris = new HashMap<File, Uri>();

    /**
     * The call order gives increasing modification times: trip1, then cam, then trip2.
     */
    @Before
    public void videos() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Trip holds the oldest and the newest video, so it is the newest album.
        trip1 = video(new File(root, "Movies/Trip/a.mp4"), 1000);
        cam = video(new File(root, "DCIM/Camera/b.mp4"), 2000);
        trip2 = video(new File(root, "Movies/Trip/c.mp4"), 3000);
        // Both lists are static and survive between tests. The promoted-app test fills the first,
        // and opening an album is expected to fill the second.
        Splashscreen.add1_100.clear();
        FileUtils.cursorData.clear();
    }

    /**
     * Writes to f a one-second 64x48 MPEG-4 video at 5 frames a second, with a one-second AAC sine
     * tone, both from lavfi sources. It then stamps the file's modification time and scans the
     * file so the media store has a row for it.
     */
    private File video(File f, long modified) throws Exception {
        TestSupport.ffmpeg(f, "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=5",
                "-f", "lavfi", "-i", "sine=duration=1", "-c:v", "mpeg4", "-c:a", "aac");
        // A fixed base plus the offset keeps the three times in a known order; for example, offset
        // 3000 puts c.mp4 two seconds after b.mp4.
        f.setLastModified(1700000000000L + modified);
        uris.put(f, TestSupport.scan(RuntimeEnvironment.getApplication(), f));
        return f;
    }

    /**
     * Pops the next started intent, or gives null when none is left. Each call consumes one, so a
     * test must call it once for every start it expects.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the album loader's background task and the screen's layout of the list. */
    private static RecyclerView list(Activity a) throws InterruptedException {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyler_grid_ads);
        // Polls at most 500 times, 10 ms apart (about 5 s). Each round idles the main looper so
        // that results posted by the background load get delivered. The list is returned even if
        // it stays empty, so the caller's assert reports the count.
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /** A finger's tap on the middle of a grid cell, as the screen lays the grid out. */
    private static void tap(GridView grid, int position) {
        View cell = grid.getChildAt(position);
        // Finds the cell's centre in grid coordinates; for example, a cell from left 0 with width
        // 100 gives x 50.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // A down at time 0 and an up at 50 ms on the same point make a short tap. GridView turns
        // this into an item click rather than a long press.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for a second lets the click that the grid posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensAlbumsForEachTool() {
        // Soakjhd's mp4 button is expected to lead to MainActivity.
        Soakjhd home = Robolectric.buildActivity(Soakjhd.class).setup().get();
        home.findViewById(R.id.mp4).performClick();
        assertEquals(MainActivity.class.getName(), next(home).getComponent().getClassName());

        // Without granted storage permissions, creating the menu is expected to request them, with
        // the write permission second in the array.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(menu).getLastRequestedPermission().requestedPermissions[1]);
        int[] tools = {R.id.extractPhoto, R.id.removeSound, R.id.addSound, R.id.extractMp3};
        // Clicking playVideo sets selectgallery to 1, so each tool click after it must set it back
        // to 0. The intent started by playVideo is dropped by next(menu), and yourChoice must
        // equal the tool's index, from 0 for extractPhoto to 3 for extractMp3.
        for (int choice = 0; choice < tools.length; choice++) {
            menu.findViewById(R.id.playVideo).performClick();
            next(menu);
            menu.findViewById(tools[choice]).performClick();
            assertEquals(GallaryListActivity.class.getName(), next(menu).getComponent().getClassName());
            assertEquals(0, MainActivity.selectgallery);
            assertEquals(choice, MainActivity.yourChoice);
        }
        // playVideo on its own opens the same album list, with selectgallery 1.
        menu.findViewById(R.id.playVideo).performClick();
        assertEquals(GallaryListActivity.class.getName(), next(menu).getComponent().getClassName());
        assertEquals(1, MainActivity.selectgallery);

        // Once both permissions are granted, a fresh menu screen is expected to request nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(menu).getLastRequestedPermission());
    }

    @Test
    public void albumsNewestFirstWithCountsThenTheirVideos() throws Exception {
        // The screen is made again (as on turning the device) before the first one's albums are
        // read; the new screen still lists each album once.
        List<Runnable> loads = new ArrayList<Runnable>();
        // Background tasks started while this executor is set are only collected in loads. Both
        // screens are therefore created before any album load runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // This first screen is never kept; only its load stays queued.
        Robolectric.buildActivity(GallaryListActivity.class).setup();
        GallaryListActivity albums = Robolectric.buildActivity(GallaryListActivity.class).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Both queued loads run here on the test thread, in the order they were queued, so the
        // first screen's result arrives as well.
        for (Runnable load : loads) {
            load.run();
        }
        RecyclerView list = list(albums);
        // Two albums: Trip with trip1 and trip2, and Camera with cam, each showing its count as
        // text.
        assertEquals(2, list.getChildCount());
        assertEquals("Trip", text(list.getChildAt(0), R.id.textViewList));
        assertEquals("2", text(list.getChildAt(0), R.id.textViewTotal));
        assertEquals("Camera", text(list.getChildAt(1), R.id.textViewList));
        assertEquals("1", text(list.getChildAt(1), R.id.textViewTotal));

        // Opening Trip is expected to fill FileUtils.cursorData with Trip's videos newest first,
        // trip2 then trip1. Each entry should have a duration near 1000 ms (within 100 ms) and the
        // content URI from the scan.
        list.getChildAt(0).performClick();
        Intent open = next(albums);
        assertEquals(GallaryPhotosActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, FileUtils.cursorData.size());
        assertEquals(trip2.getPath(), FileUtils.cursorData.get(0).getPath());
        assertEquals(trip1.getPath(), FileUtils.cursorData.get(1).getPath());
        assertEquals(1000, FileUtils.cursorData.get(0).getDuration(), 100);
        assertEquals(uris.get(trip2).toString(), FileUtils.cursorData.get(0).getvideouri());

        // The video screen is built from the intent the album click started. Its grid adapter and
        // its list are expected to hold both videos, with the list rows newest first.
        GallaryPhotosActivity videos = Robolectric.buildActivity(GallaryPhotosActivity.class, open).setup().get();
        GridView grid = (GridView) videos.findViewById(R.id.GridViewPhoto);
        assertEquals(2, grid.getAdapter().getCount());
        RecyclerView rows = list(videos);
        assertEquals(trip2.getPath(), text(rows.getChildAt(0), R.id.name));
        assertEquals(trip1.getPath(), text(rows.getChildAt(1), R.id.name));
    }

    @Test
    public void videoGoesToTheChosenToolOrThePlayer() throws Exception {
        // Fills cursorData straight from a media-store query sorted by datetaken descending, so
        // this test does not pass through the album screen.
        FileUtils.cursorData.addAll(Utils.extractMediaList(RuntimeEnvironment.getApplication()
                .getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                        "datetaken DESC"), MediaType.VIDEO));
        Intent open = new Intent().putExtra("AlubumName", "Trip");
        // Choice 4 is past the four menu tools and is expected to fall back to ExtractPhoto.
        Class<?>[] tools = {ExtractPhoto.class, RemoveSound.class, AddSound.class, ExtractMp3.class, ExtractPhoto.class};
        // selectgallery 0 is the tool path. yourChoice is set in each round before that round's
        // screen is built.
        MainActivity.selectgallery = 0;
        for (int choice = 0; choice < tools.length; choice++) {
            MainActivity.yourChoice = choice;
            GallaryPhotosActivity videos = Robolectric.buildActivity(GallaryPhotosActivity.class, open).setup().get();
            GridView grid = (GridView) videos.findViewById(R.id.GridViewPhoto);
            tap(grid, 1);
            assertEquals(tools[choice].getName(), next(videos).getComponent().getClassName());
            // Every tool is expected to get cam's path, tapped at grid position 1, through
            // ExtractPhoto.fileIn. The video screen is expected to finish itself.
            assertEquals(cam.getPath(), ExtractPhoto.fileIn);
            assertTrue(videos.isFinishing());
        }
        // With selectgallery 1, list row 2 is expected to open MyVideoPlayer with trip1's path
        // and, unlike the tool path, leave the video screen open.
        MainActivity.selectgallery = 1;
        GallaryPhotosActivity videos = Robolectric.buildActivity(GallaryPhotosActivity.class, open).setup().get();
        list(videos).getChildAt(2).performClick();
        assertEquals(MyVideoPlayer.class.getName(), next(videos).getComponent().getClassName());
        assertEquals(trip1.getPath(), MyVideoPlayer.filePathAfterCut);
        assertFalse(videos.isFinishing());
    }

    @Test
    public void playerPlaysSharesAndOpensStore() {
        // A one-slot array lets the anonymous listener hand back the shadow of the player that the
        // screen creates.
        final ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                played[0] = shadow;
            }
        });
        // Registers cam's file URI as 1000 ms long with no preparation delay, so the shadow player
        // accepts that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(cam)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The player's file is set through this static before the screen is built.
        MyVideoPlayer.filePathAfterCut = cam.getPath();
        ActivityController<MyVideoPlayer> controller = Robolectric.buildActivity(MyVideoPlayer.class).setup();
        // Idling runs the posted preparation callbacks, so the player can reach STARTED.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());

        MyVideoPlayer player = controller.get();
        // The options menu is built by hand into a RoboMenu, so its items can be clicked without
        // an action bar.
        RoboMenu menu = new RoboMenu(player);
        player.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.share)).click();
        // Share is expected to start a chooser whose wrapped intent sends cam as a video/mp4
        // stream.
        Intent chooser = next(player);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        assertEquals(Uri.fromFile(cam), share.getParcelableExtra(Intent.EXTRA_STREAM));
        ((RoboMenuItem) menu.findItem(R.id.removeads)).click();
        // Remove ads is expected to open the store page of the package named in
        // removeadsPackageNme.
        assertEquals("market://details?id=" + player.getString(R.string.removeadsPackageNme),
                next(player).getDataString());

        // Pausing the activity is expected to pause the player as well.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, played[0].getState());
    }

    @Test
    public void promotedAppShownWhenLoaded() throws Exception {
        // Icons are asked of this machine only (nothing listens there).
        Splashscreen.url1 = "http://127.0.0.1:9/";
        // Adds seven promoted entries, App 0 to App 6. The album screen is expected to show App 5
        // and the video screen App 6.
        for (int i = 0; i < 7; i++) {
            HashMap<String, String> app = new HashMap<String, String>();
            app.put("appname", "App " + i);
            app.put("name", "icon" + i + ".png");
            app.put("url", "https://play.google.com/store/apps/details?id=app" + i);
            Splashscreen.add1_100.add(app);
        }
        // Waiting on list() makes sure the screen's loading has finished before the banner is
        // read.
        Activity albums = Robolectric.buildActivity(GallaryListActivity.class).setup().get();
        list(albums);
        assertEquals("App 5", ((TextView) albums.findViewById(R.id.topadname)).getText().toString());
        albums.findViewById(R.id.lineartopAd).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=app5", next(albums).getDataString());

        Activity videos = Robolectric.buildActivity(GallaryPhotosActivity.class,
                new Intent().putExtra("AlubumName", "Trip")).setup().get();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.lineartopAd).getVisibility());
        assertEquals("App 6", ((TextView) videos.findViewById(R.id.topadname)).getText().toString());

        // With App 6 removed only six entries remain, and the video screen is expected to hide its
        // banner instead of showing another app.
        Splashscreen.add1_100.remove(6);
        videos = Robolectric.buildActivity(GallaryPhotosActivity.class,
                new Intent().putExtra("AlubumName", "Trip")).setup().get();
        assertEquals(View.GONE, videos.findViewById(R.id.lineartopAd).getVisibility());
    }
}
