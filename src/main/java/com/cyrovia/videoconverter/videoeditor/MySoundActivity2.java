/*
 * Reads the audio folder once in onCreate and sorts its files by modification time. It then builds
 * a second list holding only their names, which feeds a plain text list. A tapped row's position
 * indexes back into listSound, so the two lists must keep the same order. The folder is not read
 * again while the activity lives, so files saved later appear only on a new launch.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrovia.videoconverter.videoeditor.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the MP3s saved in StorageUtils.FOLDER_AUDIO, newest first. Tapping one opens it in a
 * player app.
 */
public class MySoundActivity2 extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Files in display order; onItemClick relies on index i here matching row i of the adapter.
     */
    private List<File> listSound = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sound_activity2);

        List<String> names = new ArrayList<String>();
        File[] files = new File(StorageUtils.FOLDER_AUDIO).listFiles();
        // listFiles gives null when the folder is missing or unreadable; the list then stays empty
        // and no rows are shown.
        if (files != null) {
            listSound.addAll(Arrays.asList(files));
        }
        // Comparing f2 against f1 sorts newest first: files stamped 2000 and 1000 come out as
        // 2000, then 1000.
        Collections.sort(listSound, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });
        // Names are taken after sorting, so row i shows the name of listSound.get(i).
        for (File file : listSound) {
            names.add(file.getName());
        }

        ListView listView = (ListView) findViewById(R.id.listSound);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(listSound.get(position)), "audio/mpeg");
        startActivity(intent);
    }
}
