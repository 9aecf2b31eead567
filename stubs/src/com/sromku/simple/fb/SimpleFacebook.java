// Stand-in for SimpleFacebook (not served by any registry): publishing with the dialog opens Facebook's share page, where the user signs in and shares.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnPublishListener;

public final class SimpleFacebook {

    private static final String SHARE_PAGE = "https://www.facebook.com/sharer/sharer.php";

    private static final SimpleFacebook INSTANCE = new SimpleFacebook();

    private Activity activity;

    private SimpleFacebook() {
    }

    public static SimpleFacebook getInstance(Activity activity) {
        INSTANCE.activity = activity;
        return INSTANCE;
    }

    /** The share page in the browser; the listener hears only a failure to open it. */
    public void publish(Feed feed, boolean withDialog, OnPublishListener onPublishListener) {
        Uri page = Uri.parse(SHARE_PAGE).buildUpon()
                .appendQueryParameter("u", feed.getLink())
                .appendQueryParameter("quote", feed.getMessage())
                .build();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            onPublishListener.onFail(e.getMessage());
        }
    }

    /** The share page does not answer through the activity, so no result is handled. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
