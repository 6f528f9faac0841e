/*
 * Gson reads the reply's user_info object into a LoginModel, which is null when the key is absent.
 */
package com.fenvozo.livestore.models;

/**
 * The portal's reply to a login.
 */
public class LoginResponse {
    private LoginModel user_info;

    public LoginModel getUser_info() {
        return user_info;
    }
}
