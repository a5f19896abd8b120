package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the signed-in Facebook profile; its changes reach the ProfileTrackers. */
public class Profile {
    private static Profile current;
    static final List<ProfileTracker> trackers = new ArrayList<>();
    private final String id;
    private final String firstName;

    public Profile(String id, String firstName) {
        this.id = id;
        this.firstName = firstName;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Trackers are notified on every call, synchronously; Facebook's SDK notifies them only
        // when the profile changed.
        for (ProfileTracker tracker : new ArrayList<>(trackers)) tracker.onCurrentProfileChanged(old, profile);
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }
}
