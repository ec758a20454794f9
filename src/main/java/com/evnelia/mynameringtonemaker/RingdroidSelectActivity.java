/*
 * Shows audio rows from MediaStore in a list and maps a tapped row back to its file path through
 * the adapter's cursor. A tap sends that path to the editor as a file Uri. A long press asks for
 * confirmation and then deletes the file and its MediaStore row. The adapter holds the only
 * cursor: it is swapped for a fresh query after each deletion and released when the activity is
 * destroyed.
 */
package com.evnelia.mynameringtonemaker;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.cyrovia.videoconverter.videoeditor.R;

import java.io.File;

/**
 * Lists the device's audio files from MediaStore. A tap opens the file in the editor; a long
 * press offers to delete it.
 */
public class RingdroidSelectActivity extends AppCompatActivity {
    private SimpleCursorAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtone_select);

        // The query must include _ID because a cursor adapter needs an _id column. TITLE and DATA
        // fill the two text views of each row, in the same order as the two id arrays.
        mAdapter = new SimpleCursorAdapter(this, R.layout.ringtone_select_row, queryAudio(),
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                new int[]{R.id.row_title, R.id.row_file}, 0);
        ListView list = (ListView) findViewById(R.id.songlist);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RingdroidSelectActivity.this, RingdroidEditActivity.class);
                // The editor takes the path back with getData().getPath(), so the row's DATA path
                // must be a plain file path.
                intent.setData(Uri.fromFile(new File(filename(position))));
                startActivity(intent);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The id passed here is the row's _ID, which is later used to delete the
                // MediaStore row. Returning true consumes the long press, so no tap is handled
                // after it.
                confirmDelete(filename(position), id);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passing null closes the current cursor, and the adapter then holds no cursor.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    private Cursor queryAudio() {
        // With no selection, every external audio row is returned, sorted by TITLE.
        return getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.TITLE);
    }

    private String filename(int position) {
        Cursor cursor = mAdapter.getCursor();
        // The position comes from the list, so it should name a row of the current cursor. The
        // result of the move is not checked.
        cursor.moveToPosition(position);
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
    }

    private void confirmDelete(final String filename, final long id) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_title)
                .setMessage(R.string.delete_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteSong(filename, id);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new CancelDialogClickListener(this))
                .setCancelable(true)
                .show();
    }

    /**
     * Deletes the file, then its MediaStore row, and lists the files again.
     */
    private void deleteSong(String filename, long id) {
        // The file is deleted first. If that fails, the MediaStore row and the list are left
        // unchanged.
        if (!new File(filename).delete()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(R.string.delete_failed)
                    .setPositiveButton(android.R.string.ok, new NoActionClickListener(this))
                    .setCancelable(false)
                    .show();
            return;
        }
        // The id is appended to the collection Uri; for example, id 42 gives that Uri with /42 on
        // the end.
        getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), null, null);
        // A new query is needed because the old cursor still holds the deleted row. changeCursor
        // also closes that old cursor.
        mAdapter.changeCursor(queryAudio());
    }

    private static class NoActionClickListener implements DialogInterface.OnClickListener {
        private RingdroidSelectActivity activity;

        NoActionClickListener(RingdroidSelectActivity activity) {
        }

        /**
         * Click handler that takes no action of its own.
         */
        public void onClick(DialogInterface dialog, int whichButton) {
        }
    }

    private static class CancelDialogClickListener implements DialogInterface.OnClickListener {
        private RingdroidSelectActivity activity;

        CancelDialogClickListener(RingdroidSelectActivity activity) {
        }

        /**
         * cancel() rather than dismiss() also fires any cancel listener set on the dialog.
         */
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.cancel();
        }
    }
}
