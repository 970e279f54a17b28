/*
 * Collects driver profile values for the rewards site and turns them into a DriverRewardsData. The
 * constructor gives every field a default, so build works even when only some setters are called.
 * Each setter converts or checks its input and returns the builder for chaining. Score and rank
 * are reformatted into display text before they are stored.
 */
package com.zennevel.mydriveapp.rewards;

import android.content.Context;

import com.zennevel.mydriveapp.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DriverRewardsDataBuilder {

    /**
     * setRank drops ranks outside MINIMUM_RANK..MAXIMUM_RANK to an empty string.
     */
    private static final int MAXIMUM_RANK = 50;
    private static final int MINIMUM_RANK = 1;

    private String score;
    private String rank;
    private String clientId;
    private String partnerToken;
    private String lastTripDate;
    private String policyCommitmentTripCount;
    private String policyCommitmentDistance;
    private String customerGroup;
    private String apiKey;
    private long time;

    /**
     * Numeric fields default to "0", text fields to empty and time to 0.
     */
    public DriverRewardsDataBuilder() {
        this.score = "0";
        this.rank = "";
        this.clientId = "";
        this.partnerToken = "";
        this.lastTripDate = "";
        this.policyCommitmentTripCount = "0";
        this.policyCommitmentDistance = "0";
        this.customerGroup = "";
        this.apiKey = "";
        this.time = 0;
    }

    /** Set the score **/
    public DriverRewardsDataBuilder setScore(float score) {
        // The cast truncates toward zero: 87.9 becomes "87" and -0.5 becomes "0".
        this.score = String.valueOf((int)score);
        return this;
    }

    /** Set the ranking **/
    public DriverRewardsDataBuilder setRank(String rank) {
        // rank must not be null, because equals is called on it. An empty string is kept as is,
        // and non-numeric text makes parseInt throw NumberFormatException.
        if(!rank.equals("")) {
            int rankInt = Integer.parseInt(rank);
            // Example: "12" becomes "Top 12%" and "50" becomes "Top 50%", while "0" or "51" become
            // empty.
            this.rank = rankInt < MINIMUM_RANK || rankInt > MAXIMUM_RANK ? "" : "Top " +  rankInt + "%";
        } else {
            this.rank = rank;
        }
        return this;
    }


    /** Set the client ID **/
    public DriverRewardsDataBuilder setClientId(String signUpId) {
        this.clientId = signUpId;
        return this;
    }

    /** Set the partner token **/
    public DriverRewardsDataBuilder setPartnerToken(String partnerToken) {
        this.partnerToken = partnerToken;
        return this;
    }

    /** Set the last trip recorded **/
    public DriverRewardsDataBuilder setLastTripDate(Context context, DateTime date) {
        if (date != null) {
            // The pattern comes from the policy_data_time_format resource, so context must be
            // non-null whenever date is.
            DateTimeFormatter formatter = DateTimeFormat.forPattern(context.getResources().getString(R.string.policy_data_time_format));
            lastTripDate = date.toString(formatter);
        } else {
            // A missing date gives an empty string rather than null.
            lastTripDate = "";
        }
        return this;
    }

    public DriverRewardsDataBuilder setPolicyCommitmentTripCount(String tripCount){
        this.policyCommitmentTripCount = tripCount;
        return this;
    }

    public DriverRewardsDataBuilder setPolicyCommitmentDistance(String distance){
        this.policyCommitmentDistance = distance;
        return this;
    }

    public DriverRewardsDataBuilder setCustomerGroup(String customerGroup){
        this.customerGroup = customerGroup;
        return this;
    }

    public DriverRewardsDataBuilder setApiKey(String apiKey){
        this.apiKey = apiKey;
        return this;
    }

    public DriverRewardsDataBuilder setTime(long time){
        this.time = time;
        return this;
    }

    /** Build the data for the Rewards Page **/
    public DriverRewardsData build() {
        // Each call makes a new object from the current values, so the builder can be built again
        // after more setter calls.
        return new DriverRewardsData(score, rank, partnerToken, clientId, lastTripDate, policyCommitmentTripCount,
                policyCommitmentDistance, customerGroup, apiKey, time);
    }

}
