/*
 * Holds one HO customer row as Jackson reads it from JSON. Each listed key fills the string field
 * whose annotation carries that name, and any other key goes to a side map through the any-setter
 * rather than failing the read. Unlike the electrician row, the name comes from "fname" and the
 * row carries a "contacted" value instead of gift fields.
 */
package com.lt.landt.model;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * One HO customer row of the server's lists; every value is a string.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HoCustomerListModel {

    @JsonProperty("id")
    private String id;
    @JsonProperty("fname")
    private String fname;
    @JsonProperty("mobile")
    private String mobile;
    @JsonProperty("email")
    private String email;
    @JsonProperty("address")
    private String address;
    @JsonProperty("city")
    private String city;
    @JsonProperty("pincode")
    private String pincode;
    @JsonProperty("intrested")
    private String intrested;
    /**
     * Kept as plain text like every field here; no check limits it to known values, so the reply's
     * text is returned as is.
     */
    @JsonProperty("contacted")
    private String contacted;
    // Collects any JSON keys not mapped to a field, so a reply with extra keys still reads.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("fname")
    public String getFname() {
        return fname;
    }

    @JsonProperty("mobile")
    public String getMobile() {
        return mobile;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("address")
    public String getAddress() {
        return address;
    }

    @JsonProperty("city")
    public String getCity() {
        return city;
    }

    @JsonProperty("pincode")
    public String getPincode() {
        return pincode;
    }

    @JsonProperty("intrested")
    public String getIntrested() {
        return intrested;
    }

    @JsonProperty("contacted")
    public String getContacted() {
        return contacted;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
