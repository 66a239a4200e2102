package com.qualatec.cloudbaby_p.data.event;

/**
 * The province picked in the kindergarten address pickers.
 */
public class EventSelectProvince {
    private String province;

    public EventSelectProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }
}
