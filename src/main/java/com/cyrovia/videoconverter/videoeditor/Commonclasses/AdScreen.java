/*
 * Shows a full-screen exit prompt with yes and no buttons. It may also show a preloaded
 * interstitial and, when online, a three-column grid of other apps read from static lists held by
 * Splashscreen. onCreate fixes the order: window flags, layout, screen size into Appdata, button
 * wiring, then the ad roll and the grid. Yes, or two back presses within two seconds, asks
 * Splashscreen through its handler to close and then finishes this screen; no finishes only this
 * screen. Tapping a grid item opens the matching entry of the package list as a URI.
 */
package com.cyrovia.videoconverter.videoeditor.Commonclasses;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyrovia.videoconverter.videoeditor.R;
import com.cyrovia.videoconverter.videoeditor.Splashscreen;

import java.util.ArrayList;
import java.util.Random;

public class AdScreen extends Activity implements View.OnClickListener {
    private String category, categoryid;
    private TextView yes, no;
    private int sloatId;

    private CardView card_trending;

    /**
     * Set by the first back press and cleared by a delayed runnable; a second press while it is
     * still true exits.
     */
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            // Splashscreen is asked to close first; super.onBackPressed then finishes this
            // activity whether or not the handler was set.
            finishSplashScreen();
            super.onBackPressed();

        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit",
                    Toast.LENGTH_SHORT).show();
            // The handler uses the main thread's looper, so the flag resets 2000 ms later: presses
            // at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms just show the toast
            // again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;

                }
            }, 2000);

        }
    }

    private void finishSplashScreen() {
        // A Message with what set to 111 is sent only when Splashscreen.handler is set, and
        // finish() sits in the same branch, so with no handler this screen stays open.
        if (Splashscreen.handler != null) {
            Message ms = new Message();
            ms.what = 111;
            Splashscreen.handler.sendMessage(ms);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.adscreen);
        // Must run before showMyAds, because the grid holders size their cards from
        // Appdata.screenwidth; at 0 the cards would get zero size.
        setScreenSize();
        defineIds();
        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2, so only roll 1 (one launch in three) tries the
        // interstitial, and it appears only if already loaded.
        int roll = random.nextInt(3);
        if (roll == 1) {
            ShowLoadedAd();
        }
        // Offline, the RecyclerView gets no layout manager or adapter and stays empty.
        if (isNetworkAvailable())
            showMyAds();


    }

    private void showMyAds() {
        // Three columns; the adapter gets the icon list, which sets the item count.
        GridLayoutManager lLayout = new GridLayoutManager(AdScreen.this, 3);
        RecyclerView rView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);
        RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(AdScreen.this, Splashscreen.AllAppIconUrlsList);
        rView.setAdapter(rcAdapter);
    }

    /**
     * link is parsed as a complete URI. The flags open it in a separate task that is not kept in
     * history.
     */
    private void gotoPlayStore(String link) {
        Uri uri = Uri.parse("" + link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // If no activity accepts the flagged intent, the same URI is retried without flags; a
            // second failure is only printed.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("" + link)));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }

    }

    private void ShowLoadedAd() {
        if (Appdata.interstitial != null && Appdata.interstitial.isLoaded()) {
            Appdata.interstitial.show();
        }
    }

    private void setScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Appdata.screenwidth = metrics.widthPixels;
        Appdata.screenHeight = metrics.heightPixels;
    }

    /**
     * Returns true when the package manager finds the package and false on NameNotFoundException.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, as does one that exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void defineIds() {
        yes = (TextView) findViewById(R.id.yes);
        no = (TextView) findViewById(R.id.no);
        // Both buttons route to onClick, which tells them apart by comparing the view against
        // these fields.
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        findViewById(R.id.card_view_ads_item_trending);


    }


    @Override
    public void onClick(View view) {
        Loger.print("CLOSE....onclick");
        if (view == yes) {
            Loger.print("CLOSE....yes");

            // Closes Splashscreen and this screen, but only when Splashscreen.handler is set.
            finishSplashScreen();
        }

        if (view == no) {
            // Closes only this screen, leaving Splashscreen in place.
            finish();
        }

    }


    /**
     * Binds the grid items from Splashscreen's parallel static lists, where index i of the icon,
     * name and package lists describes the same app.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
        private ArrayList<String> iconUrls = new ArrayList<>();
        private Context context;

        public RecyclerViewAdapter(Context context, ArrayList<String> list) {
            this.context = context;
            this.iconUrls = list;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the holder relies on the card's parent in
            // gridview_item_ads being a FrameLayout and the icon's being a LinearLayout for its
            // casts to succeed.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_ads, null);
            RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, int position) {
            // The name list is read outside the try, so it must hold at least as many entries as
            // the icon list.
            holder.appName.setText(Splashscreen.AllAppNameUrlsList.get(position));

            // The icon URL is Splashscreen.url1 followed by the icon entry. The listener callbacks
            // only delegate to super, and any exception from starting the load is printed so
            // binding continues.
            try {
                ImageLoader.getInstance().displayImage(Splashscreen.url1 + Splashscreen.AllAppIconUrlsList.get(position), holder.appIcon,
                        Splashscreen.imageOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                super.onLoadingCancelled(imageUri, view);

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);

                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the icon list, so the name and package lists must be at least
            // this long.
            return this.iconUrls.size();
        }
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView appIcon;
        TextView appName;
        private CardView cardgriditemads;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            appIcon = (ImageView) itemView.findViewById(R.id.android_gridview_image_ads);
            appName = (TextView) itemView.findViewById(R.id.appname_gridview_ads);

            cardgriditemads = (CardView) itemView.findViewById(R.id.card_view_ads_item);


            // Sizes are derived from screen width. For example, at 1080 px the card is 308 px wide
            // (1080 / 3.5 truncated) and 270 px high, and the icon is 180 by 180 px. The params
            // are changed in place before the first layout, so they take effect.
            FrameLayout.LayoutParams cardp = (FrameLayout.LayoutParams) cardgriditemads.getLayoutParams();
            cardp.width = (int) ((Appdata.screenwidth) / 3.5);
            cardp.height = Appdata.screenwidth / 4;


            LinearLayout.LayoutParams linearparam = (LinearLayout.LayoutParams) appIcon.getLayoutParams();
            linearparam.width = Appdata.screenwidth / 6;
            linearparam.height = Appdata.screenwidth / 6;
        }


        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // The package-list entry at the tapped position is passed as a complete URI, not a
            // bare package name.
            gotoPlayStore(Splashscreen.AllAppPackageUrlsList.get(pos));

        }
    }
}
