package com.zenmelin.lrs.module.present;

/** A present of the catalogue: its id, name and price in diamonds. */
public class PresentConfig {
    public int id;
    public String name;
    public long price;
}
