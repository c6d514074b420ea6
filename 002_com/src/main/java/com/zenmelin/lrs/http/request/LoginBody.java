/*
 * Sign-in body of two fields, uid and sign, both set by the constructor.
 */
package com.zenmelin.lrs.http.request;

/** The game sign-in: the SDK user's id and the sign the SDK gave for it. */
public class LoginBody {
    public String uid;
    public String sign;

    public LoginBody(String uid, String sign) {
        this.uid = uid;
        this.sign = sign;
    }
}
