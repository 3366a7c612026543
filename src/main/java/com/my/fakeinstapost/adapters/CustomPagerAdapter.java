/*
 * Supplies four identical pages to a ViewPager, each inflated from the same layout with no
 * per-position content and an empty title. A page is added to the container when it is created and
 * removed when it is destroyed. The inflated view itself serves as the page key.
 */
package com.my.fakeinstapost.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.my.fakeinstapost.R;

public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;

    public CustomPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the view is added on the next step; passing true would
        // make inflate return the container instead of the page.
        View layout = inflater.inflate(R.layout.activity_first_child_item,
                collection, false);


        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
