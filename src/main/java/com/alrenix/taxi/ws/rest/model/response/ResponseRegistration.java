/*
 * Registration reply wrapping a single registration object parsed by Gson.
 */
package com.alrenix.taxi.ws.rest.model.response;

import com.alrenix.taxi.credit_card.model.Registration;

import lombok.Data;

@Data
public class ResponseRegistration {

    private Registration registration;
}
