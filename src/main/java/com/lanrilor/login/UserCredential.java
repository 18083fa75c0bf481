/*
 * Holds a username and password set once at construction; both getters turn null into an empty
 * string, so callers need no null checks.
 */
package com.lanrilor.login;

public class UserCredential {

    private String  username;
    private String  password;

    public UserCredential(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public final String getUsername() {
        return username == null ? "" : username;
    }

    public final String getPassword() {
        return password == null ? "" : password;
    }

}
