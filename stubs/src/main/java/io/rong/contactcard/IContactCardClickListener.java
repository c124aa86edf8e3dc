package io.rong.contactcard;

import android.view.View;

import io.rong.contactcard.message.ContactMessage;

/** Stand-in for the contact-card plugin's card click listener. */
public interface IContactCardClickListener {
    void onContactCardClick(View view, ContactMessage content);
}
