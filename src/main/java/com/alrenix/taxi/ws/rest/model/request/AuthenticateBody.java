package com.alrenix.taxi.ws.rest.model.request;

import lombok.Data;

/**
 * Request body of the login call, holding the app's credentials.
 */
@Data
public class AuthenticateBody {

    private String username;
    private String password;
}
