/*
 * Lets the user drill down from countries to states to counties to feeds, one level at a time in a
 * single ListView, with each level fetched through Volley as JSON. Each load method clears the
 * shared list, shows a blocking progress dialog and queues a request. On reply it rebuilds the
 * adapter and installs a click listener that stores the picked id and name in fields and calls the
 * next level's loader; at the feed level a tap opens the player instead. The stored ids let
 * reload() refetch the parent level when a local refresh broadcast arrives, and the action bar
 * title records which level is on screen.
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
import com.alvilio.scannerradio.stop.smart.AppController;
import com.alvilio.scannerradio.stop.smart.MainActivity;
import com.alvilio.scannerradio.stop.smart.PlayerActivity;
import com.alvilio.scannerradio.stop.smart.adapters.CountryAdapter;
import com.alvilio.scannerradio.stop.smart.adapters.FeedAdapter;
import com.alvilio.scannerradio.stop.smart.models.Country;
import com.alvilio.scannerradio.stop.smart.models.Feed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseFeedsFragment extends Fragment {
	
	/**
	 * The one list reused at every level; each successful load swaps in its own adapter and click
	 * listener.
	 */
	ListView listView;
	
	/**
	 * Shown in place of the list by showError() and hidden again by showContent().
	 */
	LinearLayout errorLayout;
	
	/**
	 * Serves countries, states and counties alike, since all three levels are held as Country
	 * objects.
	 */
	CountryAdapter namedAdapter;
	
	FeedAdapter feedAdapter;
	
	/**
	 * Created in onViewCreated, so every loader must run after that; it is made non-cancelable, so
	 * only showContent() or showError() closes it.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * The user's last picks. countryId and stateId let reload() refetch a parent level, and
	 * stateName and countyName are copied into every Feed built at the feed level because the feed
	 * reply is not read for them.
	 */
	String countryId = "", stateId = "", countryName = "", stateName = "", countyName = "";
    
	/**
	 * Rows of the feed level; cleared by each loadCountyFeeds call and read by position when a
	 * feed is tapped.
	 */
	ArrayList<Feed> feeds = new ArrayList<Feed>();
	
    /**
     * Rows shared by the country, state and county levels. Each loader clears it before its
     * request, and click listeners index it at tap time, so a tap resolves against whichever level
     * last filled it.
     */
    ArrayList<Country> items = new ArrayList<Country>();
    
    /**
     * Set from the picked county after its feed request is queued; starts as "0".
     */
    String countyId = "0";
    
    /**
     * A new instance is made in each onResume and stays registered only until onPause.
     */
    BrowseRefreshReceiver refreshReceiver;
    
    /**
     * Kept empty and public because the framework recreates fragments through the no-argument
     * constructor.
     */
    public BrowseFeedsFragment() {}
    
    /**
     * Ends a successful load: reveals the list, hides the error layout and closes the dialog the
     * loader opened.
     */
    private void showContent() {
        listView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        progressDialog.dismiss();
    }
    
    /**
     * Ends a failed load, whether a network error or a missing or mistyped JSON field: hides the
     * list, shows the error layout, closes the dialog and toasts the error1 string.
     */
    private void showError() {
        listView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
        Toast.makeText(getContext(), getString(R.string.error1), Toast.LENGTH_SHORT).show();
    }
    
    
    // Goes one level back up, chosen by the current action bar title
    public void reload() {
    	// Needs the host to be MainActivity with a support action bar. From States it returns to
    	// countries, from Counties it refetches the states of the stored countryId, and from Feeds
    	// the counties of the stored stateId.
    	if(((MainActivity)getActivity()).getSupportActionBar().getTitle().equals("States")) {
    		((MainActivity)getActivity()).getSupportActionBar().setTitle("Countries");
	    	// loadCountries() never sets a title itself, so the title is set here before the call.
	    	loadCountries();
    	} else if(((MainActivity)getActivity()).getSupportActionBar().getTitle().equals("Counties")) {
			loadStates(countryId);
    	} else if(((MainActivity)getActivity()).getSupportActionBar().getTitle().equals("Feeds")) {
			loadCounties(stateId);
    	} else {
    		((MainActivity)getActivity()).getSupportActionBar().setTitle("Countries");
	    	// Any other title, Countries included, falls back to the top level.
	    	loadCountries();
    	}
    }

    
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle c) {
        // Not attached here; the views are looked up in onViewCreated once this layout exists.
        return inflater.inflate(R.layout.content_main, container, false);
    }
    
    /**
     * Fetches the country list by GET and shows it; tapping a country stores its id and name and
     * loads its states.
     */
    public void loadCountries() {
    	// Cleared up front so the reply appends to an empty list rather than to rows left by
    	// another level.
    	items.clear();
    	
    	progressDialog.setTitle(getString(R.string.progress_dialog_title1));
        progressDialog.setMessage(getString(R.string.progress_dialog_message1));
        progressDialog.setCancelable(false);
        progressDialog.show();
        
    	// Only the countries action, the JSON format and the key go in the query; the request
    	// carries no id.
    	String url = AppController.streamBaseUrl + "?a=countries&type=json&key=YOUR_API_KEY";
    	
    	JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The screen may have gone before the answer came.
                        if (!isAdded()) return;
                        try {
                        	
                        	ArrayList<StringBuilder> results = new ArrayList<StringBuilder>();
                        	// getJSONArray throws JSONException if Countries is missing or is not
                        	// an array, and that path ends in showError().
                        	JSONArray responseArray = response.getJSONArray("Countries");
                        	
                        	for (int i = 0; i < responseArray.length(); i++) {
            		            JSONObject finalObject = responseArray.getJSONObject(i);
            		            
            		            String code = finalObject.getString("id");
            		            String name = finalObject.getString("name");
            		            // The entry's id becomes the code; if any entry lacks an id or
            		            // name, the whole list fails and nothing is shown.
            		            items.add(new Country(code, name));
            		        }
                        	
                            
                            // A fresh adapter is built on every reply; getActivity() is non-null
                            // here because isAdded() passed above.
                            namedAdapter = new CountryAdapter(getActivity(), items);
                            listView.setAdapter(namedAdapter);
                            
                            // Replaces the listener any other level installed, so taps now
                            // navigate from countries.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View childView,
                                    int position, long id) {
                                	
                                	// Stored so reload() can refetch this country's states when
                                	// backing out of the Counties level.
                                	countryId = items.get(position).getCode();
                                	countryName = items.get(position).getName();
                                	
                                	loadStates(items.get(position).getCode());
                                }
                            });
                            
                            namedAdapter.notifyDataSetChanged();
                            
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
			// Adds a JSON content type header even though this GET sends no body.
			@Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        // Goes on the app-wide Volley queue; the reply is delivered later on the main thread, so
        // this method returns before the list changes.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        listView = (ListView) view.findViewById(R.id.listView1);
        errorLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
        // Must exist before loadCountries() below, which shows it at once.
        progressDialog = new ProgressDialog(getActivity());
        
        AdView mAdView = (AdView) view.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        // The first load runs here rather than in onCreateView because it needs listView,
        // errorLayout and progressDialog already bound.
        loadCountries();
    }
    
	/**
	 * Fetches the states of one country. The id goes both into the coid query parameter and into a
	 * JSON body. Volley sends by getMethod(), so the overridden method below wins over the GET
	 * passed to the constructor.
	 */
	public void loadStates(final String countryId) {
    	items.clear();
		
    	((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.title3));
			    	
    	progressDialog.setTitle(getString(R.string.progress_dialog_title1));
        progressDialog.setMessage(getString(R.string.progress_dialog_message1));
        progressDialog.setCancelable(false);
        progressDialog.show();
        
    	String url = AppController.streamBaseUrl + "?a=states&coid=" + countryId + "&type=json&key=YOUR_API_KEY";
    	
        // Holds country_id for the body; with a null countryId, put removes the key and the body
        // is an empty object.
        final JSONObject jsonobject = new JSONObject();
        
        try {
            jsonobject.put("country_id", countryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    	
    	JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) return;
                        try {
                        	
                        	// A reply without a States array fails the whole level through
                        	// showError().
                        	JSONArray responseArray = response.getJSONArray("States");
                        	
                        	
                        	for (int i = 0; i < responseArray.length(); i++) {
            		            JSONObject finalObject = responseArray.getJSONObject(i);
            		            
            		            String code = finalObject.getString("id");
            		            String name = finalObject.getString("name");
            		            items.add(new Country(code, name));
            		        }
                        	
                            
                            namedAdapter = new CountryAdapter(getActivity(), items);
                            listView.setAdapter(namedAdapter);
                            
                            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View childView,
                                    int position, long id) {
                                	
                                	// stateId is what reload() passes to loadCounties when backing
                                	// out of the Feeds level; stateName is copied into each Feed
                                	// built later.
                                	stateId = items.get(position).getCode();
                                	stateName = items.get(position).getName();
                                	
                                	loadCounties(items.get(position).getCode());
                                }
                            });
                            
                            namedAdapter.notifyDataSetChanged();
                            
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
        	
        	// Request method actually used: 1 = POST
        	@Override
            public int getMethod() {
                return Request.Method.POST;
            }

            @Override
            public byte[] getBody() {
                try {
                    // Serialized with the request's params encoding; if that encoding is
                    // unsupported, the method returns null and the request goes out with no body.
                    return jsonobject.toString().getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }

			@Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        
        
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    
    /**
     * Fetches the counties of one state. The id travels in both the stid query parameter and a
     * state_id JSON body, and the request is sent by POST through the overridden getMethod().
     */
    public void loadCounties(final String stateId) {
    	items.clear();
		
    	((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.title4));
			    	
    	progressDialog.setTitle(getString(R.string.progress_dialog_title1));
        progressDialog.setMessage(getString(R.string.progress_dialog_message1));
        progressDialog.setCancelable(false);
        progressDialog.show();
        
    	String url = AppController.streamBaseUrl + "?a=counties&stid=" + stateId + "&type=json&key=YOUR_API_KEY";
    	
        final JSONObject jsonobject = new JSONObject();
        
        try {
            jsonobject.put("state_id", stateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    	
    	JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) return;
                        try {
                        	
                        	// A reply without a Counties array fails the whole level through
                        	// showError().
                        	JSONArray responseArray = response.getJSONArray("Counties");
                        	
                        	
                        	for (int i = 0; i < responseArray.length(); i++) {
            		            JSONObject finalObject = responseArray.getJSONObject(i);
            		            
            		            String code = finalObject.getString("id");
            		            String name = finalObject.getString("name");
            		            items.add(new Country(code, name));
            		        }
                        	
                            
                            namedAdapter = new CountryAdapter(getActivity(), items);
                            listView.setAdapter(namedAdapter);
                            
                            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View childView,
                                    int position, long id) {
                                	
                                	// Has to be set before the feed reply arrives, because every
                                	// Feed takes its county name from this field.
                                	countyName = items.get(position).getName();
                                	
                                	loadCountyFeeds(items.get(position).getCode());
                                	
                                	// Assigned after the request is queued; the request already
                                	// carries the id through its parameter.
                                	countyId = items.get(position).getCode();
                                }
                            });
                            
                            namedAdapter.notifyDataSetChanged();
                            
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
        	
        	// Request method actually used: 1 = POST
        	@Override
            public int getMethod() {
                return Request.Method.POST;
            }

            @Override
            public byte[] getBody() {
                try {
                    return jsonobject.toString().getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }

			@Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        
        
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
    
    
    /**
     * Fetches the feeds of one county by POST, builds Feed objects from them and switches the list
     * to a FeedAdapter whose taps open the player.
     */
    public void loadCountyFeeds(final String countyId) {
    	// Only feeds is cleared; items keeps the county rows that the parent level used.
    	feeds.clear();
				
    	((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.title5));
    	
    	progressDialog.setTitle(getString(R.string.progress_dialog_title1));
        progressDialog.setMessage(getString(R.string.progress_dialog_message1));
        progressDialog.setCancelable(false);
        progressDialog.show();
        
    	String url = AppController.streamBaseUrl + "?a=county&ctid=" + countyId + "&type=json&key=YOUR_API_KEY";
    	
        final JSONObject jsonobject = new JSONObject();
        
        try {
            jsonobject.put("county_id", countyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    	
    	JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) return;
                        try {
                        	
                        	
                        	// Only the first entry of the County array is read; an empty array
                        	// throws JSONException and shows the error.
                        	JSONObject responseArray = response.getJSONArray("County").getJSONObject(0);
                        	
                        	String name = responseArray.getString("name");
                        	String type = responseArray.getString("type");
                        	
                        	JSONArray responseArray2 = responseArray.getJSONArray("Feeds");
                        	
                        	for (int i = 0; i < responseArray2.length(); i++) {
            		            JSONObject finalObject = responseArray2.getJSONObject(i);
            		            
            		            // For example, a listeners value of "12" becomes "12 listeners".
            		            String listen = finalObject.getString("listeners") + " listeners";
                                // Taken from the fields set by earlier taps, not from the reply.
                                String state = stateName;
                                String county = countyName;
                                String id = finalObject.getString("id");
                                String title = finalObject.getString("descr");
                                // The genre is passed as the Feed's sixth constructor argument.
                                String mount = finalObject.getString("genre");
                                // A status of "1" gives "Online"; any other value, such as "0",
                                // gives "Offline".
                                String bit = finalObject.getString("status").equals("1") ? "Online" : "Offline";
                                
                                JSONArray responseArray3 = finalObject.getJSONArray("Relays");
                                // The first relay's host is joined directly to the feed's mount
                                // with nothing in between; a feed with no relays throws, and the
                                // whole list fails.
                                String url = responseArray3.getJSONObject(0).getString("host") + finalObject.getString("mount");
                                
                                feeds.add(new Feed(listen, 
                                		state, 
                                		county, 
                                		id,  
                                		title, 
                                		mount, 
                                		bit, 
                                		url));
            		        }
                        	
                            
                            // Replaces the CountryAdapter so the list now shows feed rows.
                            feedAdapter = new FeedAdapter(getActivity(), feeds);
                            listView.setAdapter(feedAdapter);
                            
                            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View childView,
                                    int position, long id) {
                                	
                                	// Opens the player with the tapped Feed passed as a
                                	// Serializable extra under the key "Feed".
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
        	
        	// Request method actually used: 1 = POST
        	@Override
            public int getMethod() {
                return Request.Method.POST;
            }

            @Override
            public byte[] getBody() {
                try {
                    return jsonobject.toString().getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }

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
    public void onResume() {
    	super.onResume();
    	
        // A new receiver is registered on each resume and removed in onPause, so reload() runs
        // only while the fragment is resumed.
        refreshReceiver = new BrowseRefreshReceiver();

        // Any local broadcast with the action TAG_REFRESH triggers reload().
        LocalBroadcastManager.getInstance(getContext())
          .registerReceiver(refreshReceiver, new IntentFilter("TAG_REFRESH"));
    }

    @Override
    public void onPause() {
    	super.onPause();
    	
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }
    
    /**
     * Calls reload() on the main thread for each matching broadcast, ignoring the intent's
     * contents.
     */
    private class BrowseRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    }
}
