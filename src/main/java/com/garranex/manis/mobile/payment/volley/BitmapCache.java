package com.garranex.manis.mobile.payment.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Bitmaps by URL. Every screen makes its own instance, so they all share one static cache.
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void addBitmap(String url, Bitmap bitmap) {
        putBitmap(url, bitmap);
    }
}
