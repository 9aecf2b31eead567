package com.alrenix.taxi.profile.validation;

import java.util.regex.Pattern;

/**
 * Checks a text field against a pattern; an empty value is valid only when allowed.
 */
public class FieldValidator {

    private final Pattern pattern;
    private final boolean canBeEmpty;
    private final int errorMessageId;

    public FieldValidator(Pattern pattern, boolean canBeEmpty, int errorMessageId) {
        this.pattern = pattern;
        this.canBeEmpty = canBeEmpty;
        this.errorMessageId = errorMessageId;
    }

    public boolean isValid(String value) {
        // Empty text skips the pattern. The pattern must match the whole text, not a part of it. A
        // null value throws.
        return value.isEmpty() ? canBeEmpty : pattern.matcher(value).matches();
    }

    public int getErrorMessageId() {
        return errorMessageId;
    }
}
