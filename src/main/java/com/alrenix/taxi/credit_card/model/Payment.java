/*
 * Holds the fields of a JSON payment result as Gson fills them, with Lombok @Data generating the
 * accessors.
 */
package com.alrenix.taxi.credit_card.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * JSON CC result parser
 *
 */
@Data
public class Payment {
    private boolean registered;
    private String action;
    private String instruction;
    @SerializedName(value = "registration_url")
    private String registrationUrl;
    /**
     * The JSON key interval is read into the remind field.
     */
    @SerializedName(value = "interval")
    private int remind;
}
