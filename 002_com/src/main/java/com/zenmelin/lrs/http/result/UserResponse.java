/*
 * DetailResponse is the profile a screen receives: a UserDetail, follow and fan counts, and two
 * untyped parts. It extends JsonParcelable with its own CREATOR so it can be put in a Parcel.
 * UserDetail holds the profile itself, from name and avatar to albums, city and distance.
 */
package com.zenmelin.lrs.http.result;

import com.zenmelin.lrs.http.JsonParcelable;

import java.util.List;

/** A user's profile. */
public class UserResponse {
    public static class DetailResponse extends JsonParcelable {
        /**
         * Parcelable unpacking looks for this public static CREATOR, built here for DetailResponse
         * alone.
         */
        public static final Creator<DetailResponse> CREATOR = creator(DetailResponse.class);
        public UserDetail user;
        /** What a chat with the user starts with. */
        public Object extra;
        public int followCount;
        public int fansCount;
        /** The user's game records. */
        public Object stats;
    }

    public static class UserDetail {
        public String id;
        public String nickname;
        public String avatar;
        /** 0 male, 1 female. */
        public int sex;
        /** The viewer's relation to the user: 0 none, 1 following, 2 following each other. */
        public int relation;
        public String signStr;
        /** The hours the user is usually online. */
        public String oftenStart;
        public String oftenEnd;
        public List<String> albums;
        public int score;
        public String city;
        public String distance;
        public int age;

        public String getCity() {
            // A null city becomes an empty string, so callers can show or join it directly.
            return city == null ? "" : city;
        }

        public String getDistance() {
            // Unlike getCity, this returns distance as it is, null included.
            return distance;
        }

        public int getAge() {
            return age;
        }
    }
}
