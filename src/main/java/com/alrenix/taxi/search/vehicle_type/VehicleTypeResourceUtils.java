/*
 * Maps each VehicleTypes value to drawable resources: a pin for map markers and an icon for the
 * vehicle filter. It also picks one of four selection tint colors by position. getVehicleDrawable
 * loads the icon and tints it, or greys it out when disabled. Both type lookups throw a
 * RuntimeException for any constant without a case, and a null type throws from the switch itself.
 * A new vehicle type therefore needs a case in each switch.
 */
package com.alrenix.taxi.search.vehicle_type;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypeFilterSelection;
import com.alrenix.taxi.search.vehicle_type.model.VehicleTypes;

public class VehicleTypeResourceUtils {

    // obtain a drawable id which should be used for the marker Icon on the map
    public static int getPinDrawableId(VehicleTypes vehicleType){
        // Declared final so the compiler checks that every branch that does not throw assigns it
        // exactly once.
        final int ret;
        switch (vehicleType){
            // SALOON and LOW_CAR share the saloon pin.
            case SALOON:
            case LOW_CAR:
                ret = R.drawable.ic_pin_saloon;
                break;
            case ESTATE:
                ret = R.drawable.ic_pin_estate;
                break;
            case EXECUTIVE:
                ret = R.drawable.ic_pin_executive;
                break;
            case FIVE_SEATS:
                ret = R.drawable.ic_pin_5_seats;
                break;
            case SIX_SEATS:
                ret = R.drawable.ic_pin_6_seats;
                break;
            case SEVEN_SEATS:
                ret = R.drawable.ic_pin_7_seats;
                break;
            case EIGHT_SEATS:
                ret = R.drawable.ic_pin_8_seats;
                break;
            case MPV:
                ret = R.drawable.ic_pin_mpv;
                break;
            case MINI_BUS:
                ret = R.drawable.ic_pin_minibus;
                break;
            case WHEEL_CHAIR:
                ret = R.drawable.ic_pin_wheel_chair;
                break;
            case MALE:
                ret = R.drawable.ic_pin_male;
                break;
            case FEMALE:
                ret = R.drawable.ic_pin_female;
                break;
            case PETS:
                ret = R.drawable.ic_pin_pets;
                break;
            case ACCOUNT:
                ret = R.drawable.ic_pin_account;
                break;
            case BABY_SEATS:
                ret = R.drawable.ic_pin_baby_seats;
                break;
            case BLACK_CAB:
                ret = R.drawable.ic_pin_black_cab;
                break;
            case PUSH_CHAIR:
                ret = R.drawable.ic_pin_push_chair;
                break;
            case LIMOUSINE:
                ret = R.drawable.ic_pin_limousine;
                break;
            case CREDIT_CARD:
                ret = R.drawable.ic_pin_credit_card;
                break;

            case ALL:
                ret = R.drawable.ic_pin_saloon;
                // in the case of "ALL" value the default will be returned.
                // for the ALL case an exception should not be thrown because it is
                // a plausible and possible case during vehicle marker display so
                // the representation for this vehicle type is OPTIONAL!
                break;
            // Reached by any constant not listed above; VehicleMarkerFactory passes
            // vehicle.getType() straight in unless ALL is selected, so a vehicle with an unlisted
            // type makes marker creation fail.
            default: throw new RuntimeException("VehicleTypeResourceUtils.getPinDrawableId(): unhandled vehicle type");
        }
        return ret;
    }

    /**
     * Returns a color resource id, not a resolved color, so it must go through
     * ContextCompat.getColor before it is used as the color argument of getVehicleDrawable, which
     * applies the value directly. For ALL the selectionPosition is ignored.
     */
    public static int getTintColor(@NonNull VehicleTypes vehicleType, int selectionPosition){
        // in "ALL" value case a default color will be returned
        if (vehicleType == VehicleTypes.ALL){
            return R.color.default_vehicle_selection_color; // default color
        }
        final int color_index;
        // Positions are expected to start at 1; for example, position 6 gives 5 % 4 = 1, the
        // second color. Java's remainder keeps the sign of the dividend, so position 0 gives -1
        // and lands in the default branch.
        color_index = (selectionPosition - 1) % 4;
        // 1 -> 0
        // 2 -> 1
        // 3 -> 2
        // 4 -> 3
        // 5 -> 0
        int color_resource;
        switch (color_index){
            case 0: color_resource = R.color.vehicle_selection_1_color; break;
            case 1: color_resource = R.color.vehicle_selection_2_color; break;
            case 2: color_resource = R.color.vehicle_selection_3_color; break;
            case 3: color_resource = R.color.vehicle_selection_4_color; break;
            // Reachable only with a selectionPosition below 1 for a type other than ALL.
            default: throw new RuntimeException("VehicleTypeResourceUtils.getTintColor(): unhandled value");
        }
        return color_resource;
    }

    /**
     * Loads the filter icon for the selection's type. The color argument must be a resolved ARGB
     * value because it goes straight to setTint. A disabled icon is always tinted with
     * disabled_component, even when isTinted is false, and an enabled icon that is not tinted is
     * returned with its own colors.
     */
    public static Drawable getVehicleDrawable(Context context,
                                              VehicleTypeFilterSelection vehicleTypeFilterSelection,
                                              boolean isTinted,
                                              int color,
                                              boolean isEnabled){
        Drawable drawable = ContextCompat.getDrawable(context, getDrawableIdByVehicleType(vehicleTypeFilterSelection.getType()));
        drawable.mutate(); // so the icon will not be spread to other copies of the same drawable

        if (isTinted || !isEnabled){
            // wrap gives a drawable that supports tinting on older platforms as well and may be a
            // new object, so it is mutated again before the tint is set.
            drawable = DrawableCompat.wrap(drawable);
            drawable.mutate();
            // disabled drawables get the disabled color, enabled ones the given tint color
            int resultingColor = ContextCompat.getColor(context, R.color.disabled_component);
            if (isEnabled){
                resultingColor = color;
            }
            DrawableCompat.setTint(drawable, resultingColor);
            // SRC_IN keeps the icon's alpha shape and replaces its pixels with the tint color.
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        }

        return drawable;
    }

    /**
     * Unlike getPinDrawableId, ALL has its own icon here rather than borrowing the saloon one;
     * constants that are not listed throw.
     */
    private static int getDrawableIdByVehicleType(VehicleTypes vehicleType){
        final int ret;
        switch (vehicleType){
            case ALL:
                ret = R.drawable.ic_vehicle_all;
                break;
            case SALOON:
            case LOW_CAR:
                ret = R.drawable.ic_vehicle_saloon;
                break;
            case ESTATE:
                ret = R.drawable.ic_vehicle_estate;
                break;
            case EXECUTIVE:
                ret = R.drawable.ic_vehicle_executive;
                break;
            case FIVE_SEATS:
                ret = R.drawable.ic_vehicle_5_seats;
                break;
            case SIX_SEATS:
                ret = R.drawable.ic_vehicle_6_seats;
                break;
            case SEVEN_SEATS:
                ret = R.drawable.ic_vehicle_7_seats;
                break;
            case EIGHT_SEATS:
                ret = R.drawable.ic_vehicle_8_seats;
                break;
            case MPV:
                ret = R.drawable.ic_vehicle_mpv;
                break;
            case MINI_BUS:
                ret = R.drawable.ic_vehicle_minibus;
                break;
            case WHEEL_CHAIR:
                ret = R.drawable.ic_vehicle_wheel_chair;
                break;
            case MALE:
                ret = R.drawable.ic_vehicle_male;
                break;
            case FEMALE:
                ret = R.drawable.ic_vehicle_female;
                break;
            case PETS:
                ret = R.drawable.ic_vehicle_pets;
                break;
            case ACCOUNT:
                ret = R.drawable.ic_vehicle_account;
                break;
            case BABY_SEATS:
                ret = R.drawable.ic_vehicle_baby_seats;
                break;
            case BLACK_CAB:
                ret = R.drawable.ic_vehicle_black_cab;
                break;
            case PUSH_CHAIR:
                ret = R.drawable.ic_vehicle_push_chair;
                break;
            case LIMOUSINE:
                ret = R.drawable.ic_vehicle_limousine;
                break;
            case CREDIT_CARD:
                ret = R.drawable.ic_vehicle_credit_card;
                break;
            default: throw new RuntimeException("VehicleTypeResourceUtils.getDrawableIdByVehicleType(): unhandled vehicle type");
        }
        return ret;
    }
}
