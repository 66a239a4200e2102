/*
 * Holds a single avatar URL string in a public, mutable field.
 */
package com.qualatec.cloudbaby_p.ui.mine;

public class AvatarUrl {
    public String url;

    public AvatarUrl(String url) {
        this.url = url;
    }
}
