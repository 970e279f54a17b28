package com.amazonaws.services.simpleemail.model;

import com.amazonaws.AmazonServiceException;

/**
 * <p>
 * Indicates that the provided AWS Lambda function is invalid.
 * </p>
 */
public class InvalidLambdaFunctionException extends AmazonServiceException {

    /**
     * ARN of the rejected Lambda function, set through setFunctionArn, with no validation here.
     */
    private String functionArn;

    /**
     * @param functionArn The ARN of the Lambda function.
     */
    public void setFunctionArn(String functionArn) {
        this.functionArn = functionArn;
    }

    /**
     * Passes a null message to the superclass; only subclasses and this package can construct it.
     */
    protected InvalidLambdaFunctionException() {
        super(null);
    }
}
