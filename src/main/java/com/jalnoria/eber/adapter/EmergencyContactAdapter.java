package com.jalnoria.eber.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.jalnoria.eber.R;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.Contact;

import java.util.ArrayList;

/**
 * One row per emergency contact: name, phone, a switch for always sharing ride details and a
 * remove control. The list is held by reference, so the caller notifies after changing it.
 */
public abstract class EmergencyContactAdapter extends
        RecyclerView.Adapter<EmergencyContactAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Contact> contactList;

    public EmergencyContactAdapter(Context context, ArrayList<Contact> contactList) {
        this.context = context;
        this.contactList = contactList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_emergency_contact, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position comes from the RecyclerView, so contactList must still hold the rows last
        // notified, or get throws IndexOutOfBoundsException.
        Contact contact = contactList.get(position);
        holder.tvContactName.setText(contact.getName());
        holder.tvContactPhone.setText(contact.getPhone());
        // The listener is detached while the stored state is shown, so binding never reports a
        // toggle to the server.
        holder.switchShareRide.setOnCheckedChangeListener(null);
        // Only the value 1 turns the switch on; 0 or any other number shows it off.
        holder.switchShareRide.setChecked(contact.getIsAlwaysShareRideDetail() == 1);
        // Reattached after setChecked, so only the user's own taps reach onToggleSwitch.
        holder.switchShareRide.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Called when the row's remove control is tapped.
     */
    public abstract void onClickRemove(int position);

    /**
     * Called when the user turns the row's share switch on or off.
     */
    public abstract void onToggleSwitch(int position, boolean isChecked);

    protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {
        MyFontTextView tvContactName, tvContactPhone;
        Switch switchShareRide;
        ImageView ivRemoveContact;

        public ViewHolder(View itemView) {
            super(itemView);
            tvContactName = (MyFontTextView) itemView.findViewById(R.id.tvContactName);
            tvContactPhone = (MyFontTextView) itemView.findViewById(R.id.tvContactPhone);
            switchShareRide = (Switch) itemView.findViewById(R.id.switchShareRide);
            ivRemoveContact = (ImageView) itemView.findViewById(R.id.ivRemoveContact);
            // Only the remove icon takes clicks; a tap elsewhere on the row does nothing.
            ivRemoveContact.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION comes back while the row is being removed or just after the data was
            // reset; the tap is dropped then rather than passing -1 on.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onClickRemove(position);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same guard as onClick: a toggle on a row with no adapter position is not reported.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onToggleSwitch(position, isChecked);
            }
        }
    }
}
