/*
 * Request body carrying one role code, one of the values below.
 */
package com.zenmelin.lrs.http.request;

/** A family member's role: 1 owner, 2 elder, 3 member. */
public class FamilyRole {
    public int role;

    public FamilyRole(int role) {
        this.role = role;
    }
}
