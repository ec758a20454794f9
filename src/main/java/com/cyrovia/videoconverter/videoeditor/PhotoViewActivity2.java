/*
 * Shows the image at the static photoUri2 in a SandboxView, downsampled so its longer side is near
 * 1024 px, with Share and Back buttons. The caller must set photoUri2 before launching. An ad is
 * requested on about four of five openings. getBitmap does a bounds-only pass to choose a
 * power-of-two sample size, then decodes the pixels. A null bitmap or any other setup exception
 * shows a toast and finishes the activity, so the photo view only appears with a decoded image.
 */
package com.cyrovia.videoconverter.videoeditor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrovia.videoconverter.videoeditor.Commonclasses.Appdata;
import com.cyrovia.videoconverter.videoeditor.gestures.SandboxView;

import java.io.InputStream;
import java.util.Random;

public class PhotoViewActivity2 extends Activity implements View.OnClickListener {
    private static String TAG = PhotoViewActivity2.class.getSimpleName();
    private ContentResolver mContentResolver;

    private RelativeLayout sbPhoto;
    private RelativeLayout btnShare, btnBack;
    public static Uri photoUri2;
    /**
     * Public and static, starting at 1 and rising once per successful setup, so other classes can
     * read how many times a photo has been shown.
     */
    public static int img_view_counter2 = 1;
    private Bitmap bitmap;
    private int IMAGE_MAX_SIZE;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sbPhoto = (RelativeLayout) findViewById(R.id.rlSbPhoto);


        Random r = new Random();
        // nextInt(5) gives 0 to 4, so the ad call happens unless the draw is 0, about four times
        // in five.
        if (r.nextInt(5) != 0) {
            //admob
            Appdata.ShowAdmobLoadedAd(PhotoViewActivity2.this);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        try {
            // getBitmap depends on this resolver, so it is set first.
            mContentResolver=getContentResolver();

                bitmap=getBitmap(photoUri2);
            // An unreadable photo takes the error path below instead of an empty view.
            if (bitmap == null) {
                throw new Exception("Photo not read: " + photoUri2);
            }


            SandboxView sb = new SandboxView(this, bitmap);
            sb.setLayoutParams(params);

            sbPhoto.addView(sb);
            btnShare = (RelativeLayout) findViewById(R.id.btnSharePhoto);
            btnShare.setOnClickListener(this);
            btnBack = (RelativeLayout) findViewById(R.id.btnBack);
            btnBack.setOnClickListener(this);
            // Reached only after the view and both buttons are wired, so failed openings are not
            // counted.
            img_view_counter2++;

        } catch (Exception ex) {
            // When getBitmap fails, the user sees its Photo not found toast followed by this one.
            Toast.makeText(getApplicationContext(), "File error, please select another photo", Toast.LENGTH_LONG).show();
            final PhotoViewActivity2 activity = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs at once on the UI thread, closing the screen instead of leaving an
                    // empty layout.
                    activity.finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // finish only requests the close, so the empty releaseMemory still runs after it.
                finish();
                releaseMemory();
                break;
            case R.id.btnSharePhoto:
                try {
                    final Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // Shares the displayed Uri plus a store link built from this app's package
                    // name.
                    share.putExtra(Intent.EXTRA_STREAM, photoUri2);
                    share.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    share.setType("image/*");
                    startActivity(Intent.createChooser(share, "Share Photo"));
                } catch (Exception ex) {
                    final PhotoViewActivity2 activity = this;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Not found application to share", Toast.LENGTH_LONG).show();

                        }
                    });
                }
                break;
            default:
        }
    }

    private void releaseMemory() {

    }

    @Override
    public void onBackPressed() {
        releaseMemory();
        super.onBackPressed();
    }


    /**
     * Returns the downsampled bitmap, or null after a toast if the Uri cannot be opened or
     * decoded.
     */
    private Bitmap getBitmap(Uri uri) {
        Bitmap b = null;
        try {
            InputStream is = mContentResolver.openInputStream(uri);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The bounds-only decode consumes the stream, so it is closed and a new stream is
            // opened for the pixel decode.
            BitmapFactory.decodeStream(is, null, o);
            is.close();

            // Downsample by a power of two so the larger side is near 1024 px
            int scale = 1;
            if (o.outHeight > 1024 || o.outWidth > 1024) {
                // The exponent is log base 2 of maxSide/1024, rounded. A 4000 px side gives ≈
                // 1.97, which rounds to 2, so scale 4 yields 1000 px. A 1025 px side gives ≈
                // 0.001, which rounds to 0, so scale stays 1.
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(1024
                                / (double) Math.max(o.outHeight, o.outWidth))

                                / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The sample size is always a power of two: 1 when neither side exceeds 1024.
            o2.inSampleSize = scale;
            is = mContentResolver.openInputStream(uri);
            b = BitmapFactory.decodeStream(is, null, o2);
            is.close();

        } catch (Exception ex) {
            final PhotoViewActivity2 activity = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), "Photo not found. ", Toast.LENGTH_LONG).show();
                }
            });
        }
        return b;
    }
}
