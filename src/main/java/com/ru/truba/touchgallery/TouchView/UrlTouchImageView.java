/*
 * Shows an image downloaded from a URL inside a zoomable TouchImageView and reports download
 * progress on a horizontal bar. init adds the image view hidden and the bar on top; setUrl starts
 * an ImageLoadTask, which reads the stream on a background thread, publishes percentages to the
 * bar, and on completion shows either the bitmap or a placeholder and hides the bar. Each setUrl
 * call starts its own task, and whichever finishes last sets the image.
 */
package com.ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyrovia.videoconverter.videoeditor.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlTouchImageView extends RelativeLayout {

    protected TouchImageView imageView;
    protected ProgressBar progressBar;

    private Context mContext;

    public UrlTouchImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TouchImageView getImageView() {
        return imageView;
    }

    private void init(){
        // The image view stays GONE until onPostExecute, so only the progress bar is visible while
        // the download runs.
        imageView = new TouchImageView(mContext);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(imageView);
        imageView.setVisibility(GONE);

        progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        // setMargins takes pixels, so the bar's side insets are 30 px whatever the screen density.
        params.setMargins(30, 0, 30, 0);
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(false);
        progressBar.setMax(100);
        addView(progressBar);
    }

    public void setUrl(String url){
        new ImageLoadTask().execute(url);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap bm) {
            // A null bitmap, from a failed download or an undecodable stream, shows the no_photo
            // drawable centered instead.
            if (bm == null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), com.cyrovia.videoconverter.videoeditor.R.drawable.no_photo));
            } else {
                // Loaded images use MATRIX scaling, and any scale type set earlier with
                // setScaleType is replaced here.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageBitmap(bm);
            }

            imageView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Values arrive already scaled to 0..100, matching the bar's max of 100.
            progressBar.setProgress(values[0]);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                // The content length comes from URLConnection and is -1 when the server does not
                // send one; it is passed along as is.
                InputStreamWrapper bis = new InputStreamWrapper(is, 8192, conn.getContentLength());
                bis.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
                    @Override
                    public void onProgress(float progressPercentage, long current, long max) {
                        // The fraction is scaled to a whole percentage, so 0.42 becomes 42.
                        publishProgress((int)(100 * progressPercentage));
                    }
                });
                // Decoding reads through the wrapper, so progress is reported as the decoder
                // consumes bytes.
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            } catch (Exception e) {
                // Any failure in connecting, reading or decoding leaves bm null, which
                // onPostExecute turns into the placeholder.
                e.printStackTrace();
            }
            return bm;
        }
    }
}
