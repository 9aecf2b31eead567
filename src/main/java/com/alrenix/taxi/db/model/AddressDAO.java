/*
 * Maps rows of the addresses table to AddressDAO objects and back. Every lookup goes through find,
 * which queries with a where clause ordered by descending _id and reads each row into a new
 * object. findFirst takes the head of that list, so it returns the newest match or null. Writes go
 * through BaseDAO.save, which uses getValues. makeDefault clears the flag on the previous default
 * before setting it here, and each change is saved at once.
 */
package com.alrenix.taxi.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.alrenix.taxi.webservice.ksoap.model.Address;

import org.joda.time.DateTime;

import java.util.ArrayList;

/**
 * A stored address with its favourite, recent and default pickup/destination flags.
 */
public class AddressDAO extends BaseDAO {

    private static final String TABLE = "addresses";

    private String houseNo;
    private String streetName;
    private String townOrDistrict;
    private String postCode;
    private double latitude;
    private double longitude;
    private boolean isFavourite;
    private boolean isRecent;
    private boolean isDefaultFrom;
    private boolean isDefaultTo;
    /**
     * Stored as epoch milliseconds; null when the column is NULL.
     */
    private DateTime addedToFavouriteDate;

    /**
     * A concrete class for a list of addresses, so it can be passed as a class literal, as in
     * FavouriteSpiceRequest's constructor.
     */
    public static class AddressList extends ArrayList<AddressDAO> {

        public AddressList() {
        }

        public AddressList(ArrayList<AddressDAO> addresses) {
            super(addresses);
        }
    }

    public static AddressDAO getDefaultFrom() {
        // If more than one row has the flag, the one with the highest _id is returned.
        return findFirst("is_default_from = 1");
    }

    public static AddressDAO getDefaultTo() {
        return findFirst("is_default_to = 1");
    }

    static AddressDAO getById(Long id) {
        // A null id, as getLong gives for a NULL column, returns null without a query.
        return id == null ? null : findFirst("_id = ?", id.toString());
    }

    /**
     * The addresses the favourites screen lists: favourite, recent or a default.
     */
    public static AddressList getFavouritesAndRecents() {
        // The args are null because the where clause has no placeholders; rows come newest first.
        return find("is_favourite = 1 OR is_recent = 1 OR is_default_from = 1 OR is_default_to = 1", null);
    }

    /**
     * The stored address at the same place and with the same house number, or a new one made from it.
     */
    public static AddressDAO findSameOrNew(Address address) {
        // Coordinates are bound as strings from String.valueOf. A null house number is compared as
        // an empty string on both sides through IFNULL, so an address with no house number matches
        // a stored row whose house_no is NULL.
        AddressDAO stored = findFirst("latitude = ? AND longitude = ? AND IFNULL(house_no, '') = ?", String.valueOf(address.getLatitude()),
                String.valueOf(address.getLongitude()), address.getHouseNo() == null ? "" : address.getHouseNo());
        if (stored != null) {
            return stored;
        }
        // With no match, the new object has no id and every flag is false, so nothing is stored
        // until save is called.
        AddressDAO addressDAO = new AddressDAO();
        addressDAO.houseNo = address.getHouseNo();
        addressDAO.streetName = address.getStreetName();
        addressDAO.townOrDistrict = address.getTownOrDistrict();
        addressDAO.postCode = address.getPostCode();
        addressDAO.latitude = address.getLatitude();
        addressDAO.longitude = address.getLongitude();
        return addressDAO;
    }

    /**
     * There is one default pickup and one default destination, so the previous one loses the flag.
     */
    public void makeDefault(boolean from) {
        // Looked up before this address changes, so it finds the current holder of the flag.
        AddressDAO previous = from ? getDefaultFrom() : getDefaultTo();
        // equals compares class and id, so an address that already holds the flag skips the clear
        // step; an unsaved address never equals a stored one.
        if (previous != null && !previous.equals(this)) {
            previous.setDefault(from, false);
        }
        setDefault(from, true);
    }

    private void setDefault(boolean from, boolean isDefault) {
        if (from) {
            isDefaultFrom = isDefault;
        } else {
            isDefaultTo = isDefault;
        }
        // Each flag change is written immediately; for an address without an id, this save inserts
        // the row.
        save();
    }

    private static AddressDAO findFirst(String where, String... args) {
        AddressList list = find(where, args);
        return list.isEmpty() ? null : list.get(0);
    }

    private static AddressList find(String where, String[] args) {
        AddressList list = new AddressList();
        // A null where returns all rows; ordering by _id DESC puts the most recently inserted rows
        // first.
        Cursor c = query(TABLE, where, args, "_id DESC");
        try {
            while (c.moveToNext()) {
                AddressDAO address = new AddressDAO();
                address.readId(c);
                address.houseNo = getString(c, "house_no");
                address.streetName = getString(c, "street_name");
                address.townOrDistrict = getString(c, "town_or_district");
                address.postCode = getString(c, "post_code");
                address.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
                address.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
                address.isFavourite = getBoolean(c, "is_favourite");
                address.isRecent = getBoolean(c, "is_recent");
                address.isDefaultFrom = getBoolean(c, "is_default_from");
                address.isDefaultTo = getBoolean(c, "is_default_to");
                // Read as a nullable Long, so a NULL column gives a null date rather than a
                // DateTime at the epoch.
                Long date = getLong(c, "added_to_favourite_date");
                address.addedToFavouriteDate = date == null ? null : new DateTime(date);
                list.add(address);
            }
        } finally {
            // Closed in finally so the cursor is released even if a read throws, for example when
            // getColumnIndexOrThrow finds no such column.
            c.close();
        }
        return list;
    }

    @Override
    String getTable() {
        return TABLE;
    }

    @Override
    ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("house_no", houseNo);
        values.put("street_name", streetName);
        values.put("town_or_district", townOrDistrict);
        values.put("post_code", postCode);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        // Booleans go in as ContentValues booleans, stored as 1 or 0, which is what the is_* = 1
        // where clauses and getBoolean expect.
        values.put("is_favourite", isFavourite);
        values.put("is_recent", isRecent);
        values.put("is_default_from", isDefaultFrom);
        values.put("is_default_to", isDefaultTo);
        // Null when there is no date, so the column stays NULL and find reads it back as null.
        values.put("added_to_favourite_date", addedToFavouriteDate == null ? null : addedToFavouriteDate.getMillis());
        return values;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getTownOrDistrict() {
        return townOrDistrict;
    }

    public void setTownOrDistrict(String townOrDistrict) {
        this.townOrDistrict = townOrDistrict;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    /**
     * Only changes the field; call save to store it.
     */
    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setIsRecent(boolean isRecent) {
        this.isRecent = isRecent;
    }

    public boolean isDefaultFrom() {
        return isDefaultFrom;
    }

    public void setIsDefaultFrom(boolean isDefaultFrom) {
        this.isDefaultFrom = isDefaultFrom;
    }

    public boolean isDefaultTo() {
        return isDefaultTo;
    }

    public void setIsDefaultTo(boolean isDefaultTo) {
        this.isDefaultTo = isDefaultTo;
    }

    public DateTime getAddedToFavouriteDate() {
        return addedToFavouriteDate;
    }

    public void setAddedToFavouriteDate(DateTime addedToFavouriteDate) {
        this.addedToFavouriteDate = addedToFavouriteDate;
    }

    @Override
    public String toString() {
        // The display text comes from the webservice Address formatter, so stored and server
        // addresses are formatted by the same code.
        return Address.format(houseNo, streetName, townOrDistrict, postCode);
    }
}
