/*
 * Holds a user name, password and type given at construction. The fields are private and only have
 * getters, so they stay unchanged afterwards.
 */
package com.cyleto.easycloudwd.cloud;

public class LoginClass {
    private String UName;
    private String Pass;
    private String Type;

    public LoginClass(String uname, String pass, String type) {

        this.UName = uname;
        this.Pass = pass;
        this.Type = type;
    }

    public String getUName() {
        return this.UName;
    }

    public String getPass() {
        return this.Pass;
    }

    public String getType() {
        return this.Type;
    }


}
