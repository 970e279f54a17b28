package com.zennevel.mydriveapp.profile;

import com.zennevel.mydriveapp.R;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.data.DataAgent;

/**
 * Helper created to be able to check the policy of the user in one of possible 3 groups:
 * - has policy,
 * - does not have policy but is telematics eligible
 * - does not have policy and is not telematics eligible but is given the opportunity to buy one.
 */
public class PolicyGroup
{
    /**
     * Group codes are compared only inside this class; only POSITIVE gets the positive buy-policy
     * resources, and HAS_POLICY falls back to the negative ones.
     */
    private static final int POLICY_GROUP_HAS_POLICY = 0;
    private static final int POLICY_GROUP_NEGATIVE = 1;
    private static final int POLICY_GROUP_POSITIVE = 2;

    private int userPolicyGroup;

    /**
     * The group is fixed once, from the customer group and score read at construction, so a new
     * instance is needed to pick up later changes.
     */
    PolicyGroup()
    {
        if (DataAgent.getCustomerGroup().equals("contract"))
        {
            userPolicyGroup = POLICY_GROUP_HAS_POLICY;
        }
        else if (DataAgent.getCustomerGroup().equals("telematics_possible") && TelematicsCore.getScoreByProperty("overall") >= 34)
        {
            userPolicyGroup = POLICY_GROUP_POSITIVE;
        }
        else
        {
            userPolicyGroup = POLICY_GROUP_NEGATIVE;
        }
    }

    int getBuyPolicyURLResource()
    {
        return (userPolicyGroup == POLICY_GROUP_POSITIVE) ?
                R.string.profile_buy_policy_url_positive :
                R.string.profile_buy_policy_url_negative;
    }

    int getBuyPolicyTextResource()
    {
        return (userPolicyGroup == POLICY_GROUP_POSITIVE) ?
                R.string.profile_buy_policy_text_positive :
                R.string.profile_buy_policy_text_negative;
    }

    int getBuyPolicyButtonTextResource()
    {
        return (userPolicyGroup == POLICY_GROUP_POSITIVE) ?
                R.string.profile_buy_policy_button_text_positive :
                R.string.profile_buy_policy_button_text_negative;
    }

    boolean hasPolicy()
    {
        return userPolicyGroup == POLICY_GROUP_HAS_POLICY;
    }
}
