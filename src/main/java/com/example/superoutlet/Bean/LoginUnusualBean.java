package com.example.superoutlet.Bean;

/**
 * The session check's answer: "login" is "0" when the server no longer knows the key.
 */
public class LoginUnusualBean {

    private int code;
    private String login;

    public int getCode() {
        return code;
    }

    public String getLogin() {
        return login;
    }
}
