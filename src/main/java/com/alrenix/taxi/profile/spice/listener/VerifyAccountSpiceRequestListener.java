/*
 * Forwards RoboSpice callbacks for a VerifyAccount2Result request to an IVerifyAccountListener,
 * one screen call per library callback, without keeping any state of its own.
 */
package com.alrenix.taxi.profile.spice.listener;

import com.alrenix.taxi.profile.spice.contract.IVerifyAccountListener;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.octo.android.robospice.request.listener.RequestStatus;

/**
 * Passes the verification's progress and outcome to the screen.
 */
public class VerifyAccountSpiceRequestListener implements PendingRequestListener<VerifyAccount2Result>, RequestProgressListener {

    private final IVerifyAccountListener listener;

    public VerifyAccountSpiceRequestListener(IVerifyAccountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestNotFound() {
        // Called by RoboSpice when a listener is attached to a pending request that no longer
        // exists under the given key.
        listener.onRequestNotFound();
    }

    @Override
    public void onRequestProgressUpdate(RequestProgress progress) {
        // Only the network-loading status counts as started; pending, cache and completion
        // statuses are ignored.
        if (progress.getStatus() == RequestStatus.LOADING_FROM_NETWORK) {
            listener.onVerificationStarted();
        }
    }

    /**
     * The web service's own message, carried by the cause, says why the account was refused.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Throwable cause = spiceException.getCause();
        // Falls back to the SpiceException's own message when it carries no cause.
        listener.onVerificationFailed(cause != null ? cause.getMessage() : spiceException.getMessage());
    }

    @Override
    public void onRequestSuccess(VerifyAccount2Result result) {
        // The screen needs only the company's account name, not the whole result.
        listener.onVerificationSucceeded(result.getAccountName());
    }
}
