// Stand-in for Google Play services maps (not served by any registry): the plain map needs no set-up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Does nothing here, unlike Play services, which sets up the map factories in it.
     */
    public static void initialize(Context context) {
    }
}
