/*
 * Exercises the photo screens end to end under Robolectric. It covers frames extracted from a
 * video that ffmpeg generates, the grid that lists the app's pictures from MediaStore with its
 * Open and Delete pop-up, and the single-picture viewer. It also checks Vector2D arithmetic. Test
 * pictures are ffmpeg testsrc images, scanned so that MediaStore knows them, and pixels are
 * compared as raw rgb24 decoded by ffmpeg. Asynchronous work is awaited with waitFor, which
 * alternates advancing the main looper and sleeping in real time until a condition holds.
 */
package com.cyrovia.videoconverter.videoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyrovia.videoconverter.videoeditor.gestures.Vector2D;
import com.cyrovia.videoconverter.videoeditor.myphotos.PhotoBean;
import com.cyrovia.videoconverter.videoeditor.utils.StorageUtils;
import com.ru.truba.touchgallery.TouchView.UrlTouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * The Robolectric application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void folders() {
        // StorageUtils makes its folders once, under the storage of the first test that used it
        new File(StorageUtils.FOLDER_PHOTO).mkdirs();
        new File(StorageUtils.FOLDER_TMP).mkdirs();
    }

    @Test
    public void extractSavesTheFrameAtThePlayingPositionIntoThePagerAndDoneListsThem() throws Exception {
        // Three seconds of test pattern at 10 frames a second and 320x240, the width pagesShown
        // looks for.
        File video = TestSupport.ffmpeg(new File(context.getCacheDir(), "moving.mp4"),
                "-f", "lavfi", "-i", "testsrc=duration=3:size=320x240:rate=10", "-pix_fmt", "yuv420p");
        // The video reaches ExtractPhoto through this static field, which is set before the
        // activity is built.
        ExtractPhoto.fileIn = video.getPath();
        // Threads alive now; any other thread found at the end was started during this test.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ExtractPhoto> screen = Robolectric.buildActivity(ExtractPhoto.class).setup();
        ExtractPhoto activity = screen.get();

        activity.findViewById(R.id.btnDone).performClick();
        // Done before any extraction only shows a hint and starts nothing.
        assertEquals("Please press button on Video to take Photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The user moves playback to 2 s; the app's timer reads the position once a second
        ((VideoView) activity.findViewById(R.id.videoView1)).seekTo(2000);
        // A real-time sleep is needed because the timer runs on its own thread, not on the paused
        // main looper. 1.5 s lets it read the new position at least once.
        Thread.sleep(1500);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewer);
        // Listing the folder before and after the click picks out the one new file.
        List<File> photos = new ArrayList<File>(Arrays.asList(new File(StorageUtils.FOLDER_PHOTO).listFiles()));
        activity.findViewById(R.id.btnExtract).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pagesShown(pager) == 1;
            }
        });
        List<File> added = new ArrayList<File>(Arrays.asList(new File(StorageUtils.FOLDER_PHOTO).listFiles()));
        added.removeAll(photos);
        assertEquals(1, added.size());
        // The saved picture must match ffmpeg's frame at 2 s and not the one at 0 s, so a capture
        // of the start position would fail.
        assertArrayEquals(frame(video, "2"), pixels(added.get(0)));
        assertFalse(Arrays.equals(frame(video, "0"), pixels(added.get(0))));

        // A second extraction adds a page and moves the pager to it, at index 1.
        activity.findViewById(R.id.btnExtract).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pagesShown(pager) == 2 && pager.getCurrentItem() == 1;
            }
        });

        activity.findViewById(R.id.btnDone).performClick();
        // Done now starts the list and finishes the extract screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListPhotoActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Both new pictures were scanned, so the list shows them
        listOf(Robolectric.buildActivity(ListPhotoActivity2.class, next).setup().get(), 2);

        // Neither the extract screen's position timer nor the list's loader outlives its work
        screen.destroy();
        // Only threads started during this test are checked: those named like java.util.Timer
        // threads, or those running ListPhotoActivity2 code. Each gets up to 2 s to end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && (thread.getName().startsWith("Timer")
                    || Arrays.toString(thread.getStackTrace()).contains("ListPhotoActivity2"))) {
                thread.join(2000);
                assertFalse(thread + " still runs", thread.isAlive());
            }
        }
    }

    @Test
    public void listShowsTheAppsPicturesNewestFirstAndOpensOne() throws Exception {
        // The pictures are created in this order, with one outside the app's folder in between.
        // The list must show only the two app pictures, newer first.
        File older = picture(new File(StorageUtils.FOLDER_PHOTO, "older.png"));
        picture(new File(Environment.getExternalStorageDirectory(), "Pictures/other.png"));
        File newer = picture(new File(StorageUtils.FOLDER_PHOTO, "newer.png"));
        ListPhotoActivity2 activity = Robolectric.buildActivity(ListPhotoActivity2.class).setup().get();
        GridView grid = listOf(activity, 2);
        assertEquals(newer.getPath(), ((PhotoBean) grid.getAdapter().getItem(0)).sdcardPath);
        assertEquals(older.getPath(), ((PhotoBean) grid.getAdapter().getItem(1)).sdcardPath);
        assertEquals(View.GONE, activity.findViewById(R.id.imgNoMedia).getVisibility());

        // Clicking an item opens its pop-up, which clickPopupItem finds among all windows.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        clickPopupItem("Open");
        // Open hands the picture to the viewer through this static field.
        assertEquals(Uri.fromFile(newer), PhotoViewActivity2.photoUri2);
        assertEquals(PhotoViewActivity2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksAndOkRemovesThePictureFromMediaStoreAndTheList() throws Exception {
        // gone is created last, so as the newest it is item 0, the item both Delete taps hit.
        File kept = picture(new File(StorageUtils.FOLDER_PHOTO, "kept.png"));
        File gone = picture(new File(StorageUtils.FOLDER_PHOTO, "gone.png"));
        GridView grid = listOf(Robolectric.buildActivity(ListPhotoActivity2.class).setup().get(), 2);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        clickPopupItem("Delete");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete file?", shadowOf(dialog).getMessage());
        // The neutral button closes the dialog and deletes nothing.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        clickPopupItem("Delete");
        // The positive button deletes item 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(kept.getPath(), ((PhotoBean) grid.getAdapter().getItem(0)).sdcardPath);
        // The deleted picture's MediaStore row is gone, while the other picture's row stays.
        assertEquals(0, rows(gone));
        assertEquals(1, rows(kept));
    }

    @Test
    public void listWithoutPicturesShowsTheNoMediaImage() {
        ListPhotoActivity2 activity = Robolectric.buildActivity(ListPhotoActivity2.class).setup().get();
        final View noMedia = activity.findViewById(R.id.imgNoMedia);
        // The no-media image appears only once loading has finished, so the test waits for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noMedia.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("You don't have any file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerDrawsThePictureMovesItByDragSharesItAndGoesBack() throws Exception {
        // A single 160x120 frame written straight into the app's folder; drawnCentre checks that
        // width.
        File photo = TestSupport.ffmpeg(new File(StorageUtils.FOLDER_PHOTO, "view.png"),
                "-f", "lavfi", "-i", "testsrc=size=160x120", "-frames:v", "1");
        PhotoViewActivity2.photoUri2 = Uri.fromFile(photo);
        PhotoViewActivity2 activity = Robolectric.buildActivity(PhotoViewActivity2.class).setup().get();
        // 100 ms of main-looper time lets the viewer load and lay out the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first child of rlSbPhoto is the view that draws and moves the picture.
        View sandbox = ((ViewGroup) activity.findViewById(R.id.rlSbPhoto)).getChildAt(0);

        float[] centre = drawnCentre(sandbox);
        // Before any drag, the picture's centre is the view's centre, within half a pixel.
        assertEquals(sandbox.getWidth() / 2f, centre[0], 0.5f);
        assertEquals(sandbox.getHeight() / 2f, centre[1], 0.5f);
        // The drag goes from (100,100) through (115,90) to (130,80), a move of (+30,-20) in all,
        // and the picture's centre must follow it exactly.
        touch(sandbox, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sandbox, MotionEvent.ACTION_MOVE, 115, 90);
        touch(sandbox, MotionEvent.ACTION_MOVE, 130, 80);
        touch(sandbox, MotionEvent.ACTION_UP, 130, 80);
        float[] moved = drawnCentre(sandbox);
        assertEquals(centre[0] + 30, moved[0], 0.5f);
        assertEquals(centre[1] - 20, moved[1], 0.5f);

        activity.findViewById(R.id.btnSharePhoto).performClick();
        // The started intent wraps the share intent as EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewerOfAMissingPictureSaysSoAndCloses() {
        // This file is never created.
        PhotoViewActivity2.photoUri2 = Uri.fromFile(new File(StorageUtils.FOLDER_PHOTO, "missing.png"));
        PhotoViewActivity2 activity = Robolectric.buildActivity(PhotoViewActivity2.class).setup().get();
        // Runs the work the viewer posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("File error, please select another photo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vectorsGiveDistanceAngleAndDirection() {
        Vector2D a = new Vector2D().set(1, 2);
        Vector2D b = new Vector2D().set(4, 6);
        // (1,2) to (4,6) is a 3-4-5 triangle, so the distance is 5 and a minus b is (-3,-4).
        assertEquals(5f, Vector2D.getDistance(b, a), 1e-6f);
        assertEquals(-3f, Vector2D.subtract(a, b).getX(), 0f);
        assertEquals(-4f, Vector2D.subtract(a, b).getY(), 0f);
        // (3,4) has length 5, so its unit vector is (0.6,0.8).
        Vector2D unit = Vector2D.getNormalized(new Vector2D().set(3, 4));
        assertEquals(0.6f, unit.getX(), 1e-6f);
        assertEquals(0.8f, unit.getY(), 1e-6f);
        // Normalizing the zero vector must give length 0; NaN would fail this check.
        assertEquals(0f, Vector2D.getNormalized(new Vector2D()).getLength(), 0f);
        Vector2D right = new Vector2D().set(2, 0);
        Vector2D up = new Vector2D().set(0, 5);
        // The angle is signed: turning from +x to +y gives +pi/2, and the reverse gives -pi/2.
        assertEquals(Math.PI / 2, Vector2D.getSignedAngleBetween(right, up), 1e-6);
        assertEquals(-Math.PI / 2, Vector2D.getSignedAngleBetween(up, right), 1e-6);
    }

    private File picture(File f) throws Exception {
        // One 64x48 testsrc frame, followed by a media scan so that MediaStore and the list see
        // it.
        TestSupport.ffmpeg(f, "-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1");
        TestSupport.scan(context, f);
        return f;
    }

    private int rows(File f) {
        // Counts image rows whose DATA column holds exactly this path.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{f.getPath()}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The grid of the list once its pictures are loaded and laid out. */
    private static GridView listOf(ListPhotoActivity2 activity, final int count) {
        final GridView grid = (GridView) activity.findViewById(R.id.gridGallery);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both counts must match, the adapter's items and the children laid out in the
                // grid, because the tests click children.
                return grid.getAdapter().getCount() == count && grid.getChildCount() == count;
            }
        });
        return grid;
    }

    /** Pages of the pager that show a loaded 320x240 frame. */
    private static int pagesShown(ViewPager pager) {
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every child is taken to be a UrlTouchImageView. Only its bitmap's width is checked,
            // which tells a loaded 320-pixel frame apart from a picture of any other width.
            ImageView image = ((UrlTouchImageView) pager.getChildAt(i)).getImageView();
            if (image.getVisibility() == View.VISIBLE
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320) {
                shown++;
            }
        }
        return shown;
    }

    private static void clickPopupItem(String title) {
        // A pop-up is its own window, outside the activity's view tree, so every window root is
        // searched.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View item = find(root, title);
            if (item != null) {
                item.performClick();
                return;
            }
        }
        // Reached only when no window shows a view with exactly that text.
        fail("no pop-up item " + title);
    }

    private static View find(View view, String text) {
        // The search is depth-first, and the first TextView whose text equals the title wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Where the view draws the middle of its picture. */
    private static float[] drawnCentre(View view) {
        final Matrix matrix = new Matrix();
        final float[] centre = new float[2];
        // This Canvas records the matrix given to drawBitmap(Bitmap, Matrix, Paint) instead of
        // drawing. If the view never draws through that call, the result stays (0,0).
        view.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix m, Paint paint) {
                // Only the 160x120 test picture may be drawn this way.
                assertEquals(160, bitmap.getWidth());
                matrix.set(m);
                centre[0] = bitmap.getWidth() / 2f;
                centre[1] = bitmap.getHeight() / 2f;
            }
        });
        // Maps the bitmap's own centre through that matrix to get its position in the view. For
        // example, (80,60) under a translation by (10,5) lands at (90,65).
        matrix.mapPoints(centre);
        return centre;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer, with down time and event time both now and no meta keys, sent through
        // dispatchTouchEvent as the framework would send it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The RGB pixels of a frame of the video, decoded by ffmpeg. */
    private byte[] frame(File video, String seconds) throws Exception {
        // -ss before -i seeks to that second, and one rgb24 frame of 320x240 is 230400 bytes. Each
        // second gets its own output file.
        return Files.readAllBytes(TestSupport.ffmpeg(new File(context.getCacheDir(), "frame" + seconds + ".rgb"),
                "-ss", seconds, "-i", video.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24").toPath());
    }

    private byte[] pixels(File picture) throws Exception {
        // The whole picture as raw rgb24, comparable byte for byte with frame.
        return Files.readAllBytes(TestSupport.ffmpeg(new File(context.getCacheDir(), "picture.rgb"),
                "-i", picture.getPath(), "-f", "rawvideo", "-pix_fmt", "rgb24").toPath());
    }

    private static void waitFor(Callable<Boolean> done) {
        try {
            // Up to 1000 rounds, each of 20 ms main-looper time and then 20 ms real time for other
            // threads: about 20 s of looper time in all.
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (done.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition or the sleep fails the test, with that exception as
            // the cause.
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
