package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Name, phone and e-mail of a person: the passenger of a booking, or the customer who books it.
 */
@Data
public class PassengerContact implements Serializable {

    private String name;
    private String phone;
    private String email;
}
