/*
 * ListView that places a pull-to-refresh header (arrow, progress bar, text and last-updated line)
 * above its rows once setShowRefreshHeader(true) adds it. The view registers itself as its own
 * scroll listener. onScroll moves between PULL_To_REFRESH and RELEASE_To_REFRESH according to how
 * far the header is pulled, and it flips the arrow. onTouchEvent records where a drag starts and
 * stretches the header's top padding during a move. On release it either hides the header again or
 * starts a refresh. A refresh sets LOADING and calls the OnRefreshListener, and the caller then
 * has to call completeRefresh to return to DONE. A scroll listener set from outside is stored and
 * gets every callback forwarded to it.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmedex.qiba.R;

// 下拉刷新列表
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Changed only through setShowRefreshHeader, which adds or removes headerView to match; when
	 * false, all pull handling in onScroll, onTouchEvent and setAdapter is skipped.
	 */
	protected boolean showRefreshHeader;
	// 状态常量
	static final int RELEASE_To_REFRESH = 3;
	/**
	 * DONE is the idle state. While the state is LOADING, pulls, taps and releases never start a
	 * second refresh.
	 */
	static final int DONE = 1;
	static final int LOADING = 4;
	static final int PULL_To_REFRESH = 2;

	// 刷新事件监听
	private OnRefreshListener refreshListener;
	private LayoutInflater inflater;
	/**
	 * Package-private so HeaderClickListener can check for LOADING before it starts a refresh.
	 */
	int state;
	private int headerPaddingTop;
	/**
	 * Natural header height, measured once in initHeader; the pull and release thresholds in
	 * onScroll and onTouchEvent compare the header's bottom edge against it.
	 */
	private int headerHeight;
	/**
	 * Y of the last ACTION_DOWN, recorded only while the header is shown; it is the base for the
	 * drag offset in updateHeaderOnMove.
	 */
	private int touchStartY;
	/**
	 * Last value given to onScrollStateChanged; onScroll uses it to tell a finger drag from a
	 * fling.
	 */
	private int scrollState;
	protected RelativeLayout headerView;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView headerText;
	private TextView lastUpdatedText;
	private RotateAnimation rotateDownAnimation;
	private RotateAnimation rotateUpAnimation;

	/**
	 * The outside listener; setOnScrollListener stores it here because the list's real listener
	 * slot is held by this view.
	 */
	private OnScrollListener scrollListener;
	// 是否将列表滚动到顶部
	private boolean keepAtTop;

	public PullToRefreshListView(Context context) {
		super(context);
		initHeader(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader(context);
	}

	/**
	 * Restores the top padding saved from XML and keeps the other three paddings, undoing any
	 * stretch from a drag.
	 */
	private void showRefreshHeader() {
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	private void initHeader(Context context) {
		// Two 250 ms linear rotations about the arrow's centre, up from 0 to -180 degrees and back
		// down. fillAfter keeps the end angle, so the arrow stays flipped after the animation.
		rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250L);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250L);
		rotateDownAnimation.setFillAfter(true);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this list as parent for its layout params but not attached;
		// setShowRefreshHeader adds it as a header row.
		headerView = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		arrowImage.setMinimumHeight(50);
		headerView.setOnClickListener(new HeaderClickListener(this));
		// The XML top padding is saved so showRefreshHeader can restore it after a drag has
		// changed it.
		headerPaddingTop = headerView.getPaddingTop();
		state = DONE;
		// Goes through super because the overridden setOnScrollListener only stores an outside
		// listener and would not register this view.
		super.setOnScrollListener(this);
		// Measured before any layout pass so that headerHeight is known before the first scroll or
		// touch.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
	}

	/**
	 * Uses only the batched historical samples of the move, not its current y, and changes the
	 * padding only in RELEASE_To_REFRESH.
	 */
	private void updateHeaderOnMove(MotionEvent event) {
		int historySize = event.getHistorySize();
		for (int i = 0; i < historySize; i++)
			if (state == RELEASE_To_REFRESH) {
				// While the header is stretched, the scroll bar is turned off if the fading edge
				// is enabled; ACTION_UP turns it back on.
				if (isVerticalFadingEdgeEnabled())
					setVerticalScrollBarEnabled(false);
				int historicalY = (int) event.getHistoricalY(i);
				// Padding grows at 1/1.7 of the finger travel beyond one header height, e.g. start
				// 100, sample 400, header 80 gives (400-100-80)/1.7 = 129.4, truncated to 129.
				int paddingTop = (int) ((historicalY - touchStartY - headerHeight) / 1.7D);
				headerView.setPadding(headerView.getPaddingLeft(), paddingTop, headerView.getPaddingRight(),
						headerView.getPaddingBottom());
			}
	}

	/**
	 * Measures a view before layout. The width comes from getChildMeasureSpec with a zero parent
	 * spec. The height is exact when the params give a positive size, and unspecified otherwise so
	 * the view reports its natural height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// A view that is not attached may have no layout params, so match-parent width and
		// wrap-content height are assumed.
		if (layoutParams == null)
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int width = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int height = layoutParams.height;
		int heightMeasureSpec;
		if (height > 0)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		else
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(width, heightMeasureSpec);
	}

	/**
	 * Does nothing when already DONE; otherwise restores the padding and pull text and puts the
	 * arrow image back, because startRefreshing cleared it.
	 */
	private void resetHeader() {
		if (state != DONE) {
			state = DONE;
			showRefreshHeader();
			headerText.setText("下拉刷新/点击刷新");
			arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Only changes the header and the state. Callers pair it with notifyRefresh, as
	 * HeaderClickListener and ACTION_UP do.
	 */
	public void startRefreshing() {
		showRefreshHeader();
		arrowImage.setVisibility(View.GONE);
		arrowImage.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);
		headerText.setText("正在刷新...");
		state = LOADING;
	}

	/**
	 * Without a registered listener this only logs.
	 */
	public void notifyRefresh() {
		Log.d("PullToRefreshListView", "onRefresh");
		if (refreshListener != null)
			refreshListener.onRefresh();
	}

	/**
	 * If the header is still on screen (bottom > 0), selecting position 1 scrolls it out, since
	 * the header is row 0.
	 */
	public void completeRefresh() {
		Log.d("PullToRefreshListView", "onRefreshComplete");
		resetHeader();
		if (headerView.getBottom() > 0) {
			invalidateViews();
			setSelection(1);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Example with headerHeight 80, threshold 100: bottom 90 with top -10 means pull; bottom 110
	 * means release.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItemIndex, int visibleItemCount, int totalItemCount) {
		if (showRefreshHeader) {
			// Only a finger drag with the header row first visible and no refresh running changes
			// the pull state.
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && state != LOADING)
				if (firstVisibleItemIndex == 0) {
					arrowImage.setVisibility(View.VISIBLE);
					if ((headerView.getBottom() < headerHeight + 20) && (headerView.getTop() < 0)
							|| (state == RELEASE_To_REFRESH)) {
						// Coming from RELEASE_To_REFRESH (the only other non-DONE state that can
						// reach here), the arrow turns back down.
						if ((headerView.getBottom() < headerHeight + 20) && (state != PULL_To_REFRESH)) {
							headerText.setText("下拉刷新/点击刷新");
							if (state != DONE) {
								arrowImage.clearAnimation();
								arrowImage.startAnimation(rotateDownAnimation);
							}
							state = PULL_To_REFRESH;
						}
					} else {
						// Reached only when not already in RELEASE_To_REFRESH, because that state
						// takes the first branch, so the up animation starts once per crossing.
						headerText.setText("释放后刷新");
						arrowImage.clearAnimation();
						arrowImage.startAnimation(rotateUpAnimation);
						state = RELEASE_To_REFRESH;
					}
				} else {
					// Once the header row scrolls off during a drag, the pull is abandoned.
					arrowImage.setVisibility(View.GONE);
					resetHeader();
				}
			else if (scrollState == OnScrollListener.SCROLL_STATE_FLING && firstVisibleItemIndex == 0 && state != LOADING) {
				setSelection(1);
				keepAtTop = true;
			} else if (keepAtTop && scrollState == OnScrollListener.SCROLL_STATE_FLING)
				setSelection(1);
		}
		// The outside listener gets every call, with or without the header.
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItemIndex, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// The parameter named state hides the refresh-state field, so only scrollState changes
		// here.
		scrollState = state;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE)
			keepAtTop = false;
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, state);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		// Any touch ends the fling snapping that onScroll started.
		keepAtTop = false;
		switch (event.getAction()) {
			default:
				break;
			case MotionEvent.ACTION_DOWN:
				if (showRefreshHeader)
					touchStartY = y;
				break;
			case MotionEvent.ACTION_UP:
				if (showRefreshHeader) {
					if (!isVerticalScrollBarEnabled())
						setVerticalScrollBarEnabled(true);
					// A release matters only with the header row at the top and no refresh
					// running.
					if (getFirstVisiblePosition() == 0 && state != LOADING) {
						// A refresh starts only in RELEASE_To_REFRESH with the header not partly
						// hidden; any other release falls into the reset path.
						if ((headerView.getBottom() < headerHeight) && (headerView.getTop() < 0)
								|| (state != RELEASE_To_REFRESH)) {
							// A fully shown header whose top is below the list top (bottom >=
							// headerHeight, top > 0) is left as it is.
							if ((headerView.getBottom() < headerHeight) || (headerView.getTop() <= 0)) {
								resetHeader();
								setSelection(1);
							}
						} else {
							state = LOADING;
							startRefreshing();
							notifyRefresh();
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (showRefreshHeader)
					updateHeaderOnMove(event);
				break;
		}
		// Always passed on so that normal list scrolling still happens.
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// With the header shown it is position 0, so selecting 1 starts the list with the header
		// scrolled out of view; without it the list starts at its first row.
		if (showRefreshHeader)
			setSelection(1);
	}

	/**
	 * Null hides the last-updated line; any other text shows it.
	 */
	public void setLastUpdated(CharSequence updatedText) {
		if (updatedText != null) {
			lastUpdatedText.setVisibility(View.VISIBLE);
			lastUpdatedText.setText(updatedText);
		} else
			lastUpdatedText.setVisibility(View.GONE);
	}

	/**
	 * A single listener: a later call replaces it, and null turns notification off.
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Only stored; this view forwards both callbacks to it.
		scrollListener = listener;
	}

	void setShowRefreshHeader(boolean show) {
		// Acts only on a real change, so the header is never added twice. Call it before
		// setAdapter so that setAdapter scrolls the header out of view.
		if (showRefreshHeader != show) {
			showRefreshHeader = show;
			if (showRefreshHeader)
				addHeaderView(headerView);
			else
				removeHeaderView(headerView);
		}
	}
}
