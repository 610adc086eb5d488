/*
 * Callback that receives the picked row's position and its text.
 */
package com.pelmedex.qiba.view;

public interface ArrayPickListener {
	public void onItemPicked(int pos, String val);
}
