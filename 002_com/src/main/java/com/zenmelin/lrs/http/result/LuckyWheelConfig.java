/*
 * Both parts of the config can be put in a Parcel. Each wheel item carries a name, an icon and a
 * count.
 */
package com.zenmelin.lrs.http.result;

import com.zenmelin.lrs.http.JsonParcelable;

/** The lucky wheel: the price of a draw and the items on the wheel. */
public class LuckyWheelConfig {
    public Price price;
    public java.util.List<LuckyItem> items;

    public static class Price extends JsonParcelable {
        /**
         * Parcelable unpacking looks for this public static CREATOR. creator(Price.class) builds
         * it for exactly this class, so a subclass would need its own.
         */
        public static final Creator<Price> CREATOR = creator(Price.class);
        public String label;
        /** The currency, as PriceFormatter names it. */
        public int type;
    }

    public static class LuckyItem extends JsonParcelable {
        public static final Creator<LuckyItem> CREATOR = creator(LuckyItem.class);
        public String name;
        public String icon;
        public int count;
    }
}
