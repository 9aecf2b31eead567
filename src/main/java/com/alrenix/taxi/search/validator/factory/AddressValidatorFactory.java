/*
 * Creates address validators by type, each a fresh anonymous BaseValidator subclass whose own
 * check runs only after the null test passes. OUT_OF_BOUNDS needs a search field and resources and
 * is built only by getValidatorForField; every other type comes from getValidator.
 */
package com.alrenix.taxi.search.validator.factory;

import android.content.res.Resources;
import android.location.Address;
import android.text.TextUtils;

import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.validator.BaseValidator;
import com.alrenix.taxi.search.validator.OutOfBoundsForFieldValidator;
import com.alrenix.taxi.search.validator.contract.Validator;
import com.alrenix.taxi.search.validator.policy.OutOfBoundsPolicy;

import java.util.regex.Pattern;

public final class AddressValidatorFactory {

    /**
     * Whole-string, case-insensitive match of a UK postcode: e.g. "ls1 4ap" matches as LS, 1, no
     * optional character, space, 4, AP, and "GIR 0AA" is the one special form.
     */
    private static final Pattern UK_POSTAL_CODE = Pattern.compile("(GIR ?0AA|[A-Z]{1,2}[0-9][A-Z0-9]? ?[0-9][A-Z]{2})",
            Pattern.CASE_INSENSITIVE);

    public enum Type {
        OUT_OF_BOUNDS, EMPTY_ADDRESS, EMPTY_HOUSE_NO, GEOCODER_ADDRESS, UK_POSTAL_CODE
    }

    private AddressValidatorFactory() {
    }

    public static Validator getValidatorForField(Type type, SearchField field, Resources res) {
        if (type == Type.OUT_OF_BOUNDS) {
            // The policy reads its mandatory fields from resources, so res must be usable at this
            // point.
            return new OutOfBoundsForFieldValidator(new OutOfBoundsPolicy(res), field);
        }
        return getValidator(type);
    }

    public static Validator getValidator(Type type) {
        // A null type throws NullPointerException at the switch.
        switch (type) {
            case EMPTY_HOUSE_NO:
                return new BaseValidator() {
                    @Override
                    public boolean isValid(Address address) {
                        return super.isValid(address) && !TextUtils.isEmpty(address.getSubThoroughfare());
                    }
                };
            case GEOCODER_ADDRESS:
                return new BaseValidator() {
                    @Override
                    public boolean isValid(Address address) {
                        return super.isValid(address) && !TextUtils.isEmpty(address.getThoroughfare())
                                && !TextUtils.isEmpty(address.getLocality());
                    }
                };
            case UK_POSTAL_CODE:
                return new BaseValidator() {
                    @Override
                    public boolean isValid(Address address) {
                        // A null postcode fails before trimming; outer spaces are trimmed and the
                        // inner space is optional, so "LS14AP" also passes.
                        return super.isValid(address) && address.getPostalCode() != null
                                && UK_POSTAL_CODE.matcher(address.getPostalCode().trim()).matches();
                    }
                };
            // Both OUT_OF_BOUNDS and EMPTY_ADDRESS reach this case when passed to getValidator:
            // the address only has to format to non-empty text.
            default:
                return new BaseValidator() {
                    @Override
                    public boolean isValid(Address address) {
                        return super.isValid(address)
                                && !TextUtils.isEmpty(AddressUtils.buildAddressStringFromAddress(address));
                    }
                };
        }
    }
}
