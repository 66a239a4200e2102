package com.qualatec.cloudbaby_p.ui.communicate.chat.wrapper;

public class VoiceRecorder {
}
