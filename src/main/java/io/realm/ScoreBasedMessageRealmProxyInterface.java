/*
 * Declares get and set pairs for the two String fields of ScoreBasedMessage, title and body.
 */
package io.realm;

public interface ScoreBasedMessageRealmProxyInterface {
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$body();
    public void realmSet$body(String value);
}
