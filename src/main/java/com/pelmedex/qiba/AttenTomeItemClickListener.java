/*
 * Turns a list item click into AttenTomeActivity.openItem. It passes the adapter's row id,
 * narrowed to int, rather than the row position.
 */
package com.pelmedex.qiba;

import android.view.View;
import android.widget.AdapterView;

class AttenTomeItemClickListener implements AdapterView.OnItemClickListener {
	final AttenTomeActivity activity;

	AttenTomeItemClickListener(AttenTomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			int position, long id) {
		activity.openItem((int) id);
	}

}
