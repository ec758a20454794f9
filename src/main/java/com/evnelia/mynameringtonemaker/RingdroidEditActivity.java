/*
 * Cuts a span of an audio file, given as start and end seconds, and saves it as a new sound in the
 * public ringtone folder. onCreate takes the path and extension from the intent's data, and
 * loadFromFile reads the file on a worker thread into mSoundFile for an MP3 or mSoundFileOGG for
 * anything else. finishLoading then derives the frame count and frames per second. onSave turns
 * the typed seconds into frames, and saveRingtone starts one of two save threads, chosen by which
 * sound field is set. Each thread posts back through mHandler to showErrorAndClose or to
 * afterSavingRingtone, which registers the file with MediaStore and closes the editor.
 */
package com.evnelia.mynameringtonemaker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovia.videoconverter.videoeditor.R;
import com.evnelia.mynameringtonemaker.Logfile.SoundFile;
import com.evnelia.mynameringtonemaker.soundfile.CheapSoundFile;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Cuts a part of an audio file: loads it behind a progress dialog, takes a start and an end in
 * seconds, and saves that part under a title as music, alarm, notification or ringtone.
 */
public class RingdroidEditActivity extends AppCompatActivity {
    /**
     * Made on the main thread in onCreate; the worker threads post their results and error alerts
     * through it, so dialogs and finishLoading run on the UI thread.
     */
    Handler mHandler;
    // Set when an MP3 is loaded; its frames are copied as they are.
    CheapSoundFile mSoundFile;
    // Set when another audio type is loaded; it is decoded and encoded again.
    SoundFile mSoundFileOGG;
    /**
     * Shared by loading and saving: loadFromFile and saveRingtone each put a new dialog here, and
     * the worker threads dismiss it when they end.
     */
    ProgressDialog mProgressDialog;
    TextView mInfo;
    /**
     * Text a save thread leaves for the UI thread to show in mInfo: the string form of the last
     * save error.
     */
    String mInfoContent;
    // The loaded file's extension with its dot, e.g. ".mp3".
    String mExtension;
    /**
     * Output path chosen by SaveSameFormatThread.
     */
    String mDstFilename;

    private String mFilename;
    /**
     * Cleared by cancelling the load dialog; loadingProgress returns it to the reader, and
     * finishLoading checks it to close the editor instead of showing the length.
     */
    private boolean mLoadingKeepGoing;
    private int mNumFrames;
    /**
     * Sample rate over samples per frame; for example, 44100 with 1152 samples per frame gives
     * about 38.28 frames a second.
     */
    private double mFramesPerSecond;
    private EditText mStartText;
    private EditText mEndText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_editor);
        mHandler = new Handler();
        mInfo = (TextView) findViewById(R.id.info);
        mStartText = (EditText) findViewById(R.id.starttext);
        mEndText = (EditText) findViewById(R.id.endtext);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave();
            }
        });

        // The intent must carry a data URI, and its path is used as a local file path.
        mFilename = getIntent().getData().getPath();
        String name = new File(mFilename).getName();
        // Takes everything from the last dot, so "song.MP3" gives ".MP3"; a name with no dot gives
        // "" and is then read through SoundFile.
        mExtension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        loadFromFile();
    }

    /**
     * Reads the file on a worker thread: an MP3 through CheapSoundFile, any other type through
     * SoundFile. Cancelling the progress dialog stops the load and closes the editor.
     */
    private void loadFromFile() {
        // Set again before the dialog can be cancelled, so only a cancel during this load stops
        // it.
        mLoadingKeepGoing = true;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(getText(R.string.loading));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mLoadingKeepGoing = false;
            }
        });
        mProgressDialog.show();

        // The file is read off the UI thread; the dialog and handler are the only way results get
        // back.
        new Thread() {
            public void run() {
                try {
                    if (mExtension.equalsIgnoreCase(".mp3")) {
                        // Both readers report the fraction done to loadingProgress, whose return
                        // value tells them whether to keep going.
                        mSoundFile = CheapSoundFile.create(mFilename, new CheapSoundFile.ProgressListener() {
                            public boolean reportProgress(double fractionComplete) {
                                return loadingProgress(fractionComplete);
                            }
                        });
                    } else {
                        mSoundFileOGG = SoundFile.create(mFilename, new SoundFile.ProgressListener() {
                            public boolean reportProgress(double fractionComplete) {
                                return loadingProgress(fractionComplete);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // On any read failure the dialog is closed and the alert is posted, and
                    // finishLoading is never reached.
                    mProgressDialog.dismiss();
                    mHandler.post(new Runnable() {
                        public void run() {
                            showErrorAndClose(RingdroidEditActivity.this, e, R.string.read_error);
                        }
                    });
                    return;
                }
                // Reached whenever the reader returns, even after a cancel; finishLoading then
                // decides from mLoadingKeepGoing whether to close.
                mProgressDialog.dismiss();
                mHandler.post(new Runnable() {
                    public void run() {
                        finishLoading();
                    }
                });
            }
        }.start();
    }

    private boolean loadingProgress(double fractionComplete) {
        // Maps the fraction onto the dialog's range; 0.25 of a max of 100 sets 25.
        mProgressDialog.setProgress((int) (mProgressDialog.getMax() * fractionComplete));
        return mLoadingKeepGoing;
    }

    private void finishLoading() {
        if (!mLoadingKeepGoing) {
            finish();
            return;
        }
        // loadFromFile sets only one of the two fields, chosen by the extension, so this test
        // follows that same choice.
        if (mSoundFile != null) {
            mNumFrames = mSoundFile.getNumFrames();
            mFramesPerSecond = (double) mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame();
        } else {
            mNumFrames = mSoundFileOGG.getNumFrames();
            mFramesPerSecond = (double) mSoundFileOGG.getSampleRate() / mSoundFileOGG.getSamplesPerFrame();
        }
        // Length in seconds; 1000 frames at 38.28 a second shows about 26.1.
        mInfo.setText(getString(R.string.length_label, mNumFrames / mFramesPerSecond));
    }

    /**
     * The frame nearest to the seconds typed in the field, or -1 when it holds no number.
     */
    private int frameAt(EditText field) {
        try {
            // Rounds to the nearest frame: 2.5 seconds at 38.28 frames a second is 95.7, so frame
            // 96. Negative input yields a negative frame, which onSave rejects like -1.
            return (int) Math.round(Double.parseDouble(field.getText().toString()) * mFramesPerSecond);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Checks the start and end, then asks for the title and the kind of sound to save.
     */
    private void onSave() {
        final int startFrame = frameAt(mStartText);
        final int endFrame = frameAt(mEndText);
        // The start must be 0 or more, the end strictly after it and no later than mNumFrames; -1
        // from an unparsable field fails the first or second test.
        if (startFrame < 0 || endFrame <= startFrame || endFrame > mNumFrames) {
            Toast.makeText(this, R.string.bad_range, Toast.LENGTH_SHORT).show();
            return;
        }
        final View view = getLayoutInflater().inflate(R.layout.ringtone_save, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.save_button)
                .setView(view)
                .setPositiveButton(R.string.save_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        RadioGroup kinds = (RadioGroup) view.findViewById(R.id.ringtone_type);
                        // The option is the place of the checked kind: music, alarm, notification, ringtone.
                        int option = kinds.indexOfChild(kinds.findViewById(kinds.getCheckedRadioButtonId()));
                        CharSequence title = ((EditText) view.findViewById(R.id.filename)).getText().toString();
                        saveRingtone(title, startFrame, endFrame, option);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void saveRingtone(CharSequence title, int startFrame, int endFrame, int option) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getText(R.string.saving));
        // Not cancelable and indeterminate, so it stays up until a save thread dismisses it.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // mSoundFile is set only for an MP3, whose frames are copied as they are; any other file
        // is written again as M4A or WAV.
        if (mSoundFile != null) {
            new SaveSameFormatThread(this, title, startFrame, endFrame, option).start();
        } else {
            new SaveM4aOrWavThread(this, title, startFrame, endFrame, option).start();
        }
    }

    /**
     * A path in the ringtone folder for the title's letters and digits with the extension,
     * numbered from 1 to 99 when that name is taken; null when all of them are.
     */
    String makeRingtoneFilename(CharSequence title, String extension) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        folder.mkdirs();
        // Keeps only letters and digits, so "My Tone!" becomes "MyTone"; a title with neither
        // gives just the extension as the name.
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < title.length(); i++) {
            if (Character.isLetterOrDigit(title.charAt(i))) {
                name.append(title.charAt(i));
            }
        }
        // Tries the bare name, then MyTone1 to MyTone99 with the extension, 100 names in all, and
        // returns the first that does not exist.
        for (int i = 0; i < 100; i++) {
            File file = new File(folder, name + (i == 0 ? "" : String.valueOf(i)) + extension);
            if (!file.exists()) {
                return file.getPath();
            }
        }
        return null;
    }

    /**
     * Adds the saved file to MediaStore, marks it by option (0 music, 1 alarm, 2 notification,
     * 3 ringtone), tells the user and closes the editor.
     */
    void afterSavingRingtone(final CharSequence title, String outPath, final int option) {
        // The scan runs asynchronously; the listener gets the MediaStore URI of the new row once
        // the scan is done.
        MediaScannerConnection.scanFile(this, new String[]{outPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.TITLE, title.toString());
                        // Exactly one of the four flags is true for an option from 0 to 3.
                        values.put(MediaStore.Audio.Media.IS_MUSIC, option == 0);
                        values.put(MediaStore.Audio.Media.IS_ALARM, option == 1);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, option == 2);
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, option == 3);
                        getContentResolver().update(uri, values, null, null);
                        // The toast and finish are moved onto the UI thread, since they touch the
                        // activity's views.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(RingdroidEditActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Looks up the string resource and hands it to the CharSequence overload.
     */
    static void showErrorAndClose(RingdroidEditActivity activity, Exception e, int messageId) {
        showErrorAndClose(activity, e, activity.getResources().getText(messageId));
    }

    /**
     * Logs the exception (null when there is none) and shows the message in an alert whose
     * button closes the editor.
     */
    static void showErrorAndClose(final RingdroidEditActivity activity, Exception e, CharSequence message) {
        // Passes the exception to Log.e so its stack trace is logged with the message.
        Log.e("Ringdroid", "Error: " + message, e);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        activity.finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Saves the span from mSoundFileOGG: first as M4A through WriteFile, else as WAV through
     * WriteWAVFile, then reads the output back with SoundFile as a check before
     * afterSavingRingtone.
     */
    private static class SaveM4aOrWavThread extends Thread {
        final RingdroidEditActivity activity;
        final CharSequence title;
        private int endFrame;
        final int option;
        private int startFrame;

        SaveM4aOrWavThread(RingdroidEditActivity activity, CharSequence title, int startFrame, int endFrame, int option) {
            this.activity = activity;
            this.title = title;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.option = option;
        }

        public void run() {
            // The name search runs on this thread because it touches the file system.
            String outPath = activity.makeRingtoneFilename(title, ".m4a");
            if (outPath == null) {
                activity.mHandler.post(new Runnable() {
                    public void run() {
                        showErrorAndClose(activity, new Exception(), R.string.no_unique_filename);
                    }
                });
                return;
            }
            File file = new File(outPath);
            boolean writeFailed = false;
            try {
                // The third argument is a frame count: frames 96 to 300 give 204.
                activity.mSoundFileOGG.WriteFile(file, startFrame, endFrame - startFrame);
            } catch (Exception e) {
                // A partly written M4A is deleted before the WAV attempt begins.
                if (file.exists()) {
                    file.delete();
                }
                StringWriter stringWriter = new StringWriter();
                e.printStackTrace(new PrintWriter(stringWriter));
                Log.e("Ringdroid", "Error: Failed to create " + outPath);
                Log.e("Ringdroid", stringWriter.toString());
                writeFailed = true;
            }
            // Fall back to a WAV file when the M4A file could not be written
            if (writeFailed) {
                // The WAV gets its own name search, since a name free with .m4a says nothing about
                // .wav.
                outPath = activity.makeRingtoneFilename(title, ".wav");
                if (outPath == null) {
                    activity.mHandler.post(new Runnable() {
                        public void run() {
                            showErrorAndClose(activity, new Exception(), R.string.no_unique_filename);
                        }
                    });
                    return;
                }
                file = new File(outPath);
                try {
                    activity.mSoundFileOGG.WriteWAVFile(file, startFrame, endFrame - startFrame);
                } catch (Exception e2) {
                    activity.mProgressDialog.dismiss();
                    if (file.exists()) {
                        file.delete();
                    }
                    CharSequence text;
                    // Written here and read on the UI thread by the posted runnable.
                    activity.mInfoContent = e2.toString();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.mInfo.setText(activity.mInfoContent);
                        }
                    });
                    // Only the exact message "No space left on device" gets the no-space text. In that
                    // case the exception is set to null, so showErrorAndClose receives no exception.
                    if (e2.getMessage() == null || !e2.getMessage().equals("No space left on device")) {
                        text = activity.getResources().getText(R.string.write_error);
                    } else {
                        text = activity.getResources().getText(R.string.no_space_error);
                        e2 = null;
                    }
                    final Exception finalException = e2;
                    final CharSequence finalErrorMessage = text;
                    activity.mHandler.post(new Runnable() {
                        public void run() {
                            showErrorAndClose(activity, finalException, finalErrorMessage);
                        }
                    });
                    return;
                }
            }
            try {
                // Reading the new file back with SoundFile; a file it cannot read is reported as
                // write_error. The listener always returns true, so this read is never stopped
                // early.
                SoundFile.create(outPath, new SoundFile.ProgressListener() {
                    public boolean reportProgress(double d) {
                        return true;
                    }
                });
            } catch (Exception e) {
                activity.mProgressDialog.dismiss();
                e.printStackTrace();
                activity.mInfoContent = e.toString();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.mInfo.setText(activity.mInfoContent);
                    }
                });
                activity.mHandler.post(new Runnable() {
                    public void run() {
                        showErrorAndClose(activity, e, activity.getResources().getText(R.string.write_error));
                    }
                });
                return;
            }
            // Only after both the write and the read-back succeed does the editor go on to
            // register the file.
            activity.mProgressDialog.dismiss();
            final String finalOutPath = outPath;
            activity.mHandler.post(new Runnable() {
                public void run() {
                    activity.afterSavingRingtone(title, finalOutPath, option);
                }
            });
        }
    }

    /**
     * Saves the span of an MP3 by copying its frames with WriteFile into a new file with the
     * loaded extension, then reads it back with CheapSoundFile. A failure in either step deletes
     * the file and posts an alert.
     */
    private static class SaveSameFormatThread extends Thread {
        final RingdroidEditActivity activity;
        final CharSequence title;
        private int startFrame;
        final int option;
        private int endFrame;

        SaveSameFormatThread(RingdroidEditActivity activity, CharSequence title, int startFrame, int endFrame, int option) {
            this.activity = activity;
            this.title = title;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
            this.option = option;
        }

        public void run() {
            // mExtension keeps the source's case, so "song.MP3" saves as "Title.MP3".
            final String newname = activity.makeRingtoneFilename(title, activity.mExtension);
            if (newname == null) {
                activity.mHandler.post(new Runnable() {
                    public void run() {
                        showErrorAndClose(activity, new Exception(), R.string.no_unique_filename);
                    }
                });
                return;
            }
            activity.mDstFilename = newname;
            final File file = new File(newname);
            try {
                // Same frame range as the other thread: the count is endFrame minus startFrame.
                activity.mSoundFile.WriteFile(file, startFrame, endFrame - startFrame);
                CheapSoundFile.create(newname, new CheapSoundFile.ProgressListener() {
                    public boolean reportProgress(double d) {
                        return true;
                    }
                });
            } catch (Exception e) {
                // Deleted whether the write or the read-back failed, so a broken file is not left
                // in the ringtone folder.
                file.delete();
                activity.mProgressDialog.dismiss();
                CharSequence text;
                // The posted text is no_space_error when the disk is full, with a null exception,
                // and write_error otherwise.
                if (e.getMessage() != null && e.getMessage().equals("No space left on device")) {
                    text = activity.getResources().getText(R.string.no_space_error);
                    e = null;
                } else {
                    text = activity.getResources().getText(R.string.write_error);
                }
                final Exception finalE = e;
                final CharSequence finalText = text;
                activity.mHandler.post(new Runnable() {
                    public void run() {
                        showErrorAndClose(activity, finalE, finalText);
                    }
                });
                return;
            }
            // The progress dialog closes here, before the handler runs afterSavingRingtone on the
            // UI thread.
            activity.mProgressDialog.dismiss();
            activity.mHandler.post(new Runnable() {
                public void run() {
                    activity.afterSavingRingtone(title, newname, option);
                }
            });
        }
    }
}
