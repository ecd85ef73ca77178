/*
 * Exercises three UI components against a bare Robolectric activity: the place autocomplete
 * adapter filters a fixed set of places through its asynchronous filter, the near-place recycler
 * adapter binds one row, and the add-note dialog is driven through its two buttons. The
 * autocomplete checks read the adapter only after TestSupport.waitFor has pumped the main looper
 * until the filter callback has stored a count.
 */
package com.jalnoria.eber.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.R;
import com.jalnoria.eber.TestSupport;
import com.jalnoria.eber.components.CustomDialogAddNote;
import com.jalnoria.eber.models.NearPlace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void autocompleteListsCityPlacesFirstWithoutDuplicates() throws Exception {
        // Starting from an empty place set keeps the expected order independent of places added
        // elsewhere.
        Places.GeoDataApi.clearPlaces();
        Places.GeoDataApi.addPlace("p1", "Main Avenue", "Shelbyville");
        Places.GeoDataApi.addPlace("p2", "Main Street", "Springfield");
        Places.GeoDataApi.addPlace("p3", "Oak Road", "Springfield");
        Places.GeoDataApi.addPlace("p4", "Main Road", "Springfield");
        GoogleApiClient client = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).build();
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();
        PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(activity, client, null, null,
                "Springfield", "USA");
        // The one-element array lets the lambda write the count; -1 means the filter has not
        // reported yet, since a finished filter reports zero or more.
        int[] count = {-1};
        adapter.getFilter().filter("main", c -> count[0] = c);
        TestSupport.waitFor(() -> count[0] >= 0);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItem(i).getPlaceId());
        }
        // With city Springfield and query "main", the two Springfield matches come before the
        // Shelbyville one, and Oak Road is left out.
        assertEquals(Arrays.asList("p2", "p4", "p1"), ids);
        TextView name = adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.tvPlaceName);
        assertEquals("Main Street", name.getText().toString());

        // a disconnected client gets no predictions: an empty list, no crash
        client.disconnect();
        // Without resetting the marker, the wait would pass at once on the earlier count.
        count[0] = -1;
        adapter.getFilter().filter("main", c -> count[0] = c);
        TestSupport.waitFor(() -> count[0] >= 0);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void nearPlaceRowsShowPlaceNames() {
        NearPlace place = new NearPlace();
        place.setPlaceName("Central Station");
        NearPlaceAdapter adapter = new NearPlaceAdapter(
                Robolectric.buildActivity(MainDrawerActivity.class).get(), new ArrayList<>(Arrays.asList(place)));
        // The holder is created and bound by hand, as a RecyclerView would do, so no layout pass
        // is needed.
        NearPlaceAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(1, adapter.getItemCount());
        assertEquals("Central Station", holder.tvNearPlaceName.getText().toString());
    }

    @Test
    public void addNoteDialogHandsOverItsFieldOrDeclines() {
        String[] got = new String[1];
        // The anonymous subclass records which callback a button reaches: the enable button hands
        // over the note field itself, the disable button passes nothing.
        CustomDialogAddNote dialog = new CustomDialogAddNote(activity) {
            public void doWithEnable(EditText edtNote) {
                got[0] = edtNote.getText().toString();
            }

            public void doWithDisable() {
                got[0] = "declined";
            }
        };
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edtNote)).setText("Gate 4");
        dialog.findViewById(R.id.btnEnableNote).performClick();
        assertEquals("Gate 4", got[0]);
        dialog.findViewById(R.id.btnDisableNote).performClick();
        assertEquals("declined", got[0]);
    }
}
