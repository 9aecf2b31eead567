// Stand-in for SimpleFacebook (not served by any registry): the app shares through Facebook's share page, so the sign-in service is never used.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

public final class SimpleFacebook {

    private static final SimpleFacebook INSTANCE = new SimpleFacebook();

    private SimpleFacebook() {
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return INSTANCE;
    }

    /** Nothing here starts a Facebook activity, so no result is handled. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
