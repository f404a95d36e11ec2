/*
 * Lists the feeds saved in a local FeedDatabase, and tapping one opens the player for it. Loading
 * runs on the calling thread: loadFavorites() reads the store, swaps the result into feeds and
 * rebuilds the adapter, then closes the dialog it just opened. It runs once when the view is
 * created and again whenever a TAG_REFRESHF local broadcast arrives while the fragment is resumed.
 */
package com.alvilio.scannerradio.stop.smart.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.appsjmonline.portlandpolicescanner.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.alvilio.scannerradio.stop.smart.PlayerActivity;
import com.alvilio.scannerradio.stop.smart.adapters.FeedAdapter;
import com.alvilio.scannerradio.stop.smart.models.Feed;
import com.alvilio.scannerradio.stop.smart.database.FeedDatabase;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment {
	
	ListView listView;
	
	LinearLayout errorLayout;
	
	FeedAdapter feedAdapter;
	
	ProgressDialog progressDialog;
	
	/**
	 * Created in onViewCreated before the first loadFavorites call, which needs it.
	 */
	FeedDatabase favoriteStore;
    
	/**
	 * Replaced wholesale by the store's list on each successful load, not filled in place.
	 */
	ArrayList<Feed> feeds = new ArrayList<Feed>();
    
    FavoritesRefreshReceiver refreshReceiver;
    
    public FavoritesFragment() {}
    
    private void showContent() {
        listView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        progressDialog.dismiss();
    }
    
    private void showError() {
        listView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        Toast.makeText(getContext(), getString(R.string.error1), Toast.LENGTH_SHORT).show();
    }
    
    public void reload() {
    	loadFavorites();
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle c) {
        return inflater.inflate(R.layout.content_main, container, false);
    }
    
    /**
     * A null result from the store counts as a failure, while an empty list is shown as an empty
     * list.
     */
    public void loadFavorites() {
    	feeds.clear();
    	
    	progressDialog.setTitle(getString(R.string.progress_dialog_title1));
        progressDialog.setMessage(getString(R.string.progress_dialog_message1));
        progressDialog.setCancelable(false);
        progressDialog.show();
        
    	// Read on the calling thread, so the dialog shown above is dismissed within this same
    	// call.
    	ArrayList<Feed> favoritesFromStore = favoriteStore.loadFavorites();
        
        
        if(favoritesFromStore != null) {
        	// The field now refers to the store's list, and that is the list the click listener
        	// indexes.
        	feeds = favoritesFromStore;
        	feedAdapter = new FeedAdapter(getActivity(), feeds);
			listView.setAdapter(feedAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {

					Intent intentPlayer = new Intent(getActivity(), PlayerActivity.class);
	        	        
	        	    Bundle mBundle = new Bundle();
	        	    // The tapped Feed goes to the player as a Serializable extra under the key
	        	    // "Feed".
	        	    mBundle.putSerializable("Feed", feeds.get(position));
	        	    intentPlayer.putExtras(mBundle);
	        	        
	        	    startActivity(intentPlayer);
				}
			});
			
			feedAdapter.notifyDataSetChanged();
			
			showContent();
        } else {
        	showError();
        }
       
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle b) {
        super.onViewCreated(view, b);
        
        listView = (ListView) view.findViewById(R.id.listView1);
        errorLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
        progressDialog = new ProgressDialog(getActivity());
        
        // Must exist before loadFavorites() below.
        favoriteStore = new FeedDatabase(getContext());
        
        AdView mAdView = (AdView) view.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        loadFavorites();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
        refreshReceiver = new FavoritesRefreshReceiver();

        // Only a local broadcast with the action TAG_REFRESHF triggers reload() here.
        LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(refreshReceiver, new IntentFilter("TAG_REFRESHF"));

    }

    @Override
    public void onPause() {
    	super.onPause();
    	
        LocalBroadcastManager.getInstance(getContext())
          .unregisterReceiver(refreshReceiver);
    }
    
    private class FavoritesRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    }
}
