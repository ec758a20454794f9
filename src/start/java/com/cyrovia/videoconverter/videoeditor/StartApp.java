package com.cyrovia.videoconverter.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cyrovia.videoconverter.videoeditor.host.PromoAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does (the Application class, then the manifest's launcher activity)
 * with the host's network up and the promoted-apps stand-in serving on 127.0.0.1, waits for the
 * grid of promoted apps, saves a picture of the screen under target/ and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PromoAppsServer server = PromoAppsServer.start();
        Activity activity = launch(server);
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        server.stop();
        System.out.println("Screen saved: " + png);
    }

    /**
     * Points Splashscreen at the stand-in, brings the host's network up, launches the activity the
     * manifest marks as launcher and waits for its grid of promoted apps.
     */
    public static Activity launch(PromoAppsServer server) throws Exception {
        Splashscreen.url_all_products1 = server.productsUrl;
        Splashscreen.url1 = server.imageUrl;
        TestSupport.networkUp();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        waitForGrid(activity);
        return activity;
    }

    /**
     * Runs the main looper until the activity's grid of promoted apps shows entries and every
     * shown icon has replaced the placeholder (at most 20 s); returns the grid.
     */
    public static RecyclerView waitForGrid(Activity activity) throws InterruptedException {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recyler_grid_ads);
        Bitmap placeholder = BitmapFactory.decodeResource(activity.getResources(), R.drawable.appicon);
        for (int i = 0; i < 400 && !(shown(grid, placeholder)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return grid;
    }

    private static boolean shown(RecyclerView grid, Bitmap placeholder) {
        if (grid.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable icon = ((ImageView) grid.getChildAt(i).findViewById(R.id.android_gridview_image_ads)).getDrawable();
            if (!(icon instanceof BitmapDrawable) || ((BitmapDrawable) icon).getBitmap().sameAs(placeholder)) {
                return false;
            }
        }
        return true;
    }
}
