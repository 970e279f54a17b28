package com.amazonaws.services.simpleemail.model;

import com.amazonaws.AmazonServiceException;

/**
 * <p>
 * Indicates that a resource could not be deleted.
 * </p>
 */
public class CannotDeleteException extends AmazonServiceException {

    /**
     * Name of the resource whose deletion failed, set through setName.
     */
    private String name;

    /**
     * @param name The name of the resource that could not be deleted
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Passes a null message to the superclass; only subclasses and this package can construct it.
     */
    protected CannotDeleteException() {
        super(null);
    }
}
