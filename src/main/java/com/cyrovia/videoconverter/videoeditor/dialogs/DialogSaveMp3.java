/*
 * Asks the user for an audio file name, then extracts an MP3 from ExtractPhoto.fileIn into the
 * app's audio folder on a background task. The field fileName is shared state. It starts as a
 * generated base name, is replaced by the validated name, and then by the full output path.
 * TaskSaveMp3 reads that path, so it has to be set before the task starts. On success the new file
 * is media-scanned, MySoundActivity2 is opened and the hosting activity finishes. On failure the
 * file is deleted and a toast is shown.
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

import com.cyrovia.videoconverter.videoeditor.CoreControl;
import com.cyrovia.videoconverter.videoeditor.ExtractPhoto;
import com.cyrovia.videoconverter.videoeditor.MySoundActivity2;
import com.cyrovia.videoconverter.videoeditor.R;
import com.cyrovia.videoconverter.videoeditor.ShellUtils;
import com.cyrovia.videoconverter.videoeditor.utils.MovieUtils;
import com.cyrovia.videoconverter.videoeditor.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class DialogSaveMp3 extends Dialog implements View.OnClickListener {

    public static final String EXTRA_SUCCESS = "filePath";

    private Button btnCancel, buttonOK;
    private EditText etFileName;
    private InputMethodManager imm;
    Activity ctx;
    private String fileName;

    public DialogSaveMp3(Context context) {
        super(context);
        // The context must be an Activity, because the task later calls startActivity,
        // runOnUiThread and finish on it; any other context fails this cast.
        this.ctx = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.audio_file_name);
        btnCancel = (Button) findViewById(R.id.buttonCancel);
        buttonOK = (Button) findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        etFileName = (EditText) findViewById(R.id.edit_file_name);
        etFileName.requestFocus();

        // fileName is null on first creation, so a generated name is shown with its .mp3 suffix
        // stripped, leaving only the base name for editing.
        if (fileName == null) {
            fileName = MovieUtils.genFileName(1).replace(".mp3", "");
        }
        etFileName.setText(fileName);
        // Selecting the whole name means the first keystroke replaces it.
        etFileName.setSelection(0, fileName.length());
        imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onBackPressed() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
        }
        // Only the buttons are cleared. etFileName stays usable, which the OK branch relies on
        // because it reads the text after dismissing.
        buttonOK = null;
        btnCancel = null;
    }

    @Override
    public void onClick(View v) {
        // Every click toggles the keyboard first, to undo the forced show from onCreate.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        switch (v.getId()) {
            case R.id.buttonOK:

                // The dialog closes before validation, so an empty or duplicate name closes it
                // with only a toast and does not reopen it.
                try {
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                }

                fileName = etFileName.getText().toString();
                fileName = fileName.trim();
                // Every space is removed, not only the outer ones: " my song " becomes "mysong".
                fileName = fileName.replace(" ", "");

                // If nothing is left after stripping, fileName is reset to null, so no task runs.
                if (fileName.length() <= 0) {
                    Toast.makeText(ctx, "Please enter a file name", Toast.LENGTH_LONG).show();
                    fileName = null;
                    return;
                }
                // The duplicate check and the output path both use the name as returned here, not
                // the raw text.
                fileName = MovieUtils.creatFileName(fileName, 1);

                if (MovieUtils.isExistFileMp3(fileName)) {
                    Toast.makeText(ctx, "File name already existed", Toast.LENGTH_LONG).show();
                    fileName = null;
                } else {
                    // From here on fileName holds the absolute output path that the task reads.
                    fileName = StorageUtils.FOLDER_AUDIO + File.separator + fileName;
                    File file = new File(fileName);
                    try {
                        // A creation failure is only printed, and extraction still starts.
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    new TaskSaveMp3().execute();
                }


                break;

            case R.id.buttonCancel:
                try {
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }

    /**
     * This is a non-static inner class, so it reads the dialog's ctx and the current fileName
     * directly.
     */
    class TaskSaveMp3 extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        boolean failed;

        @Override
        protected void onPreExecute() {

            // Each execute uses a new task instance, so the progress dialog is always created
            // here.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ctx);
                progressDialog.setMessage("Mp3 is extracting...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception is logged and marks the task failed, so onPostExecute reports it instead
            // of scanning and moving on.
            try {
                System.out.println("kkkkkkkkkkk========doInBackground");
                CoreControl core = new CoreControl(
                        ctx, new File(
                        StorageUtils.FOLDER_APP));
                // The exit value passed to the callback is ignored. Only an exception thrown from
                // this call sets failed.
                core.extractMp3(
                        ExtractPhoto.fileIn, fileName,
                        new ShellUtils.ShellCallback() {
                            @Override
                            public void shellOut(String msg) {
                            }

                            @Override
                            public void processComplete(int exitValue) {

                            }
                        });
            } catch (Exception e) {
                Log.e("Photo Save Dialog", e.getLocalizedMessage() + "");
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("kkkkkkkkkkk========onPostExecute");
            // A failed run leaves no file and stays on this screen.
            if (failed) {
                // Removes the empty file created in onClick, so a failed run leaves nothing in the
                // audio folder.
                new File(fileName).delete();
                progressDialog.dismiss();
                Toast.makeText(ctx, "Mp3 could not be extracted", Toast.LENGTH_LONG).show();
                return;
            }
            // Scanning registers the new MP3 with the media store. Navigation waits for the scan
            // callback, so the next screen can see the file.
            MediaScannerConnection.scanFile(ctx.
                            getApplicationContext(), new String[]{fileName},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                if (isShowing()) {
                                    dismiss();
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    // Dismissing while the activity is finishing is skipped, and
                                    // any exception is swallowed, so that navigation still
                                    // happens.
                                    if (!ctx.isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                            }
                            Intent intent = new Intent();
                            intent.setClass(ctx, MySoundActivity2.class);
                            ctx.startActivity(intent);

                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                            // Finishing after startActivity means Back from MySoundActivity2 does
                            // not return to this screen.
                            ctx.finish();
                        }
                    });
            super.onPostExecute(result);
        }
    }
}
