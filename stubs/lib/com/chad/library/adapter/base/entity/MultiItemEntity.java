// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad, not served): own code, only
// the members this app calls.
package com.chad.library.adapter.base.entity;

/** A list item that says which kind of row it is. */
public interface MultiItemEntity {
    int getItemType();
}
