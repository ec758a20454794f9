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

/**
 * Cuts a part of an audio file: loads it behind a progress dialog, takes a start and an end in
 * seconds, and saves that part under a title as music, alarm, notification or ringtone.
 */
public class RingdroidEditActivity extends AppCompatActivity {
    Handler mHandler;
    // Set when an MP3 is loaded; its frames are copied as they are.
    CheapSoundFile mSoundFile;
    // Set when another audio type is loaded; it is decoded and encoded again.
    SoundFile mSoundFileOGG;
    ProgressDialog mProgressDialog;
    TextView mInfo;
    String mInfoContent;
    // The loaded file's extension with its dot, e.g. ".mp3".
    String mExtension;
    String mDstFilename;

    private String mFilename;
    private boolean mLoadingKeepGoing;
    private int mNumFrames;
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

        mFilename = getIntent().getData().getPath();
        String name = new File(mFilename).getName();
        mExtension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        loadFromFile();
    }

    /**
     * Reads the file on a worker thread: an MP3 through CheapSoundFile, any other type through
     * SoundFile. Cancelling the progress dialog stops the load and closes the editor.
     */
    private void loadFromFile() {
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

        new Thread() {
            public void run() {
                try {
                    if (mExtension.equalsIgnoreCase(".mp3")) {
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
                    mProgressDialog.dismiss();
                    mHandler.post(new Runnable() {
                        public void run() {
                            access$4200(RingdroidEditActivity.this, e, R.string.read_error);
                        }
                    });
                    return;
                }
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
        mProgressDialog.setProgress((int) (mProgressDialog.getMax() * fractionComplete));
        return mLoadingKeepGoing;
    }

    private void finishLoading() {
        if (!mLoadingKeepGoing) {
            finish();
            return;
        }
        if (mSoundFile != null) {
            mNumFrames = mSoundFile.getNumFrames();
            mFramesPerSecond = (double) mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame();
        } else {
            mNumFrames = mSoundFileOGG.getNumFrames();
            mFramesPerSecond = (double) mSoundFileOGG.getSampleRate() / mSoundFileOGG.getSamplesPerFrame();
        }
        mInfo.setText(getString(R.string.length_label, mNumFrames / mFramesPerSecond));
    }

    /**
     * The frame nearest to the seconds typed in the field, or -1 when it holds no number.
     */
    private int frameAt(EditText field) {
        try {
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
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        if (mSoundFile != null) {
            new RingdroidEditActivity$16(this, title, startFrame, endFrame, option).start();
        } else {
            new RingdroidEditActivity$15(this, title, startFrame, endFrame, option).start();
        }
    }

    /**
     * A path in the ringtone folder for the title's letters and digits with the extension,
     * numbered from 1 to 99 when that name is taken; null when all of them are.
     */
    String makeRingtoneFilename(CharSequence title, String extension) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        folder.mkdirs();
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < title.length(); i++) {
            if (Character.isLetterOrDigit(title.charAt(i))) {
                name.append(title.charAt(i));
            }
        }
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
        MediaScannerConnection.scanFile(this, new String[]{outPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.TITLE, title.toString());
                        values.put(MediaStore.Audio.Media.IS_MUSIC, option == 0);
                        values.put(MediaStore.Audio.Media.IS_ALARM, option == 1);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, option == 2);
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, option == 3);
                        getContentResolver().update(uri, values, null, null);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(RingdroidEditActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                });
    }

    static void access$4200(RingdroidEditActivity activity, Exception e, int messageId) {
        access$4300(activity, e, activity.getResources().getText(messageId));
    }

    /**
     * Logs the exception (null when there is none) and shows the message in an alert whose
     * button closes the editor.
     */
    static void access$4300(final RingdroidEditActivity activity, Exception e, CharSequence message) {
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
}
