package com.facebook;

/** Stand-in for Facebook's profile tracker: it tracks from its creation until stopTracking. */
public abstract class ProfileTracker {
    protected ProfileTracker() {
        Profile.trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        Profile.trackers.remove(this);
    }
}
