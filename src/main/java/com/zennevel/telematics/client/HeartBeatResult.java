/*
 * Gson target for the heartbeat reply: the JSON keys client_id, customer_group and commands map
 * onto fields, and each command carries an id, a type and a nested data object of URLs.
 */
package com.zennevel.telematics.client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HeartBeatResult {

    /**
     * Gson leaves this null when the reply has no commands key, so check it before iterating.
     */
    @SerializedName("commands")
    @Expose
    public List<Command> commandsList;

    @SerializedName("client_id")
    @Expose
    private String client_id;

    @SerializedName("customer_group")
    @Expose
    private String customer_group;

    public List<Command> getCommandsList() {
        return commandsList;
    }

    public String getClientId() {
        return client_id;
    }

    public String getCustomerGroup() {
        return customer_group;
    }

    /**
     * Holds the URLs sent with a command; any key missing from the JSON leaves its field null.
     */
    public static class CommandDataJSON {

        @SerializedName("url")
        @Expose
        public String url;

        @SerializedName("log_url")
        @Expose
        public String log_url;

        @SerializedName("callback_url")
        @Expose
        public String callback_url;

        public String getUrl() {
            return url;
        }

        public String getLog_url() {
            return log_url;
        }

        public String getCallback_url() {
            return callback_url;
        }

    }

    public static class Command {
        /**
         * Gson leaves this at 0 when the id key is absent, because the field is a primitive int.
         */
        @SerializedName("id")
        @Expose
        public int id;

        @SerializedName("type")
        @Expose
        public String type;

        @SerializedName("data")
        @Expose
        public CommandDataJSON data;


        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public CommandDataJSON getData() {
            return data;
        }

    }
}
