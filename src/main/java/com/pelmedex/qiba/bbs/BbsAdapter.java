/*
 * Backs a list of forum topics held in items and draws each one with cell_bbs. A valid topic shows
 * the author portrait, title, reply count with relative time, and its marks; an invalid one shows
 * a placeholder. addItem appends only topics whose id is not present yet, and removeById drops a
 * matching topic and refreshes the list.
 */
package com.pelmedex.qiba.bbs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adapter over BbsTopic items; item ids are positions, not post ids.
 */
public class BbsAdapter extends BikeListAdapter {
	public ArrayList items = new ArrayList();

	public BbsAdapter(Context context) {
		super(context);
	}

	public final ArrayList getItems() {
		return items;
	}

	/**
	 * Linear scan that removes only the first topic with this id. It notifies the list only when
	 * something was removed.
	 */
	public void removeById(long id) {
		int i = 0;
		while (true) {
			if (i < items.size()) {
				if (((BbsTopic) items.get(i)).id == id) {
					items.remove(i);
					notifyDataSetChanged();
					return;
				}
			} else
				return;
			i++;
		}
	}

	/**
	 * Appends the post only when no topic with the same id exists; a match returns without change.
	 * Unlike removeById, it does not call notifyDataSetChanged.
	 */
	public void addItem(BbsTopic post) {
		Iterator iterator = items.iterator();
		while (true) {
			if (iterator.hasNext()) {
				if (((BbsTopic) iterator.next()).id != post.id)
					continue;
			} else
				items.add(post);
			return;
		}
	}

	public void clearItems() {
		items.clear();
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The delete button is bound only when a new cell is inflated. updateDeleteButton runs on
		// every call, including for recycled cells.
		if (view == null) {
			view = inflater
					.inflate(R.layout.cell_bbs, null);
			bindDeleteButton(position, view);
		}
		updateDeleteButton(position, view);
		TextView title = (TextView) view
				.findViewById(R.id.title);
		TextView status = (TextView) view
				.findViewById(R.id.textView_status);
		TextView timestamp = (TextView) view
				.findViewById(R.id.textView_timestamp);
		BbsTopic item = (BbsTopic) items
				.get(position);
		if (item.isValid()) {
			((PortraitView) view.findViewById(R.id.portrait))
					.setUser(item.user);
			title.setText(item.title);
			String replies = "回复("
					+ String.valueOf(item.reviewCount) + ") ";
			timestamp.setText(replies
					+ CommonUtils.formatRelativeTime(item.time));
			// Marks combine: a topic that is both essence and hot shows both characters, with the
			// essence mark first.
			String marks = "";
			if (item.isEssence)
				marks = "精";
			if (item.isHot)
				marks = marks + "热";
			status.setText(marks);
		} else {
			((PortraitView) view.findViewById(R.id.portrait))
					.setUser(null);
			title.setText("数据异常，或已被作者删除");
			timestamp.setText("");
			status.setText("");
		}
		return view;
	}
}
