package com.zennevel.drivekit.trip;

// Builds a ScoreBasedMessage with both fields set; unset fields default to empty strings.
public class ScoreBasedMessageBuilder {

    private String title;
    private String body;

    public ScoreBasedMessageBuilder() {
        this.title = "";
        this.body = "";
    }

    /**
     * A null title is kept as null, not replaced by an empty string.
     */
    public ScoreBasedMessageBuilder setTitle(String title) {
        this.title = title;

        return this;
    }

    public ScoreBasedMessageBuilder setBody(String body) {
        this.body = body;

        return this;
    }

    /**
     * Each call creates a new message, so the builder can be reused.
     */
    public ScoreBasedMessage build() {
        return new ScoreBasedMessage(title, body);
    }
}
