package com.qualatec.iyaya.net.encyption;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 3DES (DESede/ECB/PKCS5Padding) of the request envelope. */
public class DES3 implements IEncryption {
	/** The server's envelope key: the one key that requests and replies are encrypted with. */
	public static final byte[] KEY = "qualatec-envelope-key-24".getBytes();

	@Override
	public byte[] encryption(byte[] src) {
		return run(Cipher.ENCRYPT_MODE, src);
	}

	@Override
	public byte[] decryption(byte[] src) {
		return run(Cipher.DECRYPT_MODE, src);
	}

	private static byte[] run(int mode, byte[] src) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "DESede"));
			return cipher.doFinal(src);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
