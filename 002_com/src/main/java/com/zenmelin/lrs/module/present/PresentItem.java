/*
 * The fields are public and set directly. currencyType stays 1 unless the data sets it, and the
 * getters just return the fields.
 */
package com.zenmelin.lrs.module.present;

/** A present as the present grid shows it: its icon (a drawable name), name, price and the price's currency (1 diamonds). */
public class PresentItem {
    public String icon;
    public String name;
    public long price;
    public int currencyType = 1;

    public long getPrice() {
        return price;
    }

    public int getCurrencyType() {
        return currencyType;
    }
}
