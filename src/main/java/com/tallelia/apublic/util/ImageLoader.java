/*
 * Loads remote images into ImageViews through one lazily created BlurImageLoader backed by a
 * Volley disk cache and an in-memory bitmap cache. Every loadImage overload ends in the
 * six-argument version. That version skips work when the view's tag already holds a request for
 * the same URL, and otherwise cancels the old request before starting the new one. BitmapLruCache
 * sizes itself and its entries in kilobytes.
 */
package com.tallelia.apublic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.BlurImageLoader;

/**
 * Utils that handle image loading
 */
public class ImageLoader {

    private static Bitmap placeholder;

    /**
     * Created once by initLoader and shared by all loads; it stays null until a non-null context
     * arrives.
     */
    private static BlurImageLoader loader;

    public static void loadImage(Context context, ImageView imageView, String imageUrl) {
        loadImage(context, imageView, imageUrl, null, false);
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl, int corner) {
        loadImage(context, imageView, imageUrl, null, corner, false, false, false);
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl, View backgroundView, Boolean isBlur) {
        loadImage(context, imageView, imageUrl, backgroundView, R.drawable.pixel, isBlur, false, false);
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl, View backgroundView, int corner, Boolean isBlur, Boolean small, Boolean manual) {
        // The same corner value is used for both corner parameters of the blur listener.
        com.android.volley.toolbox.ImageLoader.ImageListener listener = BlurImageLoader.createBlurListener(imageView, corner, corner, small, manual);
        loadImage(context, imageView, imageUrl, backgroundView, listener, isBlur);
    }

    public static void initLoader(Context context) {
        if (loader == null && context != null) {
            // The disk cache lives in the app cache directory under volley and is capped at
            // 41943040 bytes, that is 40 × 1024 × 1024.
            RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley"), 41943040),
                    new BasicNetwork(new HurlStack()));
            // The queue is started here, once, before the loader can issue requests.
            queue.start();
            loader = new BlurImageLoader(queue, new BitmapLruCache(), context, 86400000L, 8640000000L);
        }
    }

    public static void loadImage(Context context, ImageView imageView, String imageUrl, View backgroundView, com.android.volley.toolbox.ImageLoader.ImageListener listener, Boolean isBlur) {
        initLoader(context);

        // No loader could be created
        if (loader == null) {
            return;
        }

        // Nothing to load
        if (imageUrl == null) {
            return;
        }
        // Add the blur option
        if (isBlur) {
            // isBlur is unboxed, so it must not be null. The suffix makes the blurred image a
            // distinct URL, and so a distinct cache key and comparison key.
            imageUrl += "?custParam=blur";
        }

        Object oldContainer = imageView.getTag(R.id.image_container);
        // The view's tag holds the last request container. If its request URL equals the final URL,
        // no new request is made.
        if (oldContainer != null && oldContainer instanceof com.android.volley.toolbox.ImageLoader.ImageContainer) {
            com.android.volley.toolbox.ImageLoader.ImageContainer container = (com.android.volley.toolbox.ImageLoader.ImageContainer) oldContainer;
            if (container.getRequestUrl() != null) {
                // A matching URL returns whether or not the bitmap has arrived, so a request still
                // in flight is not duplicated.
                if (container.getRequestUrl().equals(imageUrl)) {
                    if (backgroundView != null && container.getBitmap() != null) {
                        // The background view is hidden only when the bitmap is already there.
                        backgroundView.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    // For a different URL the old request is cancelled before the tag is replaced.
                    container.cancelRequest();
                }
            }
        }
        // The new container is stored on the view so the next call can compare URLs or cancel it.
        imageView.setTag(R.id.image_container, loader.get(imageUrl, listener));
    }

    public static void setPlaceholder(Bitmap ph) {
        placeholder = ph;
    }

    public static Bitmap getPlaceholder() {
        return placeholder;
    }

    public static class BitmapLruCache extends LruCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
        public BitmapLruCache() {
            this(defaultCacheSize());
        }

        public BitmapLruCache(int size) {
            super(size);
        }

        public static int defaultCacheSize() {
            // Measured in kilobytes to match sizeOf: a 256 MB heap gives 262144 KB and a 26214 KB
            // cache.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // 1/10th of the available memory
            return maxMemory / 10;
        }

        protected int bitmapSize(String key, Bitmap bitmap) {
            // Integer division rounds down: a 400 by 300 ARGB_8888 bitmap has 1600 row bytes, so
            // 1600 × 300 / 1024 = 468 KB, and a bitmap under 1 KB counts as 0.
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String s) {
            return (Bitmap) get(s);
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            put(key, bitmap);
        }

        @Override
        protected int sizeOf(Object key, Object bitmap) {
            return bitmapSize((String) key, (Bitmap) bitmap);
        }
    }

}
