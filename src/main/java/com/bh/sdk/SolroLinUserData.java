package com.bh.sdk;

/**
 * What the game gets on a login: the token that the game server verifies.
 */
public class SolroLinUserData {
    private final String token;

    public SolroLinUserData(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
