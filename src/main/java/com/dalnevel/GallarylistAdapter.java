/*
 * Turns a list of GalleryPhotoAlbum entries into rows showing each album's bucket name and total
 * count in the title font, with backgrounds alternating by row parity. getView inflates a new row
 * on every call and ignores convertView, so no row is recycled. getItem returns the position
 * rather than the album.
 */
package com.dalnevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dalnevel.model.GalleryPhotoAlbum;
import com.dalnevel.util.FileUtils;
import com.cyrovia.videoconverter.videoeditor.R;

import java.util.ArrayList;

public class GallarylistAdapter extends BaseAdapter {
	private int THUMBSIZE;
	private LayoutInflater inflater = null;
	
	private ArrayList<GalleryPhotoAlbum> arrayList;
	
	private Context context;
	
	private ImageLoader imageLoader;
	
	private Typeface typefaceTitle;
		
	/**
	 * Keeps only the album list, the title typeface and the inflater; the context serves just to
	 * load the latter two.
	 */
	public GallarylistAdapter(Context context, ArrayList<GalleryPhotoAlbum> arrayList, ImageLoader imageLoader) {
		this.arrayList = arrayList;
		
		typefaceTitle = Typeface.createFromAsset(context.getAssets(), FileUtils.appFontTitle);
		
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
		rowView = inflater.inflate(R.layout.listitem, null);

		holder.listText = (TextView)rowView.findViewById(R.id.textViewList);
		holder.totalText = (TextView)rowView.findViewById(R.id.textViewTotal);
		holder.layoutList=(LinearLayout) rowView.findViewById(R.id.layList2);
		
		// Even rows get divider_1 and odd rows divider_2; for example, rows 0 and 4 use divider_1
		// and row 3 uses divider_2.
		if (position % 2 == 0) {
			holder.layoutList.setBackgroundResource(R.drawable.divider_1);
		}
		if (position % 2 != 0) {
			holder.layoutList.setBackgroundResource(R.drawable.divider_2);
		}
		
		holder.listText.setText(arrayList.get(position).getbucket());
		// Concatenating with an empty string makes the count text; an int given directly to
		// setText would be taken as a string resource id.
		holder.totalText.setText(""+arrayList.get(position).getTotalCount());
		
		holder.listText.setTypeface(typefaceTitle);
		holder.totalText.setTypeface(typefaceTitle);
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.color.trans).cacheInMemory(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
		.delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer())
		.build();
		
		return rowView;
	}
	
	public class Holder {
		TextView listText;
		TextView totalText;
		LinearLayout layoutList;
	}
}
