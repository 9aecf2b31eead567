package com.alrenix.taxi.booking.validator.contract;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

/**
 * Shows validation errors; a null message clears the error.
 */
public interface ValidatorListener {

    void setTimeError(String errorMsg);

    /**
     * A null message hides the error shown for that field.
     */
    void setFieldError(SearchField searchField, String errorMsg);

    void setPaymentError(String errorMsg);
}
