/*
 * Shows a menu screen whose two buttons open the video and audio screens, plus a promoted app card
 * filled from lists held statically on Splashscreen. onCreate wires the buttons, then
 * showOurFeatureapp builds the card: it loads the icon through loadfromUrl, starts a bounce
 * through didTapButton, and sends taps to gotoPlayStore. The card promotes the last entry of the
 * shared lists, so the name, package and icon lists must line up by index. Last, an interstitial
 * from Appdata is shown on some launches.
 */
package com.evnelia.mynameringtonemaker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyrovia.videoconverter.videoeditor.Commonclasses.Appdata;
import com.cyrovia.videoconverter.videoeditor.MainActivity;
import com.cyrovia.videoconverter.videoeditor.R;
import com.cyrovia.videoconverter.videoeditor.Splashscreen;

import java.util.Random;

public class Soakjhd extends AppCompatActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soakmy);

        findViewById(R.id.mp4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Soakjhd.this, MainActivity.class));
            }
        });
        findViewById(R.id.mp3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Soakjhd.this, HomeScreenAudio.class));
            }
        });
        showOurFeatureapp();
        Random rand = new Random();
        // nextInt(4) returns 0 to 3, so the ad is requested only for 1, 2 or 3, about three
        // launches in four.
        int value = rand.nextInt(4);
        if (value!=0) {
            Appdata.ShowAdmobLoadedAd(this);
        }
    }

    private void showOurFeatureapp() {
        final int appCount = Splashscreen.AllAppNameUrlsList.size();
        // With an empty list there is no index to read, so the method leaves the card at whatever
        // visibility the layout gives it.
        if (!(appCount > 0)) {
            return;
        }
        // The last entry is used; with three apps listed, index 2 is read from the name, package
        // and icon lists alike.
        final int nameindex = (appCount - 1);
        final ImageView adImage = (ImageView) findViewById(R.id.adimage);
        FrameLayout feature_add = (FrameLayout) findViewById(R.id.adframe);
        feature_add.setVisibility(View.VISIBLE);
        TextView adname = (TextView) findViewById(R.id.adappname);
        adname.setVisibility(View.VISIBLE);
        adname.setSelected(true);

        Button adbtn = (Button) findViewById(R.id.adbtn);
        LinearLayout.LayoutParams  lp = (LinearLayout.LayoutParams) adImage.getLayoutParams();

        // Scales 300 by the screen against 720 x 1280. For example, a width of 1080 gives 450, and
        // a width of 480 gives 200.
        lp.width = Appdata.screenwidth * 300 / 720;
        // Height scales the same way against 1280, with integer division: 1920 gives 450, and 800
        // gives 187.
        lp.height = Appdata.screenHeight * 300 / 1280;
        loadfromUrl(adImage, nameindex);
        adname.setText(Splashscreen.AllAppNameUrlsList.get(nameindex));


        // The frame and the button open the same package entry, read from the list when tapped
        // rather than when the listener is set up.
        feature_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPlayStore(Splashscreen.AllAppPackageUrlsList.get(nameindex));
            }
        });
        adbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPlayStore(Splashscreen.AllAppPackageUrlsList.get(nameindex));
            }
        });
        didTapButton(adImage);
    }
    public void didTapButton(View view) {
        // The loaded bounce animation keeps its own timing and transforms, but its interpolator is
        // replaced before it starts, so the curve below sets its shape.
        final Animation myAnim = AnimationUtils.loadAnimation(this,R.anim.bounce);

        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        view.startAnimation(myAnim);
    }
    class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;
        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = 0.2;
            mFrequency = 20;
        }

        /**
         * Returns 1 minus a decaying cosine, with the fields at 0.2 and 20. At time 0 it gives 0;
         * at time 1, e^-5 is about 0.0067 and cos 20 about 0.408, giving about 0.997, so the view
         * swings past its end point and settles there.
         */
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }
    private void gotoPlayStore(String link) {
        // Prefixing an empty string makes a null link parse as the text "null" instead of
        // throwing.
        Uri uri = Uri.parse("" +link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the opened page out of the back stack, and the document flags open it
        // as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // The retry carries no flags. If it also finds no activity, the tap does nothing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + link)));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }
    private void loadfromUrl(ImageView imageView,int index) {
        try {
            // The icon address is url1 joined with the icon entry; any exception, such as a bad
            // index, is printed and the image view stays as it was.
            ImageLoader.getInstance().displayImage(Splashscreen.url1 + Splashscreen.AllAppIconUrlsList.get(index), imageView, Splashscreen.imageOptions, new SimpleImageLoadingListener() {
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
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
