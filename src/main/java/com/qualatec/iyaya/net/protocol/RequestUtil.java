/*
 * Converts Thrift objects to and from bytes using TBinaryProtocol over an in-memory transport, and
 * adds or strips the 12-byte RequestHeader frame. decode and encode signal failure by returning
 * null after printing the stack trace. decode also reports an OutOfMemoryError to the analytics
 * agent.
 */
package com.qualatec.iyaya.net.protocol;

import com.qualatec.iyaya.MainApplication;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class RequestUtil {
	private static final int DEFAULT_BUFFER_SIZE = 512;
	
	/** libthrift 0.17 reads no more bytes from a TMemoryBuffer than the size it was made with. */
	private static TMemoryBuffer buffer(int size) {
		try {
			// There is a floor of 512 bytes. decode sizes the buffer to its input, so 2000 bytes
			// give 2000 and 40 bytes give 512; encode passes 0 and starts at 512.
			return new TMemoryBuffer(Math.max(size, DEFAULT_BUFFER_SIZE));
		} catch (TTransportException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends TBase> T decode(byte[] bytes, Class<T> cls) {
		T ret = null;
		// A null input gets a 0-sized buffer, and write then fails inside the try, so the result
		// is null.
		TTransport transport = buffer(bytes == null ? 0 : bytes.length);
		TProtocol protocol = new TBinaryProtocol(transport);
		try {
			transport.write(bytes);
			// Needs a public no-argument constructor, which generated Thrift structs provide.
			ret = cls.newInstance();
			ret.read(protocol);
		} catch (Exception e) {
			e.printStackTrace();
			ret = null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			ret = null;
			MobclickAgent.reportError(MainApplication.getApplication(), "tom:" + e);
		}
		// Neither catch returns early, so the transport is closed on every path.
		transport.close();
		return ret;
	}

	public static ByteBuffer encode(TBase tBase) {
		ByteBuffer ret = null;
		if (tBase != null) {
			TMemoryBuffer transport = buffer(0);
			TProtocol protocol = new TBinaryProtocol(transport);
			try {
				tBase.write(protocol);
			} catch (TException e) {
				e.printStackTrace();
				transport.close();
				return null;
			}
			transport.close();
			// getArray exposes the whole backing array, which can be longer than the data written,
			// so length() bounds the wrapped view.
			ret = ByteBuffer.wrap(transport.getArray(), 0, transport.length());
		}
		return ret;
	}

	public static byte[] wrapHead(byte[] body) {
		// The result is header followed by body, so a 100-byte body becomes 112 bytes.
		byte[] head = RequestHeader.getHead(body);
		ByteBuffer buffer = ByteBuffer.allocate(head.length + body.length);
		buffer.put(head).put(body);
		return buffer.array();
	}

	public static byte[] unwrapHead(byte[] src) {
		byte[] ret = src;
		// Drops the first 12 bytes without reading the header's length field, so 112 bytes give
		// 100. A null input or one shorter than 12 bytes is returned unchanged.
		if (null != src && src.length >= RequestHeader.START) {
			byte[] body = new byte[src.length - RequestHeader.START];
			ByteBuffer buffer = ByteBuffer.wrap(src, RequestHeader.START,
					body.length);
			buffer.get(body);
			ret = body;
		}
		return ret;
	}
}
