package com.amazonaws.services.simpleemail.model;

import com.amazonaws.AmazonServiceException;

/**
 * <p>
 * Indicates that the provided receipt rule set does not exist.
 * </p>
 */
public class RuleSetDoesNotExistException extends AmazonServiceException {

    /**
     * Name of the missing receipt rule set, kept as given.
     */
    private String name;

    /**
     * @param name The name of the rule set that does not exist.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Passes a null message to the superclass; only subclasses and this package can construct it.
     */
    protected RuleSetDoesNotExistException() {
        super(null);
    }
}
