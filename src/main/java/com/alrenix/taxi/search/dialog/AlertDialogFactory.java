/*
 * Static helpers that show two OK and Cancel dialogs on an activity. In both dialogs Cancel only
 * closes the dialog.
 */
package com.alrenix.taxi.search.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.alrenix.taxi.R;
import com.alrenix.taxi.search.callback.IOnShowMore;

public final class AlertDialogFactory {

    private AlertDialogFactory() {
    }

    /**
     * The address cannot go to the detailed booking; OK still opens it, with an empty pickup.
     */
    public static void showMoreDialog(Activity activity, final IOnShowMore listener, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The detailed booking is always opened with a null first address,
                        // whatever message was shown.
                        listener.showDetailedBooking(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void enableLocationDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.enable_location)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings screen. No result comes back through
                        // this dialog.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
