/*
 * Recognizes babystory links by scheme and host and reads the numeric id from their query. Callers
 * test with an is* method before calling a getter.
 */
package com.qualatec.cloudbaby_common.module.story;

import android.net.Uri;

/**
 * Links of the baby story pages: babystory://playBook?bookId=N plays a book,
 * babystory://playSubject?subjectId=N plays a subject, babystory://finish closes the page.
 */
public class BabyStoreTool {
    public static final String SCHEME = "babystory";

    /**
     * Null gives false. The scheme and host must match exactly, so "playbook" does not match
     * "playBook".
     */
    private static boolean is(String url, String host) {
        if (url == null) return false;
        Uri u = Uri.parse(url);
        return SCHEME.equals(u.getScheme()) && host.equals(u.getHost());
    }

    public static boolean isPlayBabyStory(String url) {
        return is(url, "playBook");
    }

    public static boolean isPlayBabyStorySubject(String url) {
        return is(url, "playSubject");
    }

    public static boolean isFinishBabyStory(String url) {
        return is(url, "finish");
    }

    public static long getBookIdBySchame(String url) {
        return Long.parseLong(Uri.parse(url).getQueryParameter("bookId"));
    }

    public static long getSubjectBySchame(String url) {
        return Long.parseLong(Uri.parse(url).getQueryParameter("subjectId"));
    }
}
