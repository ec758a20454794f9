/*
 * Runs one MediaStore query in onCreate for every external audio row, ordered by display name. For
 * each row it keeps an MP3 beside a parallel list of names that feeds a plain text list. Both
 * lists are filled in the same loop, so a tapped position indexes the right MP3. The choice is
 * passed back only through a static field, not a result intent.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalnevel.model.MP3;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio files of the device. Tapping one stores its path in AddSound.fileAudio and
 * returns to AddSound.
 */
public class SelectAudioActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Rows in cursor order; a list position maps directly to an entry here.
     */
    private List<MP3> listAudio = new ArrayList<MP3>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_audio);

        List<String> names = new ArrayList<String>();
        // This column order fixes the cursor indexes 0, 1 and 2 read in the loop below.
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA};
        // No selection means every audio row; the last argument sorts them by display name.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Audio.Media.DISPLAY_NAME);
        // A null cursor leaves both lists empty, so the screen shows no rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The content URI is the table URI with the row id appended, e.g. id 42 gives the
                // table URI followed by /42.
                String contentPath = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(0)).toString();
                // The MP3 receives the display name, the content URI and the DATA path, in that
                // argument order.
                listAudio.add(new MP3(cursor.getString(1), contentPath, cursor.getString(2)));
                names.add(cursor.getString(1));
            }
            // All values are copied into the lists by now, so the cursor can be closed.
            cursor.close();
        }

        ListView listView = (ListView) findViewById(R.id.listAudio);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The static field outlives this activity; finish returns to the previous screen on the
        // back stack.
        AddSound.fileAudio = listAudio.get(position).get_Original_Path();
        finish();
    }
}
