/*
 * Shows a list of NearPlace objects in a RecyclerView, one row per place, with only the place name
 * filled in. The activity is the context used for inflation. The list is kept as passed in, so
 * every bind and every count reads whatever the list holds at that moment.
 */
package com.jalnoria.eber.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.R;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.NearPlace;

import java.util.ArrayList;

public class NearPlaceAdapter extends
		RecyclerView.Adapter<NearPlaceAdapter.ViewHolder> {

	private MainDrawerActivity drawerActivity;
	private ArrayList<NearPlace> nearPlacesList;

	public NearPlaceAdapter(MainDrawerActivity drawerActivity,
			ArrayList<NearPlace> nearPlacesList) {
		this.drawerActivity = drawerActivity;
		this.nearPlacesList = nearPlacesList;
	}

	@Override
	public NearPlaceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// The row is inflated with attachToRoot false because RecyclerView attaches rows itself,
		// while passing the parent still lets the row's layout parameters resolve against it.
		View view = LayoutInflater.from(drawerActivity).inflate(
				R.layout.item_fare_place_list, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(NearPlaceAdapter.ViewHolder holder,
			int position) {
		holder.tvNearPlaceName.setText(nearPlacesList.get(position)
				.getPlaceName());

	}

	@Override
	public int getItemCount() {
		return nearPlacesList.size();
	}

	protected class ViewHolder extends RecyclerView.ViewHolder {

		MyFontTextView tvNearPlaceName;

		public ViewHolder(View itemView) {
			super(itemView);
			// The cast requires the tvNearPlaceName view in item_fare_place_list to be a
			// MyFontTextView.
			tvNearPlaceName = (MyFontTextView) itemView
					.findViewById(R.id.tvNearPlaceName);

		}
	}
}
