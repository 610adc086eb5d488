/*
 * Title-less dialog that lists bike brands and reports the choice through a callback set after
 * construction. Tapping a brand dismisses the dialog and passes that brand. Tapping the trailing
 * row opens a second dialog with a text field, and its OK listener passes the typed name. Cancel
 * dismisses with no report. The views are looked up in initViews, so setContentView must run
 * before it.
 */
package com.pelmedex.qiba.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmedex.qiba.R;

public class BrandPickDialog extends Dialog {

	public BrandPickDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pick_brand);
		initViews();
	}

	ListView brandList;
	Button cancelButton;
	BrandPickAdapter adapter;

	void initViews() {
		adapter = new BrandPickAdapter(this, getContext());
		brandList = (ListView) findViewById(R.id.brandlist);
		brandList.setAdapter(adapter);
		brandList.setOnItemClickListener(new BrandPickItemClickListener(this));
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new BrandPickCancelListener(this));
	}

	BrandPickCallback callback;

	public void setCallback(BrandPickCallback callback) {
		this.callback = callback;
	}

	/**
	 * When not null, this prefills the name field of the input dialog.
	 */
	String initialName;
	AlertDialog inputDialog;

	void showInputDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("请输入品牌名称");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		EditText editText = new EditText(getContext());
		// The fixed id lets BrandPickInputListener find this field through inputDialog.
		editText.setId(R.id.editText1);
		builder.setView(editText);
		if (initialName != null) {
			editText.setText(initialName);
		}
		builder.setPositiveButton("确定", new BrandPickInputListener(this));
		builder.setNegativeButton("取消", null);
		inputDialog = builder.create();
		inputDialog.show();
	}
}
