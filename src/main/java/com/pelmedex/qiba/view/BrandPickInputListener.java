/*
 * OK handler of the custom brand input. Trimmed, non-empty text goes to the callback as a name
 * with no brand, and both dialogs close; blank text only shows a toast.
 */
package com.pelmedex.qiba.view;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.pelmedex.qiba.R;

class BrandPickInputListener implements DialogInterface.OnClickListener {
	final BrandPickDialog dialog;

	BrandPickInputListener(BrandPickDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditText editText = (EditText) this.dialog.inputDialog
				.findViewById(R.id.editText1);
		String brand = editText.getText().toString().trim();
		if (brand.length() > 0) {
			if (this.dialog.callback != null) {
				this.dialog.callback.onBrandPicked(null, brand);
			}
			// Here dialog is the input dialog, and this.dialog is the brand picker.
			dialog.dismiss();
			this.dialog.dismiss();
		} else {
			Toast.makeText(this.dialog.getContext(), "请输入有效内容",
					Toast.LENGTH_SHORT).show();
		}

	}

}
