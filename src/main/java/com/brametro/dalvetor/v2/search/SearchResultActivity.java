/*
 * Result screen for one keyword: a ViewPager with sliding tabs shows all, channel, hash and topic
 * result fragments, each built from the keyword and channel seq read from the launching intent.
 * Tab titles come from a string array whose length sets the page count. The toolbar does not
 * search again here. Gaining focus ends the screen with RESULT_OK and action ACTION_TOOLBAR_TOUCH,
 * the previous button ends it with action 0, and back ends it with RESULT_OK and no data. finish
 * is overridden, so every exit skips the closing animation.
 */
package com.brametro.dalvetor.v2.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.search.ui.SearchResultAllFragment;
import com.brametro.dalvetor.v2.search.ui.SearchResultChannelFragment;
import com.brametro.dalvetor.v2.search.ui.SearchResultHashFragment;
import com.brametro.dalvetor.v2.search.ui.SearchResultTopicFragment;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

import java.util.ArrayList;
import java.util.Collections;

import loen.support.ui.widget.SlidingTabLayout;

public class SearchResultActivity extends BaseActivity {
    public static final String EXTRA_SEARCH_KEYWORD = "search_keyword";
    /**
     * Request code that SearchMainActivity uses when it starts this screen.
     */
    public static final int REQUEST_CODE = 10009;

    /**
     * Page positions, matched against the position in createItem.
     */
    public static final int TYPE_SEARCH_ALL		= 0;
    public static final int TYPE_SEARCH_CHANNEL	= 1;
    public static final int TYPE_SEARCH_HASH	= 2;
    public static final int TYPE_SEARCH_TOPIC	= 3;

    private ViewPager mPager;
    private String mSearchKeyword;
    private long mChannelSeq;

    /**
     * Value of the "action" extra sent when the toolbar gains focus; the previous button sends 0
     * instead.
     */
    public static final int ACTION_TOOLBAR_TOUCH = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        final Intent intent = getIntent();
        mSearchKeyword = intent.getStringExtra(EXTRA_SEARCH_KEYWORD);
        // -1 when the extra is missing, the same default the calling screen uses.
        mChannelSeq = intent.getLongExtra(SearchMainActivity.EXTRA_CHANNEL_SEQ, -1);

        DalvetorToolbar toolbar = getToolbar();
        if(toolbar != null) {
            toolbar.setSearchKeyword(mSearchKeyword);
            toolbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        final Intent intent = new Intent();
                        intent.putExtra("action", ACTION_TOOLBAR_TOUCH);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            });
            toolbar.setOnPrevClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent();
                    intent.putExtra("action", 0);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }

        NavigationAdapter adapter = new NavigationAdapter(this, getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(adapter);

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // Tabs reuse the channel main tab layout, with titles set on its txt_tab view.
        tabs.setCustomTabView(R.layout.item_channel_main_tab, R.id.txt_tab);
        tabs.setSelectedIndicatorColors(Color.parseColor("#04b39d"));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(mPager);
    }

    /**
     * No result data is attached, so the caller finds no "action" extra, unlike the two toolbar
     * exits.
     */
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    public void finish() {
        super.finish();
        // Runs after super.finish, so the closing transition is replaced by none on every path
        // that calls finish.
        overridePendingTransition(0, 0);
    }

    @Override
    protected String onGetToolbarType() {
        return "Search";
    }

    /**
     * Smooth-scrolls to a tab; a call made before onCreate sets mPager is ignored.
     */
    public void setCurrentItem(int index) {
        if(mPager != null) {
            mPager.setCurrentItem(index, true);
        }
    }

    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {
        private ArrayList<String> mTitles = new ArrayList<String>();

        NavigationAdapter(Context context, FragmentManager fm) {
            super(fm);
            // The page count follows this array, so any entry beyond the fourth gets the default
            // fragment from createItem.
            Collections.addAll(mTitles, context.getResources().getStringArray(R.array.srarch_result));
        }

        @Override
        protected Fragment createItem(int position) {
            switch (position) {
                case TYPE_SEARCH_ALL: return SearchResultAllFragment.newInstance(mSearchKeyword, mChannelSeq);
                case TYPE_SEARCH_CHANNEL: return SearchResultChannelFragment.newInstance(mSearchKeyword, mChannelSeq);
                case TYPE_SEARCH_HASH: return SearchResultHashFragment.newInstance(mSearchKeyword, mChannelSeq);
                case TYPE_SEARCH_TOPIC: return SearchResultTopicFragment.newInstance(mSearchKeyword, mChannelSeq);
            }
            // Any position not matched above gets the all-results fragment.
            return SearchResultAllFragment.newInstance(mSearchKeyword, mChannelSeq);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //프래그먼트를 제거하지 않도록 비워 둠
        }
    }
}
