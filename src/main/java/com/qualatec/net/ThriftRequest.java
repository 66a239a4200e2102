/*
 * A Volley POST request that carries one thrift bean to the configured URL and turns the reply
 * into a typed thrift response for an IResponseListener. getBody wraps the bean in a common
 * Request with a generated header and encrypts the encoded bytes. parseNetworkResponse, on
 * Volley's network thread, decodes the common Response, checks that its header echoes this
 * request's id and name, and decodes the body into the listener's response class. Errors found
 * while parsing are stored in mError and returned as a RetError, which MErrorListener, built
 * around the same listener, turns into onErrorResponse with a code.
 */
package com.qualatec.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.iyaya.net.encyption.EncryptionManager;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.ybb.thrift.common.Client;
import com.qualatec.ybb.thrift.common.Device;
import com.qualatec.ybb.thrift.common.Header;
import com.qualatec.ybb.thrift.common.Net;
import com.qualatec.ybb.thrift.common.RetCode;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.thrift.TBase;

public class ThriftRequest<T extends TBase> extends Request<T> {

    private final static String TAG = ThriftRequest.class.getSimpleName();

    private static final boolean bWrapHead = false;
    /**
     * While true, getRequest passes the encoded bytes through EncryptionManager before they become
     * the body.
     */
    private static final boolean bEncyption = true;

    /**
     * 发包返回监听器
     */
    private IResponseListener<T> mListener;

    /**
     * 请求参数bean
     */
    private TBase mBean;

    /**
     * 包校验器
     */
    private IValidation<T> mValidation;

    /**
     * The counter is shared by all requests, and incrementAndGet returns a new value on each call
     * even across threads, so the first request gets id 2 and later ones get distinct ids.
     */
    private static AtomicInteger gRequestId = new AtomicInteger(1);
    /**
     * Written into the header, then compared with the id in the response header to pair a reply
     * with this request.
     */
    private int requestId = 0;

    /**
     * With no validator, every decoded body is accepted, because mValidation == null passes the
     * check in onResponse.
     */
    public ThriftRequest(TBase bean, IResponseListener<T> pListener) {
        this(bean, pListener, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ThriftRequest(TBase bean, IResponseListener<T> pListener, IValidation<T> pValidation) {
        // super must be the first statement, so the error listener is built here by wrapping the
        // same response listener.
        super(Method.POST, NetConfig.getUrl(), new MErrorListener(pListener));

        mListener = pListener;
        mBean = bean;
        mValidation = pValidation;
        // Taken when the request is built, not when it is sent; getBody reuses it, so the header
        // id stays fixed unless setRequestId changes it.
        requestId = gRequestId.incrementAndGet();

        // 设置重传次数为0
        setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        byte[] data = response.data;
        // Runs on Volley's network thread: an error found while decoding is kept and delivered as
        // a Volley error on the main thread. A null result without one is passed on as a success.
        mError = null;
        // getResponseClass tells onResponse which thrift type to decode the body into, so
        // mListener must be non-null here.
        T result = onResponse(data, mListener.getResponseClass());
        return mError != null ? Response.<T>error(mError) : Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        // Only a non-null response is handed to the listener. A null one is reported as an error
        // with code 400. Example: an Ok reply with no body bytes under SimpleValidation makes
        // onResponse return null with no mError, so parsing succeeds with null and ends up here.
        if (mListener != null && response != null) {
            Gson gson = new Gson();
            Logger.d(response.getClass().getSimpleName() + " = " + gson.toJson(response));

            mListener.onResponse(this, response);

        } else if (response == null) {
            mListener.onErrorResponse("数据解析错误", 400);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        DLog.d(TAG, "getBody() " + requestId);

        Gson gson = new Gson();
        Logger.d(this.getTBase().getClass().getSimpleName() + " = " + gson.toJson(this.getTBase()));

        // With a bean, the body is the framed and encrypted bytes from getRequest for this
        // request's id; without one, Volley's default body is used.
        return mBean == null ? super.getBody() : getRequest(requestId);
    }

    public TBase getTBase() {
        return mBean;
    }

    /**
     * Replacing the bean changes both the body and the request name that the reply header must
     * match.
     */
    public void setmBean(TBase mBean) {
        this.mBean = mBean;
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * Changing the id after construction also changes which response header id onResponse accepts.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @SuppressWarnings("unchecked")
    public T onResponse(byte[] decrypt, Class<? extends TBase> respClz) {

        Log.d(TAG, "onResponse start");

        Log.d(TAG, "onResponse tbase");
        // The bytes are decoded as the common Response wrapper, and a null result skips straight
        // to the generic error at the end.
        TBase response = com.qualatec.iyaya.net.protocol.RequestUtil.decode(decrypt,
                com.qualatec.ybb.thrift.common.Response.class);

        if (response != null) {
            com.qualatec.ybb.thrift.common.Response rsp = (com.qualatec.ybb.thrift.common.Response) response;
            Log.d(TAG, "rsp:" + rsp.getRetCode());

            if (rsp.header != null) {
                checkExchangePoint(rsp.header);
            }

            // Three conditions must all hold: a header exists, the request id matches, and the
            // request name (the bean's simple class name) matches. Otherwise the reply is treated
            // as a package error.
            if (rsp.getHeader() != null //
                    && rsp.getHeader().getRequestId() == requestId //
                    && rsp.getHeader().getRequestName().equals(getRequestName())) {
                if (rsp.getRetCode() == RetCode.Ok) {

                    byte[] body = rsp.getBody();
                    TBase vRespTBase = null;
                    if (body != null) {
                        vRespTBase = com.qualatec.iyaya.net.protocol.RequestUtil.decode(body, respClz);
                    } else {
                        Log.d(TAG, "rspBodys is null");
                    }

                    // With no validator the body is accepted; with one, it must pass isValid. A
                    // null body, from absent body bytes or a failed decode, reaches this check
                    // too.
                    if ((mValidation != null && mValidation.isValid((T) vRespTBase)) || mValidation == null) {
                        return (T) vRespTBase;
                    } else {
                        // Reported as PkgDecError, with the technical message only in debuggable
                        // builds.
                        onErrorResponse(DebugUtil.isDebuggable() ? "error onResponse for validate package" : "系统内部错误，请稍后重试1", //
                                RetCode.PkgDecError.getValue());
                        return null;
                    }

                } else if (rsp.getRetCode() == RetCode.InvalidToken) {
                    // The error is recorded before the token comparison, so the listener gets the
                    // server's message and code whichever branch follows.
                    this.onErrorResponse(rsp.getRetMsg(), rsp.getRetCode().getValue());
                    Log.d(TAG, "onResponse error end & retCode: " + rsp.getRetCode());

                    // The expiry dialog appears only if the rejected token is still the account's
                    // current token, so a reply to a request sent with an older token shows no
                    // login prompt. It is posted to the main looper because this code runs on the
                    // network thread.
                    if (AccountManager.getInstance().getToken().equals(rsp.getHeader().getToken())) {
                        new Handler(Looper.getMainLooper()).post(UIUtils::showLoginExpireDialog);
                    } else {
                        Log.e(TAG, "token is not current");
                    }
                    return null;

                } else if (rsp.getRetCode() != null) {
                    // Any other non-null code is reported with the server's message and code; a
                    // null code leaves this chain and reaches the generic error below.
                    this.onErrorResponse(rsp.getRetMsg(), rsp.getRetCode().getValue());
                    Log.d(TAG, "onResponse error end & retCode: " + rsp.getRetCode());
                    return null;
                }
            } else {
                Log.e(TAG, "error header");
            }
        }

        // Reached when the wrapper failed to decode, the header did not match, or the ret code was
        // null.
        onErrorResponse(DebugUtil.isDebuggable() ? "error onResponse for response package" : "系统内部错误，请稍后重试2", //
                RetCode.PkgDecError.getValue());
        return null;
    }

    /** Kept until Volley delivers it on the main thread through MErrorListener. */
    public void onErrorResponse(String msg, int resCode) {
        // A later call overwrites an earlier one, and parseNetworkResponse clears the field before
        // each parse.
        mError = new RetError(msg, resCode);
    }

    private RetError mError;

    /**
     * A VolleyError subclass that carries the server or package error code through Volley to
     * MErrorListener.
     */
    static class RetError extends VolleyError {
        final int code;

        RetError(String msg, int code) {
            super(msg);
            this.code = code;
        }
    }

    private void checkExchangePoint(Header header) {
        Map<String, String> ext = header.ext;
        if (!Check.isEmpty(ext)) {
            String pointCard = ext.get("pointCard");
            if (Check.isNotEmpty(pointCard)) {
            }
        }
    }

    /**
     * Builds the wire body in steps: the header and the separately encoded bean go into a common
     * Request, which is encoded again, copied out of the ByteBuffer and then encrypted.
     */
    public byte[] getRequest(int requestId) {

        Logger.d(TAG, "getRequest start " + requestId);

        com.qualatec.ybb.thrift.common.Request request = new com.qualatec.ybb.thrift.common.Request();
        request.header = makeHeader(requestId);
        // The bean becomes its own encoded body, matching how onResponse decodes the reply body as
        // a separate thrift struct.
        request.body = com.qualatec.iyaya.net.protocol.RequestUtil.encode(mBean);
        ByteBuffer encoded = com.qualatec.iyaya.net.protocol.RequestUtil.encode(request);
        // The array is sized by remaining(), so only the bytes from the buffer's current position
        // to its limit are copied.
        byte[] origins = new byte[encoded.remaining()];
        encoded.get(origins);

        Log.d(TAG, "getRequest origins " + request.header.getRequestName());
        byte[] wraps = bEncyption ? EncryptionManager.getEncyption().encryption(origins) : origins;
        Log.d(TAG, "getRequest end");

        return wraps;
    }

    /**
     * Fills in the id and request name that the reply must echo, the network, client and device
     * info, the account's tokens and identity, and the client time in whole seconds; integer
     * division turns 12345 ms into 12.
     */
    private Header makeHeader(int requestId) {
        Header header = new Header();
        header.setRequestId(requestId);
        header.setRequestName(getRequestName());

        header.setNet(getNet());
        header.setClient(getClient());
        header.setDevice(getDevice());

        header.setAreaCode(0);
        header.setIsForeground(0);

        header.setSvrTimestamp(0);
        header.setClientTimestamp(System.currentTimeMillis()/1000);

        header.setVersion(NetConfig.THRIFT_VERSION);
        // Read from AccountManager when getBody runs, and onResponse later compares the token
        // echoed by the server with the account's token at that time.
        header.setToken(AccountManager.getInstance().getToken());
        header.setRefresh_token(AccountManager.getInstance().getRefreshToken());
        header.setAccountName(AccountManager.getInstance().getAccountName());
        header.setUserId(AccountManager.getInstance().getUserId());

        header.setAppId("3");
        header.setAppKey("");

        return header;
    }

    /**
     * The bean's simple class name is used both in the outgoing header and in the reply check, so
     * the two always agree for one bean.
     */
    private String getRequestName() {
        return mBean.getClass().getSimpleName();
    }

    /**
     * A new Net struct is filled from GlobalConfig's current values on every call.
     */
    public static Net getNet() {
        Net net = new Net();
        net.setNetType(GlobalConfig.netType);
        net.setIpType(GlobalConfig.ipType);
        net.setRequestIp(GlobalConfig.requestIp);
        return net;
    }

    /**
     * The Client struct is copied from GlobalConfig's fields on each call.
     */
    public static Client getClient() {
        Client client = new Client();
        client.versionName = GlobalConfig.versionName;
        client.versionCode = GlobalConfig.versionCode;
        client.buildNum = GlobalConfig.buildNum;
        client.channel = GlobalConfig.channel;
        return client;
    }

    /**
     * The Device struct is copied from GlobalConfig's fields on each call.
     */
    public static Device getDevice() {
        Device device = new Device();
        device.imei = GlobalConfig.imei;
        device.mac = GlobalConfig.mac;
        device.sdkName = GlobalConfig.sdkName;
        device.sdkVersion = GlobalConfig.sdkVersion;
        device.brand = GlobalConfig.brand;
        device.model = GlobalConfig.model;
        device.deviceType = GlobalConfig.deviceType;

        return device;
    }

    /**
     * RetError keeps the code chosen during parsing, NoConnectionError maps to NoNetwork, and any
     * other Volley error, such as a timeout, maps to NetworkError with the error's toString as the
     * message.
     */
    @SuppressWarnings("rawtypes")
    private static class MErrorListener implements Response.ErrorListener {

        IResponseListener listener;

        MErrorListener(IResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof RetError) {
                listener.onErrorResponse(error.getMessage(), ((RetError) error).code);
            } else if (error instanceof NoConnectionError) {
                listener.onErrorResponse(error.toString(), RetCode.NoNetwork.getValue());
            } else {
                listener.onErrorResponse(error.toString(), RetCode.NetworkError.getValue());
            }

        }
    }
}
