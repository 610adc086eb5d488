/*
 * Backs the dynamics feed list. It holds DynamicItem rows, drops any row whose dynamicId is
 * already present, and binds each row's portrait, text and relative creation time into a
 * cell_dynamic view. addItem and clear leave notifying the view to the caller, while replaceItems
 * notifies by itself.
 */
package com.pelmedex.qiba.dynamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;

public class DynamicAdapter extends BikeListAdapter {
	
	private ArrayList<DynamicItem> items = new ArrayList<DynamicItem>();
	
	public DynamicAdapter(Context context) {
		super(context);
	}
	
	public void clear() {
		items.clear();
		
	}
	
	/**
	 * The scan is linear, so each add costs one pass over the list. A reply that overlaps an
	 * earlier page adds no duplicate rows. replaceItems does not check ids.
	 */
	public void addItem(DynamicItem item) {
		// skip items that are already in the list
		for (DynamicItem i : items) {
			if (i.dynamicId == item.dynamicId) {
				return;
			}
		}
		items.add(item);
		
	}
	
	/**
	 * Copies the given elements into the adapter's own list.
	 */
	public void replaceItems(ArrayList<DynamicItem> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, so changes made by callers show up in the adapter.
	 */
	public final ArrayList<DynamicItem> getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids equal positions, and DynamicItemClickListener relies on this to index getItems.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled views are reused; a new view is inflated only when none is offered.
		if (view == null) {
			view = (View) inflater.inflate(R.layout.cell_dynamic, null);
		}
		
		DynamicItem item;
		
		TextView txtTitle = (TextView) view.findViewById(R.id.textView_title);
		
		TextView txtDate = (TextView) view.findViewById(R.id.textView_date);
		
		item = items.get(position);
		
		PortraitView pv = (PortraitView) view.findViewById(R.id.portrait);
		
		pv.setUser(item.user);
		
		txtTitle.setText(item.text);
		
		txtDate.setText(CommonUtils.formatRelativeTime(item.createdAt));
		
		return view;
	}
	
}
