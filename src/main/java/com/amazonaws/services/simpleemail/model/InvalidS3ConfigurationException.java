package com.amazonaws.services.simpleemail.model;

import com.amazonaws.AmazonServiceException;

/**
 * <p>
 * Indicates that the provided Amazon S3 configuration is invalid.
 * </p>
 */
public class InvalidS3ConfigurationException extends AmazonServiceException {

    /**
     * Name of the S3 bucket whose configuration was rejected.
     */
    private String bucket;

    /**
     * @param bucket The name of the Amazon S3 bucket.
     */
    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /**
     * Passes a null message to the superclass; only subclasses and this package can construct it.
     */
    protected InvalidS3ConfigurationException() {
        super(null);
    }
}
