package com.qualatec.cloudbaby_p.data.event;

/**
 * The district picked in the kindergarten address pickers.
 */
public class EventSelectDistrict {
    private String district;

    public EventSelectDistrict(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district;
    }
}
