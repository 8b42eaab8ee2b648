/*
 * Receives a finished request's outcome: either a result, or an error message.
 */
package com.soltador.common.util;

public interface ResultCallback {


	public void onResult(String result,String error);

}
