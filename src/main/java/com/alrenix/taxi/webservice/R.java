package com.alrenix.taxi.webservice;

public final class R {

	public static final class drawable {
		public static final int ic_launcher=2130837740;
	}


	public static final class string {
		public static final int InvalidPosition=2131099747;
		public static final int InvalidStatusShouldBeCancelled=2131099748;
		public static final int accountNotFound=2131099749;
		public static final int app_name=2131099806;
		public static final int cannotAuthenticate=2131099750;
		public static final int closedAccount=2131099751;
        public static final int connectionLost=2131099778;
        public static final int deviceBanned=2131099779;
        public static final int errorParsingXML=2131099780;
        public static final int general_error=2131099781;
		public static final int invalidAccountPassword=2131099782;
		public static final int mayBeBusyTooAccept=2131099783;
		public static final int multipleAccountsFound=2131099784;
		public static final int noResultReturned=2131099785;
		public static final int preferenceNotFound=2131099786;
		public static final int problemWithAccount=2131099787;
		public static final int problemWithBooking=2131099788;
		public static final int problemWithRefreshingBookingData=2131099789;
		public static final int problemWithTheAddressesInBooking=2131099790;
		public static final int problemWithTheFromAddressesInBooking=2131099791;
		public static final int profileSetupError=2131099792;
        public static final int serverCouldNotBeFound=2131099793;
		public static final int takeBookingOverThePhone=2131099794;
	}

}
