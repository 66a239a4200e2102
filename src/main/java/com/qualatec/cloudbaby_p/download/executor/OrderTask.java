/*
 * Runnable task that can compare itself to another task, be torn down, and report an id.
 */
package com.qualatec.cloudbaby_p.download.executor;

public interface OrderTask extends Runnable{

	public void destrory();

	public int compare(OrderTask run);

	public String getThreadId();


}
