/*
 * Shows a full-screen country picker. countryList keeps the complete list and filteredList holds
 * what the rows show. Every keystroke in the search field rebuilds filteredList and tells the
 * adapter to redraw. The inner adapter and its rows read filteredList directly, so a tapped row's
 * position always indexes into that list, which is handed to onSelect along with the position.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalnoria.eber.R;
import com.jalnoria.eber.models.CountryCode;

import java.util.ArrayList;
import java.util.Locale;

/**
 * <h>
 * CustomCountryDialog.java
 * </h>
 * <p>
 * Lists the countries with their phone codes; the field above filters them by name, and a tapped
 * row is handed to onSelect with its position in the filtered list.
 * </p>
 */
public abstract class CustomCountryDialog extends Dialog implements TextWatcher {

    /**
     * Held by reference from the caller and reread on each filter pass, so later changes to it
     * appear after the next keystroke.
     */
    private ArrayList<CountryCode> countryList;
    /**
     * Starts as a copy so that clearing it never empties the caller's list; the adapter, the
     * filter and onSelect all share this one object.
     */
    private ArrayList<CountryCode> filteredList;
    private CountryAdapter countryAdapter;

    public CustomCountryDialog(@NonNull Context context, ArrayList<CountryCode> countryList) {
        super(context);
        this.countryList = countryList;
        filteredList = new ArrayList<>(countryList);
        // Must come before setContentView, because Android rejects window features requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_code);
        MyFontEdittextView etCountrySearch = (MyFontEdittextView) findViewById(R.id.etCountrySearch);
        RecyclerView rcvCountryCode = (RecyclerView) findViewById(R.id.rcvCountryCode);
        rcvCountryCode.setLayoutManager(new LinearLayoutManager(context));
        countryAdapter = new CountryAdapter();
        rcvCountryCode.setAdapter(countryAdapter);
        etCountrySearch.addTextChangedListener(this);
        // Overrides the default dialog size so the picker fills the screen in both directions.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Case-insensitive "contains" on the country name; an empty field shows every country.
        String query = s.toString().trim().toLowerCase(Locale.ROOT);
        // Refilled in place rather than replaced, because the adapter reads this same object; a
        // list kept from onSelect therefore changes on the next keystroke. For example, " IN"
        // becomes "in" and keeps names such as India and Argentina.
        filteredList.clear();
        for (CountryCode countryCode : countryList) {
            String name = countryCode.getCountryName();
            // A country with a null name is shown only while the query is empty.
            if (query.isEmpty() || (name != null && name.toLowerCase(Locale.ROOT).contains(query))) {
                filteredList.add(countryCode);
            }
        }
        // A whole-list refresh, because one filter pass can add and remove rows anywhere in the
        // list.
        countryAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Called with the tapped row's position in filteredList.
     */
    public abstract void onSelect(int position, ArrayList<CountryCode> filteredList);

    private class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_country_code, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows index into filteredList, never into countryList, so positions match what
            // onSelect receives.
            CountryCode countryCode = filteredList.get(position);
            holder.tvCountryName.setText(countryCode.getCountryName());
            holder.tvCountryPhoneCode.setText(countryCode.getCountryPoneCode());
        }

        @Override
        public int getItemCount() {
            return filteredList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            MyFontTextView tvCountryName;
            MyFontTextViewMedium tvCountryPhoneCode;

            ViewHolder(View itemView) {
                super(itemView);
                tvCountryName = (MyFontTextView) itemView.findViewById(R.id.tvCountryName);
                tvCountryPhoneCode = (MyFontTextViewMedium) itemView.findViewById(R.id.tvCountryPhoneCode);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // NO_POSITION is returned while the row is being removed or the data has just
                // changed, so such taps are dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onSelect(position, filteredList);
                }
            }
        }
    }
}
