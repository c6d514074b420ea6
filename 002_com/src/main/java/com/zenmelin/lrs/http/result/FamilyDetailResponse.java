/*
 * Holds one family's detail in a single Result: its id, name, avatar, member count and limit,
 * description, notice, owner uid and the viewer's role. getFamilyId returns the same id unchanged.
 */
package com.zenmelin.lrs.http.result;

import java.io.Serializable;

/** A family's detail as the family screens show it. */
public class FamilyDetailResponse {
    /**
     * Serializable, so a Result can be written whole through Java serialization.
     */
    public static class Result implements Serializable {
        public String id;
        public String name;
        public String avatar;
        /** A new avatar picked on this device, not yet uploaded. */
        public String avatarFilePath;
        /**
         * The count and the limit are separate ints, and nothing here keeps the count at or under
         * the limit.
         */
        public int memberCount;
        public int memberLimit;
        public String desc;
        public String notice;
        public String ownerUid;
        /** The viewer's role in the family: 1 owner, 2 elder, 3 member, null not a member. */
        public Integer role;

        /** The id under the name the family list reads. */
        public String getFamilyId() {
            return id;
        }
    }
}
