/*
 * An abstract list adapter for bikes with a select mode in which rows show a delete button.
 * bindDeleteButton hides the button and attaches a listener; updateDeleteButton animates it to
 * match the mode and tags it with the row position; a click then reports "delete" with that
 * position to actionListener.
 */
package com.pelmedex.qiba.bike;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.pelmedex.qiba.AccountActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.UserHomeActivity;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.BkCoreService;

public abstract class BikeListAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected Context context;
	protected boolean selectMode;
	
	public BikeListAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		this.notifyDataSetChanged();
	}
	
	public void bindDeleteButton(int position, View itemView) {
		ImageButton b = (ImageButton)itemView.findViewById(R.id.imageButton_delete);
		if (b != null) {
			b.setVisibility(View.GONE);
			b.setOnClickListener(new DeleteClickListener(this));
		}
	}
	
	/**
	 * The position comes from the tag set by updateDeleteButton; before that call it is null.
	 */
	protected void onDeleteClick(View v) {
		Integer position = (Integer)v.getTag();
		if (this.actionListener != null) {
			this.actionListener.onItemAction(this, "delete", position);
		}
	}
	
	public void updateDeleteButton(int position, View itemView) {
		ImageButton b = (ImageButton)itemView.findViewById(R.id.imageButton_delete);
		// Only a change of visibility animates, so redrawing in the same mode replays nothing.
		if (this.selectMode) {
			if (b.getVisibility() == View.GONE) {
				b.setVisibility(View.VISIBLE);
				
				// Scales width from 0 to full over 200 ms, pivoting on the right edge and vertical
				// center.
				final ScaleAnimation ani = new ScaleAnimation(
						0.0f, 1.0f, 
						1.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ani.setDuration(200);
				b.startAnimation(ani);				
			}
		}
		else {
			// The button stays visible while it shrinks; HideAnimationListener sets it GONE when
			// the animation ends.
			if (b.getVisibility() == View.VISIBLE) {
				final ScaleAnimation ani = new ScaleAnimation(
						1.0f, 0.0f, 
						1.0f, 1.0f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ani.setDuration(200);
				ani.setAnimationListener(new HideAnimationListener(this, b));
				b.startAnimation(ani);
			}
		}
		// Set on every call so the tag matches the position this view last showed.
		b.setTag(Integer.valueOf(position));
	}
	
	public ItemActionListener actionListener;
	
	public void toggleSelectMode() {
		this.selectMode = !this.selectMode;
		this.notifyDataSetChanged();
	}
	public boolean isSelectMode() {
		return this.selectMode;
	}
	
	protected void openUserHome(User user) {
		if (user != null) {
			Intent i = null;
			BkCoreService service = BkCoreService.getInstance();
			// The signed-in account goes to AccountActivity; other users are handed to
			// UserHomeActivity through its static pendingData before the start.
			if (service.isCurrentAccountId(user.id)) {
				i = new Intent(context, AccountActivity.class);
				context.startActivity(i);
			}
			else {
				i = new Intent(context, UserHomeActivity.class);
				UserHomeActivity.pendingData = user;
				context.startActivity(i);
			}
		}
	}
	
	protected BkCoreService getCoreService() {
		return BkCoreService.getInstance();
	}
}
