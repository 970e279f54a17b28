/*
 * Gson target for the latest rank reply, holding the rankings list and its date.
 */
package com.zennevel.telematics.client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennevel.sdk.ProfileRank;

import java.util.Date;
import java.util.List;

/**
 * POJO for the ProfileRank response.
 */
public class ProfileRankResponse {

    /**
     * Gson leaves this null when the reply has no rankings key.
     */
    @SerializedName("rankings")
    @Expose
    private List<ProfileRank> rankList;

    @SerializedName("date")
    @Expose
    private Date date;

    public Date getDate() {
        return date;
    }

    public List<ProfileRank> getRankList() {
        return rankList;
    }
}
