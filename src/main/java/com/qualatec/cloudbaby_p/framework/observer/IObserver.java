/*
 * Callback contract: the observable calls one method per change kind named by Type.
 */
package com.qualatec.cloudbaby_p.framework.observer;

public interface IObserver<T> {
	public enum Type {
		TYPE_DELETE, TYPE_UPDATE, TYPE_INSERT
	}
	
	
	public void update(T t);
	
	public void delete (T t);
	
	public void insert(T t);

}
