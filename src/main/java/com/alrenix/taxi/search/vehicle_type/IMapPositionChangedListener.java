/*
 * Callback with no arguments, fired when the map position changes.
 */
package com.alrenix.taxi.search.vehicle_type;

public interface IMapPositionChangedListener {
    void onMapPositionChanged();
}
