// Stand-in for the picture-book store module (an outside module): its payment callback.
package com.babystory.routers.pay;

/**
 * Payment of the picture-book store.
 */
public interface IPay {

    interface Callback {
        void onCancel();

        void onSuccess(String result);

        void onFail(int code, String msg);
    }
}
