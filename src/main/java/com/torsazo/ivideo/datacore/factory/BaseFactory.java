/*
 * Creates an object from a fully qualified class name through its no-argument constructor, private
 * ones included, and wraps every failure in IllegalArgumentException. The cast to T is unchecked.
 */
package com.torsazo.ivideo.datacore.factory;

import java.lang.reflect.Constructor;

/**
 * 根据类名构建对象
 */
public class BaseFactory<T> {

	@SuppressWarnings("unchecked")
	public T getInstance(String className) {
		try {
			Constructor<?> c = Class.forName(className).getDeclaredConstructor();
			c.setAccessible(true);
			return (T) c.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("can't create " + className, e);
		}
	}
}
