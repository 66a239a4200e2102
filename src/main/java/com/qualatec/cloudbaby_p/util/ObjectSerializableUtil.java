/*
 * Serializes one object with Java serialization into an in-memory byte array. Any failure, such as
 * a field that cannot be serialized, is printed and returns null. Both streams are closed in
 * finally either way.
 */
package com.qualatec.cloudbaby_p.util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializableUtil
{

	/**
	 * java对象序列化为byte数组
	 * @param serializable
	 * @return
	 */
	public static byte[] getObjectBytes(Serializable serializable){
		ByteArrayOutputStream bos = null;
		ObjectOutputStream out = null;
		try{
			bos = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bos);
			out.writeObject(serializable);
			// Flushing before toByteArray pushes any buffered data into the byte stream.
			out.flush();
			return bos.toByteArray();
		}catch (Exception exc){
			exc.printStackTrace();
			return null;
		}finally{
			IOStreamUtil.closeStream(out);
			IOStreamUtil.closeStream(bos);
		}
	}
}
