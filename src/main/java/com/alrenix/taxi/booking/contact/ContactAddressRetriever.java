package com.alrenix.taxi.booking.contact;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

/**
 * Lets the user pick a contact's postal address for a booking field, and hands the picked address
 * to the pipeline. The request code is the field's.
 */
public class ContactAddressRetriever {

    private final Fragment fragment;
    private final ContactAddressRequestPipeline pipeline;

    public ContactAddressRetriever(Fragment fragment, ContactAddressRequestPipeline pipeline) {
        this.fragment = fragment;
        this.pipeline = pipeline;
    }

    public void queryContactApplication(SearchField searchField) {
        // The field's request code lets processResult tell which field the pick was for.
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, StructuredPostal.CONTENT_URI), searchField.toRequestCode());
    }

    /**
     * True when the result is a picked postal address, whose lookup has now started.
     */
    public boolean processResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves other request codes, cancelled picks and empty results to other
        // handlers.
        if (!SearchField.contains(requestCode) || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return false;
        }
        String postalAddress = null;
        // Only the formatted address of the first row is read.
        Cursor cursor = fragment.getActivity().getContentResolver().query(data.getData(),
                new String[]{StructuredPostal.FORMATTED_ADDRESS}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                postalAddress = cursor.getString(0);
            }
            cursor.close();
        }
        // When there is no row or no address, no lookup starts.
        if (postalAddress == null) {
            return false;
        }
        pipeline.request(SearchField.fromRequestCode(requestCode), postalAddress);
        return true;
    }
}
