/*
 * Shows a screen of ranking pages in a ViewPager that is linked to a SlidingTabLayout. The number
 * of pages and their titles both come from RANK_TITLES. Position 0 builds the total-rank fragment
 * and every other position builds the top-rank fragment. callStartActivity launches the screen,
 * using a push-from-right transition when the caller is a BaseActivity. The event-bus callback is
 * empty, so received events change nothing here.
 */
package com.brametro.dalvetor.v2.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ui.ChannelTopRankFragment;
import com.brametro.dalvetor.v2.channel.ui.ChannelTotalRankFragment;
import com.brametro.dalvetor.v2.common.ui.GlobalAlarmShowInterface;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

import loen.support.ui.widget.SlidingTabLayout;

public class DalvetorChannelRankActivity extends BaseActivity implements GlobalAlarmShowInterface, DalvetorEventBusListener {
    /**
     * The order must match getItem. Index 0 is the total ranking and index 1 is the per-field top
     * three. A third entry would add a page that also gets the top-rank fragment.
     */
    private static final String[] RANK_TITLES = new String[]{"종합랭킹", "분야별 TOP3"};

    private SlidingTabLayout mTabLayout;
    private ViewPager mPager;

    @Override
    protected String onGetToolbarType() {
        return "PrevTitle";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dalvetor_rank);

        // getToolbar may return null, in which case the title and back handling are skipped.
        DalvetorToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.dalvetor_rank_title));
            toolbar.setOnPrevClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        mPager = (ViewPager) findViewById(R.id.pager_channel_rank);
        // The adapter must be set before setViewPager, because the tab layout builds its tabs from
        // the pager's adapter.
        mPager.setAdapter(new ChannelRankAdapter(getSupportFragmentManager()));

        mTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mTabLayout.setCustomTabView(R.layout.item_channel_rank_tab, R.id.txt_tab);
        mTabLayout.setSelectedIndicatorColors(Color.parseColor("#04b39d"));
        mTabLayout.setDistributeEvenly(true);
        mTabLayout.showIcon(true);
        mTabLayout.setIsUnderline(false);
        mTabLayout.setViewPager(mPager);
    }


    public static void callStartActivity(Context context) {
        Intent intent = new Intent(context, DalvetorChannelRankActivity.class);
        // Only BaseActivity offers the transition-aware startActivity. Other contexts fall back to
        // the plain call without an animation.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {
    }


    /**
     * A state pager adapter may destroy off-screen fragments and later call getItem again, so
     * getItem must build a fresh fragment on every call.
     */
    private class ChannelRankAdapter extends FragmentStatePagerAdapter {

        public ChannelRankAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return i == 0 ? ChannelTotalRankFragment.newInstance() : ChannelTopRankFragment.newInstance();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be below RANK_TITLES.length, which getCount guarantees for pager
            // callers.
            return RANK_TITLES[position];
        }

        @Override
        public int getCount() {
            return RANK_TITLES.length;
        }
    }

}
