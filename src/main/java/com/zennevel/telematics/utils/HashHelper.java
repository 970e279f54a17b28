/*
 * Parses a JSON object string and reads top-level string values from it, remembering whether the
 * last parse failed. setJSONString reparses only when the text differs from the one already held,
 * and getStringElement returns null in the error state or when the key is absent.
 */
package com.zennevel.telematics.utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HashHelper {
    private String mJSONAsString;
    private JSONObject mJSONObject;
    private boolean errorState;

    public HashHelper(String s) {
        setJSONString(s);
    }

    public boolean setJSONString(String s) {
        // An unchanged string keeps the earlier parse result, including an earlier error flag.
        if ((mJSONAsString == null) || (!mJSONAsString.equals(s))) {
            try {
                // Assigned before parsing, so a string that fails to parse is also remembered and
                // not parsed again on an identical call.
                mJSONAsString = s;
                mJSONObject = new JSONObject(mJSONAsString);
                errorState = false;
            } catch (JSONException e) {
                errorState = true;
                Timber.e(e.getMessage());
            }
        }
        // Returns true when parsing failed, false on success.
        return isErrorState();
    }

    public boolean isErrorState() {
        return errorState;
    }

    public String getStringElement(String elementName) {
        String retVal = null;
        if (!isErrorState()) {
            try {
                if (mJSONObject.has(elementName)) {
                    retVal = mJSONObject.getString(elementName);
                }
            } catch (JSONException e) {
                Timber.e(e.getMessage());
            }
        }
        return retVal;
    }
}
