/*
 * Runs ProfileFragment's call-phone dialog only once CALL_PHONE is granted.
 * showCallPhoneDialogWithCheck shows the dialog when the permission is already held. Otherwise,
 * when a rationale is due, it hands the fragment a request whose proceed() asks the system. In the
 * remaining case it asks the system directly. The system's answer reaches showCallPhoneDialog or
 * showNeverAskAgainCallPhoneDialog only when the fragment passes its result arguments to
 * onRequestPermissionsResult here.
 */
package com.alrenix.taxi.profile.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.v13.PermissionUtilsV13;

final class ProfileFragmentPermissionsDispatcher
{

	private static final String[] PERMISSION_SHOWCALLPHONEDIALOG = new String[]
			{
					"android.permission.CALL_PHONE"
			};

	/**
	 * Both request paths use this code, and onRequestPermissionsResult matches on it; any other
	 * code is ignored.
	 */
	private static final int REQUEST_SHOWCALLPHONEDIALOG = 0;

	private ProfileFragmentPermissionsDispatcher()
	{
	}

	static void showCallPhoneDialogWithCheck(ProfileFragment target)
	{
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCALLPHONEDIALOG))
		{
			target.showCallPhoneDialog();
		}
		else if (PermissionUtilsV13.getInstance().shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCALLPHONEDIALOG))
		{
			target.showRationaleForCallPhone(new ShowCallPhoneDialogPermissionRequest(target));
		}
		else
		{
			PermissionUtilsV13.getInstance().requestPermissions(target, PERMISSION_SHOWCALLPHONEDIALOG, REQUEST_SHOWCALLPHONEDIALOG);
		}
	}

	static void onRequestPermissionsResult(ProfileFragment target, int requestCode, int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_SHOWCALLPHONEDIALOG:
				// When the app targets an SDK below 23 and the permission is still not held, the
				// result is dropped without showing either dialog.
				if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCALLPHONEDIALOG)))
				{
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults))
				{
					target.showCallPhoneDialog();
				}
				else
				{
					// A denial with no rationale due means the user chose not to be asked again; a
					// plain denial shows nothing.
					if (!PermissionUtilsV13.getInstance().shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCALLPHONEDIALOG))
					{
						target.showNeverAskAgainCallPhoneDialog();
					}
				}
				break;
			default:
		}
	}

	private static final class ShowCallPhoneDialogPermissionRequest implements PermissionRequest
	{

		/**
		 * Weak, so a rationale request held by a dialog does not keep the fragment alive;
		 * proceed() does nothing once it is gone.
		 */
		private final WeakReference<ProfileFragment> weakTarget;

		private ShowCallPhoneDialogPermissionRequest(ProfileFragment target)
		{
			this.weakTarget = new WeakReference<ProfileFragment>(target);
		}

		@Override
		public void proceed()
		{
			ProfileFragment target = weakTarget.get();
			if (target == null)
			{
				return;
			}
			PermissionUtilsV13.getInstance().requestPermissions(target, PERMISSION_SHOWCALLPHONEDIALOG, REQUEST_SHOWCALLPHONEDIALOG);
		}

		@Override
		public void cancel()
		{
		}
	}
}
