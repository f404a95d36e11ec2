/*
 * Binds a list of Feed objects to list rows showing description, location, status, genre and
 * listener count, plus a favorite icon. Rows are recycled through a holder kept in each view's
 * tag, so the findViewById lookups happen only when a row is first inflated. Every bind asks
 * FeedDatabase whether the feed is a favorite, so the icon reflects the table as it is when the
 * row is drawn; a change to favorites shows only after the list redraws.
 */
package com.alvilio.scannerradio.stop.smart.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsjmonline.portlandpolicescanner.R;
import com.alvilio.scannerradio.stop.smart.database.FeedDatabase;
import com.alvilio.scannerradio.stop.smart.models.Feed;

import java.util.ArrayList;

public class FeedAdapter extends BaseAdapter {

	ArrayList<Feed> feeds;
	private Activity activity;
	private FeedViewHolder holder;
	private LayoutInflater inflater;
	FeedDatabase favoritesDb;

	public FeedAdapter(Activity activity, ArrayList<Feed> feeds) {
		this.activity = activity;
		this.feeds = feeds;
		// One database helper per adapter, queried once for every row bound in getView.
		favoritesDb = new FeedDatabase(activity);
	}

	public Feed getFeed(int position) {
		return feeds.get(position);
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public Object getItem(int position) {
		return getFeed(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		if (cellView == null) {
			holder = new FeedViewHolder();
			inflater = activity.getLayoutInflater();
			cellView = inflater.inflate(R.layout.lay_feeds, null, true);
			holder.name = (TextView) cellView.findViewById(R.id.textView1);
			holder.location = (TextView) cellView.findViewById(R.id.textView2);
			holder.status = (TextView) cellView.findViewById(R.id.textView3);
			holder.genre = (TextView) cellView.findViewById(R.id.textView4);
			holder.listeners = (TextView) cellView.findViewById(R.id.textView5);
			holder.favoriteIcon = (ImageView) cellView
					.findViewById(R.id.imageView1);
			cellView.setTag(holder);
		} else {
			holder = (FeedViewHolder) cellView.getTag();
		}

		
		holder.name.setText(feeds.get(position).getDescription());
		// State, a spaced dash, then county, for example state "OR" and county "Multnomah" give
		// "OR - Multnomah".
		holder.location.setText(feeds.get(position).getLocationState() + " - "
				+ feeds.get(position).getLocationCounty());
		holder.status.setText(feeds.get(position).getStatus());
		holder.genre.setText(feeds.get(position).getGenre());
		holder.listeners.setText(feeds.get(position).getListeners());
		holder.name.setTextSize(17);
		holder.location.setTextSize(12);
		holder.status.setTextSize(12);
		holder.genre.setTextSize(12);
		holder.listeners.setTextSize(12);
		
		// matches needs the whole status to equal the pattern, so only exactly "Online" gets the
		// first background; any other value, including "online" in lower case, gets the second.
		if (feeds.get(position).getStatus().matches("Online"))
			holder.status.setBackgroundResource(R.drawable.textview_background_1);
		else
			holder.status.setBackgroundResource(R.drawable.textview_background_2);
		
		// A feed id with at least one row in the favorites table gets the first drawable, any
		// other id the second.
		if (favoritesDb.isFavorite(feeds.get(position).getFeedId()))
			holder.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_btn_fav_f));
		else
			holder.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_btn_fav_b));

		return cellView;
	}

	private class FeedViewHolder {
		private TextView name;
		private TextView location;
		private TextView status;
		private TextView genre;
		private TextView listeners;
		private ImageView favoriteIcon;
	}

}
