/*
 * Turns a list item click into AttenBymeActivity.openItem. It passes the adapter's row id,
 * narrowed to int, rather than the row position.
 */
package com.pelmedex.qiba;

import android.view.View;
import android.widget.AdapterView;

class AttenBymeItemClickListener implements AdapterView.OnItemClickListener {
	final AttenBymeActivity activity;

	AttenBymeItemClickListener(AttenBymeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			int position, long id) {
		activity.openItem((int) id);
	}

}
