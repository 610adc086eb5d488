package com.pelmedex.qiba.base;

import android.view.View;

import com.pelmedex.qiba.MainActivity;
import com.pelmedex.qiba.R;

public class ToolbarActivity extends BaseActivity {

	void openGrid() {
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().toggleSlide();
		}
	}

	@Override
	public void setContentLayout(int id) {
		super.setContentLayout(id);

		// On root screens the back arrow becomes a grid icon that toggles MainActivity's slide
		// panel.
		if (isNavRoot) {
			navHeader.setLeftImage(R.drawable.grid);
			navHeader.setLeftClickListener(new GridClickListener(this));
		}
	}
	
	@Override
	public void onBackPressed() {
		// On root screens a visible slide panel is hidden before leaving; with no MainActivity
		// instance Back simply goes back.
		if (isNavRoot && MainActivity.getInstance() != null
				&& MainActivity.getInstance().slidePanel.getVisibility() == View.VISIBLE) {
			MainActivity.getInstance().hideSlide();
		} else {
			super.onBackPressed();
		}
	}
}
