/*
 * Shows one thumbnail per MediaObject in a grid by loading each item's video URI through the
 * ImageLoader passed to the constructor. It also offers two static MediaStore lookups. getFileId
 * reads the _ID of the first row behind a content URI, and getThumbnailPathForLocalFile finds the
 * stored thumbnail path for a video id. Each getView call inflates a fresh cell, and getItem
 * returns the position.
 */
package com.dalnevel;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dalnevel.model.MediaObject;
import com.cyrovia.videoconverter.videoeditor.R;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

	private ArrayList<MediaObject> arrayList;

	private Context context;

	private ImageLoader imageLoader;

	private int THUMBSIZE;
	
	
/**
 * Keeps the caller's list and loader by reference. The loader must be initialised before the first
 * cell is drawn.
 */
public GridAdapter(Context context, ArrayList<MediaObject> arrayList, ImageLoader imageLoader) {
		
		this.arrayList = arrayList;
		
		this.imageLoader = imageLoader;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView = null;
		rowView = inflater.inflate(R.layout.gridtem, null);

		holder.categoryImage = (ImageView) rowView.findViewById(R.id.imageViewCategory);
		rowView.findViewById(R.id.linearlayout);
		
		// Null or empty URIs show the trans drawable. The view is reset before loading, decoding
		// subsamples by a power of two, and each load waits 100 ms.
		imageLoader.displayImage(arrayList.get(position).getvideouri(), holder.categoryImage,
				new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(R.drawable.trans).cacheInMemory(true)
		        .cacheOnDisk(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
		        .delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer())
		        .build());
		
		return rowView;
	}

	public class Holder {
		ImageView categoryImage;
	}
	
	public static String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA };
    public static String[] mediaColumns = { MediaStore.Video.Media._ID };

    /**
     * Builds a selection such as "video_id = 42" and returns the DATA path of the first matching
     * thumbnail row, or null when none exists. managedQuery leaves the cursor's lifecycle to the
     * activity, so the cursor is not closed here.
     */
    public static String getThumbnailPathForLocalFile(Activity context, Uri fileUri, int fileId) {
        Cursor thumbCursor = context.managedQuery(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);

        if (thumbCursor.moveToFirst()) {
            String thumbPath = thumbCursor.getString(thumbCursor
                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA));

            return thumbPath;
        }

        return null;
    }

    private String[] projection = new String[] { MediaStore.Video.Media._ID };

    /**
     * Returns the _ID of the first row behind the URI, read as an int and widened to long, or 0
     * when the query yields no rows.
     */
    public static long getFileId(Activity context, Uri fileUri) {
        Cursor cursor = context.managedQuery(fileUri, mediaColumns, null, null, null);

        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int id = cursor.getInt(columnIndex);

            return id;
        }

        return 0;
    }
	
}
