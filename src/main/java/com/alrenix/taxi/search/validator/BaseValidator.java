package com.alrenix.taxi.search.validator;

import android.location.Address;

import com.alrenix.taxi.search.validator.contract.Validator;

/**
 * The check every address validator starts from: there is an address.
 */
public class BaseValidator implements Validator {

    @Override
    public boolean isValid(Address address) {
        // Subclasses call this first, so a null address fails before its fields are read.
        return address != null;
    }
}
