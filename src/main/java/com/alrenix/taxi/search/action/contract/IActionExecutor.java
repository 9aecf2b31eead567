package com.alrenix.taxi.search.action.contract;

/**
 * What the book/save button of the search map can do.
 */
public interface IActionExecutor {

    /**
     * This runs for an unset or unknown action type.
     */
    void validateBooking();

    void saveAddress();

    void setDefaultFromAddress();
}
