package com.qualatec.cloudbaby_p.net;

public class SaveReadReportTask {
}
