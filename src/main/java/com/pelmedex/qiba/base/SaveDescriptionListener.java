/*
 * Save button of the description dialog. It finds the editor by the fixed id 12345 in descDialog
 * and trims its text. It calls saveDescription only when the text differs from the one the dialog
 * opened with.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveDescriptionListener implements DialogInterface.OnClickListener {
    SaveDescriptionListener(PhotoGalleryActivity owner) {
        this.owner = owner;
    }

    final PhotoGalleryActivity owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        EditText edit = (EditText) owner.descDialog.findViewById(12345);
        String desc = edit.getText().toString().trim();
        if (!desc.equals(owner.description)) {
            owner.saveDescription(desc);
        }
    }
}
