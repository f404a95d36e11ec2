/*
 * Supplies a list view with one row per Country, showing only its name. Each row caches its
 * TextView in a holder stored as the view's tag, so a recycled row is only rebound with new text.
 * Positions double as item ids, and the constructor keeps the caller's list itself rather than a
 * copy.
 */
package com.alvilio.scannerradio.stop.smart.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.appsjmonline.portlandpolicescanner.R;
import com.alvilio.scannerradio.stop.smart.models.Country;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {

	ArrayList<Country> countries;
	private Activity activity;
	private CountryViewHolder holder;
	private LayoutInflater inflater;
	public CountryAdapter(Activity activity, ArrayList<Country> countries) {
		this.activity = activity;
		this.countries = countries;
		
	}

	public Country getCountry(int position) {
		return countries.get(position);
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		return getCountry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		// A null cellView means no row is available for reuse, so the layout is inflated and its
		// label looked up once; otherwise the holder attached at creation is read back from the
		// tag.
		if (cellView == null) {
			holder = new CountryViewHolder();
			inflater = activity.getLayoutInflater();
			cellView = inflater.inflate(R.layout.lay_country, null, true);
			holder.label = (TextView) cellView.findViewById(R.id.textView1);
			cellView.setTag(holder);
		} else {
			holder = (CountryViewHolder) cellView.getTag();
		}

		holder.label.setText(countries.get(position).getName());
		holder.label.setTextSize(17);	

		return cellView;
	}

	private class CountryViewHolder {
		private TextView label;
	}

}
