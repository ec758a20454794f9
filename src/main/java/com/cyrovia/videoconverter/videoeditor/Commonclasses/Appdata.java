/*
 * Holds app-wide static state: preference key strings, default storage paths, the screen size
 * written by AdScreen, and the interstitial ad objects with their progress dialog. initAdMob and
 * initFacebook each preload one shared interstitial into a static field. Their listeners load a
 * new one after it is closed or fails, so the show methods only check that an ad is loaded. The
 * loadDirect methods instead build a one-off ad and show it as soon as it loads. showrateUsdialog
 * sends the user to this app's store page or, on decline, may show an interstitial.
 */
package com.cyrovia.videoconverter.videoeditor.Commonclasses;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cyrovia.videoconverter.videoeditor.R;

import java.util.Random;

public class Appdata {


    /**
     * String constants shared as keys and screen names; nothing in this file reads them.
     */
    public static final String MyPREFERENCES = "MyPreferences";
    public static final String PASSWORD = "password";

    public static final String PASSWORD_CHECK_SCREEN = "password_check_screen";
    public static final String SPLASH_SCREEN = "splash_screen";
    public static final String MAIN_SCREEN = "main_screen";


    public static final String LOCKED = "locked";
    public static final String UNLOCKED = "unlocked";

    public static final String NEW_APP_INSTALL_DIALOG_BOX = "new_app_install_dialog_box";
    public static final String APP_LOCK = "app_lock";
    public static final String ALL_APPS = "all_apps";
    public static final String IS_RATED = "is_rated";
    public static final String NUM_OF_TIMES_APP_OPENED = "num_of_times_app_opened";

    public static final String IS_PASSWORD_SET = "is_password_set";
    public static final String PASSWORD_RECOVERY_SCREEN = "password_recovery_screen";
    public static final String FIRST_TIME_PASSWORD_SET_SCREEN = "first_time_password_set_screen";
    public static final String PASSWORD_RECOVER_SET_SCREEN = "password_recover_set_screen";

    public static final String ANSWER = "answer";
    public static final String QUESTION_NUMBER = "question_number";
    public static String default_file_location = "/storage/emulated/0/";
    /**
     * Preferencemanager.getFileLocationAudio falls back to this same audio path when none is
     * stored.
     */
    public static String default_file_location_audio = "/sdcard/media/audio";
    /**
     * Screen size in pixels, 0 until AdScreen.setScreenSize runs; AdScreen's grid cells are sized
     * from screenwidth.
     */
    public static int screenwidth = 0;
    public static int screenHeight = 0;
    public static int isShowAd=0;
    public static int RateDialogVariable=0;
    public static int isadshow=0;
    public static int adcounter=0;
    public static Appdata instance;
    public static InterstitialAd interstitial;
    public static com.facebook.ads.InterstitialAd interstitialFBAd=null;
    public static ProgressDialog dialog;
    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static Appdata getInstance() {
        if (instance == null)
            instance = new Appdata();
        return instance;
    }
    public static void initAdMob(final Context context) {

        // Each call replaces the shared interstitial and starts loading it with a request that
        // registers the test device id from resources.
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getResources().getString(R.string.inter_ad));
        interstitial.loadAd(new AdRequest.Builder().addTestDevice(context.getResources().getString(R.string.testDeviceID)).build());
        // Reloading after close keeps a fresh ad ready for the next show, and a failed load
        // immediately starts another attempt with the same context.
        interstitial.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                initAdMob(context);
            }

            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                initAdMob(context);
            }


        });
    }

    public static void ShowAdmobLoadedAd(Context context) {
        Random random=new Random();
        // The AdMob ad is not used here. Rolls 0 and 2 of nextInt(3) call ShowFaceboookLoadedAd,
        // so two calls in three try to show the Facebook ad, which appears only if loaded.
        int roll=random.nextInt(3);
        if(roll!=1)
        {
            ShowFaceboookLoadedAd(context);

        }

    }

    private static void loadDirectAndShowAdmob(final Context context) {

        // A loaded shared ad is shown at once. Otherwise a progress dialog covers the load of a
        // one-off ad, which is shown on success; the dialog is dismissed whether the load succeeds
        // or fails.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {

            showLoader(context);

            final InterstitialAd interstitiallive = new InterstitialAd(context);
            interstitiallive.setAdUnitId(context.getResources().getString(R.string.inter_ad));
            interstitiallive.loadAd(new AdRequest.Builder().addTestDevice(context.getResources().getString(R.string.testDeviceID)).build());
            interstitiallive.setAdListener(new AdListener() {
                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                    Toast.makeText(context, "Loading ads...", Toast.LENGTH_SHORT).show();
                    dismissLoader(context);
                    interstitiallive.show();
                }

                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    dismissLoader(context);
                }

            });


        }
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        // A null ConnectivityManager and a null active network both count as offline.
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static void showLoader(Context context) {
        if (isNetworkAvailable(context)) {
            // The dialog is shown only when online. It is stored in the static field so
            // dismissLoader can close it from the ad callback, and being cancelable lets the user
            // close it too.
            dialog = ProgressDialog.show(context, "", "Showing ads...", true);

            dialog.setCancelable(true);
        }
    }

    private static void dismissLoader(Context context) {
        Toast.makeText(context, "Loading ads..", Toast.LENGTH_SHORT).show();
        // Dismisses only when online and the stored dialog is still showing; the toast appears
        // either way.
        if (isNetworkAvailable(context) && (dialog != null && dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    public static void initFacebook(final Context contextLive) {
        // Replaces the shared Facebook interstitial, built with the facebook_app_id string
        // resource, and starts loading it.
        interstitialFBAd = new com.facebook.ads.InterstitialAd(contextLive, contextLive.getResources().getString(R.string.facebook_app_id));
// Load the ad and set the ad listener.
        interstitialFBAd.loadAd();
        interstitialFBAd.setAdListener(new InterstitialAdListener() {
            @Override
            public final void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }

            // After dismissal or an error, initFacebook runs again, so a new shared ad replaces
            // this one and begins loading.
            @Override
            public final void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                initFacebook(contextLive);
            }

            @Override
            public final void onError(Ad ad, AdError adError) {
                // Ad error callback
                initFacebook(contextLive);
            }

            @Override
            public final void onAdLoaded(Ad ad) {

            }

            @Override
            public final void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }



    public static void ShowFaceboookLoadedAd(Context context) {
        // Does nothing if initFacebook has not run or the shared ad has not finished loading.
        if (interstitialFBAd != null && interstitialFBAd.isAdLoaded()) {
            interstitialFBAd.show();
        }


    }

    public static void loadDirectAndShowFaceBook(final Context context_live) {
        // A local ad, independent of the shared field, shown from onAdLoaded; errors are only
        // printed and nothing reloads after dismissal.
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context_live, context_live.getResources().getString(R.string.facebook_app_id));
// Load the ad and set the ad listener.
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public final void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                System.out.println("FFFFFFFFFFFFFFFFacerbookadds load3333");
            }

            @Override
            public final void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                System.out.println("FFFFFFFFFFFFFFFFacerbookadds load4444");
            }

            @Override
            public final void onError(Ad ad, AdError adError) {
                // Ad error callback
                System.out.println("FFFFFFFFFFFFFFFFacerbookadds load555"+adError.getErrorMessage());
            }

            @Override
            public final void onAdLoaded(Ad ad) {
                // Show the ad when it's done loading.
                System.out.println("FFFFFFFFFFFFFFFFacerbookadds load6666");
                Toast.makeText(context_live, "Loading ads...", Toast.LENGTH_SHORT).show();
                interstitialAd.show();

            }

            @Override
            public final void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public final void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    public static void showrateUsdialog(final Context context)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(true);
        alert.setTitle("Enjoy this Application?");
        alert.setMessage("Give us some stars!!!");
        alert.setPositiveButton("OK,Lets go",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The store link uses this app's package name. The market URI needs an app
                        // that handles it, so the https page is tried when none does.
                        String package_name = "" + context.getPackageName();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + package_name)));
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                            context.startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + package_name)));
                        }
                    }
                });
        alert.setNegativeButton("Remind me later",

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Declining may show an interstitial through ShowAdmobLoadedAd before the
                        // dialog is cancelled.
                        ShowAdmobLoadedAd(context);

                        dialog.cancel();
                    }
                });

        alert.create().show();
    }

}
