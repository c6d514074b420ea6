/*
 * Both values are whole ints, and nothing here relates diamonds to price.
 */
package com.zenmelin.lrs.http.result;

/** A red packet on sale in a live room: the diamonds it holds and its price. */
public class RedPacket {
    public int diamonds;
    public int price;
}
