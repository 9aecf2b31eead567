package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;

import lombok.Data;

/**
 * A company account and its password, sent with account bookings and account checks.
 */
@Data
public class Account implements Serializable {

    private String accountNumber;
    private String password;
}
