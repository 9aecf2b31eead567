package com.alrenix.taxi.booking.net.contract;

/**
 * Receives the progress and outcome of a booking request.
 */
public interface IBookRequestListener {

    /**
     * Called when the request starts loading from the network.
     */
    void onBookingOperationStarted();

    void onBookingSucceeded(String jobNo);

    /**
     * An empty text means no message came back, so the caller shows its generic one.
     */
    void onBookingFailed(String errorText);

    void onRequestNotFound();
}
