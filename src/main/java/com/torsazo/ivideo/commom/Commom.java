/*
 * Deep-copies an object graph by writing it to an in-memory byte stream and reading it back, so
 * the copy shares no mutable objects with the source. A null src serializes as null and comes back
 * as null.
 */
package com.torsazo.ivideo.commom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 公共工具方法
 */
public class Commom {

	/**
	 * 通过序列化深拷贝一个对象，拷贝与原对象互不影响。
	 * The object and everything it refers to must be Serializable.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copyObjectBySerialize(T src) {
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(src);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					byteOut.toByteArray()));
			T copy = (T) in.readObject();
			in.close();
			return copy;
		} catch (IOException e) {
			// Any field that is not Serializable raises NotSerializableException, an IOException,
			// reported here as IllegalArgumentException.
			throw new IllegalArgumentException("object cannot be serialized: " + src, e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
