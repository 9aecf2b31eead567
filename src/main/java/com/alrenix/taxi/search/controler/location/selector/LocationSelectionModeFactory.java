/*
 * Builds the map's location selection mode from a Type and a ModeContext. The context holds every
 * dependency either mode might need, and each mode is given only its own part.
 */
package com.alrenix.taxi.search.controler.location.selector;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.alrenix.taxi.search.controler.MapActions;

public final class LocationSelectionModeFactory {

    private LocationSelectionModeFactory() {
    }

    public static ILocationSelectionMode create(Type type, ModeContext context) {
        // Any other value, null included, gives the viewfinder mode.
        if (type == Type.MARKER) {
            return new MarkerLocationSelectionMode(context.mapActions, context.resources);
        }
        return new ViewfinderLocationSelectionMode(context.balloon, context.viewfinder, context.isAfterRotation);
    }

    /**
     * Stored by name in the preferences. The profile switch is on for VIEWFINDER.
     */
    public enum Type {
        VIEWFINDER, MARKER;

        /**
         * Checked only for VIEWFINDER, so MARKER shows the switch as off.
         */
        public boolean toggleCheckedState() {
            return this == VIEWFINDER;
        }

        public Type switchMode() {
            // Flips between the two values, so switching twice returns the starting mode.
            return this == VIEWFINDER ? MARKER : VIEWFINDER;
        }
    }

    /**
     * create reads these private fields directly, which Java allows because the class is nested in
     * the factory.
     */
    public static class ModeContext {
        private final MapActions mapActions;
        private final View balloon;
        private final ImageView viewfinder;
        private final boolean isAfterRotation;
        private final Resources resources;

        public ModeContext(MapActions mapActions, View balloon, ImageView viewfinder, boolean isAfterRotation,
                Resources resources) {
            this.mapActions = mapActions;
            this.balloon = balloon;
            this.viewfinder = viewfinder;
            this.isAfterRotation = isAfterRotation;
            this.resources = resources;
        }
    }
}
