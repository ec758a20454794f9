/*
 * Asks for an output video name, then mixes the audio file in AddSound.fileAudio with the video in
 * ExtractPhoto.fileIn and writes the result to the app folder under that name. The OK handler
 * cleans and checks the name, turns the shared fileName field into a full output path and starts
 * TaskMixSound, which reads that same field in the background and again afterwards. After a
 * successful mix the chosen audio is cleared and the file goes to the media scanner. The scan
 * callback then closes both dialogs, opens VideoNoSoundActivity2 and finishes the hosting
 * activity.
 */
package com.cyrovia.videoconverter.videoeditor.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrovia.videoconverter.videoeditor.AddSound;
import com.cyrovia.videoconverter.videoeditor.CoreControl;
import com.cyrovia.videoconverter.videoeditor.ExtractPhoto;
import com.cyrovia.videoconverter.videoeditor.R;
import com.cyrovia.videoconverter.videoeditor.ShellUtils;
import com.cyrovia.videoconverter.videoeditor.VideoNoSoundActivity2;
import com.cyrovia.videoconverter.videoeditor.utils.MovieUtils;
import com.cyrovia.videoconverter.videoeditor.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class DialogSaveMovie_MixSound extends Dialog implements android.view.View.OnClickListener {

    public static final String EXTRA_SUCCESS = "filePath";

    private Button buttonOK;
    private Button btnCancel;
    /**
     * Holds the bare name while the dialog is open and the full output path after OK. It is null
     * after a rejected name.
     */
    private String fileName;
    private EditText etFileName;
    private InputMethodManager imm;

    Activity ctx;

    /**
     * Needs an Activity as the context: the cast fails otherwise, and the task uses it to launch
     * the next screen and finish.
     */
    public DialogSaveMovie_MixSound(Context context) {

        super(context);
        ctx = (Activity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.video_file_name);

        btnCancel = (Button) findViewById(R.id.buttonCancel);
        buttonOK = (Button) findViewById(R.id.buttonOK);

        buttonOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        etFileName = (EditText) findViewById(R.id.edit_file_name);
        etFileName.requestFocus();

        // A default is made only when no name is held yet. Any exception from making it is printed
        // and swallowed.
        if (fileName == null) {
            try {
                // The .mp4 suffix is removed so the user edits only the bare name.
                fileName = MovieUtils.genFileName(2).replace(".mp4", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        etFileName.setText(fileName);
        // The whole text is selected so that typing replaces the default.
        etFileName.setSelection(0, fileName.length());

        imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open; onClick hides it again whichever button is pressed.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Only closes the dialog; the superclass handler is not called.
     */
    @Override
    public void onBackPressed() {
        try {
            if (this.isShowing()) {
                dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Checks isShowing and swallows any exception, so repeated calls from onClick and the scan
     * callback do not throw.
     */
    @Override
    public void dismiss() {
        try {
            if (this.isShowing()) {
                super.dismiss();
            }

        } catch (Exception e) {

        }
        buttonOK = null;
        btnCancel = null;
    }

    @Override
    public void onClick(View v) {
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

        switch (v.getId()) {
            case R.id.buttonOK: {
                // Closing first means a rejected name leaves the dialog closed, with only a toast.
                try {
                    if (this.isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {

                }
                // For example " drum mix " trims to "drum mix" and loses the inner space to become
                // "drummix". Input made only of spaces ends up empty and is refused.
                fileName = etFileName.getText().toString();
                fileName = fileName.trim();
                fileName = fileName.replace(" ", "");
                if (fileName.length() > 0) {
                    fileName = MovieUtils.creatFileName(fileName, 2);
                    // The clash check runs on the name returned by creatFileName, not on the text
                    // as typed.
                    if (MovieUtils.isExistFileVideo(fileName)) {
                        Toast.makeText(ctx, "File name already existed", Toast.LENGTH_LONG).show();
                        fileName = null;
                    } else {
                        fileName = StorageUtils.FOLDER_APP + File.separator + fileName;
                        try {
                            // The output file is created up front. An IOException is only printed,
                            // and the task still starts.
                            new File(fileName).createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        new TaskMixSound().execute();
                    }
                } else {
                    Toast.makeText(ctx, "Please enter a file name", Toast.LENGTH_LONG).show();
                    fileName = null;
                }
                break;
            }
            case R.id.buttonCancel: {
                try {
                    if (this.isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {

                }
                break;
            }
            default: {

            }
        }
    }

    class TaskMixSound extends AsyncTask<Void, Void, Void> {

        /**
         * Created once in onPreExecute, and closed either on failure or in the scan callback.
         */
        ProgressDialog progressDialog;
        /**
         * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step with its writes visible.
         */
        boolean failed;

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ctx);
                progressDialog.setMessage("Sound and Video is combining...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CoreControl coreControl = new CoreControl(ctx, new File(StorageUtils.FOLDER_APP));
                // Both inputs come from static fields, ExtractPhoto.fileIn and AddSound.fileAudio,
                // which must be set before execute is called.
                File fileVideo = new File(ExtractPhoto.fileIn);
                File fileAudio = new File(AddSound.fileAudio);
                // Shell output and the exit value are ignored, so only an exception from
                // combineSoundVideo counts as failure.
                coreControl.combineSoundVideo(fileVideo, fileAudio, fileName, new ShellUtils.ShellCallback() {
                    @Override
                    public void shellOut(String shellLine) {

                    }

                    @Override
                    public void processComplete(int exitValue) {

                    }
                });
            } catch (Exception e) {
                // Appending "" turns a null message into "null", since Log.e rejects a null
                // message. onPostExecute then reports the failure.
                Log.e("Photo Save Dialog", e.getLocalizedMessage() + "");
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A failed run leaves no file, keeps the chosen audio and stays on this screen.
            if (failed) {
                new File(fileName).delete();
                progressDialog.dismiss();
                Toast.makeText(ctx, "Sound and Video could not be combined", Toast.LENGTH_LONG).show();
                return;
            }
            // Clears the chosen audio once the mix worked, so a later mix needs a new selection.
            AddSound.fileAudio = null;
            // The rest of the success path waits until the media scanner reports the new file.
            MediaScannerConnection.scanFile(
                    ctx.getApplicationContext(),
                    new String[]{fileName},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                if (DialogSaveMovie_MixSound.this.isShowing()) {
                                    DialogSaveMovie_MixSound.this.dismiss();
                                }
                            } catch (Exception e) {
                            }

                            try {
                                // Skipped while the activity is finishing. Unlike the dialog
                                // dismissal above, an exception here is printed.
                                if (progressDialog != null && progressDialog.isShowing() && !ctx.isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            // The next screen gets an empty intent, with no path passed along.
                            intent.setClass(ctx, VideoNoSoundActivity2.class);
                            ctx.startActivity(intent);
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                            ctx.finish();
                        }
                    }
            );
            super.onPostExecute(result);
        }
    }

}
