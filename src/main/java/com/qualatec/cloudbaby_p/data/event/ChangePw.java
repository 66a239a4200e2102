/*
 * Empty class with only a no-argument constructor; it carries no state.
 */
package com.qualatec.cloudbaby_p.data.event;

/*
    改变密码
 */
public class ChangePw {

    public ChangePw() {
    }
}
