/*
 * Supplies three tabs to a pager: index 0 shows top feeds, 1 favorites and 2 the browse hierarchy,
 * and getPageTitle uses the same indices. getCount() has to stay in step with the branches of
 * getItem() and getPageTitle(), which both return null for any other index.
 */
package com.alvilio.scannerradio.stop.smart.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.alvilio.scannerradio.stop.smart.enums.FeedCategory;

public class FeedsPagerAdapter extends FragmentPagerAdapter {
    
    FeedCategory tabData;
    
    /**
     * Refers to the BrowseFeedsFragment that getItem last built; it is set only when index 2 is
     * requested.
     */
    Fragment browseFragment;

    
    public FeedsPagerAdapter(final FragmentManager fManager, final FeedCategory data) {
        super(fManager);
        tabData = data;
    }
    
    @Override
    public Fragment getItem(final int index) {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for that position,
        // so each branch makes a new instance.
        Fragment tabInfo = null;
        
        if(index == 0) {
        	tabInfo = new TopFeedsFragment();
        } else if(index == 1) {
        	tabInfo = new FavoritesFragment();
        } else if(index == 2) {
        	browseFragment = new BrowseFeedsFragment();
        	tabInfo = browseFragment;
        } 
        
        return tabInfo;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	super.destroyItem(container, position, object);
    }
    
    @Override
    public int getCount() {
        // Each index below this count has both a fragment and a title.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        String title = null;
        if (position == 0) {
            title = "Top 50";
        } else if(position == 1) {
        	title = "Favorite";
        } else if(position == 2) {
        	title = "Browse Feeds";
        }
        return title;
    }
}
