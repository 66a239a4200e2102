package com.qualatec.cloudbaby_common.event;

import com.qualatec.cloudbaby_common.data.bean.PersonBean;

/** Asks to open a person's grow record. */
public class EventGrowRecord {
    public PersonBean personBean;

    public EventGrowRecord(PersonBean personBean) {
        this.personBean = personBean;
    }
}
