package com.qualatec.cloudbaby_p.framework.observer;

/**
 * Each notification is delivered through the observer method that matches its Type.
 */
public interface IObservable<T> {

	/**
	 * 注册观察者，相同观察者不重复添加
	 * 
	 * @param observer
	 */
	public void registerObserve(IObserver<T> observer);

	/**
	 * 观察者通知,如有异步请自行处理
	 * 
	 * @param data
	 */
	public void notifyObservers(IObserver.Type type, T data);

	/**
	 * 移除观察者
	 * 
	 * @param observer
	 */
	public void removeObserve(IObserver<T> observer);

}
