/*
 * Screen callbacks for account verification: request missing, started, failed with a message,
 * succeeded with an account name.
 */
package com.alrenix.taxi.profile.spice.contract;

public interface IVerifyAccountListener {

    public void onRequestNotFound();

    public void onVerificationStarted();

    public void onVerificationFailed(String resultMessage);

    public void onVerificationSucceeded(String accountName);
}
