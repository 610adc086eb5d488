/*
 * Callback that receives the BkNavHeader that was chosen.
 */
package com.pelmedex.qiba.view;

public interface NavHeaderListener {
	void onNavHeaderChosen(BkNavHeader navHeader);
}
