/*
 * Gates SearchMapFragment.showLocationDialog behind both coarse and fine location permissions.
 * When both are held the dialog opens at once; otherwise the fragment either gets a rationale
 * callback with a request object that can ask again, or the system prompt opens with request code
 * 4. The fragment must pass its permission result to onRequestPermissionsResult, which then shows
 * the dialog, reports a lasting denial through showNeverAskAgainLocation, or does nothing.
 */
package com.alrenix.taxi.search.fragment;

import android.Manifest;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.v13.PermissionUtilsV13;

final class SearchMapFragmentPermissionsDispatcher {

    private static final int REQUEST_SHOWLOCATIONDIALOG = 4;

    private static final String[] PERMISSION_SHOWLOCATIONDIALOG = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private SearchMapFragmentPermissionsDispatcher() {
    }

    static void showLocationDialogWithCheck(@NonNull SearchMapFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWLOCATIONDIALOG)) {
            target.showLocationDialog();
        } else {
            if (PermissionUtilsV13.getInstance().shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATIONDIALOG)) {
                target.showRationaleForLocation(new ShowLocationDialogPermissionRequest(target));
            } else {
                PermissionUtilsV13.getInstance().requestPermissions(target, PERMISSION_SHOWLOCATIONDIALOG, REQUEST_SHOWLOCATIONDIALOG);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull SearchMapFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWLOCATIONDIALOG:
                // With a target SDK below 23 the grant array is not relied on; if the permissions
                // are still missing, the method returns without calling the fragment at all.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWLOCATIONDIALOG)) {
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showLocationDialog();
                } else {
                    // After a denial, Android stops offering a rationale once the user has chosen
                    // not to be asked again, so only that case reaches showNeverAskAgainLocation;
                    // a plain denial stays silent.
                    if (!PermissionUtilsV13.getInstance().shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATIONDIALOG)) {
                        target.showNeverAskAgainLocation();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to showRationaleForLocation so the fragment's rationale UI can retry with the same
     * request code; the weak reference keeps it from holding the fragment alive, and cancel does
     * nothing.
     */
    private static final class ShowLocationDialogPermissionRequest implements PermissionRequest {

        private final WeakReference<SearchMapFragment> weakTarget;

        private ShowLocationDialogPermissionRequest(SearchMapFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SearchMapFragment target = weakTarget.get();
            if (target == null) {
                return;
            }
            PermissionUtilsV13.getInstance().requestPermissions(target, PERMISSION_SHOWLOCATIONDIALOG, REQUEST_SHOWLOCATIONDIALOG);
        }

        @Override
        public void cancel() {
        }
    }

}
