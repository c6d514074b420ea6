/*
 * rewards holds LuckyReward entries, an item id and a count each, and getFamilyId just returns id.
 */
package com.zenmelin.lrs.http.result;

import java.util.List;

/** A family in a list, a user's family, or the one just created (with its rewards). */
public class FamilyResponse {
    public String id;
    public String name;
    public String avatar;
    public int rank;
    public List<LuckyReward> rewards;

    public String getFamilyId() {
        return id;
    }
}
