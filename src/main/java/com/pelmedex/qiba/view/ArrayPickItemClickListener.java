/*
 * Forwards a list tap from ArrayPickDialog to its callback, after dismissing the dialog.
 */
package com.pelmedex.qiba.view;

import android.view.View;
import android.widget.AdapterView;

class ArrayPickItemClickListener implements AdapterView.OnItemClickListener {

	final ArrayPickDialog dialog;

	ArrayPickItemClickListener(ArrayPickDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		dialog.dismiss();

		// With no callback, a tap only dismisses the dialog; a non-String item throws
		// ClassCastException at this cast.
		if (dialog.callback != null)
			dialog.callback.onItemPicked(position,
					(String) dialog.items.get(position));
	}

}
