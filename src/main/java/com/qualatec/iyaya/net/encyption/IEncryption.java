package com.qualatec.iyaya.net.encyption;

/**
 * 加密接口
 */
public interface IEncryption {
	/**
	 * 对请求包body进行加密处理
	 * 
	 * @param src
	 *            原始明文字节流
	 * @return 加密后的字节流
	 */
	public byte[] encryption(byte[] src);

	/**
	 * 对响应包body进行解密处理
	 * 
	 * @param src
	 *            密文字节流
	 * @return 解密后的字节流
	 */
	public byte[] decryption(byte[] src);

}
