/*
 * PresentDialogFragment sends this id as the present's giftId.
 */
package com.zenmelin.lrs.module.present;

/** A present of the catalogue: its id, with name, icon and price in diamonds. */
public class PresentConfig extends PresentItem {
    public int id;
}
