/*
 * Forwards a tap on a digest forum row to BbsDigestFragment.openDetail, passing the row id cast to
 * int as the index into the adapter's items.
 */
package com.pelmedex.qiba.digest;

import android.view.View;
import android.widget.AdapterView;

class BbsDigestClickListener implements AdapterView.OnItemClickListener {
	final BbsDigestFragment fragment;

	BbsDigestClickListener(BbsDigestFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openDetail((int) id);
	}
}
