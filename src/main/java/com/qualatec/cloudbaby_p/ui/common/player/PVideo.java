package com.qualatec.cloudbaby_p.ui.common.player;

public class PVideo {
}
