package com.alrenix.taxi.search.action;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

/**
 * What the search map does with the chosen address: book (unset), save it to a booking field, or
 * make it the business booker's default pickup.
 */
public enum ActionType {
    ACTION_UNSET, SAVE_ADDRESS, SET_DEFAULT_FROM;

    public static final String ACTION_TYPE_KEY = ActionType.class.getCanonicalName() + "_actionType";

    public static ActionType fromString(String name) {
        // Null means unset. Any other text must name a constant in any case, e.g. "save_address";
        // otherwise valueOf throws IllegalArgumentException.
        return name == null ? ACTION_UNSET : valueOf(name.toUpperCase());
    }

    public static ActionType getActionTypBasedOnSearchField(SearchField field) {
        return field == SearchField.BUSINESS_BOOKER_FROM ? SET_DEFAULT_FROM : SAVE_ADDRESS;
    }

    @Override
    public String toString() {
        // It is lower case, and fromString upper-cases it again, so the two round-trip.
        return super.toString().toLowerCase();
    }
}
