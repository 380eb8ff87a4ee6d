package com.xtremelabs.imageutils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Xtreme Labs' image loading library, which can't be had here: loads the image at a
 * URL into an ImageView off the main thread. The placeholder shows first and stays when there is
 * no URL or the image can't be had.
 */
public class ImageLoader {

    public static class Options {
        public int placeholderImageResourceId;
    }

    private final Activity activity;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /** The URL each view was last asked for, so that a recycled view shows only its latest image. */
    private final Map<ImageView, String> requested = new WeakHashMap<>();

    private ImageLoader(Activity activity) {
        this.activity = activity;
    }

    public static ImageLoader buildImageLoaderForActivity(Activity activity) {
        return new ImageLoader(activity);
    }

    public void loadImage(ImageView view, String url) {
        loadImage(view, url, new Options());
    }

    public void loadImage(final ImageView view, final String url, Options options) {
        if (options.placeholderImageResourceId != 0) view.setImageResource(options.placeholderImageResourceId);
        synchronized (requested) {
            requested.put(view, url);
        }
        if (url == null || url.isEmpty()) return;
        executor.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap loaded = bitmap;
            activity.runOnUiThread(() -> {
                synchronized (requested) {
                    if (loaded != null && url.equals(requested.get(view))) view.setImageBitmap(loaded);
                }
            });
        });
    }

    public void destroy() {
        executor.shutdownNow();
    }
}
