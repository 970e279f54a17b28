/*
 * Models a Realm-stored message made of a title and a body, both mapped from JSON by Gson and
 * reached through realmGet$ and realmSet$ accessors that read and write the fields directly.
 */
package com.zennevel.drivekit.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.ScoreBasedMessageRealmProxyInterface;

public class ScoreBasedMessage extends RealmObject implements ScoreBasedMessageRealmProxyInterface {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("body")
    @Expose
    private String body;

    /**
     * Realm object classes need a public no-argument constructor; this one leaves both fields
     * null.
     */
    @Deprecated
    public ScoreBasedMessage() {
    }

    /**
     * Called by ScoreBasedMessageBuilder; it assigns the fields directly rather than through the
     * realmSet$ accessors.
     */
    @Deprecated
    public ScoreBasedMessage(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getBody() {
        return realmGet$body();
    }

    public void setBody(String body) {
        realmSet$body(body);
    }

    @Override
    public String toString() {
        // Joins title and body with a newline; a null part prints as the word null.
        return realmGet$title() + "\n" + realmGet$body();
    }

    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
