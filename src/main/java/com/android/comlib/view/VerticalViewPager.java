/*
 * Wraps the given adapter in a private AdapterBridge that forwards every PagerAdapter call, and
 * joins the two with a DataSetObserver so that a change notified on the outer adapter reaches the
 * pager. Vertical swiping needs two parts working together: the transformer redraws horizontal
 * positions as vertical ones, and swapXY turns vertical drags into the horizontal drags the base
 * class understands.
 */
package com.android.comlib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.dialog2.CustomPagerAdapter;

/**
 * A pager that swipes up and down. It is the support ViewPager turned on its side: each page is
 * moved back over the horizontal scroll and down by its offset, and touches reach the pager with
 * x and y swapped. Pages come from a CustomPagerAdapter. The page-change listener is the
 * ViewPager one (VerticalViewPager.OnPageChangeListener).
 */
public class VerticalViewPager extends ViewPager {

    /**
     * The outer adapter and the observer registered on it, kept so the next setAdapter call can
     * unregister that observer.
     */
    private CustomPagerAdapter customAdapter;
    private DataSetObserver adapterObserver;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setAdapter(CustomPagerAdapter adapter) {
        // Unregistering first stops an old adapter from still notifying a bridge the pager no
        // longer uses.
        if (customAdapter != null && adapterObserver != null) {
            customAdapter.unregisterDataSetObserver(adapterObserver);
        }
        customAdapter = adapter;
        if (adapter == null) {
            adapterObserver = null;
            super.setAdapter(null);
            return;
        }
        // A new bridge is made on each call, and the observer captures it so only the current
        // bridge is notified.
        final AdapterBridge bridge = new AdapterBridge(adapter);
        adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                bridge.notifyDataSetChanged();
            }
        };
        adapter.registerDataSetObserver(adapterObserver);
        super.setAdapter(bridge);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Scales each axis into the other: on a 1080 x 1920 view, a touch at (108, 1536)
            // becomes (864, 192), so moving down the screen becomes moving right. Applying it
            // twice gives back the first point; a view with no size leaves the event unchanged.
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The event is changed in place, so it is swapped back for the children, which receive it
        // unchanged when the pager does not intercept.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // There is no swap back here, as the pager handles this event itself.
        return super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages more than one page away are hidden by alpha only.
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // Translation X undoes the horizontal scroll offset and translation Y moves the
                // page by whole heights: at position 0.5 the page is pulled half a width back and
                // pushed half a height down.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }

    /**
     * Hands the support pager's adapter calls to the CustomPagerAdapter.
     */
    private static class AdapterBridge extends PagerAdapter {
        private final CustomPagerAdapter adapter;

        AdapterBridge(CustomPagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, position, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(position);
        }
    }
}
