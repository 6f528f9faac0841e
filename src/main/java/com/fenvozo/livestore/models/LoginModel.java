/*
 * The Gson target for the status string in the login reply; it is null when the key is absent.
 */
package com.fenvozo.livestore.models;

public class LoginModel {
    private String status;

    public String getStatus() {
        return status;
    }
}
