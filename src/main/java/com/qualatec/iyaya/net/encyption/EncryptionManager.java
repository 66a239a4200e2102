/*
 * Chooses the cipher for request bodies. getEncyption() returns one shared DES3 instance;
 * getEncyption(type) builds a new DES3 or Tea by name and returns the shared instance for any
 * other name.
 */
package com.qualatec.iyaya.net.encyption;

/** 请求包通讯加密管理类*/
public class EncryptionManager {
	public static final String ENCYPTION_TYPE_DES3 = "DES3";//约定的加密类型
	public static final String ENCYPTION_TYPE_TEA = "TEA";
	/** 当前使用的加密算法 */
	private static IEncryption mInstance = new DES3();

	public static IEncryption getEncyption() {
		return mInstance;
	}
	/**
	 * @param type 约定类型使用[#ENCYPTION_TYPE_DES3]
	 */
	public static IEncryption getEncyption(String type) {
		return ENCYPTION_TYPE_DES3.equals(type) ? new DES3(): ENCYPTION_TYPE_TEA.equals(type) ? new Tea() : mInstance;
	}
}
