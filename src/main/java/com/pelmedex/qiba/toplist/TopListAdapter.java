/*
 * Backs a ranking list of users, where each row shows the avatar, nickname, formatted distance and
 * a strip sized by that user's distance relative to maxDistance. The fragment fills items through
 * setItems, addItem or clearItems, then sets maxDistance from maxDistanceOf and calls
 * notifyDataSetChanged. Only setItems notifies by itself, so callers of addItem or clearItems must
 * notify afterwards.
 */
package com.pelmedex.qiba.toplist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;

public class TopListAdapter extends BikeListAdapter
{
	/**
	 * Set by the caller after the list changes. getView scales every strip by it, so it stays
	 * stale until it is recomputed.
	 */
	public double maxDistance;
	public int days;
	public ArrayList items = new ArrayList();

	public void setItems(ArrayList _items)
	{
		items.clear();
		items.addAll(_items);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the largest user distance, or 0 for an empty list because the running maximum starts
	 * at 0; for distances 12.5, 40 and 7 it returns 40.
	 */
	double maxDistanceOf()
	{
		double dist = 0;
		for (User user : (ArrayList<User>) items)
		{
			dist = Math.max(dist, user.distance);
		}
		return dist;
	}

	public final ArrayList getItems()
	{
		return items;
	}

	public TopListAdapter(Context context)
	{
		super(context);
	}

	/**
	 * A user whose id is already held is skipped, so overlapping pages add no duplicate rows; the
	 * check is a linear scan and nothing is notified.
	 */
	public void addItem(User user)
	{
		for (User u : (ArrayList<User>) items)
		{
			if (u.id == user.id)
			{
				return;
			}
		}
		this.items.add(user);
	}

	public void clearItems()
	{
		this.items.clear();
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, which the click listener uses to index items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.cell_toplist, null);
			bindDeleteButton(position, convertView);
		}

		TextView nicknameView = (TextView) convertView.findViewById(R.id.textView_nickname);
		TextView distanceView = (TextView) convertView.findViewById(R.id.textView_distance);
		TopListStripView stripView = (TopListStripView) convertView.findViewById(R.id.view_toplist_strip);

		User user = (User) this.items.get(position);
		if (user != null)
		{
			PortraitView avatar = (PortraitView) convertView.findViewById(R.id.portrait);
			avatar.setUser(user);

			nicknameView.setText(user.nickname);
			distanceView.setText(CommonUtils.formatDistance(user.distance));

			// Strips show only when the largest distance exceeds 10: with max 40 a user at 10 gets
			// fraction 0.25, while with max 8 every strip is 0.
			if (maxDistance > 10)
			{
				stripView.fraction = (float) (user.distance / maxDistance);
			}
			else
			{
				stripView.fraction = 0;
			}
		}

		return convertView;
	}

}
