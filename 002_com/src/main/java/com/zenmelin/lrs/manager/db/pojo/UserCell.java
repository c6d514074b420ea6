package com.zenmelin.lrs.manager.db.pojo;

/** Game server reply of the call that returns it; the app reads none of its fields. */
public class UserCell {
}
