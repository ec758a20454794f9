/*
 * Robolectric tests of the ringtone cutter. They follow the path from Soakjhd through
 * HomeScreenAudio and RingdroidSelectActivity's song list to RingdroidEditActivity, which cuts a
 * part and saves it, and they check the CheapSoundFile MP3 reader and the SoundFile WAV reader
 * directly. Sound files are written to external storage's Music folder by the TestSupport ffmpeg
 * helper, and are scanned into the media store where a screen must list them. Because the editor
 * works off the main thread, settle() spins the main looper after each step until a visible
 * outcome appears. The latest alert is then read for its message or pressed for an answer, and
 * saved parts are checked by probed duration and by their media-store flags.
 */
package com.evnelia.mynameringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrovia.videoconverter.videoeditor.R;
import com.cyrovia.videoconverter.videoeditor.TestSupport;
import com.evnelia.mynameringtonemaker.Logfile.SoundFile;
import com.evnelia.mynameringtonemaker.soundfile.CheapSoundFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/** The ringtone cutter: song list, cut editor and the MP3 and WAV sound files under them. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneCutterTest {

    /**
     * Makes a 10-second 440 Hz sine at Music/name, with its format following the name's extension.
     * Any extra args go after the four input args.
     */
    private static File music(String name, String... args) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        // copyOf pads the four input args with nulls up to the full length, and arraycopy fills
        // those slots. For example, two extra args give six entries, with the extras at indexes 4
        // and 5.
        String[] all = Arrays.copyOf(new String[]{"-f", "lavfi", "-i", "sine=frequency=440:duration=10"}, 4 + args.length);
        System.arraycopy(args, 0, all, 4, args.length);
        return TestSupport.ffmpeg(file, all);
    }

    /**
     * Expects the probe text to start with an audio line and reads the number after duration=.
     * Adding 9 skips the nine characters of that key, so duration=3.0 gives 3.0.
     */
    private static double duration(File file) throws Exception {
        String probe = TestSupport.probe(file);
        assertTrue(probe, probe.startsWith("audio\n"));
        return Double.parseDouble(probe.substring(probe.indexOf("duration=") + 9).trim());
    }

    /**
     * Runs the main looper until the worker threads are done: the activity closed, an alert up,
     * or, when given, the text shown.
     */
    private static void settle(Activity activity, TextView shown) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, about 10 s, before failing. Each round idles first,
        // so anything the workers posted is delivered before the checks.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is an AlertDialog too, so it is excluded; it stays up while work
            // goes on and would end the wait too early.
            if (activity.isFinishing() || (alert != null && alert.isShowing() && !(alert instanceof ProgressDialog))
                    || (shown != null && shown.length() > 0)) {
                return;
            }
            Thread.sleep(10);
        }
        fail("still working");
    }

    private static RingdroidEditActivity editor(Intent intent) throws InterruptedException {
        // Waits on mInfo, which is expected to fill once the file has been read, or on an error
        // alert or the screen closing.
        RingdroidEditActivity editor = Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
        settle(editor, editor.mInfo);
        return editor;
    }

    private static RingdroidEditActivity editor(File file) throws InterruptedException {
        return editor(new Intent().setData(Uri.fromFile(file)));
    }

    /** Types start and end, presses Save, then names the sound and picks its kind in the dialog. */
    private static void cut(RingdroidEditActivity editor, String start, String end, String title, int kind)
            throws InterruptedException {
        ((EditText) editor.findViewById(R.id.starttext)).setText(start);
        ((EditText) editor.findViewById(R.id.endtext)).setText(end);
        // Save is expected to open the naming dialog, taken here as the latest alert.
        editor.findViewById(R.id.save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(title);
        ((RadioButton) dialog.findViewById(kind)).setChecked(true);
        // Confirming starts the save. settle then waits with no text view, only for the screen to
        // close or for an alert.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(editor, null);
    }

    /** Presses a button of the latest alert; the dialog runs its listener on the main looper. */
    private static void press(int button) {
        // Idling afterwards runs what the click posted, such as a follow-up alert or a list
        // refresh.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The row MediaStore holds for the file: is_ringtone, is_alarm. */
    private static String marks(File file) {
        // Finds the row by its DATA path. The two flags are read as ints and joined, so 1,0 means
        // ringtone only and 0,1 means alarm only.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getPath()}, null);
        // moveToFirst gives false when no row matches the path.
        assertTrue("not in MediaStore: " + file, cursor.moveToFirst());
        String marks = cursor.getInt(0) + "," + cursor.getInt(1);
        cursor.close();
        return marks;
    }

    @Test
    public void mp3PartSavedAsRingtoneFromSoakjhd() throws Exception {
        // Both song.mp3 and tone.wav are scanned, so the song list has two rows with the MP3
        // first.
        File mp3 = music("song.mp3");
        TestSupport.scan(RuntimeEnvironment.getApplication(), mp3);
        TestSupport.scan(RuntimeEnvironment.getApplication(), music("tone.wav"));

        Activity soak = Robolectric.buildActivity(Soakjhd.class).setup().get();
        soak.findViewById(R.id.mp3).performClick();
        Intent home = shadowOf(soak).getNextStartedActivity();
        assertEquals(HomeScreenAudio.class.getName(), home.getComponent().getClassName());
        Activity audio = Robolectric.buildActivity(HomeScreenAudio.class, home).setup().get();
        audio.findViewById(R.id.makeringtone).performClick();
        Intent select = shadowOf(audio).getNextStartedActivity();
        Activity songs = Robolectric.buildActivity(RingdroidSelectActivity.class, select).setup().get();
        ListView list = (ListView) songs.findViewById(R.id.songlist);
        assertEquals(2, list.getCount());
        Cursor first = (Cursor) list.getItemAtPosition(0);
        assertEquals(mp3.getPath(), first.getString(first.getColumnIndex(MediaStore.Audio.Media.DATA)));
        // A click on row 0 is expected to open the editor on song.mp3's file URI.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        Intent edit = shadowOf(songs).getNextStartedActivity();
        assertEquals(Uri.fromFile(mp3), edit.getData());

        RingdroidEditActivity editor = editor(edit);
        // mInfo holds the length among other text. Dropping everything but digits and dots leaves
        // a number within 0.1 of 10 for the 10-second sine.
        assertEquals(10.0, Double.parseDouble(editor.mInfo.getText().toString().replaceAll("[^0-9.]", "")), 0.1);
        // Cutting 2 to 5 seconds as a ringtone named My Tone should close the editor and write
        // MyTone.mp3, 3 seconds long, with the space dropped from the name.
        cut(editor, "2", "5", "My Tone", R.id.type_ringtone);
        assertTrue(editor.isFinishing());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "MyTone.mp3");
        assertEquals(3.0, duration(saved), 0.1);
        assertEquals("1,0", marks(saved));
    }

    @Test
    public void wavPartSavedAsAlarm() throws Exception {
        RingdroidEditActivity editor = editor(music("tone.wav"));
        // Cutting 1 to 4 seconds as an alarm gives a 3-second part with only the alarm flag set.
        cut(editor, "1", "4", "Wake", R.id.type_alarm);
        assertTrue(editor.isFinishing());
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        // Where AAC cannot be encoded the M4A attempt is dropped and the part is saved as WAV.
        File saved = new File(folder, "Wake.m4a").exists() ? new File(folder, "Wake.m4a") : new File(folder, "Wake.wav");
        assertEquals(3.0, duration(saved), 0.1);
        assertEquals("0,1", marks(saved));
    }

    @Test
    public void errorsAreShownInAlerts() throws Exception {
        // A text file with an .mp3 name is expected to fail reading and show read_error; its OK
        // button closes the editor.
        File notAudio = new File(Environment.getExternalStorageDirectory(), "Music/notes.mp3");
        notAudio.getParentFile().mkdirs();
        Files.write(notAudio.toPath(), "just text".getBytes());
        RingdroidEditActivity editor = editor(notAudio);
        assertEquals(text(R.string.read_error), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());

        // A full disk gives the no-space text; any other write failure the write error.
        editor = editor(music("song.mp3"));
        for (final String failure : new String[]{"No space left on device", "Permission denied"}) {
            // Replaces the editor's sound file with one whose WriteFile always throws the round's
            // message, so every save fails. The same editor is used for both rounds.
            editor.mSoundFile = new CheapSoundFile() {
                @Override
                public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
                    throw new IOException(failure);
                }
            };
            cut(editor, "0", "1", "Full", R.id.type_music);
            // The first word of the message decides the expected text: a message starting with No
            // is the no-space case.
            assertEquals(text(failure.startsWith("No") ? R.string.no_space_error : R.string.write_error), message());
        }

        // A title whose name and numbered names 1 to 99 are all taken has no free name.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        // The space and the exclamation mark are dropped from the title, so Hi 5! becomes Hi5.mp3
        // in the ringtones folder.
        assertEquals(new File(folder, "Hi5.mp3").getPath(), editor.makeRingtoneFilename("Hi 5!", ".mp3"));
        // Each round expects the next free name and then takes it: round 0 gives Hi5.mp3, round 1
        // gives Hi51.mp3, and so on up to Hi599.mp3 at round 99.
        for (int i = 0; i < 100; i++) {
            assertEquals(new File(folder, "Hi5" + (i == 0 ? "" : i) + ".mp3").getPath(), editor.makeRingtoneFilename("Hi 5!", ".mp3"));
            new File(folder, "Hi5" + (i == 0 ? "" : i) + ".mp3").createNewFile();
        }
        // With all 100 names taken, the title gets null.
        assertNull(editor.makeRingtoneFilename("Hi 5", ".mp3"));
        editor = editor(music("song.mp3"));
        // Saving with that title should then show no_unique_filename.
        cut(editor, "0", "1", "Hi 5", R.id.type_music);
        assertEquals(text(R.string.no_unique_filename), message());

        // A start after the end, or an end past the length, is refused before the title is asked.
        editor = editor(music("song.mp3"));
        ((EditText) editor.findViewById(R.id.starttext)).setText("5");
        ((EditText) editor.findViewById(R.id.endtext)).setText("2");
        // A start of 5 after an end of 2 is expected to give the bad_range toast.
        editor.findViewById(R.id.save).performClick();
        assertEquals(text(R.string.bad_range), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressAsksBeforeDeleting() throws Exception {
        File mp3 = music("song.mp3");
        TestSupport.scan(RuntimeEnvironment.getApplication(), mp3);
        // gone.mp3 is scanned and then deleted, so its row stays in the media store while the file
        // is missing.
        File gone = music("gone.mp3");
        TestSupport.scan(RuntimeEnvironment.getApplication(), gone);
        gone.delete();
        RingdroidSelectActivity songs = Robolectric.buildActivity(RingdroidSelectActivity.class).setup().get();
        ListView list = (ListView) songs.findViewById(R.id.songlist);
        // Sorted by title: gone, then song.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, list.getItemIdAtPosition(1));
        // The negative button cancels, so the file and both rows stay.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mp3.exists());
        assertEquals(2, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, list.getItemIdAtPosition(1));
        // Confirming deletes song.mp3 and removes its row.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(mp3.exists());
        assertEquals(1, list.getAdapter().getCount());

        // A file that cannot be deleted is reported, and its row stays.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
        // Row 0 is now gone.mp3, whose file is already missing, so the delete is expected to fail.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(text(R.string.delete_failed), message());
        // Dismissing the failure alert.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void mp3FramesAreReadAndCopied() throws Exception {
        // MPEG 1 at 44100 Hz has 1152 samples a frame; MPEG 2 at 22050 Hz has 576. ffmpeg puts an
        // ID3v2 tag and an Info frame first, which hold no sound.
        for (String rate : new String[]{"44100", "22050"}) {
            // Each rate gets a 64 kb/s MP3 at that sample rate.
            File mp3 = music("rate" + rate + ".mp3", "-ar", rate, "-b:a", "64k");
            CheapSoundFile file = CheapSoundFile.create(mp3.getPath(), new CheapSoundFile.ProgressListener() {
                public boolean reportProgress(double fractionComplete) {
                    return true;
                }
            });
            assertEquals(Integer.parseInt(rate), file.getSampleRate());
            int perFrame = rate.equals("44100") ? 1152 : 576;
            assertEquals(perFrame, file.getSamplesPerFrame());
            // The length is frames times samples per frame over the rate. For example, at 44100 Hz
            // about 383 frames of 1152 give 10 s.
            assertEquals(10.0, (double) file.getNumFrames() * perFrame / file.getSampleRate(), 0.1);
            File part = new File(mp3.getParent(), "part" + rate + ".mp3");
            // Copies half the frames starting at frame 10, so the part should last frames *
            // perFrame / rate, about 5 s.
            int frames = file.getNumFrames() / 2;
            file.WriteFile(part, 10, frames);
            assertEquals((double) frames * perFrame / file.getSampleRate(), duration(part), 0.1);
        }
        // A false answer from the listener stops the load.
        assertNull(CheapSoundFile.create(music("song.mp3").getPath(), new CheapSoundFile.ProgressListener() {
            public boolean reportProgress(double fractionComplete) {
                return false;
            }
        }));
    }

    @Test
    public void wavSamplesAreReadAndWritten() throws Exception {
        File wav = music("stereo.wav", "-ac", "2", "-ar", "8000");
        // SoundFile from the Logfile package is loaded the same way, with a listener that never
        // stops the load.
        SoundFile file = SoundFile.create(wav.getPath(), new SoundFile.ProgressListener() {
            public boolean reportProgress(double fractionComplete) {
                return true;
            }
        });
        assertEquals(8000, file.getSampleRate());
        // 80000 samples a channel make 78 frames of 1024 and a last one of 128.
        assertEquals(79, file.getNumFrames());
        File part = new File(wav.getParent(), "part.wav");
        // Asks for five frames from frame 78, the last one. Only that frame's 128 samples are
        // expected to be written.
        file.WriteWAVFile(part, 78, 5);
        byte[] source = Files.readAllBytes(wav.toPath());
        byte[] written = Files.readAllBytes(part.toPath());
        // 44 header bytes plus 128 samples of two channels at two bytes each: 44 + 512 = 556.
        assertEquals(44 + 128 * 4, written.length);
        // 128 samples at 8000 Hz last 0.016 s.
        assertEquals(0.016, duration(part), 0.001);
        // The samples are the last 128 of the source, whose data chunk ends the file.
        assertTrue(Arrays.equals(Arrays.copyOfRange(source, source.length - 512, source.length),
                Arrays.copyOfRange(written, 44, written.length)));
    }
}
