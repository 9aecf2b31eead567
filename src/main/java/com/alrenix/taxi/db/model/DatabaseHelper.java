/*
 * Holds one lazily created SQLiteOpenHelper for the file taxi.db at schema version 1 and hands its
 * writable database to the DAOs. onCreate builds the accounts, addresses and bookings tables,
 * whose columns the DAO classes read and write by name.
 */
package com.alrenix.taxi.db.model;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrenix.taxi.core.TaxiApplication;

/**
 * The app's database, opened on first use with the application context.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    private DatabaseHelper() {
        super(TaxiApplication.getContext(), "taxi.db", null, 1);
    }

    /**
     * synchronized so that two threads calling it first cannot each create a helper.
     */
    static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        // getWritableDatabase opens or creates the file, running onCreate when the file is first
        // created.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, full_name TEXT, phone TEXT, email TEXT,"
                + " callback TEXT, verified INTEGER, account_name TEXT, account_number TEXT, password TEXT, webservice_password TEXT)");
        db.execSQL("CREATE TABLE addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, house_no TEXT, street_name TEXT,"
                + " town_or_district TEXT, post_code TEXT, latitude REAL, longitude REAL, is_favourite INTEGER, is_recent INTEGER,"
                + " is_default_from INTEGER, is_default_to INTEGER, added_to_favourite_date INTEGER)");
        // from_id, to_id and via_id hold _id values from the addresses table; they are plain
        // integers with no foreign key constraint.
        db.execSQL("CREATE TABLE bookings (_id INTEGER PRIMARY KEY AUTOINCREMENT, job_number TEXT, service_id TEXT, status TEXT,"
                + " booking_date INTEGER, from_id INTEGER, to_id INTEGER, via_id INTEGER, passenger_name TEXT, passenger_phone TEXT,"
                + " preferences TEXT, notes TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
