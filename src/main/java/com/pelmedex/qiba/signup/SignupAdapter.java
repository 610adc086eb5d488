/*
 * Holds signups in its own list and draws each one as a cell_signup row, using the inflater,
 * context and delete-button helpers from BikeListAdapter. Pages arrive through add, which drops
 * ids it already holds. A cached list comes back through setItems, and removeById drops one row
 * and redraws. Rows whose signup is not open show a placeholder title with all other fields blank.
 */
package com.pelmedex.qiba.signup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;

/**
 * List adapter for signups, one row per event.
 */
public class SignupAdapter extends BikeListAdapter {
	private ArrayList items=new ArrayList();

	public SignupAdapter(Context context){
		super(context);
	}

	public final ArrayList getItems(){
		return this.items;
	}

	/**
	 * Skips a signup whose id is already held, so overlapping pages add no duplicates.
	 */
	public void add(Signup signup){
		// Each add scans every held item, so a page of n rows onto m held rows costs about n×m
		// comparisons.
		for(Signup s:(ArrayList<Signup>)items){
			if(s.id==signup.id){
				return;
			}
		}
		items.add(signup);
	}

	/**
	 * Replaces the rows with the given list, as when a cached list is restored.
	 */
	public void setItems(ArrayList list){
		this.items.clear();
		this.items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify. Callers call notifyDataSetChanged themselves.
	 */
	public void clear(){
		this.items.clear();
	}

	public void removeById(long id){
		for(int i=0;i<items.size();i++){
			if(((Signup)items.get(i)).id==id){
				// Stops at the first match and redraws right away, unlike clear.
				items.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public Object getItem(int index){
		return items.get(index);
	}

	/**
	 * The id is the position, which the item click listeners pass on as an index.
	 */
	@Override
	public long getItemId(int index){
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent){
		// A new row binds its delete button once; a recycled row only updates the button for its
		// new index.
		if(view==null){
			view=inflater.inflate(R.layout.cell_signup, null);
			bindDeleteButton(index,view);
		}
		updateDeleteButton(index,view);

		Signup signup=(Signup)items.get(index);
		PortraitView portrait=(PortraitView)view.findViewById(R.id.portrait);
		TextView title=(TextView)view.findViewById(R.id.textView_title);
		TextView status=(TextView)view.findViewById(R.id.textView_status);
		TextView fromTo=(TextView)view.findViewById(R.id.textView_fromto);
		TextView count=(TextView)view.findViewById(R.id.textView_count);
		TextView time=(TextView)view.findViewById(R.id.textView_date);
		if(signup.isOpen()){
			portrait.setUser(signup.user);
			title.setText(signup.title);
			// The status text comes from the signup_status array at statusIndex: stop gives entry
			// 1, cancel entry 2, anything else entry 0.
			status.setText(context.getResources().getStringArray(R.array.signup_status)[Signup.statusIndex(signup.status)]);
			fromTo.setText(signup.fromAddress+" → "+signup.toAddress);
			// The count shows joined over maximum, e.g. 3 joined of 10 reads "3/10".
			count.setText(String.format("%d/%d",signup.joinedCount,signup.maxPerson));
			time.setText(CommonUtils.formatShortDateTime(signup.startTime));
		}else{
			// Every field is cleared so a recycled row keeps no text from another event.
			portrait.setUser(null);
			title.setText("数据异常，或已被作者删除");
			status.setText("");
			fromTo.setText("");
			count.setText("");
			time.setText("");
		}
		return view;
	}
}
