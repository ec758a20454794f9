/*
 * Shows the image at the static photoUri inside a SandboxView, downsampled so its longer side is
 * near 1024 px, with Share and Back buttons. The caller must set photoUri before launching. An ad
 * is requested on about four of five openings. getBitmap reads the image in two passes through the
 * content resolver: first only the bounds to pick a power-of-two sample size, then the pixels. Any
 * failure during setup shows a toast and finishes the activity.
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

public class PhotoViewActivity extends Activity implements View.OnClickListener {
    private static String TAG = PhotoViewActivity.class.getSimpleName();
    private ContentResolver mContentResolver;

    private RelativeLayout sbPhoto;
    private RelativeLayout btnShare, btnBack;
    public static Uri photoUri;
    /**
     * Private static, starting at 2 and rising once per successful setup; it is not read in this
     * class.
     */
    private static int img_view_counter = 2;
    private Bitmap bitmap;
    private int IMAGE_MAX_SIZE;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sbPhoto = (RelativeLayout) findViewById(R.id.rlSbPhoto);
        //show ad
        Random r = new Random();
        // nextInt(5) yields 0 to 4, so the ad call is made unless the draw is 0, roughly 80% of
        // the time.
        if (r.nextInt(5) != 0) {
            //admob
            Appdata.ShowAdmobLoadedAd(PhotoViewActivity.this);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        try {
            // Must be assigned before getBitmap, which opens streams through mContentResolver.
            mContentResolver=getContentResolver();

                bitmap=getBitmap(photoUri);


            // The view gets the downsampled bitmap and is sized by wrap_content params.
            SandboxView sb = new SandboxView(this, bitmap);
            sb.setLayoutParams(params);

            sbPhoto.addView(sb);
            btnShare = (RelativeLayout) findViewById(R.id.btnSharePhoto);
            btnShare.setOnClickListener(this);
            btnBack = (RelativeLayout) findViewById(R.id.btnBack);
            btnBack.setOnClickListener(this);
            img_view_counter++;

        } catch (Exception ex) {
            // The Runnable runs immediately because onCreate is already on the UI thread.
            final PhotoViewActivity activity = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), "File error,", Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // finish only marks the activity to close, so releaseMemory still runs afterward;
                // releaseMemory has an empty body.
                finish();
                releaseMemory();
                break;
            case R.id.btnSharePhoto:
                try {
                    final Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // The same Uri that was displayed is shared, with a store link for this app's
                    // own package name added as text.
                    share.putExtra(Intent.EXTRA_STREAM, photoUri);
                    share.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    share.setType("image/*");
                    startActivity(Intent.createChooser(share, "Share Photo"));
                } catch (Exception ex) {
                    final PhotoViewActivity activity = this;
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
     * Returns the decoded bitmap, or null after showing a toast if opening or decoding fails.
     */
    private Bitmap getBitmap(Uri uri) {
        Bitmap b = null;
        try {
            InputStream is = mContentResolver.openInputStream(uri);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight; the
            // stream is then consumed, so it is closed and reopened for the real decode.
            BitmapFactory.decodeStream(is, null, o);
            is.close();

            // Downsample by a power of two so the larger side is near 1024 px
            int scale = 1;
            if (o.outHeight > 1024 || o.outWidth > 1024) {
                // The exponent is log base 2 of maxSide/1024, rounded. For a 3000 px side,
                // 1024/3000 ≈ 0.341 gives ≈ 1.55, which rounds to 2, so scale 4 yields 750 px. For
                // 1500 px, ≈ 0.55 rounds to 1, so scale 2 yields 750 px.
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(1024
                                / (double) Math.max(o.outHeight, o.outWidth))

                                / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The decoder keeps one pixel in scale along each axis, so scale 4 cuts memory about
            // sixteenfold.
            o2.inSampleSize = scale;
            is = mContentResolver.openInputStream(uri);
            b = BitmapFactory.decodeStream(is, null, o2);
            is.close();

        } catch (Exception ex) {
            final PhotoViewActivity activity = this;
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
