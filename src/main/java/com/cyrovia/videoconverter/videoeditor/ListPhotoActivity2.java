/*
 * Shows, in a grid and newest first, the MediaStore images whose path contains the app folder, and
 * offers a popup to open or delete the tapped one. onCreate sets up the window, the image loader
 * and the grid, then builds the popup; init() fills the adapter through a handler bound to the
 * main thread. A grid tap stores the item in itemSeleted and shows the popup, and the popup
 * listener and the delete dialog then act on that shared field. Opening hands the image URI to
 * PhotoViewActivity2 through its static field photoUri2 before starting it; deleting removes the
 * matching MediaStore rows and rebuilds the adapter from listFilePhoto.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.net.londatiga.android.ActionItem;
import com.net.londatiga.android.QuickAction;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.Appdata;
import com.cyrovia.videoconverter.videoeditor.myphotos.PhotoBean;
import com.cyrovia.videoconverter.videoeditor.myphotos.PhotoGalleryAdapter;
import com.cyrovia.videoconverter.videoeditor.utils.RateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ListPhotoActivity2 extends Activity {

    private GridView gridGallery;
    private Handler handler;
    private PhotoGalleryAdapter adapter;

    private ImageView imgNoMedia;
    private ImageLoader imageLoader;

    /**
     * These ids are matched against actionId in the quick action listener; only ID_OPEN and
     * ID_DELETE are added as menu items below.
     */
    private static final int ID_OPEN = 1;
    private static final int ID_SHARE = 2;
    private static final int ID_RATE = 3;
    private static final int ID_DELETE = 4;

    /**
     * Holds what the adapter shows: it is replaced by the gallery load and shrunk on delete, and
     * the adapter is refilled from it.
     */
    private List<PhotoBean> listFilePhoto = new ArrayList<PhotoBean>();
    private QuickAction mQuickAction;
    /**
     * Holds the last grid item tapped; it stays null until a tap, and open, share and delete all
     * read it.
     */
    private PhotoBean itemSeleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_photo_activity_second);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initImageLoader();
        init();
        // nextInt(5) yields 0 to 4, so the ad is shown in four of five launches on average.
        if (new Random().nextInt(5) != 0) {
            Appdata.ShowAdmobLoadedAd(ListPhotoActivity2.this);
        }

        // Only these two items go into the popup, so of the branches below only open and delete
        // can run.
        ActionItem openItem = new ActionItem(ID_OPEN, "Open", ContextCompat.getDrawable(this, android.R.drawable.ic_menu_slideshow));
        ActionItem deleteItem = new ActionItem(ID_DELETE, "Delete", ContextCompat.getDrawable(this, android.R.drawable.ic_menu_delete));
        mQuickAction = new QuickAction(ListPhotoActivity2.this);
        mQuickAction.addActionItem(openItem);
        mQuickAction.addActionItem(deleteItem);
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // here we can filter which action item was clicked with pos or actionId parameter
                if (actionId == ID_OPEN) {
                    // A null sdcardPath makes new File throw, which leads to the Uri.parse
                    // fallback; if that throws too, a toast is shown and nothing starts.
                    try {
                        // The viewer gets the image only through this static field, since the
                        // intent carries no data, so it must be set before startActivity below.
                        PhotoViewActivity2.photoUri2 = Uri.fromFile(new File(itemSeleted.sdcardPath));
                    } catch (Exception e) {
                        try {
                            PhotoViewActivity2.photoUri2 = Uri.parse(itemSeleted.sdcardPath);
                        } catch (Exception e1) {
                            ListPhotoActivity2.this.runOnUiThread(new Runnable() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "File error! Please select another file", Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                    }
                    Intent openIntent = new Intent();
                    openIntent.setClass(ListPhotoActivity2.this, PhotoViewActivity2.class);
                    ListPhotoActivity2.this.startActivity(openIntent);
                } else if (actionId == ID_SHARE) {
                    // The share URI is built with the same file-then-parse fallback as open.
                    Intent share = new Intent();
                    Uri shareUri;
                    try {
                        shareUri = Uri.fromFile(new File(itemSeleted.sdcardPath));
                    } catch (Exception e) {
                        try {
                            shareUri = Uri.parse(itemSeleted.sdcardPath);
                        } catch (Exception e1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "File error! Please select another file", Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                    }
                    // Any exception from building or starting the chooser shows a toast instead of
                    // escaping the listener.
                    try {
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, shareUri);
                        share.setType("image/*");
                        startActivity(Intent.createChooser(share, "Share Photo"));
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @SuppressLint("WrongConstant")
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Not found application to share", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else if (actionId == ID_RATE) {
                    RateUtils.openApp(getApplicationContext().getPackageName(), ListPhotoActivity2.this);
                } else if (actionId == ID_DELETE) {
                    confirmDelete();
                }

            }
        });


    }

    private void initImageLoader() {
        try {
            // The folder is created before being handed to StorageUtils as the disc cache
            // location, which StorageUtils takes relative to external storage.
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
            new File(CACHE_DIR).mkdirs();

            File cacheDir = StorageUtils
                    .getOwnCacheDirectory(getBaseContext(), ".temp_tmp");

            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and EXACTLY scales
            // each image to the target view size.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            // The disc cache has no size limit, and the weak memory cache lets the garbage
            // collector reclaim bitmaps under pressure.
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getBaseContext())
                    .defaultDisplayImageOptions(defaultOptions)
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .memoryCache(new WeakMemoryCache());

            ImageLoaderConfiguration config = builder.build();
            imageLoader = ImageLoader.getInstance();
            // ImageLoader is a process-wide singleton; init is given the config built above before
            // any display call.
            imageLoader.init(config);
        } catch (Exception ex) {
        }
    }

    private void init() {
        // Created on the main thread in onCreate, so anything posted to it, including the gallery
        // query, runs on the UI thread, where touching the adapter and views is allowed.
        handler = new Handler();
        this.gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);

        // The adapter and the scroll listener share the same loader instance set up in
        // initImageLoader.
        adapter = new PhotoGalleryAdapter(getApplicationContext(), imageLoader);
        // The two true flags pause image loading while the grid scrolls and while it flings, and
        // loading resumes when it stops.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
                true, true);
        gridGallery.setOnScrollListener(listener);
        gridGallery.setOnItemClickListener(mItemClickListener);
        gridGallery.setAdapter(adapter);
        this.imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);
        new Thread() {
            @Override
            public void run() {
                // prepare gives this worker a looper, so Looper.myLooper() below is not null when
                // quit is called.
                Looper.prepare();
                handler.post(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        // Replaces the list with a fresh query result; the delete path later
                        // removes from this same list.
                        listFilePhoto = getGalleryPhotos();
                        adapter.addAll(listFilePhoto);
                        checkImageStatus();
                        // The adapter is filled and the placeholder updated first, so an empty
                        // result shows both the image and the toast.
                        if (listFilePhoto == null || listFilePhoto.size() <= 0) {
                            Toast.makeText(getApplicationContext(), "You don't have any file",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Nothing else comes to this worker's looper, so it is quit first and Looper.loop()
                // returns at once, ending the worker.
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    private void checkImageStatus() {
        // Bases the placeholder on the adapter's contents rather than on listFilePhoto.
        if (adapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The popup is shown first and the item stored right after; the popup listener reads
            // itemSeleted only when an action is clicked later.
            mQuickAction.show(view);
            itemSeleted = adapter.getItem(position);
        }
    };

    private ArrayList<PhotoBean> getGalleryPhotos() {
        ArrayList<PhotoBean> galleryList = new ArrayList<PhotoBean>();
        Cursor imagecursor = null;
        try {
            final String[] columns = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID};
            // Rows come back in ascending _ID order and are reversed at the end, so ids 5, 9, 12
            // come out as 12, 9, 5.
            String orderBy = MediaStore.Images.Media._ID;
            imagecursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, orderBy);
            // A null cursor or zero rows leaves galleryList empty, and an empty list is returned.
            if (imagecursor != null && imagecursor.getCount() > 0) {

                while (imagecursor.moveToNext()) {
                    PhotoBean item = new PhotoBean();

                    // The column index is looked up again for each row, though it has the same
                    // value every time.
                    int dataColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    item.sdcardPath = imagecursor.getString(dataColumnIndex);
                    int idColumnIndex = imagecursor
                            .getColumnIndex(MediaStore.Images.Media._ID);
                    item.id = imagecursor.getString(idColumnIndex);
                    // Logs every path, including rows that the filter below drops.
                    Log.e("ID", item.sdcardPath + "");
                    // Only rows whose path contains the app folder are kept; a row without a path
                    // is skipped.
                    if (item.sdcardPath != null && item.sdcardPath.contains(com.cyrovia.videoconverter.videoeditor.utils.StorageUtils.FOLDER_APP)) {
                        galleryList.add(item);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // When the query returned null, this call throws and the empty catch swallows it.
                imagecursor.close();
            } catch (Exception ex) {
            }
        }

        Collections.reverse(galleryList);
        // show newest photo at beginning of the list
        return galleryList;
    }

    /**
     * Asks before deleting; only the OK button acts, and it works on whatever itemSeleted holds
     * when pressed.
     */
    private void confirmDelete() {
        new AlertDialog.Builder(ListPhotoActivity2.this)
                .setTitle(R.string.app_name).setMessage("Are you sure to delete file?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Wraps the single selected path in an array, so the query below matches
                        // one path.
                        removeAllForPaths(new String[]{itemSeleted.sdcardPath}, getApplicationContext());

                    }
                })
                .setNeutralButton("Cancel", new CancelClickListener(ListPhotoActivity2.this))
                .setCancelable(false).show().show();
    }

    /**
     * Deletes each MediaStore image row whose data path equals one of the given paths, then drops
     * itemSeleted from the list and refills the adapter.
     */
    private void removeAllForPaths(String[] paths, Context context) {
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE};
        // Null or empty paths return before any query, leaving the list and adapter unchanged.
        if ((paths == null) || (paths.length == 0)) return;
        String condition = "";
        // Adds one placeholder per path joined by OR, so two paths give "_data=? OR _data=?",
        // bound to the paths in order.
        for (int i = 0, n = paths.length; i < n; i++) {
            if (!condition.equals("")) condition += " OR ";
            condition += MediaStore.Files.FileColumns.DATA + "=?";
        }
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, condition, paths, null);
        // On an empty cursor isAfterLast is true at once, so the loop is skipped but the list is
        // still updated below.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            cr.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))), null, null);
            cursor.moveToNext();
        }
        cursor.close();
        // Removes itemSeleted whatever paths were passed, then clears and refills the adapter so
        // the grid drops the item.
        listFilePhoto.remove(itemSeleted);
        adapter.clear();
        adapter.addAll(listFilePhoto);
        adapter.notifyDataSetChanged();
    }
}
