/*
 * Shows a ranked list of top feeds fetched through Volley, and tapping one opens the player for
 * it. loadTopFeeds() clears the list, shows a blocking dialog and queues a GET. On reply it builds
 * a Feed for each entry, reading the state and county from the entry's first county and the stream
 * address from its first relay. It runs when the view is created and again whenever a
 * TAG_REFRESTOP local broadcast arrives while the fragment is resumed.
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

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.appsjmonline.portlandpolicescanner.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.alvilio.scannerradio.stop.smart.AppController;
import com.alvilio.scannerradio.stop.smart.PlayerActivity;
import com.alvilio.scannerradio.stop.smart.adapters.FeedAdapter;
import com.alvilio.scannerradio.stop.smart.models.Feed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopFeedsFragment extends Fragment {
	
	ListView listView;
	
	LinearLayout errorLayout;
	
	FeedAdapter feedAdapter;
	
	ProgressDialog progressDialog;
    
	/**
	 * Cleared before each fetch and read by position when a row is tapped.
	 */
	ArrayList<Feed> feeds = new ArrayList<Feed>();
    
    TopFeedsRefreshReceiver refreshReceiver;
    
    public TopFeedsFragment() {}
    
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
    	loadTopFeeds();
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle c) {
        return inflater.inflate(R.layout.content_main, container, false);
    }
    
    public void loadTopFeeds() {
    	feeds.clear();
    	
    	progressDialog.setTitle(getString(R.string.progress_dialog_title1));
        progressDialog.setMessage(getString(R.string.progress_dialog_message1));
        progressDialog.setCancelable(false);
        progressDialog.show();
        
    	// The top=30 parameter sets how many feeds the service is asked for.
    	String url = AppController.streamBaseUrl + "?a=feeds&top=30&type=json&key=YOUR_API_KEY";
    	
    	JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The screen may have gone before the answer came.
                        if (!isAdded()) return;
                        try {
                        	
                        	// A reply without a Feeds array fails the whole list through
                        	// showError().
                        	JSONArray responseArray = response.getJSONArray("Feeds");
                        	
                        	for (int i = 0; i < responseArray.length(); i++) {
            		            JSONObject finalObject = responseArray.getJSONObject(i);
            		            
            		            String listen = finalObject.getString("listeners") + " listeners";
                                // State and county come from the first entry of the feed's
                                // Counties array; an empty array throws, and the whole list fails.
                                String state = finalObject.getJSONArray("Counties").getJSONObject(0).getString("stateName");
                                String county = finalObject.getJSONArray("Counties").getJSONObject(0).getString("name");
                                String id = finalObject.getString("id");
                                String title = finalObject.getString("descr");
                                String mount = finalObject.getString("genre");
                                // A status of "1" gives "Online"; any other value gives "Offline".
                                String bit = finalObject.getString("status").equals("1") ? "Online" : "Offline";
                                // The first relay's host and port are joined with a colon and then
                                // the mount is appended; for example host h, port 80 and mount /x
                                // give h:80/x.
                                String url = finalObject.getJSONArray("Relays").getJSONObject(0).getString("host") + ":" + finalObject.getJSONArray("Relays").getJSONObject(0).getString("port") + finalObject.getString("mount");
                                
                                
                                feeds.add(new Feed(listen, 
                                		state, 
                                		county, 
                                		id,  
                                		title, 
                                		mount, 
                                		bit, 
                                		url));
            		        }
                        	
                            
                            // getActivity() is non-null here because isAdded() passed above.
                            feedAdapter = new FeedAdapter(getActivity(), feeds);
                            listView.setAdapter(feedAdapter);
                            
                            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View childView,
                                    int position, long id) {
                                	
                                	Intent intentPlayer = new Intent(getActivity(), PlayerActivity.class);
                            	        
                            	    Bundle mBundle = new Bundle();
                            	    mBundle.putSerializable("Feed", feeds.get(position));
                            	    intentPlayer.putExtras(mBundle);
                            	        
                            	    startActivity(intentPlayer);
                                }
                            });
                            
                            feedAdapter.notifyDataSetChanged();
                            
                            showContent();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        VolleyLog.e("Error: ", error.getMessage());
                        showError();
                    }
                }) {
			@Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle b) {
        super.onViewCreated(view, b);
        
        listView = (ListView) view.findViewById(R.id.listView1);
        errorLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
        progressDialog = new ProgressDialog(getActivity());
        
        // Initializes the ads SDK with the banner1 string before the banner below loads; of the
        // three fragments, only this one makes that call.
        MobileAds.initialize(getContext(), getString(R.string.banner1));
        AdView mAdView = (AdView) view.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        // Runs after listView, errorLayout and progressDialog are bound, since loadTopFeeds uses
        // all three.
        loadTopFeeds();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
        refreshReceiver = new TopFeedsRefreshReceiver();

        // Only a local broadcast with the action TAG_REFRESTOP triggers reload() here, and only
        // between onResume and onPause.
        LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(refreshReceiver, new IntentFilter("TAG_REFRESTOP"));
    }

    @Override
    public void onPause() {
    	super.onPause();
    	
        LocalBroadcastManager.getInstance(getContext())
          .unregisterReceiver(refreshReceiver);
    }
    
    private class TopFeedsRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    }
}
