package com.bratetix.encd.manager.request;

/**
 * Receives the outcome of one server request on the main thread. Both callbacks do nothing by
 * default, so a caller overrides only the ones it needs.
 */
public class ResponseListener {

    public void onSuccessResponse(ServerResponse serverResponse) {
    }

    public void onFailedResponse(ServerResponse serverResponse) {
    }
}
