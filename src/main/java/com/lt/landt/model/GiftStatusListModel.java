/*
 * Holds one gift status row that Jackson binds from JSON. The four named keys map to typed fields
 * through the annotated getters and setters, and every other key is kept in a side map, so it
 * survives a read followed by a write. When the row is written out, null fields are left out and
 * the named keys come first, in the listed order.
 */
package com.lt.landt.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "remainingCount",
        "office_name",
        "giftname",
        "giftcount"
})
public class GiftStatusListModel {

    @JsonProperty("remainingCount")
    private Integer remainingCount;
    @JsonProperty("office_name")
    private String officeName;
    @JsonProperty("giftname")
    private String giftname;
    // Kept as text, so a number or string under "giftcount" is never treated as a number here,
    // unlike remainingCount.
    @JsonProperty("giftcount")
    private String giftcount;
    // Not written as a property itself; its entries go in and out through the any-setter and
    // any-getter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("remainingCount")
    public Integer getRemainingCount() {
        return remainingCount;
    }

    @JsonProperty("remainingCount")
    public void setRemainingCount(Integer remainingCount) {
        this.remainingCount = remainingCount;
    }

    @JsonProperty("office_name")
    public String getOfficeName() {
        return officeName;
    }

    @JsonProperty("office_name")
    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    @JsonProperty("giftname")
    public String getGiftname() {
        return giftname;
    }

    @JsonProperty("giftname")
    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    @JsonProperty("giftcount")
    public String getGiftcount() {
        return giftcount;
    }

    @JsonProperty("giftcount")
    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
    }

    // Each entry is written as a top-level key beside the named ones, not nested under a key of
    // its own.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each JSON key not bound above; a repeated key overwrites the earlier
    // value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
