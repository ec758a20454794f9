/*
 * Plays the video whose path is in ExtractPhoto.fileIn and opens DialogSaveMp3 when the extract
 * button is tapped. The video URI is built the same way as in the other editing screens: first as
 * a file path, then by parsing the string. If both fail, the screen shows an error and closes.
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

import com.cyrovia.videoconverter.videoeditor.dialogs.DialogSaveMp3;

import java.io.File;

public class ExtractMp3 extends Activity implements View.OnClickListener {
	
	private VideoView mVideoView;
	
	private RelativeLayout btnExtract;
	
	private MediaController mediaController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extract_mp3);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mediaController = new MediaController(this);
		Uri videoUri;
		try {
			// A failure here falls back to parsing the path string as a URI.
			videoUri = Uri.fromFile(new File(ExtractPhoto.fileIn));
		} catch (Exception e) {
			try {
				videoUri = Uri.parse(ExtractPhoto.fileIn);
			} catch (Exception e2) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "File error! Please select another file", Toast.LENGTH_LONG).show();
					}
				});
				// Finishing and returning together stop the setup below from running with no video
				// to play.
				finish();
				return;
			}
		}
		mVideoView = (VideoView) findViewById(R.id.videoView1);
		
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(videoUri);
		mVideoView.requestFocus();
		mVideoView.start();
		
        btnExtract = (RelativeLayout) findViewById(R.id.btnExtract);
        
        btnExtract.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnExtract:
			// A new dialog is built on each tap, so repeated taps can open more than one.
			new DialogSaveMp3(this).show();
			break;

		default:
			break;
		}
	}

}
