/*
 * Holds a user name and suffix; getters turn null into an empty string.
 */
package com.lanrilor.login;

public class LoginCredentials {
    /** 用户名 */
    private String name;
    /** 后缀 */
    private String suffix;

    public LoginCredentials(String name, String suffix) {
        this.name = name;
        this.suffix = suffix;
    }

    public String getName() {
        String str = this.name;
        return str == null ? "" : str;
    }

    public String getSuffix() {
        String str = this.suffix;
        return str == null ? "" : str;
    }

    /**
     * Lowercases only the name and appends the suffix as is, so Bob and .Dev give bob.Dev.
     */
    public String getKey() {
        return this.name.toLowerCase() + this.suffix;
    }
}
