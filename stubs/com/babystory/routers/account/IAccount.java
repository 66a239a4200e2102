// Stand-in for the picture-book store module (an outside module): its account interface.
package com.babystory.routers.account;

/**
 * The picture-book store account of the current child.
 */
public interface IAccount {

    boolean isVip();

    /**
     * End of the VIP term in milliseconds.
     */
    long getVipCloseDate();
}
