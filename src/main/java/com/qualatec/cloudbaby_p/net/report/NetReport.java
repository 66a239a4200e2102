package com.qualatec.cloudbaby_p.net.report;

public class NetReport {
}
