package com.qualatec.cloudbaby_p.download.taskimp;

public class TaskParental extends TaskBase {
}
