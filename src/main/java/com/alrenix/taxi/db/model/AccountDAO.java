package com.alrenix.taxi.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * The user's profile and company account. The profile screen saves a new row each time, so the
 * current account is the last row saved.
 */
public class AccountDAO extends BaseDAO {

    private static final String TABLE = "accounts";

    public String fullName = "";
    public String phone = "";
    public String email = "";
    public String callback = "NONE";
    public boolean verified;
    public String accountName = "";
    public String accountNumber = "";
    public String password = "";
    public String webservicePassword = "";

    /**
     * Never null: without a saved row this is an unsaved default account.
     */
    public static AccountDAO getCurrentAccount() {
        AccountDAO account = new AccountDAO();
        // Rows come newest first, so moveToFirst reads the account saved last. Older rows stay in
        // the table.
        Cursor c = query(TABLE, null, null, "_id DESC");
        try {
            if (c.moveToFirst()) {
                account.readId(c);
                account.fullName = getString(c, "full_name");
                account.phone = getString(c, "phone");
                account.email = getString(c, "email");
                account.callback = getString(c, "callback");
                account.verified = getBoolean(c, "verified");
                account.accountName = getString(c, "account_name");
                account.accountNumber = getString(c, "account_number");
                account.password = getString(c, "password");
                account.webservicePassword = getString(c, "webservice_password");
            }
        } finally {
            // The cursor is closed even when a column is missing and getColumnIndexOrThrow throws.
            c.close();
        }
        return account;
    }

    /**
     * True for an account with no name, phone or e-mail, i.e. no profile was filled in.
     */
    public static boolean isDefaultAccount(AccountDAO account) {
        // Only these three fields count, so an account with just an account name or number is
        // still treated as default.
        return TextUtils.isEmpty(account.fullName) && TextUtils.isEmpty(account.phone) && TextUtils.isEmpty(account.email);
    }

    @Override
    String getTable() {
        return TABLE;
    }

    @Override
    ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("full_name", fullName);
        values.put("phone", phone);
        values.put("email", email);
        values.put("callback", callback);
        // The flag is stored as 1 or 0, and getBoolean reads any non-zero value as true.
        values.put("verified", verified);
        values.put("account_name", accountName);
        values.put("account_number", accountNumber);
        values.put("password", password);
        values.put("webservice_password", webservicePassword);
        return values;
    }
}
