package com.facebook.internal;

/**
 * Shows ll's loaded full-screen video; without one the show fails.
 */
class lm implements Runnable {
    private final ll owner;

    lm(ll owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.a_10 == null) {
            owner.adShowFailed();
            return;
        }
        owner.a_10.showFullScreenVideoAd(((mu) owner).d);
        owner.a_10 = null;
    }
}
