/*
 * A validator that accepts every bean, so no response is rejected as invalid.
 */
package com.qualatec.net;

import org.apache.thrift.TBase;

public class SimpleValidation<T extends TBase> implements IValidation<T> {

	@Override
	public boolean isValid(T bean) {
		return true;
	}

}
