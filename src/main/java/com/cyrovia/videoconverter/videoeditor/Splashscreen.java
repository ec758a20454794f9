/*
 * Serves as the app's start screen: it sets up ad and image-loading helpers, clears notifications,
 * records today's date, schedules a daily broadcast to AlarmReceiver and, when a network is up,
 * fetches a JSON product list with Volley. The response is parsed into shared static lists.
 * Entries with icontype 1 are ordered by uid into add1_100, and the rest into server_inter_ad;
 * this app and installed apps are skipped. DefineAdapter then flattens add1_100 into three
 * parallel static lists that feed a three-column grid and a top banner, where a tap opens the
 * entry's link. The static handler lets other code close this screen by sending message 111.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evnelia.mynameringtonemaker.Soakjhd;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.AdScreen;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.AlarmReceiver;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.Appdata;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.JSONParser;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.Loger;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.Preferencemanager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends AppCompatActivity {

    private NativeExpressAdView adView;
    /**
     * Assigned in initHandler during onCreate. A message whose what is 111 finishes this activity,
     * and every other code is ignored.
     */
    public static Handler handler;
    public static DisplayImageOptions imageOptions;
    /**
     * Icontype-1 entries in ascending uid order. It is cleared and rebuilt on each parse and is
     * the only source for the grid and banner lists.
     */
    public static ArrayList<HashMap<String, String>> add1_100 = new ArrayList<HashMap<String, String>>();
    /**
     * Staging list of icontype-1 entries in server order, kept until they are copied into add1_100
     * by uid.
     */
    public static ArrayList<HashMap<String, String>> New_add1_100 = new ArrayList<HashMap<String, String>>();
    /**
     * Entries whose icontype is not 1, in ascending uid order; built from add1_Baner the same way
     * add1_100 is built.
     */
    public static ArrayList<HashMap<String, String>> server_inter_ad = new ArrayList<HashMap<String, String>>();
    /**
     * Set true when a non-icontype-1 entry has uid 100. fillArryFrmJSON clears the lists but never
     * sets this back to false.
     */
    public static boolean trendingAppAvailbl = false;

    // url to get all products list
    public static String url1 = "http://apps.example/store/image/";
    /**
     * Fetched once from onCreate. The response must be a JSON object holding a "products" array
     * whose items carry uid, name, url, appname and icontype strings.
     */
    public static String url_all_products1 = "http://apps.example/store/get_all_products.php";
    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_PRODUCTS = "products";
    private static final String TAG_URL = "url";
    private static final String TAG_NAME = "name";
    /**
     * The id is stored under the same "uid" key it is read from, and it is parsed as an integer
     * for sorting.
     */
    private static final String TAG_PID = "uid";

    /**
     * Staging list of non-icontype-1 entries in server order, sorted into server_inter_ad later.
     */
    public static ArrayList<HashMap<String, String>> add1_Baner = new ArrayList<HashMap<String, String>>();
    private ImageLoader imageLoader;
    // products JSONArray
    private JSONParser jParser = new JSONParser();
    private JSONArray products = null;
    private RequestQueue requestQueue;
    /**
     * The uids of New_add1_100 in matching order; only sorted, and then used as the sequence for
     * rebuilding add1_100.
     */
    private ArrayList<Integer> Temp_Sorting = new ArrayList<Integer>();
    private ArrayList<Integer> Banner_Temp_Sorting = new ArrayList<Integer>();
    private int CounterApp;
    /**
     * These three lists are parallel: index i in each refers to the same add1_100 entry, which the
     * adapter, banner and click handlers all rely on.
     */
    public static ArrayList<String> AllAppIconUrlsList = new ArrayList<String>();
    public static ArrayList<String> AllAppNameUrlsList = new ArrayList<String>();
    public static ArrayList<String> AllAppPackageUrlsList = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        Appdata.initFacebook(this);
        //==============for FB and Admob ads===============================
        Appdata.ShowAdmobLoadedAd(this);
        //=============initialize ImageLodaer and image options=======
        initImageLoader();
         // Runs before any network work, so the static handler exists before anything could post
         // message 111 to it.
         initHandler();
        //===========button linstner==================================
        buttonListner();
        //==========remove notification==============================
        removeNotificationIfhas();
        // The user opened the app today, so today's reminder is not needed; AlarmReceiver checks once a day.
        Preferencemanager.setdate(Calendar.getInstance().get(Calendar.DATE));
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every launch.
        // setRepeating therefore replaces the earlier alarm instead of adding another: each start
        // moves the first firing to one day after now, with daily repeats.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
        // Must run before the grid or banner is built, since their sizes come from
        // Appdata.screenwidth; the request below completes asynchronously after this.
        setScreenSize();
        // With no active connection nothing is requested, so no adapter is set and the banner code
        // never runs.
        if (isNetworkAvailable()) {

            GetJSONData(url_all_products1);
        }

    }

    /**
     * Volley delivers both callbacks on the main thread, so fillArryFrmJSON may touch views
     * directly. On error nothing happens and the lists keep their previous contents.
     */
    private void GetJSONData(String url) {
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        fillArryFrmJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        // A fresh queue is made per call and kept in the field so onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    private void fillArryFrmJSON(String json) {
        Loger.print(">>json = " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);

            // This runs before any clear, so a response without "products" throws here and leaves
            // the previous lists untouched. A failure later in the loop leaves the lists partly
            // filled, and the sorting steps are skipped.
            products = jsonObject.getJSONArray(TAG_PRODUCTS);
            New_add1_100.clear();
            Temp_Sorting.clear();
            add1_Baner.clear();
            Banner_Temp_Sorting.clear();
            server_inter_ad.clear();
            add1_100.clear();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                // skip this app and apps already installed (package taken from the store link's id
                // parameter: after the first "=", up to any "&"; a link without "=" is taken whole)
                if (!product.getString(TAG_URL).contains(getPackageName())) {
                    String link = product.getString(TAG_URL);
                    // Example: a url "details?id=pkg.one&x=1" gives "pkg.one" after the first "=",
                    // cut at "&". That package name is then checked against the installed apps.
                    if (!appInstalledOrNot(link.substring(link.indexOf('=') + 1).split("&")[0])) {
                        String id = product.getString(TAG_PID);
                        String name = product.getString(TAG_NAME);
                        String storeUrl = product.getString(TAG_URL);
                        String appname = product.getString("appname");
                        String icontype = product.getString("icontype");
                        // creating new HashMap
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(TAG_PID, id);
                        map.put(TAG_NAME, name);
                        map.put(TAG_URL, storeUrl);
                        map.put("appname", appname);
                        map.put("icon", icontype);


                        // icontype and uid must hold decimal integers. A parse failure throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        if (Integer.parseInt(icontype) == 1) {
                            New_add1_100.add(map);
                            Temp_Sorting.add(Integer.parseInt(id));

                        } else {
                            if (Integer.parseInt(id) == 100) {
                                trendingAppAvailbl = true;
                            }
                            add1_Baner.add(map);
                            Banner_Temp_Sorting.add(Integer.parseInt(id));
                        }
                    }
                }

            }//end for



            // Ordering is done by sorting the ids and then, for each id, scanning the staging list
            // for maps with that uid. Example: uids [7, 2] give sorted [2, 7], so the uid-2 map is
            // added first. A uid that appears twice is visited twice, and each pass adds both of
            // its maps, so each map ends up in the list twice.
            Collections.sort(Temp_Sorting);
            for (int i = 0; i < Temp_Sorting.size(); i++) {
                for (int j = 0; j < New_add1_100.size(); j++) {

                    // The Integer from the list is unboxed because the other side is an int, so
                    // this compares values, not references.
                    if (Temp_Sorting.get(i) == Integer.parseInt(New_add1_100.get(j).get(TAG_PID))) {
                        add1_100.add(New_add1_100.get(j));
                    }
                }//end for

            }//end for

            Collections.sort(Banner_Temp_Sorting);
            for (int i = 0; i < Banner_Temp_Sorting.size(); i++) {
                for (int j = 0; j < add1_Baner.size(); j++) {

                    if (Banner_Temp_Sorting.get(i) == Integer.parseInt(add1_Baner.get(j).get(TAG_PID))) {
                        server_inter_ad.add(add1_Baner.get(j));
                    }
                }//end for

            }//end for


        } catch (JSONException e) {
            e.printStackTrace();
        }//end catch
        Loger.print("helo....server_inter_ad= " + server_inter_ad);
        Loger.print("helo....add1_100= " + add1_100);
        // Called even after a JSONException, so the grid shows whatever add1_100 holds at that
        // point, possibly nothing.
        DefineAdapter("");
    }

    /**
     * The three lists are cleared first, so a second response replaces the grid contents instead
     * of appending to them.
     */
    private void DefineAdapter(String s) {
        AllAppNameUrlsList.clear();
        AllAppIconUrlsList.clear();
        AllAppPackageUrlsList.clear();
        try {
            for (int j = 0; j < add1_100.size(); j++) {
                AllAppNameUrlsList.add(add1_100.get(j).get("appname"));
                // The "name" field is the icon file name; the adapter and loadfromUrl prepend url1
                // to it to form the image URL.
                AllAppIconUrlsList.add(add1_100.get(j).get(TAG_NAME));
                AllAppPackageUrlsList.add(add1_100.get(j).get(TAG_URL));
            }
            //==================settingUp grid
            GridLayoutManager mgr = new GridLayoutManager(this, 3);
            RecyclerView recyler_grid = (RecyclerView) findViewById(R.id.recyler_grid_ads);
            recyler_grid.setHasFixedSize(true);
            recyler_grid.setLayoutManager(mgr);
            recyler_grid.setNestedScrollingEnabled(false);
            // The adapter takes its item count from the icon list but reads names by position from
            // AllAppNameUrlsList; both lists come from the same loop and so have the same length.
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, AllAppIconUrlsList);
            recyler_grid.setAdapter(adapter);
            showOurFeatureapp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the shared ImageLoader singleton once here, before the adapter or banner display
     * images. The app icon is shown while loading, on failure and for an empty URI, and results
     * are cached in memory and on disk.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.appicon)
                .showImageOnFail(R.drawable.appicon)
                .showImageOnLoading(R.drawable.appicon)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    public void gotopro(View view) {
        startActivity(new Intent(Splashscreen.this, PrivacyActi.class));
    }

    /**
     * handleMessage returns false, so the message is reported as not handled after the switch,
     * even for code 111.
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                    case 111:
                        Loger.print("CLOSE....get inihaldler");
                        finish();
                        break;
                }
                return false;
            }
        });

    }


    /**
     * Builds the same grid as DefineAdapter, but it appends to the three lists without clearing
     * them and leaves nested scrolling on.
     */
    private void showJSON(String s) {
        Loger.print("helo....showjson");
        try {

            for (int j = 0; j < add1_100.size(); j++) {

                AllAppNameUrlsList.add(add1_100.get(j).get("appname"));
                AllAppIconUrlsList.add(add1_100.get(j).get(TAG_NAME));
                AllAppPackageUrlsList.add(add1_100.get(j).get(TAG_URL));
            }

            //==================settingUp grid

            GridLayoutManager mgr = new GridLayoutManager(this, 3);
            RecyclerView recyler_grid = (RecyclerView) findViewById(R.id.recyler_grid_ads);
            recyler_grid.setHasFixedSize(true);
            recyler_grid.setLayoutManager(mgr);
            RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, AllAppIconUrlsList);
            recyler_grid.setAdapter(adapter);


            showOurFeatureapp();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //======================For top add========================================================
    private void showOurFeatureapp() {


        try {

            // The banner shows entry 3, so it stays hidden until there are four entries.
            if (AllAppNameUrlsList.size() < 4) {
                return;
            }

            ImageView topicon = (ImageView) findViewById(R.id.topadicon);
            LinearLayout lineartopAd = (LinearLayout) findViewById(R.id.lineartopAd);

            lineartopAd.setVisibility(View.VISIBLE);

            TextView topname = (TextView) findViewById(R.id.topadname);
            topname.setVisibility(View.VISIBLE);
            TextView tvinstall = (TextView) findViewById(R.id.topadsinstall);
            tvinstall.setVisibility(View.VISIBLE);
            // The install label keeps pulsing for as long as the view is shown; see
            // setAlphaAnimation.
            setAlphaAnimation(tvinstall);

            LinearLayout.LayoutParams topiconpramas = (LinearLayout.LayoutParams)
                    topicon.getLayoutParams();
            // Sizes scale with the screen width. Example: a width of 1080 px gives a 216×216 icon
            // and a 270×135 install label.
            topiconpramas.width = Appdata.screenwidth / 5;
            topiconpramas.height = Appdata.screenwidth / 5;

            LinearLayout.LayoutParams topinstalpramas = (LinearLayout.LayoutParams) tvinstall.getLayoutParams();

            topinstalpramas.width = Appdata.screenwidth / 4;
            topinstalpramas.height = Appdata.screenwidth / 8;
            // Index 3 is the fourth entry of the uid-sorted list, so the banner shows the app with
            // the fourth-smallest uid.
            int i = 3;
            loadfromUrl(topicon, i);
            topname.setText(AllAppNameUrlsList.get(i));
            lineartopAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPlayStore(AllAppPackageUrlsList.get(3));
                }
            });
        } catch (Exception e) {
            // Layout casts or missing views end here, so a banner failure never stops the grid.
            e.printStackTrace();
        }
    }

    //=============for aniamtion using Animation================================================
    public void setAlphaAnimation(View v) {
        // Opacity runs from 0.6 to 1.0 in 300 ms and back again in REVERSE mode, so one full pulse
        // lasts 600 ms and repeats without end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        v.startAnimation(alphaAnimation);
    }

    /**
     * Stores the display size in pixels in Appdata's static fields, which the banner and grid
     * holders read for their sizes.
     */
    private void setScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Appdata.screenwidth = displayMetrics.widthPixels;
        Appdata.screenHeight = displayMetrics.heightPixels;
    }
    //===========================check if app is already  installed============================

    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // Any lookup that does not throw NameNotFoundException counts as installed; only the
            // package name matters, not the activities requested.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onDestroy() {
        // The queue's dispatcher threads go with this screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Binds one tile per icon entry. Each tile's name, icon and click link are read by position
     * from the three static parallel lists, not from the list passed in.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

        private ArrayList<String> iconUrls = new ArrayList<String>();
        private Context context;

        public RecyclerViewAdapter(Context context, ArrayList<String> iconUrls) {
            this.context = context;
            this.iconUrls = iconUrls;

        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ads, null);
            RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, final int position) {
            holder.appName.setText(AllAppNameUrlsList.get(position));
            try {
                // Example: an entry whose "name" is "a.png" loads url1 followed by "a.png". The
                // overrides only call through to the default listener.
                ImageLoader.getInstance().displayImage(url1 + AllAppIconUrlsList.get(position), holder.appIcon, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return this.iconUrls.size();
        }
    }


    /**
     * Sizes each tile from the screen width when the holder is created. Example: 1080 px gives a
     * 308×270 card, from 1080 / 3.5 truncated and 1080 / 4, and a 180×180 icon. The card's params
     * must be FrameLayout params and the icon's LinearLayout params, or the casts throw.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView appIcon;
        TextView appName;
        private CardView cardgriditemads;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            appIcon = (ImageView) itemView.findViewById(R.id.android_gridview_image_ads);
            appName = (TextView) itemView.findViewById(R.id.appname_gridview_ads);
            cardgriditemads = (CardView) itemView.findViewById(R.id.card_view_ads_item);
            FrameLayout.LayoutParams cardlayoutlparam = (FrameLayout.LayoutParams) cardgriditemads.getLayoutParams();

            cardlayoutlparam.width = (int) (Appdata.screenwidth / 3.5);
            cardlayoutlparam.height = Appdata.screenwidth / 4;
            //for icon
            LinearLayout.LayoutParams imagelayoutlparam = (LinearLayout.LayoutParams) appIcon.getLayoutParams();

            imagelayoutlparam.width = Appdata.screenwidth / 6;
            imagelayoutlparam.height = Appdata.screenwidth / 6;

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The adapter position indexes the same list order the tile was bound from, so the tap
            // opens the link of that tile.
            gotoPlayStore(AllAppPackageUrlsList.get(position));

        }
    }

    //load Url
    private void loadfromUrl(ImageView imageview, int index) {
        try {

            ImageLoader.getInstance().displayImage(url1 + AllAppIconUrlsList.get(index), imageview, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoPlayStore(String link) {

        // Appending "" turns a null link into the text "null", so Uri.parse always gets a string.
        Uri uri = Uri.parse(link + "");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_DOCUMENT with MULTIPLE_TASK opens the link in its own task, and NO_HISTORY keeps
        // that screen off the back stack once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                // The fallback sends the same URI without the task flags. If that also finds no
                // handler, the error is only logged.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(link + "")));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    private void GoTOSongCutter() {
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it is connected; a network that is still
        // connecting counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    private void StartAdsScreen() {

        startActivity(new Intent(Splashscreen.this, AdScreen.class));
    }

    @Override
    public void onBackPressed() {
        // When online, back opens AdScreen and leaves this activity running underneath; the exit
        // dialog is shown only when offline.
        if (isNetworkAvailable()) {
            StartAdsScreen();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(Splashscreen.this);
            builder.setCancelable(true);
            builder.setTitle("Exit...");
            builder.setMessage("Do you want to Exit?");

            builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Yes</font>"), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    // finish alone would leave the process alive. Killing it also drops the static
                    // lists and handler held by this class.
                    Process.killProcess(Process.myPid());
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setNeutralButton("Rate Us", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    String packageName = getPackageName();
                    try {
                        // The market: scheme is tried first. With no handler for it, the https
                        // store page is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    dialog.cancel();
                }
            });

            final AlertDialog alert = builder.create();
            alert.show();
        }


    }

    private void removeNotificationIfhas() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, not only the daily reminder.
        notificationManager.cancelAll();
    }

    private void buttonListner() {
        // The view with id button opens the activity class imported as Soakjhd through
        // startMp4ToMp3.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startMp4ToMp3();

            }
        });

    }

    private void startMp4ToMp3() {
        startActivity(new Intent(Splashscreen.this, Soakjhd.class));
    }
}
