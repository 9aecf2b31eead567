package com.alrenix.taxi.search.nearby.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * A place of the places service. Search results carry name, vicinity and position; details carry
 * the address parts instead of the vicinity.
 */
@Data
public class Place {

    /**
     * The JSON key is place_id; the other fields map by their own names.
     */
    @SerializedName("place_id")
    private String placeId;

    private String name;

    private String vicinity;

    private String houseNo;

    private String street;

    private String town;

    private String postCode;

    private double latitude;

    private double longitude;

    @Override
    public String toString() {
        // This is the text of each row in the nearby list.
        return name + ", " + vicinity;
    }
}
