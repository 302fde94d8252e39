package com.lt.landt.model;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in ISO, stored in Paper under "isologinmodel": its id and its local office.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IsoLoginModel {

    /**
     * Filled by Jackson through these names. There are no setters, so a reply without a key leaves
     * that value null.
     */
    @JsonProperty("id")
    private String id;
    @JsonProperty("localOffice")
    private String localOffice;
    // Collects any JSON keys not mapped to a field, so a reply with extra keys still reads.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("localOffice")
    public String getLocalOffice() {
        return localOffice;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
