package com.dalnevel.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class Utils {

    /**
     * One MediaObject per row of the cursor (a query of the MediaStore table of mediaType with
     * _id, _data and, but for photos, duration), in the cursor's order. Photos have no duration,
     * so theirs is 0.
     */
    public static ArrayList<MediaObject> extractMediaList(Cursor cursor, MediaType mediaType) {
        ArrayList<MediaObject> list = new ArrayList<>();
        Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        if (mediaType == MediaType.PHOTO) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (mediaType == MediaType.AUDIO) {
            table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        if (cursor.moveToFirst()) {
            int column_index_id = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int column_index_data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int column_index_duration = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
            do {
                long duration = 0;
                if (mediaType != MediaType.PHOTO) {
                    duration = cursor.getLong(column_index_duration);
                }
                String uri = ContentUris.withAppendedId(table, cursor.getLong(column_index_id)).toString();
                list.add(new MediaObject(cursor.getString(column_index_data), uri, duration));
            } while (cursor.moveToNext());
        }
        return list;
    }
}
