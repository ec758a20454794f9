package com.ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of zoomable pictures. ViewPager leaves a drag to a page that can still scroll that way,
 * so a zoomed TouchImageView pans before the pager turns.
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
