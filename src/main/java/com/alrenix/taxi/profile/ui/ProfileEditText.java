/*
 * A compound field that inflates view_profile_edit_text and reads its XML attributes, falling back
 * to plain text input. It saves and restores only its text through a Bundle under the "text" key.
 * Validation stays off until setValidationEnabled(true) is called. As an AlertAnimationView it
 * offers a required-field alert animation only while empty.
 */
package com.alrenix.taxi.profile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.animator.RequiredViewAnimationController;
import com.alrenix.taxi.core.ui.AlertAnimationView;
import com.alrenix.taxi.profile.validation.FieldValidator;

/**
 * Text field (android:hint, android:inputType) with a validator; while validation is enabled the
 * field is checked when it loses focus. toString() returns the typed text.
 */
public class ProfileEditText extends AlertAnimationView {
    private static final String TEXT_KEY = "text";

    private final EditText editText;
    private FieldValidator validator;
    private boolean validationEnabled;

    public ProfileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_profile_edit_text, this);
        editText = (EditText) findViewById(R.id.profile_et);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileEditText);
        editText.setHint(typedArray.getString(R.styleable.ProfileEditText_android_hint));
        editText.setInputType(typedArray.getInt(R.styleable.ProfileEditText_android_inputType, InputType.TYPE_CLASS_TEXT));
        // A TypedArray must be recycled once its values are read.
        typedArray.recycle();

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both conditions are needed: gaining focus never validates, and validationEnabled
                // starts false.
                if (!hasFocus && validationEnabled) {
                    validate();
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public Bundle getState() {
        Bundle state = new Bundle();
        // toString() gives the raw typed text, so the saved state is exactly what restoreState
        // later puts back.
        state.putString(TEXT_KEY, toString());
        return state;
    }

    public void restoreState(Bundle state) {
        setContent(state.getString(TEXT_KEY));
    }

    public void setContent(String content) {
        editText.setText(content);
    }

    public void setValidator(FieldValidator validator) {
        this.validator = validator;
    }

    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
    }

    /**
     * Shows the validator's message on the field when the text is invalid.
     */
    public boolean validate() {
        // With no validator the field is always valid, and the short-circuit keeps the next line
        // from touching a null validator. For example, with the name validator the text "  " is
        // invalid and gets the error.
        boolean valid = validator == null || validator.isValid(toString());
        // A null error clears any earlier message, so a corrected field loses its error on the
        // next validation.
        editText.setError(valid ? null : getResources().getString(validator.getErrorMessageId()));
        return valid;
    }

    public void hideErrorMessage() {
        editText.setError(null);
    }

    @Override
    public Runnable getAndInitAnimationRunnable(RequiredViewAnimationController controllerCallback) {
        // Stored in alertAnimation as well as returned: "" yields a new runnable, while "a" yields
        // null and replaces any earlier runnable.
        alertAnimation = toString().isEmpty() ? new RequiredViewAlertAnimationRunnable(controllerCallback) : null;
        return alertAnimation;
    }

    @Override
    public String toString() {
        // Not trimmed, so validators and the emptiness check see leading and trailing spaces.
        return editText.getText().toString();
    }
}
