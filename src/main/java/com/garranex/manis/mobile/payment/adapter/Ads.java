package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import java.util.List;

/**
 * One page per ad image URL; the images load through the app's image loader and its cache.
 */
public class Ads extends PagerAdapter {

    private Context context;
    private List<String> urls;
    private BitmapCache bitmapCache;

    public Ads(Context context, List<String> urls, BitmapCache bitmapCache) {
        this.context = context;
        this.urls = urls;
        this.bitmapCache = bitmapCache;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView networkImageView = new NetworkImageView(context);
        networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        networkImageView.setImageUrl(urls.get(position), MySingleton.getInstance(context).getImageLoader());
        container.addView(networkImageView);
        return networkImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
