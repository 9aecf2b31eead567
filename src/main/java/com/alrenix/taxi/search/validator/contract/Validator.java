package com.alrenix.taxi.search.validator.contract;

import android.location.Address;

import java.io.Serializable;

/**
 * Serializable so that a validator can travel in a Bundle (see NearbyPlacesDialogFragment).
 */
public interface Validator extends Serializable {

    /**
     * The validators here return false for a null address.
     */
    boolean isValid(Address address);
}
