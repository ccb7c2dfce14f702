/*
 * Runs a five-page introduction in which a ViewPager pages through five introduction fragments
 * held by an inner FragmentPagerAdapter, and five dot images mark the page on screen. onCreate
 * must build the adapter, find the dots and load both dot drawables before the first setDots(0)
 * call and before the page-change listener can fire, since setDots reads all of them. Each page
 * selection passes its index to setDots, which gives the matching dot the selected drawable and
 * every other dot the plain one.
 */
package com.lorravia.taskplus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ActivityIntroduction extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    Integer currentPosition;
    private FrameLayout backgroundFrameLayout;
    Integer colorPrimary, colorWhite;
    /**
     * Loaded once and shared by all five dot views, so the same Drawable instance is set on
     * several ImageViews at a time.
     */
    Drawable dotDark, dotSelectedDark;
    ImageView dot1ImageView, dot2ImageView, dot3ImageView, dot4ImageView, dot5ImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introduction);

        toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar act as the action bar; it must run after setContentView so that
        // findViewById can find the toolbar.
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        colorPrimary = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
        colorWhite = ContextCompat.getColor(getApplicationContext(), R.color.colorWhite);

        backgroundFrameLayout = findViewById(R.id.content_introduction);

        dot1ImageView = backgroundFrameLayout.findViewById(R.id.dot1);
        dot2ImageView = backgroundFrameLayout.findViewById(R.id.dot2);
        dot3ImageView = backgroundFrameLayout.findViewById(R.id.dot3);
        dot4ImageView = backgroundFrameLayout.findViewById(R.id.dot4);
        dot5ImageView = backgroundFrameLayout.findViewById(R.id.dot5);

        dotDark = AppCompatDrawableManager.get().getDrawable(this, R.drawable.introduction_dot);
        dotSelectedDark = AppCompatDrawableManager.get().getDrawable(this, R.drawable.introduction_dot_selected);

        // Marks the first dot before any swipe, because the listener below is not called for the
        // page the pager opens on, which is page 0.
        setDots(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Each branch forwards the same index; indexes outside 0 to 4 change nothing, and
                // setDots has no branch for them either.
                if (position == 0) {
                    setDots(position);
                }

                if (position == 1) {
                    setDots(position);
                }

                if (position == 2) {
                    setDots(position);
                }

                if (position == 3) {
                    setDots(position);
                }

                if (position == 4) {
                    setDots(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Page order follows insertion order, from FragmentIntroductionOne at index 0 to
     * FragmentIntroductionFive at index 4. Titles are null, so getPageTitle returns null for every
     * page.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentIntroductionOne(), null);
        adapter.addFragment(new FragmentIntroductionTwo(), null);
        adapter.addFragment(new FragmentIntroductionThree(), null);
        adapter.addFragment(new FragmentIntroductionFour(), null);
        adapter.addFragment(new FragmentIntroductionFive(), null);
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds the page fragments and their titles in two parallel lists that addFragment keeps
     * aligned, so position n reads entry n of each.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside the list throws IndexOutOfBoundsException from the list.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appending to both lists together keeps a fragment and its title at the same index.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Resets all five dots on each call rather than only the old and new ones, so no previous
     * state is needed. For position 2, dots 1, 2, 4 and 5 get dotDark and dot 3 gets
     * dotSelectedDark. A null position throws NullPointerException at the first comparison,
     * through unboxing.
     */
    public void setDots(Integer position) {

        if (position == 0) {
            dot1ImageView.setImageDrawable(dotSelectedDark);
            dot2ImageView.setImageDrawable(dotDark);
            dot3ImageView.setImageDrawable(dotDark);
            dot4ImageView.setImageDrawable(dotDark);
            dot5ImageView.setImageDrawable(dotDark);
        }

        if (position == 1) {
            dot1ImageView.setImageDrawable(dotDark);
            dot2ImageView.setImageDrawable(dotSelectedDark);
            dot3ImageView.setImageDrawable(dotDark);
            dot4ImageView.setImageDrawable(dotDark);
            dot5ImageView.setImageDrawable(dotDark);

        }

        if (position == 2) {
            dot1ImageView.setImageDrawable(dotDark);
            dot2ImageView.setImageDrawable(dotDark);
            dot3ImageView.setImageDrawable(dotSelectedDark);
            dot4ImageView.setImageDrawable(dotDark);
            dot5ImageView.setImageDrawable(dotDark);

        }

        if (position == 3) {
            dot1ImageView.setImageDrawable(dotDark);
            dot2ImageView.setImageDrawable(dotDark);
            dot3ImageView.setImageDrawable(dotDark);
            dot4ImageView.setImageDrawable(dotSelectedDark);
            dot5ImageView.setImageDrawable(dotDark);

        }

        if (position == 4) {
            dot1ImageView.setImageDrawable(dotDark);
            dot2ImageView.setImageDrawable(dotDark);
            dot3ImageView.setImageDrawable(dotDark);
            dot4ImageView.setImageDrawable(dotDark);
            dot5ImageView.setImageDrawable(dotSelectedDark);

        }
    }
}
