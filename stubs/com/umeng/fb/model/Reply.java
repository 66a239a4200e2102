// Stand-in for the Umeng feedback SDK: one feedback message.
package com.umeng.fb.model;

public class Reply {
    public final String content;

    public Reply(String content) {
        this.content = content;
    }
}
