package com.alrenix.taxi.profile.spice.request;

import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;

/**
 * Verifies the account with the booking web service; on success the account is saved as verified,
 * with the company's account name.
 */
public class VerifyAccountSpiceRequest extends SpiceRequest<VerifyAccount2Result> {

    public static final String REQUEST_KEY = VerifyAccountSpiceRequest.class.getCanonicalName() + "_key";

    private final AccountDAO account;

    public VerifyAccountSpiceRequest(AccountDAO account) {
        super(VerifyAccount2Result.class);
        this.account = account;
        // A refused account is refused again, so the refusal is shown at once.
        setRetryPolicy(null);
    }

    @Override
    public VerifyAccount2Result loadDataFromNetwork() throws Exception {
        VerifyAccount2Result result = TaxiBookingService.getInstance().verifyAccount(account);
        // These lines are reached only when verifyAccount returns without throwing. A failure
        // leaves the account unsaved and unchanged, and it reaches onRequestFailure.
        account.verified = true;
        account.accountName = result.getAccountName();
        account.save();
        return result;
    }
}
