package com.amazonaws.services.simpleemail.model;

import com.amazonaws.AmazonServiceException;

/**
 * <p>
 * Indicates that the provided receipt rule does not exist.
 * </p>
 */
public class RuleDoesNotExistException extends AmazonServiceException {

    /**
     * Name of the missing receipt rule, set through setName.
     */
    private String name;

    /**
     * @param name The name of the resource.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Passes a null message to the superclass; only subclasses and this package can construct it.
     */
    protected RuleDoesNotExistException() {
        super(null);
    }
}
