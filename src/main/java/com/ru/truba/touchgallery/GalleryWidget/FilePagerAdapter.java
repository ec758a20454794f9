package com.ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ru.truba.touchgallery.TouchView.UrlTouchImageView;

import java.io.File;
import java.util.List;

/**
 * One page per file path, each shown from its file: URL in a UrlTouchImageView. The list is kept,
 * so adding a path and calling notifyDataSetChanged adds a page.
 */
public class FilePagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<String> mResources;

    public FilePagerAdapter(Context context, List<String> resources) {
        mContext = context;
        mResources = resources;
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        UrlTouchImageView iv = new UrlTouchImageView(mContext);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setUrl(Uri.fromFile(new File(mResources.get(position))).toString());
        collection.addView(iv, 0);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
