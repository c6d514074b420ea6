/*
 * Request body with a single reason field, set by the constructor.
 */
package com.zenmelin.lrs.http.body;

/** A request to join a family, with the applicant's reason. */
public class FamilyApplyBody {
    public String reason;

    public FamilyApplyBody(String reason) {
        this.reason = reason;
    }
}
