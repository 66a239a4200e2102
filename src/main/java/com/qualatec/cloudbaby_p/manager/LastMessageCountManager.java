package com.qualatec.cloudbaby_p.manager;

public class LastMessageCountManager {
}
