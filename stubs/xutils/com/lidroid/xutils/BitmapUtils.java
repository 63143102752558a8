// Stand-in for the xUtils library's BitmapUtils: own small implementation of the members this app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image from an http(s)/file URL or a plain file path on a background thread and shows it on
 * the main thread. Null, empty or failing URLs leave the view unchanged. The last display call for a view
 * wins: an earlier load that ends later is not shown.
 */
public class BitmapUtils {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The newest request for each view, whichever BitmapUtils made it. */
    private static final Map<View, Object> latest = Collections.synchronizedMap(new WeakHashMap<View, Object>());

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public <T extends View> void display(final T view, final String url) {
        if (view == null || url == null || url.length() == 0) {
            return;
        }
        final Object request = new Object();
        latest.put(view, request);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (latest.get(view) != request) {
                            return;
                        }
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        } else {
                            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                        }
                    }
                });
            }
        }, "BitmapUtils-display");
        worker.setDaemon(true);
        worker.start();
    }

    private static Bitmap load(String url) {
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                in = conn.getInputStream();
            } else if (url.startsWith("file:")) {
                in = new URL(url).openStream();
            } else {
                in = new FileInputStream(url);
            }
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
