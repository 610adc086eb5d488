/*
 * Forwards a tap on a video digest row to ShareDigestFragment.openDetail, passing the row id cast
 * to int as the index into the adapter's items.
 */
package com.pelmedex.qiba.digest;

import android.view.View;
import android.widget.AdapterView;

class ShareDigestClickListener implements AdapterView.OnItemClickListener {
	final ShareDigestFragment fragment;

	ShareDigestClickListener(ShareDigestFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openDetail((int) id);
	}
}
