/*
 * Immutable event posted with a user id and the new relation code, one of the three values listed
 * below.
 */
package com.zenmelin.lrs.event;

/** The viewer's relation to userId changed (0 none, 1 following, 2 following each other). */
public class RelationChangeEvent {
    public final String userId;
    public final int relation;

    public RelationChangeEvent(String userId, int relation) {
        this.userId = userId;
        this.relation = relation;
    }
}
