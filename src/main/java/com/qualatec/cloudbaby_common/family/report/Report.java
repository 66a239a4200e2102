package com.qualatec.cloudbaby_common.family.report;

/** A record waiting to be reported to the server; older ones go first. */
public interface Report {
    long getLastUpdateTime();
}
