package com.amazonaws.services.simpleemail.model;

import com.amazonaws.AmazonServiceException;

/**
 * <p>
 * Indicates that a resource could not be created because of a naming conflict.
 * </p>
 */
public class AlreadyExistsException extends AmazonServiceException {
    /**
     * Resource name involved in the naming conflict, set through setName.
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
    protected AlreadyExistsException() {
        super(null);
    }
}
