// Stand-in for Google Play services common (not served by any registry): names an API a client connects to.
package com.google.android.gms.common.api;

public final class Api {
}
