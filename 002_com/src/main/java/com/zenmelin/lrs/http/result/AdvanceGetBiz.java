/*
 * Boxed so that an absent value can be null rather than 0.
 */
package com.zenmelin.lrs.http.result;

/** The price of a paid action (e.g. creating a family): how much of which currency. */
public class AdvanceGetBiz {
    public Integer amount;
    public Integer currencyType;
}
