/*
 * Feeds a list view with one row per video: addAll replaces the list and refreshes the view,
 * getView inflates or reuses a row, shows the file name from sdcardPath, and starts a background
 * task that loads a MediaStore micro thumbnail by id. Each image view is tagged with its video id,
 * so a late thumbnail lands only if the row still shows that video.
 */
package com.cyrovia.videoconverter.videoeditor.videos;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovia.videoconverter.videoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class AllMovieAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<MVBean> data = new ArrayList<MVBean>();

	public AllMovieAdapter(Context ctx) {
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = ctx;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MVBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clearing first makes this a full replacement, not an append.
	 */
	public void addAll(ArrayList<MVBean> data_new) {
		try {
			data.clear();
			data.addAll(data_new);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	public class ViewHolder {
		ImageView thumbnail;
		TextView fileName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		if (convertView == null)  {

			try {
				convertView = inflater.inflate(R.layout.video_item1, null);

				holder = new ViewHolder();

				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.imgQueue);

				holder.fileName = (TextView) convertView
						.findViewById(R.id.fileNanme);

				convertView.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag must be set before the task starts, because onPostExecute compares against it to
		// reject stale results.
		holder.thumbnail.setTag(data.get(position).id);

		holder.fileName.setText(new File(data.get(position).sdcardPath)
				.getName());

		// A new task starts on every bind, including reused rows; older tasks are not cancelled,
		// and the tag check discards their bitmaps.
		new ThumbnailMaker(holder.thumbnail, data.get(position).id).execute();

		return convertView;
	}

	class ThumbnailMaker extends AsyncTask<Void, Void, Void> {
		private ImageView img;
		private String id;
		private Bitmap bmp;

		public ThumbnailMaker(ImageView img, String id) {
			this.img = img;
			this.id = id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The id must parse as a decimal long, or the background task throws a
			// NumberFormatException.
			bmp = MediaStore.Video.Thumbnails.getThumbnail(
					mContext.getContentResolver(), Long.parseLong(id),
					MediaStore.Video.Thumbnails.MICRO_KIND, null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the view is updated here rather than in doInBackground. A
			// recycled row bound to another video since keeps that video's thumbnail.
			if (id.equals(img.getTag())) {
				img.setImageBitmap(bmp);
			}
			super.onPostExecute(result);
		}

	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();		
	}

}
