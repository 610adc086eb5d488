/*
 * Forwards taps on the list fragment's add button to openEditor, which checks login first.
 */
package com.pelmedex.qiba.sht;

import android.view.View;

class ShtAddClickListener 
		implements View.OnClickListener{	
	ShtAddClickListener(ShtListFragment fragment){
		super();
		this.fragment=fragment;
	}
	
	final ShtListFragment  fragment;

	@Override
	public void onClick(View v){
		fragment.openEditor();
	}
}
