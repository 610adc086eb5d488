package com.pelmedex.qiba.sht;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail for a tapped row, using the position carried in id.
 */
class ShtItemClickListener implements AdapterView.OnItemClickListener{
	final ShtListBaseFragment fragment;
	
	ShtItemClickListener(ShtListBaseFragment ui){
		this.fragment=ui;
	}
	
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id){
		fragment.openDetail((int)id);//id is the adapter position, list headers not counted
    }
}
