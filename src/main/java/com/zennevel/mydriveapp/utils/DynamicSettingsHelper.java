/*
 * Picks per-region settings from parallel resource arrays, using one shared index. usePhoneNumber
 * matches the first two characters of the user's phone number against an identifier array and
 * stores the matching position; each getter then reads the element at that position from its own
 * array. Until usePhoneNumber is called, or when nothing matches, index 0 is used. Each getter
 * falls back to a default when its array is empty: a resource value for distance and units, and an
 * empty string for the others. The class holds no other state, so calls can be chained, as in new
 * DynamicSettingsHelper(context).usePhoneNumber(number, ids).getDistanceUnit().
 */
package com.zennevel.mydriveapp.utils;

import android.content.Context;

import com.zennevel.mydriveapp.R;

public class DynamicSettingsHelper {

    /**
     * Position into every settings array; index 0 is both the first entry and the default.
     */
    private int itemIndex;
    private Context applicationContext;

    /**
     * Number of leading characters of the phone number used for the match.
     */
    private static final int PHONE_NUMBER_IDENTIFIER_LENGTH = 2;
    public DynamicSettingsHelper (Context context) {
        itemIndex = 0;
        applicationContext = context;
    }

    /**
     * Tries to identify which dynamic settings should be used according to the prefix of the user phone number
     * @param userPhoneNumber
     * @param settingsPhoneNumberIdentifierArray
     * @return this helper, with the index of the dynamic settings arrays element to use set
     */
    public DynamicSettingsHelper usePhoneNumber(String userPhoneNumber, String[] settingsPhoneNumberIdentifierArray) {

        // Numbers shorter than two characters skip the lookup and use index 0. For example, with
        // identifiers {"10", "20"} a number starting "20" selects index 1, and one starting "30"
        // selects 0.
        itemIndex = (!userPhoneNumber.isEmpty() && userPhoneNumber.length() >= PHONE_NUMBER_IDENTIFIER_LENGTH) ? getDynamicSettingsItemByPhoneNumber(userPhoneNumber, settingsPhoneNumberIdentifierArray) : 0;
        return this;
    }

    /**
     * True whenever index 0 is selected, including when no identifier matched.
     */
    public boolean isDefaultUnitInMiles() {
        return itemIndex == 0;
    }

    public int getDistanceThreshold() {
        int[]  distanceThresholdArray = applicationContext.getResources().getIntArray(R.array.distance_threshold);
        // An empty array falls back to the single minimum-distance value that ChartHelper also
        // uses.
        return distanceThresholdArray.length > 0 ? distanceThresholdArray[itemIndex] : applicationContext.getResources().getInteger(R.integer.min_distance_in_km);
    }

    public String getDistanceUnit() {
        String[]  distanceUnitArray = applicationContext.getResources().getStringArray(R.array.distance_unit);
        return distanceUnitArray.length > 0 ? distanceUnitArray[itemIndex] : applicationContext.getResources().getString(R.string.km);
    }

    public String getAverageSpeedUnit() {
        String[]  averageSpeedUnitArray = applicationContext.getResources().getStringArray(R.array.average_speed_unit);
        return averageSpeedUnitArray.length > 0 ? averageSpeedUnitArray[itemIndex] : applicationContext.getResources().getString(R.string.kilometers_average);
    }

    public String getSupportUrl() {
        String[]  supportUrlArray = applicationContext.getResources().getStringArray(R.array.supportUrl);
        return supportUrlArray.length > 0 ? supportUrlArray[itemIndex] : "";

    }

    public String getClaimUrl() {
        String[]  claimUrlArray= applicationContext.getResources().getStringArray(R.array.claim_url);
        return claimUrlArray.length > 0 ? claimUrlArray[itemIndex] : "";

    }

    public String getCustomerPortalUrl() {
        String[]  customerPortalUrlArray = applicationContext.getResources().getStringArray(R.array.customer_portal_url);
        return customerPortalUrlArray.length > 0 ? customerPortalUrlArray[itemIndex] : "";
    }

    public String getSupportPhoneNumber() {
        String[]  supportPhoneArray = applicationContext.getResources().getStringArray(R.array.supportPhone);
        return supportPhoneArray.length > 0 ? supportPhoneArray[itemIndex] : "";
    }

    public String getSupportEmail() {
        String[]  supportEmailArray = applicationContext.getResources().getStringArray(R.array.supportEmail);
        return supportEmailArray.length > 0 ? supportEmailArray[itemIndex] : "";
    }

    public String getClaimPhoneNumber() {
        String[]  claimPhoneNumberArray = applicationContext.getResources().getStringArray(R.array.claim_phone);
        return claimPhoneNumberArray.length > 0 ? claimPhoneNumberArray[itemIndex] : "";
    }

    public String getRoadSideAssistancePhoneNumber() {
        String[]  roadSideAssistancePhoneNumberArray = applicationContext.getResources().getStringArray(R.array.roadside_assistance_phone);
        return roadSideAssistancePhoneNumberArray.length > 0 ? roadSideAssistancePhoneNumberArray[itemIndex] : "";
    }

    public String getFAQUrl() {
        String[]  FAQUrlArray = applicationContext.getResources().getStringArray(R.array.faq_url);
        return FAQUrlArray.length > 0 ? FAQUrlArray[itemIndex] : "";
    }

    public String getOnlineUrl() {
        String[]  myDriveOnlineUrlArray = applicationContext.getResources().getStringArray(R.array.myDriveOnlineUrl);
        return myDriveOnlineUrlArray.length > 0 ? myDriveOnlineUrlArray[itemIndex] : "";
    }

    public String getIconUrl_1() {
        String[]  iconUrlArray1 = applicationContext.getResources().getStringArray(R.array.icon_url_1);
        return iconUrlArray1.length > 0 ? iconUrlArray1[itemIndex] : "";
    }

    public String getIconUrl_2() {
        String[]  iconUrlArray2 = applicationContext.getResources().getStringArray(R.array.icon_url_2);
        return iconUrlArray2.length > 0 ? iconUrlArray2[itemIndex] : "";
    }

    public String getIconUrl_3() {
        String[]  iconUrlArray3 = applicationContext.getResources().getStringArray(R.array.icon_url_3);
        return iconUrlArray3.length > 0 ? iconUrlArray3[itemIndex] : "";
    }

    public String getServicePhoneNumber() {
        String[]  servicePhoneNumberArray = applicationContext.getResources().getStringArray(R.array.servicePhone);
        return servicePhoneNumberArray.length > 0 ? servicePhoneNumberArray[itemIndex] : "";
    }

    /**
     * Returns the position of the first identifier equal to the number's first two characters, so
     * later duplicates are never chosen; returns 0 for an empty array or no match.
     */
    private int getDynamicSettingsItemByPhoneNumber (String userPhoneNumber, String[] settingsPhoneNumberIdentifierArray) {

        String userPhoneNumberIdentifier = userPhoneNumber.substring(0, PHONE_NUMBER_IDENTIFIER_LENGTH);

        if (settingsPhoneNumberIdentifierArray.length > 0) {
            for (int i = 0; i < settingsPhoneNumberIdentifierArray.length; i++) {
                if (userPhoneNumberIdentifier.equals(settingsPhoneNumberIdentifierArray[i])) {
                    return i;
                }
            }
        }

        return 0;
    }
}
