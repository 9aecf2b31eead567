// Stand-in for Google Play services iid (not served by any registry): an id made once and kept in SharedPreferences, with tokens derived from it.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class InstanceID {

    private static final String ID = "id";

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.iid.InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        synchronized (InstanceID.class) {
            String id = preferences.getString(ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString(ID, id).apply();
            }
            return id;
        }
    }

    /** The same id, sender and scope always give the same token. */
    public String getToken(String authorizedEntity, String scope) {
        // Makes no network call and never throws IOException, unlike Play services.
        String id = getId();
        return id + ":" + UUID.nameUUIDFromBytes((id + authorizedEntity + scope).getBytes(StandardCharsets.UTF_8));
    }

    /** Drops the id, and with it every token; the next call makes a new one. */
    public void deleteInstanceID() throws IOException {
        preferences.edit().remove(ID).apply();
    }
}
