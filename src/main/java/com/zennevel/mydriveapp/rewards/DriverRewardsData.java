package com.zennevel.mydriveapp.rewards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import android.util.Base64;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A read-only snapshot of driver data for the rewards site, with no setters. It builds the JSON
 * payload and the signed auth string, and sends them.
 */
public class DriverRewardsData {

  private static final String REWARDS_KEY_DRIVER_SCORE = "score";
  private static final String REWARDS_KEY_DRIVER_RANKING = "ranking";
  private static final String REWARDS_KEY_DRIVER_API_KEY = "last_recorded_trip";
  private static final String REWARDS_KEY_PARTNER_TOKEN = "partner_token";
  private static final String REWARDS_KEY_TIME = "time";
  private static final String REWARDS_KEY_DRIVER_CLIENT_ID = "client_id";
  private static final String REWARDS_KEY_DRIVER_CUSTOMER_GROUP = "customer_group";
  private static final String REWARDS_KEY_DRIVER_LAST_RECORDED_TRIP = "last_recorded_trip";
  private static final String REWARDS_KEY_DRIVER_POLICY_COMMITMENTS_TRIP_COUNT = "policy_commitments_trip_count";
  private static final String REWARDS_KEY_DRIVER_POLICY_COMMITMENTS_DISTANCE = "policy_commitments_distance";

  private String score;
  private String rank;
  private String partnerToken;
  private String clientId;
  private String lastTripDate;
  private String policyCommitmentTripCount;
  private String policyCommitmentDistance;
  private String customerGroup;
  private String apiKey;
  private long time;

  public DriverRewardsData(String score, String rank, String partnerToken, String clientId, String lastTripDate,
                           String policyCommitmentTripCount, String policyCommitmentDistance, String customerGroup, String apiKey, long time){
    this.score = score;
    this.rank = rank;
    this.partnerToken = partnerToken;
    this.clientId = clientId;
    this.lastTripDate = lastTripDate;
    this.policyCommitmentTripCount = policyCommitmentTripCount;
    this.policyCommitmentDistance = policyCommitmentDistance;
    this.customerGroup = customerGroup;
    this.apiKey = apiKey;
    this.time = time;
  }

  /** Get the score based on profile **/
  public String getProfileScore() {
    return score;
  }

  /** Get the driver ranking **/
  public String getRanking() {
    return rank;
  }

  /** Get the partner token **/
  public String getPartnerToken() {
    return partnerToken;
  }

  /** Get the driver client ID **/
  public String getClientId() {
    return clientId;
  }

  /** Get the driver customer group */
  public String getCustomerGroup(){
    return customerGroup;
  }

  /** Get the last trip date **/
  public String getlastTripRecorded() {
    return lastTripDate;
  }

  public String getPolicyCommitmentTripCount(){return policyCommitmentTripCount;};

  public String getPolicyCommitmentDistance(){return policyCommitmentDistance;};

  public String getApiKey() { return apiKey; }

  public long getTime(){return time;}

  /**
   * Create the JSON string with the driver data
   * @return The string containing the driver data
   */
  public String toJsonString() {
    // The JSON holds only the display fields. partnerToken, apiKey and time go only into the auth
    // string.
    JSONObject postData = new JSONObject();
    try {
      postData.put(REWARDS_KEY_DRIVER_SCORE, score);
      postData.put(REWARDS_KEY_DRIVER_RANKING, rank);
      postData.put(REWARDS_KEY_DRIVER_POLICY_COMMITMENTS_TRIP_COUNT, policyCommitmentTripCount);
      postData.put(REWARDS_KEY_DRIVER_POLICY_COMMITMENTS_DISTANCE, policyCommitmentDistance);
      postData.put(REWARDS_KEY_DRIVER_CLIENT_ID, clientId);
      postData.put(REWARDS_KEY_DRIVER_CUSTOMER_GROUP, customerGroup);
      postData.put(REWARDS_KEY_DRIVER_LAST_RECORDED_TRIP, lastTripDate);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return postData.toString();
  }

  /**
   * Create the full auth string
   * @return Auth string
   */
  public String toAuthString() {
    // Result is Base64 of "<sequence>.<hex SHA-256 of sequence.apiKey>". Both calls read the same
    // time field, so the two copies of the sequence match.
    return baseEncode(createStringSequence() + "." + sha256(createStringSequence()));
  }

  /**
   * Create the first part of the auth string (Before hashing)
   * @return String that has to be hashed
   */
  public String createStringSequence() {
    // The field order and the literal "1" are part of the signed value, so any change alters the
    // hash. Token "abc", time 1000 and client "42" give "abc.1.1000.42".
    return (partnerToken + ".1." + time + "." + clientId);
  }

  /**
   * Post the Base64 encoded data to the given url
   * @param url The rewards url
   * @param data The Json string to post
   * @param context The android context
   */
  public void post(String url, String data, Context context) {
    WebView webView = new WebView(context);

    // The body is the Base64 form of data's bytes in the platform default charset.
    webView.postUrl(url, Base64.encode(data.getBytes(), Base64.DEFAULT));
  }

  /**
   * Open the url with the auth string appended in a browser
   * @param url The rewards page
   * @param auth The authorization data
   * @param context The android context
   */
  public void loadWithAuthString(String url, String auth, Context context) {
    Timber.d("Opening url: " + url);
    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    // "extauth/" is appended straight onto url, so url must end with its own "/".
    browserIntent.setData(Uri.parse(url + "extauth/" + auth));
    // With no app able to handle ACTION_VIEW for this URI, startActivity throws
    // ActivityNotFoundException.
    context.startActivity(browserIntent);
  }

  /**
   * Hash the string, with the API key appended, using SHA-256
   * @param base String not yet hashed
   * @return Hex encoded hash
   */
  public String sha256(String base) {
    // The hash covers the sequence plus the API key, but only the sequence travels in clear.
    base = base + "." + apiKey;

    try{
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] hash = digest.digest(base.getBytes("UTF-8"));
      StringBuffer hexString = new StringBuffer();

      for (int i = 0; i < hash.length; i++) {
        String hex = Integer.toHexString(0xff & hash[i]);
        // Pads one-digit bytes, e.g. 0x0a becomes "0a" not "a", so the digest is always 64 hex
        // characters.
        if(hex.length() == 1) hexString.append('0');
        hexString.append(hex);
      }

      return new String(hexString);
    } catch(Exception ex){
      // The Java platform guarantees both SHA-256 and UTF-8, so this wraps an exception not
      // expected in practice.
      throw new RuntimeException(ex);
    }
  }

  /**
   * Encode the auth string with BASE64 standard
   * @param input String that will be converted
   * @return String converted
   */
  public String baseEncode(String input) {
    // DEFAULT breaks output into lines. Stripping separators keeps the auth string as one URL path
    // segment.
    return (new String(android.util.Base64.encode(input.getBytes(), android.util.Base64.DEFAULT)))
            .replaceAll(System.getProperty("line.separator"), "");
  }
}
