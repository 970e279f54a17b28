package com.amazonaws.services.simpleemail.model;

import com.amazonaws.AmazonServiceException;

/**
 * <p>
 * Indicates that the provided Amazon SNS topic is invalid.
 * </p>
 */
public class InvalidSnsTopicException extends AmazonServiceException {

    /**
     * Topic value stored exactly as passed to setTopic.
     */
    private String topic;

    /**
     * @param topic The Amazon SNS topic.
     */
    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Passes a null message to the superclass; only subclasses and this package can construct it.
     */
    protected InvalidSnsTopicException() {
        super(null);
    }
}
