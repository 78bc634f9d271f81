/*
 * Holds a user name and a password as strings. It implements Serializable, so Java serialization
 * can write instances.
 */
package com.example.superoutlet.Bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    String UserName;
    String Pwd;
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        this.UserName = userName;
    }
    public String getPwd() {
        return Pwd;
    }
    public void setPwd(String pwd) {
        Pwd = pwd;
    }
}
