/*
 * Nested reply shape: BagpackData wraps a Bagpack, whose items list each item's image and name.
 */
package com.zenmelin.lrs.http.result;

import java.util.List;

/** The user's backpack. */
public class BagpackResponse {
    public static class BagpackData {
        public Bagpack data;
    }

    public static class Bagpack {
        public List<ItemsSimple> items;
    }

    public static class ItemsSimple {
        public String image;
        public String name;
    }
}
