/*
 * Holds three Android resource ids: a string for the message, a string for the title, and the
 * small icon. NotificationHelper resolves the strings through a Context. Only the message can
 * change after construction.
 */
package com.zennevel.sdk.notifications;

public class NotificationDetails {

    private int message;
    private int title;
    private int iconResource;

    public int getMessage() {
        return message;
    }

    public int getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public NotificationDetails(int message, int title, int iconResource) {
        this.message = message;
        this.title = title;
        this.iconResource = iconResource;
    }

}
