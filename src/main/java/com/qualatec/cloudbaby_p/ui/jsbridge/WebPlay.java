package com.qualatec.cloudbaby_p.ui.jsbridge;

public class WebPlay {
    public String url;
    public String name;
    public boolean isOnLine;//要播放的 音频 是 本地缓存的 还是 需要网络加载的
}
