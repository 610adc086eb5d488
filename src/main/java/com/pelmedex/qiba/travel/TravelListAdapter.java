/*
 * Backs a travel list with its own list of travel records, filled page by page and deduplicated by
 * id. Positions serve as item ids, so the click listeners can turn an id back into an index.
 * getView inflates a cell only when no view is recycled and then fills it from the record, or
 * fills it with a fixed placeholder if the record is invalid.
 */
package com.pelmedex.qiba.travel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;

public class TravelListAdapter extends BikeListAdapter {

	/**
	 * getItems returns this same list, so changes a caller makes to it show up here directly.
	 */
	private ArrayList items = new ArrayList();

	public TravelListAdapter(Context context) {
		super(context);
	}

	public void clear() {
		items.clear();
	}

	/**
	 * Removes only the first record with a matching id and notifies. An id that isn't listed
	 * changes nothing.
	 */
	public void removeById(long id) {
		for (int i = 0; i < items.size(); i++) {
			TravelRecord travel = (TravelRecord) items.get(i);

			if (travel.id == id) {
				items.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Runs a linear scan on each add and does not notify, so callers such as applyPage call
	 * notifyDataSetChanged once after a batch.
	 */
	public void addItem(TravelRecord travel) {
		for (TravelRecord t : (ArrayList<TravelRecord>) items) {
			if (t.id == travel.id) {
				return; // check exist
			}
		}
		items.add(travel);
	}

	/**
	 * Copies the elements of the given list instead of keeping that list, then notifies.
	 */
	public void setItems(ArrayList items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public final ArrayList getItems() {
		return this.items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id. The item click listeners cast this id back to an index.
		return pos;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The delete button is bound only when a view is first inflated, but its state is updated
		// on every call, including for recycled views.
		if (view == null) {
			view = inflater.inflate(R.layout.cell_travel, null);
			bindDeleteButton(position, view);
		}

		updateDeleteButton(position, view);

		final TextView titleView, regionView, dateView, shareView, statusView, distanceView;

		titleView = (TextView) view.findViewById(R.id.textView_Title);
		regionView = (TextView) view.findViewById(R.id.textView_Region);
		dateView = (TextView) view.findViewById(R.id.textView_Date);
		shareView = (TextView) view.findViewById(R.id.textView_Share);
		statusView = (TextView) view.findViewById(R.id.textView_Status);
		distanceView = (TextView) view.findViewById(R.id.textView_distance);

		TravelRecord travel = (TravelRecord) items.get(position);

		// An invalid record shows a fixed message as its title and blanks the other text fields,
		// without touching the portrait.
		if (!travel.isValid()) {
			titleView.setText("\u6570\u636e\u5f02\u5e38\uff0c\u6216\u5df2\u88ab\u4f5c\u8005\u5220\u9664");
			regionView.setText("");
			dateView.setText("");
			statusView.setText("");
			shareView.setText("");
			return view;
		}

		PortraitView portrait = (PortraitView) view.findViewById(R.id.portrait);

		// Records without a user show the current account's portrait.
		if (travel.user != null) {
			portrait.setUser(travel.user);
		} else {
			portrait.setUser(getCoreService().accountStore.currentUser);
		}

		titleView.setText(travel.title);
		regionView.setText(travel.routeText());
		dateView.setText(travel.getDateText());

		statusView.setText(travel.getStatusText());
		// The distance is divided by 1000, shown with one decimal and followed by km.
		distanceView.setText(String.format("%.1fkm", travel.distance / 1000));

		// The share count is shown only when it is positive. Otherwise the field is cleared, so a
		// recycled view keeps no old value.
		if (travel.shareCount > 0) {
			shareView.setText(String.format("\u5206\u4eab(%d)", travel.shareCount));
		} else {
			shareView.setText("");
		}

		return view;
	}

}
