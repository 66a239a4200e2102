/*
 * Base for each Thrift call. A subclass supplies the request name, the body for its arguments and
 * the expected response class. getRequest wraps these in a common Request envelope whose Header
 * carries the id, account tokens and device, client and network data, then encodes and encrypts
 * it. onResponse decodes the common Response and checks that its header echoes this request's id
 * and name. It then reports to the NetManager listener: the decoded body on RetCode.Ok when
 * isValidate accepts it, otherwise a message and a RetCode value.
 */
package com.qualatec.iyaya.net.protocol;

import android.util.Log;

import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.DebugUtil;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.iyaya.net.NetConfig;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.encyption.EncryptionManager;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.ybb.thrift.common.Client;
import com.qualatec.ybb.thrift.common.Device;
import com.qualatec.ybb.thrift.common.Header;
import com.qualatec.ybb.thrift.common.Net;
import com.qualatec.ybb.thrift.common.Request;
import com.qualatec.ybb.thrift.common.Response;
import com.qualatec.ybb.thrift.common.RetCode;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.thrift.TBase;

public abstract class BaseRequest {

	private static final String TAG = BaseRequest.class.getSimpleName();
	private NetManager.Listener<TBase> mListener;
	private Object[] requestData;
	private static final boolean bWrapHead = false;
	private static final boolean bEncyption = true;

	/**
	 * Because incrementAndGet is used, the first id handed out is 2. No id is 0 until the int
	 * wraps, which lets HttpRequestImpl use 0 to mean "not fetched yet". The atomic keeps ids
	 * distinct across threads.
	 */
	private static AtomicInteger gRequestId = new AtomicInteger(1);
	private int mRequestId = 0;

	/**
	 * The arguments are kept as given and passed to getRequestBody each time getRequest runs.
	 */
	public BaseRequest(NetManager.Listener<TBase> listener, Object[] args) {
		mListener = listener;
		requestData = args;
		mRequestId = gRequestId.incrementAndGet();
	}

	public int getRequestId() {
		return mRequestId;
	}

	public abstract boolean isValidate(TBase rsp);

	public abstract Class<? extends TBase> getResponseClass();

	public void onResponse(byte[] response) {
		Log.d(TAG, "onResponse start");
		Log.d(TAG, "onResponse tbase");
		TBase tBase = RequestUtil.decode(response, com.qualatec.ybb.thrift.common.Response.class);

		if (null != tBase) {
			Response rsp = (Response) tBase;
			Log.d(TAG,"rsp:"+tBase);
			if(rsp.header != null){
				checkExchangePoint(rsp.header);
			}
			// On a missing or mismatched header the reply is only logged, then falls through to
			// the generic PkgDecError below, so the listener still gets one callback.
			if (rsp.getHeader() == null
					|| rsp.getHeader().getRequestId() != getRequestId()
					|| !rsp.getHeader().getRequestName()
							.equals(getRequestName())){
				Log.e(TAG, "error header");
			}else{
				
				if (rsp.getRetCode() == RetCode.Ok) {
					byte[] rspBodys = rsp.getBody();
					TBase base = null;
					// A null body or a null response class leaves base null, and the subclass's
					// isValidate decides whether that counts as success.
					if (null != rspBodys && getResponseClass() != null) {
						base = RequestUtil.decode(rspBodys,
								getResponseClass());
	
					} else {
						Log.d(TAG, "rspBodys is null");
					}
					boolean isValidate = isValidate(base);
					if (isValidate) {
						// Exceptions thrown by the listener are caught here, so they never turn
						// into a second callback through onErrorResponse.
						try {
							onResponse(base);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					// A body that fails validation is reported as PkgDecError.
					String errMsg = DebugUtil.isDebuggable() ? "error onResponse for validate package" : "系统内部错误，请稍后重试1";
					onErrorResponse(errMsg,
							RetCode.PkgDecError.getValue());
					return;
				} else if (rsp.getRetCode() == RetCode.InvalidToken) {
					// The error is delivered before the expiry dialog check. That check calls
					// equals on the current token, so the token must be non-null at this point.
					onErrorResponse(rsp.getRetMsg(), rsp.getRetCode().getValue());
					Log.d(TAG, "onResponse error end & retCode: " + rsp.getRetCode());
					if(AccountManager.getInstance().getToken().equals(rsp.getHeader().getToken())){//过滤掉手动重新登录后立即出现的旧Token提示
						UIUtils.showLoginExpireDialog();
					}else{
						Log.e(TAG, "token is not current");
					}
					return;
				} else if (rsp.getRetCode() != null) {
					onErrorResponse(rsp.getRetMsg(), rsp.getRetCode().getValue());
					Log.d(TAG, "onResponse error end & retCode: " + rsp.getRetCode());
					return;
				}
			}
			
		}
		// This is reached when decoding fails, the header does not match, or the return code is
		// null.
		String errMsg = DebugUtil.isDebuggable() ? "error onResponse for response package" : "系统内部错误，请稍后重试2";
		onErrorResponse(errMsg, RetCode.PkgDecError.getValue());
	}

	/**
	 * 读取响应头扩展字段中的计费点信息
	 */
	private void checkExchangePoint(Header header) {
		Map<String, String> ext = header.ext;
		if (!Check.isEmpty(ext)) {
			String pointCard = ext.get("pointCard");
			if (Check.isNotEmpty(pointCard)) {
			}
		}
	}

	private void onResponse(TBase tBase) {
		if (null != mListener) {
			mListener.onResponse(tBase);
		}
	}

	/**
	 * Public so that HttpRequestImpl can report transport failures. With no listener the result is
	 * dropped.
	 */
	public void onErrorResponse(String msg, int retCode) {
		if (null != mListener) {
			mListener.onErrorResponse(msg, retCode);
		}
	}

	/** 获取body，由子类实现 */
	public abstract ByteBuffer getRequestBody(Object... args);

	public abstract String getRequestName();

	/**
	 * Takes the caller's id rather than mRequestId, so HttpRequestImpl decides which id goes on
	 * the wire. The envelope is Thrift-encoded and then encrypted with the shared cipher, since
	 * bEncyption is fixed to true.
	 */
	public byte[] getRequest(int requestId) {
		Log.d(TAG, "getRequest start "+requestId);

		// request
		com.qualatec.ybb.thrift.common.Request request = new com.qualatec.ybb.thrift.common.Request();
		request.header = makeHeader(requestId);
		request.body = getRequestBody(requestData);
		ByteBuffer encoded = RequestUtil.encode(request);
		// The encoded buffer can sit on a larger backing array, so only the remaining bytes are
		// copied out instead of using array().
		byte[] origins = new byte[encoded.remaining()];
		encoded.get(origins);
		Log.d(TAG, "getRequest origins "+request);

		byte[] encrys = origins;
		if (bEncyption) {
			encrys = EncryptionManager.getEncyption().encryption(origins);
		}
		Log.d(TAG, "getRequest end");
		return encrys;
	}

	/**
	 * Writes two uppercase hex digits per byte; for example byte -1 masks to 255 and gives "FF",
	 * and byte 10 gives "a", padded to "0A".
	 */
	public static void printHexString(byte[] b) {
		StringBuilder builder = new StringBuilder();
		for (byte x : b) {
			String hex = Integer.toHexString(x & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			builder.append(hex.toUpperCase());
		}
		Log.d(TAG, "printHexString " + builder.toString());
	}

	private Header makeHeader(int requestId) {

		Header header = new Header();
		header.requestId = requestId;
		header.setRequestIdIsSet(true);
		header.requestName = getRequestName();
		header.net = getNet();
		header.client = getClient();
		header.device = getDevice();
		header.areaCode = 0;
		header.setAreaCodeIsSet(true);
		header.isForeground = 0;
		header.setIsForegroundIsSet(true);
		header.svrTimestamp = 0;
		header.setSvrTimestampIsSet(true);
		// Seconds rather than milliseconds; for example 12345 ms becomes 12.
		header.clientTimestamp = System.currentTimeMillis() / 1000;
		header.setClientTimestampIsSet(true);
		header.version = NetConfig.THRIFT_VERSION; // 版本
		// Tokens are read on every build, so a retry's rebuilt body picks up a refreshed token.
		header.token = AccountManager.getInstance().getToken(); // accesstoken
		header.refresh_token = AccountManager.getInstance().getRefreshToken();
		header.accountName = AccountManager.getInstance().getAccountName(); // 账号名
		header.userId = AccountManager.getInstance().getUserId();// 用户ID
		header.setUserIdIsSet(true);
		header.appId = "3"; // 应用ID
		header.appKey = ""; // 应用键值

		return header;
	}

	/**
	 * 构建Net对象
	 */
	public static Net getNet() {
		// This and the Client and Device builders below copy GlobalConfig as it stands at call
		// time; nothing is cached.
		Net net = new Net();
		net.setNetType(GlobalConfig.netType);
		net.setIpType(GlobalConfig.ipType);
		net.setRequestIp(GlobalConfig.requestIp);
		return net;
	}

	/**
	 * 构建Client对象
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
	 * 构建Device对象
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
}
