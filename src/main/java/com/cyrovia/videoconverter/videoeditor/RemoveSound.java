/*
 * Plays the video whose path is in the static ExtractPhoto.fileIn in a VideoView with standard
 * media controls and starts playback at once. ExtractPhoto.fileIn must be set before this activity
 * starts. The Remove Sound button opens a DialogSaveMovie bound to this activity.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.cyrovia.videoconverter.videoeditor.dialogs.DialogSaveMovie;

import java.io.File;

public class RemoveSound extends Activity implements View.OnClickListener {
    private VideoView mVideoView;
    private MediaController mediaController;
    private RelativeLayout btnRemove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_sound);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created here and attached to the video view below, so the user can pause and seek.
        mediaController = new MediaController(RemoveSound.this);


        Uri targetUri;
        try {
            // new File throws only for a null path, so the parse fallback is reached only when
            // fileIn is null.
            targetUri = Uri.fromFile(new File(ExtractPhoto.fileIn));
        } catch (Exception ex) {
            try {
                targetUri = Uri.parse(ExtractPhoto.fileIn);
            } catch (Exception ex1) {
                final RemoveSound activity = RemoveSound.this;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplicationContext(), "File error, please select another photo", Toast.LENGTH_LONG).show();
                    }
                });
                // Returning here leaves the video view and the remove button unconfigured, and the
                // activity stays open.
                return;
            }
        }


        mVideoView = (VideoView) findViewById(R.id.videoView1);
        mVideoView.setMediaController(mediaController);
        mVideoView.setVideoURI(targetUri);
        // The view takes focus before playback starts, so the media controller can react to key
        // events.
        mVideoView.requestFocus();
        mVideoView.start();

        btnRemove = (RelativeLayout) findViewById(R.id.btnRemoveSound);
        btnRemove.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRemoveSound:
                // A new dialog is built on every tap, each bound to this activity.
                new DialogSaveMovie(this).show();
                break;
            default:
        }
    }
}
