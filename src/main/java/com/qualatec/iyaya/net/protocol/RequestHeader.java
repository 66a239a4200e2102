/*
 * Builds and reads a 12-byte header of three big-endian ints: version 1, a reserved 0, and the
 * total length of header plus body, so a 100-byte body gives 112. A null body yields an empty
 * array, and getSize returns -1 for anything not exactly 12 bytes.
 */
package com.qualatec.iyaya.net.protocol;

import java.nio.ByteBuffer;

/** 请求/响应包头 */
public class RequestHeader {
	/** 包头大小 */
	public static final int START = 12;
	/** 版本信息默认为1 */
	public static final int VERSION = 1;
	/** 保留字段，默认为0 */
	public static final int RETAIN = 0;

	public static byte[] getHead(byte[] body) {
		byte[] ret = null;
		if (body != null) {
			ByteBuffer buffer = ByteBuffer.allocate(START);
			buffer.putInt(0, VERSION).putInt(4, RETAIN)
					.putInt(8, START + body.length);
			ret = buffer.array();
		} else {
			ret = new byte[0];
		}
		return ret;
	}

	/** 获取包长度,不合法返回-1 */
	public static int getSize(byte[] head) {
		int ret = -1;
		if (head != null && head.length == START) {
			ByteBuffer buffer = ByteBuffer.wrap(head);
			ret = buffer.getInt(8);
		}
		return ret;
	}
}
