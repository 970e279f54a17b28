/*
 * Builds a new asynchronous Amazon SES client on each call, with credentials read from DataAgent
 * and the region fixed to EU West 1; MyDriveEmailSender shuts each one down after its single send.
 */
package com.zennevel.sdk.aws;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceAsyncClient;
import com.zennevel.telematics.data.DataAgent;

public class AWSMyDriveClient {

    public static AmazonSimpleEmailServiceAsyncClient getEmailClient() {
        AmazonSimpleEmailServiceAsyncClient sesClient = new AmazonSimpleEmailServiceAsyncClient(
                getCredentials());
        // Setting the region after construction points requests at the EU West 1 endpoint.
        sesClient.setRegion(Region.getRegion(Regions.EU_WEST_1));
        return sesClient;
    }

    private static BasicAWSCredentials getCredentials() {
        return new BasicAWSCredentials(DataAgent.getAwsUserId(), DataAgent.getAwsUserSecretKey());
    }

}
