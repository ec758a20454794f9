// Stands in for the promoted-apps server that Splashscreen reads (url_all_products1, icons under
// url1): on 127.0.0.1, /store/get_all_products.php answers the product list as JSON and
// /store/image/<name> answers the icon files, solid-colour PNGs it makes when it starts.
package com.cyrovia.videoconverter.videoeditor.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class PromoAppsServer {

    // uid, store link, app name, icon file, icon colour, icontype (1: grid entry, other: banner).
    // The list is in no order; one entry is this app itself.
    private static final Object[][] APPS = {
            {5, "https://play.google.com/store/apps/details?id=com.promo.photoframe", "Photo Frame", "photoframe.png", 0x3949AB, 1},
            {2, "https://play.google.com/store/apps/details?id=com.promo.musicbox", "Music Box", "musicbox.png", 0xE53935, 1},
            {9, "https://play.google.com/store/apps/details?id=com.promo.voicelab&hl=en", "Voice Lab", "voicelab.png", 0x00897B, 1},
            {1, "https://play.google.com/store/apps/details?id=com.cyrovia.videoconverter.videoeditor", "Video Converter", "videoconverter.png", 0x6D4C41, 1},
            {14, "https://play.google.com/store/apps/details?id=com.promo.gifmaker", "GIF Maker", "gifmaker.png", 0x8E24AA, 1},
            {7, "https://play.google.com/store/apps/details?id=com.promo.callblock", "Call Block", "callblock.png", 0xFB8C00, 1},
            {100, "https://apps.example/topcam", "Top Cam", "topcam.png", 0x546E7A, 2},
            {3, "https://play.google.com/store/apps/details?id=com.promo.quickpen&hl=en", "Quick Pen", "quickpen.png", 0xFDD835, 1},
            {11, "https://play.google.com/store/apps/details?id=com.promo.drumpad", "Drum Pad", "drumpad.png", 0x43A047, 1},
            {8, "https://play.google.com/store/apps/details?id=com.promo.wallpix", "Wall Pix", "wallpix.png", 0x1E88E5, 1},
            {4, "https://play.google.com/store/apps/details?id=com.promo.ludo", "Ludo", "ludo.png", 0xD81B60, 1},
    };

    /** The address of the product list, and the folder address that icon names are added to. */
    public final String productsUrl;
    public final String imageUrl;

    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private PromoAppsServer() throws IOException, JSONException {
        JSONArray products = new JSONArray();
        for (Object[] app : APPS) {
            products.put(new JSONObject().put("uid", "" + app[0]).put("url", app[1]).put("appname", app[2])
                    .put("name", app[3]).put("icontype", "" + app[5]));
            files.put("/store/image/" + app[3], png((Integer) app[4]));
        }
        files.put("/store/get_all_products.php", new JSONObject().put("success", 1).put("products", products)
                .toString().getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = files.get(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/store/";
        productsUrl = base + "get_all_products.php";
        imageUrl = base + "image/";
    }

    public static PromoAppsServer start() throws IOException, JSONException {
        return new PromoAppsServer();
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
