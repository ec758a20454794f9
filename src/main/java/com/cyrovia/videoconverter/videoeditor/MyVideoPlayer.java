/*
 * Plays the video at the static path filePathAfterCut with EasyVideoPlayer and offers sharing and
 * a store link from the options menu. Callers must set filePathAfterCut before starting the
 * activity; it is read once in onCreate to build the source and again each time Share is tapped.
 * Each creation increments the static counter wathCounterAfterCut, and an ad is requested through
 * Appdata. Player events mostly do nothing: buffering and error messages go to onStatusChanged,
 * onSubmit closes the screen, and onPause pauses playback.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.Appdata;

import java.io.File;

public class MyVideoPlayer extends AppCompatActivity implements EasyVideoCallback {

    private EasyVideoPlayer player;
    /**
     * Static, so it must be set by whoever launches this activity; it outlives the activity and is
     * reread by the share action.
     */
    public static String filePathAfterCut;
    /**
     * Starts at 1 and rises by one per onCreate, so it is 2 after the first viewing; it is not
     * read in this class.
     */
    public static int wathCounterAfterCut = 1;
    private Uri targetUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_player);
        wathCounterAfterCut++;

        // Keeps the display awake for as long as this window is showing, so playback is not cut by
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The flag is set to 1 before the ad call so that call sees it set.
        Appdata.isShowAd = 1;
        Appdata.ShowAdmobLoadedAd(MyVideoPlayer.this);


        player = (EasyVideoPlayer) findViewById(R.id.player);

        // Set the callback to this Activity, since it implements EasyVideoCallback
        player.setCallback(this);



        /**
         * Set the source to the file path held in filePathAfterCut
         */
        try {
            // new File throws only for a null path, so the fallback parse below is reached only
            // when filePathAfterCut is null.
            targetUri = Uri.fromFile(new File(filePathAfterCut));
        } catch (Exception ex) {
            try {
                targetUri = Uri.parse(filePathAfterCut);
            } catch (Exception ex1) {
                // onCreate runs on the UI thread, so runOnUiThread executes the Runnable at once:
                // the toast shows and finish is requested before the return.
                final MyVideoPlayer activity = MyVideoPlayer.this;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplicationContext(), "File error! Please select another file", Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                });
                // Returning here skips setSource, so the player is never given a null Uri.
                return;
            }
        }
        player.setSource(targetUri);
        // Playback begins as soon as the source is prepared, and the controls stay visible during
        // play.
        player.setAutoPlay(true);
        player.setHideControlsOnPlay(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both listeners read state at click time, so Share always uses the current value of
        // filePathAfterCut rather than the one from onCreate.
        getMenuInflater().inflate(R.menu.share, menu);
        final MyVideoPlayer activity = MyVideoPlayer.this;
        menu.findItem(R.id.share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePathAfterCut)));
                activity.startActivity(Intent.createChooser(share, "Share Video"));
                // Returning false leaves the click unconsumed, so normal menu dispatch still
                // follows.
                return false;
            }
        });

        menu.findItem(R.id.removeads).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                removeAds();
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the store page for the package name held in a string resource, trying the market:
     * scheme first.
     */
    private void removeAds() {
        String packageName = getResources().getString(R.string.removeadsPackageNme);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            // Reached only when no app handles market: links; this second startActivity is not
            // inside a try.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Make sure the player stops playing if the user presses the home button.
        player.pause();
    }
    // Methods for the implements EasyVideoCallback

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {
        // onStatusChanged is empty, so buffering and error reports are dropped.
        onStatusChanged("onBuffering(): " + percent + "%");
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        onStatusChanged("onError(): " + e.getMessage());
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
        Toast.makeText(this, "Retry", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        // Submitting from the player's controls closes this screen.
        finish();
    }

    private void onStatusChanged(String status) {
        // Status messages are not shown anywhere.
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
