/*
 * Wraps the text in an object rather than sending it bare.
 */
package com.zenmelin.lrs.http.body;

/** One text: a family's description or notice (the endpoint says which). */
public class FamilyDescNoticeBody {
    public String text;

    public FamilyDescNoticeBody(String text) {
        this.text = text;
    }
}
