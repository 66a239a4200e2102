package com.qualatec.cloudbaby_p.ui.dialog;

public class DialogShare {
}
