/*
 * Holds one row of the electrician list as Jackson reads it from JSON. Each listed key fills the
 * private string field carrying the same @JsonProperty name, since there are no setters, and any
 * other key goes through the any-setter into a side map instead of failing the read. Only getters
 * are offered, and when an instance is written out, null fields are left out.
 */
package com.lt.landt.model;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * One electrician (or HO customer) row of the server's lists; every value is a string.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ElectricianListModel {

    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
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
    /**
     * Jackson matches keys exactly, so this field fills only from a key spelled as in the
     * annotation. Renaming the Java field keeps the mapping, but changing the annotation string
     * does not.
     */
    @JsonProperty("intrested")
    private String intrested;
    @JsonProperty("giftintrested")
    private String giftintrested;
    @JsonProperty("couponReceived")
    private String couponReceived;
    @JsonProperty("giftstatus")
    private String giftstatus;
    @JsonProperty("profilePic")
    private String profilePic;
    // Collects any JSON keys not mapped to a field, so a reply with extra keys still reads.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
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

    @JsonProperty("giftintrested")
    public String getGiftintrested() {
        return giftintrested;
    }

    @JsonProperty("couponReceived")
    public String getCouponReceived() {
        return couponReceived;
    }

    @JsonProperty("giftstatus")
    public String getGiftstatus() {
        return giftstatus;
    }

    @JsonProperty("profilePic")
    public String getProfilePic() {
        return profilePic;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
