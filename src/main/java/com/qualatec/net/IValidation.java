package com.qualatec.net;

/**
 * Returning false turns a decoded body into a PkgDecError callback.
 */
public interface IValidation<T> {

	/**
	 * 包校验
	 * 
	 * @param bean thrift协议包
	 * @return true-校验成功
	 */
	public boolean isValid(T bean);

}
