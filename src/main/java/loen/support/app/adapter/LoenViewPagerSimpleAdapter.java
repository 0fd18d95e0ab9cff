/*
 * Backs a ViewPager with a list. Each page is inflated fresh from the subclass's layout, bound
 * through a LoenViewHolder made for that page and position, and added to the container. The view
 * itself is returned as the page's key, so the pager matches pages to keys by identity and drops a
 * page by removing that view.
 */
package loen.support.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import loen.support.app.LoenRecyclerViewFetcher;

/**
 * Pager adapter over a list: each page inflates {@link #getLayoutResId()} and is filled by
 * {@link #setDataForView(LoenRecyclerViewFetcher.LoenViewHolder, Object, int)}.
 */
public abstract class LoenViewPagerSimpleAdapter<T> extends PagerAdapter {

    private final ViewPager mLoenViewPager;
    private final List<T> mLoenItems;

    public LoenViewPagerSimpleAdapter(ViewPager viewPager, List<T> items) {
        mLoenViewPager = viewPager;
        mLoenItems = items;
    }

    public abstract int getLayoutResId();

    public abstract void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, T data, int position);

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing rather than failing.
        return mLoenItems == null ? 0 : mLoenItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(getLayoutResId(), container, false);
        // The holder is given the page position, so a click listener set on it reports that
        // position.
        setDataForView(new LoenRecyclerViewFetcher.LoenViewHolder(view, position), mLoenItems.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
