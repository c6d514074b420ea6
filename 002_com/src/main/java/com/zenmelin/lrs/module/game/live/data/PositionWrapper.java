/*
 * Wraps a protocol seat for the avatar layout, keeping the user apart so it can be replaced with
 * setUser without rebuilding the position.
 */
package com.zenmelin.lrs.module.game.live.data;

import com.zenmelin.wolf.common.protocol.Live;

/** A seat of the live room as its avatar view shows it: the position, who sits there, and where it is in the layout. */
public class PositionWrapper {
    /** The boss seat is seat 8 of the seat row. */
    public static final int BOSS_SEAT = 8;

    public Live.Position position;
    public Live.User user;
    /** Place in the layout's order, counting the anchors first. */
    public int index;

    public PositionWrapper(Live.Position position, int index) {
        this.position = position;
        // A position without a user, or with an empty user id, stores null, so isEmpty is true for
        // it.
        this.user = position.hasUser() && !position.getUser().getUserId().isEmpty() ? position.getUser() : null;
        this.index = index;
    }

    public Live.Position getPosition() {
        return position;
    }

    /**
     * Replaces only the position; user and index keep their values.
     */
    public void setPosition(Live.Position position) {
        this.position = position;
    }

    public Live.User getUser() {
        return user;
    }

    public void setUser(Live.User user) {
        this.user = user;
    }

    public int getIndex() {
        return index;
    }

    /** The seat's number within its type. */
    public int getSeat() {
        return position.getNum();
    }

    public boolean isBossSite() {
        // Both checks are needed: a seat-type position with num 8 is the boss seat, a position of
        // any other type with num 8 is not.
        return position.getType() == Live.PositionType.POSITION_SEAT && position.getNum() == BOSS_SEAT;
    }

    public boolean isEmpty() {
        // The id check also covers a user with an empty id installed through setUser.
        return user == null || user.getUserId().isEmpty();
    }
}
