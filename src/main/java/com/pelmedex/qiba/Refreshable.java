/*
 * Single-method callback for anything that can reload its own content.
 */
package com.pelmedex.qiba;

public interface Refreshable {
	public void refresh();

}
