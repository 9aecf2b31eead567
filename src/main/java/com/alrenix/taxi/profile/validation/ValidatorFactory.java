/*
 * Builds a new FieldValidator on each call. Names must hold a non-space character, and emails use
 * Android's email pattern. Phone patterns are compiled from string resources, with separate UK and
 * international formats. The CanBeEmpty variants also accept "".
 */
package com.alrenix.taxi.profile.validation;

import android.app.Activity;
import android.util.Patterns;

import com.alrenix.taxi.R;

import java.util.regex.Pattern;

/**
 * Validators of the profile and passenger fields; phone formats come from the resources.
 */
public class ValidatorFactory {

    /**
     * matches() needs the whole text to fit, so at least one non-whitespace character is required:
     * "  " fails, " a " passes.
     */
    private static final Pattern NOT_BLANK = Pattern.compile(".*\\S.*");

    public static FieldValidator nameValidator() {
        return new FieldValidator(NOT_BLANK, false, R.string.validation_name);
    }

    public static FieldValidator emailValidator() {
        return new FieldValidator(Patterns.EMAIL_ADDRESS, false, R.string.validation_email);
    }

    public static FieldValidator emailCanBeEmptyValidator() {
        return new FieldValidator(Patterns.EMAIL_ADDRESS, true, R.string.validation_email);
    }

    public static FieldValidator phoneUkValidator(Activity activity) {
        return phoneValidator(activity, R.string.phone_uk_pattern, false);
    }

    public static FieldValidator phoneInternationalValidator(Activity activity) {
        return phoneValidator(activity, R.string.phone_international_pattern, false);
    }

    public static FieldValidator phoneCanBeEmptyInternationalValidator(Activity activity) {
        return phoneValidator(activity, R.string.phone_international_pattern, true);
    }

    private static FieldValidator phoneValidator(Activity activity, int patternId, boolean canBeEmpty) {
        // Compiled on every call; a malformed pattern resource throws here. All phone validators
        // share one error message.
        return new FieldValidator(Pattern.compile(activity.getString(patternId)), canBeEmpty, R.string.validation_phone);
    }
}
