package com.evnelia.mynameringtonemaker;

import com.evnelia.mynameringtonemaker.soundfile.CheapSoundFile;
import com.cyrovia.videoconverter.videoeditor.R;

import java.io.File;

/**
 * Saves the same frame range from mSoundFile in the original extension mExtension, with no
 * fallback format.
 */
class RingdroidEditActivity$16 extends Thread {
    final RingdroidEditActivity this$0;
    final CharSequence val$title;
    private int val$startFrame;
    final int val$option;
    private int val$endFrame;

    RingdroidEditActivity$16(RingdroidEditActivity ringdroidEditActivity, CharSequence charSequence, int i, int i2, int i3) {
        this.this$0 = ringdroidEditActivity;
        this.val$title = charSequence;
        this.val$startFrame = i;
        this.val$endFrame = i2;
        this.val$option = i3;
    }

    public void run() {
        final String newname = this.this$0.makeRingtoneFilename(this.val$title, this.this$0.mExtension);
        if (newname == null) {
            this.this$0.mHandler.post(new Runnable() {
                public void run() {
                    RingdroidEditActivity.access$4200(RingdroidEditActivity$16.this.this$0, new Exception(), R.string.no_unique_filename);
                }
            });
            return;
        }
        // Set before writing, so mDstFilename holds the new name even if the write below fails.
        this.this$0.mDstFilename = newname;
        final File file = new File(newname);
        try {
            this.this$0.mSoundFile.WriteFile(file, this.val$startFrame, this.val$endFrame - this.val$startFrame);
            // Errors from the write and from the re-read share one catch path.
            CheapSoundFile.create(newname, new CheapSoundFile.ProgressListener() {
                public boolean reportProgress(double d) {
                    return true;
                }
            });
        } catch (Exception e) {
            file.delete();
            this.this$0.mProgressDialog.dismiss();
            Exception exception = e;
            CharSequence text;
            // The posted text is no_space_error when the disk is full, with a null exception,
            // and write_error otherwise.
            if (exception.getMessage() != null && exception.getMessage().equals("No space left on device")) {
                text = this.this$0.getResources().getText(R.string.no_space_error);
                exception = null;
            } else {
                text = this.this$0.getResources().getText(R.string.write_error);
            }
            final Exception finalE = exception;
            final CharSequence finalText = text;
            this.this$0.mHandler.post(new Runnable() {
                public void run() {
                    RingdroidEditActivity.access$4300(RingdroidEditActivity$16.this.this$0, finalE, finalText);
                }
            });
            return;
        }
        this.this$0.mProgressDialog.dismiss();
        this.this$0.mHandler.post(new Runnable() {
            public void run() {
                RingdroidEditActivity$16.this.this$0.afterSavingRingtone(RingdroidEditActivity$16.this.val$title, newname, RingdroidEditActivity$16.this.val$option);
            }
        });
    }
}
