/*
 * Title-less dialog listing strings in a ListView. A tap on an item goes to
 * ArrayPickItemClickListener, which dismisses the dialog and reports the position and text to the
 * callback set by setCallback. The cancel button gets its own listener.
 */
package com.pelmedex.qiba.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.pelmedex.qiba.R;

import java.util.ArrayList;

public class ArrayPickDialog extends Dialog {

	ArrayPickListener callback;

	ArrayList items;

	ListView listView;
	Button cancelButton;

	ArrayAdapter adapter;

	public ArrayPickDialog(Context context, ArrayList items) {
		super(context);

		// A null list becomes an empty one, so the adapter is never given null.
		if (items != null)
			this.items = items;
		else
			this.items = new ArrayList();

		// Window features must be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_pick_array);
		initViews();
	}

	void initViews() {
		adapter = new ArrayAdapter(
				getContext(), R.layout.cell_pick_array, items);
		listView = (ListView) findViewById(R.id.arraylist);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ArrayPickItemClickListener(this));

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new ArrayPickCancelListener(this));
	}

	public void setCallback(ArrayPickListener callback) {
		this.callback = callback;
	}
}
