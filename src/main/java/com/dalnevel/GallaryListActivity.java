/*
 * Lists the device's video folders and opens the one the user taps. onCreate replaces the static
 * album list and starts loadVideo, which shows a blocking progress dialog, builds one
 * GalleryPhotoAlbum per folder from the media store in the background, and then gives the filled
 * list to RecyclerViewAdapter. Tapping a row clears FileUtils.cursorData, refills it with that
 * folder's videos, starts GallaryPhotosActivity with the folder name and finishes this screen.
 * Alongside this, the screen requests a banner ad on every resume, calls Appdata.ShowAdmobLoadedAd
 * on some creations, and shows a promoted entry from Splashscreen.add1_100 when that list is long
 * enough.
 */
package com.dalnevel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalnevel.model.GalleryPhotoAlbum;
import com.dalnevel.model.MediaType;
import com.dalnevel.util.FileUtils;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.Appdata;
import com.cyrovia.videoconverter.videoeditor.R;
import com.cyrovia.videoconverter.videoeditor.Splashscreen;

import java.util.ArrayList;
import java.util.Random;

public class GallaryListActivity extends Activity {

    /**
     * Static, so the list outlives this activity. onCreate starts a new one for each load, so an
     * earlier screen's load still running never adds to it.
     */
    public static ArrayList<GalleryPhotoAlbum> arrayListAlbums = new ArrayList<>();
    public static ImageLoader imgLoader = null;
    /**
     * Points at the most recently created instance and is read through gallary(); onCreate sets it
     * and onDestroy clears it.
     */
    public static GallaryListActivity gallaryList;
    /**
     * Static and null until the first album load runs; getVideoAlbums sets it to the external
     * video content URI on every load.
     */
    public static Uri videosUri;
    /**
     * Created and shown in loadVideo.onPreExecute and dismissed in onPostExecute, so it covers the
     * whole background query.
     */
    ProgressDialog progressDialog = null;
    RecyclerView recyclerView;
    private ListView listView;
    private ImageView imageViewBack;
    private TextView textViewTitle;
    private Typeface typefaceTitle;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        // A fresh request goes out on every resume, so the banner reloads each time the user comes
        // back to this screen.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary_list);

        // The same asset font is loaded again by RecyclerViewAdapter for the row texts.
        typefaceTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), FileUtils.appFontTitle);

        findViewById(R.id.listView);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        gallaryList = this;
        recyclerView = (RecyclerView) findViewById(R.id.recyler_grid_ads);

        textViewTitle.setTypeface(typefaceTitle);

        final GallaryListActivity activity = this;
        imageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Must run before the load task starts, because the task fills the list it was made with.
        arrayListAlbums = new ArrayList<>();
        new loadVideo().execute();

        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2, so the loaded ad is shown on roughly one creation in three.
        int roll = random.nextInt(3);
        if (roll == 0) {
            Appdata.ShowAdmobLoadedAd(this);
        }
        // Shows the promoted entry only when Splashscreen.add1_100 has enough entries; otherwise
        // its views keep their layout state.
        ShowOurOneAppAd();


    }

    @Override
    protected void onDestroy() {
        // gallary() returns no destroyed screen.
        if (gallaryList == this) {
            gallaryList = null;
        }
        super.onDestroy();
    }

    public static  GallaryListActivity gallary(){
        return gallaryList;
    }

    private void initImageLoader() {
        imgLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .resetViewBeforeLoading(true)
                        .build()).build();
        imgLoader.init(config);
    }




    /****************** Get all video albums from external storage ********************/
    private void getVideoAlbums(ArrayList<GalleryPhotoAlbum> albums){
        // The order of this projection matters: GROUP BY 1,(2 below refers to its first two
        // columns, bucket id and display name.
        String [] coloumn = {MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATA};
        videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The selection closes the WHERE clause early to group the rows by bucket
        Cursor cursor =getContentResolver().query(videosUri, coloumn, "1) GROUP BY 1,(2",
                null, "MAX(datetaken) DESC");
        GalleryPhotoAlbum photoAlbum = null;
        // An empty result adds nothing, so the list stays empty and the adapter shows zero rows.
        if(cursor.moveToFirst()){
            int column_index_folderName = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            int column_index_datetaken = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
            int column_index_data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            int column_index_bucket_id = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);

            do{
                String foldername = cursor.getString(column_index_folderName);
                String date = cursor.getString(column_index_datetaken);
                String data = cursor.getString(column_index_data);
                // The id is read with getInt and widened to long, so it carries only the int
                // range.
                long bucketid = cursor.getInt(column_index_bucket_id);
                // Inside do-while, continue jumps to the moveToNext condition, so a row with no
                // folder name is skipped and the loop still advances.
                if(foldername == null || foldername.length() <= 0){
                    continue;
                }
                photoAlbum = new GalleryPhotoAlbum();
                photoAlbum.setbucketId(bucketid);
                photoAlbum.setbucket(foldername);
                photoAlbum.setdate(date);
                photoAlbum.setdata(data);
                // The count is a second query matched by display name, not bucket id, so two
                // folders with the same name report their combined total.
                photoAlbum.setTotalCount(videoCountByAlbum(foldername));
                int gotcount = videoCountByAlbum(foldername);
                new StringBuilder(String.valueOf(foldername));
                // Albums are appended in cursor order, so the list keeps the newest-first sort of
                // the query.
                albums.add(photoAlbum);
            }while(cursor.moveToNext());
        }
        cursor.close();
    }

    /***************** Gets the total video count of a particular album ************************/
    private int videoCountByAlbum(String folderName){
        int videoCount = 0;
        try {
            // Any exception in the query or count is caught and printed, and the method then
            // returns 0 as it does for an empty folder.
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{folderName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if(cursor.getCount() > 0){
                videoCount = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoCount;
    }

    /******************* Gets all videos of a particular album ************************/
    private void loadAlbumVideos(String folderName){
        try {
            // Matching is by display name and sorted newest first; the videos are appended to
            // FileUtils.cursorData, which the caller must clear beforehand.
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{folderName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if(cursor.getCount() > 0){
                FileUtils.cursorData.addAll(com.dalnevel.model.Utils.extractMediaList(cursor, MediaType.VIDEO));
                new StringBuilder(String.valueOf(FileUtils.cursorData.size()));

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void ShowOurOneAppAd() {
        try {
            // The entry used is index 5, so at least six entries are required; with five or fewer
            // nothing on the promoted bar is changed.
            if (Splashscreen.add1_100.size() > 5) {

                final ImageView appicon = (ImageView) findViewById(R.id.topadicon);
                LinearLayout ad = (LinearLayout) findViewById(R.id.lineartopAd);
                ad.setVisibility(View.VISIBLE);
                TextView tv = (TextView) findViewById(R.id.topadname);
                tv.setVisibility(View.VISIBLE);
                tv.setSelected(true);
                TextView install = (TextView) findViewById(R.id.topadsinstall);
                install.setVisibility(View.VISIBLE);
                setAlphaAnimation(install);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) appicon.getLayoutParams();
                // Sizes scale with Appdata.screenwidth; at a width of 1080 the icon is 216 by 216,
                // the install label 270 by 135 and the name 540 wide.
                params.width = Appdata.screenwidth / 5;
                params.height = Appdata.screenwidth / 5;
                params = (LinearLayout.LayoutParams) install.getLayoutParams();
                params.width = Appdata.screenwidth / 4;
                params.height = Appdata.screenwidth / 8;
                params = (LinearLayout.LayoutParams) tv.getLayoutParams();
                params.width = Appdata.screenwidth / 2;
                // Entry 5 is read as a map whose "name" key gives the icon path, "appname" the
                // shown text and "url" the link opened on tap.
                loadFromurl(Splashscreen.add1_100.get(5).get("name"), appicon);
                tv.setText(Splashscreen.add1_100.get(5).get("appname"));
                ad.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The size is checked again at tap time because the static list is read
                        // when the click happens, not when the listener was set.
                        if (Splashscreen.add1_100.size() > 5) {
                            gotoPlayStore(Splashscreen.add1_100.get(5).get("url"));
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void loadFromurl(String name, ImageView img) {
        try {
            // The image address is Splashscreen.url1 with the name appended directly, displayed
            // with Splashscreen.imageOptions; load failures are left to the listener and not
            // handled here.
            ImageLoader.getInstance().displayImage(Splashscreen.url1 + name, img, Splashscreen.imageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAlphaAnimation(View view) {
        // Opacity moves from 0.6 to 1.0 in 300 ms and then reverses without end, so one full pulse
        // takes 600 ms.
        AlphaAnimation fade = new AlphaAnimation(0.6f, 1.0f);
        fade.setDuration(300); // You can manage the time of the blink with this parameter
        fade.setRepeatCount(Animation.INFINITE);
        fade.setRepeatMode(Animation.REVERSE);
        view.startAnimation(fade);
    }

    private void gotoPlayStore(String link) {

        Uri uri = Uri.parse(link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the opened screen out of the history once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {

            // The retry drops the flags. If no activity handles the URI here either, the tap does
            // nothing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(link)));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }

        }

    }

    private class loadVideo extends AsyncTask {
        /**
         * Captures the list object that arrayListAlbums refers to when the task is constructed,
         * which is the one onCreate created just before.
         */
        private final ArrayList<GalleryPhotoAlbum> albums = arrayListAlbums;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by back or an outside touch, so it stays until
            // onPostExecute runs.
            progressDialog = new ProgressDialog(GallaryListActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Fills this task's album list. The adapter is created only afterwards in
            // onPostExecute, so it never sees a half-filled list.
            getVideoAlbums(albums);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.dismiss();
            // A span count of 1 lays the grid out as a single column list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(GallaryListActivity.this, 1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(GallaryListActivity.this, albums);
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerView.setNestedScrollingEnabled(true);
        }
    }



    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView totalView;
        LinearLayout layoutList;
        private LinearLayout adContainer;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            titleView = (TextView) itemView.findViewById(R.id.textViewList);
            totalView = (TextView) itemView.findViewById(R.id.textViewTotal);
            layoutList = (LinearLayout) itemView.findViewById(R.id.layList2);

            itemView.findViewById(R.id.layout1);

        }

        @Override
        public void onClick(View view) {
            // The adapter position indexes both the adapter's list and arrayListAlbums, since
            // after a normal load they are the same object.
            int pos = getAdapterPosition();
            // Cleared first because loadAlbumVideos appends, and videos from an earlier album
            // would otherwise remain.
            FileUtils.cursorData.clear();
            System.out.println("kkkkk=======this.listView.setOnItemClickListener=======>>>>>");
            // Runs synchronously before the next screen starts, so FileUtils.cursorData is already
            // filled when GallaryPhotosActivity is created.
            loadAlbumVideos(arrayListAlbums.get(pos).getbucket());
            Intent intent = new Intent(getApplicationContext(), GallaryPhotosActivity.class);
            // The receiving screen must read the folder name under this exact key, "AlubumName".
            intent.putExtra("AlubumName", arrayListAlbums.get(pos).getbucket());
            startActivity(intent);
            // Finishing here means back from the photos screen does not return to this list.
            finish();
        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
        private ArrayList<GalleryPhotoAlbum> albums;
        private Context context;
        private ImageLoader imageLoader;
        private Typeface typefaceTitle;

        public RecyclerViewAdapter(GallaryListActivity context, ArrayList<GalleryPhotoAlbum> albums) {
            this.context = context;
            // Keeps a reference to the caller's list rather than a copy, so later changes to that
            // list show after a rebind.
            this.albums = albums;
            ImageLoader imgLoader = GallaryListActivity.imgLoader;
            typefaceTitle = Typeface.createFromAsset(this.context.getAssets(), FileUtils.appFontTitle);
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, null);
            RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, int position) {

            // Even positions get divider_1 and odd ones divider_2, so rows alternate; position 0
            // gets divider_1 and position 1 gets divider_2.
            if (position % 2 == 0) {
                holder.layoutList.setBackgroundResource(R.drawable.divider_1);
            }

            if (position % 2 != 0) {
                holder.layoutList.setBackgroundResource(R.drawable.divider_2);
            }

            // Each row shows the folder name and the video count stored when the album was built,
            // not a fresh query.
            holder.titleView.setText(albums.get(position).getbucket());
            holder.totalView.setText(String.valueOf(albums.get(position).getTotalCount()));

            holder.titleView.setTypeface(typefaceTitle);
            holder.totalView.setTypeface(typefaceTitle);
            DisplayImageOptions  options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.color.trans)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .delayBeforeLoading(100)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }

        @Override
        public int getItemCount() {
            // The row count always follows the size of the list passed in.
            return this.albums.size();
        }
    }
}
