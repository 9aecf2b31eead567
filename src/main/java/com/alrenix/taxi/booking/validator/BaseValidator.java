package com.alrenix.taxi.booking.validator;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.booking.validator.contract.Validator;
import com.alrenix.taxi.booking.validator.contract.ValidatorListener;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import org.joda.time.DateTime;

/**
 * The checks every booking needs: a pickup, a destination where it is mandatory, and a time that
 * is not in the past (with a minute's grace, as the picker has no seconds). Fields that pass get
 * a null error, which clears an earlier one.
 */
public class BaseValidator implements Validator {

    @Override
    public boolean isValid(Booking booking, ValidatorListener listener) {
        Resources res = TaxiApplication.getContext().getResources();
        TaxiSharedPreferences preferences = new TaxiSharedPreferences();
        // The destination is required when the build configuration says so, or when business
        // booker mode is on and its own setting demands it.
        boolean isToMandatory = AppConfigurationManager.isDestinationMandatory(res)
                || (preferences.getApplicationMode().isBusinessBookerEnabled() && preferences.getBusinessBookerMandatoryDestination());

        boolean isFromValid = booking.getFrom() != null;
        boolean isToValid = !isToMandatory || booking.getTo() != null;
        // A null time passes. The minute of grace keeps a time picked for the current minute
        // valid. For example, 10:15 stays valid until 10:16:00.
        boolean isWhenValid = booking.getWhen() == null || !booking.getWhen().isBefore(DateTime.now().minusMinutes(1));

        // All three checks run before any error is reported, so the user sees every problem at
        // once.
        listener.setFieldError(SearchField.FROM, isFromValid ? null : res.getString(R.string.from_required));
        listener.setFieldError(SearchField.TO, isToValid ? null : res.getString(R.string.to_required));
        // VIA has no rule here but is cleared each time, so an error set elsewhere does not
        // linger.
        listener.setFieldError(SearchField.VIA, null);
        listener.setTimeError(isWhenValid ? null : res.getString(R.string.time_in_past));

        return isFromValid && isToValid && isWhenValid;
    }
}
