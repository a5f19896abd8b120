package com.facebook.internal;

/**
 * Shows ll's loaded full-screen video; without one the show fails.
 */
class FullScreenVideoShowTask implements Runnable {
    private final ll owner;

    FullScreenVideoShowTask(ll owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fullScreenVideoAd == null) {
            owner.adShowFailed();
            return;
        }
        owner.fullScreenVideoAd.showFullScreenVideoAd(owner.d);
        owner.fullScreenVideoAd = null;
    }
}
