package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;

import lombok.Data;

/**
 * The vehicle type a booking asks for; a null item means any vehicle.
 */
@Data
public class Preferences implements Serializable {

    private String item;
}
