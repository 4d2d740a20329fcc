package com.pelroro.mediaads;

/**
 * Ad callbacks with empty defaults; subclasses override only the ones they need.
 */
public abstract class MeAdListener{
    /** Called when an ad is successfully loaded and can be displayed. */
    public void onAdFetchSucceeded() {}

    /** Called when an ad fails to be loaded. */
    public void onAdFetchFailed(MeErrorCode error) {}

    public void onAdFullScreen() {}

    /** Called when the ad has been closed. */
    public void onAdClosed() {}
}
