package com.alrenix.taxi.search.validator.policy;

import android.content.res.Resources;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The address fields that must lie inside the service area come from the fields_mandatory_in_radius
 * resource array (SearchField names, e.g. "from").
 */
public class OutOfBoundsPolicy implements Serializable {

    /**
     * An ArrayList keeps the policy Serializable inside a validator carried in a Bundle.
     */
    private final ArrayList<SearchField> mandatoryFields = new ArrayList<SearchField>();

    public OutOfBoundsPolicy(Resources res) {
        // The names are read once, at construction.
        for (String fieldName : res.getStringArray(R.array.fields_mandatory_in_radius)) {
            mandatoryFields.add(SearchField.fromString(fieldName));
        }
    }

    /**
     * A null field is the pickup of a booking made from the map, so it counts as FROM.
     */
    public boolean isFieldMandatoryInRadius(SearchField field) {
        return mandatoryFields.contains(field == null ? SearchField.FROM : field);
    }
}
