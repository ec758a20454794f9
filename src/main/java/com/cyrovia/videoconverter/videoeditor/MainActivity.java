package com.cyrovia.videoconverter.videoeditor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalnevel.GallaryListActivity;

/**
 * The video tools menu. Each control sets selectgallery and yourChoice, which
 * GallaryPhotosActivity reads to route the chosen video, and opens the video albums.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 1 sends the chosen video to the player; 0 sends it to the tool picked by yourChoice.
     */
    public static int selectgallery = 0;
    /**
     * 0 Extract Photo, 1 Remove Sound, 2 Add Sound, 3 Extract MP3.
     */
    public static int yourChoice = 0;

    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.extractPhoto).setOnClickListener(this);
        findViewById(R.id.removeSound).setOnClickListener(this);
        findViewById(R.id.addSound).setOnClickListener(this);
        findViewById(R.id.extractMp3).setOnClickListener(this);
        findViewById(R.id.playVideo).setOnClickListener(this);

        // The galleries read the device's videos, and the tools write files.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.extractPhoto:
                openTool(0);
                break;
            case R.id.removeSound:
                openTool(1);
                break;
            case R.id.addSound:
                openTool(2);
                break;
            case R.id.extractMp3:
                openTool(3);
                break;
            case R.id.playVideo:
                selectgallery = 1;
                startActivity(new Intent(MainActivity.this, GallaryListActivity.class));
                break;
        }
    }

    private void openTool(int choice) {
        selectgallery = 0;
        yourChoice = choice;
        startActivity(new Intent(MainActivity.this, GallaryListActivity.class));
    }
}
