/*
 * Drives the extract-MP3, remove-sound and add-sound screens the way a user would, under
 * Robolectric, with real ffmpeg making the input video. Each job follows one path: tap the job's
 * button, pass the save dialog, let the main looper run until the background task starts the next
 * screen, then check the file with ffprobe and the list screen that shows it. Every screen takes
 * its input video from the static ExtractPhoto.fileIn, so each test sets it before building a
 * screen; AddSound.fileAudio is shared state in the same way. Failure cases check that nothing is
 * written, a toast names the failure, and the screen stays open.
 */
package com.cyrovia.videoconverter.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrovia.videoconverter.videoeditor.utils.DateTimeUtils;
import com.cyrovia.videoconverter.videoeditor.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Remove sound, add sound and extract MP3, from their screens to the lists of saved results. */
@RunWith(RobolectricTestRunner.class)
public class SoundJobsTest {

    /** Three seconds of picture with a tone as sound, as the gallery would hand over. */
    private static String video() throws Exception {
        // The video lands in the app's cache directory; ffmpeg is run with -y, so a later call
        // overwrites it.
        File in = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.mp4");
        // Two synthetic lavfi inputs, each 3 seconds long, give one H.264 picture stream and one
        // AAC sound stream.
        return TestSupport.ffmpeg(in, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=3",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest").getPath();
    }

    /** The save dialog as the screen shows it: the name field and both buttons wide enough for their text. */
    private static Dialog dialog() {
        // Shows are posted to the main looper, so it is run to idle before the newest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.edit_file_name, R.id.buttonCancel, R.id.buttonOK}) {
            TextView view = (TextView) dialog.findViewById(id);
            String text = view.getText().toString();
            // The measured text width must fit inside the view's width less its left and right
            // padding, or the label would be clipped.
            assertTrue(text + " is cut", view.getPaint().measureText(text)
                    <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
        }
        return dialog;
    }

    /** Presses OK with the name shown, or with the given one. */
    private static void ok(Dialog dialog, String name) {
        // A null name leaves the suggested name in the field, as when the user accepts it
        // unchanged.
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.edit_file_name)).setText(name);
        }
        dialog.findViewById(R.id.buttonOK).performClick();
    }

    /** Runs the main looper until the job's task has started the next screen. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // The jobs run off the main thread, so this polls: up to 600 rounds of 50 ms, about 30
        // seconds, before it gives up.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // fail throws, so the return below is reached only to satisfy the compiler.
        fail("nothing started");
        return null;
    }

    /**
     * Checks that the file holds exactly the given streams in order, with nothing else, and lasts
     * 3 seconds give or take 0.3.
     */
    private static void assertMedia(File f, String streams) throws Exception {
        String probe = TestSupport.probe(f);
        // The probe text is the stream types, one per line, then "duration=", so "audio\n" matches
        // a sound-only file and fails on one that also has video.
        assertTrue(probe, probe.startsWith(streams + "duration="));
        // The 9 skips the length of "duration="; for example "audio\nduration=3.024\n" yields
        // 3.024, which passes.
        double seconds = Double.parseDouble(probe.substring(probe.indexOf("duration=") + 9).trim());
        assertEquals(probe, 3.0, seconds, 0.3);
    }

    private static ListView list(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        // Measures and lays the list out at 480 by 800 so it has a size, as on a screen, before
        // rows are read or clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String row(ListView list, int position) {
        // Video list rows keep their name in fileNanme; other lists use the platform's text1 view.
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(list.getId() == R.id.listVideo ? R.id.fileNanme : android.R.id.text1)).getText().toString();
    }

    @Test
    public void extractMp3SavesTheSoundAndListsIt() throws Exception {
        ExtractPhoto.fileIn = video();
        ExtractMp3 screen = Robolectric.buildActivity(ExtractMp3.class).setup().get();
        screen.findViewById(R.id.btnExtract).performClick();
        Dialog dialog = dialog();
        String name = ((EditText) dialog.findViewById(R.id.edit_file_name)).getText().toString();
        // The suggested name is "Audio_" then 8 digits, an underscore and 6 digits.
        assertTrue(name, name.matches("Audio_\\d{8}_\\d{6}"));
        ok(dialog, null);

        Intent next = nextStarted(screen);
        assertEquals(MySoundActivity2.class.getName(), next.getComponent().getClassName());
        // The MP3 must hold sound only and keep the 3-second length of the source.
        assertMedia(new File(StorageUtils.FOLDER_AUDIO, name + ".mp3"), "audio\n");
        MySoundActivity2 sounds = Robolectric.buildActivity(MySoundActivity2.class, next).setup().get();
        ListView list = list(sounds, R.id.listSound);
        assertEquals(name + ".mp3", row(list, 0));
        // The click needs no view; position 0 is the file just saved, the first row checked above.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(sounds).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/mpeg", open.getType());
        assertTrue(open.getData().getPath().endsWith(StorageUtils.FOLDER_AUDIO + "/" + name + ".mp3"));
    }

    @Test
    public void emptyOrTakenNamesWriteNothing() throws Exception {
        ExtractPhoto.fileIn = video();
        ExtractMp3 screen = Robolectric.buildActivity(ExtractMp3.class).setup().get();
        File taken = new File(StorageUtils.FOLDER_AUDIO, "taken.mp3");
        // createNewFile returns false if the file already exists, so the test stops early rather
        // than run from a leftover state.
        assertTrue(taken.createNewFile());
        int before = new File(StorageUtils.FOLDER_AUDIO).list().length;

        screen.findViewById(R.id.btnExtract).performClick();
        ok(dialog(), "   ");
        assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btnExtract).performClick();
        // The field holds " tak en ", yet the check reports "taken.mp3" as existing, so spaces are
        // expected to be dropped before the name is checked.
        ok(dialog(), " tak en ");
        assertEquals("File name already existed", ShadowToast.getTextOfLatestToast());

        // The pause and idle give any wrongly started job time to write or post a result, so the
        // checks below are not passing on timing alone.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, new File(StorageUtils.FOLDER_AUDIO).list().length);
        // The existing empty file must not have been overwritten.
        assertEquals(0, taken.length());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void removeSoundSavesThePictureOnlyAndPlaysIt() throws Exception {
        ExtractPhoto.fileIn = video();
        RemoveSound screen = Robolectric.buildActivity(RemoveSound.class).setup().get();
        screen.findViewById(R.id.btnRemoveSound).performClick();
        // "no sound" is expected to be saved as nosound.mp4, with the space removed.
        ok(dialog(), "no sound");

        Intent next = nextStarted(screen);
        assertEquals(VideoNoSoundActivity2.class.getName(), next.getComponent().getClassName());
        File saved = new File(StorageUtils.FOLDER_APP, "nosound.mp4");
        // Only a picture stream may remain, still 3 seconds long.
        assertMedia(saved, "video\n");
        VideoNoSoundActivity2 videos = Robolectric.buildActivity(VideoNoSoundActivity2.class, next).setup().get();
        ListView list = list(videos, R.id.listVideo);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("nosound.mp4", row(list, 0));
        list.performItemClick(null, 0, 0);
        assertEquals(MyVideoPlayer.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
        // The player gets its file through the static filePathAfterCut, not through the intent.
        assertEquals(saved.getPath(), MyVideoPlayer.filePathAfterCut);
    }

    @Test
    public void addSoundPutsTheChosenMp3UnderThePicture() throws Exception {
        ExtractPhoto.fileIn = video();
        // Clears any sound left selected by another test, so the first Done press must ask for
        // one.
        AddSound.fileAudio = null;
        // The tone is 5 seconds, longer than the 3-second video; assertMedia later expects the
        // result to keep the video's 3 seconds.
        File mp3 = TestSupport.ffmpeg(new File(Environment.getExternalStorageDirectory(), "Music/tone.mp3"),
                "-f", "lavfi", "-i", "sine=frequency=880:duration=5");
        // The audio picker lists MediaStore entries, so the file is scanned in as the app's own
        // saves are.
        TestSupport.scan(RuntimeEnvironment.getApplication(), mp3);
        AddSound screen = Robolectric.buildActivity(AddSound.class).setup().get();
        screen.findViewById(R.id.btnDone).performClick();
        assertEquals("Please select Sound to combine with Video!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btnSelectSound).performClick();
        Intent select = shadowOf(screen).getNextStartedActivity();
        SelectAudioActivity audios = Robolectric.buildActivity(SelectAudioActivity.class, select).setup().get();
        ListView list = list(audios, R.id.listAudio);
        assertEquals("tone.mp3", row(list, 0));
        list.performItemClick(null, 0, 0);
        assertTrue(audios.isFinishing());
        // The result is cancelled and carries no data, yet the name must still appear below, so
        // the choice has to reach this screen some other way.
        shadowOf(screen).receiveResult(select, Activity.RESULT_CANCELED, null);
        assertEquals("tone.mp3", ((TextView) screen.findViewById(R.id.tvFileName)).getText().toString());

        screen.findViewById(R.id.btnDone).performClick();
        ok(dialog(), "mixed");
        Intent next = nextStarted(screen);
        assertEquals(VideoNoSoundActivity2.class.getName(), next.getComponent().getClassName());
        // The combined file needs a picture stream followed by a sound stream.
        assertMedia(new File(StorageUtils.FOLDER_APP, "mixed.mp4"), "video\naudio\n");
        VideoNoSoundActivity2 videos = Robolectric.buildActivity(VideoNoSoundActivity2.class, next).setup().get();
        assertEquals("mixed.mp4", row(list(videos, R.id.listVideo), 0));
    }

    @Test
    public void failedSavesSayItAndStayOnTheScreen() throws Exception {
        // A file that is no video, as a broken download would be
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
        // A few bytes of text under an .mp4 name make every job fail inside ffmpeg.
        Files.write(broken.toPath(), "not a video".getBytes());
        ExtractPhoto.fileIn = broken.getPath();
        // A real one-second tone lets AddSound get past its "select a sound" check and reach the
        // merge.
        String mp3 = TestSupport.ffmpeg(new File(Environment.getExternalStorageDirectory(), "Music/tone.mp3"),
                "-f", "lavfi", "-i", "sine=duration=1").getPath();
        AddSound.fileAudio = mp3;
        Activity[] screens = {Robolectric.buildActivity(ExtractMp3.class).setup().get(),
                Robolectric.buildActivity(RemoveSound.class).setup().get(),
                Robolectric.buildActivity(AddSound.class).setup().get()};
        int[] buttons = {R.id.btnExtract, R.id.btnRemoveSound, R.id.btnDone};
        String[] messages = {"Mp3 could not be extracted", "Sound could not be removed",
                "Sound and Video could not be combined"};
        for (int i = 0; i < screens.length; i++) {
            screens[i].findViewById(buttons[i]).performClick();
            ok(dialog(), "failed");
            // Polls the main looper up to 600 times at 50 ms each until the expected toast
            // appears.
            for (int wait = 0; wait < 600 && !messages[i].equals(ShadowToast.getTextOfLatestToast()); wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // A failed job must start no next screen and must not close its own.
            assertEquals(null, shadowOf(screens[i]).getNextStartedActivity());
            assertFalse(screens[i].isFinishing());
        }
        // No partial output may remain under the chosen name.
        assertFalse(new File(StorageUtils.FOLDER_AUDIO, "failed.mp3").exists());
        assertFalse(new File(StorageUtils.FOLDER_APP, "failed.mp4").exists());
        // The chosen sound stays selected after a failure, so the user can try again.
        assertEquals(mp3, AddSound.fileAudio);
    }

    @Test
    public void ffmpegTimesAndOutcomesReachTheCaller() throws Exception {
        // 65250 ms is 1 minute, 5 seconds and 250 ms; the milliseconds take three digits.
        assertEquals("00:01:05.250", DateTimeUtils.formatMillis(65250));
        // 3723004 ms is 1 hour, 2 minutes, 3 seconds and 4 ms, padded to "004".
        assertEquals("01:02:03.004", DateTimeUtils.formatMillis(3723004));

        final List<String> lines = new ArrayList<String>();
        // Starts at -1 so a callback that never reports completion is told apart from exit code 0.
        final int[] exit = {-1};
        ShellUtils.ShellCallback callback = new ShellUtils.ShellCallback() {
            @Override
            public void shellOut(String shellLine) {
                lines.add(shellLine);
            }

            @Override
            public void processComplete(int exitValue) {
                exit[0] = exitValue;
            }
        };
        CoreControl core = new CoreControl(RuntimeEnvironment.getApplication(), new File(StorageUtils.FOLDER_TMP));
        File frame = new File(StorageUtils.FOLDER_PHOTO, "frame.png");
        // Takes one frame 1.5 seconds into the video, passing the time as "00:00:01.500".
        core.extractFrames(video(), frame.getPath(), DateTimeUtils.formatMillis(1500), callback);
        assertEquals(0, exit[0]);
        assertTrue(TestSupport.probe(frame).startsWith("video\n"));

        lines.clear();
        try {
            // A missing input must make the call throw, yet the callback still hears the nonzero
            // exit and the output lines first.
            core.extractMp3("missing.mp4", new File(StorageUtils.FOLDER_AUDIO, "x.mp3").getPath(), callback);
            fail("a failed run returned");
        } catch (IOException expected) {
        }
        assertNotEquals(0, exit[0]);
        // ffmpeg's last output line must name the missing input file.
        assertTrue(lines.toString(), lines.get(lines.size() - 1).contains("missing.mp4"));
        assertFalse(new File(StorageUtils.FOLDER_AUDIO, "x.mp3").exists());
    }
}
