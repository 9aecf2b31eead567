package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.util.GeoMathUtil;
import com.alrenix.taxi.search.validator.policy.OutOfBoundsPolicy;
import com.google.android.gms.maps.model.LatLng;

public class OutOfBoundsForFieldValidator extends BaseValidator {

    private final SearchField field;
    private final OutOfBoundsPolicy policy;

    public OutOfBoundsForFieldValidator(OutOfBoundsPolicy policy, SearchField field) {
        this.policy = policy;
        // The business booker pickup field follows the same radius policy as FROM.
        this.field = (field == SearchField.BUSINESS_BOOKER_FROM?SearchField.FROM:field);
    }

    @Override
    public boolean isValid(Address address) {
        boolean valid = super.isValid(address);

        // The radius check only runs when the base checks pass and the policy makes the field
        // mandatory in radius.
        if (valid && policy.isFieldMandatoryInRadius(field)) {
            valid = !GeoMathUtil.isOutOfBounds(new LatLng(address.getLatitude(), address.getLongitude()));
        }

        return valid;
    }

    /**
     * Skips the base validation; only the radius rule is applied to a bare coordinate.
     */
    public boolean isValid(LatLng location) {
        //super.isValid() is not applied here intentionally because we have only location, not address here
        // so we add a LatLng version of the isValid() method
        return (!policy.isFieldMandatoryInRadius(field)) || (!GeoMathUtil.isOutOfBounds(location));
    }
}
