package com.qualatec.cloudbaby_p.ui.communicate.common;

public class VideoFileItem {
}
