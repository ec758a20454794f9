package com.evnelia.mynameringtonemaker;

import android.util.Log;

import com.evnelia.mynameringtonemaker.Logfile.SoundFile;
import com.cyrovia.videoconverter.videoeditor.R;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Background save of mSoundFileOGG: tries M4A first, falls back to WAV, re-reads the written file,
 * then posts afterSavingRingtone on the handler.
 */
class RingdroidEditActivity$15 extends Thread {
    final RingdroidEditActivity this$0;
    final CharSequence val$title;
    private int val$endFrame;
    final int val$option;
    private int val$startFrame;

    RingdroidEditActivity$15(RingdroidEditActivity ringdroidEditActivity, CharSequence charSequence, int i, int i2, int i3) {
        this.this$0 = ringdroidEditActivity;
        this.val$title = charSequence;
        this.val$startFrame = i;
        this.val$endFrame = i2;
        this.val$option = i3;
    }

    public void run() {
        String str = ".m4a";
        String outPath = this.this$0.makeRingtoneFilename(this.val$title, str);
        // A null name is reported as no_unique_filename, and it is posted through mHandler rather
        // than shown from this worker thread.
        if (outPath == null) {
            this.this$0.mHandler.post(new Runnable() {
                public void run() {
                    RingdroidEditActivity.access$4200(RingdroidEditActivity$15.this.this$0, new Exception(), R.string.no_unique_filename);
                }
            });
            return;
        }
        File file = new File(outPath);
        Boolean writeFailed = Boolean.valueOf(false);
        try {
            // The third argument is a frame count, not an end frame. For example, start 100 and
            // end 250 give 150 frames starting at 100.
            this.this$0.mSoundFileOGG.WriteFile(file, this.val$startFrame, this.val$endFrame - this.val$startFrame);
        } catch (Exception e) {
            // Any partial M4A file is removed before the WAV attempt, so a broken file is not left
            // at that path.
            if (file.exists()) {
                file.delete();
            }
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            Log.e("Ringdroid", "Error: Failed to create " + outPath);
            Log.e("Ringdroid", stringWriter.toString());
            writeFailed = Boolean.valueOf(true);
        }
        // Fall back to a WAV file when the M4A file could not be written
        if (writeFailed.booleanValue()) {
            outPath = this.this$0.makeRingtoneFilename(this.val$title, ".wav");
            if (outPath == null) {
                this.this$0.mHandler.post(new Runnable() {
                    public void run() {
                        RingdroidEditActivity.access$4200(RingdroidEditActivity$15.this.this$0, new Exception(), R.string.no_unique_filename);
                    }
                });
                return;
            }
            file = new File(outPath);
            try {
                this.this$0.mSoundFileOGG.WriteWAVFile(file, this.val$startFrame, this.val$endFrame - this.val$startFrame);
            } catch (Exception e2) {
                this.this$0.mProgressDialog.dismiss();
                if (file.exists()) {
                    file.delete();
                }
                CharSequence text;
                this.this$0.mInfoContent = e2.toString();
                this.this$0.runOnUiThread(new Runnable() {
                    public void run() {
                        RingdroidEditActivity$15.this.this$0.mInfo.setText(RingdroidEditActivity$15.this.this$0.mInfoContent);
                    }
                });
                // Only the exact message "No space left on device" gets the no-space text. In that
                // case the exception is set to null, so access$4300 receives no exception.
                if (e2.getMessage() == null || !e2.getMessage().equals("No space left on device")) {
                    text = this.this$0.getResources().getText(R.string.write_error);
                } else {
                    text = this.this$0.getResources().getText(R.string.no_space_error);
                    e2 = null;
                }
                // These are final copies so the posted Runnable can capture values chosen inside
                // the branches.
                final Exception finalException = e2;
                final CharSequence finalErrorMessage = text;
                this.this$0.mHandler.post(new Runnable() {
                    public void run() {
                        RingdroidEditActivity.access$4300(RingdroidEditActivity$15.this.this$0, finalException, finalErrorMessage);
                    }
                });
                return;
            }
        }
        try {
            // Re-opening the output checks that it parses. The listener always returns true, so
            // loading is never cancelled. On failure the written file is left on disk.
            SoundFile.create(outPath, new SoundFile.ProgressListener() {
                public boolean reportProgress(double d) {
                    return true;
                }
            });
        } catch (Exception e) {
            this.this$0.mProgressDialog.dismiss();
            e.printStackTrace();
            this.this$0.mInfoContent = e.toString();
            this.this$0.runOnUiThread(new Runnable() {
                public void run() {
                    RingdroidEditActivity$15.this.this$0.mInfo.setText(RingdroidEditActivity$15.this.this$0.mInfoContent);
                }
            });
            this.this$0.mHandler.post(new Runnable() {
                public void run() {
                    RingdroidEditActivity.access$4300(RingdroidEditActivity$15.this.this$0, e, RingdroidEditActivity$15.this.this$0.getResources().getText(R.string.write_error));
                }
            });
            return;
        }
        // Reached only after a write and re-read both succeeded. outPath may name the .wav file
        // here.
        this.this$0.mProgressDialog.dismiss();
        final String finalOutPath = outPath;
        this.this$0.mHandler.post(new Runnable() {
            public void run() {
                RingdroidEditActivity$15.this.this$0.afterSavingRingtone(RingdroidEditActivity$15.this.val$title, finalOutPath, RingdroidEditActivity$15.this.val$option);
            }
        });
    }
}
