package com.qualatec.cloudbaby_p.data.event;

/**
 * The city picked in the kindergarten address pickers.
 */
public class EventSelectCity {
    private String city;

    public EventSelectCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
