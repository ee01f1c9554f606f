package com.elmevan.gkchallenge;

/**
 * Callback for a picked guest: the host's uid, then the guest's name and uid.
 */
public interface GuestSelectListener {

    // Passes the selected guest's details to the listener
    public void onGuestSelected(String hostUid, String guestName, String guestUid);

}
