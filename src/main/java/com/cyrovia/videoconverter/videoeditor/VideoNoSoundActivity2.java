/*
 * Queries MediaStore for the video rows whose file path lies under the app folder, highest row id
 * first. Each row is wrapped in an MVBean holding its path and id, and the whole list is handed to
 * an AllMovieAdapter. A tap copies the bean's path into a static field of MyVideoPlayer and then
 * starts that activity.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyrovia.videoconverter.videoeditor.utils.StorageUtils;
import com.cyrovia.videoconverter.videoeditor.videos.AllMovieAdapter;
import com.cyrovia.videoconverter.videoeditor.videos.MVBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the videos the app saved under StorageUtils.FOLDER_APP, newest first. Tapping one plays
 * it in MyVideoPlayer.
 */
public class VideoNoSoundActivity2 extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Kept as a field so onItemClick can fetch the bean of the tapped row.
     */
    private AllMovieAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_no_sound_activity2);

        ArrayList<MVBean> videos = new ArrayList<MVBean>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
        // The pattern is the folder, a separator and %, which matches any path starting with that
        // folder, subfolders included. Sorting by _ID descending puts rows added to MediaStore
        // later first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Video.Media.DATA + " LIKE ?",
                new String[]{StorageUtils.FOLDER_APP + File.separator + "%"},
                MediaStore.Video.Media._ID + " DESC");
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is DATA and index 1 is _ID, following the columns array.
                MVBean item = new MVBean();
                item.sdcardPath = cursor.getString(0);
                item.id = cursor.getString(1);
                videos.add(item);
            }
            cursor.close();
        }

        // The adapter is filled with the whole list before it is attached to the view.
        adapter = new AllMovieAdapter(this);
        adapter.addAll(videos);
        ListView listView = (ListView) findViewById(R.id.listVideo);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The path travels through a static field rather than an intent extra, so it is set before
        // startActivity.
        MyVideoPlayer.filePathAfterCut = adapter.getItem(position).sdcardPath;
        Intent intent = new Intent();
        intent.setClass(this, MyVideoPlayer.class);
        startActivity(intent);
    }
}
