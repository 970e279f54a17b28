/*
 * Collects a title and body through chained setters and hands them to a new MyDriveEmailSender on
 * build; values never set stay null.
 */
package com.zennevel.sdk.aws;

public class MyDriveEmailSenderBuilder {
    private String title;
    private String body;

    public MyDriveEmailSenderBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyDriveEmailSenderBuilder setBody(String body) {
        this.body = body;
        return this;
    }

    public MyDriveEmailSender build() {
        return new MyDriveEmailSender(title, body);
    }

}
