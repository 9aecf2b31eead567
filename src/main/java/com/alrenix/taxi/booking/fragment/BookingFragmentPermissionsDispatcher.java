/*
 * Gates two actions of the booking screen behind runtime permissions: calling needs CALL_PHONE and
 * opening contacts needs READ_CONTACTS. Each WithCheck method runs the action at once when the
 * permission is held, shows the fragment's rationale if the system advises one, or else requests
 * the permission. onRequestPermissionsResult must be forwarded from the fragment; it matches the
 * request code and then runs the action or reports a permanent denial. The contacts action needs a
 * SearchField, so it is held in a static pending request between the request and its result.
 */
package com.alrenix.taxi.booking.fragment;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.v13.PermissionUtilsV13;

final class BookingFragmentPermissionsDispatcher
{

	private static final String[] PERMISSION_SHOWCALLPHONEDIALOG = new String[]
			{
					"android.permission.CALL_PHONE"
			};

	/**
	 * Request codes tell the two permission results apart in onRequestPermissionsResult and must
	 * stay distinct.
	 */
	private static final int REQUEST_SHOWCALLPHONEDIALOG = 0;

	private static final String[] PERMISSION_SHOWCONTACTSSCREEN = new String[]
			{
					"android.permission.READ_CONTACTS"
			};

	private static final int REQUEST_SHOWCONTACTSSCREEN = 1;

	/**
	 * Shared static state, so only one contacts request can be pending at a time; a newer call
	 * replaces an older one.
	 */
	private static GrantableRequest PENDING_SHOWCONTACTSSCREEN;

	private BookingFragmentPermissionsDispatcher()
	{
	}

	static void showCallPhoneDialogWithCheck(BookingFragment target)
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

	static void showContactsScreenWithCheck(BookingFragment target, SearchField searchField)
	{
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCONTACTSSCREEN))
		{
			target.showContactsScreen(searchField);
		}
		else
		{
			// Set before the rationale branch so that a grant reached either way can still open
			// contacts for the right field.
			PENDING_SHOWCONTACTSSCREEN = new ShowContactsScreenPermissionRequest(target, searchField);
			if (PermissionUtilsV13.getInstance().shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCONTACTSSCREEN))
			{
				target.showRationaleForReadContacts(PENDING_SHOWCONTACTSSCREEN);
			}
			else
			{
				PermissionUtilsV13.getInstance().requestPermissions(target, PERMISSION_SHOWCONTACTSSCREEN, REQUEST_SHOWCONTACTSSCREEN);
			}
		}
	}

	static void onRequestPermissionsResult(BookingFragment target, int requestCode, int[] grantResults)
	{
		switch (requestCode)
		{
			case REQUEST_SHOWCALLPHONEDIALOG:
				// Below target SDK 23 the permission is checked directly, and the callback is
				// ignored when it is still missing.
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
					// A denial with no rationale advised means the user chose never to be asked
					// again, so the fragment gets its own dialog for that case.
					if (!PermissionUtilsV13.getInstance().shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCALLPHONEDIALOG))
					{
						target.showNeverAskAgainCallPhoneDialog();
					}
				}
				break;
			case REQUEST_SHOWCONTACTSSCREEN:
				if ((PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCONTACTSSCREEN)))
				{
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults))
				{
					if (PENDING_SHOWCONTACTSSCREEN != null)
					{
						PENDING_SHOWCONTACTSSCREEN.grant();
					}
				}
				else
				{
					if (!PermissionUtilsV13.getInstance().shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCONTACTSSCREEN))
					{
						target.showNeverAskAgainContactsDialog();
					}
				}
				// Cleared after a grant or a denial so that a stale field is not reused by a later
				// result.
				PENDING_SHOWCONTACTSSCREEN = null;
				break;
			default:
		}
	}

	private static final class ShowCallPhoneDialogPermissionRequest implements PermissionRequest
	{

		/**
		 * A weak reference keeps a pending request from holding a destroyed fragment in memory;
		 * proceed and grant then do nothing.
		 */
		private final WeakReference<BookingFragment> weakTarget;

		private ShowCallPhoneDialogPermissionRequest(BookingFragment target)
		{
			this.weakTarget = new WeakReference<BookingFragment>(target);
		}

		@Override
		public void proceed()
		{
			BookingFragment target = weakTarget.get();
			if (target == null)
			{
				return;
			}
			// Proceeding from the rationale issues the same system request as the direct path, so
			// its result arrives under the same code.
			PermissionUtilsV13.getInstance().requestPermissions(target, PERMISSION_SHOWCALLPHONEDIALOG, REQUEST_SHOWCALLPHONEDIALOG);
		}

		@Override
		public void cancel()
		{
		}
	}

	private static final class ShowContactsScreenPermissionRequest implements GrantableRequest
	{

		private final WeakReference<BookingFragment> weakTarget;

		private final SearchField searchField;

		private ShowContactsScreenPermissionRequest(BookingFragment target, SearchField searchField)
		{
			this.weakTarget = new WeakReference<BookingFragment>(target);
			this.searchField = searchField;
		}

		@Override
		public void proceed()
		{
			BookingFragment target = weakTarget.get();
			if (target == null)
			{
				return;
			}
			PermissionUtilsV13.getInstance().requestPermissions(target, PERMISSION_SHOWCONTACTSSCREEN, REQUEST_SHOWCONTACTSSCREEN);
		}

		@Override
		public void cancel()
		{
		}

		/**
		 * Invoked from onRequestPermissionsResult once the permission is granted, opening contacts
		 * for the field recorded at request time.
		 */
		@Override
		public void grant()
		{
			BookingFragment target = weakTarget.get();
			if (target == null)
			{
				return;
			}
			target.showContactsScreen(searchField);
		}
	}
}
