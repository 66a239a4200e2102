// Stand-in for the H5 payment SDK: outcome of a payment page.
package sdk.h5.pay;

public interface H5PayCallback {
    void onSuccess();

    void onCancel();

    void onFaild(int errorCode, String msg);
}
