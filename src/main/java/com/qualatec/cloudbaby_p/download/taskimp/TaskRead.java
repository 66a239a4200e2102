package com.qualatec.cloudbaby_p.download.taskimp;

public class TaskRead extends TaskBase {
}
