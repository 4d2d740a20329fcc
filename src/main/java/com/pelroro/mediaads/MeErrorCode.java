package com.pelroro.mediaads;

/**
 * Failure reasons passed to onAdFetchFailed; parse and I/O errors both report NETWORK_ERROR.
 */
public enum MeErrorCode {
    /** Unknown error. It's possible that something else went wrong. */
    UNKNOWN,

    /** Bad request to the server. */
    BAD_REQUEST,

    /** There was a network problem and we couldn't download ad config.*/
    NETWORK_ERROR,

    /** Server returned an empty response - no ads available. */
    NO_INVENTORY
};
