/*
 * Login reply whose token RestBackend caches for the Authorization header.
 */
package com.alrenix.taxi.ws.rest.model.response;

import lombok.Data;

@Data
public class ResponseAuthenticate {

    private String result;
    private String token;
}
