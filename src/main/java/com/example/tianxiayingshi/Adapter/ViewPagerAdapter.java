/*
 * Feeds a ViewPager one full-bleed image per drawable resource id in the list. Each page is a new
 * center-cropped ImageView that is added to the container and returned as the page's key. Because
 * the key is the view itself, isViewFromObject compares the two directly and destroyItem removes
 * the key as a view.
 */
package com.example.tianxiayingshi.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 搜索页轮播图
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Integer> list;

    public ViewPagerAdapter(Context context, List<Integer> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(list.get(position));
        // The page has to be added to the container here, because the pager does not add the
        // returned object itself.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
