/*
 * Realm-persisted rank entry holding a customer group, a type and a value, all kept as strings
 * taken from JSON. id and date have neither @Expose nor a JSON name, so under an @Expose-only Gson
 * they come from the caller rather than the parser. DataProvider.sendProfileRank publishes lists
 * of these entries.
 */
package com.zennevel.sdk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;

public class ProfileRank extends RealmObject {

    private int id;

    @Expose
    @SerializedName("customer_group")
    private String customerGroup;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * The value is stored as text; nothing in this class parses it into a number.
     */
    @Expose
    @SerializedName("value")
    private String value;

    private Date date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustomerGroup() {
        return customerGroup;
    }

    public void setCustomerGroup(String customerGroup) {
        this.customerGroup = customerGroup;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
