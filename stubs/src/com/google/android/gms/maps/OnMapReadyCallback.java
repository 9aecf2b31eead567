// Stand-in for Google Play services maps (not served by any registry): told when MapView.getMapAsync has the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
