// Stand-in for the picture-book store module (an outside module): its VIP purchase, which answers unpaid.
package com.qualatec.babystorys.pay.router;

import android.content.Context;

import com.babystory.routers.pay.IPay;

/**
 * Buying the store's VIP term. No payment service is reachable here, so every purchase ends
 * unpaid.
 */
public class VipRouter {

    public void startPayReqForVip(Context context, IPay.Callback callback) {
        callback.onFail(-1, "未支付");
    }
}
