/*
 * Report body made by the static build method, which copies its four arguments unchanged into the
 * fields.
 */
package com.zenmelin.lrs.http.request;

/** A complaint about a user: who, from where (type), why (reportType) and the reporter's words. */
public class ProsecuteParams {
    public String targetUid;
    public int type;
    public int reportType;
    public String message;

    public static ProsecuteParams build(String targetUid, int type, int reportType, String message) {
        // Nothing is validated here, so null strings stay null.
        ProsecuteParams params = new ProsecuteParams();
        params.targetUid = targetUid;
        params.type = type;
        params.reportType = reportType;
        params.message = message;
        return params;
    }
}
