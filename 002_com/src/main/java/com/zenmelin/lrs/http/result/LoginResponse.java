/*
 * token and user are plain fields, and nothing here checks either for null.
 */
package com.zenmelin.lrs.http.result;

import com.zenmelin.lrs.module.basic.bean.User;

/** The game sign-in's reply: the session token the later calls carry, and the signed-in user. */
public class LoginResponse {
    public String token;
    public User user;
}
