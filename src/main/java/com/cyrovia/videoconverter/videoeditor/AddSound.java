/*
 * Plays the video whose path is in ExtractPhoto.fileIn and lets the user choose a sound for it
 * through SelectAudioActivity. The chosen path arrives through the static fileAudio, which this
 * class reads but never assigns. On return from the picker, playback resumes and the label shows
 * the sound's file name. Done opens DialogSaveMovie_MixSound only once a non-empty sound path is
 * present.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cyrovia.videoconverter.videoeditor.Commonclasses.Appdata;
import com.cyrovia.videoconverter.videoeditor.dialogs.DialogSaveMovie_MixSound;

import java.io.File;
import java.util.Random;

public class AddSound extends Activity implements View.OnClickListener {

	private VideoView mVideoView;
	
	private MediaController mediaController;
	
	private RelativeLayout btnDone, btnSelectSound;

    private TextView tvFileName;
	
	/**
	 * Being static, a path left from an earlier visit is still set when a new instance of this
	 * screen opens.
	 */
	public static String fileAudio;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sound);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mediaController = new MediaController(this);
		Uri videoUri;
		try {
			// If building a File from the path throws, the string is parsed as a URI instead. If
			// that also throws, a message is shown and the screen closes.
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
				// Returning right after finish keeps the code below from touching views with no
				// video URI.
				finish();
				return;
			}
		}
		mVideoView = (VideoView) findViewById(R.id.videoView1);
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(videoUri);
		mVideoView.requestFocus();
		mVideoView.start();

		btnDone = (RelativeLayout) findViewById(R.id.btnDone);
		btnSelectSound = (RelativeLayout) findViewById(R.id.btnSelectSound);
        tvFileName = (TextView) findViewById(R.id.tvFileName);

		btnDone.setOnClickListener(this);
		btnSelectSound.setOnClickListener(this);

        tvFileName.setText("Replace Sound");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnDone:
			if(fileAudio != null && fileAudio.length() > 0){
				new DialogSaveMovie_MixSound(AddSound.this).show();
			} else {
				Toast.makeText(getApplicationContext(), "Please select Sound to combine with Video!", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.btnSelectSound:
			// Playback is paused while the picker is open, and onActivityResult starts it again.
			mVideoView.pause();
			Intent intentAudio = new Intent();
			intentAudio.setClass(this, SelectAudioActivity.class);
			startActivityForResult(intentAudio, 1000);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs for every returning result, including a cancelled pick, because neither the
		// request code 1000 nor the result code is checked.
		mVideoView.start();
		Random rd = new Random();
		// nextInt(4) yields 0 to 3, so the ad is requested on about three of every four returns.
		if(rd.nextInt(4) != 0)
			Appdata.ShowAdmobLoadedAd(this);
		try {
			// When fileAudio is still null, building the File throws, the catch swallows it, and
			// the label keeps "Replace Sound".
			tvFileName.setText(new File(fileAudio).getName());
		} catch (Exception e) {}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

}
