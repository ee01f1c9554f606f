package com.elmevan.gkchallenge;

/**
 * Callback for a picked guest; name, dp and point all arrive as strings.
 */
public interface GuestSelectListener {

    // Passes the selected guest's details to the listener
    public void onGuestSelected(String name, String dp, String point);

}
