/*
 * A BaseAdapter over its own list of PhotoBean items. addAll and clear change that list and notify
 * the attached view so it redraws. getView reuses a recycled cell when one is given and asks the
 * ImageLoader to load the item's file path as a file URI into it.
 */
package com.cyrovia.videoconverter.videoeditor.myphotos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrovia.videoconverter.videoeditor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of pictures, each loaded from its file by the given ImageLoader.
 */
public class PhotoGalleryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    /**
     * Filled only by addAll and emptied only by clear.
     */
    private final List<PhotoBean> data = new ArrayList<PhotoBean>();

    public PhotoGalleryAdapter(Context context, ImageLoader imageLoader) {
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PhotoBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it does not stay with an item when the list changes.
        return position;
    }

    /**
     * Copies the items, so the caller's list stays its own.
     */
    public void addAll(List<PhotoBean> files) {
        data.addAll(files);
        // Tells the attached grid to redraw with the new items.
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled cell is cast straight to ImageView, so the layout's root must be one.
        ImageView imgPhoto = (ImageView) convertView;
        if (imgPhoto == null) {
            // attachToRoot is false because the grid adds the returned view itself.
            imgPhoto = (ImageView) inflater.inflate(R.layout.gallery_photo_item, parent, false);
        }
        imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(data.get(position).sdcardPath), imgPhoto);
        return imgPhoto;
    }
}
