/*
 * Supplies place suggestions for a text field from the Google Places autocomplete API through
 * Android's Filter mechanism. performFiltering runs on the filter's worker thread and makes two
 * blocking queries through getAutocomplete, one prefixed with the stored city and one without. It
 * merges them city-first with duplicate place ids dropped, and publishResults swaps in the merged
 * list on the UI thread. getView then renders each prediction's primary and secondary text, while
 * setBounds and notifyCityDataChange change the area and city used by later queries.
 */
package com.jalnoria.eber.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.jalnoria.eber.R;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.utils.AppLog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class PlaceAutocompleteAdapter extends BaseAdapter implements
		Filterable {
	private static final String TAG = "PlaceAutocompleteAdapter";
	/**
	 * Passed to getPrimaryText and getSecondaryText, which apply this style to the parts of the
	 * text that match the query.
	 */
	private static final CharacterStyle STYLE_BOLD = new StyleSpan(
			Typeface.BOLD);
	private GoogleApiClient mGoogleApiClient;
	private LatLngBounds bounds;
	private AutocompleteFilter placeFilter;
	/**
	 * These default to empty, so queries carry no city prefix until a city is set; state is only
	 * ever logged, never assigned.
	 */
	private String country = "", city = "", state = "";
	private Context context;
	/**
	 * Holds the trimmed place ids seen in the current filtering pass; it is cleared at the start
	 * of each pass's merge.
	 */
	private Set<String> filterSet;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private ArrayList<AutocompletePrediction> allResultList;

	public PlaceAutocompleteAdapter(Context context,
			GoogleApiClient googleApiClient, LatLngBounds bounds,
			AutocompleteFilter filter, String city, String country) {
		this.context = context;
		mGoogleApiClient = googleApiClient;
		this.bounds = bounds;
		placeFilter = filter;
		filterSet = new TreeSet<String>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// TextUtils.isEmpty treats null and "" alike, so a null argument leaves the field as ""
		// and the query text built in getAutocomplete never contains the word "null". Here the
		// city is stored as given, while notifyCityDataChange adds a trailing comma.
		if (!TextUtils.isEmpty(city)) {
			this.city = city;
		}
		if (!TextUtils.isEmpty(country)) {
			this.country = country;
		}

	}

	public void setBounds(LatLngBounds bounds) {
		this.bounds = bounds;
	}

	@Override
	public int getCount() {
		return allResultList.size();
	}

	@Override
	public AutocompletePrediction getItem(int position) {
		return allResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so only new rows look up their
		// views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_autocomplete_list,
					parent, false);
			holder = new ViewHolder();
			holder.tvPlaceName = (MyFontTextView) convertView
					.findViewById(R.id.tvPlaceName);
			holder.tvPlaceAddress = (MyFontTextView) convertView
					.findViewById(R.id.tvPlaceAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AutocompletePrediction prediction = getItem(position);
		holder.tvPlaceName.setText(prediction.getPrimaryText(STYLE_BOLD));
		holder.tvPlaceAddress.setText(prediction.getSecondaryText(STYLE_BOLD));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null) {

					// city-prefixed results come first, then unfiltered ones;
					// duplicates are dropped by place id. The lists are this pass's own: the
					// adapter's list is replaced on the UI thread, in publishResults.
					ArrayList<AutocompletePrediction> filterCityResultList = getAutocomplete(constraint, city);
					// Both lists come from getAutocomplete, which returns null for a
					// disconnected client or failed call; such a list adds nothing.
					ArrayList<AutocompletePrediction> resultList = getAutocomplete(constraint, "");
					if (filterCityResultList == null) {
						filterCityResultList = new ArrayList<>();
					}
					if (resultList != null) {
						filterCityResultList.addAll(resultList);
					}
					resultList = new ArrayList<>();
					filterSet.clear();
					// Example: city results A,B and plain results B,C merge to A,B,B,C, and this
					// loop keeps A,B,C in that order, because add returns false for an id already
					// in the set.
					for (int i = 0; i < filterCityResultList.size(); i++) {
						if (filterSet.add(filterCityResultList.get(i)
								.getPlaceId().toString().trim())) {
							resultList.add(filterCityResultList.get(i));
						}
					}

					if (resultList != null) {
						results.values = resultList;
						results.count = resultList.size();
					}
				}
				AppLog.Log(TAG, "City : " + city + "  State : " + state
						+ " Country : " + country);
				AppLog.Log(TAG, "Auto Result : " + results.values);

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// A missing result, as when the constraint was null, becomes an empty list, so
				// getCount and getItem always have a list to read after a pass.
				allResultList = results != null && results.values != null
						? (ArrayList<AutocompletePrediction>) results.values
						: new ArrayList<AutocompletePrediction>();
				// When nothing matched, the data set is marked invalid instead of changed.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// Gives the text placed in the field when a suggestion is chosen; a null style
				// means the full text carries no spans.
				if (resultValue instanceof AutocompletePrediction) {

					return ((AutocompletePrediction) resultValue)
							.getFullText(null);
				} else {
					return super.convertResultToString(resultValue);
				}
			}
		};
		return filter;
	}

	private ArrayList<AutocompletePrediction> getAutocomplete(
			CharSequence constraint, String cityName) {
		if (mGoogleApiClient.isConnected()) {
			AppLog.Log(TAG,
					"Starting autocomplete query for: "
							+ constraint);

			// The query is the city prefix, a space, then the typed text, e.g. "Springfield,
			// Main", or " Main" when the city is empty.
			PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi
					.getAutocompletePredictions(mGoogleApiClient,
							cityName + " " + constraint.toString(), bounds,
							placeFilter);

			// await blocks the calling thread for up to 60 seconds, which is why it is only
			// reached from performFiltering.
			AutocompletePredictionBuffer autocompletePredictions = results
					.await(60, TimeUnit.SECONDS);

			final Status status = autocompletePredictions.getStatus();
			if (!status.isSuccess()) {
				AppLog.Log(TAG,
						"Error getting autocomplete prediction API call: "
								+ status);
				// The buffer is not handed on in the failure case, so it is released here.
				autocompletePredictions.release();
				return null;
			}

			AppLog.Log(TAG,
					"Query completed. Received "
							+ autocompletePredictions.getCount()
							+ " predictions.");
			// freezeAndClose copies each prediction into a standalone frozen object and closes the
			// buffer, so the returned list stays valid after the buffer is gone.
			return DataBufferUtils.freezeAndClose(autocompletePredictions);
		}
		AppLog.Log(TAG,
				"Google API client is not connected for autocomplete query.");
		return null;
	}

	/**
	 * Only non-empty arguments replace the stored values, and nothing is fetched again: the new
	 * city takes effect at the next filtering pass, with a trailing comma separating it from the
	 * typed text.
	 */
	public void notifyCityDataChange(String city, String country) {
		if (!TextUtils.isEmpty(city))
			this.city = city + ",";
		if (!TextUtils.isEmpty(country))
			this.country = country;

	}

	private class ViewHolder {
		private MyFontTextView tvPlaceName, tvPlaceAddress;
	}
}
