/*
 * Exposes two custom permission names as string constants, each scoped to the application package,
 * for code to reference.
 */
package com.alrenix.taxi;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.mitaxi.taxi.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.mitaxi.taxi.android.locationapi.maps.permission.MAPS_RECEIVE";
  }
}
