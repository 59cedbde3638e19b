/*
 * Holds the username and token that HttpUtils adds to every request once SDK.setUser has stored
 * this object.
 */
package com.fendatro.sdk.model;

/**
 * The signed-in user, as the game's sign-in hands it in.
 */
public class User {
    private final String username;
    private final String token;

    public User(String username, String token) {
        this.username = username;
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
