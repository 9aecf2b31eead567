package com.alrenix.taxi.webservice.ksoap.model;

import java.io.Serializable;

import lombok.Data;

/**
 * The reply to a successful company account check.
 */
@Data
public class VerifyAccount2Result implements Serializable {

    /**
     * Gson fills this from the reply's "accountName" key, so renaming the field breaks parsing.
     */
    private String accountName;
}
