/*
 * Cursor-paged list reply filled from JSON. getData and setData are aliases over list, so either
 * name reaches the same items.
 */
package com.zenmelin.lrs.http;

import java.util.List;

/** One page of a list: next is the cursor of the following page (null on the last), count the total. */
public class CursorResult<T> {
    public String next;
    public List<T> list;
    public int count;

    /** The page's items under the name the blacklist screen writes. */
    public List<T> getData() {
        return list;
    }

    public void setData(List<T> data) {
        list = data;
    }
}
