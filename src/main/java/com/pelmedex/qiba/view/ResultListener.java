/*
 * Single-method callback that receives an ApiMessage result.
 */
package com.pelmedex.qiba.view;

import com.pelmedex.qiba.service.ApiMessage;

public interface ResultListener {
	public void onResult(ApiMessage result);
}
