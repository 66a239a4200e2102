package com.qualatec.cloudbaby_p.authority;

/**
 * Visibility levels a module can require. UNSHOW is never granted to any user.
 */
public enum Authority {

    /** 不做区分 **/
    PUBLIC,

    /** 绑定宝贝 **/
    PRIVATE,

    /** 注册用户 **/
    FOREIGN,

    /** 不显示 **/
    UNSHOW

}
