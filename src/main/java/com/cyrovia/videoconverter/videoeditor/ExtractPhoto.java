/*
 * Plays the video at the static fileIn and saves a PNG frame at the current playback point on each
 * tap of Extract. A timer samples the playback position every second into currentPosition.
 * ExtractTask pauses the video, extracts the frame on a background thread, then on the UI thread
 * appends the path to photoPaths and shows it in a gallery pager. Done needs at least one
 * extracted photo; it then opens ListPhotoActivity2 and closes this screen.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import com.ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.Appdata;
import com.cyrovia.videoconverter.videoeditor.utils.DateTimeUtils;
import com.cyrovia.videoconverter.videoeditor.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ExtractPhoto extends Activity implements View.OnClickListener {

    private VideoView videoView;

    private MediaController mediaController;

    private GalleryViewPager mViewPager;

    FilePagerAdapter pagerAdapter;

    private RelativeLayout btnExtract;

    RelativeLayout btnDone;

    /**
     * Static input path that AddSound and ExtractMp3 also read to load their video.
     */
    public static String fileIn;

    CoreControl coreControl;

    /**
     * Grows by one entry for each extraction that throws no exception; the pager adapter reads
     * this same list.
     */
    List<String> photoPaths = new ArrayList<String>();

    /**
     * Written by the timer thread and read by ExtractTask, so the value used can be up to one
     * second behind the actual playback point.
     */
    int currentPosition;

    Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_photo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btnExtract = (RelativeLayout) findViewById(R.id.btnExtract);
        btnDone = (RelativeLayout) findViewById(R.id.btnDone);
        btnExtract.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        mediaController = new MediaController(this);
        Uri videoUri;
        try {
            videoUri = Uri.fromFile(new File(fileIn));
        } catch (Exception e) {
            try {
                videoUri = Uri.parse(fileIn);
            } catch (Exception e2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "File error! Please select another file", Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                return;
            }
        }
        videoView = (VideoView) findViewById(R.id.videoView1);

        videoView.setMediaController(mediaController);
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        videoView.start();

        // Track the playback position every second so a frame can be extracted at it
        mTimer = new Timer();
        // The first run starts at once (delay 0) and then repeats every 1000 ms.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    currentPosition = videoView.getCurrentPosition();
                } catch (Exception e) {
                    Log.e(ExtractPhoto.class.getSimpleName(), "Error get position of video");
                }
            }
        }, 0, 1000);
        // Resets PhotoViewActivity2.img_view_counter2 to 1 each time this screen is created.
        PhotoViewActivity2.img_view_counter2 = 1;
    }

    @Override
    protected void onDestroy() {
        // The timer's thread ends with this screen (there is none when the file could not be read).
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs in three steps: onPreExecute shows a non-cancelable progress dialog and pauses
     * playback, doInBackground extracts the frame, and onPostExecute lists and shows the result. A
     * fresh task is created on each tap because an AsyncTask can run only once.
     */
    class ExtractTask extends AsyncTask<Void, Void, Void>{
        ProgressDialog progressDialog;
        // Each tap's task keeps its own path, so a later tap cannot change the file this one lists.
        String photoPath;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The shared coreControl is rebuilt on every run and pointed at the temporary
                // folder.
                coreControl = new CoreControl(getApplicationContext(), new File(StorageUtils.FOLDER_TMP));
                // The timestamp makes each name unique, for example
                // FOLDER_PHOTO/photo_1700000000000.png, so taps in different milliseconds never
                // overwrite each other.
                photoPath = StorageUtils.FOLDER_PHOTO + File.separator + "photo_" + System.currentTimeMillis() + ".png";
                // The callback only logs output and the exit value, so photoPath stays set
                // whenever extractFrames returns without throwing.
                coreControl.extractFrames(fileIn, photoPath, DateTimeUtils.formatMillis(currentPosition), new ShellUtils.ShellCallback() {
                    @Override
                    public void shellOut(String log) {
                        Log.e("Extract Photo" ," command:"+log);
                    }

                    @Override
                    public void processComplete(int exitValue) {
                        Log.e("Extract Photo", " Exit value:"+exitValue);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was saved, so nothing is listed.
                photoPath = null;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ExtractPhoto.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Extracting...");
            progressDialog.show();
            videoView.pause();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Random rd = new Random();
            // nextInt(5) yields 0 to 4, so the ad is requested on about one in five extractions.
            if(rd.nextInt(5) == 1)
                Appdata.ShowAdmobLoadedAd(ExtractPhoto.this);
            try {
                // The progress dialog closes one second after the task finishes, posted through
                // btnDone's message queue.
                btnDone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 1000);
            } catch (Exception e) {}

            // On failure, playback resumes and nothing is added or scanned.
            if (photoPath == null) {
                Toast.makeText(getApplicationContext(), "Photo could not be extracted", Toast.LENGTH_LONG).show();
                videoView.start();
                return;
            }
            // Listed here on the UI thread, where the adapter reads the list.
            photoPaths.add(photoPath);
            try {
                // Asks the media scanner to index the new file; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[] { photoPath }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

                videoView.start();

                // A size of 1 means this is the first photo, so the adapter and pager are created
                // once here. Later photos only notify the existing adapter.
                if (photoPaths.size() <= 1) {
                    pagerAdapter = new FilePagerAdapter(ExtractPhoto.this, photoPaths);
                    mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
                    // Keeps up to three pages on each side of the current one loaded.
                    mViewPager.setOffscreenPageLimit(3);
                    mViewPager.setAdapter(pagerAdapter);
                } else {
                    pagerAdapter.notifyDataSetChanged();
                }
                // Jumps to the newest photo; after a third extraction, size 3 gives item 2.
                mViewPager.setCurrentItem(photoPaths.size() - 1);
            } catch (Exception e) {
                Log.e(ExtractPhoto.class.getSimpleName(), "null:"+e.getMessage());
            }
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExtract:
                new ExtractTask().execute();
                break;

            case R.id.btnDone:
                // Done does nothing but show a hint until at least one photo has been extracted.
                if (photoPaths != null && photoPaths.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, ListPhotoActivity2.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please press button on Video to take Photo", Toast.LENGTH_LONG)
                            .show();
                }

                break;

            default:
                break;
        }
    }

}
